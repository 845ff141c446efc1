package cn.quasario.map;

import android.graphics.Bitmap;

/**
 * Tile load callbacks: either the finished tile image or a failure.
 */
public interface IMapLoaderNotify
{

    void onFinished(int col, int row, int zoomIn, Bitmap image);

    void onError(boolean isCleanLastUserMapData);
}
