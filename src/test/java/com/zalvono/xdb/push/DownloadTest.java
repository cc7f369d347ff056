/*
 * Tests DownloadManager, FileDownloader, DownloadNotifier and SystemUtil.downloadUpdate against
 * files served by the test server, whose contents come from the push.files seed array. Recorder
 * turns listener calls into strings, so tests can compare exact call sequences; list builds
 * DownLoadFileDto entries from the URL, the md5 of the seeded bytes and their length.
 * DownloadManager is a singleton that remembers finished files, so freshManager releases it and
 * clears its instance field before and after every test. The notification tests read notification
 * id 4 and render its RemoteViews to read the text shown.
 */
package com.zalvono.xdb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.DownLoadFileDto;
import com.zalvono.xdb.download.DownloadListener;
import com.zalvono.xdb.download.DownloadManager;
import com.zalvono.xdb.download.DownloadNotifier;
import com.zalvono.xdb.download.FileDownloader;
import com.zalvono.xdb.util.FileUtils;
import com.zalvono.xdb.util.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File downloads: the download list with md5 check and local index, chunked fetches, notices. */
public class DownloadTest extends AppTestBase {

	/** What a DownloadListener was told, one line per call. */
	static class Recorder implements DownloadListener {
		/**
		 * Calls in the order they arrived, as "kind url details".
		 */
		final List<String> calls = new ArrayList<String>();

		public void onStart(String url) {
			calls.add("start " + url);
		}

		public void onProgress(String url, int downloaded, int total) {
			calls.add("progress " + url + " " + downloaded + "/" + total);
		}

		public void onError(String url, String message) {
			calls.add("error " + url + " " + message);
		}

		public void onComplete(String url, String fileName) {
			calls.add("complete " + url + " " + fileName);
		}

