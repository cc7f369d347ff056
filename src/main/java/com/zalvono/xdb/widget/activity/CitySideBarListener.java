package com.zalvono.xdb.widget.activity;

import com.zalvono.xdb.widget.view.SideBar;

/**
 * 城市右边快速查找监听器
 */
class CitySideBarListener implements SideBar.OnLetterChangedListener {

    final CitySortActivity host;

    CitySideBarListener(CitySortActivity host) {
        this.host = host;
    }

    @Override
    public void onLetterSelected(String s) {
        // "热" has no city section and always jumps to the top row.
        if (s.equals("热")) {
            host.listView.setSelection(0);
        } else {
            int position = host.cityAdapter.getPositionForSection(s.charAt(0));
            // -1 means no city starts with that letter, so the list stays put. The position is a
            // city index: the hot-city row, when shown, comes before it in the list.
            if (position != -1) {
                host.listView.setSelection(host.showAll ? position + 1 : position);
            }
        }
    }
}
