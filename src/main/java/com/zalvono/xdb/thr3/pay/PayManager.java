/*
 * Offers one static entry point per payment channel, each fed with an order the server made.
 * payAlipay builds the order string, runs the blocking pay call on a new thread and returns at
 * once. Its answer reaches the caller only through the handler, where PayResult can split it.
 * payWeChat copies the order's fields into the request object the caller passes in and sends that
 * request.
 */
package com.zalvono.xdb.thr3.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zalvono.xdb.bean.WeiXinResult;

/**
 * Hands a payment order created by the server to the Alipay or WeChat pay call.
 */
public class PayManager {

	/** what of the message that carries the raw Alipay answer to the handler. */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Runs the Alipay pay call off the main thread (it blocks until the payment ends) and posts
	 * its raw answer to handler as message SDK_PAY_FLAG.
	 */
	public static void payAlipay(final Activity activity, String amount, String tradeNO, String notifyURL,
			String productName, String productDescription, final Handler handler) {
		// Each field is written as key="value" and the pairs are joined with &, in the order trade
		// number, subject, body, amount, notify URL.
		final String orderInfo = "out_trade_no=\"" + tradeNO + "\"&subject=\"" + productName + "\"&body=\""
				+ productDescription + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notifyURL + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				// obtainMessage sets what to SDK_PAY_FLAG and obj to the raw answer; sending
				// through the handler runs the handling on the handler's own thread, not on this
				// worker.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fills the WeChat pay request from the server's order and sends it to WeChat.
	 */
	public static void payWeChat(IWXAPI api, PayReq req, WeiXinResult.WeiXinOrder order) {
		req.appId = order.getAppid();
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		req.packageValue = order.getPackageValue();
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp();
		req.sign = order.getSign();
		api.sendReq(req);
	}
}
