/*
 * Reads several tiles from one response body, guided by a "tiles" header on the request listing
 * entries of the form row_col:end, where end is the running byte count at which that tile's data
 * stops. As in CommonStreamDownloadRequest, the object is its own response, and getBytes and
 * getSize wait on the same lock as parseInputStream.
 */
package cn.quasario.map.protocol;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class MapStreamDownloadRequest extends BaseHttpRequest
        implements BaseHttpResponse {

    private ByteArrayOutputStream memoryStream;
    private InputStream inputStream = null;
    public String tiles=null;
    /**
     * Set from the last header entry parsed; scale comes only from the constructor.
     */
    public int row=-1,col=-1,scale;
    public MapStreamDownloadRequest(String absoluteURI,int scale) {
        setAbsoluteURI(absoluteURI);
        setMethod(1);
        this.scale=scale;
    }
    public String[][] getExtraHeaders(){
        String[][] aryHeaders =new String[1][2];
        aryHeaders[0][0] ="Connection";
        aryHeaders[0][1] ="Keep-Alive";
        return aryHeaders;
    }

    public final synchronized int getSize(){
        if(memoryStream == null)
            throw new IllegalStateException("you can't call this method until getting response!");

        return memoryStream.size();
    }

    public final synchronized byte[] getBytes(){
        if(memoryStream == null)
            throw new IllegalStateException("you can't call this method until getting response!");

        return memoryStream.toByteArray();
    }

    public BaseHttpResponse createResponse(){
        return this;
    }

    public boolean isAllowCloseInputStream(){
        return true;
    }

    public ErrorResponse parseInputStream(int cookID,BaseHttpRequest req, InputStream in,int contentLength,INetStateReceiver btResponseListener) throws IOException{
          inputStream = in;
          Header[] headers=req.headers;
          int byteCount = 0;
          int start = 0;
          // Takes the first header named exactly "tiles"; without one nothing is read and getSize
          // and getBytes keep throwing.
          for(int i=0;i<headers.length;i++){
          if(headers[i].getName().equals("tiles")){
              tiles = headers[i].getValue();
              break;
          }
          }
        synchronized (this) {
        	if(tiles!= null){
        	String[] params = tiles.split(",");
        	for(int j=0;j<params.length;j++){
        	String[] sp = params[j].split(":");
        	// Ends are cumulative because byteCount is never reset: "3_4:100,3_5:250" reads 100
        	// bytes for 3_4 and the next 150 for 3_5, reporting 100 and 150.
        	int offset=Integer.valueOf(sp[1]);
        	String[] rc = sp[0].split("_");
            row = Integer.valueOf(rc[0]);
            col = Integer.valueOf(rc[1]);

            // A new stream for each entry replaces the previous one, so after the loop only the
            // last tile's bytes remain in memoryStream.
            memoryStream = new DirectByteArrayOutputStream();

            while (true) {
                int value = in.read();
                // If the body ends before an entry's end, the loop stops without reporting
                // progress for that entry, and later entries read nothing.
                if (value == -1)
                    break;
                memoryStream.write(value);
                if(++byteCount == offset){
                	if(btResponseListener!=null)
                		btResponseListener.onRecv(req,cookID,offset - start);
                    break;
                }
                
            }
            start=offset;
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
