package com.zalvono.xdb.my;

import android.view.View;

class RechargeClearClickListener
  implements View.OnClickListener
{
  final RechargeActivity activity;

  RechargeClearClickListener(RechargeActivity paramRechargeActivity)
  {
    this.activity = paramRechargeActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // The amount text and the dialog state are cleared together so they stay in step.
    this.activity.amountEdit.setText("");
    this.activity.amountDialog.reset();
  }
}
