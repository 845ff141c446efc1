/*
 * Shared protocol constants in a class with only static fields and no methods: mode flags,
 * protocol version strings, a host string, module-name strings, search category codes, default
 * login values and numeric request-ID strings. Other code reads these fields directly, so changing
 * a value changes what every user of it sends or compares.
 */
package com.drasazo.answer.protocol;

/**
 * 所有协议包ID定义
 * 
 *
 */
public class ProtocolDef {

	/**
	 * These two mode flags are not final, unlike the rest, so any assignment to them changes the
	 * value seen by every reader.
	 */
	public static int MODE_TEL = 1;
	public static int MODE_ONLINE = 0;
	//通信协议版本号
	public static final String PROTOCOL_VERSION_1 = "1.0";
	public static final String PROTOCOL_VERSION_2 = "2.0";

	/**
	 * Host string shared by all code that reads it, so a change here applies everywhere at once.
	 */
	public static final String cmwapServer = "10.0.0.172";

	/**
	 * The literal is what callers use, and it does not always match the constant's name; for
	 * example, MOD_TEL_CHECKSERVICE holds "thisdoc" and MOD_SENT_CONS_MSG holds "asksave".
	 */
	public static final String MOD_LOGIN_GUEST = "guest";
	public static final String MOD_LOGIN_NORMAL = "logincheck";
	public static final String MOD_REGISTER = "reg";
	public static final String MOD_TEL_BUYSERVICE = "buy_service";
	public static final String MOD_MESSAGE = "message";
	public static final String MOD_temp = "temp";
	public static final String MOD_GETMSGSUM = "msg_count";
	public static final String MOD_OL_INTRODUCTION = "online_introduction";
	public static final String MOD_TEL_INTRODUCTION = "tel_introduction";
	public static final String MOD_IMG_UPLOAD = "imgupload";
	public static final String MOD_OL_SEARCH = "online";
	public static final String MOD_ACCEPT_DOC_MSG = "accept_doc_msg";
	public static final String MOD_TEL_CHECKSERVICE = "thisdoc";
	public static final String MOD_SENT_CONS_MSG = "asksave";
	public static final String MOD_TEL_USESERVICE = "use_service";
	public static final String MOD_TEL_BOUGHTSERVICE = "bought_service";
	public static final String MOD_FAVORITES_ADD = "collect";
	public static final String MOD_LOGOUT = "logout";
	public static final String MOD_GETQUESTIONLIST = "noans_list";
	public static final String MOD_SEARCH= "search";
	public static final String MOD_GETQUESTIONDETAIL="noans_detail";
	public static final String MOD_ANSWERQUESTION="noans_answer";
	public static final String MOD_GET_PERSONAL_INFOR = "get_personal_info";
	public static final String MOD_GET_MY_OL_CONS_LIST = "get_my_ol_cons_list";
	public static final String MOD_GET_MY_MSG_CONS_LIST = "get_my_msg_cons";
	public static final String MOD_UPDATA_PERSONAL_INFOR = "updata_personal_info";
	public static final String MOD_GET_MY_OL_CONS_RECORD = "get_my_ol_cons_record"; 
	public static final String MOD_GET_MY_MSG_CONS_RECORD = "get_my_msg_record";
	
	
	/**
	 * Search categories are consecutive ints from 0 to 5, so code can use them as zero-based
	 * indexes.
	 */
	public static final int SEARCH_HOSPITAL = 0;
	public static final int SEARCH_DOCTOR = 1;
	public static final int SEARCH_DEPARTMENT = 2;
	public static final int SEARCH_MALADY = 3;
	public static final int SEARCH_SYMPTOM = 4;
	public static final int SEARCH_DRUG = 5;


	// guest 登陆
	public static final String defGuestName = "guest";
	/**
	 * Default login values kept as plain string constants.
	 */
	public static final String defGuestPassword = "1234";

	public static final String defUserName = "lbs";

	public static final String defPassword = "lbs";

	/**
	 * 位置上传服务
	 */
	public static final String GPS_REQID = "1000000";

	// CellId与坐标对应服务
	public static final String CELLID_SERVICE = "4003001";

	// 获取真实地址
	public static final String TRUELOCATION_SERVICE = "4005001";

	// 获取综合服务列表
	public static final String GET_MPASERVICELIST_REQID = "4001001";

	/**
	 * Request IDs are seven-digit numbers held as String rather than int, so they are used as
	 * text.
	 */
	public static final String QUERYBY_POINT_REQID = "3008005";

	public static final String GROUP_REFRESH_MYLOC_REQID = "3200011";

	public static final String GROUP_SEARCH_REQID = "3200014";

	public static final String GROUP_OTHERS_REQID = "3200112";

	public static final String GROUP_USER_LOGOUT_REQID = "3200015";

	public static final String GROUP_USER_LOGIN_REQID = "3200109";

	public static final String GET_GROUP_NOTICE_REQID = "3200110";

	public static final String CHECK_NEW_NOTICE_REQID = "3200111";

	public static final String PUBLISH_GROUP_NOTICE_REQID = "3200010";

	public static final String UPDATE_GROUP_SETTING_REQID = "3200012";

	public static final String GET_GROUPSUM_REQID = "3200113";

	public static final String H_USER_SEARCH_REQID = "8002004";

	public static final String H_GET_GROUP_LIST_REQID = "8002104";

	public static final String H_GET_GROUP_MEMBER_REQID = "8002102";

	public static final String H_DEL_USED_GROUP_REQID = "8002103";

	public static final String H_LOGOUT_REQID = "8002002";

	public static final String H_LOGIN_REQID = "8002001";

	/**
	 * This holds the same string as GROUP_REFRESH_MYLOC_REQID, so code comparing by value cannot
	 * tell the two apart.
	 */
	public static final String H_UPLOAD_LOC_REQID = "3200011";

	public static final String H_LOGIN_GROUP_REQID = "8002101";

	public static final String H_GET_NOTICE_LIST = "8002107";
}
