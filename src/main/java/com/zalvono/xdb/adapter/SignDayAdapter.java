/*
 * Builds the cells of a one-month sign-in calendar grid. The grid is seven week-title cells, then
 * blank cells up to the month's first weekday, then the day numbers from 1 to the month's length,
 * all held as strings. getView colours the titles, gives a day the sign_success background when
 * signedDays holds it, and greys days before today. Days are matched as strings, and days 1 to 9
 * are compared in zero-padded form.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SignDayAdapter extends BaseAdapter {

	private Context context;
	private List<String> signedDays;
	private String[] weekTitles;
	private List<String> days;

	public SignDayAdapter(Context context, List<String> signedDays) {
		this.context = context;
		this.signedDays = signedDays;
		this.days = new ArrayList<String>();
		initDays();
		weekTitles = context.getResources().getStringArray(R.array.week_title);
	}

	/*
	 * 初始化要显示的几号的集合
	 * */
	private void initDays() {
		// 前面需要补空格，达到顺应dayOfWeek的值
		for (int i = 0; i < DateUtil.getFirstDayOfWeek(); i++) {
			days.add("");
		}
		// 获取一个月总的天数并加到集合中
		for (int i = 0; i < DateUtil.getMaxDayOfMonth(); i++) {
			days.add("" + (i + 1));
		}
	}

	@Override
	public int getCount() {
		// The 7 extra cells are the title row. With firstDayOfWeek 3 and a 30-day month, days
		// holds 33 entries and the grid has 40.
		return days.size() + 7;
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 to 6 are titles, so weekTitles needs at least seven entries. Position 7 maps
		// to days index 0.
		return position < 7 ? weekTitles[position] : days.get(position - 7);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_day_item_layout, null);
			holder = new DayViewHolder();
			holder.dayText = (TextView) convertView.findViewById(R.id.sign_day_item);
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder) convertView.getTag();
		}
		// A recycled cell is cleared first. Blank cells between the title row and day 1 match
		// neither branch and stay cleared.
		holder.dayText.setText("");
		holder.dayText.setBackgroundResource(0);
		holder.dayText.setTextColor(context.getResources().getColor(R.color.common_text_black_color));
		if (position < 7) {
			holder.dayText.setText(weekTitles[position]);
			holder.dayText.setTextColor(context.getResources().getColor(R.color.sign_day_color));
		} else if (position >= DateUtil.getFirstDayOfWeek() + 7) {
			if (days.size() > 0) {
				// 标记日期所在的日，为当时的的签到状态
				for (int i = 0; i < signedDays.size(); i++) {
					// This is the index counted from day 1. With firstDayOfWeek 2, position 10
					// gives index 1, day "2", which is matched against "02". From index 9 (day 10)
					// on, the plain string is compared.
					if (position - 7 - DateUtil.getFirstDayOfWeek() < 9) {
						if (signedDays.get(i).equals("0" + days.get(position - 7))) {
							holder.dayText.setBackgroundResource(R.drawable.sign_success);
						}
					} else {
						if (days.get(position - 7).equals(signedDays.get(i))) {
							holder.dayText.setBackgroundResource(R.drawable.sign_success);
						}
					}
				}
			}
			// This branch is reached only for real days, so Integer.valueOf never sees a blank
			// cell.
			if (Integer.valueOf(days.get(position - 7)) < DateUtil.getCurrentDay()) {
				holder.dayText.setTextColor(context.getResources().getColor(R.color.sign_date_color));
			}
			holder.dayText.setText(days.get(position - 7));
		}
		return convertView;
	}

	static class DayViewHolder {
		TextView dayText;
	}
}
