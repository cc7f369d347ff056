/*
 * Asks the user to confirm that the shown provider number is this phone's number, then fetches the
 * number to dial for an order. onCreate reads orderId and providerMobilephone from the intent
 * extras. The submit button triggers executeRequest. The server reply arrives in onDataReceived,
 * which either dials or shows the error text.
 */
package com.zalvono.xdb.graborder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.GetUserMobilephoneResult;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CallPhoneActivity extends BaseActivity {
    private TextView messageView;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.call_phone_layout);
        messageView = (TextView) findViewById(R.id.call_phone_txt);
        findViewById(R.id.call_phone_submit).setOnClickListener(this);

        setTitle(R.string.call_phone_title);


        Bundle extras = getIntent().getExtras();

        // Without extras, orderId stays null and the message is left empty.
        if (extras != null) {
            orderId = extras.getString("orderId");
            // The message reads roughly: "Please confirm this phone's number is <number>,
            // otherwise the transfer may fail." Only the number is styled.
            messageView.setText(CommonUtils.buildStyledText(this, "请确认本机号码为", extras.getString("providerMobilephone"), "否则可能转接失败", R.style.normalAmountSizeActionBarTextViewStyle));
        }
    }

    private void executeRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // Request code 1 is the only request this screen sends, so onDataReceived does not check
        // the code.
        request(1, "order/getUserMobilephone.do",
                params, GetUserMobilephoneResult.class, true);
    }

    @Override
    protected void onDataReceived(int requestCode, Object result) {
        GetUserMobilephoneResult phoneResult = ((GetUserMobilephoneResult) result);
        // A code of "0" means success; the number to dial is taken from the response data.
        if (phoneResult.getCode().equals("0")) {
            CommonUtils.dialPhone(CallPhoneActivity.this, phoneResult.getData().getTianRunMobilephone());
        } else {
            ToastUtil.showToast(phoneResult.getDesc());
        }
        // Runs on both success and failure.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.call_phone_submit:
                executeRequest();
                break;
            default:
                break;
        }
    }
}
