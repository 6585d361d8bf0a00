/*
 * Counts a button down from 60 once a second: a worker thread posts a message each second while
 * count is non-negative, and a Handler updates the label and decrements count, which both threads
 * share.
 */
package com.rennerel.sdk.Util;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Description: 自定义设置验证码的60秒时间
 */
public class YJAuthCodeTimeUtil {
    private int count;

    /**
     * 根据保存的Button自定义设置时间
     *
     * @param button
     */
    public void setTime(final Button button) {
        final int CODE_TIME = 60;
        count = CODE_TIME;

        // The Handler binds to the calling thread's Looper, so setTime must run on a thread that
        // has one, usually the UI thread.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                button.setClickable(false);
                button.setText(new StringBuffer(Integer.toString(count)).append("秒"));
                // At zero the label is reset and the button re-enabled; the decrement then makes
                // count -1, ending the worker loop.
                if (count <= 0) {
                    button.setText("重新获取");
                    button.setClickable(true);
                }
                count--;
                return false;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (count >= 0) {
                        handler.sendEmptyMessage(291);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 停止线程，避免内存泄漏
     */
    public void stopThread() {
        count = 0;
    }
}
