package com.drasazo.answer;

import static org.junit.Assert.assertTrue;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.activity.dialog.NetworkDialog;

import stub.Device;

/** The user's way into the app, shared by the tests: start it, log in, or register. */
public final class UserSteps {
	private UserSteps() {
	}

	/** Starts the app (a new process) and goes on to the login screen (OK on the first-start network question). */
	public static Device toLogin() throws Exception {
		Device d = Device.launch();
		if (d.front() instanceof NetworkDialog)
			d.tap("btnLocRemindOK");
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		return d;
	}

	/** Starts the app and logs in: the main screen is in front. */
	public static Device login(String name, String pass) throws Exception {
		Device d = toLogin().type("edtUsername", name).type("edtPassword", pass).tap("btnLogin");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		return d;
	}

	/** Starts the app and registers a new user through the register screen: the main screen is in front. */
	public static Device register(String name, String pass) throws Exception {
		Device d = toLogin().tap("btnSignup").type("edtUsername", name).type("edtPassword", pass)
				.type("edtPassword2", pass).tap("chkProtocol").tap("btnSignup");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		return d;
	}
}
