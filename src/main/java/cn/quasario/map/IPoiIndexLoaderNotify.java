/*
 * Callback receiving the array of POI results once loading finishes.
 */
package cn.quasario.map;

import cn.quasario.map.tile.domain.POI;

public interface IPoiIndexLoaderNotify
{

    void onFinished(POI retPOI[]);
}
