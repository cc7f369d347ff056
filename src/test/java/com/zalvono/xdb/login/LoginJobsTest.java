/*
 * Drives registration, password reset, login and logout through the real screens. Each step types
 * into fields, clicks, then waits with idleUntil for the server's answer or for the next screen.
 * started pulls that screen's intent from the shadow queue, and open builds the screen from it, so
 * extras carry over. The jumpActivity extra chooses where a successful login leads. Before each
 * click, the app's static double-click timestamp is reset so that quick test clicks are not
 * swallowed.
 */
package com.zalvono.xdb.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.microshop.MicroShopFragment;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.setting.AgreementActivity;
import com.zalvono.xdb.setting.NotifyActivity;
import com.zalvono.xdb.util.SystemUtil;
import com.zalvono.xdb.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The login area's jobs through the real screens, against the backend stand-in. */
public class LoginJobsTest extends AppTestBase {

	/**
	 * The jumpActivity value picks the screen opened after login. In these tests 0 leads to the
	 * main screen and 4 to NotifyActivity, while -1 is used when opening the screen for a
	 * forgotten password.
	 */
	static LoginActivity openLogin(int jumpActivity) {
		Bundle b = new Bundle();
		b.putInt("jumpActivity", jumpActivity);
		return Robolectric.buildActivity(LoginActivity.class,
				new Intent(AppContext.getAppContext(), LoginActivity.class).putExtras(b)).setup().get();
	}

