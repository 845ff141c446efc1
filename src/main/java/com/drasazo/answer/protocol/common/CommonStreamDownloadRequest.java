/*
 * Downloads a stream that can carry several tiles back to back, with one object serving as both
 * request and response because createResponse returns this. parseInputStream finds a tiles header,
 * splits the body at cumulative byte offsets and reports each tile's size to the net-state
 * receiver. getSize and getBytes then read the buffered bytes under the same lock.
 */
package com.drasazo.answer.protocol.common;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class CommonStreamDownloadRequest 
	extends BaseHttpRequest 
	implements BaseHttpResponse{
	public int row=-1;
	public int col=-1;
	public int scale = 0;
	private InputStream inputStream = null;
	
	public CommonStreamDownloadRequest(String absoluteURI, int scale){
		setAbsoluteURI(absoluteURI);
		setMethod(1);
		this.scale = scale;
	}
	
	@Override
	public String[][] getExtraHeaders()
    {
    	String[][] aryHeaders = new String[1][];
    	aryHeaders[0]=new String[]{"Connection","Keep-Alive"};
    	return aryHeaders;
    }
	private ByteArrayOutputStream memoryStream;
	
	/**
	 * Throws IllegalStateException until a tiles header has been parsed, because memoryStream is
	 * only created inside that loop.
	 */
	public final synchronized int getSize(){
		if(memoryStream==null) 
			throw new IllegalStateException("you can't call this method until getting response!");
		return memoryStream.size();
	}
	
	public final synchronized byte[] getBytes(){
		
		if(memoryStream==null) 
			throw new IllegalStateException("you can't call this method until getting response!");
		// Returns the backing array of DirectByteArrayOutputStream rather than a copy, and that
		// array can be longer than getSize.
		return memoryStream.toByteArray();
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return this;
	}
	
	@Override
	public boolean isAllowCloseInputStream() {
		return true;
	}
	
	public String tiles=null;
	
	
	@Override
	public ErrorResponse parseInputStream(int rspCookie,BaseHttpRequest request, InputStream is,
			int len, INetStateReceiver netStateReceiver)throws IOException {
		
		this.inputStream = is;
		
		Header[] headers = request.headers;
		for(int i=0;i<headers.length;++i){
			// Header names are compared ignoring case, and the first match wins.
			if(headers[i].getName().equalsIgnoreCase("tiles")){
				tiles = headers[i].getValue();
				break;
			}
		}
		// Holding the lock here makes getSize and getBytes wait until every tile has been read.
		synchronized (this) {
			
			if(tiles != null){
				int count = 0;
				
				//处理tiles ,处理拆包
				
				//tiles 内有多个瓦片的情况
				//row_col:offset,
				int start = 0;
				// Each entry is row_col:offset, where offset is the running end position. For
				// 3_4:100,3_5:250 the first tile is bytes 1-100 and onRecv gets 100, then the
				// second is bytes 101-250 and onRecv gets 150.
				String[] params = tiles.split(",");
				for(int j=0; j<params.length; j++){
					String[] sp = params[j].split(":");
					// A malformed entry throws NumberFormatException or
					// ArrayIndexOutOfBoundsException.
					int offset = Integer.valueOf(sp[1]);
					String[] rc = sp[0].split("_");
					row = Integer.valueOf(rc[0]);
					col = Integer.valueOf(rc[1]);
					
					int k;
					// Each tile gets a new buffer, so after parsing, memoryStream, row and col
					// hold only the last tile.
					memoryStream = new DirectByteArrayOutputStream();
					
					// If the stream ends before offset, the loop stops with a short tile and
					// onRecv is not called for it.
					while((k=is.read())!=-1)
					{	
						memoryStream.write(k);
						count++;
						
						if(count==offset){
	
							if(netStateReceiver != null){
								netStateReceiver.onRecv(request,rspCookie,offset-start);
							}
							break;
						}
					}
					
					start = offset;
				}
			}
		}
		return null; 
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}
}
