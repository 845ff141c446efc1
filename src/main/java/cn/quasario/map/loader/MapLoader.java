/*
 * Fetches map tile bitmaps by row, column and scale, first from PNG files under the app's files
 * directory and otherwise through asynchronous downloads on the shared client session. Tiles queue
 * in vecLoadings, and downloadIfAllowImpl sends at most maxCocurrentCount of them at a time. The
 * session answers through onResponse or onError with the cookie it returned on sending; onFinished
 * uses that cookie to find the entry, decode and cache the bitmap, send the next queued tile and
 * report through IMapLoaderNotify. Callers either use load, or call prepareLoad for several tiles
 * and then doLoad once.
 */
package cn.quasario.map.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.quasario.map.ICancelLoadCondition;
import cn.quasario.map.IMapLoaderNotify;
import cn.quasario.map.protocol.CommonStreamDownloadRequest;
import cn.quasario.map.tile.MapTile;

import com.drasazo.answer.clientsession.ClientSession;
import com.drasazo.answer.clientsession.IErrorReceiver;
import com.drasazo.answer.clientsession.INetStateReceiver;
import com.drasazo.answer.clientsession.IResponseReceiver;
import com.drasazo.answer.protocol.BaseHttpRequest;
import com.drasazo.answer.protocol.BaseHttpResponse;
import com.drasazo.answer.protocol.ErrorResponse;
import com.drasazo.answer.util.FileUtil;

import java.io.File;
import java.util.Vector;

/**
 * <p/>
 * 异步共载器
 * <p/>
 *
 */

public class MapLoader implements IResponseReceiver, IErrorReceiver{
    private int imgSize=256;
    /**
     * Tiles waiting or downloading; the first curLoadingCount entries have been sent and later
     * ones wait, and failed downloads are re-appended at the end with cookie -1.
     */
    private final Vector<LoadParam> vecLoadings;
    /**
     * Requests sent and not yet finished or cancelled; downloadIfAllowImpl also uses it as the
     * index of the next entry to send.
     */
    private int curLoadingCount;
    /**
     * Starts at 3; once this many requests are in flight, further tiles stay queued until one
     * finishes or is cancelled.
     */
    private int maxCocurrentCount;
    private IMapLoaderNotify notify;
    /**监控网络状态**/
	private INetStateReceiver stateReceiver;
	private Context context;
	/**
	 * Subdirectory of the files directory that holds cached tiles, each named by getHashCode plus
	 * ".png".
	 */
	private static final String mapImagePath = "/maps/";
    /**
     * constructor
     */
    public MapLoader(Context c){
        vecLoadings =new Vector<LoadParam>();
        curLoadingCount =0;
        maxCocurrentCount =3;
        this.context = c;
    }
    /**
     * 设置加载位图的大小
     */
    public final void setLoadImgSize(int bmSize){
        if (bmSize <1)
            throw new IllegalArgumentException("bmSize mast be great than 0");

        imgSize =bmSize;
    }
    /**
     * 得到加载位图的大小
     */
    public final int getLoadImgSize() {
        return imgSize;
    }
    /**
     * 设置最大并发共载数
     */
    public final void setMaxCocurrentCount(int max) {
        if (max<1)
            throw new IllegalArgumentException("max cocurrent count mast be great than 0");

        maxCocurrentCount =max;
    }

    /**
     * 得到最大并发共载数
     */
    public final int getMaxCocurrentCount() {
        return maxCocurrentCount;
    }

    /**
     * 设置回控接口
     */
    public final void setNotify(IMapLoaderNotify notify) {
        this.notify = notify;
    }