	/** Waits until the screen starts another and answers that one's intent. */
	static Intent started(final Activity from, Class<?> cls) {
		// A one-slot array lets the lambda hand out the intent it found, since a captured local
		// must be effectively final.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// returned only once. It is polled until the screen has started something.
		idleUntil(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails at once if the screen opened something other than the expected class.
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * Building from the started intent keeps the extras the caller set, such as type and
	 * sessionId.
	 */
	static <A extends Activity> A open(Activity from, Class<A> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A user's click, after the app's one-second double-click guard has passed. */
	public static void click(Activity a, int id) throws Exception {
		// lastClickTime is static, so it is set with a null target. Setting it to zero makes the
		// guard treat the previous click as long past.
		Field f = SystemUtil.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(null, 0L);
		a.findViewById(id).performClick();
	}

	/**
	 * The screens switch their buttons on and off through clickability, so that is what is read
	 * here.
	 */
	static boolean enabled(Activity a, int id) {
		return a.findViewById(id).isClickable();
	}

	/** Types the phone, asks for a code and types the code the server sent. */
	static void verifyPhone(RegisterActivity reg, String phone) throws Exception {
		type(reg, R.id.register_phone, phone);
		click(reg, R.id.register_ver_btn);
		final TextView codeButton = (TextView) reg.findViewById(R.id.register_ver_btn);
		// The button changes to a countdown ending in '后重发 once the code request is accepted,
		// which is the sign that the server has answered.
		idleUntil("countdown", () -> codeButton.getText().toString().endsWith("'后重发"));
		assertEquals("验证码已发送", lastToast());
		// Types the code the server store recorded for this phone, as a user would copy it from
		// the SMS.
		type(reg, R.id.register_ver, server.store.lastCode(phone));
	}

	static void setPassword(SetPassWordActivity set, String password) throws Exception {
		// Next stays off until both password fields are filled.
		assertFalse(enabled(set, R.id.set_psw_next));
		type(set, R.id.set_psw_ed, password);
		type(set, R.id.set_psw_ed_again, password);
		assertTrue(enabled(set, R.id.set_psw_next));
		click(set, R.id.set_psw_next);
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		LoginActivity login = openLogin(0);
		click(login, R.id.login_register);
		RegisterActivity reg = open(login, RegisterActivity.class);
		String phone = newPhone();
		verifyPhone(reg, phone);
		// Next waits for the agreement box to be ticked, even with a verified phone.
		assertFalse("next waits for the agreement", enabled(reg, R.id.register_next));
		((CheckBox) reg.findViewById(R.id.register_checkBox)).setChecked(true);
		assertTrue(enabled(reg, R.id.register_next));
		click(reg, R.id.register_next);

		SetPassWordActivity set = open(reg, SetPassWordActivity.class);
		// Registration closes itself once the password screen opens, so back does not return to
		// it.
		assertTrue(reg.isFinishing());
		setPassword(set, "abc123");
		started(set, MainActivity.class);
		// After registering, the main screen opens on tab 3.
		assertEquals(3, MainActivity.currentTab);
		assertTrue(AppContext.loggedIn);
		Store.User u = server.store.byMobile(phone);
		assertEquals("abc123", u.password);
		assertEquals(phone, UserPrefs.getUserPhone(set));
		// The session saved on the device belongs to the new user on the server.
		assertEquals(u, server.store.bySession(UserPrefs.getSessionId(set)));
	}

	@Test
	public void registeredNumberReturnsToLoginWithPhone() throws Exception {
		Store.User u = server.store.register(newPhone(), "abc123");
		LoginActivity login = openLogin(0);
		click(login, R.id.login_register);
		// Peeks without removing, so open can still take the intent. The same intent is needed
		// later to deliver the result to login.
		Intent regIntent = shadowOf(login).peekNextStartedActivity();
		RegisterActivity reg = open(login, RegisterActivity.class);
		type(reg, R.id.register_phone, u.mobile);
		click(reg, R.id.register_ver_btn);
		// A number that is already registered ends the register screen with OK. The result intent
		// carries the phone back so that login can fill it in.
		idleUntil("answer", reg::isFinishing);
		assertEquals("该手机号已注册，请直接登录", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(regIntent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		assertEquals(u.mobile, ((TextView) login.findViewById(R.id.login_phone)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsReplacedAndWorksAtLogin() throws Exception {
		Store.User u = server.store.register(newPhone(), "abc123");
		LoginActivity login = openLogin(-1);
		click(login, R.id.login_forget_psw);
		RegisterActivity reg = open(login, RegisterActivity.class);
		// In forgot-password mode the agreement row is hidden.
		assertEquals(View.GONE, reg.findViewById(R.id.register_service_ll).getVisibility());
		verifyPhone(reg, u.mobile);
		String code = server.store.lastCode(u.mobile);
		// Picks a code that surely differs from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(reg, R.id.register_ver, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_next);
		idleUntil("wrong code", () -> "验证码错误或已失效".equals(lastToast()));
		// A wrong code only shows a toast and leaves the screen open for another try.
		assertFalse(reg.isFinishing());
		type(reg, R.id.register_ver, code);
		assertTrue(enabled(reg, R.id.register_next));
		click(reg, R.id.register_next);
		SetPassWordActivity set = open(reg, SetPassWordActivity.class);
		setPassword(set, "xyz789");
		started(set, MainActivity.class);
		// The store's user object is updated in place, so u shows the new password.
		assertEquals("xyz789", u.password);

		// Logs out locally so the next login really goes to the server.
		AppContext.loggedIn = false;
		UserPrefs.clearUserInfo();
		login = openLogin(0);
		type(login, R.id.login_phone, u.mobile);
		type(login, R.id.login_psw, "xyz789");
		click(login, R.id.login);
		started(login, MainActivity.class);
		assertTrue(AppContext.loggedIn);
	}

	@Test
	public void loginEnablesOnValidInputShowsDescAndFollowsJump() throws Exception {
		Store.User u = server.store.register(newPhone(), "abc123");
		// Marks the user as verified, so verifyStatus is 1 after login.
		u.put("verified", 1);
		final LoginActivity login = openLogin(4);
		type(login, R.id.login_phone, u.mobile);
		assertFalse(enabled(login, R.id.login));
		// A wrong but well-formed password still turns the button on, because the button checks
		// format only.
		type(login, R.id.login_psw, "abc124");
		assertTrue(enabled(login, R.id.login));
		click(login, R.id.login);
		// A rejected login leaves the screen open and the app logged out.
		idleUntil("desc", () -> "手机号或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertFalse(AppContext.loggedIn);

		type(login, R.id.login_psw, "abc123");
		click(login, R.id.login);
		// With jumpActivity 4, success opens NotifyActivity and closes login.
		started(login, NotifyActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(AppContext.loggedIn);
		assertEquals(1, AppContext.verifyStatus);
		assertEquals(u.mobile, UserPrefs.getUserPhone(login));
		assertEquals(u, server.store.bySession(UserPrefs.getSessionId(login)));
	}

	@Test
	public void pageInsteadOfAnAnswerShowsServerErrorAndEndsLoading() throws Exception {
		Store.User u = server.store.register(newPhone(), "abc123");
		LoginActivity login = openLogin(0);
		type(login, R.id.login_phone, u.mobile);
		type(login, R.id.login_psw, "abc123");
		// The login route answers with an HTML page instead of JSON. The finally block removes
		// this override so later requests get normal answers.
		reply("account/login.do", "<html><body>请先登录网络</body></html>");
		try {
			click(login, R.id.login);
			idleUntil("error", () -> "服务器数据异常".equals(lastToast()));
		} finally {
			server.routeRaw("account/login.do", null);
		}
		// The loading dialog is closed even though the answer could not be parsed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void invalidInputShowsHintOnLeavingTheField() throws Exception {
		LoginActivity login = openLogin(0);
		View phone = login.findViewById(R.id.login_phone);
		View password = login.findViewById(R.id.login_psw);
		// Checks run when focus leaves a field. Seven digits fail the 11-digit phone rule.
		phone.requestFocus();
		type(login, R.id.login_phone, "1390000");
		password.requestFocus();
		assertEquals("请输入正确的11位手机号", lastToast());
		// An all-digit password fails the rule that requires letters and digits, and the hint
		// appears when focus moves back to the phone field.
		type(login, R.id.login_psw, "123456");
		phone.requestFocus();
		assertEquals("密码须为6-20位字母和数字的组合", lastToast());
		// A valid phone with an invalid password still leaves login off.
		type(login, R.id.login_phone, "13900000000");
		assertFalse(enabled(login, R.id.login));
	}

	@Test
	public void agreementOpensFromRegister() throws Exception {
		LoginActivity login = openLogin(0);
		click(login, R.id.login_register);
		RegisterActivity reg = open(login, RegisterActivity.class);
		click(reg, R.id.register_service);
		AgreementActivity agreement = open(reg, AgreementActivity.class);
		assertEquals(agreement.getString(R.string.server_content),
				((TextView) agreement.findViewById(R.id.titleView)).getText().toString());
	}

	@Test
	public void setPasswordNeedsMatchingConfirmationAndAsksBeforeLeaving() throws Exception {
		// Type 1 with an arbitrary session opens the screen directly, without going through
		// registration.
		Bundle b = new Bundle();
		b.putInt("type", 1);
		b.putString("sessionId", "s");
		SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class,
				new Intent(AppContext.getAppContext(), SetPassWordActivity.class).putExtras(b)).setup().get();
		type(set, R.id.set_psw_ed, "abc123");
		type(set, R.id.set_psw_ed_again, "abc124");
		click(set, R.id.set_psw_next);
		assertEquals("两次输入的密码不一致", lastToast());

		// Back asks for confirmation first. The negative button keeps the screen, and the positive
		// one closes it.
		click(set, R.id.left_view);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要离开吗？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_neg).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(set.isFinishing());
		click(set, R.id.left_view);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void goneSessionLogsOutAndOpensLogin() throws Exception {
		loginNewUser();
		// The server does not know this session, so the next request made with it is refused.
		UserPrefs.setSessionId(AppContext.getAppContext(), "gone");
		Bundle b = new Bundle();
		b.putInt("type", 3);
		SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class,
				new Intent(AppContext.getAppContext(), SetPassWordActivity.class).putExtras(b)).setup().get();
		setPassword(set, "abc123");
		// The refused session logs the app out, clears the stored session, and opens login with
		// jumpActivity 0.
		Intent login = started(set, LoginActivity.class);
		assertEquals(0, login.getExtras().getInt("jumpActivity"));
		assertFalse(AppContext.loggedIn);
		assertEquals("", UserPrefs.getSessionId(set));
	}

	@Test
	public void goneSessionInAFragmentLogsOutAndOpensLogin() {
		loginNewUser();
		UserPrefs.setSessionId(AppContext.getAppContext(), "gone");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Adding the fragment is enough to make it send a request. The session check works the
		// same from a fragment as from an activity.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MicroShopFragment()).commit();
		Intent login = started(host, LoginActivity.class);
		assertEquals(0, login.getExtras().getInt("jumpActivity"));
		assertFalse(AppContext.loggedIn);
		assertEquals("", UserPrefs.getSessionId(host));
	}
}
