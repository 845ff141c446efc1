/*
 * Integer identifiers for map layers and result-list kinds.
 */
package com.drasazo.answer.include;

public class LayerDef {
	public static final int ID_LAYER_BASE = 0;
	public static final int ID_LAYER_SS = ID_LAYER_BASE + 1;
	public static final int ID_LAYER_POI = ID_LAYER_BASE + 2;
	public static final int ID_LAYER_ROUND = ID_LAYER_BASE + 3;
	public static final int ID_LAYER_BUS = ID_LAYER_BASE + 4;
	/**
	 * Offset 6 skips 5, so no layer constant here has the value 5.
	 */
	public static final int ID_LAYER_SELECT = ID_LAYER_BASE + 6;
	
	/**
	 * List types start at 1, not 0.
	 */
	public static final int LIST_TYPE_AROUND = 1;
	public static final int LIST_TYPE_BUS = 2;
	public static final int LIST_TYPE_DRIVING = 3;
}
