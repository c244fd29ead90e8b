/*
 * Sorts the device's current network gateway into one of three status codes. A gateway string
 * equal to the fixed address gives SG_CAR, and any other gateway that accepts a TCP connection on
 * port 80 within 100 ms gives ROUT. Everything else, including a missing platform interface or an
 * empty gateway, gives NONE, and isNetworkAvailable counts only ROUT as online.
 */
package org.welnetia.framework.utils;

import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.welnetia.framework.Logger;

public class ConnectionHelper {

	public final static int SG_CAR = 1;	// 10.10.8.xx

	public final static int ROUT = 2;	// Gateway reachable on port 80

	public final static int NONE = 3;	// No usable gateway

	public static int getCurrentConnectionStatus() {
		String ipAddr = "";
		int status = NONE;
		// If the platform interface is absent, status stays NONE and ipAddr stays empty for the
		// log line.
		if (PlatformManager.getPlatformInterface(PlatformInterface.class) != null) {
			ipAddr = PlatformManager.getPlatformInterface(PlatformInterface.class).getGateway();
			if (!StringUtils.isEmpty(ipAddr)) {
				// The exact match is checked first, so that gateway is never probed on port 80.
				if (ipAddr.equals("10.10.8.1")) {
					status = SG_CAR;
				}else if (existsAddress(ipAddr, 80)) {// 判断是否连接上了路由

					status = ROUT;
				}
			}
		}
		Logger.logln("connect status:  " + status + "   gateway : " + ipAddr);
		return status;
	}

	/**
	 * must connect internet
	 */
	public static boolean isNetworkAvailable() {
		return getCurrentConnectionStatus() == ROUT;
	}

	public static boolean existsAddress(String ip, int port) {
		Socket socket = new Socket();
		try {
			// 建立一个Socket连接
			socket.connect(new InetSocketAddress(ip, port), 100);
			// 关闭Socket连接
			socket.close();
		}
		catch (IOException e) {
			Logger.errorln(e.getClass().toString() + "   " + e.getMessage());
			// A refused or timed-out connect throws IOException and is reported as unreachable.
			return false;
		}
		return true;
	}
}
