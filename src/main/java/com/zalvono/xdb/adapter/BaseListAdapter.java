/*
 * Base adapter that takes the count, items and ids from a list and inflates every row from one
 * layout resource, leaving the binding to subclasses. getView gets a CommonViewHolder for that
 * layout and convertView, passes it to bindView with the item at that position, and returns the
 * holder's root view. displayImage lets subclasses load images through the shared ImageLoader,
 * using options from ImageOptionsFactory.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.sign.holder.CommonViewHolder;
import com.zalvono.xdb.util.ImageOptionsFactory;

import java.util.List;

/**
 * 适配器基类
 * <br/>1.实现通用适配器方法
 * <br/>2.创建ViewHolder实例,并绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;
    private int layoutRes;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptionsFactory.getDisplayOptions(true);
    }

    protected void displayImage(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, displayOptions);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.get(context, convertView, parent, layoutRes);
        bindView(viewHolder, position, getItem(position));
        return viewHolder.getRootView();
    }


    /**
     * Called on every getView with the holder for that row. A reused holder may still show the
     * previous item, so subclasses should set every view state they touch.
     */
    protected abstract void bindView(CommonViewHolder holder, int position, T item);

}
