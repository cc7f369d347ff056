/*
 * Handles pay result messages for a RechargeActivity. A message with what 1 carries a raw result
 * string in obj, which PayResult parses, and the parsed status picks the toast text.
 */
package com.zalvono.xdb.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvono.xdb.R;
import com.zalvono.xdb.thr3.pay.PayResult;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;

class PayResultHandler extends Handler {

    final RechargeActivity activity;

    PayResultHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PayResult payResult;
        String resultStatus;
        int messageId;
        switch (msg.what) {
            case 1: // 支付结果回调
                payResult = new PayResult((String) msg.obj);
                payResult.getResult();// 获取交易的详细信息

                // Status 9000 selects the success text and also closes the activity with
                // RESULT_OK, and 8000 selects the waiting text. Any other value, null included,
                // selects the failure text, and the toast is shown in all three cases.
                resultStatus = payResult.getResultStatus();
                LogUtil.logInfo(activity.tag,"resultStatus----->"+resultStatus);
                if (TextUtils.equals(resultStatus, "9000")) {
                    messageId = R.string.common_paystatus_success;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    messageId = R.string.common_paystatus_wait;// 支付结果确认中
                } else {
                    messageId = R.string.common_paystatus_fail;
                }
                // 提示 " 支付成功 " 或 " 支付失败 "
                ToastUtil.showToast(messageId);
                break;

            // Messages with any other what value are ignored.
            default:
                break;
        }
    }
}
