/*
 * Declares the value 3 as the TCM disconnect type.
 */
package com.zalvefen.faner.platform;

public interface TcmInterface {
	
	public final static int Disconnect_Type_TCM = 3;
}
