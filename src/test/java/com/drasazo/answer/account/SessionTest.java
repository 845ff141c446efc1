package com.drasazo.answer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.protocol.group.UpdateMyLocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.State;

/**
 * The rule the home screen's location upload rests on: an XML request sent right after
 * ClientSession.login(), before its reply has come back, still carries the new session id.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private ErrorResponse error;
	private boolean done;

	@Test
	public void anXmlRequestSentRightAfterLoginCarriesTheNewSession() throws Exception {
		State.Account a = Steps.account("session", "1");
		UserManager.Instance().me.userName = a.name;
		UserManager.Instance().me.userType = a.type;
		ClientSession session = ClientSession.theClientSession = new ClientSession();
		Location here = new Location("gps");
		here.setLongitude(113.26);
		here.setLatitude(23.13);

		session.login();
		session.asynGetResponse(new UpdateMyLocationRequest(here, 7), new IResponseReceiver() {
			public void onResponse(BaseHttpResponse r, BaseHttpRequest request, int rspCookie) {
				done = true;
			}
		}, new IErrorReceiver() {
			public void onError(ErrorResponse e, BaseHttpRequest request, int rspCookie) {
				error = e;
				done = true;
			}
		}, null);
		for (int i = 0; i < 1000 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(error == null ? null : error.getErrorDesc(), error);
		assertEquals(a.sid, session.sessionId);
		assertEquals(23.13, a.lat, 1e-6);
		assertEquals(7, a.gid);
	}
}