    /**
     * 设置流量监控接口
     * @param stateRecevier
     */
	public final void setProgressNotify(INetStateReceiver stateRecevier) {
		this.stateReceiver = stateRecevier;
	}    
    /**
     * 加载函数
     */
    public final Bitmap load(int rowIndex,int colIndex, int scale){
        Bitmap bmReturn =loadFromCache(rowIndex, colIndex, scale);

        // On a cache miss the tile is queued and downloads start at once, so the null returned
        // here means the bitmap arrives later through notify.onFinished.
        if (bmReturn ==null)
            loadFromServer(rowIndex, colIndex, scale);

        return bmReturn;
    }
    /**
     * Like load but only queues a missed tile, so several tiles can be queued before a single
     * doLoad sends up to maxCocurrentCount of them.
     */
    public Bitmap prepareLoad(int rowIndex,int colIndex, int scale){
    	Bitmap cached = loadFromCache(rowIndex, colIndex, scale);
        if(cached==null)
        	addLoadItem(rowIndex, colIndex, scale);
        else
          return cached;
        
        return null;
    }
    public void doLoad(){
        // Takes this object first and then the session lock, as onFinished and cancelImpl do, so
        // keep that order anywhere both are needed.
        synchronized (this) {
            synchronized (ClientSession.theClientSession.getAsynRsqLock()) {
                downloadIfAllow();
            }
        }
    }

    /**
     * get the lock of the object, so we can sync other thread
     */
    public final Object getLock(){
        return this;
    }


    /**
     * get current loading count
     */
    public final int getLoadingCount() {
        // Counts queued and in-flight entries alike, not just curLoadingCount.
        return vecLoadings.size();
    }

    /**
     * whether specailed bitmap is loading
     */
    public final boolean isLoading(int rowIndex, int colIndex, int scale){
        // Queued tiles match as well as sent ones, so true does not mean a request has gone out.
        for (int i=0;i< vecLoadings.size();i++){
            LoadParam lp = vecLoadings.elementAt(i);

            if(lp.row==rowIndex && lp.col==colIndex && lp.scale==scale)
                return true;
        }

        return false;
    }

    /**
     * 取消加载
     */
    public final void cancelLoad(ICancelLoadCondition cond){
        if(cond==null)
            throw new IllegalArgumentException("cond can't be null");

        cancelImpl(cond);
    }


    /**
     * 先在Cache中找
     */
    private Bitmap loadFromCache(int rowIndex, int colIndex, int scale) {
    	// The file name is only the int hash of the tile key, so tile 1, 2, 3 reads maps/<hash of
    	// "1_2_3">.png under the files directory.
    	Bitmap bmRet = FileUtil.readBitmap(context.getFilesDir().getPath()+mapImagePath+getHashCode(rowIndex, colIndex, scale)+".png"); 

        return bmRet;
    }

    /**
     * 从服务器下载
     */
    private final void loadFromServer(int rowIndex, int colIndex, int scale){
        addLoadItem(rowIndex, colIndex, scale);
        doLoad();
    }
    
    private void addLoadItem(int rowIndex, int colIndex, int scale){
        LoadParam lp =new LoadParam();

        lp.row =rowIndex;
        lp.col =colIndex;
        lp.scale =scale;

        vecLoadings.addElement(lp);
    }

    /**
     * 回控接口
     */
    public void onResponse(BaseHttpResponse rsp,  BaseHttpRequest req, int cookID) {
        // The session hands back the request object itself, because
        // CommonStreamDownloadRequest.createResponse returns this.
        CommonStreamDownloadRequest streamRsp = (CommonStreamDownloadRequest)rsp;

        notify.onError(false);
        // getSize is passed as the length because getBytes returns the whole backing buffer, which
        // may be longer than the data read.
        onFinished(cookID, streamRsp.getBytes(), streamRsp.getSize());
    }

