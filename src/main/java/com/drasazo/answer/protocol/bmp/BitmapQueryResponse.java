/*
 * Decodes the reply body straight into an Android Bitmap and keeps the stream it read from.
 */
package com.drasazo.answer.protocol.bmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.IOException;
import java.io.InputStream;

public class BitmapQueryResponse implements BaseHttpResponse
{

	private InputStream inputStream = null;
	@Override
	public InputStream getInputStream(){
		return inputStream;
	}
	
	@Override
	public boolean isAllowCloseInputStream() {
		return false;
	}

	private Bitmap bitmap = null; 
	
	@Override
	public ErrorResponse parseInputStream(int rspCookie, BaseHttpRequest request, InputStream is, int len,
			INetStateReceiver netStateReceiver) throws IOException{
		try {
			inputStream = is;
			// decodeStream returns null for data it cannot decode, and any exception here also
			// leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(is);
		}catch(Exception ex){
			bitmap=null;
		}
		
		// Returns null even when decoding failed, so callers learn of a failure only through
		// getBitmap returning null.
		return null;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
