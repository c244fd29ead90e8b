/*
 * Reports the Wi-Fi gateway address as a dotted IPv4 string. initContext must run before
 * getGateWay, because the activity it stores is what reaches the WifiManager. long2ip converts the
 * DHCP integer into text.
 */
package com.zalvefen.library.android;

import android.app.Activity;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.welnetia.framework.Logger;
import org.welnetia.framework.utils.StringUtils;

public class WifiHelper {
	private static  Activity context;
	public static void initContext(Activity context) {
		WifiHelper.context = context;
	}
	public static String getGateWay() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Activity.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A gateway is returned only when Wi-Fi is on, connection info exists and the SSID is
		// non-empty; otherwise the result is null.
		if (wifiManager.isWifiEnabled() && (wifiInfo != null)
				&& (!StringUtils.isEmpty(wifiInfo.getSSID()))) {

			DhcpInfo dhcp = wifiManager.getDhcpInfo();
			String gatewayStr = long2ip(dhcp.gateway);
			// The netmask is converted only for the log line and is not returned.
			String netmaskIpS = long2ip(dhcp.netmask);

			Logger.log("网关地址 " + gatewayStr + "  netmaskIpS  " + netmaskIpS);

			return gatewayStr;
		}
		Logger.log("no gateway=========");
		return null;
	}

	/**
	 * The lowest byte becomes the first octet, matching DhcpInfo's byte order. For example,
	 * 0x0101A8C0 gives 192.168.1.1. Masking each shifted value with 0xff keeps octets correct even
	 * when a negative int was widened to long.
	 */
	public static String long2ip(long ip) {
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) (ip & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
		return sb.toString();
	}
}
