/*
 * Redraw callback with a finished flag and received size, plus errors.
 */
package cn.quasario.map;

public interface IMapRefresh
{

    void refreshMap(boolean isFinished, int recvSize);

    void onError(boolean isNetError);
}
