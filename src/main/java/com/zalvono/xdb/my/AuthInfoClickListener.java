/*
 * Click listener bound to one AuthInfoActivity; each click on the view calls its submitVerify
 * method.
 */
package com.zalvono.xdb.my;

import android.view.View;

class AuthInfoClickListener
  implements View.OnClickListener
{
  final AuthInfoActivity activity;

  AuthInfoClickListener(AuthInfoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.submitVerify();
  }
}
