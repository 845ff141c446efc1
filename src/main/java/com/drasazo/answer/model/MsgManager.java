/*
 * Lazily created single instance that polls the unread-message count on a 60 s timer and keeps the
 * latest reply in getMsgSumResponse. Each tick sends a GetMsgSumRequest through ClientSession. The
 * reply arrives on the main thread, and then the two optional listeners are told.
 */
package com.drasazo.answer.model;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.components.MyTimer;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.msg.GetMsgSumRequest;
import com.drasazo.answer.protocol.msg.GetMsgSumResponse;

/**
 * 每分钟取一次未读消息数，取到后通知首页和消息中心
 */
public class MsgManager implements MyTimer.CallBack {
	private static MsgManager instance = null;
	private final MyTimer mTimer = new MyTimer(60 * 1000, this);

	public IRefreshMsg iMain;
	public IRefreshMsg iCenter;
	public GetMsgSumResponse getMsgSumResponse = new GetMsgSumResponse();

	public synchronized static MsgManager Instance() {
		if (instance == null) {
			instance = new MsgManager();
		}
		return instance;
	}

	public void Start() {
		mTimer.stopTimer();
		mTimer.startTimer();
	}

	public void Stop() {
		mTimer.stopTimer();
	}

	public void manualRefresh() {
		// Sends the same request at once, without touching the timer.
		timerCallBack();
	}

	@Override
	public void timerCallBack() {
		// No error or state receiver is passed, so a failed poll is dropped and the previous count
		// stays.
		ClientSession.theClientSession.asynGetResponse(new GetMsgSumRequest(), new IResponseReceiver() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
				getMsgSumResponse = (GetMsgSumResponse) response;
				if (iMain != null)
					iMain.refreshMsgSum();
				if (iCenter != null)
					iCenter.refreshMsgSum();
			}
		}, null, null);
	}
}
