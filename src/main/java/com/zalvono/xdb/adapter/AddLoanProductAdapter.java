/*
 * Shows a list of loan-product key/value fields. Depending on mode and position, each row is
 * either an editable field or a read-only value. getView picks the row kind through
 * getItemViewType. An editable row gets a FocusTouchListener, which records the touched row in
 * selectedPosition, and a ProductValueWatcher. The watcher copies typed text back into the
 * matching AddLoanProduct only while its row is the selected one, then calls the listener.
 * updateData swaps the list and the mode together and redraws, so the position rules below match
 * the new list.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.AddLoanProduct;

import java.util.List;

public class AddLoanProductAdapter extends BaseAdapter {

	private Context context;
	private int mode;
	
	List<AddLoanProduct> products;
	
	/**
	 * Told after text from the selected field has been stored in its product, so the caller can
	 * react to the edited data.
	 */
	OnProductChangeListener listener;
	
	/**
	 * Position of the editable row last released by a touch, set by FocusTouchListener. It starts
	 * at 0, so row 0 counts as selected before any touch.
	 */
	int selectedPosition;
	
	public AddLoanProductAdapter(Context context,List<AddLoanProduct> products,int mode,OnProductChangeListener listener) {
		this.context = context;
		this.products = products;
		this.mode = mode;
		this.listener = listener;
	}
	
	public void updateData(List<AddLoanProduct> products,int mode){
		this.products = products;
		this.mode = mode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 0 (editable) only for fixed positions per mode: position 0 in mode 0, positions 2, 3
	 * and 4 in mode 1, and positions 2 and 9 in mode 2. Every other position, and every other
	 * mode, returns 1; for example, mode 1 at position 5 gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		
		switch (mode) {
		case 0:
			
			if(position == 0) return 0;
			
			break;

		case 1:
			
			if(position == 2 || position == 3 || position == 4) return 0;

			break;

		case 2:

			if(position == 2 || position == 9) return 0;
			
			break;

		default:
			break;
		}
		
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		ProductViewHolder edHolder = null;
		ValueViewHolder tvHolder = null;
		
		AddLoanProduct product = products.get(position);
		
		// Editable rows inflate a new view on each call rather than reusing convertView. Each bind
		// therefore creates a fresh EditText that carries only the watcher and touch listener
		// added below.
		if(viewType == 0){
			
			//输入类型
			convertView = LayoutInflater.from(context).inflate(R.layout.add_loan_product_item_ed_layout, null);
			
			edHolder = new ProductViewHolder();
			edHolder.keyView = (TextView) convertView.findViewById(R.id.add_loan_product_ed_key);
			edHolder.valueEdit = (EditText) convertView.findViewById(R.id.add_loan_product_ed_value);
			edHolder.hintView = (TextView) convertView.findViewById(R.id.add_loan_left_hint);

			convertView.setTag(edHolder);
			
			edHolder = (ProductViewHolder) convertView.getTag();
			
			edHolder.keyView.setText(product.getKey());
			
			// In modes 1 and 2 the field accepts digits only and the hint is chosen by position.
			// Mode 0 keeps the input type and hint from the layout.
			if(mode == 1){
				edHolder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				if (position == 2 || position == 3) {
					edHolder.hintView.setText(R.string.input_amount_w_txt);
				} else if(position == 4){
					edHolder.hintView.setText(R.string.input_month_txt);
				}
				
			} else if(mode == 2) {
				edHolder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

				if (position == 2) {
					edHolder.hintView.setText(R.string.input_amount_y_txt);
				} else if (position == 9) {
					edHolder.hintView.setText(R.string.input_month_txt);
				}

			}

			// Only a non-empty stored value is written into the field, in the filled-in color.
			// Otherwise the freshly inflated field stays as the layout defines it.
			if(product.getValue() != null && !product.getValue().isEmpty()){
				edHolder.valueEdit.setText(product.getValue());
				edHolder.valueEdit.setTextColor(context.getResources().getColor(R.color.integral_bg_color));
			} 
			
			edHolder.valueEdit.setOnTouchListener(new FocusTouchListener(this, position));
			
			// The row matching selectedPosition takes focus again when the list is rebuilt, so
			// typing continues in the field the user last touched.
			if(selectedPosition == position){
				edHolder.valueEdit.requestFocus();
			} else {
				edHolder.valueEdit.clearFocus();
			}
			
			// ProductValueWatcher reads this tag to find which product the field edits. The tag is
			// set before the watcher is attached.
			edHolder.valueEdit.setTag(position);
			edHolder.valueEdit.addTextChangedListener(new ProductValueWatcher(this, edHolder));
			
		} else {//选择类型
			
			// Choice rows reuse convertView. With two view types, ListView hands back only a view
			// of this same type, so its tag holds a ValueViewHolder.
			if(convertView == null){
				
				convertView = LayoutInflater.from(context).inflate(R.layout.add_loan_product_item_layout, null);
				
				tvHolder = new ValueViewHolder();
				tvHolder.keyView = (TextView) convertView.findViewById(R.id.add_loan_product_key);
				tvHolder.valueView = (TextView) convertView.findViewById(R.id.add_loan_product_value);

				convertView.setTag(tvHolder);
				
			}

			tvHolder = (ValueViewHolder) convertView.getTag();
			
			tvHolder.keyView.setText(product.getKey());
			
			if(product.getValue() != null && !product.getValue().isEmpty()){
				
				// In mode 0, position 6 shows only the text after the first "|": "a|b" shows "b".
				// With no "|", indexOf gives -1 and the whole value is shown.
				if(mode == 0){

					if(position == 6){
						
						String v = product.getValue();
						tvHolder.valueView.setText(v.substring(v.indexOf("|") + 1));
						
					} else {
						tvHolder.valueView.setText(product.getValue());
					}
					
				}else{
					tvHolder.valueView.setText(product.getValue());
				}
				
				tvHolder.valueView.setTextColor(context.getResources().getColor(R.color.integral_bg_color));
				
			} else {
				// A null or empty value shows the not_data text in the hint color.
				tvHolder.valueView.setText(R.string.not_data);
				tvHolder.valueView.setTextColor(context.getResources().getColor(R.color.auth_input_hint_color));
			}
			
		}
		
		return convertView;
	}
	
	static class ProductViewHolder{
		TextView keyView,hintView;
		EditText valueEdit;
	}
	
	static class ValueViewHolder{
		TextView keyView,valueView;
	}
	
	/**
	 * Forwards only afterTextChanged, together with the holder captured at creation, to
	 * onValueChanged. ProductValueWatcher supplies that method.
	 */
	abstract class ProductTextWatcher implements TextWatcher{
		
		private ProductViewHolder holder;
		
		public ProductTextWatcher(ProductViewHolder holder){
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			onValueChanged(s, holder);
		}
		
		public abstract void onValueChanged(Editable s,ProductViewHolder holder);
		
	}
	
	public interface OnProductChangeListener{
		void onDataChanged();
	}

}
