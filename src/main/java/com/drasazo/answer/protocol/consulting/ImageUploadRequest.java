/*
 * Uploads one image file as a multipart/form-data body to ask120Url, with mod=upload and the
 * current user id in the query string. The constructor clears needGZIP and sets the method,
 * fillOutputStream streams the file between boundary lines, and getExtraHeaders announces the same
 * boundary. ImageUploadResponse reads the url the server returns.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.model.UserManager;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUploadRequest extends BaseHttpRequest {
	
	private final String end = "\r\n";
    private final String twoHyphens = "--";
    /**
     * Used in both the body and the Content-Type header, so the two always agree.
     */
    private final String boundary = "*****";
	private File uploadFile;
	/**
	 * Every upload is named image.jpg and typed image/jpeg, whatever the source file is called.
	 */
	private final String newName = "image.jpg";
	
	public ImageUploadRequest(File uploadfile)
	{
		super();
		this.needGZIP = false;
		this.requestId = "imgupload";
		setAbsoluteURI(ClientSession.ask120Url
				+ "?mod=upload" + "&userid=" + UserManager.Instance().me.userID);
		this.uploadFile = uploadfile;
		setMethod(2);
	}

	@Override
	public void fillOutputStream(int cookie, OutputStream output,
			INetStateReceiver stateReceiver) throws IOException {
		
		DataOutputStream ds = new DataOutputStream(output);
		
        ds.writeBytes(twoHyphens + boundary + end);
        ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\""
                    + newName + "\"" + end);
        ds.writeBytes("Content-type: image/jpeg"+ end);
        ds.writeBytes("Content-Transfer-Encoding: binary"+ end);
        ds.writeBytes(end);
        
        // The file is opened only after the part headers are written, so a missing file throws
        // FileNotFoundException with those headers already on the output.
        FileInputStream fStream = new FileInputStream(uploadFile);
        
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int length = -1;

        try {
            // Copies in 1024-byte chunks until read returns -1, and the finally block closes the
            // file even if a write throws.
            while ((length = fStream.read(buffer)) != -1) {
                  ds.write(buffer, 0, length);
            }
        } finally {
            fStream.close();
        }

        // A CRLF ends the file data, then the closing delimiter is the boundary with "--" on both
        // sides.
        ds.writeBytes(end);
        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

        ds.flush();
        // Closing the DataOutputStream also closes the output stream passed in.
        ds.close();
	}
	
	@Override
	public String[][] getExtraHeaders()
	{
		// Three rows, each holding a header name followed by its value.
		String[][] aryHeaders = new String[3][2];

		aryHeaders[0][0] = "Connection";
		aryHeaders[0][1] = "Keep-Alive";
		aryHeaders[1][0] = "Charset";
		aryHeaders[1][1] = "UTF-8";
		aryHeaders[2][0] = "Content-Type";
		aryHeaders[2][1] = "multipart/form-data;boundary=" + boundary;
		return aryHeaders;
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ImageUploadResponse();
	}
}
