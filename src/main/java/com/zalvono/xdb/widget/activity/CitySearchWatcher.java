/*
 * Passes each edit of a search field to the host CitySortActivity: every text change sends the
 * whole current text to filterCities, and the before and after callbacks do nothing.
 */
package com.zalvono.xdb.widget.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CitySearchWatcher implements TextWatcher {
    final CitySortActivity host;

    CitySearchWatcher(CitySortActivity host) {
        this.host = host;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputKey = s.toString();
        host.filterCities(inputKey);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
