/*
 * Shows a rate table whose row 0 is a header with fixed titles and whose rows 1 to n each show one
 * gift tier from gifts[i-1], as a range and a percentage. All rows share one layout. The header
 * and the tiers differ only in background colour and text, and both are set on every bind because
 * any row may be reused for any position.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.PurchaseChoiceResult;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值费率
 */
public class RechargeAdapter extends BaseAdapter {

    private   List<PurchaseChoiceResult.GiftPercentage> gifts;
    private  Context context;

    public RechargeAdapter(Context context, List<PurchaseChoiceResult.GiftPercentage> gifts){
        this.gifts=gifts;
        this.context=context;
    }

    @Override
    public int getCount() {
        // One extra row is added for the header, so an empty list still shows the header.
        return gifts.size()+1;
    }

    @Override
    public Object getItem(int i) {
        // Valid only from position 1 on; position 0 is the header, and calling this with it would
        // index -1 and throw.
        return gifts.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup) {

        if(view==null){
            RechargeViewHolder viewHolder=new RechargeViewHolder();
            view=LayoutInflater.from(context).inflate(R.layout.recharge_item_layout,null);
            viewHolder.amountView=(TextView)view.findViewById(R.id.recharge_item_tv1);
            viewHolder.conditionView=(TextView)view.findViewById(R.id.recharge_item_tv2);
            viewHolder.itemLayout=(LinearLayout)view.findViewById(R.id.recharge_item_ll);
            view.setTag(viewHolder);
        }
        RechargeViewHolder viewHolder=(RechargeViewHolder)view.getTag();
        if(i==0){
             // The header gets its own background colour and the two fixed title strings.
             viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.my_info_bg_color));
             viewHolder.amountView.setText(R.string.recharge_amount_title);
             viewHolder.conditionView.setText(R.string.recharge_condition_title);
        }else {
            viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.common_text_white_color));
            // leftRange is parsed as an int. From 10000 up, the row shows leftRange with an
            // open-ended suffix; below that it shows a range, so "5000" with rightRange "9999"
            // gives "5000-9999".
            if(Integer.valueOf(gifts.get(i-1).getLeftRange())>=10000){
                viewHolder.amountView.setText(gifts.get(i-1).getLeftRange()+"以上");
            }else {
                viewHolder.amountView.setText(gifts.get(i-1).getLeftRange()+"-"+gifts.get(i-1).getRightRange());
            }

            // The percentage is a fraction string: "0.05" shows as "5%". The decimal is moved two
            // places exactly and then truncated, so "0.29" shows as "29%" and "0.055" as "5%".
            viewHolder.conditionView.setText(new BigDecimal(gifts.get(i-1).getPercentage()).movePointRight(2).intValue()+"%");
        }

        return view;
    }

   static class RechargeViewHolder{
        LinearLayout itemLayout;
        TextView amountView;
        TextView conditionView;
    }
}
