/*
 * Shows a full-width log overlay anchored to the bottom-left of the screen, with a button that
 * asks the platform to hide it. Other code calls the static AddLog from any thread. AddLog posts
 * the text as a Message to a Handler that onCreate creates on the service's thread, so the
 * EditText is only touched there. Calls made before onCreate, while the handler is still null, are
 * discarded.
 */
package com.rennerel.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

@SuppressLint("HandlerLeak")
public class YJDebugService extends Service implements OnClickListener {
	private static View view;
	public static WindowManager wm;
	
	WindowManager.LayoutParams wmParams = null;
	private float x;
	private float y ;
	private YJNetPlatform yjNetPlatform;
	private EditText et = null;
	private Button bt_hide = null;
	
	
	/**
	 * Static so that AddLog can reach the running service. It stays null until onCreate builds it.
	 */
	private static Handler handler=null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		yjNetPlatform = YJNetPlatform.getInstance();
		
		x = 0;
		y = 0;
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.yl_float_debug_view, null);
		
		et= view.findViewById(R.id.et_log);
		bt_hide = view.findViewById(R.id.bt_hidedebug);
		
		this.createView();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// "msglog" must match the key used in AddLog.
				Object text=msg.getData().get("msglog");
				addLog(text.toString());
			}
		};
		
		addLog("Debug log begin");
	}
	
	private void createView(){
		wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		// A phone-type overlay drawn above other apps. FLAG_NOT_FOCUSABLE keeps it from taking key
		// focus, so input still goes to the window behind it.
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type  
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.LEFT|Gravity.BOTTOM ; 
		wmParams.x = (int) x;
		wmParams.y = (int) y;
		wmParams.width = LayoutParams.MATCH_PARENT; 
		wmParams.height = LayoutParams.WRAP_CONTENT; 
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(view, wmParams);
		view.findViewById(R.id.bt_hidedebug).setOnClickListener(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removes the window added in createView; without this the overlay would outlive the
		// service.
		wm.removeView(view);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_hidedebug) {
			this.yjNetPlatform.hideDebug();
		}
	}
	
	public static void AddLog(String msg){
		if(handler==null){
			return;
		}
		Message msg1=new Message();
		Bundle data = new Bundle();
		data.putString("msglog", msg);
		msg1.setData(data);
		handler.sendMessage(msg1);
	}

	private void addLog(String msg){
		// keep the log short: drop the first half once it reaches 20 lines
		if(this.et.getLineCount()>=20){
			// Trimming counts characters, not lines. For example, 600 characters become the last
			// 300.
			this.et.setText(this.et.getText().delete(0, this.et.length()/2));
		}
		this.et.append("\n"+msg);
	}
}
