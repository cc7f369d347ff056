/*
 * Feeds a PinnedSectionListView a flat list in which entries of type 1 are group titles and every
 * other entry is an order row. Title rows show a created time and stay pinned while scrolling.
 * Order rows show a name, a time and a status that updateStatus maps to text and colour from
 * R.array.order_state. They also show a new mark for unread orders unless hideNewMark is set, and
 * in edit mode a checkbox whose state comes from checkedMap. setData and setEditMode both reset
 * every check to false for the current list.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.OrderListResult;
import com.zalvono.xdb.widget.view.PinnedSectionListView;

import java.util.HashMap;
import java.util.List;

/**
 * 我的订单适配器
 */
public class OrderListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    private List<OrderListResult.OrderList> orders;
    private boolean editMode;
    /**
     * Starts as true, so new marks stay hidden until setData passes false.
     */
    private boolean hideNewMark = true;
    private String[] stateNames;
    /**
     * Each adapter keeps its own. It is keyed by row position, title rows included.
     */
    private HashMap<Integer, Boolean> checkedMap;

    public OrderListAdapter(Context context, List<OrderListResult.OrderList> orders) {
        this.orders = orders;
        this.context = context;
        checkedMap = new HashMap<Integer, Boolean>();
        this.stateNames = context.getResources().getStringArray(R.array.order_state);
    }

    /**
     * 设置所有条目的选中状态
     */
    public void setAllChecked(boolean flag) {
        // Writes an entry for every index from 0 to size minus 1, title rows included, so getView
        // finds a value at any position; entries left over from a longer earlier list stay in the
        // map.
        for (int i = 0; i < orders.size(); i++) {
            // Goes through the getter, so a map set by setCheckedMap is the one that gets filled.
            getCheckedMap().put(i, flag);
        }
    }

    /**
     * Replaces the list and both flags, redraws, and sets every check to false for the new list.
     */
    public void setData(List<OrderListResult.OrderList> orders, boolean editMode, boolean hideNewMark) {
        this.orders = orders;
        this.editMode = editMode;
        this.hideNewMark = hideNewMark;
        notifyDataSetChanged();
        setAllChecked(false);
    }


    /**
     * Entering or leaving edit mode clears every check before the redraw.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setAllChecked(false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            OrderViewHolder viewHolder = new OrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_myorder_listview, null);
            viewHolder.titleView = (TextView) view.findViewById(R.id.item_myorder_title);
            viewHolder.nameView = (TextView) view.findViewById(R.id.item_myorder_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.item_myorder_time);
            viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_myorder_rl);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_myorder_select);
            viewHolder.loanStateView = (TextView) view.findViewById(R.id.item_myorder_loan_state);
            viewHolder.feedbackView = (TextView) view.findViewById(R.id.item_myorder_feedback);
            viewHolder.newView=(TextView)view.findViewById(R.id.item_myorder_new);
            view.setTag(viewHolder);
        }
        OrderViewHolder viewHolder = (OrderViewHolder) view.getTag();
        OrderListResult.OrderList order = orders.get(position);

        // 类型 1 为分组标题
        if (order.getType() == 1) {
            // Title rows hide the order body, show only the created time, and are made neither
            // clickable nor focusable.
            viewHolder.itemLayout.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(order.getCreatedTime());
            view.setClickable(false);
            view.setFocusable(false);
        } else {
            //设置选择数据
            if (editMode) {
                // The Boolean is unboxed, so this position must have an entry. editMode only
                // becomes true through setData or setEditMode, and both fill the map, but a map
                // passed to setCheckedMap must cover every position itself.
                viewHolder.checkBox.setChecked(getCheckedMap().get(position));
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                // The hidden checkbox is also unchecked, so a reused row carries no check into
                // view mode.
                viewHolder.checkBox.setChecked(false);
            }
            // The new mark shows only for an unread order when hideNewMark is false; if either
            // flag is true, the mark is hidden.
            if(order.getReadStatus()||hideNewMark){
                viewHolder.newView.setVisibility(View.GONE);
            }else{
                viewHolder.newView.setVisibility(View.VISIBLE);
            }
            // An order row shows its body and hides the title view that the shared layout also
            // holds.
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.nameView.setText(order.getName());
            viewHolder.timeView.setText(order.getCreatedTime());
            updateStatus(viewHolder.loanStateView, viewHolder.feedbackView, order.getStatus());
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1, the group titles, is pinned to the top while scrolling.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns getType unchanged, so every entry's type must be 0 or 1 to stay
        // below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((OrderListResult.OrderList) getItem(position)).getType();
    }

    static public class OrderViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView nameView;
        public RelativeLayout itemLayout;
        public CheckBox checkBox;
        public TextView loanStateView;
        public TextView feedbackView;
        public TextView newView;
    }

    /**
     * Returns the live map rather than a copy, so callers read and change the same entries that
     * getView uses.
     */
    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    /**
     * 更新订单状态
     */
    private void updateStatus(TextView statusView, TextView feedbackView, String status) {
        // A null status makes this String switch throw NullPointerException. The text colour is
        // first set back to the layout's. An unknown status leaves the text and the feedback view
        // as a recycled row last set them.
        statusView.setTextColor(context.getResources().getColor(R.color.common_text_black_color));
        switch (status) {
            case "initial":
                // initial shows a fixed string resource rather than a stateNames entry, in the
                // hint colour, and shows the feedback view.
                statusView.setText(R.string.loan_reviewing);
                statusView.setTextColor(context.getResources().getColor(R.color.auth_hint_color));
                feedbackView.setVisibility(View.VISIBLE);
                break;
            case "reviewing":
                // stateNames comes from R.array.order_state and needs at least 7 entries. Only
                // initial, success/partialSuccess and fail set a text colour; the other cases keep
                // the layout's colour.
                statusView.setText(stateNames[3]);
                // The feedback view is hidden and then shown, so for reviewing it ends up visible.
                feedbackView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                break;
            // Both success values share stateNames[1] and the auth text colour.
            case "success":
            case "partialSuccess":
                statusView.setTextColor(context.getResources().getColor(R.color.auth_text_color));
                statusView.setText(stateNames[1]);
                feedbackView.setVisibility(View.GONE);
                break;
            case "fail":
                statusView.setText(stateNames[2]);
                statusView.setTextColor(context.getResources().getColor(R.color.auth_hint_color));
                feedbackView.setVisibility(View.GONE);
                break;
            // The three cancel states use stateNames 4 to 6 and hide the feedback view.
            case "cancelProcessing":
                statusView.setText(stateNames[4]);
                feedbackView.setVisibility(View.GONE);
                break;
            case "cancelSuccess":
                statusView.setText(stateNames[5]);
                feedbackView.setVisibility(View.GONE);
                break;
            case "cancelFail":
                statusView.setText(stateNames[6]);
                feedbackView.setVisibility(View.GONE);
                break;
        }
    }
}
