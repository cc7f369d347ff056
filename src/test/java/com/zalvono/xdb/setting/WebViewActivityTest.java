/*
 * Tests WebViewActivity on Robolectric's shadow WebView, which runs no web engine, so the tests
 * play the engine's part. They push history entries and call the chrome client's title and
 * progress callbacks, the web view client's link handler and the download listener. The activity
 * mirrors page titles into its title bar, drives a progress bar inside the web view and walks
 * history on back. Protocol-scheme links start app screens when logged in, and the login screen
 * otherwise, with an extra naming the intended target.
 */
package com.zalvono.xdb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.microshop.AddloanProductActivty;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.RechargeActivity;
import com.zalvono.xdb.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestBase {

    private WebViewActivity activity;
    private WebView webView;

    private ShadowWebView open(String url) {
        Intent intent = new Intent(AppContext.getAppContext(), WebViewActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
        return shadowOf(webView);
    }

    /** What the web engine does when a page has loaded: a history entry and the page's title. */
    private void pageLoaded(ShadowWebView web, String url, String title) {
        // The history entry is what lets back navigate later; the title callback is what updates
        // the activity's title bar.
        web.pushEntryToHistory(url);
        web.getWebChromeClient().onReceivedTitle(webView, title);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.titleView)).getText().toString();
    }

    /** Follows a link of the page and answers the screen it opened. */
    private Intent follow(String url) {
        // The client must claim the link by returning true. The started screen is returned, or
        // null when the link only shows a toast.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsThePageTitleFollowsAndBackWalksTheHistory() {
        String first = server.baseUrl() + "pages/event-recharge.html";
        String second = server.baseUrl() + "pages/event-verify.html";
        ShadowWebView web = open(first);
        assertEquals(first, web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(webView, 40);
        // The progress bar is the web view's first child.
        ProgressBar bar = (ProgressBar) ((WebView) webView).getChildAt(0);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        pageLoaded(web, first, "新用户充值送R币");
        // At 100 the bar is hidden.
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("新用户充值送R币", title());

        // A plain http link loads in the same web view rather than starting a screen.
        follow(second);
        assertEquals(second, web.getLastLoadedUrl());
        pageLoaded(web, second, "实名认证抢单特权");
        assertEquals("实名认证抢单特权", title());

        // With two history entries, the left title button goes back once and the title returns to
        // the first page's. With one entry left, it finishes the activity.
        activity.findViewById(R.id.left_view).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("新用户充值送R币", title());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.left_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecureDownloadOpensAViewer() {
        ShadowWebView web = open(server.baseUrl() + "pages/event-recharge.html");
        // The server's base URL switched to https; the download listener hands it on as the data
        // of an ACTION_VIEW intent.
        String file = server.baseUrl().replace("http://", "https://") + "files/xdb.apk";
        web.getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(file, next.getDataString());
    }

    @Test
    public void protocolLinksOpenTheirScreensWhenLoggedIn() {
        loginNewUser();
        open(server.baseUrl() + "pages/event-recharge.html");
        assertEquals(RechargeActivity.class.getName(), follow("protocol://Recharge").getComponent().getClassName());
        assertEquals(AuthInfoActivity.class.getName(), follow("protocol://Authentication").getComponent().getClassName());
        assertEquals(AddloanProductActivty.class.getName(), follow("protocol://AddProduct").getComponent().getClassName());
        // ShareShop starts the main screen after setting its static tab to 2 and microShopSelected
        // to false. The tab is reset first so the change is visible.
        MainActivity.currentTab = 0;
        assertEquals(MainActivity.class.getName(), follow("protocol://ShareShop").getComponent().getClassName());
        assertEquals(2, MainActivity.currentTab);
        assertFalse(MainActivity.microShopSelected);

        // For a logged-in user, Register starts nothing and only shows a toast. Once verifyStatus
        // is 1, Authentication behaves the same way.
        assertEquals(null, follow("protocol://Register"));
        assertEquals(activity.getString(R.string.register_success_hint), lastToast());
        AppContext.verifyStatus = 1;
        assertEquals(null, follow("protocol://Authentication"));
        assertEquals(activity.getString(R.string.auth_success_hint_txt), lastToast());
    }

    @Test
    public void protocolLinksAskForLoginFirstWhenLoggedOut() {
        open(server.baseUrl() + "pages/event-recharge.html");
        // Each link opens LoginActivity with jsJump equal to its index plus one, so this order
        // fixes the codes: Authentication 1, AddProduct 2, ShareShop 3, Recharge 4. The link name
        // serves as the assertion message.
        String[] links = { "Authentication", "AddProduct", "ShareShop", "Recharge" };
        for (int i = 0; i < links.length; i++) {
            Intent next = follow("protocol://" + links[i]);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(links[i], i + 1, next.getIntExtra("jsJump", 0));
        }
        // Register uses the jumpActivity extra, value 3, instead of jsJump.
        Intent next = follow("protocol://Register");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("jumpActivity", 0));
    }
}
