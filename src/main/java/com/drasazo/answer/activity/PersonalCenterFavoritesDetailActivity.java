/*
 * Favorite detail screen whose behaviour comes wholly from WebActivity; onCreate only delegates to
 * it.
 */
package com.drasazo.answer.activity;

import android.os.Bundle;

public class PersonalCenterFavoritesDetailActivity extends WebActivity {
	
	String cid;
	String ctype;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
}
