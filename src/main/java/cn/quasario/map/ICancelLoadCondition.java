package cn.quasario.map;

public interface ICancelLoadCondition
{
    /**
     * Returns true to stop loading the tile at zoomIn, col, row.
     */
    boolean needCancel(int zoomIn, int col, int row);
}
