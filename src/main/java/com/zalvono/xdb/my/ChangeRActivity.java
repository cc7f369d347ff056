/*
 * Lets the user exchange a chosen quantity of R coin, up to maxR. maxR comes from the "changeR"
 * intent extra and is 0 if that key is absent. The field starts filled with maxR, and a
 * TextWatcher disables submit while the field is empty and clears a lone "0" typed after the first
 * fill. Submit posts the trimmed quantity to info/exchangeRCoin.do only when it lies within
 * 1..maxR, and a "0" result code closes the screen.
 */
package com.zalvono.xdb.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 转换R币
 */
public class ChangeRActivity extends BaseActivity implements TextWatcher {
    private EditText quantityInput;
    private TextView submitButton;
    private int maxR;
    /**
     * True until afterTextChanged has handled one non-empty text. The max button sets it again, so
     * its prefilled value is kept even when it is "0".
     */
    private boolean isFirstInput = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.change_r_layout);
        quantityInput = (EditText) findViewById(R.id.change_r_number);
        submitButton = (TextView) findViewById(R.id.change_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.change_max_number).setOnClickListener(this);
        // Added before the prefill below, so that the prefill's setText already runs
        // afterTextChanged and uses up isFirstInput.
        quantityInput.addTextChangedListener(this);
        maxR = getIntent().getExtras().getInt("changeR", 0);
        quantityInput.setText(String.valueOf(maxR));
        quantityInput.setSelection(quantityInput.length());
        setTitle(R.string.change_r_title);
        setSubmitEnabled(true);
    }

    @Override
    protected void onDataReceived(int actionType, Object object) {
        // Only one kind of request is sent, so actionType is not checked.
        CommonResult result = (CommonResult) object;
        if (result.getCode().equals("0")) {
            ToastUtil.showToast(R.string.change_r_success);
            finish();
        } else {
            ToastUtil.showToast(result.getDesc());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_submit:
                if (isQuantityValid()) {
                    submitExchange();
                } else {
                    ToastUtil.showToast(R.string.change_r_error_hint);
                }
                break;
            case R.id.change_max_number:
                isFirstInput = true;
                quantityInput.setText(String.valueOf(maxR));
                break;
            case R.id.left_view:
                finish();
                break;
        }
    }

    private void submitExchange() {
        Map<String, String> params = new HashMap<>();
        params.put("quantity", quantityInput.getText().toString().trim());
        request(0, "info/exchangeRCoin.do", params, CommonResult.class, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            // Example: with maxR 0, the prefilled "0" stays. Typing "0" later clears the field,
            // and that clear re-enters this method with empty text and disables submit. Any other
            // text enables submit, even a value above maxR, which isQuantityValid rejects when
            // submit is tapped.
            if (s.toString().equals("0") && !isFirstInput) {
                quantityInput.setText("");
            } else {
                setSubmitEnabled(true);
            }
            isFirstInput = false;
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * Accepts 1 to maxR inclusive. With maxR 50, 50 passes while 0 and 51 fail. An empty or
     * non-numeric field, or one beyond the int range, counts as 0 and fails.
     */
    private boolean isQuantityValid() {
        return parseQuantity() > 0 && parseQuantity() <= maxR;
    }

    private int parseQuantity() {
        try {
            return Integer.valueOf(quantityInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        ViewUtil.setRedButtonEnabled(submitButton, enabled);
    }
}
