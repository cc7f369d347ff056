/*
 * Tests the settings screen by clicking each entry and reading the intent it started through the
 * shadow activity; only About's target screen is actually built. Values the screen reads, such as
 * user name, city and session, are put in UserPrefs before it is built. Logout is checked against
 * the test server's sessions once the confirm dialog is accepted.
 */
package com.zalvono.xdb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.meiqia.meiqiasdk.e.u;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.login.SetPassWordActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class SettingActivityTest extends AppTestBase {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void changePasswordOpensSetPasswordAsType3() {
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_psw).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPassWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void customerServiceChatCarriesNameAndCity() {
        // Name and city stored before the screen is built must reappear in the chat intent: the
        // name as is, the city prefixed with its label in the comment extra.
        UserPrefs.setUserName(AppContext.getAppContext(), "张经理");
        UserPrefs.setUserCity(AppContext.getAppContext(), "杭州");
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_feedback).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(u.ACTION_CHAT, next.getAction());
        // The chat action must resolve to an activity through the package manager, so the intent
        // can actually be started.
        assertNotNull(activity.getPackageManager().resolveActivity(next, 0));
        assertEquals("张经理", next.getStringExtra("name"));
        assertEquals("android", next.getStringExtra("source"));
        assertEquals("城市:杭州", next.getStringExtra("comment"));
    }

    @Test
    public void serviceLineOpensTheDialer() {
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_custom_service_phone).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        // The dial URI is tel: followed by the phone string resource.
        assertEquals("tel:" + activity.getString(R.string.xdb_phone), next.getDataString());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity activity = open();
        activity.findViewById(R.id.setting_about).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is used to build AboutActivity, whose log text carries the version.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.about_log)).getText().toString());
    }

    @Test
    public void logoutAfterConfirmEndsSessionAndGoesToFirstTab() {
        loginNewUser();
        final String session = UserPrefs.getSessionId(AppContext.getAppContext());
        // Tab 3 is set beforehand so the reset to tab 0 after logout can be seen.
        MainActivity.currentTab = 3;
        final SettingActivity activity = open();
        activity.findViewById(R.id.setting_logout).performClick();
        // The session must still exist while the confirm dialog is up; only the positive button
        // ends it.
        assertTrue(server.store.bySession(session) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
        // The wait covers the logout request. Afterwards the server no longer knows the session,
        // the stored session id is empty, the logged-in flag is off and the main screen has been
        // started.
        idleUntil("logout", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertNull(server.store.bySession(session));
        assertEquals("", UserPrefs.getSessionId(AppContext.getAppContext()));
        assertFalse(AppContext.loggedIn);
        assertEquals(0, MainActivity.currentTab);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
