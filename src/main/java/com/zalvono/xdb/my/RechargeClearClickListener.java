/*
 * Clear button listener for a RechargeActivity; each click empties amountEdit, then resets its
 * amountDialog.
 */
package com.zalvono.xdb.my;

import android.view.View;

class RechargeClearClickListener
  implements View.OnClickListener
{
  final RechargeActivity activity;

  RechargeClearClickListener(RechargeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.amountEdit.setText("");
    this.activity.amountDialog.reset();
  }
}
