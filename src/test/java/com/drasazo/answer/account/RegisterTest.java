/*
 * Drives the sign-up screen from the login screen through a stubbed server. One test registers a
 * unique name and checks that the app lands on the home grid already logged in, with the stored
 * account, session and location matching. The other walks the form's validation messages, the
 * terms page and a name that is already taken. Device steps chain, so each call acts on whatever
 * screen is in front after the previous one.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.activity.RegisterActivity;
import com.drasazo.answer.activity.WebActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

import stub.Device;
import stub.State;

/** A4: register with name, password, confirmation, terms and agree box, landing on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerANewUserLandsOnTheHomeGrid() throws Exception {
		// A fix away from the app's default point: the upload must carry the phone's own location.
		System.setProperty("lon", "121.47");
		System.setProperty("lat", "31.23");
		Device d;
		try {
			d = Steps.toLogin();
		} finally {
			// Cleared in finally so later tests in the same JVM see the default point even when
			// reaching login fails. The location has already been read by then, since the sign-up
			// that uploads it happens after clearing.
			System.clearProperty("lon");
			System.clearProperty("lat");
		}
		d.tap("btnSignup");
		// The suffix keeps names unique between runs: "reg" plus at most nine digits is at most 12
		// characters, inside the 3 to 15 character rule.
		String name = "reg" + System.nanoTime() % 1000000000L;
		d.type("edtUsername", name).type("edtPassword", "secret1").type("edtPassword2", "secret1");
		// With all three fields filled, the button stays disabled until the terms box is checked.
		assertFalse(d.view("btnSignup").isEnabled());
		d.tap("chkProtocol").tap("btnSignup");

		assertTrue(d.describe(), d.front() instanceof MainActivity);
		// The home grid holds nine items.
		assertEquals(9, ((GridView) d.view("gridview")).getAdapter().getCount());
		State.Account a = Steps.state().byName(name);
		assertEquals("secret1", a.pass);
		assertEquals("1", a.type);
		// Registering also logs in, so the app's current user and session must match the account
		// the stub created.
		assertEquals(a.id, UserManager.Instance().me.userID);
		assertFalse(a.sid.isEmpty());
		assertEquals(a.sid, ClientSession.theClientSession.sessionId);
		assertEquals(121.47, a.lon, 1e-6);
		assertEquals(31.23, a.lat, 1e-6);
	}

	@Test
	public void theFormsRulesAndATakenNameAreRefusedTheTermsOpenAndBackReturnsToLogin() throws Exception {
		State.Account taken = Steps.account("taken", "1");
		Device d = Steps.toLogin().tap("btnSignup");
		d.tap("txtProtocol");
		assertTrue(d.describe(), d.front() instanceof WebActivity);
		ShadowWebView web = shadowOf((android.webkit.WebView) d.view("poi_detail"));
		assertEquals("http://www.medsite.example/api/mobile/?mod=duty", web.getLastLoadedUrl());
		// Returning from the terms page and checking the box enables sign-up, so each tap below
		// reaches the field checks.
		d.back().tap("chkProtocol");

		d.type("edtUsername", "_abc").tap("btnSignup");
		assertEquals("下划线不能出现在开头和结尾", error(d, "edtUsername"));
		d.type("edtUsername", "ab").tap("btnSignup");
		assertEquals("长度应限制在2-7个汉字或3-15个字符", error(d, "edtUsername"));
		d.type("edtUsername", "ab-cd").tap("btnSignup");
		assertEquals("只能输入数字、字母、汉字、下划线", error(d, "edtUsername"));

		// A Chinese name with a short numeric suffix passes the name rules, so the following
		// errors come from the password fields.
		d.type("edtUsername", "新用户" + System.nanoTime() % 1000);
		d.type("edtPassword", "12345").tap("btnSignup");
		assertEquals("密码长度最少6位，最多12位", error(d, "edtPassword"));
		// A password with a space could not be logged in with: the login sends it trimmed.
		d.type("edtPassword", "secret1 ").type("edtPassword2", "secret1 ").tap("btnSignup");
		assertEquals("只能输入数字、字母、符号", error(d, "edtPassword"));
		d.type("edtPassword", "secret1").type("edtPassword2", "secret2").tap("btnSignup");
		// A mismatch is reported on the first password field, not on the confirmation.
		assertEquals("两次输入的密码不相同", error(d, "edtPassword"));

		// The first password still holds secret1 from the previous step, so retyping only the
		// confirmation makes the pair match and leaves the server's taken-name check as the
		// refusal.
		d.type("edtUsername", taken.name).type("edtPassword2", "secret1").tap("btnSignup");
		assertTrue(d.describe(), d.describe().contains("用户名已存在"));
		assertTrue(d.front() instanceof RegisterActivity);
		// An empty user ID shows that the refused attempt logged nobody in.
		assertEquals("", UserManager.Instance().me.userID);

		// BUTTON_POSITIVE dismisses the error dialog; back then leaves the form.
		d.button(android.app.AlertDialog.BUTTON_POSITIVE).back();
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
	}

	/**
	 * Returns null when the field carries no error, so the string comparisons above fail with a
	 * plain mismatch instead of a NullPointerException.
	 */
	private static String error(Device d, String id) {
		CharSequence e = ((EditText) d.view(id)).getError();
		return e == null ? null : e.toString();
	}
}
