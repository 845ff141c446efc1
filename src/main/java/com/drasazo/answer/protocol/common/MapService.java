/*
 * Code and URL of one map service, filled in by MapServiceListResponse.
 */
package com.drasazo.answer.protocol.common;

public class MapService
{
	public String code;
	public String url;
}
