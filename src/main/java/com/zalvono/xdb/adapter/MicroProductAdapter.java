/*
 * Lists shop products with their name, time, brief, condition and description, inflating each row
 * once and reusing it through a holder kept in its tag. Tapping a row's edit view starts a chain:
 * ProductEditClickListener shows a dialog of menuItems, ProductMenuListener handles the choice,
 * and DeleteConfirmListener runs after a delete is confirmed. Both edit and delete finally reach
 * the ProductActionListener given to the constructor. The context, menuItems and listener fields
 * are package-visible so that chain can read them.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.MicroProduct;

import java.util.List;

/**
 * 微店产品
 */
public class MicroProductAdapter extends BaseAdapter{
    Context context;
    private List<MicroProduct> products;
    int[] menuItems;
    ProductActionListener listener;

    /**
     * Callbacks for the two menu actions; onDelete also receives the row position the product was
     * bound at.
     */
    public interface ProductActionListener{
       void  onEdit(String productId);
       void onDelete(String productId,int position);
    }

    public MicroProductAdapter(Context context,List<MicroProduct> products,ProductActionListener listener){
        this.context=context;
        this.products=products;
        // ProductMenuListener handles item id 1 as edit and item id 2 as delete.
        this.menuItems=new int[]{R.string.mian_edit_right_txt_title,R.string.mian_del_txt_title};
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup) {

        final  MicroProduct product=products.get(i);
         if(view==null){
             view= LayoutInflater.from(context).inflate(R.layout.micro_shop_item_layout,null);
             ProductViewHolder viewHolder=new ProductViewHolder();
             viewHolder.nameView=(TextView)view.findViewById(R.id.micro_shop_item_name);
             viewHolder.timeView=(TextView)view.findViewById(R.id.micro_shop_item_time);
             viewHolder.infoView=(TextView)view.findViewById(R.id.micro_shop_product_info);
             viewHolder.applyView=(TextView)view.findViewById(R.id.micro_shop_apply);
             viewHolder.editView=(TextView)view.findViewById(R.id.mirco_shop_item_ed);
             viewHolder.describeView=(TextView)view.findViewById(R.id.micro_product_describe);
             view.setTag(viewHolder);
         }
         // The holder is read after the null check, so new and reused rows go through the same
         // binding path.
         ProductViewHolder viewHolder=(ProductViewHolder)view.getTag();
        viewHolder.nameView.setText(product.getName());
        viewHolder.timeView.setText(product.getTime());
        viewHolder.infoView.setText(product.getBreif());
        viewHolder.applyView.setText(product.getCondition());
        // Only null falls back to the placeholder string; an empty description is shown as empty.
        if(product.getDescription()==null){
            viewHolder.describeView.setText(R.string.not_txt);
        }else {
            viewHolder.describeView.setText(product.getDescription());
        }
         //编辑
         viewHolder.editView.setOnClickListener(new ProductEditClickListener(this,product,i));

        return view;
    }

    static  class  ProductViewHolder{
        TextView nameView;
        TextView timeView;
        TextView infoView;
        TextView applyView;
        TextView editView;
        TextView describeView;

    }
}
