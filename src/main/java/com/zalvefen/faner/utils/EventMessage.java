/*
 * Assigns short event codes for Bluetooth scanning, connection and data events, their UI
 * notification counterparts, protocol results, scan control and decrypt data. Every value between
 * 1004 and 1029 that is used appears only once, but the codes are not declared in numeric order.
 */
package com.zalvefen.faner.utils;

public class EventMessage {

	/**
	 * Start scan is 1012 while stop scan is 1005. A new code must be checked against the whole
	 * list, not just the neighbouring lines.
	 */
	public static final short event_ble_start_scan                = 1012;
	public static final short event_ble_stop_scan                 = 1005;
	public static final short event_data_available                = 1010;
	public static final short event_read_rssi                     = 1006;
	public static final short event_discover_device               = 1007;
	public static final short event_device_disconnected           = 1008;
	public static final short event_discover_device_update        = 1004;

	public static final short event_ble_state_change              = 1011;
	public static final short event_device_connected              = 1009;

	/**
	 * Each _notifyUI event has its own code, separate from the matching raw event; for example,
	 * device connected is 1009 but its UI counterpart is 1014.
	 */
	public static final short event_ble_state_change_notifyUI     = 1024;
	public static final short event_device_connected_notifyUI     = 1014;
	public static final short event_discover_device_notifyUI      = 1013;
	public static final short event_discover_device_update_notifyUI = 1017;
	public static final short event_device_disconnected_notifyUI  = 1015;
	public static final short event_protocol_operate_success      = 1016;
	
	public static final short event_protocol_setting_failed             = 1018;
	

	public static final short event_should_input_once_pwd   = 1020;
	public static final short event_write_characteristic_failed   = 1021;
	public static final short event_batch_initialize_notify_ui = 1022;
	public static final short event_show_advertise_image = 1023;
	
	public static final short event_protocol_check_sum_error = 1025;
	public static final short event_tcm_start_scan = 1026;
	public static final short event_tcm_stop_scan = 1027;

	public static final short event_get_decrypt_data = 1028;
	public static final short event_write_decrypt_data = 1029;
}
