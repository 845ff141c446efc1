/*
 * Wraps one screen-sized ARGB_8888 bitmap and a Canvas bound to it, so a layer can draw bitmaps,
 * paths, points and text offscreen and hand the image out through getImage. init must run first;
 * until a bitmap exists every draw method returns false. Each draw locks on the bitmap, and any
 * exception is printed and reported as false rather than thrown.
 */
package cn.quasario.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class MapCanvas
{
    /**
     * Drawing target, and the lock object for every draw, getImage and cleanMyCanvas.
     */
    private Bitmap m_bmScreen = null;
    private Canvas canvas;

    public boolean init(int iWidth, int iHeight, boolean isTransparent)
    {
    	// Reuses the current bitmap and its earlier contents unless none exists or MapState
    	// reports a screen switch; a transparent init then wipes it to 0x00000000 so an overlay
    	// starts empty, while an opaque one keeps what was drawn before.
    	if(m_bmScreen == null || MapState.theMapState.isSwitchScreen()){
    		m_bmScreen = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
    		canvas =new Canvas(m_bmScreen);
    	}
		if(isTransparent)
			m_bmScreen.eraseColor(0x00000000);
		return m_bmScreen != null;
    }

    public boolean drawRegion(Bitmap bmpSrc, Rect src, Rect drt, Paint paint)
    {
        if (m_bmScreen == null)
            return false;
        try
        {
            // Locking on the bitmap keeps draws from interleaving with other threads using the
            // same bitmap.
            synchronized(m_bmScreen){
            	canvas.drawBitmap(bmpSrc, src, drt, paint);
                return true;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            return false;
        }
    }

    public boolean drawPath(Path path, Paint paint)
    {
    	if (m_bmScreen == null){
            return false;
        }
        try
        {
            synchronized(m_bmScreen){
            	canvas.drawPath(path, paint);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean drawPoint(int iX, int iY, Paint paint)
    {
    	if (m_bmScreen == null){
            return false;
        }
        try
        {
            synchronized(m_bmScreen){
            	// Points are drawn as circles of fixed radius 4.
            	canvas.drawCircle(iX, iY, 4, paint);
            	return true;
            }
        }
        catch(Exception e)
        {
    		e.printStackTrace();
            return false;
        }
    }

    public boolean drawText(String szText, float x, float y, Paint paint)
    {
    	if (m_bmScreen == null)
            return false;        
        try
        {
            synchronized(m_bmScreen){
            	canvas.drawText(szText, x, y, paint);
                return true;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            return false;
        }
    }
    
    public boolean drawText(String szText, float x, float y, float tcwidth, Paint paint)
    {
    	if (m_bmScreen == null)
            return false;        
        try
        {
            synchronized(m_bmScreen){
            	Paint mpaint = new Paint();
            	mpaint.setARGB(200, 255, 255, 255); 
            	mpaint.setStyle(Paint.Style.FILL);
            	// Backing strip spans y-12 to y+2 around the baseline; x=10, y=30, tcwidth=50
            	// gives the rectangle (10,18)-(60,32) in alpha-200 white.
            	canvas.drawRect(x, y-12, x+tcwidth, y+2, mpaint);
            	
            	canvas.drawText(szText, x, y, paint);
                return true;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            return false;
        }
    }
    
    public boolean drawTextEx(String szText, float x, float y,int cwidth, int cheight, Paint paint,int tcolor, int ncolor,int scolor)
    {
        // 文字左右各加6个象素，上下各加4个象素
     	if (m_bmScreen == null)
            return false;        
        try
        {
            synchronized(m_bmScreen){
            	// For cwidth 40 and cheight 14 the box is 52 by 22 pixels.
            	int maxwidth=cwidth + 6 * 2;
            	int maxheight = cheight + 4 * 2;
            	
            	// Mutates the caller's paint: it leaves this method with style FILL and opaque
            	// black.
            	paint.setARGB(127, 143, 184, 229); //color
            	canvas.drawRoundRect(new RectF(x, y, maxwidth+x, maxheight+ y), 4, 4, paint);
            	
            	paint.setARGB(127, 217, 236, 250); 
            	paint.setStyle(Paint.Style.FILL);
            	canvas.drawRoundRect(new RectF(x+1, y+1, maxwidth+x-1, maxheight+ y-1), 4, 4, paint);
            		
            	paint.setARGB(255, 0, 0, 0); 
                // Baseline sits at y plus half the box height plus 10, e.g. y+21 for a
                // 22-pixel-high box.
                canvas.drawText(szText, x+6, maxheight/2+y  + 10, paint);
                return true;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            return false;
        }
    }

    public boolean drawRect(float iLeft, float iTop, float iRight, float iBottom, Paint paint)
    {
    	if (m_bmScreen == null)
            return false;        
        try
        {
            synchronized(m_bmScreen){
            	canvas.drawRect(iLeft, iTop, iRight, iBottom, paint);
                return true;         	
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Log.e("Canvas", e.getMessage());
            return false;
        }
        
    }

    /**
     * Returns the live bitmap itself, so callers see and change the layer's pixels directly.
     */
    public Bitmap getImage()    {
    	if (m_bmScreen == null)
    		return null;
    	synchronized(m_bmScreen){
    		return m_bmScreen;
    } }

    public void cleanMyCanvas()
    {
    	if(m_bmScreen != null){
    		synchronized (m_bmScreen) {
	    		// The isRecycled check prevents recycling twice; the field still holds the
	    		// recycled bitmap afterwards.
	    		if(!m_bmScreen.isRecycled()){
        			m_bmScreen.recycle();
        		}
			}
        }
    }    
}
