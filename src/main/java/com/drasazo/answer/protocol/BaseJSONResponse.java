/*
 * Reads the whole HTTP body as text, parses it as JSON, and passes the object to the subclass's
 * parseResult only when its "result" field equals "success". On success parseInputStream returns
 * null; otherwise it returns an ErrorResponse, and the public Result field keeps the result text
 * for callers.
 */
package com.drasazo.answer.protocol;

import android.util.Log;

import com.drasazo.answer.clientsession.INetStateReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json回应的基类，所有需要解析的回应应从此类继承
 * 
 *
 */
public abstract class BaseJSONResponse implements BaseHttpResponse {

	protected InputStream inputStream = null;
	public String Result = "";
	@Override
	public InputStream getInputStream() {

		return inputStream;
	}

	@Override
	public boolean isAllowCloseInputStream() {

		return true;
	}

	@Override
	public ErrorResponse parseInputStream(int rspCookie,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateReceiver netStateReceiver) throws IOException {
		// 暂存输入流的引用
		this.inputStream = inputStream;

		// 读取
		try {

			BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream));

			StringBuffer sb = new StringBuffer();

			// readLine drops line breaks, so the lines are joined with nothing between them.
			String result = br.readLine();

			while (result != null) {
				sb.append(result);
				result = br.readLine();
			}
			Log.e("JSONObject", sb.toString());
			
			String json = sb.toString();
			// Without this check, an empty object would throw at getString("result") and be
			// reported through the catch block instead of with code 6.
			if(sb.toString().equals("{}")){
				Result="未知错误";
				return new ErrorResponse(6, Result);
			}
			JSONObject resoultsource = new JSONObject(json);
			
			Result = resoultsource.getString("result");
			if(Result.equals("success"))
			{
				parseResult(resoultsource);
			    return null;
			}

		
		} catch (Exception e) {
			e.printStackTrace();
			return new ErrorResponse();
		}
		// Any "result" value other than "success" ends up here and becomes the error message with
		// code 6.
		return new ErrorResponse(6, Result);
	}

	
	public abstract void parseResult(JSONObject resoultsource)
			throws JSONException;
}
