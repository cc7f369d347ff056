package com.zalvono.xdb.microshop;

import com.zalvono.xdb.widget.view.AbWheel.WheelPickers.PickerCallback;

class AddloanWheelListener implements PickerCallback {
	final AddloanProductActivty activity;

	AddloanWheelListener(AddloanProductActivty activty) {
		this.activity = activty;
	}

	/**
	 * After a wheel pick, updates the step button by the check matching userType (0 uses product
	 * info) and redraws the list.
	 */
	@Override
	public void onConfirm() {
		if (activity.userType == 0) {
			activity.updateNextButton(activity.isProductInfoComplete());
		} else {
			activity.updateNextButton(activity.isApplyInfoComplete());
		}
		activity.adapter.notifyDataSetChanged();
	}
}
