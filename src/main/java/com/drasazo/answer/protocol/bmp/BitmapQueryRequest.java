/*
 * Requests an image at an absolute URI with method code 1. index, qid and the other public fields
 * travel with the request so the caller can match the decoded BitmapQueryResponse to it.
 */
package com.drasazo.answer.protocol.bmp;

import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;

public class BitmapQueryRequest extends BaseHttpRequest {
	public int CategoryIndex=-1;
	
	public BitmapQueryRequest(String absoluteURI,int index,String qid){
		this.index = index;
		this.qid = qid;
		setAbsoluteURI(absoluteURI);
		setMethod(1);
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this 0 is always replaced by the
	 * constructor's index.
	 */
	public int index=0;
	public String qid;
	public int iconNo=1;

	@Override
	public BaseHttpResponse createResponse() {
		return new BitmapQueryResponse();
	}
}
