package com.cybevio.loaide.util;

/**
 * 常量类
 */
public class Constant {
	/**
	 * 登陆手机号码
	 */
	public static final String USER_NAME = "m_name";
	/**
	 * 登陆的用户ID
	 */
	public static final String USER_ID = "m_id";
	/**
	 * 登陆密码
	 */
	public static final String USER_PWD = "m_pwd";
	/**
	 * 登陆凭证
	 */
	public static final String USER_SSID = "m_ssid";
	/**
	 * 自动登录开关
	 */
	public static final String AUTO_LOGIN = "auto_login";

	/**
	 * 获取短信验证码
	 */
	public static final String GET_AUTH_CODE = "auth_code";

	/**
	 * 筛选名称
	 */
	public static final String FILTER_NAME = "filter_name";
	/**
	 * 筛选ID
	 */
	public static final String FILTER_ID = "filter_id";
	/**
	 * 是否是筛选用户
	 */
	public static final String IS_FILTER = "is_filter";

	/**
	 * 是否是点击了推送消息
	 */
	public static final String IS_JPUSH_MSG = "is_jpush";
	/**
	 * 推送消息的印用户编号
	 */
	public static final String JPUSH_MMID = "jpush_mmid";
	/**
	 * 推送消息的标题
	 */
	public static final String JPUSH_TITLE = "jpush_title";

    /**设备的Token*/
    public static final String DEVICE_TOKEN = "device_token";
	
	/** 搜索引擎快捷方式 */
    public static final String SHORT_CUT = "short_cut";
    
    /**推送消息的类型*/
    public static final String JPUSH_INFO_TYPE = "jpush_info_type";

}
