/*
 * Builds a keyword search against a fixed search URL. The constructor keeps the mode, offset,
 * keyword and action, and fillOutputStream writes them as a form body. createResponse passes the
 * mode to SearchResponse so it knows which keys to read.
 */
package com.drasazo.answer.protocol.search;

import android.util.Log;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseJSONRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class SearchRequest extends BaseJSONRequest {
	

	
	/**
	 * Public, so callers may change the page size after construction and before the body is
	 * written.
	 */
	public String limit = "10";
	private String offset ;
	private String keyword ;
	private String action ;
	/**
	 * Not sent to the server; it only travels to SearchResponse.
	 */
	private int SearchMode; 
	
	public SearchRequest(int SearchMode,String offset,String keyword,String action){
		requestId = "search";
		this.SearchMode=SearchMode;
		this.offset=offset;
		Log.e("搜索offset",offset);
		this.keyword=keyword;
		this.action=action;
		this.setAbsoluteURI("http://search.example/index.php/");
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new SearchResponse(SearchMode);
	}
	
	@Override
	public void fillOutputStream(int flag, OutputStream outputStream,
			INetStateReceiver receiverHandler) throws IOException {
		// Only the keyword is URL-encoded as UTF-8. For example, offset 0 and keyword "a b" give
		// o=0&r=10&q=a+b&action=....
		String pString = "o=" + offset + "&r="+ limit + "&q="+URLEncoder.encode(keyword, "UTF-8")+"&action="+action;
		outputStream.write(pString.getBytes());
	}
}
