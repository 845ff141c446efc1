/*
 * Lazily created single instance holding the logged-in user and the lists shared between screens.
 * Every list starts empty, so screens can iterate before anything is loaded.
 */
package com.drasazo.answer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户和各界面之间共用的数据
 */
public class UserManager {
	/** InitActivity的启动次数，大于1时新的InitActivity立即结束 */
	public static int thisTaskCount = 0;
	private static UserManager instance = null;

	public User me = new User();
	public ArrayList<User> selUser = new ArrayList<User>();
	public ArrayList<User> friendListNormal = new ArrayList<User>();
	public ArrayList<User> friendListDoctor = new ArrayList<User>();
	public Doctor selDoctor;
	public ArrayList<Doctor> DocList = new ArrayList<Doctor>();
	public ArrayList<Doctor> RecomDocList = new ArrayList<Doctor>();
	public ArrayList<Department> olDepartments = new ArrayList<Department>();
	public ArrayList<Department> telDepartments = new ArrayList<Department>();
	public List<LocalPlace> infos = new ArrayList<LocalPlace>();
	public List<FavoritesMode> favorites = new ArrayList<FavoritesMode>();
	public String favorites_count = "0";
	/** 0：健康币账户未开通 */
	public int moneyStatus = 0;

	/**
	 * Synchronized so two threads cannot create two instances; the fields themselves are not
	 * guarded.
	 */
	public synchronized static UserManager Instance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}
}
