/*
 * Shows the agreement layout under the server_content title; it makes no requests, so
 * onDataReceived does nothing, and onClick finishes the activity whichever view was clicked.
 */
package com.zalvono.xdb.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;

public class AgreementActivity extends BaseActivity
{   
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.agreement_layout);
        setTitle(R.string.server_content);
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
