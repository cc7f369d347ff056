/*
 * Shows the feedback layout under the feedback_title title; like the other static setting screens
 * it makes no requests and finishes on any click passed to onClick.
 */
package com.zalvono.xdb.setting;

import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;

/**
 *
 * 用户反馈页面
 *
 */
public class FeedBackActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.feed_back_layout);
        setTitle(R.string.feedback_title);
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    protected void onDataReceived(int taskType, Object resultData) {

    }
}
