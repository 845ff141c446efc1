/*
 * Single-method callback kept in GroupManager.iMembers to refresh the group display.
 */
package com.drasazo.answer.model;

public interface IRefreshGroup {
	void refreshGroup();
}
