/*
 * Shows message rows with a created time, the content and an optional type label, reusing
 * convertView through MessageViewHolder. The label's background is blue_color when the role name
 * equals the service_object_work string, and grab_order_amount otherwise.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageInfo.Message> messages;
	
	public MessageAdapter(Context context,List<MessageInfo.Message> messages){
		this.context = context;
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageViewHolder holder = null;
		MessageInfo.Message message = messages.get(position);
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
			
			holder = new MessageViewHolder();
			holder.typeView = (TextView) convertView.findViewById(R.id.message_type);//类型
			holder.timeView = (TextView) convertView.findViewById(R.id.message_item_time);//时间
			holder.contentView = (TextView) convertView.findViewById(R.id.message_item_content);//内容
			
			convertView.setTag(holder);
		}
		
		// Every branch below sets the label's visibility, so a reused row never keeps the label
		// from an earlier message.
		holder = (MessageViewHolder) convertView.getTag();
		
		// Only an "order" message with a role name shows the label; a null type or role hides it.
		if (message.getType() != null) {
			if (message.getType().equals("order")) {
				holder.typeView.setVisibility(View.VISIBLE);
				if (message.getRoleName() != null) {
					holder.typeView.setText(message.getRoleName());
					// The role name is compared with the service_object_work resource text for the
					// current locale.
					if (message.getRoleName().equals(context.getResources().getString(R.string.service_object_work))) {
						holder.typeView.setBackgroundResource(R.color.blue_color);
					} else {
						holder.typeView.setBackgroundResource(R.color.grab_order_amount);
					}
				} else {
					holder.typeView.setVisibility(View.GONE);
				}
			} else {
				holder.typeView.setVisibility(View.GONE);
			}
		} else {
			holder.typeView.setVisibility(View.GONE);
		}
		holder.timeView.setText(message.getCreatedTime());
		holder.contentView.setText(message.getContent());
 
		return convertView;
	}
	
	static class MessageViewHolder{
		TextView typeView,timeView,contentView;
	}

}
