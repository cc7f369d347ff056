/*
 * Lists point or recharge history rows from one layout that holds both a point section and a
 * recharge section. listType, fixed at construction, picks the section for every row. Type 0 shows
 * the point change with a gain or deduction background and text; type 1 shows the recharge type,
 * time and signed amount. The sign comes from parsing pointChanges with Integer.valueOf on each
 * bind, so a value that is not a decimal integer throws NumberFormatException.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.PointHistoryResult;

import java.util.List;

/**
 * 积分与充值历史列表
 */
public class PointHistoryAdapter extends BaseAdapter {
    private List<PointHistoryResult.PointHistory> histories;
    private Context context;
    /**
     * 0 selects point rows and 1 selects recharge rows; any other value binds nothing, leaving the
     * inflated or reused row as it was.
     */
    private int listType;

    public PointHistoryAdapter(Context context,List<PointHistoryResult.PointHistory> histories,int listType){
        this.histories=histories;
        this.context=context;
        this.listType=listType;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int i) {
        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup) {
        PointHistoryResult.PointHistory history=histories.get(i);
        if(view==null){
            PointViewHolder viewHolder=new PointViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.point_list_item,null);
            viewHolder.stateView=(TextView)view.findViewById(R.id.point_item_state);
            viewHolder.contentView=(TextView)view.findViewById(R.id.point_item_content);
            viewHolder.timeView=(TextView)view.findViewById(R.id.point_item_time);
            viewHolder.typeView=(TextView)view.findViewById(R.id.recharge_item_type);
            viewHolder.rechargeTimeView=(TextView)view.findViewById(R.id.recharge_item_time);
            viewHolder.amountView=(TextView)view.findViewById(R.id.recharge_item_r);
            viewHolder.pointLayout=(LinearLayout)view.findViewById(R.id.point_ll);
            viewHolder.rechargeLayout=(RelativeLayout)view.findViewById(R.id.recharge_item_rl);
            view.setTag(viewHolder);
        }
        PointViewHolder viewHolder=(PointViewHolder)view.getTag();

        // The section choice is the same for every row, since listType never changes after
        // construction.
        switch (listType){
             case 0: //积分接口回来的数据
                 //隐藏充值记录小部件
                 viewHolder.pointLayout.setVisibility(View.VISIBLE);
                 viewHolder.rechargeLayout.setVisibility(View.GONE);
                 //积分正数用加号，负数用减号，来设置不同的状态背景
                 if(Integer.valueOf(history.getPointChanges())>=0){
                     // Zero counts as a gain, so "0" gets the add background. For "15", the text
                     // is the way, the gained-points string, 15 and the points unit.
                     viewHolder.stateView.setBackgroundResource(R.drawable.add_point);
                     viewHolder.contentView.setText(history.getGetPointWay()+context.getResources().getString(R.string.get_point_head_title)+history.getPointChanges()+context.getResources().getString(R.string.point_title));
                 }else {
                     // substring(1) drops the leading minus, so "-30" is shown as 30 after the
                     // deduction text.
                     viewHolder.stateView.setBackgroundResource(R.drawable.up_point);
                     viewHolder.contentView.setText(history.getGetPointWay()+context.getResources().getString(R.string.deduction_txt)+history.getPointChanges().substring(1,history.getPointChanges().length())+context.getResources().getString(R.string.point_title));
                 }
                 viewHolder.timeView.setText(histories.get(i).getCreatedTime());
                 break;
             case 1://充值记录（购买记录）
                 // Recharge rows hide the point section and show the recharge section instead.
                 viewHolder.pointLayout.setVisibility(View.GONE);
                 viewHolder.rechargeLayout.setVisibility(View.VISIBLE);
                 viewHolder.typeView.setText(history.getGetPointWay());
                 viewHolder.rechargeTimeView.setText(history.getCreatedTime());
                 // Non-negative amounts get an explicit plus, so "200" shows as "+200" followed by
                 // the unit string, and "0" shows as "+0".
                 if(Integer.valueOf(history.getPointChanges())>=0){
                     viewHolder.amountView.setText("+"+history.getPointChanges()+context.getResources().getString(R.string.t_r_title));
                 }else {
                     // A negative amount keeps its own minus, so "-50" shows as "-50" followed by
                     // the unit.
                     viewHolder.amountView.setText(history.getPointChanges()+context.getResources().getString(R.string.t_r_title));
                 }
                 break;
         }

        return view;
    }

    static class PointViewHolder{
        private TextView stateView;
        private  TextView contentView;
        private TextView timeView;
        private TextView typeView;
        private TextView rechargeTimeView;
        private TextView amountView;
        private LinearLayout pointLayout;
        private RelativeLayout rechargeLayout;
    }
}
