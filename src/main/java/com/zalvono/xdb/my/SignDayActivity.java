/*
 * Shows the user's sign-in days. onCreate requests the sign-in history once; onDataReceived then
 * shows today's points, collects the day part of each history date and builds the grid from that
 * list. A reply whose code is not "0" only shows the server's message, and the layout stays
 * hidden.
 */
package com.zalvono.xdb.my;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.SignDayAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.SignInHistoryResult;
import com.zalvono.xdb.util.DateUtil;
import com.zalvono.xdb.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 签到天数结果页
 */
public class SignDayActivity extends BaseActivity {

    private TextView timeView;
    private TextView hintView;
    private GridView gridView;
    private LinearLayout signDayLayout;

    private SignDayAdapter signAdapter;
    /**
     * Two-character day strings handed to SignDayAdapter; the list is filled before
     * showSignCalendar builds the adapter.
     */
    private List<String> signDates = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the common_text_white_color background on the content container before the layout
        // is inflated into it.
        getContentLayout().setBackgroundColor(
                getResources().getColor(R.color.common_text_white_color));
        inflateContent(R.layout.sign_day_layout);
        gridView = (GridView) findViewById(R.id.sign_gv);
        hintView = (TextView) findViewById(R.id.sign_day_hint);
        timeView = (TextView) findViewById(R.id.sign_time);
        signDayLayout = (LinearLayout) findViewById(R.id.sign_day_layout);
        setTitle(R.string.sign_title);
        executeRequest();
    }

    private void executeRequest() {
        request(0x00, "info/getPointBySignIn.do", new HashMap<String, String>(), SignInHistoryResult.class, true);
    }

    private void showSignCalendar() {
        signAdapter = new SignDayAdapter(this, signDates);

        gridView.setAdapter(signAdapter);

        // The month heading comes from the current date, not from the history data.
        timeView.setText(DateUtil.getCurrentYearMonth());
        signDayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen.
        finish();
    }

    @Override
    protected void onDataReceived(int index, Object model) {
        SignInHistoryResult resultModel = (SignInHistoryResult) model;
        if (resultModel.getCode().equals("0")) {
            hintView.setText(getResources().getString(R.string.sign_day_hint) + resultModel.getData().getPointToday() + getResources().getString(R.string.point_title));

            List<SignInHistoryResult.SignInHistory> signInHistory = resultModel.getData().getSignInHistory();

            if (signInHistory != null && signInHistory.size() > 0) {
                for (int i = 0; i < signInHistory.size(); i++) {
                    // substring(8, 10) takes the characters at positions 8 and 9, which are the
                    // day in a yyyy-MM-dd string, so each date must be at least ten characters
                    // long.
                    signDates.add(signInHistory.get(i).getDate().substring(8, 10));
                }
            }

            // The grid is built even when the history is empty, in which case the adapter gets an
            // empty list.
            showSignCalendar();
        } else {
            ToastUtil.showToast(resultModel.getDesc());
        }
    }

}
