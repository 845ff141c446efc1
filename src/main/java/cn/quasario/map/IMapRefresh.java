package cn.quasario.map;

/**
 * Layers receive this through MapManager.SetRefreshNotify and call it to ask for redraws.
 */
public interface IMapRefresh
{

    void refreshMap(boolean isClean, int caller);

    void onError(boolean isCleanLastUserMapData);
}
