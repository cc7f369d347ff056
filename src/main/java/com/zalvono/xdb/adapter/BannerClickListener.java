/*
 * Opens WebViewActivity when a banner page is tapped, putting the banner's address into the extras
 * under the "url" key.
 */
package com.zalvono.xdb.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvono.xdb.webview.WebViewActivity;

class BannerClickListener implements View.OnClickListener {
    final  int position;
    final  BannerPagerAdapter adapter;
    BannerClickListener(BannerPagerAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }
    @Override
    public void onClick(View view) {
        Intent intent=new Intent(adapter.context,WebViewActivity.class);
        Bundle bundle=new Bundle();
        // The position is fixed at bind time, but the list is read at click time, so a list
        // replaced by setBanners supplies the address for that index.
        bundle.putString("url",adapter.banners.get(position).getAddress());
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
