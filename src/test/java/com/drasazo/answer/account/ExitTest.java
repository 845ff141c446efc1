/*
 * Tests exit from the main screen. Menu 4 and Back both ask for confirmation, and the negative
 * button keeps the session. The positive button logs out and calls System.exit, which a
 * SecurityManager refuses so the test can inspect the state afterwards. A fresh launch then shows
 * the remembered name and logs in again.
 */
package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.widget.EditText;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.model.UserManager;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.State;

/** A6: exit with confirmation from menu 4 or Back, logging out (LogoutRequest, then AskLogoutRequest). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** Refuses System.exit, remembering whether it came from a reply (onResponse). */
	static class ExitGuard extends SecurityManager {
		/**
		 * Stays -1 until checkExit runs, so a value of 0 afterwards proves System.exit(0) was
		 * called.
		 */
		int status = -1;
		boolean fromReply;

		/**
		 * Every other permission is allowed, so installing this manager blocks only exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Walks the current call stack; any frame named onResponse marks the exit as coming
			// from a network reply.
			for (StackTraceElement f : new Throwable().getStackTrace())
				fromReply |= f.getMethodName().equals("onResponse");
			// Throwing stops the exit and reaches the test's catch as a SecurityException.
			throw new SecurityException("exit refused by the test");
		}
	}

	@Test
	public void exitAsksThenLogsOutAndEndsAndTheUserLogsInAgain() throws Exception {
		State.Account a = Steps.account("exit", "1");
		Device d = Steps.loggedIn(a);
		String sid = a.sid;
		assertFalse(sid.isEmpty());

		d.menu(4);
		assertTrue(d.describe(), d.describe().contains("确定要退出吗？"));
		d.button(AlertDialog.BUTTON_NEGATIVE);
		// The negative button leaves the server's session id unchanged.
		assertEquals(sid, a.sid);

		d.back();
		assertTrue(d.describe(), d.describe().contains("确定要退出吗？"));
		MainActivity main = (MainActivity) d.front();
		ExitGuard guard = new ExitGuard();
		System.setSecurityManager(guard);
		try {
			d.button(AlertDialog.BUTTON_POSITIVE);
			fail("the app did not exit");
		} catch (SecurityException e) {
		} finally {
			// The manager is removed in finally so that it does not outlive this test.
			System.setSecurityManager(null);
		}
		assertEquals(0, guard.status);
		assertTrue("exit before the AskLogoutRequest reply", guard.fromReply);
		assertEquals("", a.sid);
		assertTrue(main.isFinishing());

		d = Device.launch();
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		assertEquals(a.name, ((EditText) d.view("edtUsername")).getText().toString());
		d.type("edtPassword", a.pass).tap("btnLogin");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		assertEquals(a.id, UserManager.Instance().me.userID);
	}
}
