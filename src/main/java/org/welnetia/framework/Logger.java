/*
 * Prints tagged messages to the standard streams, gated by one static level shared by all four
 * families. A message prints when the level is at or above its rank, so the default 4 shows
 * everything and 0 shows nothing. Errors go to standard error and the rest to standard output. The
 * ln variants end the line and the others don't; the short forms pass an empty tag, so their
 * output starts with a space.
 */
package org.welnetia.framework;

public class Logger {

	/**
	 * 只显示普通日志
	 */
	public final static int LOG = 1;
	/**
	 * 显示普通日志,调试信息
	 */
	public final static int DEBUG = 2;
	/**
	 * 显示普通日志,调试信息,警告
	 */
	public final static int WARN = 3;
	/**
	 * 显示全部日志
	 */
	public final static int ERROR = 4;
	
	/**
	 * 不显示日志
	 */
	public final static int NONE = 0;
	
	
	/**
	 * 日志显示等级,达到显示效果
	 */
	private static int log_level = 4;
	
	/**
	 * 设置日志等级
	 */
	public static void setLogLevel(int log_level) {
		// Any int is accepted: values above 4 show everything, and values below 1 show nothing.
		Logger.log_level = log_level;
	}
	
	public static void log(String msg){ log("", msg, false); }
	public static void logln(String msg){ log("", msg, true);}
	 
	public static void log(String tag, String msg, boolean isLine){
		if (log_level >= LOG) {
			if(isLine) System.out.println(tag+" "+msg);
			else System.out.print(tag+" "+msg);
		}
	}
	
	public static void debug(String msg){ debug("", msg, false); }
	public static void debugln(String msg){ debug("", msg, true); }
	
	public static void debug(String tag, String msg, boolean isLine){
		if (log_level >= DEBUG) {
			if(isLine) System.out.println(tag+" "+msg);
			else System.out.print(tag+" "+msg);
		}
	}
	
	public static void warn(String msg){warn("", msg, false); };
	public static void warnln(String msg){warn("", msg, true); }
	
	public static void warn(String tag, String msg, boolean isLine){
		if (log_level >= WARN) {
			if(isLine) System.out.println(tag+" "+msg);
			else System.out.print(tag+" "+msg);
		}
	}
	
	public static void error(String msg){ error("", msg, false); }
	public static void errorln(String msg){ error("", msg, true); }
	
	public static void error(String tag, String msg, boolean isLine){
		if (log_level >= ERROR) {
			if(isLine) System.err.println(tag+" "+msg);
			else System.err.print(tag+" "+msg);
		}
	}
	
}
