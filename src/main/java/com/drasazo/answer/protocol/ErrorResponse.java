/*
 * Carries a failure kind and its text. The no-argument form gives type 5 with an empty
 * description, which BaseXMLResponse returns when parsing fails.
 */
package com.drasazo.answer.protocol;

/**
 * 错误应答。类型：1-3 网络错误，4 空应答，6 服务器JSON结果文字，9 服务器XML描述，10 本机无网络，其他 系统错误
 */
public class ErrorResponse implements BaseResponse {
	private int errorType = 5;
	private String errorDesc = "";

	public ErrorResponse() {
	}

	public ErrorResponse(int type, String desc) {
		errorType = type;
		errorDesc = desc;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