    /**
     * 处理回控调用
     */
    private void onFinished(int cookie,byte[] byteSteamData,int len){
        //把byte[]转成Bitmap
    	Bitmap bmRet =null;

        // Null data marks a failure from onError; an OutOfMemoryError while decoding leaves bmRet
        // null with data present, so that tile is removed and not retried.
        if(byteSteamData !=null){
            try{
                bmRet = BitmapFactory.decodeByteArray(byteSteamData,0,len);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        int findRow =-1,findCol =-1,findScale =-1;

        synchronized (this) {
        	int i=0;
            // Linear search by the session cookie; a cookie with no entry, such as one whose tile
            // was cancelled, changes nothing here but still lets the next download start.
            for(;i<vecLoadings.size();i++){
                LoadParam lp=vecLoadings.elementAt(i);

                if (lp.cookie ==cookie){
                    findRow =lp.row;
                    findCol =lp.col;
                    findScale =lp.scale;

                    vecLoadings.removeElementAt(i);//传递参数后即把它从缓存中删除
                    // Removing an entry from the sent prefix and decrementing keeps the remaining
                    // sent entries at the front, which downloadIfAllowImpl needs.
                    curLoadingCount--;

                    // Only a download with no data is retried: cookie -1 marks it unsent and it
                    // goes to the back, so it is requested again after the tiles already waiting.
                    if(bmRet ==null && byteSteamData ==null){
                        lp.cookie =-1;
                        vecLoadings.addElement(lp);
                    }

                    // Saved before the notify, so a later load of the same tile reads the file
                    // instead of downloading.
                    if(bmRet !=null)
                    	FileUtil.saveBitmap(bmRet, context.getFilesDir().getPath()+mapImagePath+getHashCode(findRow, findCol, findScale)+".png");

                    break;
                }
            }
            // The freed slot is used to send the next queued tile, whether or not a matching entry
            // was found.
            synchronized (ClientSession.theClientSession.getAsynRsqLock()){
                downloadIfAllow(); 
            }
             
        }

        //让控件重绘
        if (findRow!=-1) {
            if(notify!=null && bmRet!=null)
                notify.onFinished(findRow,findCol,findScale,bmRet);
        }
    }

    /**
     * 处理出错
     */
    public void onError(ErrorResponse rsp, BaseHttpRequest req, int cookID) {
        // Errors of type 0 are ignored and the entry stays counted as in flight; other types
        // report the error and pass null data to onFinished, which re-queues the tile.
        if(rsp!=null && rsp.getErrorType()!=0){
            notify.onError(true);
            onFinished(cookID,null,0);
        }
    }

    //确定是否要进行下载，如果允许则下载
    private void downloadIfAllow(){
    	// The cache size check only runs while something is queued or loading.
    	if(vecLoadings.size()>0){
    		checkCache();
    	}
        downloadIfAllowImpl();
    }
    private void checkCache(){
    	try {
			File cacheDir = new File(context.getFilesDir().getPath()+mapImagePath);
			if (cacheDir.exists()) {
				// 缓存大小
				long cacheSize = FileUtil.getFileSize(cacheDir)
						/ 1048576L;
				if (cacheSize > FILE_SIZE_MAX) {
					Log.e("delete", "all file");
					// Removes every cached tile at once, not just the oldest ones.
					FileUtil
							.deleteDirectory(context.getFilesDir().getPath()+mapImagePath);
				}
			} else
				cacheDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    private void downloadIfAllowImpl(){
        // Sends entries in queue order from index curLoadingCount on; with 5 queued, none loading
        // and the default limit of 3, entries 0 to 2 are sent and 3 and 4 wait for onFinished.
        while(curLoadingCount< vecLoadings.size() && curLoadingCount< maxCocurrentCount){
            LoadParam lp= vecLoadings.elementAt(curLoadingCount);

            CommonStreamDownloadRequest req =new CommonStreamDownloadRequest(getDownloadURL(lp.row,lp.col,lp.scale));
            // The returned cookie identifies this request in onResponse, onError and
            // cancelWithoutLock; every caller of this loop holds the session lock, as doLoad and
            // onFinished take it.
            lp.cookie =ClientSession.theClientSession.asynGetResponseWithoutLock(req, this, this,stateReceiver);
            curLoadingCount++;

        }
    }

    private String getDownloadURL(int row, int col, int scale){
        String strDownloadTileUrl = "";
        final String googleMapService = "http://mt3.google.cn/vt/x={x}&y={y}&z={z}";
        final String bingMapService = "http://r1.tiles.ditu.live.com/tiles/r{quadKey}.png?g=69";
        final String mapabcMapService = "http://emap1.mapabc.com/mapabc/maptile?x={x}&y={y}&z={z}";
        final String quasarioMapService = "http://203.0.113.10/getMap_new.php?x={x}&y={y}&z={z}";
        // The session's mapDownloadUrl holds an index, not a URL; a non-numeric value throws
        // NumberFormatException and an index outside 0 to 3 yields an empty URL.
        int nMapIndex = Integer.parseInt(ClientSession.theClientSession.mapDownloadUrl);
        switch(nMapIndex)
        {
            case 0://bing
            {
                // This template takes one quadkey built from column, row and scale instead of
                // separate x, y and z.
                String quadKey = MapTile.tileXYToQuadKey(col, row, scale);
                strDownloadTileUrl = bingMapService.replace("{quadKey}", quadKey);
            }
            break;
            case 1://google
            {
                // Column fills x and row fills y, so row 7, col 5, scale 3 gives x=5, y=7, z=3.
                strDownloadTileUrl = googleMapService.replace("{x}", String.valueOf(col));
                strDownloadTileUrl = strDownloadTileUrl.replace("{y}", String.valueOf(row));
                strDownloadTileUrl = strDownloadTileUrl.replace("{z}", String.valueOf(scale));
            }
            break;
            case 2://mapabc
            {
                strDownloadTileUrl = mapabcMapService.replace("{x}", String.valueOf(col));
                strDownloadTileUrl = strDownloadTileUrl.replace("{y}", String.valueOf(row));
                strDownloadTileUrl = strDownloadTileUrl.replace("{z}", String.valueOf(scale));
            }
            break;
            case 3://quasario
            {
                strDownloadTileUrl = quasarioMapService.replace("{x}", String.valueOf(col));
                strDownloadTileUrl = strDownloadTileUrl.replace("{y}", String.valueOf(row));
                strDownloadTileUrl = strDownloadTileUrl.replace("{z}", String.valueOf(scale));
            }
            break;
        }
        return strDownloadTileUrl;
    }
    private static final long FILE_SIZE_MAX = 1;// 缓存地图的最大占用空间1MB
    public int getHashCode(int row,int col,int scale){
    	// The key is the decimal digits of row, col and scale joined by "_", so row 1, col 2,
    	// scale 3 hashes the string "1_2_3".
    	String buffer="";
    	buffer+=row+"_";
    	buffer+=col+"_";
    	buffer+=scale;
    	return buffer.hashCode();
    }
    private void cancelImpl(ICancelLoadCondition cond){
        int i = 0;
        synchronized(this){
            synchronized (ClientSession.theClientSession.getAsynRsqLock()) {
                // the index only advances when the current item is kept
                while (i < vecLoadings.size()) {
                    LoadParam lp = vecLoadings.elementAt(i);
                    if (cond.needCancel(lp.row, lp.col, lp.scale)) {
                        vecLoadings.removeElementAt(i);

                        // Entries with cookie -1 were never sent or wait for a retry, so only sent
                        // ones are cancelled in the session and taken off curLoadingCount.
                        if (lp.cookie != -1) {
                            ClientSession.theClientSession.cancelWithoutLock(lp.cookie);
                            curLoadingCount--;
                        }

                        continue;
                    }

                    i++;
                }
            }
        }
    }



    /**
     * real load params
     */
    private class LoadParam{
        /**
         * Tile coordinates as passed to load; col becomes x and row becomes y in the URL.
         */
        int row, col, scale;
        /**
         * -1 until downloadIfAllowImpl sends the request, and again after a failed download is
         * re-queued.
         */
        int cookie =-1;
    }
}
