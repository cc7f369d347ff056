package com.zalvono.xdb.microshop;

import com.zalvono.xdb.widget.view.AbWheel.callback.PickerCallback;

class AddloanWheelListener implements PickerCallback {
	final AddloanProductActivty activity;

	AddloanWheelListener(AddloanProductActivty activty) {
		this.activity = activty;
	}

	/**
	 * After a wheel pick, recolours the tip by the check matching userType (0 uses product info)
	 * and redraws the list.
	 */
	@Override
	public void onConfirm() {
		if (activity.userType == 0) {
			activity.setTipColor(activity.isProductInfoComplete());
		} else {
			activity.setTipColor(activity.isApplyInfoComplete());
		}
		activity.adapter.notifyDataSetChanged();
	}
}
