/*
 * Shows the agreement layout. Only the back icon gets a click listener, and any click just
 * finishes the activity.
 */
package com.rennerel.sdk.Activity;

import android.os.Bundle;
import android.view.View;

import com.rennerel.sdk.R;

//用户协议
public class YJUser_AgreementsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_user_agreements);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
