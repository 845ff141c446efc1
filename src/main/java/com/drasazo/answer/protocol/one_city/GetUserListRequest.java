/*
 * Builds an XML user search for a set of group ids. The constructors fix the ids, a start offset
 * and an optional user type, and fillBody writes them into gidlist, type, start and rows tags.
 * GetUserListResponse parses the reply.
 */
package com.drasazo.answer.protocol.one_city;

import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.BaseXMLRequest;
import com.drasazo.answer.protocol.ProtocolDef;
import com.drasazo.answer.util.xml.XmlSerializer;

import java.io.IOException;

public class GetUserListRequest extends BaseXMLRequest {

	/**
	 * The array is kept by reference, not copied, and must hold at least one id because fillBody
	 * reads gids[0] without a check.
	 */
	private long[] gids;
	
	/**
	 * Start offset written into the start tag; constructors without a start argument leave it at
	 * 0.
	 */
	private int start = 0;

	/**
	 * A value of -1 means no type filter, and fillBody then leaves out the type tag entirely.
	 */
	private int userType = -1;
	
	public GetUserListRequest(int start, long[] gids) {
		requestId = ProtocolDef.H_USER_SEARCH_REQID;
		
		this.start = start;
		this.gids = gids;
	}
	
	public GetUserListRequest(long[] gids) {
		requestId = ProtocolDef.H_USER_SEARCH_REQID;
		
		this.gids = gids;
	}
	
	public GetUserListRequest(int start, long[] gids, int userType) {
		requestId = ProtocolDef.H_USER_SEARCH_REQID;
		
		this.start = start;
		this.gids = gids;
		this.userType  = userType;
	}
	
	public GetUserListRequest(long[] gids, int userType) {
		requestId = ProtocolDef.H_USER_SEARCH_REQID;
		
		this.gids = gids;
		this.userType  = userType;
	}
	
	
	@Override
	public BaseHttpResponse createResponse() {
		return new GetUserListResponse();
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "gidlist");		
        // Joins the ids with commas, with the first id seeding the builder, so {3, 7, 9} gives
        // "3,7,9" and a single id gives no comma.
        StringBuilder builder = new StringBuilder(String.valueOf(gids[0]));
        for (int i = 1; i < gids.length; i++) {
        	builder.append("," + String.valueOf(gids[i]));
		}
        
        serializer.text(builder.toString());
        serializer.endTag(null, "gidlist");
        
        if (userType != -1) {
        	serializer.startTag(null, "type");
            serializer.text(String.valueOf(userType));
            serializer.endTag(null, "type");        	
		}
        
        serializer.startTag(null, "start");
        serializer.text(String.valueOf(start));
        serializer.endTag(null, "start");
        
        // The page size is fixed at 200 rows whichever constructor was used.
        serializer.startTag(null, "rows");
        serializer.text(String.valueOf(200));
        serializer.endTag(null, "rows");
	}
}
