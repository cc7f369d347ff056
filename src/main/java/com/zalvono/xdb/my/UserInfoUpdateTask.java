/*
 * Runnable that applies a fetched UserInfoResult to a MyFragment. Code "0" stores the data in
 * userInfo and rebinds the views; any other code toasts the description.
 */
package com.zalvono.xdb.my;

import com.zalvono.xdb.bean.UserInfoResult;
import com.zalvono.xdb.util.ToastUtil;

class UserInfoUpdateTask
  implements Runnable
{
  final MyFragment fragment;
  final UserInfoResult result;

  UserInfoUpdateTask(MyFragment fragment, UserInfoResult result)
  {
    this.fragment = fragment;
    this.result = result;
  }

  @Override
  public void run()
  {
    // This call comes before the code check, so it runs on success and failure alike.
    this.fragment.scrollView.k();

    if (this.result.getCode().equals("0"))
    {
      this.fragment.userInfo = this.result.getData();
      this.fragment.bindUserInfo();
    }
    else
    {
      ToastUtil.showToast(this.result.getDesc());
    }
  }
}
