/*
 * Click listener given to the logout confirmation dialog. A click on it calls the settings
 * activity's logout request.
 */
package com.zalvono.xdb.setting;

import android.view.View;

class SettingLogoutListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingLogoutListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View  v) {
        activity.logout();
    }
}
