/*
 * Lists an array of labels, either as plain text for single choice or as check boxes for multiple
 * choice. Checked state lives in a static map keyed by position, shared with
 * SelectItemClickListener and rebuilt by each new adapter from selectedItems, whose strings are
 * parsed as item indexes. getView sets each box from the map and gives it a listener that toggles
 * its entry.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvono.xdb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectListAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	private boolean multiChoice;
	
	private ArrayList<String> selectedItems;
	
	/**
	 * Static, so SelectItemClickListener and outside code reach it through getCheckStates.
	 * Building another adapter replaces the map.
	 */
	static HashMap<Integer, Boolean> checkedStates;
	
	public SelectListAdapter(Context context,String[] items,boolean multiChoice,ArrayList<String> selectedItems){
		this.context = context;
		this.items = items;
		this.multiChoice = multiChoice;
		this.selectedItems = selectedItems;
		checkedStates = new HashMap<Integer, Boolean>();
		initCheckStates();
	}
	
	/**
	 * 初始化选中状态
	 */
	private void initCheckStates(){

		// Every index gets an entry: false when selectedItems is null or empty, otherwise true if
		// any entry parses to that index. For example, 3 items with selectedItems ["2"] give
		// {0:false, 1:false, 2:true}.
		for(int i = 0; i < items.length; i++){

			if(selectedItems == null || selectedItems.size() <= 0){
				getCheckStates().put(i, false);
			} else {

				for(String item:selectedItems){
					// Each selected string must be an integer, or Integer.valueOf throws
					// NumberFormatException.
					int index = Integer.valueOf(item);
					if(i == index){
						//selectedItems中有，则选中
						getCheckStates().put(i, true);
						break;
					} else {
						//selectedItems中没有，则显示未选中
						getCheckStates().put(i, false);
					}
				}
			}

		}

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		SelectItemHolder holder = null;
		
		if(convertView == null){
			holder = new SelectItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_select_item_layout, null);
			holder.labelView = (TextView) convertView.findViewById(R.id.list_select_item);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_select_checkBox);
			convertView.setTag(holder);
		}
		
		holder = (SelectItemHolder) convertView.getTag();
		
		// The listener is replaced on each bind, so a reused check box toggles the position it
		// currently shows.
		holder.checkBox.setOnClickListener(new SelectItemClickListener(this, position));
		
		if(!multiChoice){
			//单选
			holder.labelView.setText(items[position]);
			holder.labelView.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			//多选
			holder.labelView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setText(items[position]);
			
			// Reads the state initCheckStates or a click stored for this index; the Boolean is
			// unboxed by setChecked.
			Boolean checkState = getCheckStates().get(position);
			holder.checkBox.setChecked(checkState);
		}
		
		return convertView;
	}
	
	static class SelectItemHolder{
		public TextView labelView;
		public CheckBox checkBox;
	}

	public static HashMap<Integer, Boolean> getCheckStates() {
		return checkedStates;
	}

	public static void setCheckStates(HashMap<Integer, Boolean> checkedStates) {
		SelectListAdapter.checkedStates = checkedStates;
	}
	
}
