/*
 * Shows a draggable floating icon with a slide-out menu. The menu holds a logout button and, when
 * the stored "phone" preference is "0", an upgrade button that opens phone binding. onCreate
 * restores the saved vertical position, inflates and wires the view, adds the window and starts a
 * task that reapplies the layout every second until onDestroy. Touching the icon drags the window.
 * On release, a short tap toggles the menu through showMore and the window snaps to the left edge.
 * The flags canMove, isAniming and isShow are shared by the touch listener and the animation
 * callbacks: dragging stops while the menu is open, and taps are ignored during an animation.
 */
package com.rennerel.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.sdk.Activity.YJLoginActivity;
import com.rennerel.sdk.Activity.YJPhoneNumBindingActivity;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;

public class YJFloatService extends Service {
	
	public static WindowManager wm;
	private static View view;
	private ImageView ivIcon;
	private ImageView ivLogout;
	private ImageView ivUpgrade;
	private TextView tvLength;
	
	private float x;
	private float y;
	/**
	 * Raw position at ACTION_DOWN, compared with the release position in showMore to tell a tap
	 * from a drag.
	 */
	private float StartX,StartY;
	/**
	 * canMove is false from the start of the opening animation until the closing one ends.
	 * isAniming blocks a new toggle mid-animation, and isShow becomes true only once the menu is
	 * fully open.
	 */
	private boolean canMove = true;
	private boolean isAniming;
	
	private boolean isShow;
	private YJNetPlatform yjNetPlatform;
	
