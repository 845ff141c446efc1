/*
 * Shared steps for the account tests: the stub server's state, fresh accounts with unique names,
 * and the taps that reach the login screen or log in with an account's name and password.
 */
package com.drasazo.answer.account;

import com.drasazo.answer.UserSteps;

import stub.Device;
import stub.State;
import stub.StubServer;

/** The user's way to the login screen and into the app, shared by this package's tests. */
class Steps {

	static State state() throws Exception {
		return StubServer.start().state;
	}

	/** A fresh account of this type ("1" normal, "2" doctor) with password secret1. */
	static State.Account account(String prefix, String type) throws Exception {
		// The nanoTime suffix keeps each new name distinct, so tests can add accounts repeatedly
		// to the same state.
		return state().add(prefix + System.nanoTime() % 1000000000L, "secret1", type);
	}

	static Device toLogin() throws Exception {
		return UserSteps.toLogin();
	}

	static Device loggedIn(State.Account a) throws Exception {
		return toLogin().type("edtUsername", a.name).type("edtPassword", a.pass).tap("btnLogin");
	}
}
