/*
 * Covers two small screens. The feedback page shows fixed string resources in its title and in the
 * first child of its custom view, and its left title button finishes it. The image viewer loads an
 * image from a URL stored on the test server, shows a placeholder background until it arrives, and
 * closes on a tap.
 */
package com.zalvono.xdb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.widget.activity.ImagShowerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Base64;
import java.util.concurrent.Callable;

public class FeedbackAndImageTest extends AppTestBase {

    /** A 2x2 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

    @Test
    public void feedbackScreenShowsItsTitleAndText() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals(activity.getString(R.string.feedback_title), ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        TextView content = (TextView) ((ViewGroup) activity.getCustomView()).getChildAt(0);
        assertEquals(activity.getString(R.string.feedback_content), content.getText().toString());
        activity.findViewById(R.id.left_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageViewerShowsTheImageAndCloses() {
        // Stores the PNG bytes on the test server and passes the returned URL as the image extra,
        // so the viewer has to fetch it.
        String url = server.storeFile("card.png", "image/png", PNG);
        Intent intent = new Intent(AppContext.getAppContext(), ImagShowerActivity.class).putExtra("image", url).putExtra("type", 1);
        final ImagShowerActivity activity = Robolectric.buildActivity(ImagShowerActivity.class, intent).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.imageshower);
        // Before the image loads, the view's background was created from the front_icon drawable.
        assertEquals(R.drawable.front_icon, shadowOf(image.getBackground()).getCreatedFromResId());
        // The loaded image becomes the view's drawable, so a non-null drawable marks the end of
        // the load.
        idleUntil("image shown", new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        image.performClick();
        assertTrue(activity.isFinishing());
    }
}
