/*
 * Drives the update flow against the test server. Each test publishes a 1.1 release through
 * UpdateApi and builds MainActivity so its startup check shows the prompt. It then clicks through
 * the prompt and the download dialog that replaces it, reading both through ShadowDialog's record
 * of the latest dialog and waiting for background work with idleUntil. The shadow package manager
 * decides the signer check: when the archive's signer matches the app's own, the installer view
 * intent starts; otherwise the file ends up deleted. The release field carries the published entry
 * so withdraw can remove it after every test.
 */
package com.zalvono.xdb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.server.UpdateApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

/** Update check on the main screen: prompt, download with progress, signer check, skip. */
public class UpdateTest extends AppTestBase {
	/**
	 * Release notes published with the test release. The prompt is recognised by showing exactly
	 * this text in its message view, which tells it apart from any other dialog the main screen
	 * opens.
	 */
	private static final String DESC = "1.1：抢单列表加载更快，修复已知问题。";
	/**
	 * Entry returned by UpdateApi.publish, kept so withdraw can remove that same object from the
	 * releases table.
	 */
	private JsonObject release;
	/**
	 * Controller of the main screen, kept so a test can drive its lifecycle after the prompt, as
	 * the skip test does with pause and resume.
	 */
	private ActivityController<MainActivity> main;

	/**
	 * Runs after each test and removes this test's release from the releases table. It holds the
	 * store's monitor, as every store table access in these tests does.
	 */
	@After
	public void withdraw() {
		synchronized (server.store) {
			server.store.table("releases").remove(release);
		}
	}

	/**
	 * Where the downloaded archive is expected: the updateApk folder under the app's external
	 * files directory. Tests read its existence and length, and register archive package info for
	 * this exact path.
	 */
	private File apk() {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/updateApk/xdb.apk");
	}

	/** Publishes 1.1 on the server and opens the main screen; answers the update prompt. */
	private Dialog openWithNewRelease(boolean force) {
		release = UpdateApi.publish(server, "1.1", force, DESC);
		// setup() takes the activity through create, start and resume. The prompt only appears
		// once the server has answered the check, hence the wait below.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil("update prompt", () -> ShadowDialog.getLatestDialog() != null
				&& DESC.equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_msg)));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The installer start among the activities started so far, or null. */
	private static Intent installerStarted() {
		// Drains the application's queue of started activities, so each call consumes what it
		// passes over. Non-view intents are dropped and only the first ACTION_VIEW one is
		// returned; null means the queue ran dry.
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
		}
		return null;
	}

	/**
	 * Optional release with no signer set up, so the archive fails the signer check. The download
	 * must reach 100 percent and the archive must then be gone, with no installer started. The
	 * update-check flag must be cleared afterwards.
	 */
	@Test
	public void optionalUpdateDownloadsWithProgressAndDeletesForeignArchive() {
		Dialog prompt = openWithNewRelease(false);
		assertEquals("暂不升级", text(prompt, R.id.dialog_neg));
		prompt.findViewById(R.id.dialog_pos).performClick();
		assertFalse(prompt.isShowing());
		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.downLoadPB);
		// Both conditions are awaited together, since progress reaches 100 before the archive is
		// checked and removed.
		idleUntil("download done", () -> bar.getProgress() == 100 && !apk().exists());
		assertEquals("100%", text(download, R.id.downLoadNum));
		assertNull(installerStarted());
		assertFalse(AppContext.needCheckUpdate);
	}

	/**
	 * Gives the installed app and the archive at apk() the same single signer, so the archive
	 * passes the check and the installer view intent is started.
	 */
	@Test
	public void archiveOfTheAppsSignerIsSavedAndInstalled() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Only the equality of this signature between the installed package and the archive
		// matters here.
		Signature signer = new Signature("30820122300d06092a864886");
		shadowOf(pm).getInternalMutablePackageInfo("com.zalvono.xdb").signatures = new Signature[] {signer};
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.zalvono.xdb";
		archive.signatures = new Signature[] {signer};
		shadowOf(pm).setPackageArchiveInfo(apk().getAbsolutePath(), archive);

		openWithNewRelease(false).findViewById(R.id.dialog_pos).performClick();
		// A one-element array lets the lambda, which may capture only effectively final locals,
		// hand the found intent back.
		Intent[] installer = new Intent[1];
		idleUntil("installer", () -> (installer[0] = installerStarted()) != null);
		assertEquals("file://" + apk().getAbsolutePath(), installer[0].getData().toString());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The saved length must equal the content length the server reports for the release URL,
		// showing the whole archive was written.
		URLConnection served = new URL(release.get("download_url").getAsString()).openConnection();
		assertEquals(served.getContentLength(), apk().length());
	}

	/**
	 * Repoints the release's download URL at xdb-none.apk before the main screen is built. The
	 * download is expected to fail and the dialog to show the failure text in place of a
	 * percentage.
	 */
	@Test
	public void failedDownloadIsShown() {
		release = UpdateApi.publish(server, "1.1", false, DESC);
		release.addProperty("download_url", server.baseUrl() + "download/xdb-none.apk");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for any dialog, not for the message text as openWithNewRelease does.
		idleUntil("update prompt", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		idleUntil("failure shown", () -> "下载失败".equals(text(download, R.id.downLoadNum)));
		assertNull(installerStarted());
	}

	/**
	 * A forced release removes every way out: no negative button and no cancel on either the
	 * prompt or the download dialog. The test ends once the download shows 100%.
	 */
	@Test
	public void forcedUpdateCannotBeSkippedOrCancelled() {
		Dialog prompt = openWithNewRelease(true);
		assertEquals(View.GONE, prompt.findViewById(R.id.dialog_neg).getVisibility());
		assertEquals("立即下载升级", text(prompt, R.id.dialog_pos));
		assertFalse(shadowOf(prompt).isCancelable());
		prompt.findViewById(R.id.dialog_pos).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, download.findViewById(R.id.dialog_neg).getVisibility());
		assertFalse(shadowOf(download).isCancelable());
		idleUntil("download done", () -> "100%".equals(text(download, R.id.downLoadNum)));
	}

	/**
	 * The negative button closes the prompt without downloading. A pause and resume of the main
	 * screen, plus several idle passes for any check it starts, must not show another dialog.
	 */
	@Test
	public void skipStopsThePromptComingBack() {
		Dialog prompt = openWithNewRelease(false);
		prompt.findViewById(R.id.dialog_neg).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(apk().exists());
		// Dialogs shown so far, compared again after the lifecycle round trip.
		int shown = ShadowDialog.getShownDialogs().size();
		main.pause().resume();
		for (int k = 0; k < 5; k++) idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
