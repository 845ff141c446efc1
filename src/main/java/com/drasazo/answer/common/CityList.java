/*
 * Parses an XML asset of provinces and cities into two index-aligned lists held by one shared
 * instance. Call Instance first, then extractBody, before reading ProvincesCount or either list.
 * Once ProvincesList has entries, a repeat extractBody does nothing. A province with sub-cities
 * gets level 1 and a list of level 0 cities that carry coordinates. A province without sub-cities
 * takes its own coordinates and level 0, and gets a one-element city list holding itself, so
 * CitiesList always has an entry for province i.
 */
package com.drasazo.answer.common;

import android.content.Context;

import com.drasazo.answer.include.City;
import com.drasazo.answer.util.xml.Utility;
import com.drasazo.answer.util.xml.kXMLElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Loads provinces and their cities from assets/china_province.xml once per process.
 * ProvincesList and CitiesList are parallel: entry i of CitiesList holds the cities of province i.
 */
public class CityList {
	/**
	 * Created by the first Instance call; the Context passed then is kept, and contexts from later
	 * calls are ignored.
	 */
	private static CityList instance = null;
	private Context context = null;
	/**
	 * 省份数量
	 */
	public int ProvincesCount = 0;
	/**
	 * 省份
	 */
	public ArrayList<City> ProvincesList = new ArrayList<City>(34);
	/**
	 * 城市
	 */
	public ArrayList<ArrayList<City>> CitiesList = new ArrayList<ArrayList<City>>(34);

	/**
	 * 单例模式
	 * */
	private CityList(Context context) {
		this.context = context;
	}

	public static synchronized CityList Instance(Context context) {
		if (instance == null) {
			instance = new CityList(context);
		}
		return instance;
	}

	/**
	 * 解析文件
	 * */
	public void extractBody() throws Exception {
		if (ProvincesList.size() == 0) {
			InputStream is = context.getAssets().open("china_province.xml");
			kXMLElement doc = new kXMLElement();
			try {
				doc.parseFromReader(new InputStreamReader(is, "utf-8"));
			} finally {
				// Closed in finally so the asset stream is released even when parsing throws.
				is.close();
			}

			Vector<kXMLElement> vecCountryChilds = doc.getChildren();
			// Every child of the root element is read as a province.
			ProvincesCount = vecCountryChilds.size();
			for (int i = 0; i < ProvincesCount; i++) {
				City tempProvince = new City();
				kXMLElement provinceElement = vecCountryChilds.elementAt(i);
				tempProvince.code = Utility.getSubTagContent(provinceElement, "prov_code");
				tempProvince.name = Utility.getSubTagContent(provinceElement, "prov_name");
				tempProvince.level = 1;
				// djs_num must be integer text, or parseInt throws and extraction stops; a nonzero
				// count means a cityList child is read.
				if (Integer.parseInt(Utility.getSubTagContent(provinceElement, "djs_num")) != 0) {
					// 省级下面有市
					kXMLElement cityListElement = Utility.getChildByName(
							provinceElement, "cityList");
					Vector<kXMLElement> vecProvinceChilds = cityListElement.getChildren();
					int CitiesCount = vecProvinceChilds.size();
					ArrayList<City> tempCities = new ArrayList<City>(CitiesCount);
					for (int j = 0; j < CitiesCount; j++) {
						City tempCity = new City();
						kXMLElement cityElement = vecProvinceChilds.elementAt(j);
						tempCity.code = Utility.getSubTagContent(cityElement, "city_code");
						tempCity.name = Utility.getSubTagContent(cityElement, "city_name");
						// Coordinates must be decimal text, or parseDouble throws.
						tempCity.lon = Double.parseDouble(Utility.getSubTagContent(cityElement, "longitude"));
						tempCity.lat = Double.parseDouble(Utility.getSubTagContent(cityElement, "latitude"));
						tempCity.level = 0;
						tempCities.add(tempCity);
					}
					// Both lists grow together for each province, which keeps their indices
					// aligned.
					CitiesList.add(tempCities);
					ProvincesList.add(tempProvince);
				} else {
					// 省级下面没有城市的
					tempProvince.lon = Double.parseDouble(Utility.getSubTagContent(provinceElement, "longitude"));
					tempProvince.lat = Double.parseDouble(Utility.getSubTagContent(provinceElement, "latitude"));
					tempProvince.level = 0;
					ArrayList<City> tempCities = new ArrayList<City>(1);
					// The same City object sits in both lists, so a change made through one is
					// seen through the other.
					tempCities.add(tempProvince);
					CitiesList.add(tempCities);
					ProvincesList.add(tempProvince);
				}
			}
		}
	}

}
