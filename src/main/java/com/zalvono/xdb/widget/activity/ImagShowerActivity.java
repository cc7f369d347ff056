/*
 * Full-screen viewer that loads the image url from the launch extras into a zoomable view and
 * finishes on a tap or the back key.
 */
package com.zalvono.xdb.widget.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.R;
import com.zalvono.xdb.util.ImageOptionsFactory;
import com.zalvono.xdb.widget.view.ZoomImageView;

public class ImagShowerActivity extends Activity implements OnClickListener {

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private ZoomImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.imageshower);

		imageView = (ZoomImageView) findViewById(R.id.imageshower);

		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptionsFactory.getDisplayOptions(false);

		// Reads the image url from the launch extras; without that key nothing is loaded.
		if (getIntent().getExtras().getString("image") != null) {
			imageLoader.displayImage(getIntent().getExtras().getString("image"), imageView, displayOptions);
		}

        // A type of 0 or an absent type leaves the background alone; 1 sets the front icon and any
        // other value the back icon, drawn behind whatever image loads.
        if (getIntent().getExtras().getInt("type") != 0) {
            if (getIntent().getExtras().getInt("type") == 1) {
                imageView.setBackgroundResource(R.drawable.front_icon);
            } else {
                imageView.setBackgroundResource(R.drawable.back_icon);
            }
        }

        imageView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly, the same as a tap on the image.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
