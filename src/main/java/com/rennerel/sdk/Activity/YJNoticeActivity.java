/*
 * Shows a notice passed in by the caller, then sends the user on to login. On creation it stores
 * the device UUID under "UUID", draws the title, and fills the text view with the notice content,
 * a blank line and the notice's create time. The single button opens the login screen with
 * CLEAR_TOP and finishes this one.
 */
package com.rennerel.sdk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerel.sdk.Entities.YJNoticeResponedEntity;
import com.rennerel.sdk.R;
import com.rennerel.sdk.Util.YJDensityUtil;
import com.rennerel.sdk.Util.YJUtil;

public class YJNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private TextView tvShowNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_layout_notice);
        // The stored "UUID" is what the registration screen later sends as its mac parameter.
        YJUtil.setSPString(YJNoticeActivity.this, "UUID", YJUtil.getUUID(YJNoticeActivity.this));
        tvShowNotice = findViewById(R.id.tv_notice_message);
        mActivity = YJNoticeActivity.this;
        ImageView imageView1 = findViewById(R.id.iv_title);   //标题
        Bitmap bitmap1 = YJUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.yl_title1,
                YJDensityUtil.dip2px(mActivity, 180), YJDensityUtil.dip2px(mActivity, 50));
        imageView1.setImageBitmap(bitmap1);
        getMessFromIntent();
        initView();
    }

    //显示公告内容
    private void getMessFromIntent() {
        // The intent must carry a Bundle under "message" that holds the entity under the same key.
        // Without it, bundle is null and the next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("message");
        YJNoticeResponedEntity entity = (YJNoticeResponedEntity) bundle.getSerializable("message");
        tvShowNotice.setText(entity.getContent() + "\n" + "\n" + entity.getCreate_time());
    }

    private void initView() {
        mActivity = YJNoticeActivity.this;
        findViewById(R.id.bt_i_know).setOnClickListener(this);  //已知晓
    }

    /**
     * Only bt_i_know is registered, so any click here means the user has acknowledged the notice.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(YJNoticeActivity.this, YJLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