	WindowManager.LayoutParams wmParams = null;
	/**
	 * Offset of the finger inside the icon, subtracted from raw coordinates so the window moves
	 * without jumping under the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	
	private Handler handler = new Handler();
	int delaytime = 1000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		yjNetPlatform = YJNetPlatform.getInstance();
		SharedPreferences sp = this.getApplication().getSharedPreferences("YJNetSharedPreferences", MODE_PRIVATE);
		x = 0;
		// x always starts at 0, matching the left-edge snap in updateViewPosition, and only y is
		// restored.
		y = sp.getFloat("float_y", 0.0f);
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.yl_float_view, null);
		
		ivLogout = view.findViewById(R.id.iv_logout);
		ivUpgrade = view.findViewById(R.id.iv_upgrade);
		ivLogout.setOnClickListener(new Logout());
		ivUpgrade.setOnClickListener(new Upgrade());
		ivIcon = view.findViewById(R.id.iv_icon);
		tvLength = view.findViewById(R.id.tv_length);
		this.createView();
		
		// Starts the repeating refresh that onDestroy cancels.
		handler.postDelayed(task, delaytime);
	}
	
	public class Upgrade implements OnClickListener{
		@Override
		public void onClick(View view) {
			// userlist is split on '-', and the last two fields, unescaped, are used as username and
			// password. For example, "a-b-c" gives "b" and "c". With fewer than two fields the indexing
			// throws.
			String[] user = YJUtil.getSPString(yjNetPlatform.sActivity, "userlist").split("-");
			Intent intent = new Intent(yjNetPlatform.sActivity,YJPhoneNumBindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("username",YJUtil.unescapeListItem(user[user.length-2]));
			intent.putExtra("password",YJUtil.unescapeListItem(user[user.length-1]));
			// in_code is 1 here and 2 in Logout, so the target screens receive different values.
			intent.putExtra("in_code",1);
			yjNetPlatform.sActivity.startActivity(intent);
			yjNetPlatform.hideFloat();
		}
	}
	public class Logout implements OnClickListener{
		@Override
		public void onClick(View view) {
			// The platform logout runs before the login screen is opened.
			yjNetPlatform.logout();
			Intent intent = new Intent(yjNetPlatform.sActivity,YJLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("in_code",2);
			yjNetPlatform.sActivity.startActivity(intent);
			yjNetPlatform.hideFloat();
		}
	}
	private void createView(){
		wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();

		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type  
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;  
		// With TOP|LEFT gravity, x and y are offsets from the top-left corner, the same origin as
		// getRawX and getRawY.
		wmParams.gravity = Gravity.LEFT|Gravity.TOP ;
		wmParams.x = (int) x;
		wmParams.y = (int) y;
		wmParams.width = LayoutParams.WRAP_CONTENT; 
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(view, wmParams);
		ivIcon.setOnTouchListener(new OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen coordinates are written to preferences on every touch event,
				// including each move; y less the touch offset inside the icon, so that the
				// release stores the window's top, which onCreate restores.
				x = event.getRawX(); // 获取相对屏幕的坐标，即以屏幕左上角为原点
				y = event.getRawY();
				SharedPreferences.Editor edit = getApplication().getSharedPreferences("YJNetSharedPreferences", MODE_PRIVATE).edit();
				edit.putFloat("float_x",x);
				edit.putFloat("float_y",y - mTouchStartY);
				edit.apply();
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						StartX = x;
						StartY = y;
		                mTouchStartX = event.getX();
		                mTouchStartY = event.getY();  
						break;
					case MotionEvent.ACTION_MOVE:
						// The window moves only when both new offsets exceed 2 px. For example,
						// raw y 50 with a grab offset of 60 gives -10, so the window does not
						// move.
						if (canMove && x-mTouchStartX > 2 && y-mTouchStartY > 2 ){
							wmParams.x = (int) (x-mTouchStartX);
				            wmParams.y = (int) (y-mTouchStartY);
				            wm.updateViewLayout(view, wmParams);
						}
						break;
					case MotionEvent.ACTION_UP:
						// showMore runs first and reads the release x and y. updateViewPosition
						// must run before the offsets are zeroed on the next line, because it
						// subtracts mTouchStartY.
						showMore();
						if (canMove){
							updateViewPosition();
			            }
						mTouchStartX = mTouchStartY = 0;
						break;
					}
				    // Consuming every event keeps the MOVE and UP events coming to this icon.
				    return true;
			}
		});
	}
	
	public void showMore(){
		
		// only a tap (not a drag) toggles the menu
		if (Math.abs(x-StartX) < 10 && Math.abs(y-StartY) < 10 && !isAniming){
			
			// Read once per tap and captured for the animation callbacks. "0" adds the upgrade
			// button to the menu.
			final String phone = YJUtil.getSPString(yjNetPlatform.sActivity, "phone");
			if (!isShow){
				// Opening slides logout from 0 to 70dp while it fades in over 500 ms.
				final ObjectAnimator oaLogoutSl = ObjectAnimator.ofFloat(ivLogout, "translationX",
						new float[]{0,YJDensityUtil.dip2px(this, 70)});
				final ObjectAnimator oaLogoutAl = ObjectAnimator.ofFloat(ivLogout,"alpha",
						new float[] {0,1});
				AnimatorSet as = new AnimatorSet();
				as.setDuration(500);
				as.playTogether(oaLogoutSl,oaLogoutAl);
				as.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						canMove = false;
						isAniming = true;
						ivLogout.setVisibility(View.VISIBLE);
						tvLength.setVisibility(View.VISIBLE);
						ivLogout.setClickable(false);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Chains a second animation that slides upgrade from 70dp to 140dp, next
						// to logout. In this branch isShow and isAniming are updated only after
						// that second animation ends.
						if (phone != null && phone.equals("0")){
							ivLogout.setClickable(true);
							final ObjectAnimator oaUpgradeSl = ObjectAnimator.ofFloat(ivUpgrade, "translationX",
									new float[]{YJDensityUtil.dip2px(YJFloatService.this, 70),YJDensityUtil.dip2px(YJFloatService.this, 140)});
							final ObjectAnimator oaUpgradeAl = ObjectAnimator.ofFloat(ivUpgrade,"alpha",
									new float[] {0,1});
							AnimatorSet as2 = new AnimatorSet();
							as2.setDuration(500);
							as2.playTogether(oaUpgradeSl,oaUpgradeAl);
							as2.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									isShow = true;
									isAniming = false;
									ivUpgrade.setClickable(true);
									
								}
								@Override
								public void onAnimationStart(Animator animation) {
									super.onAnimationStart(animation);
									ivUpgrade.setVisibility(View.VISIBLE);
									ivUpgrade.setClickable(false);
								}
							});
							as2.start();
						} else {
							isShow = true;
							isAniming = false;
							ivLogout.setClickable(true);
						}
					}
				});
				Log.i("test", "start");
				as.start();
			} else {
				// Closing with upgrade shown happens in two steps. First upgrade slides back from
				// 140dp to 70dp and fades out. Then upgrade and logout slide to 0 together while
				// logout fades.
				if( phone != null && phone.equals("0")){
				final ObjectAnimator oaUpgradeSl = ObjectAnimator.ofFloat(ivUpgrade, "translationX",
						new float[]{YJDensityUtil.dip2px(YJFloatService.this, 140),YJDensityUtil.dip2px(YJFloatService.this, 70)});
				final ObjectAnimator oaUpgradeAl = ObjectAnimator.ofFloat(ivUpgrade,"alpha",
						new float[] {1,0});
				AnimatorSet as2 = new AnimatorSet();
				as2.playTogether(oaUpgradeSl,oaUpgradeAl);
				as2.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						isAniming = true;
						ivUpgrade.setClickable(false);
						ivLogout.setClickable(false);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						final ObjectAnimator oaUpgradeSl = ObjectAnimator.ofFloat(ivUpgrade, "translationX",
								new float[]{YJDensityUtil.dip2px(YJFloatService.this, 70),0});
						final ObjectAnimator oaLogoutSl = ObjectAnimator.ofFloat(ivLogout, "translationX",
								new float[]{YJDensityUtil.dip2px(YJFloatService.this, 70),0});
						final ObjectAnimator oaLogoutAl = ObjectAnimator.ofFloat(ivLogout,"alpha",
								new float[] {1,0});
						AnimatorSet as = new AnimatorSet();
						as.setDuration(500);
						as.playTogether(oaUpgradeSl,oaLogoutSl,oaLogoutAl);
						as.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								isAniming = false;
								isShow = false;
								canMove = true;
								tvLength.setVisibility(View.GONE);
								
							}
						});
						as.start();
					}
				});
				// The duration is set before start, so it still applies to as2 even though it
				// comes after the listener.
				as2.setDuration(500);
				as2.start();
				} else {
					// Without upgrade, only logout slides back from 70dp and fades out.
					final ObjectAnimator oaLogoutSl = ObjectAnimator.ofFloat(ivLogout, "translationX",
							new float[]{YJDensityUtil.dip2px(this, 70),0});
					final ObjectAnimator oaLogoutAl = ObjectAnimator.ofFloat(ivLogout,"alpha",
							new float[] {1,0});
					AnimatorSet as = new AnimatorSet();
					as.playTogether(oaLogoutSl,oaLogoutAl);
					as.setDuration(500);
					as.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							isAniming = true;
							ivLogout.setClickable(false);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							isAniming = false;
							isShow = false;
							canMove = true;
							tvLength.setVisibility(View.GONE);
							
						}
					});
					as.start();
				}
			}
		}
	}

	private void updateViewPosition(){
		
		// Snaps to the left edge, and commit writes the 0 at once. y becomes the release position
		// less the grab offset, the same value the listener saved as float_y.
		wmParams.x = 0;
		SharedPreferences.Editor edit = getApplication().getSharedPreferences("YJNetSharedPreferences", MODE_PRIVATE).edit();
		edit.putFloat("float_x",0);
		edit.commit();
        wmParams.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(view, wmParams);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		final Notification notification = new Notification();
		// Each start puts the service in the foreground, with startId as the notification id and
		// an empty Notification.
		startForeground(startId, notification);
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Cancelling the task before removing the view stops the refresh from touching a view that
		// is no longer attached.
		handler.removeCallbacks(task);
		wm.removeView(view);
		super.onDestroy();
	}
	
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// Reposting first keeps the refresh repeating every delaytime ms until
			// removeCallbacks.
			handler.postDelayed(this, delaytime);
			wm.updateViewLayout(view, wmParams);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
