/*
 * Code and URL of one service entry, filled in by ServiceListResponse.
 */
package com.drasazo.answer.protocol.common;

public class HandpotService
{
	public String code;
	public String url;
}
