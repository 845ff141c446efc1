/*
 * Keeps a static registry of menu commands, each pairing an ID with a resolved name and an icon
 * resource, and uses it to add items to Android menus. init fills the registry and must run before
 * any lookup; otherwise get returns null, getName an empty string and getIcon CMD_ICON_NONE. Every
 * lookup scans the list in insertion order and takes the first matching ID. init appends without
 * clearing, so a second call adds duplicates that lookups never reach.
 */
package com.drasazo.answer.common;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.drasazo.answer.R;

import java.util.ArrayList;

public class Command {
	/**
	 * Zero marks no ID and no icon, which works because Android never assigns 0 as a resource ID.
	 */
	public static final int CMD_ID_NONE = 0;
	public static final int CMD_ICON_NONE = 0;

	public int cmdID = CMD_ID_NONE;
	public int cmdIcon = CMD_ICON_NONE;
	public String cmdName = "";

	/**
	 * These values become the menu item IDs passed to Menu.add, so each must stay unique, since
	 * lookups stop at the first match.
	 */
	public static final int MENU_SUGGESTION = 1;
	public static final int MENU_HELP = 3;
	public static final int MENU_ABOUT = 2;
	public static final int MENU_EXIT = 4;
	public static final int MENU_REFRESH = 16;

	public static final int MENU_GROUP_MANAGER = 12;
	public static final int MENU_GROUP_LOGIN = 15;
	public static final int MENU_GROUP_CALLBOARD = 13;
	public static final int MENU_GROUP_PUBLISH = 17;

	public static final int MENU_GROUP_ALL = 14;

	public static final int MENU_FAVERATES_ADD = 21;

	public static final int MENU_ABOUT_ASK120 = 22;

	public static final int MENU_USER_LOGIN = 23;

	public static final int MENU_MORE = 25;
	public static final int MENU_MAP = 26;

	/**
	 * Shared by all callers and filled only by init.
	 */
	private static ArrayList<Command> commands = new ArrayList<Command>();

	/**
	 * 静态方法实例化，初始化菜单配置
	 * @param context
	 */
	public static void init(Context context) {
		// 初始化公共配置
		commands.add(new Command(context, MENU_SUGGESTION,
				R.string.menu_suggestion, R.drawable.menu_suggestion));
		commands.add(new Command(context, MENU_HELP, R.string.menu_help,
				R.drawable.menu_help));
		commands.add(new Command(context, MENU_ABOUT, R.string.menu_about,
				R.drawable.menu_about));
		commands.add(new Command(context, MENU_EXIT, R.string.menu_exit,
				R.drawable.menu_exit));

		// 初始化管家群组功能
		commands.add(new Command(context, MENU_GROUP_MANAGER,
				R.string.menu_group_manager, R.drawable.menu_group));

		// 全部导航
		commands.add(new Command(context, MENU_GROUP_ALL,
				R.string.menu_group_all, R.drawable.menu_group));

		// 登陆管家
		commands.add(new Command(context, MENU_GROUP_LOGIN,
				R.string.menu_group_login, R.drawable.menu_group_invite));

		// 列表广告
		commands.add(new Command(context, MENU_GROUP_CALLBOARD,
				R.string.menu_group_callboard,
				R.drawable.menu_group_callbord));

		// 公共发布
		commands.add(new Command(context, MENU_GROUP_PUBLISH,
				R.string.menu_group_publish, R.drawable.menu_publish));

		// 刷新
		commands.add(new Command(context, MENU_REFRESH,
				R.string.menu_refresh, R.drawable.menu_refresh));

		// 添加收藏
		commands.add(new Command(context, MENU_FAVERATES_ADD,
				R.string.menu_fraverats_add,
				R.drawable.menu_fraverats_add));

		// 关于我们
		commands.add(new Command(context, MENU_ABOUT_ASK120,
				R.string.menu_about_ask120, R.drawable.menu_about));

		// 用户登陆
		commands.add(new Command(context, MENU_USER_LOGIN,
				R.string.menu_user_login, R.drawable.menu_group));

		//更多
		commands.add(new Command(context, MENU_MORE,
				R.string.menu_more, R.drawable.detail_more_normal));
		
		//地图
		commands.add(new Command(context, MENU_MAP,
				R.string.menu_map, R.drawable.menu_map));
	}

	/**
	 * Resetting command to null on each miss means a search that finds nothing returns null, not
	 * the last entry scanned.
	 */
	public static Command get(int cmd_id) {
		Command command = null;
		for (int i = 0; i < commands.size(); i++) {
			command = commands.get(i);
			if (command != null && command.cmdID == cmd_id) {
				break;
			} else {
				command = null;
			}
		}
		return command;
	}

	/**
	 * Returns an empty string for an unknown ID, so addMenuItem then creates an item with an empty
	 * title.
	 */
	public static String getName(int cmd_id) {
		String command_name = "";
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			if (command != null && command.cmdID == cmd_id) {
				command_name = command.cmdName;
				break;
			}
		}
		return command_name;
	}

	public static int getIcon(int cmd_id) {
		int command_icon = CMD_ICON_NONE;
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			if (command != null && command.cmdID == cmd_id) {
				command_icon = command.cmdIcon;
				break;
			}
		}
		return command_icon;
	}

	/**
	 * Uses the command ID as the item ID, with no group or order; the icon is set only when the
	 * registered icon is not CMD_ICON_NONE.
	 */
	public static MenuItem addMenuItem(Menu menu, int cm_id) {
		MenuItem item = menu.add(Menu.NONE, cm_id, Menu.NONE,
				getName(cm_id));
		int cmd_icon = getIcon(cm_id);
		if (item != null && cmd_icon != Command.CMD_ICON_NONE) {
			item.setIcon(cmd_icon);
		}
		return item;
	}

	/**
	 * Takes the icon from the argument rather than the registry; only the title comes from the
	 * registered command.
	 */
	public static SubMenu addSubMenuItem(Menu menu, int cm_id, int icon_res_id) {
		SubMenu sub_menu = menu.addSubMenu(Menu.NONE, cm_id, Menu.NONE,
				getName(cm_id));
		if (sub_menu != null) {
			sub_menu.setIcon(icon_res_id);
		}
		return sub_menu;
	}

	/**
	 * 私有化构造方法
	 * 
	 * @param context
	 * @param cmd_id
	 * @param name_res_id
	 * @param icon_res_id
	 */
	private Command(Context context, int cmd_id, int name_res_id, int icon_res_id) {
		cmdID = cmd_id;
		// The name is resolved once, here, with the context given to init, so later resource
		// changes such as a new locale are not reflected.
		cmdName = context.getString(name_res_id);
		cmdIcon = icon_res_id;
	}

}
