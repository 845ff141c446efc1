/*
 * Callback that MsgManager calls on the main thread after a new unread count arrives.
 */
package com.drasazo.answer.model;

public interface IRefreshMsg {
	void refreshMsgSum();
}
