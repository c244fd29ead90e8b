/*
 * Holds compile-time constants for device kinds and their limits. These cover sequence lengths,
 * machine types and subtypes, and allowed ranges for sheet length, duty ratio, spray delay and
 * dosage. They also cover default refill values per model, paper machine modes, and two separate
 * device type numberings. Every member is a static field that other code reads directly, and only
 * atleaseworkMinute can change at runtime.
 */
package com.zalvefen.faner.utils;

public class Constants  {
	public static final int max_profile_length = 9;//最大的操作文件序列长度
	public static final int profile_length     = 8;	//一个档位的序列长度+1 ，归零标志
	public static final int timeItemCount     = 5;//当前只支持4个时间段

	public static final int sequence_code_length =15;//档位序列11，归零量3，操作结束 1
	public static final String default_machine_model="3100";
	
	public static final int	  default_machine_type	 = 4;
	public static final int	  default_machine_subtype=81;
	public static final int   ble_paper_machine_fc820b_subtype = 21;
	public static final int   ble_paper_machine_fc820w_subtype = 22;
	public static final int   ble_paper_machine_chemi860b_subtype = 38;
	public static final int   ble_paper_machine_chemi860w_subtype = 39;

	/**
	 * General paper machine sheet length limits, 15 to 60; the fc820 pair below gives a separate,
	 * wider range of 5 to 100.
	 */
	public static final int   ble_paper_machine_min_sheet_length = 15;
	public static final int   ble_paper_machine_max_sheet_length = 60;

	public static final int   ble_paper_machine_min_sheet_length_fc820 = 5;
	public static final int   ble_paper_machine_max_sheet_length_fc820 = 100;

	public final static int   ble_wet_paper_machine_med002_subtype=2;
	/**
	 * Duty ratio limits are bytes, from 1 to 100, which fits under the byte maximum of 127.
	 */
	public final static byte  wet_paper_max_duty_ratio   = 100;
	public final static byte  wet_paper_min_duty_ratio   = 1;

	/**
	 * Spray delay limits are shorts because 200 is above the byte maximum of 127.
	 */
	public final static short wet_paper_max_spray_delay_time = 200;
	public final static short wet_paper_min_spray_delay_time = 0;
	public final static byte  wet_paper_max_target_dosage = 48;
	public final static byte  wet_paper_min_target_dosage = 30;


	/**
	 * Unlike every other member it is not final, so any code can reassign it at runtime and all
	 * later readers see the new value.
	 */
	public static int atleaseworkMinute = 60;
	//////////////////////////////////////////////////////////////////
	public final static int device_type_none    = 0;
	/**
	 * Device type ids from 0 to 11; the protocol_device_type ids further down use a different
	 * numbering (a paper machine is 9 here but 7 there), so the two must not be mixed.
	 */
	public final static int device_type_Aroma_Diffuser_home = 1;
	public final static int device_type_Aircare_home = 2;
	public final static int device_type_Aroma_Diffuser_pro = 3;
	public final static int device_type_Aircare_pro = 4;
	public final static int device_type_Soap_disinfection   = 5;
	public final static int device_type_Pest_Control   = 6;
	public final static int device_type_fan = 7;
	public final static int device_type_adapter = 8;
	public final static int device_type_paper_machine = 9;
	public final static int device_type_toilet_lid = 10;
	public final static int device_type_wet_paper_machine = 11;
	/**
	 * Adapter version ids reuse 0, 2 and 4, the same values as device_type_none, Aircare_home and
	 * Aircare_pro, so they only carry meaning once the device is known to be an adapter.
	 */
	public final static int device_type_adapter_v1 = 0;
	public final static int device_type_adapter_v2 = 2;
	public final static int device_type_adapter_v3 = 4;//低功耗版本插座
	public final static int orchar_machine_subtype_sbi_01 = 87;
	public final static int orchar_machine_subtype_sbi_02 = 89;
	/**
	 * The broadcast variants use 1000 and 1001, far outside the other subtype values listed here,
	 * so they cannot collide with them.
	 */
	public final static int orchar_machine_subtype_sbi_02_broadcast = 1000;
	public final static int orchar_machine_subtype_sbi_03_broadcast = 1001;
	public final static int orchar_machine_subtype_sbi_03 = 98;

	/**
	 * Default refill days and spec; the Pac90SR50 and Pac90SR70 pairs below give model-specific
	 * values of the same two kinds.
	 */
	public static final int sbi_machine_default_refillDays = 197;
	public static final float sbi_machine_default_refillSpec = 9500.0f;

	//Pac90SR50
	public static final int sbi_machine_Pac90SR50_refillDays = 161;
	public static final float sbi_machine_Pac90SR50_refillSpec = 3220.0f;

	//PAC90 SR 70
	public static final int sbi_machine_Pac90SR70_refillDays = 169;
	public static final float sbi_machine_Pac90SR70_refillSpec = 4225.0f;

	public final static int paper_server_address0    = 0;
	public final static int paper_server_address1    = 1;
	public final static int paper_server_address2    = 2;
	
	//正对chemi860纸巾干洗手液机
	public final static int paper_machine_mode1 = 1; //手动模式  不加热 手动出纸
	public final static int paper_machine_mode2 = 2; //手动模式  加热 手动出纸
	public final static int paper_machine_mode3 = 3; // 感应模式 自动出纸

	//手工机的subtype 为101 ~ 200
	public final static int hand_paper_machine_min_subtype = 101;
	public final static int hand_paper_machine_max_subtype = 200;

	/////////////////////////////////////////////////////////////////////////////////////////
	public  final static int soap_machine_min_7600_subtype = 1;
	public  final static int soap_machine_max_7600_subtype = 50;
	public  final static int soap_machine_min_7900_subtype = 51;
	public  final static int soap_machine_max_7900_subtype = 100;
	public  final static int soap_machine_min_soap_amount = 4;
	public  final static int soap_machine_max_soap_amount = 50;
	/////////////////////////////////////////////////////////////////////////////////////////
	public final static int protocol_device_type_Aroma           = 1;
	public final static int protocol_device_type_Aircare	     = 2;
	public final static int protocol_device_type_Soap			 = 3;
	public final static int protocol_device_type_Pest_Control	 = 4;
	public final static int protocol_device_type_Fan	 		 = 5;
	public final static int protocol_device_type_adapter	 	 = 6;
	public final static int protocol_device_type_paper_machine = 7;
	public final static int protocol_device_type_toilet_lid = 8;
	public final static int protocol_device_type_wet_paper_machine = 9;
}
