/*
 * Holds app-wide constants: external-storage save paths, shared layout parameter objects, and
 * integer codes for icons, sync mode, list loading, account requests, request outcomes and menu
 * items. Every path is built from PARENT_PATH, a folder under the external storage root that is
 * resolved once, when the class is first loaded. The calendar and the layout parameter fields are
 * single mutable instances shared by all users, so changing one changes it for every caller.
 */
package com.cybevio.loaide.util;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Codes are distinct within each group, but groups reuse values: REQUEST_LOGIN, TYPE_LOADMORE,
 * MODE_ASYNC and ICON_REFUND_PROCESS are all 0, so a code only has meaning together with its
 * group. LP_WC and LINEAR_FILL_WRAP both fill the width and wrap the height. FP and WC take the
 * FrameLayout fill-parent and wrap-content values.
 */
public class Global {

	/** 当前日历 */
	public static final Calendar calendar = Calendar.getInstance();

	/** 本地保存文件的父路径 */
	public static final String PARENT_PATH = Environment
			.getExternalStorageDirectory() + "/rdcreditmgr/";
	/** 本地保存文件的子路径 */
	public static final String IMAGE_SAVE_PATH = PARENT_PATH + "image/";
	/** 本地保存音频文件的子路径 */
	public static final String AUDIO_SAVE_PATH = PARENT_PATH + "audio/";
	/** 本地保存视频文件的子路径 */
	public static final String VIDEO_SAVE_PATH = PARENT_PATH + "video/";
	/** 本地保存其他文件的子路径 */
	public static final String OTHER_SAVE_PATH = PARENT_PATH + "other/";
	/** 本地保存日志文件的子路径 */
	public static final String LOG_SAVE_PATH = PARENT_PATH + "log/";

	/** SD卡中临时拍照文件存储路径和文件名 */
	public static final String SD_CARD_TEMP_PHOTO_PATH = PARENT_PATH
			+ "temp.jpg";

	/** FILL_PARENT */
	public static final int FP = FrameLayout.LayoutParams.FILL_PARENT;

	/** WRAP_CONTENT */
	public static final int WC = FrameLayout.LayoutParams.WRAP_CONTENT;
	/** 全屏布局 */
	public static final ViewGroup.LayoutParams LP_FP = new ViewGroup.LayoutParams(FP, FP);

	/** 包裹内容布局 */
	public static final ViewGroup.LayoutParams LP_WC = new ViewGroup.LayoutParams(FP, WC);

	/** 线性布局专用,水平填充,垂直填充 */
	public static final LinearLayout.LayoutParams LINEAR_FILL_FILL = new LinearLayout.LayoutParams(
			FP, FP);

	/** 线性布局专用,水平填充,垂直包裹 */
	public static final LinearLayout.LayoutParams LINEAR_FILL_WRAP = new LinearLayout.LayoutParams(
			FP, WC);

	/** 线性布局专用,水平包裹,垂直包裹 */
	public static final LinearLayout.LayoutParams LINEAR_WRAP_WRAP = new LinearLayout.LayoutParams(
			WC, WC);

	/** 正在处理退款的图标 */
	public static final int ICON_REFUND_PROCESS = 0;
	/** 已经成功退款的图标 */
	public static final int ICON_REFUND_OK = 1;
	/** 充值的图标 */
	public static final int ICON_RECHARGE = 2;
	/** 消费的图标 */
	public static final int ICON_CHARGE = 3;
	/** 地区的图标 */
	public static final int ICON_REGION = 4;

	/** 同步操作 */
	public static final int MODE_SYNC = 1;
	/** 异步操作 */
	public static final int MODE_ASYNC = 0;

	/** 加载更多 */
	public static final int TYPE_LOADMORE = 0;
	/** 刷新 */
	public static final int TYPE_REFRESH = 1;

	/** 登录 */
	public static final int REQUEST_LOGIN = 0;
	/** 注册 */
	public static final int REQUEST_REGISTER = 1;

	/** 修改手机号码 */
	public static final int REQUEST_MODIFY_MOBILE = 2;

	/** 删除用户 */
	public static final int REQUEST_DROP_USER = 3;
	/** 修改密码 */
	public static final int REQUEST_CHANGE_PWD = 4;

	/** 网络请求处理成功的情况 */
	public static final int TREAT_OK = 1;
	/** 处理过程中网络超时 */
	public static final int TREAT_NET_ERR = 2;
	/** 请求取消 */
	public static final int TREAT_CANCEL = 3;
	/** 数据处理过程中出现常规异常错误 */
	public static final int TREAT_NORMAL_ERR = 4;
	/** 网络正常，但服务器返回错误 */
	public static final int TREAT_SERVER_ERR = 5;

	/** MENU子项:修改 */
	public static final int MENUITEM_EDIT = 1;
	/** MENU子项:删除 */
	public static final int MENUITEM_DEL = 2;
	/** MENU子项:订阅 */
	public static final int MENUITEM_SUBSCRIBE = 3;
	/** MENU子项:退订 */
	public static final int MENUITEM_UNSUBSCRIBE = 4;

	/** 推送代理字符串:JPUSH */
	public static final String PUSH_AGENCY = "JPUSH";
}
