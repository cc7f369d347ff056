// Stand-in for the Alipay SDK's PayTask (billing): Alipay can't be reached here, so every payment
// answers "not paid" in Alipay's raw result form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Blocks like the real call; answers status 6001, the payment was not completed. */
	public String pay(String orderInfo) {
		// Ignores orderInfo, which the real SDK submits.
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
