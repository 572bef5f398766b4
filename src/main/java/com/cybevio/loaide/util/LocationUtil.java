package com.cybevio.loaide.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * 定位: 同步返回设备最后已知位置所在的城市, 不注册监听
 */
public class LocationUtil {

	/**
	 * 取可用的定位源 (network, gps, passive) 中最新的最后已知位置, 用 Geocoder 反查城市名 (没有则取省份),
	 * 去掉末尾的 "市" 以便模糊匹配地区表. 未知或出错时返回 null.
	 */
	public static String getCNByLocation(Context ctx) {
		try {
			LocationManager lm = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);
			Location loc = null;
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (loc == null || l.getTime() > loc.getTime())) {
					loc = l;
				}
			}
			if (loc == null) {
				return null;
			}
			List<Address> list = new Geocoder(ctx).getFromLocation(
					loc.getLatitude(), loc.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			String name = list.get(0).getLocality();
			if (name == null) {
				name = list.get(0).getAdminArea();
			}
			if (name != null && name.endsWith("市")) {
				name = name.substring(0, name.length() - 1);
			}
			return name;
		} catch (Exception e) {
			ILog.e("getCNByLocation exception:", e.toString());
			return null;
		}
	}
}
