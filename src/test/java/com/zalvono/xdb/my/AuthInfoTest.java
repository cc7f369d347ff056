/*
 * Drives the verification-details screen and the editor, list, address, ID-image and image-viewer
 * screens it opens, against the test server's user record. Each test logs in a new user, writes
 * the fields it needs straight into that record, opens the screen and waits for its load, then
 * taps through the child screens. A child screen is built from the intent the parent queued and
 * run until it finishes. Its result is then fed back with returnTo, so that queued intent must
 * still be waiting when returnTo runs. Camera, gallery and crop requests are answered by hand
 * through the shadow's started-for-result queue, in the order the screen starts them.
 */
package com.zalvono.xdb.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.UserVerifyInfo;
import com.zalvono.xdb.bean.manager.UserVerifyInfoManager;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.widget.activity.CitySortActivity;
import com.zalvono.xdb.widget.activity.ImageShowerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Verification details: load, edit each kind of field, photos, submit for review, image viewer. */
public class AuthInfoTest extends MyTestBase {

	/**
	 * The manager is reset to an empty record first, so the wait below holds only once the
	 * screen's own load has filled in the verify field, not because of data left by an earlier
	 * test.
	 */
	private AuthInfoActivity open() {
		UserVerifyInfoManager.getInstance().setUserVerifyInfo(new UserVerifyInfo());
		final AuthInfoActivity a = start(AuthInfoActivity.class, null);
		waitFor("detail", () -> UserVerifyInfoManager.getInstance().getUserVerifyInfo().getVerify() != null);
		return a;
	}

	/** Hands the screen's result back to the one that started it, as the system would. */
	private static void returnTo(Activity parent, Activity child) {
		// This takes the queued intent off the parent's list, which the tests only peeked at. It
		// must therefore run once per child, in the order the children were started.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void textFieldsLoadAndEditThroughTheEditor() {
		Store.User u = loginNewUser();
		u.put("name", "王经理");
		u.put("email", "w@example.com");
		AuthInfoActivity a = open();
		assertEquals("王经理", text(a, R.id.auth_name));
		assertEquals("w@example.com", text(a, R.id.auth_email));
		assertEquals("未认证", text(a, R.id.auth_state));

		a.findViewById(R.id.auth_name_ll).performClick();
		// Peeking leaves the intent queued so returnTo can take it off later.
		Intent intent = shadowOf(a).peekNextStartedActivityForResult().intent;
		final InputEditInfoActivity edit = start(InputEditInfoActivity.class, intent);
		EditText field = (EditText) edit.findViewById(R.id.input_ed);
		assertEquals("王经理", field.getText().toString());
		// Clearing the field turns the save button off, and any text turns it back on.
		field.setText("");
		assertFalse(edit.findViewById(R.id.right_view).isClickable());
		field.setText("李四");
		assertTrue(edit.findViewById(R.id.right_view).isClickable());
		edit.findViewById(R.id.right_view).performClick();
		// The record already holds the new name while the editor is finishing, before returnTo;
		// after it the main screen shows the value it got back.
		waitFor("saved", () -> edit.isFinishing());
		assertEquals("李四", u.get("name"));
		returnTo(a, edit);
		assertEquals("李四", text(a, R.id.auth_name));
	}

