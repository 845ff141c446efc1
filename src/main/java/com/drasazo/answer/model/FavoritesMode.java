/*
 * One favourite: a path and a title, with the title field spelled titile.
 */
package com.drasazo.answer.model;

public class FavoritesMode {
	public String path;
	public String titile;
}
