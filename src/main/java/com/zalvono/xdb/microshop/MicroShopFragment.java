/*
 * Fragment that lists the user's products from the server and deletes them. A list reply replaces
 * the contents of products, and a delete reply removes one row by its remembered position. Both
 * then refresh the adapter and the empty view; the adapter calls back onEdit and onDelete.
 */
package com.zalvono.xdb.microshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.MicroProductAdapter;
import com.zalvono.xdb.base.BaseFragment;
import com.zalvono.xdb.bean.CommonResult;
import com.zalvono.xdb.bean.MicroProduct;
import com.zalvono.xdb.bean.MicroProductResult;
import com.zalvono.xdb.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微店管理：我的产品列表（编辑、删除），添加产品，店主信息。每次显示时重新加载列表。
 */
public class MicroShopFragment extends BaseFragment implements View.OnClickListener, MicroProductAdapter.ProductActionListener {

	private View rootView;
	private View noDataView;
	/**
	 * Shared with the adapter and changed in place, never replaced, so notifyDataSetChanged is
	 * enough.
	 */
	private List<MicroProduct> products = new ArrayList<MicroProduct>();
	private MicroProductAdapter adapter;
	/**
	 * Row being deleted, kept until the reply; a second delete before the first reply overwrites
	 * it.
	 */
	private int deletePosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.micro_shop_layout, null);
		noDataView = rootView.findViewById(R.id.micro_shop_no_data);
		adapter = new MicroProductAdapter(getActivity(), products, this);
		((ListView) rootView.findViewById(R.id.micro_shop_lv)).setAdapter(adapter);
		rootView.findViewById(R.id.micro_shop_add).setOnClickListener(this);
		rootView.findViewById(R.id.micro_shop_owner).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips loading here; onHiddenChanged loads when it is shown.
		if (!isHidden()) {
			loadProducts();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadProducts();
		}
	}

	private void loadProducts() {
		request(0, "product/getProductList.do", new HashMap<String, String>(), MicroProductResult.class, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.micro_shop_add:
				navigateTo(AddloanProductActivty.class);
				break;
			case R.id.micro_shop_owner:
				navigateTo(ShopOwnerInfoActivity.class);
				break;
		}
	}

	@Override
	public void onEdit(String productId) {
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		navigateTo(AddloanProductActivty.class, bundle);
	}

	@Override
	public void onDelete(String productId, int position) {
		deletePosition = position;
		Map<String, String> params = new HashMap<String, String>();
		params.put("product_id", productId);
		// Code 1: the row is removed only after the server reports success.
		request(1, "product/deleteProduct.do", params, CommonResult.class, true);
	}

	@Override
	protected void onDataReceived(int code, Object data) {
		CommonResult result = (CommonResult) data;
		// On any code other than "0", the desc is shown and the list, adapter and empty view are
		// left untouched.
		if (!"0".equals(result.getCode())) {
			ToastUtil.showToast(result.getDesc());
			return;
		}
		switch (code) {
			case 0:
				// Cleared first, so null data shows the empty view rather than stale products.
				products.clear();
				if (((MicroProductResult) result).getData() != null) {
					products.addAll(((MicroProductResult) result).getData());
				}
				break;
			case 1:
				// Removes by index, so the list must not change between the tap and the reply.
				products.remove(deletePosition);
				ToastUtil.showToast(R.string.del_product_success);
				break;
		}
		adapter.notifyDataSetChanged();
		noDataView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onRequestError(int code, Object data) {
	}
}