	@Test
	public void workYearsAndServiceCityArePickedFromLists() {
		Store.User u = loginNewUser();
		AuthInfoActivity a = open();
		a.findViewById(R.id.auth_time_ll).performClick();
		final ListSelectActivity list = start(ListSelectActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		ListView lv = (ListView) list.findViewById(R.id.list_select_lv);
		// Position 1 is the list's second entry, which is saved as the work-years value checked
		// below.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		waitFor("work years", () -> list.isFinishing());
		assertEquals("1-3年", u.get("work_age"));
		returnTo(a, list);
		assertEquals("1-3年", text(a, R.id.auth_time));

		a.findViewById(R.id.auth_address_ll).performClick();
		final CitySortActivity city = start(CitySortActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		cities.performItemClick(null, 1, 1);
		waitFor("city", () -> city.isFinishing());
		// Any picked city sets a service zone id above 1000 and replaces the not-filled label on
		// the main screen.
		assertTrue(u.getInt("service_zone_id") > 1000);
		returnTo(a, city);
		assertFalse(text(a, R.id.auth_address).equals("未填写"));
	}

	@Test
	public void checkableListOpenedWithoutEarlierChoicesSaves() {
		// Started directly with only the checkbox flag and an array resource, with no earlier
		// choices passed in; checking list_chechBox and saving must still finish with a result.
		Intent intent = new Intent().putExtra("isChechBox", true).putExtra("resId", R.array.no_loan_type);
		ListSelectActivity list = start(ListSelectActivity.class, intent);
		((CheckBox) list.findViewById(R.id.list_chechBox)).setChecked(true);
		list.findViewById(R.id.right_view).performClick();
		assertTrue(list.isFinishing());
		// With list_chechBox checked, the result list is exactly [-1].
		assertEquals("[-1]", shadowOf(list).getResultIntent().getStringArrayListExtra("arrayList").toString());
	}

	@Test
	public void workAddressNeedsAreaAndDetail() {
		Store.User u = loginNewUser();
		final WorkAddressActivity w = start(WorkAddressActivity.class, null);
		View save = w.findViewById(R.id.right_view);
		// Save starts off while both area and detail are empty.
		assertFalse(save.isClickable());
		// The areas load in the background, so each round taps the area row again until the picker
		// dialog is showing.
		waitFor("areas", () -> {
			w.findViewById(R.id.work_address_area_ll).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		// Confirming without scrolling keeps the picker's first choices, which give the area text
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.city_okBtn).performClick();
		assertEquals("北京市北京市朝阳区", text(w, R.id.work_address_area));
		EditText detail = (EditText) w.findViewById(R.id.work_address_detail);
		detail.setText("建国路1号");
		// Save needs a non-empty detail as well as the area, and clearing the detail turns save
		// off again.
		assertTrue(save.isClickable());
		detail.setText("");
		assertFalse(save.isClickable());
		detail.setText("建国路2号");
		save.performClick();
		waitFor("saved", () -> w.isFinishing());
		// Area and detail are stored together in one value, split by a bar.
		assertEquals("北京市北京市朝阳区|建国路2号", u.get("work_address"));
	}

	/** Answers the camera with a picture in the file it asked for, then the crop. */
	private static void shoot(Activity a) throws Exception {
		// The capture intent carries the file to fill, and the picture is written there before the
		// result comes back, because the camera answers with no data.
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), png());
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// The crop the screen starts next is answered with an empty OK intent and no file of its
		// own.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void photosAreTakenAndUploaded() throws Exception {
		final Store.User u = loginNewUser();
		AuthInfoActivity a = open();
		a.findViewById(R.id.auth_icon_post).performClick();
		// The label tapped in the dialog decides between a capture intent and a gallery pick.
		tapInDialog("拍照");
		shoot(a);
		waitFor("head image", () -> u.get("headImage") != null);
		// The stored value is a URL on the test server, and its bytes must equal a fresh png(), so
		// the upload sent the picture unchanged.
		try (InputStream in = new URL(u.get("headImage")).openStream()) {
			assertArrayEquals(png(), in.readAllBytes());
		}
		a.findViewById(R.id.auth_work_icon_ll).performClick();
		tapInDialog("从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picked = new File(a.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png());
		// The gallery answers with the picked file's URI as the result data.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop writes its own file and leaves the picked photo in the gallery as it was.
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(Uri.fromFile(picked), cropped);
		Files.write(new File(cropped.getPath()).toPath(), png());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor("work proof", () -> u.get("work_verification") != null);

		a.findViewById(R.id.auth_id_number_ll).performClick();
		// ID pictures go through their own screen, which holds both sides until its save is
		// tapped.
		final IdImageActivity id = start(IdImageActivity.class, shadowOf(a).peekNextStartedActivityForResult().intent);
		id.findViewById(R.id.id_image_front).performClick();
		tapInDialog("拍照");
		shoot(id);
		id.findViewById(R.id.id_image_back).performClick();
		tapInDialog("拍照");
		shoot(id);
		// Taking both pictures puts nothing into the record yet.
		assertNull(u.get("idCardFront"));
		id.findViewById(R.id.right_view).performClick();
		waitFor("id card", () -> id.isFinishing());
		assertNotNull(u.get("idCardFront"));
		assertNotNull(u.get("idCardBack"));
		returnTo(a, id);
		// The parent reloads after the ID screen returns, and the row then shows the uploaded
		// label.
		waitFor("reload", () -> text(a, R.id.auth_id_number).equals("已上传"));
	}

	@Test
	public void submittingAfterAPhotoUploadDoesNotSendThePhotoAgain() throws Exception {
		final Store.User u = loginNewUser();
		// Every field the submit needs gets a non-empty value, here its own name, so the screen
		// counts it as filled.
		for (String f : new String[] {"name", "brief", "email", "channel_name", "channel_type", "fix_phone", "work_age",
				"headImage", "work_verification", "idCardFront", "idCardBack"}) {
			u.put(f, f);
		}
		u.put("service_zone_id", 1001);
		AuthInfoActivity a = open();
		a.findViewById(R.id.auth_icon_post).performClick();
		tapInDialog("拍照");
		shoot(a);
		// Waits until the upload has replaced the name-valued headImage with the new URL.
		waitFor("head image", () -> !"headImage".equals(u.get("headImage")));
		String uploaded = u.get("headImage");
		a.findViewById(R.id.auth_submit).performClick();
		tapInDialog("确定");
		waitFor("review", () -> u.getInt("verified") == -1);
		// The URL from the upload is still in place after the submit, so no second upload replaced
		// it.
		assertEquals(uploaded, u.get("headImage"));
	}

	@Test
	public void submitForReviewLocksTheScreenAndPhotosOpenTheViewer() {
		Store.User u = loginNewUser();
		for (String f : new String[] {"name", "brief", "email", "channel_name", "channel_type", "fix_phone", "work_age",
				"work_verification", "idCardFront", "idCardBack"}) {
			u.put(f, f);
		}
		// headImage must point to a real stored file here because the viewer loads it later.
		u.put("headImage", server.storeFile("h.png", "image/png", png()));
		u.put("service_zone_id", 1001);
		final AuthInfoActivity a = open();
		// With every field filled, submit is clickable.
		assertTrue(a.findViewById(R.id.auth_submit).isClickable());
		a.findViewById(R.id.auth_submit).performClick();
		tapInDialog("确定");
		waitFor("review", () -> u.getInt("verified") == -1);
		waitFor("locked", () -> a.findViewById(R.id.auth_submit).getVisibility() == View.GONE);
		assertEquals("审核中", text(a, R.id.auth_state));
		a.findViewById(R.id.auth_name_ll).performClick();
		// Once the record is under review, tapping a row opens no editor.
		assertNull(shadowOf(a).getNextStartedActivity());

		// the picture comes after the viewer is laid out, as when it is not cached and the network is slow
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		final ImageShowerActivity viewer;
		// Holding the server's monitor through the tap and the viewer's setup keeps any server
		// code that locks the same object waiting until this block ends.
		synchronized (server) {
			a.findViewById(R.id.auth_icon_post).performClick();
			viewer = next(a, ImageShowerActivity.class);
		}
		final ImageView image = (ImageView) viewer.findViewById(R.id.imageshower);
		waitFor("picture", () -> image.getDrawable() != null);
		// Maps the picture's bounds through the image matrix to find where it is drawn; its centre
		// must lie within one pixel of the view's centre.
		RectF shown = new RectF(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
		image.getImageMatrix().mapRect(shown);
		assertEquals(image.getWidth() / 2f, shown.centerX(), 1);
		assertEquals(image.getHeight() / 2f, shown.centerY(), 1);
		long t = SystemClock.uptimeMillis();
		// A short tap at (5, 5), 30 ms from down to up, must close the viewer.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor("closed on tap", () -> viewer.isFinishing());
	}
}
