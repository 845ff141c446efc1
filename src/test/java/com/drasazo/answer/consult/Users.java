/*
 * Creates uniquely named accounts straight in the shared server state, then drives the app to log
 * in as one and open its health-coin account screen.
 */
package com.drasazo.answer.consult;

import com.drasazo.answer.UserSteps;

import stub.Device;
import stub.State;
import stub.StubServer;

/** Setup: fresh accounts in the stand-in's state, and logging in through the app. */
final class Users {
	private Users() {
	}

	/** A new account of that type ("1" normal, "2" doctor). */
	static State.Account add(String type) throws Exception {
		// The nanosecond clock keeps names apart, and every account gets the same password.
		return StubServer.start().state.add("u" + System.nanoTime(), "pw1234", type);
	}

	/** Starts the app and logs in as that account, landing on the home screen. */
	static Device login(State.Account a) throws Exception {
		return UserSteps.login(a.name, a.pass);
	}

	/** From the home screen, the health-coin account through the personal centre (grid item 9). */
	static Device account(Device d) throws Exception {
		// Index 8 is the ninth grid item.
		return d.item("gridview", 8).tap("per_cen_menu_2");
	}
}
