/*
 * Tests the city picker. Row 0 of the list hosts a grid of hot cities, and the following rows are
 * cities grouped under letter headers. A side bar of letters scrolls the list, and a filter box
 * narrows it by name or pinyin. Picking a city finishes with RESULT_OK and the city's name and id
 * as extras; when saving is on, the pick also becomes the logged-in user's service zone. open sets
 * the activity and list fields that the helpers and assertions read.
 */
package com.zalvono.xdb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.widget.activity.CitySortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class CitySortActivityTest extends AppTestBase {

    private CitySortActivity activity;
    private ListView list;

    private void open(boolean saveCity) {
        Intent intent = new Intent(AppContext.getAppContext(), CitySortActivity.class);
        // The extra is only put when saving is off; with saving on, the activity gets no
        // isSaveCity extra at all.
        if (!saveCity) {
            intent.putExtra("isSaveCity", false);
        }
        activity = Robolectric.buildActivity(CitySortActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.country_lvcountry);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks the result set before finishing: RESULT_OK with the picked name and id under the city
     * and cityId extras.
     */
    private void assertPicked(String city, String cityId) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(city, shadowOf(activity).getResultIntent().getStringExtra("city"));
        assertEquals(cityId, shadowOf(activity).getResultIntent().getStringExtra("cityId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsHotCitiesAndTheLetteredListAndReturnsAPickedHotCity() {
        open(false);
        // Adapter position 0 is the hot-city row, so its grid is reached through the view built
        // for that position.
        GridView hot = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_sort_gv);
        assertEquals(6, hot.getAdapter().getCount());
        assertEquals("北京", text(hot.getAdapter().getView(0, null, hot), R.id.city_txt));
        // 51 positions: the hot-city row plus 50 lettered cities.
        assertEquals(51, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("B", text(first, R.id.catalog));
        assertEquals("北京", text(first, R.id.title));
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.catalog).getVisibility());

        // The hot-city row itself is no city.
        list.performItemClick(null, 0, 0);
        assertFalse(activity.isFinishing());
        // A pick from the grid rather than the list returns the grid's second city with its id.
        hot.performItemClick(null, 1, 1);
        assertPicked("上海", "1002");
    }

    @Test
    public void sideBarLetterJumpsToItsFirstCity() {
        open(false);
        // Idling lets layout run, so the side bar has a real height to aim at.
        idle();
        View sideBar = activity.findViewById(R.id.sidrbar);
        // Aims at the middle of band 3 when the bar's height is split into 28 equal bands. With a
        // height of 560 that is y = 70, inside band 3's span of 60 to 80, the band expected to be
        // letter C.
        float y = sideBar.getHeight() * 3.5f / 28;
        long t = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // While the finger is down, the touched letter shows in the overlay text view.
        assertEquals("C", ((TextView) activity.findViewById(R.id.dialog)).getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
        // After release the list is scrolled so its first visible child is the first C city,
        // carrying the C header.
        assertEquals("成都", text(list.getChildAt(0), R.id.title));
        assertEquals("C", text(list.getChildAt(0), R.id.catalog));
    }

    @Test
    public void searchByNameOrPinyinAndPickAFoundCity() {
        open(false);
        EditText filter = (EditText) activity.findViewById(R.id.filter_edit);
        filter.setText("hang");
        // Pinyin input matches one city; a single character matches ten, and the header of the
        // tenth match is still shown.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("杭州", text(list.getAdapter().getView(0, null, list), R.id.title));
        filter.setText("州");
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getAdapter().getView(9, null, list).findViewById(R.id.catalog).getVisibility());
        filter.setText("");
        // Clearing the filter restores all 51 positions, hot-city row included.
        assertEquals(51, list.getAdapter().getCount());
        filter.setText("州");

        // In a filtered list position 0 is already a city, unlike the full list where it is the
        // hot-city row.
        list.performItemClick(null, 0, 0);
        assertPicked("常州", "1046");
    }

    @Test
    public void pickingSavesTheServiceCityWhenAsked() {
        loginNewUser();
        open(true);
        // Position 1 is the first lettered city. The wait covers the save, after which the user's
        // service zone id must be 1001 and the latest dialog no longer showing.
        list.performItemClick(null, 1, 1);
        idleUntil("saved", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1001, UserVerifyInfoManager.getInstance().getUserVerifyInfo().getService_zone_id());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
