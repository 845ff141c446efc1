/*
 * Checks how ClientSession.asynGetResponse routes replies from the stub server: a parsed reply
 * reaches the response receiver, and a failure reaches the error receiver with a type and the
 * server's text. send sets done from either callback and polls, idling the main Looper so
 * callbacks posted there run. response and error keep their values across sends within a test, so
 * a test that sends twice clears response itself.
 */
package com.drasazo.answer.clientsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.common.LoginRequest;
import com.drasazo.answer.protocol.common.LoginResponse;
import com.drasazo.answer.protocol.group.UpdateMyLocationRequest;
import com.drasazo.answer.protocol.init.GetDepartmentsOlResponse;
import com.drasazo.answer.protocol.login.AskLoginRequest;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;
import stub.StubServer;

/** The rules the network layer rests on: replies reach the response or the error receiver as they should. */
@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {
	private StubServer server;
	private BaseHttpResponse response;
	private ErrorResponse error;
	private boolean done;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	/**
	 * Resets only done; response and error are left as they are, and each test reads them after
	 * its own send.
	 */
	private void send(BaseHttpRequest req) throws Exception {
		done = false;
		ClientSession.theClientSession.asynGetResponse(req, new IResponseReceiver() {
			public void onResponse(BaseHttpResponse r, BaseHttpRequest request, int rspCookie) {
				response = r;
				done = true;
			}
		}, new IErrorReceiver() {
			public void onError(ErrorResponse e, BaseHttpRequest request, int rspCookie) {
				error = e;
				done = true;
			}
		}, null);
		// Waits at most about 10 seconds (1000 turns of 10 ms), running queued main-thread work
		// each turn so callbacks delivered on the main Looper are seen.
		for (int i = 0; i < 1000 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", done);
	}

	@Test
	public void aJsonResultOtherThanSuccessReachesTheErrorReceiverWithTheServersText() throws Exception {
		send(new AskLoginRequest("nobody-here", "x"));
		assertNull(response);
		assertEquals(6, error.getErrorType());
		assertEquals("用户名或密码错误", error.getErrorDesc());
	}

	@Test
	public void aMalformedReplyIsASystemError() throws Exception {
		// Puts non-JSON bytes in images for that address, so the request gets a reply that
		// GetDepartmentsOlResponse is then expected to fail on.
		server.state.images.put("http://junk.test.example/x", "<html>".getBytes(StandardCharsets.UTF_8));
		send(new BaseHttpRequest() {
			{
				setAbsoluteURI("http://junk.test.example/x");
				setMethod(1);
			}

			public BaseHttpResponse createResponse() {
				return new GetDepartmentsOlResponse();
			}
		});
		assertNull(response);
		assertEquals(5, error.getErrorType());
	}

	@Test
	public void aConnectionFailureIsANetworkError() throws Exception {
		// Points the HTTP proxy at port 1 so the connection cannot be made; finally puts the
		// earlier value back so later tests reach the stub server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			send(new AskLoginRequest("a", "b"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertNull(response);
		assertEquals(1, error.getErrorType());
	}

	@Test
	public void anXmlReplyIsReadThroughItsEnvelope() throws Exception {
		server.state.add("xml-user", "pw", "1");
		UserManager.Instance().me.userName = "xml-user";
		// The test picks the account for LoginRequest by setting me.userName beforehand; the first
		// name exists on the server, the second does not.
		send(new LoginRequest());
		assertTrue(((LoginResponse) response).sessionId.length() > 0);
		assertEquals("stand-in", ((LoginResponse) response).accessPoint);

		// Cleared so the assertNull below reflects this second send and not the earlier login.
		response = null;
		UserManager.Instance().me.userName = "no-such-user";
		send(new LoginRequest());
		assertNull(response);
		assertEquals(9, error.getErrorType());
		assertEquals("用户不存在", error.getErrorDesc());
	}

	/** The home screen's location upload goes out right after login(), before its reply: it still carries the new session. */
	@Test
	public void anXmlRequestSentRightAfterLoginCarriesTheNewSession() throws Exception {
		State.Account a = server.state.add("session-user", "pw", "1");
		UserManager.Instance().me.userName = a.name;
		UserManager.Instance().me.userType = a.type;
		Location here = new Location("gps");
		here.setLongitude(113.26);
		here.setLatitude(23.13);

		// login() is not waited for: the location request follows at once, and it must still
		// succeed, leave the client holding the account's session id and store latitude 23.13 and
		// gid 7.
		ClientSession.theClientSession.login();
		send(new UpdateMyLocationRequest(here, 7));
		assertNull(error == null ? null : error.getErrorDesc(), error);
		assertEquals(a.sid, ClientSession.theClientSession.sessionId);
		assertEquals(23.13, a.lat, 1e-6);
		assertEquals(7, a.gid);
	}
}
