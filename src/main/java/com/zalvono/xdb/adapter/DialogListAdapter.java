/*
 * Lists an array of strings, one TextView per row, using the dialog item layout. Rows reuse
 * convertView through DialogItemHolder, and currentHolder is left pointing at the holder of the
 * row bound most recently.
 */
package com.zalvono.xdb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.xdb.R;

public class DialogListAdapter extends BaseAdapter {
	
	private Context context;
	private String[] items;//数据源
	private TextView titleView;
	private Dialog dialog;
	
	//最近一次绑定的holder
	DialogItemHolder currentHolder = null;
	
	public DialogListAdapter(Context context,String[] items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its holder in the view tag, so only the text is rebound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final String item = items[position];
		
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item_dialog_layout, null);
			currentHolder = new DialogItemHolder();
			currentHolder.radioButton = (TextView) convertView.findViewById(R.id.dialog_rb);
			convertView.setTag(currentHolder);
			
		}
		
		
		currentHolder = (DialogItemHolder) convertView.getTag();
		currentHolder.radioButton.setText(item);
		
		return convertView;
	}

	static class DialogItemHolder{
		TextView radioButton;
	}

}
