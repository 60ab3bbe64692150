/*
 * Runs the account flows through the screens against the test server. They cover registration with
 * an SMS code, WeChat binding, and logging in and out, with push and chat state following the
 * login. They also cover the forced logout when another device logs in and resetting the login and
 * pay passwords. Codes are read from the server's record of sent SMS. Before each test, AsyncTask
 * work is made to run inline, so the push agent's tasks finish before the assertions on them. The
 * helpers fill the shared registration and reset forms and wait for a password tab to have its
 * phone number before using it.
 */
package com.renlavex.lvxingyongche.shell;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.ForgetMoneyPassActivity;
import com.renlavex.lvxingyongche.user.ForgetPassActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.user.PawActivity;
import com.renlavex.lvxingyongche.user.RegActivity;
import com.renlavex.lvxingyongche.user.ResetPassFragment;
import com.renlavex.lvxingyongche.user.SetingActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: register, log in and out, the forced re-login, forgotten and changed passwords. */
public class AccountTest extends ShellSteps {
	private static final String NEW_PHONE = "13700000001";

	@Before
	public void pushTasksRunAtOnce() {
		// With Runnable::run as executor, each task runs synchronously on the thread that starts
		// it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void registerFromLoginScreen() {
		MainActivity main = home();
		click(main, R.id.tvLoging);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.login_reg_tv);
		RegActivity reg = next(login, RegActivity.class);
		fillRegistration(reg, NEW_PHONE);
		// fillRegistration leaves the repeated password empty, so it is typed here.
		type(reg, R.id.reg_pwd_again, "abc123");
		click(reg, R.id.reg_btnLogin);
		// Registration finishes both the form and the login screen that opened it, and it opens
		// the owner screen.
		waitUntil(reg::isFinishing);
		assertTrue(login.isFinishing());
		assertEquals(WodeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("the uid is kept", String.valueOf(server.store().userByMobile(NEW_PHONE).uid), app().getUserId_2());
	}

	private void fillRegistration(RegActivity reg, String phone) {
		type(reg, R.id.reg_etxtMobile, phone);
		click(reg, R.id.reg_btnValidate);
		// The code exists on the server only once the request has reached it, so the wait must
		// come before reading it.
		waitUntil(() -> server.smsCode(phone) != null);
		type(reg, R.id.reg_validate, server.smsCode(phone));
		type(reg, R.id.reg_editpwd, "abc123");
	}

	@Test
	public void registrationRefusesTakenNumberWrongCodeAndMismatch() {
		synchronized (server.store()) {
			server.store().register("13700000002", "abc123");
		}
		RegActivity reg = start(RegActivity.class);
		type(reg, R.id.reg_etxtMobile, "13700000002");
		click(reg, R.id.reg_btnValidate);
		// An already registered number is refused at the code request.
		waitUntil(() -> "该手机号已注册".equals(toast()));
		fillRegistration(reg, NEW_PHONE);
		type(reg, R.id.reg_pwd_again, "abc124");
		click(reg, R.id.reg_btnLogin);
		assertEquals("两次输入的密码不一致", toast());
		type(reg, R.id.reg_pwd_again, "abc123");
		// The mismatch is checked first, on the screen. With matching passwords, the wrong code
		// reaches the server and is refused there.
		type(reg, R.id.reg_validate, wrong(server.smsCode(NEW_PHONE)));
		click(reg, R.id.reg_btnLogin);
		waitUntil(() -> "验证码错误".equals(toast()));
		assertFalse(reg.isFinishing());
		// Nothing was logged in, so the ticket stays empty.
		assertEquals("", app().getUserTicket());
	}

