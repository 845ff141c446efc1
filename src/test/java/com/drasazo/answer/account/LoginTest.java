/*
 * Tests the login screen. Ticking chkPassword keeps both the name and the password for later
 * launches, and the server's session id matches ClientSession's. The second test covers empty
 * fields shown as EditText errors, a wrong password shown in a dialog with no user or session set,
 * and fields that come back empty after chkUsername is tapped.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** A2: log in with name and password, remembering them when ticked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logInRememberingNameAndPasswordForTheNextStart() throws Exception {
		State.Account a = Steps.account("login", "1");
		Device d = Steps.toLogin().type("edtUsername", a.name).type("edtPassword", a.pass);
		// Only chkPassword is tapped, yet the next launch restores the name as well.
		d.tap("chkPassword").tap("btnLogin");

		assertTrue(d.describe(), d.front() instanceof MainActivity);
		assertEquals(a.id, UserManager.Instance().me.userID);
		assertEquals("1", UserManager.Instance().me.userType);
		assertFalse(a.sid.isEmpty());
		assertEquals(a.sid, ClientSession.theClientSession.sessionId);

		d = Device.launch();
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		assertEquals(a.name, text(d, "edtUsername"));
		assertEquals(a.pass, text(d, "edtPassword"));

		// Logging in again from the restored fields keeps them for the launch after that.
		d.tap("btnLogin");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		d = Device.launch();
		assertEquals(a.name, text(d, "edtUsername"));
		assertEquals(a.pass, text(d, "edtPassword"));
	}

	@Test
	public void anEmptyFieldIsRefusedAWrongPasswordShowsTheServersMessageAndUntickedIsForgotten() throws Exception {
		State.Account a = Steps.account("login", "1");
		Device d = Steps.toLogin().type("edtUsername", "").type("edtPassword", a.pass).tap("btnLogin");
		assertEquals("请输入用户名", ((EditText) d.view("edtUsername")).getError().toString());
		d.type("edtUsername", a.name).type("edtPassword", "").tap("btnLogin");
		assertEquals("请输入密码", ((EditText) d.view("edtPassword")).getError().toString());
		assertTrue(d.front() instanceof LoginActivity);

		// Per the test's name, this tap leaves chkUsername unticked, so the next launch shows
		// empty fields.
		d.type("edtPassword", "wrong12").tap("chkUsername").tap("btnLogin");
		assertTrue(d.describe(), d.describe().contains("用户名或密码错误"));
		assertTrue(d.front() instanceof LoginActivity);
		assertEquals("", UserManager.Instance().me.userID);
		// A wrong password gives the account no session.
		assertEquals("", a.sid);

		// The error dialog is closed before the relaunch.
		d.button(android.app.AlertDialog.BUTTON_POSITIVE);
		d = Device.launch();
		assertEquals("", text(d, "edtUsername"));
		assertEquals("", text(d, "edtPassword"));
	}

	private static String text(Device d, String id) {
		return ((EditText) d.view(id)).getText().toString();
	}
}
