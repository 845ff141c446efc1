/*
 * Robolectric tests of the first start. The first launch shows NetworkDialog, and confirming it
 * leads to LoginActivity with departments and location loaded; a second launch goes straight to
 * login. The second test sends the department requests to a local server that answers 503 and
 * checks that login still opens.
 */
package com.drasazo.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasazo.answer.activity.LoginActivity;
import com.drasazo.answer.activity.dialog.NetworkDialog;
import com.drasazo.answer.model.UserManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Device;
import stub.StubServer;

/** A1: the start chain from InitActivity to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartAsksForTheNetworkOnceThenLoadsDepartmentsAndOpensLogin() throws Exception {
		Device d = Device.launch();
		assertTrue(d.describe(), d.front() instanceof NetworkDialog);
		d.tap("btnLocRemindOK");
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
		assertEquals("不限科室", UserManager.Instance().telDepartments.get(0).name);
		assertEquals("6", UserManager.Instance().telDepartments.get(4).GetID());
		assertEquals(6, UserManager.Instance().olDepartments.size());
		assertEquals(39.99347, UserManager.Instance().me.location.getLatitude(), 1e-6);

		// Launching again shows that the network question is not asked twice.
		d = Device.launch();
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
	}

	@Test
	public void aStartWhoseDepartmentRequestsFailStillOpensLogin() throws Exception {
		Device d = Device.launch();
		assertTrue(d.describe(), d.front() instanceof NetworkDialog);
		// The server answers the department requests with an error.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets status 503, and the length -1 means no body is sent.
		down.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		// Binding port 0 picked a free port, and http.proxyPort is set to it.
		System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
		try {
			d.tap("btnLocRemindOK");
		} finally {
			down.stop(0);
			// The failing server stops and StubServer.start runs even when the tap throws.
			StubServer.start();
		}
		assertTrue(d.describe(), d.front() instanceof LoginActivity);
	}
}
