/*
 * Shows a sorted city list, optionally headed by one row that holds a grid of hot cities. While
 * showHeader is set, list position 0 is the header and every later position maps to the sortModels
 * index one lower; getCount, getView and getSectionForPosition all apply this shift. A city row
 * shows its letter heading only when it is the first city in sortModels with that first letter.
 * Taps in the hot-city grid go to OnCityClickListener with the grid position, which is an index
 * into filteredModels.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.CitySortModel;

import java.util.List;

public class CitySortAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SectionIndexer {

	private Context context;
	private List<CitySortModel> sortModels = null;
	//热门城市
	private List<CitySortModel> filteredModels = null;
	
	OnCityClickListener listener;
	
	/**
	 * Starts true, so a new adapter shows the hot-city header until updateData turns it off.
	 */
	boolean showHeader = true;
	
	//0:热门城市,1:城市列表
	final int viewTypeHeader = 0, viewTypeItem = 1;

	public CitySortAdapter(Context context,List<CitySortModel> sortModels, List<CitySortModel> filteredModels,OnCityClickListener listener) {
		this.context = context;
		this.sortModels = sortModels;
		this.filteredModels = filteredModels;
		this.listener = listener;
	}
	
	/**
	 * The caller shows the header only while no search filter is applied.
	 */
	public void updateData(List<CitySortModel> sortModels,boolean showHeader){
		this.sortModels = sortModels;
		this.showHeader = showHeader;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The header adds one row: 20 cities with the header give 21 rows.
		return showHeader ? sortModels.size() + 1 : sortModels.size();
	}

	@Override
	public Object getItem(int position) {
		return sortModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position == 0 && showHeader) return viewTypeHeader;
		return viewTypeItem;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		HotSectionViewHolder viewHolder = null;
		SortViewHolder sortViewHolder = null;
		
		// A row is inflated only when none is passed in. The second switch then binds it, and the
		// header grid receives a new HotCityAdapter on each bind.
		if(convertView == null){
		
			switch (viewType) {
			case viewTypeHeader:
				viewHolder = new HotSectionViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_hot_listview, null);
				viewHolder.gridView = (GridView) convertView.findViewById(R.id.item_sort_gv);
				
				convertView.setTag(viewHolder);
				break;

			case viewTypeItem:
				//城市列表
				sortViewHolder = new SortViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
				sortViewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
				sortViewHolder.catalogView = (TextView)convertView.findViewById(R.id.catalog);
				
				convertView.setTag(sortViewHolder);

				break;

			default:
				break;
			}
			
		}
		
		switch (viewType) {
		case viewTypeHeader:
			viewHolder = (HotSectionViewHolder)convertView.getTag();
			viewHolder.gridView.setAdapter(new HotCityAdapter(context));
			viewHolder.gridView.setOnItemClickListener(this);

			break;

		case viewTypeItem:

			//城市
			sortViewHolder = (SortViewHolder)convertView.getTag();
			
			// With the header shown, list position 3 is city index 2.
			int cityIndex = showHeader ? position - 1 : position;
			
			CitySortModel model = sortModels.get(cityIndex);
			
			// The section value is the character code of this city's first sort letter.
			int section = getSectionForPosition(position);

			// getPositionForSection returns the first sortModels index whose upper-cased first
			// letter matches. For example, if the cities at indexes 4 and 5 both start with 'B',
			// only index 4 shows the heading.
			if(cityIndex == getPositionForSection(section)){
				sortViewHolder.catalogView.setVisibility(View.VISIBLE);
				sortViewHolder.catalogView.setText(model.getSortLetters());
			}else{
				sortViewHolder.catalogView.setVisibility(View.GONE);
			}

			sortViewHolder.titleView.setText(sortModels.get(cityIndex).getZone_name());
			
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Applies the same header shift as getView, then returns the first character of that city's
	 * sort letters. charAt(0) throws if the sort letters are empty.
	 */
	@Override
	public int getSectionForPosition(int position) {

		int cityIndex = showHeader ? position - 1 : position;

		return sortModels.get(cityIndex).getSortLetters().charAt(0);
	}

	/**
	 * Scans sortModels in order for the first entry whose upper-cased first character equals
	 * section. It returns a sortModels index rather than a list position, or -1 when nothing
	 * matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < sortModels.size(); i++) {
			String sortStr = sortModels.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the upper-cased first character after trimming if it is A to Z, and "#" otherwise: "
	 * beijing" gives "B" and "1st" gives "#". An empty or blank string makes substring throw.
	 */
	private String getSortLetter(String sortStr){
		String sortLetter;
		sortStr = sortStr.trim();
		sortLetter = sortStr.substring(0, 1).toUpperCase();
		
		if (sortLetter.matches("[A-Z]")) {
			
		} else {
			sortLetter = "#";
		}
		
		return sortLetter;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	static class HotSectionViewHolder{
		GridView gridView;
	}

	static class SortViewHolder{
		TextView titleView,catalogView;
	}
	
	/**
	 * Only the hot-city grid registers this listener, so position indexes filteredModels.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onCityClick(position);
	}
	
	//热门城市显示
	class HotCityAdapter extends BaseAdapter{
		
		private Context context;
		
		HotCityAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer filteredModels field on each call, so the grid follows whatever
			// hot-city list the outer adapter holds.
			return filteredModels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewHolder viewHolder = null;
			if(convertView == null){
				
				viewHolder = new CityViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.hot_city_gridview_item, null);
				viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.city_txt);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (CityViewHolder) convertView.getTag();
			}
			
			viewHolder.cityNameView.setText(filteredModels.get(position).getZone_name());
			
			return convertView;
		}
		
	}
	
	class CityViewHolder{
		TextView cityNameView;
	}
	
	public interface OnCityClickListener{
		void onCityClick(int position);
	}

}
