/*
 * Opens the shop owner screen from the shop tab and checks the fields shown for a user whose name,
 * brief and service zone were put on the stored user. It then changes each field through the
 * activity that field starts, answering that activity by hand with receiveResult. Started intents
 * are taken from the shadow one at a time, so each click's intent is consumed before the next
 * click is checked.
 */
package com.zalvono.xdb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.microshop.ShopOwnerInfoActivity;
import com.zalvono.xdb.my.InputEditInfoActivity;
import com.zalvono.xdb.widget.activity.CitySortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** Job 4: the shop owner screen shows the owner and changes head photo, name, introduction, city. */
public class ShopOwnerTest extends ShopTestBase {

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
	 * absent.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shopOwnerInfoShowsAndChanges() throws Exception {
		user = loginNewUser();
		user.put("name", "张三");
		user.put("brief", "十年经验");
		user.put("service_zone_id", 1001);
		MainActivity main = openShopTab(true);
		main.findViewById(R.id.micro_shop_owner).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopOwnerInfoActivity.class.getName(), open.getComponent().getClassName());
		ShopOwnerInfoActivity a = Robolectric.buildActivity(ShopOwnerInfoActivity.class, open).setup().get();
		// The fields fill only after a load, so the test waits for the name before reading the
		// others.
		idleUntil("the owner", () -> "张三".equals(text(a, R.id.shop_owner_name)));
		assertEquals("十年经验", text(a, R.id.shop_owner_sign));
		assertEquals("北京", text(a, R.id.shop_owner_address));

		// Name: the editor saves it on the server, and the screen shows it on return.
		a.findViewById(R.id.shop_owner_name_ll).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("type", 0));
		InputEditInfoActivity editor = Robolectric.buildActivity(InputEditInfoActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.input_ed)).setText("李四");
		editor.findViewById(R.id.right_view).performClick();
		// The test waits for the editor to close and then reads the stored user, which shows the
		// save reached the server before the editor finished.
		idleUntil("the name saved", () -> editor.isFinishing());
		assertEquals("李四", user.get("name"));
		// The result carries no data, so the new name on screen cannot come from the result
		// intent.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("李四", text(a, R.id.shop_owner_name));

		// Introduction: the multi-line editor for the brief.
		a.findViewById(R.id.shop_owner_introduce_ll).performClick();
		Intent brief = shadowOf(a).getNextStartedActivity();
		assertEquals(3, brief.getIntExtra("type", 0));
		assertTrue(brief.getBooleanExtra("isMax", false));
		shadowOf(a).receiveResult(brief, Activity.RESULT_CANCELED, null);

		// City: the city list, which saves the pick itself.
		a.findViewById(R.id.shop_owner_address_ll).performClick();
		// Only the launch is checked; consuming this intent keeps it from being read as the camera
		// intent below.
		assertEquals(CitySortActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Head photo: shoot, crop, then it is uploaded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.shop_owner_ll).performClick();
		clickText("拍照");
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 4x4 PNG to the file that the camera intent names in EXTRA_OUTPUT, as
		// the camera's picture, before answering RESULT_OK.
		FileOutputStream png = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is answered with an empty Intent rather than null; the upload then sets
		// headImage on the stored user.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idleUntil("the head photo uploaded", () -> user.get("headImage") != null);
		assertNotNull(user.get("headImage"));
		idleUntil("the answer", () -> "已上传".equals(lastToast()));
	}
}
