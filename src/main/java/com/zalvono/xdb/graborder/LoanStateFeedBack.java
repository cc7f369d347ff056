/*
 * Lets the user report whether a loan order succeeded. A radio group switches between success
 * fields (amount, term) and a failure reason field. onCheckedChanged and the three text watchers
 * keep the submit button's enabled state in step with these fields. submitFeedback sends the
 * report with the orderId from the launching intent. On code "0" the screen shows the reward
 * points, broadcasts a view refresh, returns RESULT_OK and finishes.
 */
package com.zalvono.xdb.graborder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class LoanStateFeedBack extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup stateRadioGroup;
    EditText amountEdit;
    EditText termEdit;
    private EditText reasonEdit;
    private TextView submitView;
    private TextView pointView;
    private LinearLayout amountLayout;
    private LinearLayout termLayout;
    private LinearLayout reasonLayout;
    /**
     * Extras from the launching intent; rewardPoint, amount and orderId are read from it with
     * getString.
     */
    private Bundle extras;
    /**
     * Mirrors the radio choice. It starts true, matching the success fields shown in initViews.
     */
    private boolean isSuccess = true;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.loan_state_feedback_layout);
        initViews();
    }

    private void initViews() {
        stateRadioGroup = (RadioGroup) findViewById(R.id.loan_state_rg);
        amountLayout = (LinearLayout) findViewById(R.id.loan_state_amount);
        reasonLayout = (LinearLayout) findViewById(R.id.loan_feedback_content);
        amountEdit = (EditText) findViewById(R.id.loan_state_feedback_amount);
        reasonEdit = (EditText) findViewById(R.id.loan_feedback_content_ed);
        submitView = (TextView) findViewById(R.id.loan_feedback_submit);
        pointView = (TextView) findViewById(R.id.loan_feedback_point);
        termLayout = (LinearLayout) findViewById(R.id.loan_state_term);
        termEdit = (EditText) findViewById(R.id.loan_state_feedback_term);
        
        stateRadioGroup.setOnCheckedChangeListener(this);
        submitView.setOnClickListener(this);
        setTitle(R.string.loan_state_feedback_title);
        
        // The screen opens in the success layout with submit disabled, because the amount field
        // starts empty.
        showSuccessFields(isSuccess);
        setSubmitEnabled(false);
        
        addTextWatchers();
        
        // The launching intent must carry extras: they are read on the next line and again in
        // submitFeedback and onDataReceived.
        extras = getIntent().getExtras();
        
        pointView.setText(CommonUtils.buildStyledText(this, getResources().getString(R.string.feedback_get_point_txt), extras.getString("rewardPoint"), getResources()
                .getString(R.string.point_title),R.style.NormalBuleTextViewStyle));
    }

    
    private void addTextWatchers() {
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        
        termEdit.addTextChangedListener(new TermTextWatcher(this));
        
        reasonEdit.addTextChangedListener(new ReasonTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.loan_feedback_submit:
            submitFeedback();
            break;
        case R.id.left_view:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * A success report sends status SUCCESS with amount, term and the requested amount taken from
     * the extras. A failure report sends FAIL with the reason. order_id is added in both cases.
     */
    private void submitFeedback() {
        Map<String, String> params = new HashMap<String, String>();
        if (isSuccess) {
            params.put("status", "SUCCESS");
            params.put("amount", getAmount());
            params.put("term", getTerm());
            params.put("apply_amount",extras.getString("amount"));
        } else {
            params.put("status", "FAIL");
            params.put("reason", getReason());
        }
        params.put("order_id", extras.getString("orderId"));
        request(0, "order/submit_feedback.do", params, CommonResult.class, true);

    }

    @Override
    protected void onDataReceived(int requestCode, Object response) {
        // The cast relies on request code 0 with CommonResult being the only request this screen
        // sends.
        CommonResult result = (CommonResult) response;
        if (result.getCode().equals("0")) {
            ToastUtil.showToast(getResources().getString(R.string.feedback_point_txt) + extras.getString("rewardPoint")
                    + getResources().getString(R.string.point_title));
            ViewRefreshBroadcaster.sendRefreshView(this, 2);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtil.showToast(result.getDesc());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.loan_state_yes) {
            isSuccess = true;
            if (getAmount().isEmpty()) {
                setSubmitEnabled(false);
            } else {
                setSubmitEnabled(true);
            }
        } else {
            isSuccess = false;
            if (getReason().isEmpty()) {
                setSubmitEnabled(false);
            } else {
                setSubmitEnabled(true);
            }
        }
        showSuccessFields(isSuccess);
    }

    private String getAmount() {
        return amountEdit.getText().toString().trim();
    }

    private String getTerm() {
        return termEdit.getText().toString().trim();
    }

    private String getReason() {
        return reasonEdit.getText().toString().trim();
    }

    void setSubmitEnabled(boolean enabled) {
        ViewUtil.setRedButtonEnabled(submitView, enabled);
    }

    private void showSuccessFields(boolean show) {
        if (show) {
            amountLayout.setVisibility(View.VISIBLE);
            termLayout.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.GONE);
        } else {
            amountLayout.setVisibility(View.GONE);
            termLayout.setVisibility(View.GONE);
            reasonLayout.setVisibility(View.VISIBLE);
        }
    }
}
