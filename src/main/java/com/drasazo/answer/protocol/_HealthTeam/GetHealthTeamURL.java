/*
 * Builds shop page links for one user. The constructor keeps the user name and id. Each getter
 * joins them with a category or page number into a URL, logs it and returns it. Only user_name is
 * URL-encoded; cat, pageNo and user_id go in as given.
 */
package com.drasazo.answer.protocol._HealthTeam;

import android.util.Log;

import java.net.URLEncoder;

public class GetHealthTeamURL {

	public static final String FEATURED_PRODUCTS = "118";
	public static final String TODAY_PRODUCTS = "117";
	
	public String user_name;
	public String user_id;
	
	
	public GetHealthTeamURL(String user_name,String user_id){
		this.user_name = user_name;
		this.user_id = user_id;
		
	}
	
	public String getShowProductsURL(String cat){
		String url = "http://shop.healthteam.example/mobile/goods_list.php?cat="+cat+"&user_name="+URLEncoder.encode(this.user_name)+"&user_id="+this.user_id;
		Log.e("BuyGoodsURL",url);
		return url;
	}
	
	public String getOrderListUrl(String pageNo){
		String url = "http://shop.healthteam.example/mobile/order.php?p="+pageNo+"&user_id="+this.user_id+"&user_name="+URLEncoder.encode(user_name);
		Log.e("OrderListUrl",url);
		return url;
	}
	
}
