/*
 * Shows message events as rows of start time, name and logo. Each row is inflated once, its views
 * are cached in a holder in the tag, and all three views are rebound on every getView call. The
 * logo is fetched asynchronously through the shared ImageLoader singleton, using display options
 * from ImageOptionsFactory.
 */
package com.zalvono.xdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.GetMessagePageResult;
import com.zalvono.xdb.util.ImageOptionsFactory;

import java.util.List;

public class NotifyListAdapter extends BaseAdapter {


    private Context context;
    private List<GetMessagePageResult.EventList> events;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

    public NotifyListAdapter(Context context,List<GetMessagePageResult.EventList> events){
        this.context=context;
        this.events=events;

        //初始化图片加载器
        imageLoader = ImageLoader.getInstance();
        // Built once here and reused for every row's image load.
        this.displayOptions = ImageOptionsFactory.getDisplayOptions(true);
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; it is held as given, so changes to it show on the
        // next redraw.
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply the row positions.
        return i;
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup) {
          if(view==null){
              NotifyViewHolder viewHolder=new NotifyViewHolder();
              view= LayoutInflater.from(context).inflate(R.layout.notify_item_layout,null);
              viewHolder.timeView=(TextView)view.findViewById(R.id.notify_time);
              viewHolder.titleView=(TextView)view.findViewById(R.id.notify_title);
              viewHolder.imageView=(ImageView)view.findViewById(R.id.notify_iv);
              view.setTag(viewHolder);
          }
        // Runs for new and reused rows alike, overwriting the time, title and image each time.
        NotifyViewHolder viewHolder=(NotifyViewHolder)view.getTag();
        viewHolder.timeView.setText(events.get(i).getStartTime());
        viewHolder.titleView.setText(events.get(i).getName());
        //异步加载图片
        imageLoader.displayImage(events.get(i).getLogo(),viewHolder.imageView,displayOptions);
        return view;
    }

    static  class  NotifyViewHolder{
        private  TextView timeView;
        private TextView titleView;
        private ImageView  imageView;
    }
}
