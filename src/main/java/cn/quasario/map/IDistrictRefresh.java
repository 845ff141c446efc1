/*
 * One-method callback interface that is handed the map's center GeoPoint.
 */
package cn.quasario.map;

import cn.quasario.map.tile.domain.GeoPoint;

public interface IDistrictRefresh
{

    void refreshDistrict(GeoPoint centerPos);

}
