/*
 * Place with a name, a code and a list of child cities that starts empty.
 */
package com.drasazo.answer.model;

import java.util.ArrayList;
import java.util.List;

public class LocalPlace {
	public String name;
	public String code;
	public List<LocalPlace> localPlaces_city = new ArrayList<LocalPlace>();
}