		/**
		 * Counts calls by their leading word, e.g. "complete".
		 */
		int count(String prefix) {
			int n = 0;
			for (String c : calls) if (c.startsWith(prefix)) n++;
			return n;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void freshManager() throws Exception {
		// The manager is released first, then its static instance field is set to null by
		// reflection so the next getInstance builds a new one; doing this as @After too keeps
		// state from reaching the next test.
		Field f = DownloadManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		DownloadManager.release();
		f.set(null, null);
	}

	private static String url(String name) {
		return server.baseUrl() + "download/" + name;
	}

	/**
	 * Returns the UTF-8 bytes of the text of the seed entry with that name; an unknown name fails
	 * the test.
	 */
	private static byte[] seedFile(String name) {
		for (JsonElement e : server.store.seedArray("push.files")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("text").getAsString().getBytes(StandardCharsets.UTF_8);
			}
		}
		throw new AssertionError(name);
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Lowercase hex, two digits per byte; b & 0xff turns a negative byte such as −1 into 255,
		// which prints as "ff".
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private List<DownLoadFileDto> list(String... names) throws Exception {
		List<DownLoadFileDto> dtos = new ArrayList<DownLoadFileDto>();
		// Each entry carries the seeded file's md5 and length, so the manager can check the bytes
		// it downloads against them.
		for (String n : names) dtos.add(new DownLoadFileDto(url(n), md5(seedFile(n)), seedFile(n).length));
		return dtos;
	}

	@Test
	public void downloadsAListThenAnswersFromCache() throws Exception {
		DownloadManager dm = DownloadManager.getInstance(app);
		Recorder first = new Recorder();
		dm.download(list("broker_guide.txt", "loan_rates.txt"), first);
		// Each file must start once, report full progress as length/length, and complete with a
		// path to the served bytes.
		idleUntil("both files", () -> first.count("complete") == 2);
		assertEquals(2, first.count("start"));
		assertTrue(first.calls.contains("progress " + url("loan_rates.txt") + " "
				+ seedFile("loan_rates.txt").length + "/" + seedFile("loan_rates.txt").length));
		List<String> paths = new ArrayList<String>();
		for (String c : first.calls) {
			if (c.startsWith("complete")) paths.add(c.substring(c.lastIndexOf(' ') + 1));
		}
		assertTrue(Arrays.equals(seedFile("broker_guide.txt"), read(paths.get(0))));
		assertTrue(Arrays.equals(seedFile("loan_rates.txt"), read(paths.get(1))));

		Recorder second = new Recorder();
		// Asked again for files it has already verified, the manager answers with complete calls
		// before download returns, with no start and the same paths.
		dm.download(list("broker_guide.txt", "loan_rates.txt"), second);
		assertEquals(Arrays.asList("complete " + url("broker_guide.txt") + " " + paths.get(0),
				"complete " + url("loan_rates.txt") + " " + paths.get(1)), second.calls);
	}

	@Test
	public void fileFailingItsMd5IsReportedAndNotIndexed() throws Exception {
		// The md5 is that of other content and the length is null, so the downloaded file fails
		// its check.
		DownLoadFileDto dto = new DownLoadFileDto(url("loan_rates.txt"), md5("其他内容".getBytes("UTF-8")), null);
		Recorder r = new Recorder();
		DownloadManager.getInstance(app).download(dto, r);
		idleUntil("error", () -> r.count("error") == 1);
		assertTrue(r.calls.contains("error " + url("loan_rates.txt") + " 文件校验失败"));
		assertEquals(0, r.count("complete"));
		Recorder again = new Recorder();
		DownloadManager.getInstance(app).download(dto, again);
		idleUntil("fetched again", () -> again.count("error") == 1);
		// The failed file was not remembered: a second request fetches it again, and the first
		// listener hears nothing more.
		assertEquals(1, again.count("start"));
		assertEquals(1, r.count("error"));
	}

	@Test
	public void fileAskedForAgainWhileDownloadingIsFetchedOnce() throws Exception {
		DownloadManager dm = DownloadManager.getInstance(app);
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		dm.download(list("broker_guide.txt"), first);
		// The second request comes while the first is still fetching; there is a single start, but
		// both listeners hear complete.
		dm.download(list("broker_guide.txt"), second);
		idleUntil("both told", () -> first.count("complete") == 1 && second.count("complete") == 1);
		assertEquals(1, first.count("start"));
		assertEquals(1, first.count("complete"));
		assertEquals(1, second.count("complete"));
	}

	@Test
	public void missingFileIsReportedAsFailed() throws Exception {
		Recorder r = new Recorder();
		DownloadManager.getInstance(app).download(new DownLoadFileDto(url("none.txt"), null, null), r);
		idleUntil("error", () -> r.count("error") == 1);
		// A missing file gives exactly one start followed by one error.
		assertEquals(Arrays.asList("start " + url("none.txt"), "error " + url("none.txt") + " 下载失败"), r.calls);
	}

	@Test
	public void cachedCopyWithTheRightMd5IsUsedWithoutDownloading() throws Exception {
		File cached = new File(app.getCacheDir(), "loan_rates.txt");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(seedFile("loan_rates.txt"));
		out.close();
		Recorder r = new Recorder();
		DownloadManager.getInstance(app).download(list("loan_rates.txt"), r);
		// A copy with the right md5 is in the cache directory, so the manager completes at once
		// with that path, without starting a download, and leaves the file unchanged.
		assertEquals(Arrays.asList("complete " + url("loan_rates.txt") + " " + cached.getPath()), r.calls);
		assertEquals(md5(seedFile("loan_rates.txt")), FileUtils.md5File(cached.getPath()));
	}

	@Test
	public void cachedCopyIsNotUsedForAFileWithoutMd5() throws Exception {
		File cached = new File(app.getCacheDir(), "loan_rates.txt");
		FileOutputStream out = new FileOutputStream(cached);
		out.write("旧内容".getBytes("UTF-8"));
		out.close();
		Recorder r = new Recorder();
		// With no md5 to check, the stale cached copy is ignored and the served bytes are
		// downloaded.
		DownloadManager.getInstance(app).download(new DownLoadFileDto(url("loan_rates.txt"), null, null), r);
		idleUntil("complete", () -> r.count("complete") == 1);
		String done = r.calls.get(r.calls.size() - 1);
		assertTrue(Arrays.equals(seedFile("loan_rates.txt"), read(done.substring(done.lastIndexOf(' ') + 1))));
	}

	@Test
	public void deletingAFileThatWasNeverIndexedDoesNothing() {
		// Passes when no exception is thrown.
		DownloadManager.getInstance(app).deleteFile(url("loan_rates.txt"));
	}

	@Test
	public void fileDownloaderFetchesInRangeChunks() throws Exception {
		for (int chunks : new int[] {3, 40}) {
			String name = chunks == 3 ? "broker_guide.txt" : "loan_rates.txt";
			FileDownloader d = new FileDownloader(app);
			// The name is prefixed with the chunk count, so the two runs write separate files.
			d.setFileName(chunks + "_" + name);
			d.connect(url(name), chunks);
			// download returns the number of bytes written, which must equal the seeded length,
			// and the joined chunks must be byte-identical.
			assertEquals(seedFile(name).length, d.download());
			assertTrue(Arrays.equals(seedFile(name), read(d.getFilePath())));
			assertEquals(FileDownloader.STATE_FINISHED, d.queryStatus(0, 0, null, null, 0, null, null));
		}
		try {
			// connect throws a RuntimeException for a URL that has no file.
			new FileDownloader(app).connect(url("none.txt"), 2);
			fail("no file, no download");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void fileDownloaderFetchesChunksFromAServerThatIgnoresRange() throws Exception {
		FileDownloader d = new FileDownloader(app);
		// storeFile serves the bytes at the URL it returns; chunked fetching from that URL must
		// still put the whole file together.
		d.connect(server.storeFile("broker_guide.txt", "text/plain", seedFile("broker_guide.txt")), 3);
		assertEquals(seedFile("broker_guide.txt").length, d.download());
		assertTrue(Arrays.equals(seedFile("broker_guide.txt"), read(d.getFilePath())));
	}

	@Test
	public void oneFileDownloaderKeepsEachUrlsFile() throws Exception {
		FileDownloader d = new FileDownloader(app);
		d.connect(url("broker_guide.txt"), 1);
		d.download();
		String first = d.getFilePath();
		// Connecting the same downloader to a second URL must leave the first file untouched.
		d.connect(url("loan_rates.txt"), 1);
		d.download();
		assertTrue(Arrays.equals(seedFile("broker_guide.txt"), read(first)));
		assertTrue(Arrays.equals(seedFile("loan_rates.txt"), read(d.getFilePath())));
	}

	private Notification notice() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notice is posted under id 4; null means it is gone.
		return shadowOf(nm).getNotification(4);
	}

	private String noticeText(int id) {
		// The custom RemoteViews is inflated into a throwaway FrameLayout so its TextView can be
		// read.
		View v = notice().contentView.apply(app, new FrameLayout(app));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void noticeDownloadShowsProgressThenOpensTheArchive() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = url("xdb-1.0.apk");
		SystemUtil.downloadUpdate(app, url, true);
		assertEquals("后台下载新版本", lastToast());
		assertEquals("升級", noticeText(R.id.DownLoadName));
		assertEquals("0%", noticeText(R.id.downloadnum));
		// The pattern accepts 1% to 99% only, so this waits for a progress update between the
		// first 0% and the end.
		idleUntil("progress", () -> notice() != null && noticeText(R.id.downloadnum).matches("[1-9][0-9]?%"));
		idleUntil("done", () -> notice() == null);
		// When the notice is gone, the package installer is opened with a file: URI under
		// /download/ whose size equals the served Content-Length.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.packageinstaller.PackageInstallerActivity", open.getComponent().getClassName());
		String path = open.getData().getPath();
		assertEquals("file", open.getData().getScheme());
		assertTrue(path.endsWith("/download/xdb-1.0.apk"));
		assertEquals(new URL(url).openConnection().getContentLength(), new File(path).length());
	}

	@Test
	public void failedNoticeDownloadIsToldAndItsNoticeRemoved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemUtil.downloadUpdate(app, url("xdb-none.apk"), true);
		idleUntil("failure", () -> "下载失败".equals(lastToast()));
		// A failed download shows a toast and removes its notice.
		assertNull(notice());
	}

	@Test
	public void notifierShowsATextNotice() {
		new DownloadNotifier(app, "升級").showNotification("升級", "下载完成");
		// A plain notice keeps its text in EXTRA_TEXT.
		assertEquals("下载完成", notice().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void openingContentRemovesTheNotice() {
		DownloadNotifier notifier = new DownloadNotifier(app, "升級");
		notifier.showCustomView(new RemoteViews(app.getPackageName(), R.layout.download));
		notifier.openContent(app, url("broker_guide.txt"), DownloadNotifier.MODE_WEB);
		// Opening content cancels the notice that showCustomView posted.
		assertNull(notice());
	}

	@Test
	public void noticeDownloadNeedsStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without mounted storage, only a toast appears and no notice is posted.
		SystemUtil.downloadUpdate(app, url("xdb-1.0.apk"), true);
		assertEquals("没有SD卡！", lastToast());
		assertNull(notice());
	}
}
