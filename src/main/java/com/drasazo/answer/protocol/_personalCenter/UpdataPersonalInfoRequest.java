/*
 * Sends a profile change as a form-style POST body to ClientSession.ask120Url. The constructor
 * stores the four values as parameters, and fillOutputStream joins them after a fixed mod and
 * action prefix. createResponse pairs it with UpdataPersonalInfoResponse.
 */
package com.drasazo.answer.protocol._personalCenter;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;

/**修改个人信息接口<br>
userId : 用户id<br>
sex : 性别<br>
birthday : 生日<br>
ext : 宣言<br>
*/
public class UpdataPersonalInfoRequest extends BaseJSONRequest {

	/**
	 * All four values are sent on every call, so there is no way to send only some of them.
	 */
	public UpdataPersonalInfoRequest(String userId, String sex,
			String birthday,String ext) {
		
		requestId = "updata_personal_info";

		// The key is stored as "userId" but sent on the wire as "userid".
		putParameter("userId", userId);
		putParameter("sex", sex);
        putParameter("birthday", birthday);
        putParameter("ext", ext);
        setAbsoluteURI(ClientSession.ask120Url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UpdataPersonalInfoResponse();
	}

	// 此方法填写请求数据
	@Override
	public void fillOutputStream(int cookie, OutputStream output, INetStateReceiver listener)
			throws IOException {
		
		
		StringBuilder builder = new StringBuilder();
        
		// The parts always appear in this order:
		// mod=myinfo&a=modify&userid=…&sex=…&birthday=…&ext=….
		builder.append("mod=myinfo");
		builder.append("&a=modify");
		builder.append("&userid=");
		builder.append(getParameter("userId"));
		builder.append("&sex=");
		builder.append(getParameter("sex"));
		builder.append("&birthday=");
		builder.append(getParameter("birthday"));
		// ext was URL-encoded by putParameter, so an & or = inside it stays in the field.
		builder.append("&ext=");
		builder.append(getParameter("ext"));
	    String pString = builder.toString();
	    // getBytes() with no argument encodes with the platform's default charset.
	    output.write(pString.getBytes());// String pString实际内容为post格式的请求数据
	}

}
