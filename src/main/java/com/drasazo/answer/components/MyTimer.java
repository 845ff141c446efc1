/*
 * A Handler that runs a callback repeatedly. startTimer posts a message, each delivery reposts
 * itself after mInterval milliseconds and then calls the callback, and stopTimer removes the
 * pending message.
 */
package com.drasazo.answer.components;

import android.os.Handler;
import android.os.Message;

public class MyTimer extends Handler {
	public static interface CallBack {
		void timerCallBack();
	}
	private final CallBack mCallBack;
	/**
	 * Starts at 0 and is incremented once by the constructor, so every instance uses message code
	 * 1.
	 */
	private int TIMERID = 0;
	
	public MyTimer(int timeInterval, CallBack callBack)
	{
		mInterval = timeInterval;
		mCallBack = callBack;
		TIMERID++;
	}
	
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == TIMERID) {
			// Repetitive
			Message m = obtainMessage(TIMERID);
			sendMessageDelayed(m, mInterval);

			// call-back
			mCallBack.timerCallBack();
		}
	}
	
	public void startTimer()
	{
		Message m = obtainMessage(TIMERID);
		sendMessage(m); 
	}
	
	public void stopTimer()
	{
		removeMessages(TIMERID);
	}
	
	private final int mInterval;
}
