package com.zalvono.xdb.my;

import android.view.View;

class RechargeResetClickListener
  implements View.OnClickListener
{
  final RechargeActivity activity;

  RechargeResetClickListener(RechargeActivity paramRechargeActivity)
  {
    this.activity = paramRechargeActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // This does exactly what RechargeClearClickListener does: clears the amount and resets the
    // dialog.
    this.activity.amountEdit.setText("");
    this.activity.amountDialog.reset();
  }
}
