/*
 * Supplies banner pages to a pager through RecyclePagerAdapter, which calls getView with either a
 * cached page or null. Each page is a bare ImageView stretched to the pager's width, and its
 * holder is stored in the view's tag. The logo loads asynchronously through the shared
 * ImageLoader, and a new BannerClickListener opens the banner's address. The context and banners
 * fields are package-visible so that listener can read them.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.bean.BannerResult;
import com.zalvono.xdb.util.ImageOptionsFactory;

import java.util.List;

/**
 * 轮播图
 */
public class BannerPagerAdapter extends RecyclePagerAdapter {
    Context context;
    protected DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;
    List<BannerResult.Banner> banners;

    public BannerPagerAdapter(Context context, List<BannerResult.Banner> banners) {
        this.context = context;

        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = ImageOptionsFactory.getDisplayOptions(true);

        this.banners = banners;

    }

    /**
     * Swaps the list and refreshes the pager; the base notifyDataSetChanged runs reclaimViews
     * before the pager itself is told to refresh.
     */
    public void setBanners(List<BannerResult.Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        BannerViewHolder viewHolder;
        // A null convertView means no cached page was found, so a new ImageView is built and
        // becomes the whole page.
        if (convertView == null) {
            viewHolder = new BannerViewHolder();
            ImageView  v=new ImageView(context);
            convertView = v;
            viewHolder.imageView = v;
            //订制scaleType
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.imageView.setLayoutParams(lp);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BannerViewHolder) convertView.getTag();
        }

        // The image is loaded only when the address is non-empty; otherwise a reused ImageView
        // keeps the image it last showed.
        if (!TextUtils.isEmpty(banners.get(i).getAddress())) {
            imageLoader.displayImage(banners.get(i).getLogo(), viewHolder.imageView, displayOptions);
        }
        viewHolder.imageView.setOnClickListener(new BannerClickListener(this,i));

        return convertView;
    }


    static class BannerViewHolder {
        ImageView imageView;

    }
}
