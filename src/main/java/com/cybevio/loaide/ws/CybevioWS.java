/*
 * Builds HTTP GET requests to one remote service and hands the response text back to callers, one
 * static method per server action. Each method formats a URL from WEB_SITE plus a query of source,
 * action and action-specific parameters, often adding the stored m_id and m_ssid values read from
 * RPrefernces. It creates a GalHttpRequest with caching enabled and starts it. Every asynchronous
 * method forwards the library's textLoaded and loadFailed to the caller's WebServiceListener, so
 * callers see just those two outcomes. One variant runs synchronously and returns the text
 * directly.
 */
package com.cybevio.loaide.ws;

import android.content.Context;

import com.galhttprequest.GalHttpRequest;
import com.galhttprequest.GalHttpRequest.GalHttpLoadTextCallBack;
import com.cybevio.loaide.RApplication;
import com.cybevio.loaide.bean.SearchParam;
import com.cybevio.loaide.util.ILog;
import com.cybevio.loaide.util.RPrefernces;

import java.net.URLEncoder;

/**
 * Holds no per-call state beyond the shared context, so any method may be called in any order;
 * those that send m_id or m_ssid only carry useful values once something else has stored them in
 * RPrefernces.
 */
public class CybevioWS {
	/**
	 * Base for every request URL here; each method appends "/?source=..." to it, so it must not
	 * end with a slash or query.
	 */
	public static final String WEB_SITE = "http://www.service-host.example/appb";
	/**
	 * A complete address with its own path, not a base; none of the URL formats below combine it
	 * with an action query.
	 */
	public static final String POLICY_URL = "http://www.service-host.example/iphoneapi/regdeal";
	
	/**
	 * Captured once, when the class is initialized, from RApplication; every request below is
	 * built with this same context.
	 */
	private static Context mContext = RApplication.getContext();
	/**
	 * Sent as the source parameter on every request, so the server sees all calls from this client
	 * as "Android".
	 */
	private static final String SOURCE = "Android"; 
	/**
	 * Listener for the result: loadFinished gets the raw response text unparsed, loadFailed takes
	 * no details, so callers must parse and judge the text themselves.
	 */
	public static interface WebServiceListener{
		public void loadFinished(String text);
		public void loadFailed();
	}
	