	@Test
	public void weChatAccountIsBoundToANumberThenLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_weixin_btn);
		// The WeChat sign-in answers asynchronously, so the next screen is awaited before it is
		// taken.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		RegActivity reg = next(login, RegActivity.class);
		// The binding form is opened with regFlag "0" and is submitted without a repeated
		// password.
		assertEquals("0", reg.getIntent().getStringExtra("regFlag"));
		fillRegistration(reg, NEW_PHONE);
		click(reg, R.id.reg_btnLogin);
		waitUntil(reg::isFinishing);
		assertEquals(String.valueOf(server.store().userByMobile(NEW_PHONE).uid), app().getUserId_2());

		// After logout, a second WeChat sign-in finds the bound number and logs in without a form.
		app().logout();
		LoginActivity again = start(LoginActivity.class);
		click(again, R.id.login_weixin_btn);
		waitUntil(again::isFinishing);
		assertEquals(String.valueOf(server.store().userByMobile(NEW_PHONE).uid), app().getUserId_2());
	}

	@Test
	public void loginFromDrawerAndLogoutFromSettings() throws Exception {
		Store.User me;
		synchronized (server.store()) {
			me = server.store().register(NEW_PHONE, "abc123");
		}
		MainActivity main = home();
		click(main, R.id.rlPeople);
		// Tapping the profile while logged out gives a toast and opens the login screen.
		assertEquals("请登录", toast());
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_mobile_et, NEW_PHONE);
		type(login, R.id.login_pass_et, "abc124");
		click(login, R.id.login_btn);
		waitUntil(() -> "手机号或密码错误".equals(toast()));
		type(login, R.id.login_pass_et, "abc123");
		click(login, R.id.login_btn);
		waitUntil(login::isFinishing);
		// The home screen shows the number once the login reply is in.
		waitUntil(() -> NEW_PHONE.contentEquals(((TextView) main.findViewById(R.id.tvMobile)).getText()));
		assertTrue(PushAgent.getInstance(app()).isEnabled());
		// The chat account id is "lxyc" followed by the phone number.
		assertEquals("lxyc" + NEW_PHONE, UMengLogin.getInstnce().mIMKit.getIMCore().getLoginUserId());

		backHome();
		click(main, R.id.rlSetting);
		SetingActivity settings = next(main, SetingActivity.class);
		ImageView push = (ImageView) settings.findViewById(R.id.activity_seting_pushonoff_iv);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The settings screen loads the push state behind a dialog. The switch must show as on
		// before logout, so that its change is visible.
		waitUntil(() -> !loading.isShowing() && shadowOf(push.getDrawable()).getCreatedFromResId() == R.drawable.slide_on);
		click(settings, R.id.activity_seting_exit_layout);
		tapInDialog("确定");
		assertEquals("", app().getUserTicket());
		assertFalse(PushAgent.getInstance(app()).isEnabled());
		assertFalse("the alias went at logout", removeAlias(me));
		waitUntil(() -> UMengLogin.getInstnce().mIMKit.getIMCore().getLoginUserId() == null); // the IM user logged out
		backHome();
		assertEquals("请登录", ((TextView) main.findViewById(R.id.tvLoging)).getText().toString());
	}

	/**
	 * Asks the push agent to remove this user's alias with the same name and type the tests add.
	 * The tests expect false once the app has already removed it.
	 */
	private boolean removeAlias(Store.User u) throws Exception {
		return PushAgent.getInstance(app()).removeAlias("lxyc" + u.uid, "lxyc_type");
	}

	@Test
	public void tokenReplacedByAnotherLoginAsksToLogInAgain() throws Exception {
		Store.User me = login(NEW_PHONE);
		// The alias is set first, so the forced logout has one to remove.
		PushAgent.getInstance(app()).addAlias("lxyc" + me.uid, "lxyc_type");
		synchronized (server.store()) {
			// A second store login replaces the token the app holds.
			server.store().login(me);
		}
		MainActivity main = home();
		// The home screen's first request is refused, and a dialog asks for a new login.
		waitUntil(() -> dialogText().contains("您的账号已在其他设备登录，请重新登录"));
		// Lets the remaining replies in before the dialog is confirmed.
		replies();
		tapInDialog("确定");
		// Confirming clears the ticket and sends the user to the login screen.
		assertEquals("", app().getUserTicket());
		assertEquals("请登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse("the alias went with the login", removeAlias(me));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() {
		synchronized (server.store()) {
			server.store().register(NEW_PHONE, "abc123");
		}
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_forget_tv);
		ForgetPassActivity forget = next(login, ForgetPassActivity.class);
		// An unregistered number is refused at the code request.
		type(forget, R.id.for_etxtMobile, "13700000009");
		click(forget, R.id.for_btnValidate);
		waitUntil(() -> "该手机号未注册".equals(toast()));
		type(forget, R.id.for_etxtMobile, NEW_PHONE);
		click(forget, R.id.for_btnValidate);
		waitUntil(() -> server.smsCode(NEW_PHONE) != null);
		// The form is filled through the activity's root view, since the shared fill helper takes
		// a view.
		fill(forget.getWindow().getDecorView(), server.smsCode(NEW_PHONE), "xyz789");
		waitUntil(forget::isFinishing);
		assertEquals("密码修改成功", toast());

		// The login screen is still open under the finished reset screen, so it is reused for the
		// new password.
		type(login, R.id.login_mobile_et, NEW_PHONE);
		type(login, R.id.login_pass_et, "xyz789");
		click(login, R.id.login_btn);
		waitUntil(login::isFinishing);
	}

	@Test
	public void passwordScreenResetsLoginAndSetsThenChangesPayPassword() {
		login(NEW_PHONE);
		MainActivity main = home();
		click(main, R.id.rlSetting);
		SetingActivity settings = next(main, SetingActivity.class);
		// The password row is shown for a logged-in user.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.activity_seting_resetpassword_layout).getVisibility());
		click(settings, R.id.activity_seting_resetpassword_layout);
		PawActivity paw = next(settings, PawActivity.class);
		// The helper waits for the tab to know the phone number, because the code request needs
		// it.
		View reset = fragment(paw, ResetPassFragment.class);
		reset.findViewById(R.id.for_btnValidate).performClick();
		waitUntil(() -> server.smsCode(NEW_PHONE) != null);
		fill(reset, server.smsCode(NEW_PHONE), "xyz789");
		waitUntil(paw::isFinishing);
		assertEquals("密码修改成功", toast());

		click(settings, R.id.activity_seting_resetpassword_layout);
		PawActivity paw2 = next(settings, PawActivity.class);
		paw2.findViewById(R.id.paw_tab_pay_tv).performClick();
		View pay = fragment(paw2, ForgetMoneyPassActivity.class);
		// With no pay password yet, the code row is hidden and an empty code is accepted.
		assertEquals("no pay password yet: no SMS code", View.GONE, pay.findViewById(R.id.earlayout).getVisibility());
		fill(pay, "", "654321");
		waitUntil(paw2::isFinishing);
		assertEquals("修改成功", toast());

		PawActivity paw3 = start(PawActivity.class, new Intent(app(), PawActivity.class).putExtra("charterFlag", 2));
		View change = fragment(paw3, ForgetMoneyPassActivity.class);
		// Now that a pay password exists, the code row appears once the tab's replies are in.
		waitUntil(() -> change.findViewById(R.id.earlayout).getVisibility() == View.VISIBLE);
		change.findViewById(R.id.for_btnValidate).performClick();
		waitUntil(() -> server.smsCode(NEW_PHONE) != null);
		String code = server.smsCode(NEW_PHONE);
		// A wrong code is refused and the screen stays open; the real code then passes.
		fill(change, wrong(code), "123789");
		waitUntil(() -> "验证码错误".equals(toast()));
		fill(change, code, "123789");
		waitUntil(paw3::isFinishing);
		assertEquals("修改成功", toast());
	}

	@Test
	public void leftPasswordScreensGiveTheCodeButtonBackAndStopWatchingSms() throws Exception {
		login(NEW_PHONE);
		post("mbUser/addpaypwd.json", "token", app().getUserTicket(), "payPwd", "123456"); // so that the pay tab asks for a code
		ActivityController<PawActivity> paw = Robolectric.buildActivity(PawActivity.class,
				new Intent(app(), PawActivity.class)).setup(); // as the settings start it
		View reset = fragment(paw.get(), ResetPassFragment.class);
		paw.get().findViewById(R.id.paw_tab_pay_tv).performClick();
		View pay = fragment(paw.get(), ForgetMoneyPassActivity.class);
		for (View form : new View[] {reset, pay}) {
			Button code = (Button) form.findViewById(R.id.for_btnValidate);
			code.performClick();
			// The button stops taking taps while its countdown runs.
			waitUntil(() -> !code.isClickable()); // counting down
			paw.pause(); // the user reads the SMS
			// Leaving and coming back must end the countdown and give the button back.
			paw.resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(code.isClickable());
			assertEquals("获取验证码", code.getText().toString());
		}
		// A reset screen is created too, so its SMS watching is also checked when it is destroyed.
		ActivityController<ForgetPassActivity> forget = Robolectric.buildActivity(ForgetPassActivity.class).setup();
		paw.pause().stop().destroy();
		forget.pause().stop().destroy();
		// Once both screens are destroyed, no observer is left on the SMS content.
		assertTrue(shadowOf(app().getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
	}

	/**
	 * Always differs from the given code: it is 1111, or 2222 when the given code is 1111.
	 */
	private static String wrong(String code) {
		return code.equals("1111") ? "2222" : "1111";
	}

	/** The tab's form, once its getUserInfo has given it the phone number the SMS code goes to and its other replies are in. */
	private View fragment(PawActivity paw, Class<? extends Fragment> cls) {
		// Idling first lets the fragments attach before the list of fragments is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : paw.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				// "mobile" is a private field, read by reflection.
				waitUntil(() -> NEW_PHONE.equals(ReflectionHelpers.getField(f, "mobile")));
				replies();
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Puts the same text in the new password and its repeat, then submits, so this helper never
	 * produces a mismatch.
	 */
	private void fill(View form, String code, String pass) {
		((EditText) form.findViewById(R.id.for_validate)).setText(code);
		((EditText) form.findViewById(R.id.for_editpwd)).setText(pass);
		((EditText) form.findViewById(R.id.for_pwd_again)).setText(pass);
		form.findViewById(R.id.for_btnLogin).performClick();
	}
}
