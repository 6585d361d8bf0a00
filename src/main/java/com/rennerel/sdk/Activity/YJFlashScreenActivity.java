/*
 * Shows a splash layout whose root fades from transparent to opaque over two seconds. When the
 * fade ends it starts the Activity class held in YJNetPlatform.toActivity and finishes itself. The
 * permission check runs at the same time and its result is ignored.
 */
package com.rennerel.sdk.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.rennerel.sdk.R;
import com.rennerel.sdk.YJNetPlatform;

public class YJFlashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is dropped, so any permission dialog appears over the splash while the
        // fade runs.
        checkPublishPermission();
        setContentView(R.layout.yl_layout_refresh_screen);

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(findViewById(R.id.ll_root),"alpha",0,1);
        fadeInAnimator.setDuration(2000);
        fadeInAnimator.start();
        // Attaching the listener after start() still works, because onAnimationEnd fires only once
        // the 2000 ms have passed.
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // toActivity must be set before this screen opens, as showFlashScreen does.
                // Finishing removes the splash from the back stack.
                startActivity(new Intent(YJFlashScreenActivity.this,YJNetPlatform.toActivity));finish();
            }
        });
    }

}