	public static void get_web_config(final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s", 
                    WEB_SITE, 
                    SOURCE,
                    "get_config"); 
		ILog.d("get_web_config url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		// The anonymous callback captures callBack, which is why the parameter is final; a null
		// listener only fails when a result arrives and the forwarding call is made.
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	
	/**
	 * Same pattern as get_web_config with action get_regions and no user or session values in the
	 * query.
	 */
	public static void get_regions(final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s", 
                WEB_SITE, 
                SOURCE,
                "get_regions"); 
		ILog.d("get_regions url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}

			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * m_id and m_ssid default to the empty string here when nothing is stored, so the query then
	 * has "m_id=&...&ssid=" rather than omitting them.
	 */
	public static void call_check(String i_id, final WebServiceListener callBack){
		// i_id is inserted as given with %s, so a null i_id appears as the text "null" in the
		// query.
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&ssid=%s", 
                WEB_SITE, 
                SOURCE, 
                "call_check",
                RPrefernces.getString("m_id", ""),
                i_id,
                RPrefernces.getString("m_ssid", ""));
		ILog.d("call_check url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Sends bphone as a separate parameter between i_id and ssid; b_phone is placed in the URL
	 * exactly as passed.
	 */
	public static void call_now(String i_id, String b_phone ,final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&bphone=%s&ssid=%s", 
                WEB_SITE, 
                SOURCE, 
                "call_now",
                RPrefernces.getString("m_id", ""),
                i_id,
				b_phone,
                RPrefernces.getString("m_ssid", ""));
		ILog.d("call_now url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Same query shape as call_check, differing only in the action name get_call_hint.
	 */
	public static void get_call_hint(String i_id, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&ssid=%s", 
                WEB_SITE, 
                SOURCE, 
                "get_call_hint",
                RPrefernces.getString("m_id", ""),
                i_id,
                RPrefernces.getString("m_ssid", ""));
		ILog.d("get_call_hint url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * The method name and the action differ: this sends action get_subscriber_list with only m_id,
	 * no ssid.
	 */
	public static void get_selectors(final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s", 
                WEB_SITE, 
                SOURCE, 
                
                "get_subscriber_list",
                RPrefernces.getString("m_id", "")); 
		ILog.d("get_selectors url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}

	/**
	 * Account and password go into the query as given, and push_agency is always the literal
	 * JPUSH.
	 */
	public static void user_login(String user_name, String user_pwd, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&account=%s&password=%s&push_agency=%s", 
				WEB_SITE, 
				SOURCE,                 
				"user_login",
				user_name,
				user_pwd,
				"JPUSH"); 
		// the URL carries the password, so only the action is logged
		ILog.d("user_login");
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	/**
	 * The server action is get_phone_code, not the method name; only the phone number is sent,
	 * with no stored user values.
	 */
	public static void user_get_authcode(String phone, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&phone=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_phone_code",
				phone); 
		ILog.d("get_phone_code url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * phonecode carries the auth argument and psw the password argument, each inserted unchanged.
	 */
	public static void user_register(String phone, String auth, String psw, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&phone=%s&phonecode=%s&psw=%s", 
				WEB_SITE, 
				SOURCE,                 
				"user_register",
				phone,
				auth,
				psw); 
		// the URL carries the password, so only the action is logged
		ILog.d("user_register");
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Asynchronous page fetch for one ns_id; the synchronous twin below builds the identical URL,
	 * so any change to the query must be made in both.
	 */
	public static void get_needinfolist_byselector(
			int s_id,
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		// Here m_id defaults to "0" rather than "", so an unset id still sends a number. The ints
		// use %d, so s_id 3, type 1, count 20 give "ns_id=3&page_type=1&count=20".
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&ns_id=%d&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_needinfo_list",
				RPrefernces.getString("m_id", "0"),
				s_id,
				type,
				count,
				URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", "")); 
		ILog.d("get_needinfolist_byselector url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Returns the response text from startSyncRequestString instead of using a listener, so the
	 * caller waits for the request and must handle whatever that call returns on failure itself.
	 */
	public static String get_needinfolist_byselector_sync(
			int s_id,
			int type,
			int count,
			String last_time){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&ns_id=%d&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_needinfo_list",
				RPrefernces.getString("m_id", "0"),
				s_id,
				type,
				count,
				URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", "")); 
		ILog.d("get_needinfolist_byselector_sync url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		// Caching is still enabled before the synchronous call, matching the asynchronous variant.
		return request.startSyncRequestString();
	}
	
	/**
	 * Instead of a single ns_id, the filter comes from SearchParam, whose toString output is
	 * dropped between two ampersands.
	 */
	public static void get_needinfolist(
			SearchParam param,
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&%s&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_needinfo_list",
				RPrefernces.getString("m_id", "0"),
				param.toString(),
				type,
				count,
				URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", "")); 
		ILog.d("get_needinfolist url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Paged list with no selector: same page_type, count, i_release and ssid parameters as the
	 * needinfo lists, action get_icall_list.
	 */
	public static void get_icall_list(
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&page_type=%d&count=%d&i_release=%s&ssid=%s", 
                WEB_SITE, 
                SOURCE,                 
                "get_icall_list",
                RPrefernces.getString("m_id", "0"),
                type,
                count,
                URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", ""));  
		ILog.d("get_icall_list url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Identical query shape to get_icall_list; only the action name get_favorite_list differs.
	 */
	public static void get_favorite_list(
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_favorite_list",
				RPrefernces.getString("m_id", "0"),
				type,
				count,
				URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", ""));  
		ILog.d("get_favorite_list url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}

	/**
	 * Identical query shape to get_icall_list with action get_applytome_list.
	 */
	public static void get_applytome_list(
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_applytome_list",
				RPrefernces.getString("m_id", "0"),
				type,
				count,
				URLEncoder.encode(last_time),
                RPrefernces.getString("m_ssid", ""));  
		ILog.d("get_applytome_list url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}


	/**
	 * Identical query shape to get_icall_list with action get_leavemessage_list.
	 */
	public static void get_leavemessage_list(
			int type,
			int count,
			String last_time, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&page_type=%d&count=%d&i_release=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_leavemessage_list",
				RPrefernces.getString("m_id", "0"),
				type,
				count,
				URLEncoder.encode(last_time),
				RPrefernces.getString("m_ssid", ""));  
		ILog.d("get_leavemessage_list url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Fetches one item by i_id, sending the stored session as ssid; m_id falls back to "0".
	 */
	public static void get_needinfo_detail(
			String i_id, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&ssid=%s", 
				WEB_SITE, 
				SOURCE,                 
				"get_needinfo_detail",
				RPrefernces.getString("m_id", "0"),
				i_id,
				RPrefernces.getString("m_ssid", ""));
		ILog.d("get_needinfo_detail url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Unlike get_needinfo_detail, this sends no ssid, only m_id and i_id.
	 */
	public static void read_needinfo(
			String i_id, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s", 
				WEB_SITE, 
				SOURCE,                 
				"read_needinfo",
				RPrefernces.getString("m_id", "0"),
				i_id); 
		ILog.d("read_needinfo url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}

	/**
	 * is_fav is sent as cur_fav with %d, so the int appears unchanged, for example 1 gives
	 * "cur_fav=1".
	 */
	public static void set_favorite(
			String i_id, int is_fav, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&cur_fav=%d", 
				WEB_SITE, 
				SOURCE,                 
				"set_favorite",
				RPrefernces.getString("m_id", "0"),
				i_id,
				is_fav); 
		ILog.d("set_favorite url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}

	/**
	 * Creates or updates a selector: s_id and valid go out as numbers, s_name is URL-encoded, and
	 * search_param contributes its raw query fragment.
	 */
	public static void subscriber_edit(int s_id ,String s_name, SearchParam search_param, int valid, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&ns_id=%d&ns_name=%s&m_id=%s&%s&valid=%d", 
				WEB_SITE, 
				SOURCE,                 
				"subscriber_edit",
				s_id,
				URLEncoder.encode(s_name),
				RPrefernces.getString("m_id", "0"),
				search_param.toString(),
				valid); 
		ILog.d("subscriber_edit url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl); 
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}


	/**
	 * Sends only m_id and ssid; the balance itself arrives as response text for the caller to
	 * parse.
	 */
	public static void get_balance(final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&ssid=%s",
				WEB_SITE,
				SOURCE,
				"get_balance",
				RPrefernces.getString("m_id", "0"),
				RPrefernces.getString("m_ssid", ""));
		// The log tag reads subscriber_edit even though this builds a get_balance request.
		ILog.d("subscriber_edit url=", strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * start is sent as an int offset, for example 0 gives "start=0"; paging beyond that is left to
	 * the caller.
	 */
	public static void get_point_pay(int start,final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&start=%d&ssid=%s",
				WEB_SITE,
				SOURCE,
				"get_point_pay",
				RPrefernces.getString("m_id", "0"),
				start,
				RPrefernces.getString("m_ssid", ""));
		// Logs the whole URL with no tag prefix, unlike the earlier methods.
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Same query shape as get_point_pay with action get_point_log.
	 */
	public static void get_point_log(int start,final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&start=%d&ssid=%s",
				WEB_SITE,
				SOURCE,
				"get_point_log",
				RPrefernces.getString("m_id", "0"),
				start,
				RPrefernces.getString("m_ssid", ""));
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * The server action is version_check, and ver is sent as the int parameter version.
	 */
	public static void check_upgrade(int ver, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&version=%d",
				WEB_SITE,
				SOURCE,
				"version_check",
				RPrefernces.getString("m_id", "0"),
				ver);
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Action pwd_change; the old and new values go into oldmd5Pwd and newmd5pwd unchanged, with
	 * any hashing done by the caller.
	 */
	public static void change_password(String oldPwd, String newPwd, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&oldmd5Pwd=%s&newmd5pwd=%s",
				WEB_SITE,
				SOURCE,
				"pwd_change",
				RPrefernces.getString("m_id", "0"),
				oldPwd,
				newPwd);
		// the URL carries both passwords, so only the action is logged
		ILog.d("pwd_change");
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * The action is written into the format string itself, so there is one fewer argument than in
	 * the other methods; this one writes no log line.
	 */
	public static void subscriber_up_valid(int ns_id, int valid ,final WebServiceListener callBack) {
		String strUrl = String.format("%s/?source=%s&action=subscriber_up_valid&ns_id=%d&m_id=%s&valid=%d",
				WEB_SITE, 
				SOURCE,
				ns_id,
				RPrefernces.getString("m_id", "0"),
				valid);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
		
		
	}
	
	
	/**
	 * remark is URL-encoded, while bpassword is placed bare between two ampersands, so its text
	 * becomes its own query segment and must already be in query form.
	 */
	public static void hold_user(String i_id ,int credit_variety, int amount, String remark, String bpassword, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&credit_variety=%d&amount=%d&remark=%s&%s&ssid=%s",
				WEB_SITE,
				SOURCE,
				"hold_user",
				RPrefernces.getString("m_id", "0"),
				i_id,
				credit_variety,
				amount,
				URLEncoder.encode(remark),
				bpassword,
				RPrefernces.getString("m_ssid", ""));
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}	
	
	/**
	 * Like hold_user without the amount fields: i_id, the encoded remark and ssid, under action
	 * drop_user.
	 */
	public static void drop_user(String i_id, String remark, final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&i_id=%s&remark=%s&ssid=%s",
				WEB_SITE,
				SOURCE,
				"drop_user",
				RPrefernces.getString("m_id", "0"),
				i_id,
				URLEncoder.encode(remark),
				RPrefernces.getString("m_ssid", ""));
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
	
	/**
	 * Same two user parameters as get_balance, m_id with "0" fallback and ssid, under action
	 * get_finance_manage.
	 */
	public static void get_finance_manage(final WebServiceListener callBack){
		String strUrl = String.format("%s/?source=%s&action=%s&m_id=%s&ssid=%s",
				WEB_SITE,
				SOURCE,
				"get_finance_manage",
				RPrefernces.getString("m_id", "0"),
                RPrefernces.getString("m_ssid", ""));
		ILog.d(strUrl);
		GalHttpRequest request = GalHttpRequest.requestWithURL(mContext,strUrl);
		request.setCacheEnable(true);
		request.startAsynRequestString(new GalHttpLoadTextCallBack() {
			@Override
			public void textLoaded(String text) {
				callBack.loadFinished(text);
			}
			@Override
			public void loadFailed() {
				callBack.loadFailed();
			}
		});
	}
}
