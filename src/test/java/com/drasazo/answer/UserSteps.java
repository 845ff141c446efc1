/*
 * Helpers that drive a stub Device through the app's entry screens. Each one asserts the screen it
 * should end on, so a test fails at the step that went wrong. askQuestions instead writes topics
 * straight into the stub State.
 */
package com.drasazo.answer;

import static org.junit.Assert.assertTrue;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.MainActivity;
import com.drasazo.answer.activity.dialog.NetworkDialog;

import stub.Device;
import stub.State;

/** The user's way into the app, shared by the tests: start it, log in, or register; and questions a user has asked. */
public final class UserSteps {
	private UserSteps() {
	}

	/** Starts the app (a new process) and goes on to the login screen (OK on the first-start network question). */
	public static Device toLogin() throws Exception {
		Device d = Device.launch();
		// The dialog may be absent on a later launch, so it is confirmed only when it is in front.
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
		// btnSignup is tapped twice: once on the login screen to reach registration, and again to
		// submit after chkProtocol is ticked.
		Device d = toLogin().tap("btnSignup").type("edtUsername", name).type("edtPassword", pass)
				.type("edtPassword2", pass).tap("chkProtocol").tap("btnSignup");
		assertTrue(d.describe(), d.front() instanceof MainActivity);
		return d;
	}

	/** Adds n message consultations asked by the user, titled 问题0 to 问题(n-1), in the order asked. */
	public static void askQuestions(State state, State.Account asker, int n) {
		// The lock keeps the size-based ids consistent while the topic list is being extended.
		synchronized (state) {
			for (int i = 0; i < n; i++) {
				State.Topic t = new State.Topic();
				// The tid is one more than the current count, so with 3 topics already present the
				// first new one gets "4".
				t.tid = String.valueOf(state.topics.size() + 1);
				t.asker = asker.id;
				t.title = t.content = "问题" + i;
				t.dtm = State.now();
				state.topics.add(t);
			}
		}
	}
}
