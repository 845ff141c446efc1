/*
 * Tile loading callback: gets a finished tile's bitmap, or an error flag.
 */
package cn.quasario.map;

import android.graphics.Bitmap;

public interface IMapLoaderNotify
{

    void onFinished(int row, int col, int zoom, Bitmap image);

    void onError(boolean isNetError);
}
