/*
 * Shows a fixed help screen: a titled page with a back button that finishes the activity, and one
 * remote image loaded by Glide.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;

@SuppressLint("Registered")
public class StudentModifyJobRuleActivity extends BaseActivity {

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_modify_job_rule);
        TextView tvTitle = findViewById(R.id.top_title);
        tvTitle.setText("学霸助力卡说明");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            onBackClick(v);
        });

        // Integer.MIN_VALUE matches Glide's Target.SIZE_ORIGINAL. DiskCacheStrategy.ALL keeps both
        // the downloaded data and the decoded resource on disk, so repeat visits can load from the
        // cache.
        ImageView ivContent = (ImageView) findViewById(R.id.iv_content);

        // Load the picture at its original size
        com.bumptech.glide.Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)).load("http://im.cdn.example/official/giftCard2.png")
                .into(ivContent);
    }
}
