/*
 * Binds grab-order rows into grab_order_item_layout through BaseListAdapter. An order with status
 * "available" gets normal colors and background and hides the unavailable mark; any other status
 * greys the row out. The badge checks car security first, then house security, then urgency. The
 * amount string is parsed as an integer and shown in units of 10000.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.sign.holder.CommonViewHolder;
import com.zalvono.xdb.bean.GetGrabListResult;
import com.zalvono.xdb.util.CommonUtils;

import java.util.List;

public class GrabOrderAdapter extends BaseListAdapter<GetGrabListResult.GrabOrder>{

	public GrabOrderAdapter(Context context, List<GetGrabListResult.GrabOrder> items) {
		super(context, items, R.layout.grab_order_item_layout);
	}

	@Override
	protected void bindView(CommonViewHolder holder, int position, GetGrabListResult.GrabOrder item) {
		TextView grab_amount = (TextView) holder.findView(R.id.grab_order_amount);//数量
		TextView grab_time = (TextView) holder.findView(R.id.grab_order_time);//时间
		TextView grab_name = (TextView) holder.findView(R.id.grab_order_name);//姓名
		TextView grab_content = (TextView) holder.findView(R.id.grab_order_content);//简述
		TextView grab_price = (TextView) holder.findView(R.id.grab_order_r);//价格
		TextView grab_state = (TextView) holder.findView(R.id.grab_order_state);//车or房 or 紧急
		LinearLayout grab_price_layout = (LinearLayout) holder.findView(R.id.grab_order_r_ll);//可抢与不可抢背景不同
		ImageView grab_unavailable = (ImageView) holder.findView(R.id.grab_order_unavailable);//不可抢小标志
		TextView grab_amount_unit = (TextView) holder.findView(R.id.grab_order_amount_unit);//金额单位
		
		// getStatus must not be null here, or equals throws.
		if(item.getStatus().equals("available")){//available可抢标志
			grab_unavailable.setVisibility(View.GONE);
			grab_amount.setTextColor(context.getResources().getColor(R.color.grab_order_amount));
			grab_amount_unit.setTextColor(context.getResources().getColor(R.color.grab_order_amount));
			grab_name.setTextColor(context.getResources().getColor(R.color.black_color));
			grab_content.setTextColor(context.getResources().getColor(R.color.black_color));
			grab_price_layout.setBackgroundResource(R.drawable.grab_order_r_bg);
		}else{
			grab_unavailable.setVisibility(View.VISIBLE);
			grab_amount.setTextColor(context.getResources().getColor(R.color.grab_order_time_color));
			grab_amount_unit.setTextColor(context.getResources().getColor(R.color.grab_order_time_color));
			grab_name.setTextColor(context.getResources().getColor(R.color.grab_order_time_color));
			grab_content.setTextColor(context.getResources().getColor(R.color.grab_order_time_color));
			grab_price_layout.setBackgroundResource(R.drawable.grab_order_r_gray);
		}
		
		//车 or 房 or 紧急
		if(item.isHas_car_secure()){
			// Car security wins over house security. With neither, an urgent value other than "0"
			// shows the urgent icon, with the variant chosen by availability; "0" shows a plain
			// white background.
			grab_state.setBackgroundResource(R.drawable.grab_order_car_icon);
		}else if(item.isHas_house_secure()){
			grab_state.setBackgroundResource(R.drawable.grab_order_house_icon);
		}else if(item.getStatus().equals("available")) {
			if (!item.getUrgent().equals("0")) {
				grab_state.setBackgroundResource(R.drawable.grab_urgent_1);
			}else{
				grab_state.setBackgroundColor(context.getResources().getColor(R.color.common_text_white_color));
			}
		}else {
			if (!item.getUrgent().equals("0")) {
				grab_state.setBackgroundResource(R.drawable.grab_urgent_2);
			}else {
				grab_state.setBackgroundColor(context.getResources().getColor(R.color.common_text_white_color));
			}
		}
		
		//金额
		if(Integer.valueOf(item.getAmount()) >= 10000){//金额超过1万元
			// The amount must parse as an int. From 10000 up, exact multiples show the whole
			// count, so "30000" shows "3"; other amounts go through formatMoney, so 15000 becomes
			// formatMoney(1.5).
			if(Integer.valueOf(item.getAmount()) % 10000 == 0){//如果金额超过1万元并且是1万元的整数倍
				grab_amount.setText(Integer.valueOf(item.getAmount()) / 10000 + "");
			}else{
				String amount = CommonUtils.formatMoney(Double.valueOf(item.getAmount()) / 10000);
				grab_amount.setText(amount);
			}
		}else if(Integer.valueOf(item.getAmount()) >= 100 && Integer.valueOf(item.getAmount()) < 10000){//金额超过百元小于万元
			// Amounts from 100 to 9999 are also divided by 10000, so 5000 becomes
			// formatMoney(0.5). Anything under 100, including negative amounts, shows "0".
			grab_amount.setText(CommonUtils.formatMoney(Double.valueOf(item.getAmount()) / 10000));
		}else if(Integer.valueOf(item.getAmount()) < 100){//金额小于百元
			grab_amount.setText("0");
		}
		grab_time.setText(item.getTime());
		grab_name.setText(item.getName());
		grab_content.setText(item.getBrief());
		grab_price.setText(item.getPrice());
	}
	
}
