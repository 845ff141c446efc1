/*
 * Two-method callback interface for zooming the map in or out.
 */
package cn.quasario.map;

public interface IMapZoom
{

    void zoomIn();

    void zoomOut();
}
