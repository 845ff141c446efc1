package cn.quasario.map;

public interface ICancelLoadCondition
{
    /**
     * Returns true to stop loading the tile at row, col and zoom.
     */
    boolean needCancel(int row, int col, int zoom);
}
