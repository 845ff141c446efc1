/*
 * Holds a layer's name, id, two bitmaps, and visibility and selection flags, visible and
 * unselected by default.
 */
package cn.quasario.map.layer;

import android.graphics.Bitmap;

public class LayerState {

	public String name;
	public int id;
	public Bitmap firstBitmap = null;
	public Bitmap lastBitmap = null;
	public boolean isVisible = true;
	public boolean isSelected = false;	
	public LayerState(){
		
	}
}
