/*
 * Lazily created single instance holding the group lists and the search state. Lookup by name
 * scans usedGroups in order and returns the first match, or null.
 */
package com.drasazo.answer.model;

import java.util.ArrayList;

/**
 * 群组的共用数据：用过的群组和搜索结果
 */
public class GroupManager {
	private static GroupManager instance = null;

	public ArrayList<Group> usedGroups = new ArrayList<Group>();
	public ArrayList<Group> allGroups = new ArrayList<Group>();
	public int selIndex;
	public int count;
	public int rows;
	public String key = "";
	public IRefreshGroup iMembers;

	public synchronized static GroupManager Instance() {
		if (instance == null) {
			instance = new GroupManager();
		}
		return instance;
	}

	public Group getGroupFromUsed(String name) {
		for (Group group : usedGroups) {
			// Every group in usedGroups needs a non-null name, or equals throws.
			if (group.name.equals(name))
				return group;
		}
		return null;
	}

	/**
	 * On an empty usedGroups list, both isSelectAll and isCancelAll return true.
	 */
	public boolean isSelectAll() {
		for (Group group : usedGroups) {
			if (!group.isSelect)
				return false;
		}
		return true;
	}

	public boolean isCancelAll() {
		for (Group group : usedGroups) {
			if (group.isSelect)
				return false;
		}
		return true;
	}
}
