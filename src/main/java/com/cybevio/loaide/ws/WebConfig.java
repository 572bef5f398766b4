/*
 * Holds the loan-listing filter options (info types, regions, industries and sub-industries,
 * guaranties and sub-guaranties, three purpose lists, advanced options, minimum and maximum
 * amounts) in static arrays shared by the whole process. initWebConfig asks CybevioWS for the
 * config and parses the reply into these arrays; if the request fails or parsing throws a
 * JSONException, zone_init fills every array from built-in data. Either way the caller's
 * WebConfigInterface.loadFinished runs afterwards, and only then are the getters meant to be read.
 * Every list starts with an ("不限", 0) entry at index 0, and each two-level list is indexed by
 * position in its parent list, so a parent index selects its row of children. The lookup helpers
 * map a stored value back to a label or to an array index.
 */
package com.cybevio.loaide.ws;

import com.cybevio.loaide.bean.ConfigItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebConfig {

	private static ConfigItem info_types[]; // 信息分类
	private static ConfigItem regions[]; // 贷款区域
	private static ConfigItem industry[]; // 行业
	/**
	 * Row k lists the children of industry[k]; row 0 holds only the ("不限", 0) entry, so an index
	 * taken from industry can be used directly as a row index.
	 */
	private static ConfigItem sub_industry[][]; // 子行业
	private static ConfigItem guaranty[]; // 担保
	/**
	 * Row k lists the children of guaranty[k]; row 0 is a single ("不限", 0) entry, matching
	 * guaranty[0].
	 */
	private static ConfigItem sub_guaranty[][]; // 子担保

	// 借款用途
	private static ConfigItem purpose11[]; // 个人消费
	private static ConfigItem purpose12[]; // 个人经营
	private static ConfigItem purpose13[]; // 公司经营

	private static ConfigItem advance[]; // 高级
	private static ConfigItem amount_min[]; // 贷款金额最低值
	private static ConfigItem amount_max[]; // 贷款金额最高值

	/**
	 * Callback that initWebConfig fires once, after the arrays have been filled either from the
	 * server reply or from zone_init.
	 */
	public interface WebConfigInterface
	{
		public void loadFinished();
	}
	
	/**
	 * The getters return the shared arrays themselves, so changes a caller makes are seen by every
	 * other caller; they return null until a load or zone_init has assigned the field.
	 */
	public static ConfigItem[] getInfoTypes() {
		return info_types;
	}
	public static ConfigItem[] getRegions() {
		return regions;
	}
	public static ConfigItem[] getIndustry() {
		return industry;
	}
	/**
	 * Each row comes from a separate array, so rows can differ in length; row 0 has length 1.
	 */
	public static ConfigItem[][] getSubIndustry() {
		return sub_industry;
	}
	public static ConfigItem[] getGuaranty() {
		return guaranty;
	}
	public static ConfigItem[][] getSubGuaranty() {
		return sub_guaranty;
	}
	public static ConfigItem[] getPurpose11() {
		return purpose11;
	}
	public static ConfigItem[] getPurpose12() {
		return purpose12;
	}
	public static ConfigItem[] getPurpose13() {
		return purpose13;
	}
	public static ConfigItem[] getAdvance() {
		return advance;
	}
	public static ConfigItem[] getAmountMin() {
		return amount_min;
	}
	public static ConfigItem[] getAmountMax() {
		return amount_max;
	}
	
	
	/**
	 * 初始化网站配置信息，从服务器取得，若失败则使用本地预置数据。
	 * @return 总是 0
	 */
	public static int initWebConfig(final WebConfigInterface callBack)
	{
		// The listener handles both outcomes; in each, the static arrays are assigned before
		// callBack.loadFinished is called.
		CybevioWS.get_web_config(new CybevioWS.WebServiceListener() {
			@Override
			public void loadFinished(String result) {
				try
				{
					// The reply is an object whose fields are strings that themselves hold JSON
					// arrays, so each field is read with getString and parsed again with new
					// JSONArray.
					JSONObject json = new JSONObject(result);
					JSONArray array;
					JSONObject item;
					int n, i;
					String key;
					int value;
					
					//###### info_type ##############
					array = new JSONArray(json.getString("info_type"));
					n = array.length();
					// One extra slot is reserved so index 0 can hold the "不限" entry; server item i
					// lands at index i+1, e.g. a 3-item reply gives a 4-element array.
					info_types = new ConfigItem[n+1];
					info_types[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						// "v" carries the display label and "k" the integer value, stored as the
						// ConfigItem key and value.
						key = item.getString("v");
						value = item.getInt("k");
						info_types[i+1] = new ConfigItem(key, value);
					}
					
					//###### region ##############
					array = new JSONArray(json.getString("region"));
					n = array.length();
					regions = new ConfigItem[n+1];
					regions[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						regions[i+1] = new ConfigItem(key, value);
					}
					
					//###### guaranty ##############
					array = new JSONArray(json.getString("guaranty"));
					n = array.length();
					guaranty = new ConfigItem[n+1];
					guaranty[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						guaranty[i+1] = new ConfigItem(key, value);
					}
					
					//###### sub_guaranty ##############
					array = new JSONArray(json.getString("sub_guaranty"));
					// sub_guaranty is an array of arrays, where the i-th inner array holds the
					// children of the i-th server guaranty item, i.e. guaranty[i+1].
					n = array.length();
					
					int j, s;
					JSONArray subArray;
					// Rows are gathered by integer key 0..n first, then copied into a plain 2-D
					// array below.
					HashMap<Integer, ConfigItem[]> map = new HashMap<Integer, ConfigItem[]>(n+1);
					map.clear();
					// Row 0 is a one-element "不限" row so that guaranty index 0 also has a matching
					// child row.
					map.put(0, new ConfigItem[]{new ConfigItem("不限", 0)});
					
					for(i=0; i<n; i++) {
						subArray = (JSONArray) array.opt(i);
						s = subArray.length();
						// Each child row also gets its own leading "不限" entry, so index 0 inside a
						// row always means no child selection.
						ConfigItem subItems[] = new ConfigItem[s+1];
						subItems[0] = new ConfigItem("不限", 0);
						for(j=0; j<s; j++) {
							item = (JSONObject) subArray.opt(j);
							key = item.getString("v");
							value = item.getInt("k");
							subItems[j+1] = new ConfigItem(key, value);
						}
						// Key i+1 keeps this row aligned with guaranty[i+1] built above from the
						// same server ordering.
						map.put(i+1, subItems);
					}
					// The keys are 0..n with no gaps, so size() is n+1 and map.get(i) returns the
					// row for every i; e.g. 5 server groups give 6 rows.
					s = map.size();
					sub_guaranty = new ConfigItem[s][];
					for(i=0; i<s; i++) {
						ConfigItem subItems[] = map.get(i);
						sub_guaranty[i] = subItems;
					}
					
					//###### industry ##############
					array = new JSONArray(json.getString("industry"));
					n = array.length();
					industry = new ConfigItem[n+1];
					industry[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						industry[i+1] = new ConfigItem(key, value);
					}
					
					//###### sub_industry ##############
					array = new JSONArray(json.getString("sub_industry"));
					n = array.length();
					// A fresh map is built for sub-industry; the guaranty rows are already copied
					// into sub_guaranty, so the old map is no longer needed.
					map = new HashMap<Integer, ConfigItem[]>(n+1);
					map.clear();
					map.put(0, new ConfigItem[]{new ConfigItem("不限", 0)});
					for(i=0; i<n; i++) {
						subArray = (JSONArray) array.opt(i);
						s = subArray.length();
						ConfigItem subItems[] = new ConfigItem[s+1];
						subItems[0] = new ConfigItem("不限", 0);
						for(j=0; j<s; j++) {
							item = (JSONObject) subArray.opt(j);
							key = item.getString("v");
							value = item.getInt("k");
							subItems[j+1] = new ConfigItem(key, value);
						}
						// Key i+1 lines this row up with industry[i+1], so sub_industry[k] holds
						// the children of industry[k].
						map.put(i+1, subItems);
					}
					s = map.size();
					sub_industry = new ConfigItem[s][];
					for(i=0; i<s; i++) {
						ConfigItem subItems[] = map.get(i);
						sub_industry[i] = subItems;
					}
					
					//###### purpose11 ##############
					array = new JSONArray(json.getString("purpose11"));
					n = array.length();
					// The three purpose lists are parsed the same way as info_type, each with its
					// own leading "不限" entry.
					purpose11 = new ConfigItem[n+1];
					purpose11[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						purpose11[i+1] = new ConfigItem(key, value);
					}
					
					//###### purpose12 ##############
					array = new JSONArray(json.getString("purpose12"));
					n = array.length();
					purpose12 = new ConfigItem[n+1];
					purpose12[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						purpose12[i+1] = new ConfigItem(key, value);
					}
					
					//###### purpose13 ##############
					array = new JSONArray(json.getString("purpose13"));
					n = array.length();
					purpose13 = new ConfigItem[n+1];
					purpose13[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						purpose13[i+1] = new ConfigItem(key, value);
					}
					
					//###### advance ##############
					array = new JSONArray(json.getString("advance"));
					n = array.length();
					advance = new ConfigItem[n+1];
					advance[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						advance[i+1] = new ConfigItem(key, value);
					}
					
					//###### amount_min ##############
					array = new JSONArray(json.getString("amount_min"));
					n = array.length();
					// Amount options use the same layout: index 0 is "不限", and server items follow
					// in reply order.
					amount_min = new ConfigItem[n+1];
					amount_min[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						amount_min[i+1] = new ConfigItem(key, value);
					}
					
					//###### amount_max ##############
					array = new JSONArray(json.getString("amount_max"));
					n = array.length();
					amount_max = new ConfigItem[n+1];
					amount_max[0] = new ConfigItem("不限", 0);
					for(i=0; i<n; i++) {
						item = (JSONObject) array.opt(i);
						key = item.getString("v");
						value = item.getInt("k");
						amount_max[i+1] = new ConfigItem(key, value);
					}
					
					
				}catch (JSONException e) {
					e.printStackTrace();
					// zone_init replaces every field, including those already assigned from this
					// reply before the exception, so the arrays are never left half from the
					// server and half built in.
					zone_init();
				}
				// Reached after both successful parsing and the fallback, so the caller is
				// notified exactly once per reply.
				callBack.loadFinished();
			}
			@Override
			public void loadFailed() {
				// A failed request falls back to the built-in lists before notifying, so the
				// caller always sees populated arrays.
				zone_init();
				callBack.loadFinished();
			}
		});
		
		// The return value carries no load status; callers should wait for loadFinished before
		// reading the getters.
		return 0;
	}
	
	/**
	 * 使用本地预置数据
	 */
	private static void zone_init()
	{
		// 信息分类-----------------------------------------------
		info_types = new ConfigItem[6];
		// Array index and value differ here: index 1 holds value 13, so stored values must be
		// mapped back with getIndexByValue rather than used as indexes.
		info_types[0] = new ConfigItem("不限", 0);
		info_types[1] = new ConfigItem("公司经营", 13);
		info_types[2] = new ConfigItem("个人经营", 12);
		info_types[3] = new ConfigItem("个人消费", 11);
		info_types[4] = new ConfigItem("房产贷款", 15);
		info_types[5] = new ConfigItem("汽车贷款", 14);
		
		// 借款目的:个人消费------------------------------------------
		purpose11 = new ConfigItem[7];
		// Each purpose list begins with its own "不限" entry at value 0, like the lists built from
		// the server reply.
		purpose11[0] = new ConfigItem("不限", 0);
		purpose11[1] = new ConfigItem("大宗消费贷款", 3);
		purpose11[2] = new ConfigItem("旅游贷款", 4);
		purpose11[3] = new ConfigItem("装修贷款", 5);
		purpose11[4] = new ConfigItem("教育培训贷款", 6);
		purpose11[5] = new ConfigItem("信用贷款", 7);
		purpose11[6] = new ConfigItem("个人消费贷款", 8);
		
		// 借款目的:个人经营------------------------------------------
		purpose12 = new ConfigItem[5];
		purpose12[0] = new ConfigItem("不限", 0);
		purpose12[1] = new ConfigItem("补充经营性流动资金", 1);
		purpose12[2] = new ConfigItem("新项目投资", 2);
		purpose12[3] = new ConfigItem("技术改造", 3);
		purpose12[4] = new ConfigItem("开拓营业网点", 4);
		
		// 借款目的:公司经营------------------------------------------
		purpose13 = new ConfigItem[5];
		purpose13[0] = new ConfigItem("不限", 0);
		purpose13[1] = new ConfigItem("补充经营性流动资金", 1);
		purpose13[2] = new ConfigItem("新项目投资", 2);
		purpose13[3] = new ConfigItem("技术改造", 3);
		purpose13[4] = new ConfigItem("开拓营业网点", 4);
		
		// 高级------------------------------------
		advance = new ConfigItem[5];
		advance[0] = new ConfigItem("不限", 0);
		advance[1] = new ConfigItem("实名认证", 1);
		advance[2] = new ConfigItem("实地认证", 2);
		advance[3] = new ConfigItem("融资计划书", 3);
		advance[4] = new ConfigItem("评级", 4);
		
		// 担保---------------------------------
		guaranty = new ConfigItem[6];
		guaranty[0] = new ConfigItem("不限", 0);
		guaranty[1] = new ConfigItem("无抵押无担保", 1);
		guaranty[2] = new ConfigItem("抵押", 2);
		guaranty[3] = new ConfigItem("质押", 3);
		guaranty[4] = new ConfigItem("贸易单证", 4);
		guaranty[5] = new ConfigItem("第三方担保", 5);
		
		// 担保的子类---------------------------------
		init_sub_guarantys();
		
		// 贷款金额 最低金额--------------------------
		amount_min = new ConfigItem[9];
		// The value is the number in the label, e.g. "50万" is stored as 50, and 0 stands for no
		// limit.
		amount_min[0] = new ConfigItem("不限", 0);
		amount_min[1] = new ConfigItem("1万", 1);
		amount_min[2] = new ConfigItem("2万", 2);
		amount_min[3] = new ConfigItem("3万", 3);
		amount_min[4] = new ConfigItem("5万", 5);
		amount_min[5] = new ConfigItem("10万", 10);
		amount_min[6] = new ConfigItem("50万", 50);
		amount_min[7] = new ConfigItem("100万", 100);
		amount_min[8] = new ConfigItem("500万", 500);
		
		// 贷款金额 最高金额--------------------------
		amount_max = new ConfigItem[7];
		amount_max[0] = new ConfigItem("不限", 0);
		amount_max[1] = new ConfigItem("5万", 5);
		amount_max[2] = new ConfigItem("10万", 10);
		amount_max[3] = new ConfigItem("50万", 50);
		amount_max[4] = new ConfigItem("100万", 100);
		amount_max[5] = new ConfigItem("200万", 200);
		amount_max[6] = new ConfigItem("500万", 500);
		
		// 所属行业-------------------------------------
		industry = new ConfigItem[31];
		// Industry values 1 to 30 equal their array index, so sub_industry row k holds the
		// children of industry[k].
		industry[0] = new ConfigItem("不限", 0);
		industry[1] = new ConfigItem("农林渔牧", 1);
		industry[2] = new ConfigItem("批发零售", 2);
		industry[3] = new ConfigItem("金属非金属", 3);
		industry[4] = new ConfigItem("机械设备", 4);
		industry[5] = new ConfigItem("仪电仪表", 5);
		industry[6] = new ConfigItem("电子电器", 6);
		industry[7] = new ConfigItem("石油化工", 7);
		industry[8] = new ConfigItem("纺织服装", 8);
		industry[9] = new ConfigItem("食品饮料", 9);
		industry[10] = new ConfigItem("木材家具", 10);
		industry[11] = new ConfigItem("文体用品工艺品", 11);
		industry[12] = new ConfigItem("造纸印刷", 12);
		industry[13] = new ConfigItem("交通物流仓储", 13);
		industry[14] = new ConfigItem("旅游住宿餐饮", 14);
		industry[15] = new ConfigItem("房地产", 15);
		industry[16] = new ConfigItem("建筑", 16);
		industry[17] = new ConfigItem("采矿", 17);
		industry[18] = new ConfigItem("金融", 18);
		industry[19] = new ConfigItem("租赁和商务服务", 19);
		industry[20] = new ConfigItem("医疗保健", 20);
		industry[21] = new ConfigItem("体育娱乐", 21);
		industry[22] = new ConfigItem("科教培训", 22);
		industry[23] = new ConfigItem("传媒文化", 23);
		industry[24] = new ConfigItem("电信及增值", 24);
		industry[25] = new ConfigItem("互联网", 25);
		industry[26] = new ConfigItem("IT", 26);
		industry[27] = new ConfigItem("电力能源", 27);
		industry[28] = new ConfigItem("水利环境", 28);
		industry[29] = new ConfigItem("燃气供水", 29);
		industry[30] = new ConfigItem("居民服务", 30);
		
		// 所属行业的子行业---------------------------------
		init_sub_industrys();
		
		// 所在区域-----------------------------------------
		regions = new ConfigItem[34];
		// Values start at 2 rather than 1, so every region's value is one more than its index;
		// e.g. "上海" sits at index 1 with value 2.
		regions[0] = new ConfigItem("不限", 0);
		regions[1] = new ConfigItem("上海", 2);
		regions[2] = new ConfigItem("江苏", 3);
		regions[3] = new ConfigItem("浙江", 4);
		regions[4] = new ConfigItem("北京", 5);
		regions[5] = new ConfigItem("广东", 6);
		regions[6] = new ConfigItem("山东", 7);
		regions[7] = new ConfigItem("天津", 8);
		regions[8] = new ConfigItem("重庆", 9);
		regions[9] = new ConfigItem("四川", 10);
		regions[10] = new ConfigItem("福建", 11);
		regions[11] = new ConfigItem("湖南", 12);
		regions[12] = new ConfigItem("湖北", 13);
		regions[13] = new ConfigItem("河南", 14);
		regions[14] = new ConfigItem("河北", 15);
		regions[15] = new ConfigItem("山西", 16);
		regions[16] = new ConfigItem("江西", 17);
		regions[17] = new ConfigItem("安徽", 18);
		regions[18] = new ConfigItem("陕西", 19);
		regions[19] = new ConfigItem("云南", 20);
		regions[20] = new ConfigItem("内蒙古", 21);
		regions[21] = new ConfigItem("黑龙江", 22);
		regions[22] = new ConfigItem("辽宁", 23);
		regions[23] = new ConfigItem("吉林", 24);
		regions[24] = new ConfigItem("广西", 25);
		regions[25] = new ConfigItem("贵州", 26);
		regions[26] = new ConfigItem("新疆", 27);
		regions[27] = new ConfigItem("甘肃", 28);
		regions[28] = new ConfigItem("海南", 29);
		regions[29] = new ConfigItem("宁夏", 30);
		regions[30] = new ConfigItem("青海", 31);
		regions[31] = new ConfigItem("西藏", 32);
		regions[32] = new ConfigItem("香港", 33);
		regions[33] = new ConfigItem("澳门", 34);
		
	}
	
	/**
	 * 所属行业的子行业---------------------------------
	 */
	private static void init_sub_industrys()
	{
		// Rows are keyed 0..30; the copy at the end relies on these keys being contiguous from 0.
		HashMap<Integer, ConfigItem[]> map = new HashMap<Integer, ConfigItem[]>(31);
		map.clear();
		// Row 0 belongs to industry[0] ("不限") and holds only the "不限" child.
		map.put(0, new ConfigItem[]{new ConfigItem("不限", 0)});
		
		//农林渔牧----------------------------------------------
		map.put(1, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("农业", 33),
				new ConfigItem("林业", 34),
				new ConfigItem("渔业", 35),
				new ConfigItem("畜牧业", 36),
				new ConfigItem("农林渔牧服务业", 37)
		});
		
		//批发零售----------------------------------------------
		map.put(2, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("批发", 177),
				new ConfigItem("零售", 178),
				new ConfigItem("贸易", 179),
				new ConfigItem("市场管理", 180)
		});
		
		//金属非金属--------------------------------------------------
		map.put(3, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("钢铁钢贸", 85),
				new ConfigItem("有色金属", 86),
				new ConfigItem("金属制品", 87),
				new ConfigItem("集装箱", 88),
				new ConfigItem("水泥", 89),
				new ConfigItem("玻璃", 90),
				new ConfigItem("陶瓷", 91),
				new ConfigItem("非金属矿物制品", 92),
				new ConfigItem("装饰材料", 93)
		});
		
		//机械设备----------------------------------------------------
		map.put(4, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("锅炉", 94),
				new ConfigItem("机床", 95),
				new ConfigItem("金属加工机械", 96),
				new ConfigItem("起重运输设备", 97),
				new ConfigItem("通用设备", 98),
				new ConfigItem("专用设备", 99),
				new ConfigItem("造纸印刷设备", 100),
				new ConfigItem("汽车", 101),
				new ConfigItem("船舶", 102),
				new ConfigItem("交通运输设备", 103)
		});
		
		//仪电仪表-----------------------------------------------------
		map.put(5, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("电机", 104),
				new ConfigItem("输配电及控制设备", 105),
				new ConfigItem("电线电缆光缆", 106),
				new ConfigItem("照明器具", 107),
				new ConfigItem("电气机械及器材", 108),
				new ConfigItem("通用仪器仪表", 109),
				new ConfigItem("专用仪器仪表", 110),
				new ConfigItem("办公设备", 111),
				new ConfigItem("家用器具", 112),
				new ConfigItem("眼镜与光学仪器", 113),
				new ConfigItem("钟表与计时仪器", 114)
		});
		
		//电子电器-------------------------------------------------------
		map.put(6, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("通信设备", 115),
				new ConfigItem("雷达及配套", 116),
				new ConfigItem("广播电视设备", 117),
				new ConfigItem("计算机", 118),
				new ConfigItem("电子元器件", 119),
				new ConfigItem("家电", 120),
				new ConfigItem("电池", 121),
				new ConfigItem("其他电子设备", 122)
		});
		
		//石油化工--------------------------------------------------------
		map.put(7, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("石油加工炼焦", 69),
				new ConfigItem("化工原料与制品", 70),
				new ConfigItem("肥料", 71),
				new ConfigItem("农药", 72),
				new ConfigItem("涂料油墨颜料", 73),
				new ConfigItem("化纤", 74),
				new ConfigItem("橡胶制品", 75),
				new ConfigItem("轮胎", 76),
				new ConfigItem("塑料制品", 77),
				new ConfigItem("日化产品", 78)
		});
		
		//纺织服装---------------------------------------------------------
		map.put(8, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("纺织印染", 52),
				new ConfigItem("服装鞋帽", 53),
				new ConfigItem("皮革毛皮羽绒", 54)
		});
		
		//食品饮料----------------------------------------------------------
		map.put(9, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("农副产品", 46),
				new ConfigItem("食品", 47),
				new ConfigItem("酒", 48),
				new ConfigItem("饮料", 49),
				new ConfigItem("茶", 50),
				new ConfigItem("烟草", 51)
		});
		
		//木材家具-----------------------------------------------------------
		map.put(10, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("木材加工", 55),
				new ConfigItem("家具", 56),
				new ConfigItem("居家饰品", 57)
		});
		
		//文体用品-------------------------------------------------------------
		map.put(11, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("文化办公用品", 62),
				new ConfigItem("体育用品", 63),
				new ConfigItem("乐器", 64),
				new ConfigItem("玩具", 65),
				new ConfigItem("游艺娱乐用品", 66),
				new ConfigItem("工艺品", 67),
				new ConfigItem("日用杂品", 68)
		});
		
		//造纸印刷----------------------------------------------------------------
		map.put(12, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("制浆造纸", 58),
				new ConfigItem("纸品", 59),
				new ConfigItem("印刷", 60),
				new ConfigItem("包装", 61)
		});
		
		//交通物流仓储---------------------------------------------------
		map.put(13, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("铁路运输", 143),
				new ConfigItem("道路运输", 144),
				new ConfigItem("公共交通", 145),
				new ConfigItem("水上运输", 146),
				new ConfigItem("航空运输", 147),
				new ConfigItem("管道运输", 148),
				new ConfigItem("物流", 149),
				new ConfigItem("仓储", 150),
				new ConfigItem("邮政快递", 151),
				new ConfigItem("货代", 239)
		});
		
		//旅游住宿餐饮---------------------------------------------------------
		map.put(14, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("住宿", 181),
				new ConfigItem("餐饮", 182),
				new ConfigItem("旅行社", 183),
				new ConfigItem("游览景区管理", 184)
		});
		
		//房地产---------------------------------------------------------------
		map.put(15, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("房产开发", 189),
				new ConfigItem("物业管理", 190),
				new ConfigItem("房产中介", 191)
		});
		
		//建筑---------------------------------------------------------------
		map.put(16, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("建筑设计", 138),
				new ConfigItem("建筑施工", 139),
				new ConfigItem("安装施工", 140),
				new ConfigItem("装饰装潢", 141),
				new ConfigItem("监理", 142)
		});
		
		//采矿---------------------------------------------------------------
		map.put(17, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("煤炭采选", 38),
				new ConfigItem("石油天然气开采", 39),
				new ConfigItem("铁矿黑色金属采选", 40),
				new ConfigItem("有色金属矿采选", 41),
				new ConfigItem("非金属矿采选", 42),
				new ConfigItem("水资源开采", 43),
				new ConfigItem("其他资源开采", 44),
				new ConfigItem("地质勘查", 45)
		});
		
		//金融---------------------------------------------------------------
		map.put(18, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("银行", 185),
				new ConfigItem("保险", 186),
				new ConfigItem("证券", 187),
				new ConfigItem("金融服务", 188)
		});
		
		//租赁和商务服务---------------------------------------------------------------
		map.put(19, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("汽车租赁", 192),
				new ConfigItem("机械设备租赁", 193),
				new ConfigItem("文化用品租赁", 194),
				new ConfigItem("日用品租赁", 195),
				new ConfigItem("企业管理服务", 196),
				new ConfigItem("法律服务", 197),
				new ConfigItem("咨询调查", 198),
				new ConfigItem("知识产权服务", 199),
				new ConfigItem("职业中介", 200),
				new ConfigItem("会展服务", 201),
				new ConfigItem("其他商务服务", 202)
		});
		
		//医疗保健---------------------------------------------------------------
		map.put(20, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("医院诊所", 79),
				new ConfigItem("医药", 80),
				new ConfigItem("中药材中成药", 81),
				new ConfigItem("生物制品", 82),
				new ConfigItem("医疗器械", 83),
				new ConfigItem("保健品", 84)
		});
		
		//体育娱乐---------------------------------------------------------------
		map.put(21, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("体育组织", 230),
				new ConfigItem("体育场馆", 231),
				new ConfigItem("体育经纪", 232),
				new ConfigItem("室内娱乐", 233),
				new ConfigItem("舞厅KTV", 234),
				new ConfigItem("游乐园", 235),
				new ConfigItem("休闲健身", 236)
		});
		
		//科教培训---------------------------------------------------------------
		map.put(22, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("科研", 203),
				new ConfigItem("专业技术服务", 204),
				new ConfigItem("教育", 205),
				new ConfigItem("培训", 206)
		});
		
		//传媒文化---------------------------------------------------------------
		map.put(23, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("新闻", 218),
				new ConfigItem("出版", 219),
				new ConfigItem("广播", 220),
				new ConfigItem("电视", 221),
				new ConfigItem("电影", 222),
				new ConfigItem("音像", 223),
				new ConfigItem("户外媒体", 224),
				new ConfigItem("新媒体", 225),
				new ConfigItem("广告", 226),
				new ConfigItem("动漫", 227),
				new ConfigItem("文艺", 228),
				new ConfigItem("文化艺术经纪代理", 229)
		});
		
		//电信及增值---------------------------------------------------------------
		map.put(24, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("无线增值", 152),
				new ConfigItem("电信技术", 153),
				new ConfigItem("终端设施", 154),
				new ConfigItem("电信运营", 155)
		});
		
		//互联网---------------------------------------------------------------
		map.put(25, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("电子商务", 156),
				new ConfigItem("网络游戏", 157),
				new ConfigItem("网络社区", 158),
				new ConfigItem("网络服务", 159),
				new ConfigItem("网络视频", 160),
				new ConfigItem("网络广告", 161),
				new ConfigItem("行业网站", 162),
				new ConfigItem("网络音乐", 163),
				new ConfigItem("搜索引擎", 164),
				new ConfigItem("电子支付", 165),
				new ConfigItem("网络交友", 166),
				new ConfigItem("网络招聘", 167),
				new ConfigItem("综合门户", 168)
		});
		
		//IT---------------------------------------------------------------
		map.put(26, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("软件产业", 169),
				new ConfigItem("半导体芯片", 170),
				new ConfigItem("硬件产业", 171),
				new ConfigItem("IT服务", 172),
				new ConfigItem("数字电视", 173),
				new ConfigItem("光电科技", 174),
				new ConfigItem("导航电子地图", 175),
				new ConfigItem("IT新材料", 176)
		});
		
		//电力能源---------------------------------------------------------------
		map.put(27, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("火电", 123),
				new ConfigItem("水电", 124),
				new ConfigItem("核电", 125),
				new ConfigItem("风电", 126),
				new ConfigItem("太阳能发电", 127),
				new ConfigItem("新能源", 128),
				new ConfigItem("节能环保", 129)
		});
		
		//水利环境---------------------------------------------------------------
		map.put(28, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("水利管理", 132),
				new ConfigItem("自然保护", 133),
				new ConfigItem("环境治理", 134),
				new ConfigItem("市政公共设施管理", 135),
				new ConfigItem("城市绿化管理", 136),
				new ConfigItem("废物回收", 137),
		});
		
		//燃气供水---------------------------------------------------------------
		map.put(29, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("燃气", 130),
				new ConfigItem("供水", 131),
		});
		
		//居民服务---------------------------------------------------------------
		map.put(30, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("家教", 207),
				new ConfigItem("家政", 208),
				new ConfigItem("洗染", 209),
				new ConfigItem("美容美发", 210),
				new ConfigItem("洗浴", 211),
				new ConfigItem("婚介", 212),
				new ConfigItem("婚庆礼仪", 213),
				new ConfigItem("殡葬", 214),
				new ConfigItem("摄影扩印", 215),
				new ConfigItem("修理", 216),
				new ConfigItem("清洁", 217)
		});
		
		// With keys 0..30 present, size() is 31 and map.get(i) is non-null for each i; a skipped
		// key would leave a null row and drop the highest key.
		int s = map.size();
		sub_industry = new ConfigItem[s][];
		for(int i=0; i<s; i++) {
			ConfigItem subItems[] = map.get(i);
			sub_industry[i] = subItems;
		}
	}
	
	/**
	 * 担保的子类---------------------------------
	 */
	private static void init_sub_guarantys()
	{
		// Keys 0..5 are added below, one for each guaranty index.
		HashMap<Integer, ConfigItem[]> map = new HashMap<Integer, ConfigItem[]>(31);
		map.clear();
		map.put(0, new ConfigItem[]{new ConfigItem("不限", 0)});
		
		// Guaranty index 1 has a single real child, "信用" with value 6, after its "不限" entry.
		map.put(1, new ConfigItem[]{new ConfigItem("不限", 0), new ConfigItem("信用", 6)});
		
		map.put(2, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("土地抵押", 29),
				new ConfigItem("办公楼抵押", 30),
				new ConfigItem("商铺抵押", 31),
				new ConfigItem("住宅抵押", 32),
				new ConfigItem("船舶抵押", 33),
				new ConfigItem("机械设备抵押", 35),
				new ConfigItem("油库抵押", 36),
				new ConfigItem("码头/岸线/船坞抵押", 37),
				new ConfigItem("厂房/仓库抵押", 38),
				new ConfigItem("在建工程抵押", 39),
				new ConfigItem("车辆抵押", 42),
				new ConfigItem("已抵押房产再抵押", 46),
		});
		
		map.put(3, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("仓单/提单质押", 7),
				new ConfigItem("探/采矿权质押", 8),
				new ConfigItem("收费权质押", 9),
				new ConfigItem("银票/商票质押", 10),
				new ConfigItem("上市公司股权质押", 12),
				new ConfigItem("非上市公司股权质押", 13),
				new ConfigItem("贵金属质押", 14),
				new ConfigItem("其它民品质押", 15),
				new ConfigItem("存货质押", 16),
				new ConfigItem("古玩字画质押", 17),
				new ConfigItem("存单质押", 18),
				new ConfigItem("国债基金保单质押", 44),
				new ConfigItem("知识产权质押", 45),
				new ConfigItem("商标质押", 47),
		});
		
		map.put(4, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("保理/应收帐款发票", 25),
				new ConfigItem("出口退税", 26),
				new ConfigItem("出口信用保险单", 27),
				new ConfigItem("出口信用证", 28),
		});
		
		map.put(5, new ConfigItem[]{
				new ConfigItem("不限", 0),
				new ConfigItem("三方联保（网络联保）", 19),
				new ConfigItem("商业性担保公司担保", 20),
				new ConfigItem("亲友担保", 21),
				new ConfigItem("政策性担保公司担保", 22),
				new ConfigItem("上市公司担保", 23),
				new ConfigItem("企业担保", 24),
		});
		
		// Six keys 0..5 give a six-row sub_guaranty, row k matching guaranty[k].
		int s = map.size();
		sub_guaranty = new ConfigItem[s][];
		for(int i=0; i<s; i++) {
			ConfigItem subItems[] = map.get(i);
			sub_guaranty[i] = subItems;
		}
	}
	
	
	/**
	 * 根据value查找对应的key，找不到则返回null
	 */
	public static String getKeyByValue(ConfigItem configs[], int val)
	{
		for(int i=0; i<configs.length; i++) {
			// Only the first match is returned, so if two entries share a value the later one is
			// never found.
			if(configs[i].getValue() == val) {
				return configs[i].getKey();
			}
		}
		// Returned when no entry matches; callers must handle null before using the label.
		return null;
	}
	/**
	 * 在二维配置中根据value查找对应的key，找不到则返回null
	 */
	public static String getKeyByValue(ConfigItem configs[][], int val)
	{
		for(int i=0; i<configs.length; i++) {
			for(int j=0; j<configs[i].length; j++) {
				if(configs[i][j].getValue() == val) {
					return configs[i][j].getKey();
				}
			}
		}
		// Also returned when configs has no rows; callers must check for null.
		return null;
	}
	
	/**
	 * 获得值所在的索引值
	 */
	public static int getIndexByValue(ConfigItem configs[], int val) {
		for(int i=0; i<configs.length; i++) {
			if(configs[i].getValue() == val)
				return i;
		}
		// A missing value falls back to index 0, which every list reserves for "不限", so an unknown
		// value shows as no selection.
		return 0;	// 找不到则设为不限
	}
	
	/**
	 * 获得值所在的第一维索引值，找不到则返回0
	 */
	public static int getIndexByValue(ConfigItem configs[][], int val) {
		for(int i=0; i<configs.length; i++) {
			for(int j=0; j<configs[i].length; j++) {
				if(configs[i][j].getValue() == val) {
					// Only the row is returned; the position inside the row is dropped, so
					// getIndexByValue on that row is needed to get the child index.
					return i;
				}
			}
		}
		// Both a miss and a match in row 0 give 0, so the result alone cannot tell them apart.
		return 0;
	}
}
