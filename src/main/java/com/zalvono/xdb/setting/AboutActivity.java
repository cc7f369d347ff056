/*
 * Shows the about screen: it inflates its layout into the base activity's content, sets the title,
 * and fills the version text. It makes no requests, so onDataReceived is empty, and onClick
 * finishes the activity whichever view was clicked.
 */
package com.zalvono.xdb.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.util.CommonUtils;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity
{
    private TextView versionText;
    
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.about_layout);
        setTitle(R.string.setting_about);
        
        versionText = (TextView) findViewById(R.id.about_log);
        // The label and the version name from CommonUtils are joined with no separator, so any
        // spacing must already be part of the app_version_name string.
        versionText.setText(getResources().getString(R.string.app_version_name) + CommonUtils.getVersionName(this));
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
