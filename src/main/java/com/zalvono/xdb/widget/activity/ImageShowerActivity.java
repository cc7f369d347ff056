/*
 * Image viewer that loads the url from the launch extras asynchronously through ImageLoadListener
 * and wraps the view in a PhotoViewAttacher for zoom, with taps handled by ImageTapListener.
 */
package com.zalvono.xdb.widget.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.LogUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowerActivity extends Activity{

	protected final String tag = getClass().getSimpleName();

	private ImageLoader imageLoader;
	private String imageUrl;

	ImageView imageView;
	PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);

		imageView = (ImageView) findViewById(R.id.imageshower);

		imageLoader = ImageLoader.getInstance();

		imageUrl = getIntent().getExtras().getString("image");
		if (imageUrl != null) {
			LogUtil.logInfo(tag, "imageUrl:  "+imageUrl);
			imageLoader.loadImage(imageUrl, new ImageLoadListener(this));
		}

		// Here type sets the view's image, not its background: 1 gives the front icon and any
		// other nonzero value the back icon.
		if (getIntent().getExtras().getInt("type") != 0) {
			if(getIntent().getExtras().getInt("type") == 1){
				imageView.setImageResource(R.drawable.front_icon);
			}else{
				imageView.setImageResource(R.drawable.back_icon);
			}
		}

		// The attacher is created last, after the initial image is in place.
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setOnViewTapListener(new ImageTapListener(this));
	}
}
