/*
 * Downloads a resource into memory and serves as its own response: createResponse returns the
 * request, the session passes the body stream to parseInputStream, and getBytes and getSize then
 * expose what was read. parseInputStream and both getters synchronize on the object, so a getter
 * called during a read waits for it to finish; before the first read, or after clearMemorystream,
 * both throw IllegalStateException.
 */
package cn.quasario.map.protocol;

import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonStreamDownloadRequest extends BaseHttpRequest
        implements BaseHttpResponse {

    private ByteArrayOutputStream memoryStream;
    private InputStream inputStream = null;
    public String imgUrl;
    public String productId;

    public CommonStreamDownloadRequest(String absoluteURI) {
        setAbsoluteURI(absoluteURI);
        imgUrl = absoluteURI;
        setMethod(1);
    }
    
    public CommonStreamDownloadRequest(String absoluteURI,String productId) {
        this(absoluteURI);
        this.productId = productId;
    }

    public CommonStreamDownloadRequest() {
        this("");
    }

    public String[][] getExtraHeaders(){
        String[][] aryHeaders =new String[1][2];

        aryHeaders[0][0] ="Connection";
        aryHeaders[0][1] ="Keep-Alive";

        return aryHeaders;
    }

    /** 如果未得到返回结果时调用此方法会有一个未初始化的异常 */
    public final synchronized int getSize()
    {
        if(memoryStream == null)
            throw new IllegalStateException("you can't call this method until getting response!");

        return memoryStream.size();
    }

    /** 如果未得到返回结果时调用此方法会有一个未初始化的异常 */
    public final synchronized byte[] getBytes()
    {
        if(memoryStream == null)
            throw new IllegalStateException("you can't call this method until getting response!");

        // Returns the backing buffer itself, so its length can exceed getSize and callers must
        // treat getSize as the count of valid bytes.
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
        final int MAX_COUNT = 100;
        final int MAX_INITIAL_CAPACITY = 65536;
        int byteCount = 0;
        int initialCapacity = 5120;
        // Preallocates up to 64 KiB from the declared length, so 20000 gives 20000 and 200000
        // gives 65536; a zero or negative length keeps 5120.
        if(contentLength > 0)
            initialCapacity = Math.min(contentLength, MAX_INITIAL_CAPACITY);

        synchronized(this){
            memoryStream = new DirectByteArrayOutputStream(initialCapacity);
            while(true){
                int value = in.read();
                if(value == -1)
                    break;
                memoryStream.write(value);

                // Progress goes out in steps of 100 bytes and then the remainder, so a 250-byte
                // body gives onRecv calls of 100, 100 and 50.
                if(++byteCount == MAX_COUNT && btResponseListener!=null){
                    btResponseListener.onRecv(req,cookID,byteCount);
                    byteCount = 0;
                }
            }

            if(byteCount!=0 && btResponseListener!=null){
                btResponseListener.onRecv(req,cookID,byteCount);
            }
        }
        // Returns null in every case; read failures leave as IOException.
        return null;
    }
    /**
     * Afterwards getSize and getBytes throw until the next parseInputStream.
     */
    public void clearMemorystream() throws IOException{
    	memoryStream.close();
    	memoryStream =null;
    }
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}    
}
