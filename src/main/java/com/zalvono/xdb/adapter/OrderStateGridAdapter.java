/*
 * Builds a grid with one cell per entry of R.array.order_state. The cell whose index is stored in
 * selectionMap under the key true gets the blue background and white text; every other cell gets
 * the default background and colour. setSelectionMap swaps in a new map and redraws.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.xdb.R;

import java.util.HashMap;

/**
 * 我的订单状态选择
 */
public class OrderStateGridAdapter extends BaseAdapter {
    private Context context;
    private String[] stateNames;
    /**
     * Only the value under the key true is read, and it is used as the selected cell's index.
     */
    private HashMap<Boolean, Integer> selectionMap;

    public OrderStateGridAdapter(Context context, HashMap<Boolean, Integer> selectionMap) {
        this.selectionMap = selectionMap;
        this.context = context;
        stateNames = context.getResources().getStringArray(R.array.order_state);
    }

    public void setSelectionMap(HashMap<Boolean, Integer> selectionMap) {
        this.selectionMap = selectionMap;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One cell per state name, so the grid size follows the string array.
        return stateNames.length;
    }

    @Override
    public Object getItem(int i) {
        return stateNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            StateViewHolder viewHolder = new StateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.my_order_gridview_item, null);
            viewHolder.stateView = (TextView) view.findViewById(R.id.my_order_gv_state);
            view.setTag(viewHolder);
        }
        StateViewHolder viewHolder = (StateViewHolder) view.getTag();
        viewHolder.stateView.setText(stateNames[i]);

        // The Integer is unboxed, so the map must hold a true key. With {true=2} the third cell is
        // highlighted; an index outside the array highlights nothing.
        if (i==selectionMap.get(true)) {
            viewHolder.stateView.setBackgroundResource(R.drawable.my_order_blue_state_selector);
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.common_text_white_color));
        } else {
            viewHolder.stateView.setBackgroundResource(R.drawable.my_order_state_selector);
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.my_order_state_gv_color));
        }
        return view;
    }

    static class StateViewHolder {
        TextView stateView;
    }
}
