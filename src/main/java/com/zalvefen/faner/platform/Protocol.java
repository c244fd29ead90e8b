/*
 * Holds the byte constants of the device protocol: two frame header bytes, two sets of result
 * codes and the one-byte command codes. Most commands come as a set, get and return triple with
 * consecutive values, where get asks for a value and return names the reply carrying it. Codes
 * above 0x7F need a (byte) cast because Java bytes are signed, so those constants hold negative
 * values. A switch on a received command byte can use these constants as case labels, provided no
 * two labels share a value.
 */
package com.zalvefen.faner.platform;

public class Protocol {
	
	/**
	 * Frame marker bytes, the ASCII letters S and G stored as their character codes.
	 */
	public static final byte protocol_head0 = 'S';
	public static final byte protocol_head1 = 'G';
	
	/**
	 * Result codes 0 to 5 for operations over the normal link.
	 */
	public static final byte operate_success = 0;
	public static final byte checksum_error = 1;
	public static final byte operate_failed = 2;
	public static final byte write_error = 3;
	public static final byte package_length_error = 4;
	public static final byte undefine = 5;
	//tcm连接时错误返回
	public static final byte tcm_operate_success = 0;
	/**
	 * TCM result codes match the normal ones from 0 to 4, then add a send-timeout code at 5 and
	 * move undefine to 6, so a 5 means different things in the two sets.
	 */
	public static final byte tcm_operate_checksum_error = 1;
	public static final byte tcm_operate_failed = 2;
	public static final byte tcm_operate_write_error = 3;
	public static final byte tcm_operate_package_length_error = 4;
	public static final byte tcm_operate_send_overtime = 5;
	public static final byte tcm_operate_undefine = 6;
	
	
	
	/**
	 * Device-wide commands 0x01 to 0x17 keep set, get, return order. The run has gaps where a
	 * command lacks some forms: battery has only get 0x0A and return 0x0B, and test 0x0F, reset
	 * days 0x10 and reset 0x11 are single commands.
	 */
	public static final byte set_device_sequence = 0x01;// 1 设置设备序列号
	public static final byte get_device_sequence = 0x02;// 2 获取设备序列号
	public static final byte return_device_sequence = 0x03;// 3 设备序列号返回
	public static final byte set_device_pwd = 0x04;// 4 设置设备密码
	public static final byte get_device_pwd = 0x05;// 5 获取设备密码
	public static final byte return_device_pwd = 0x06;// 6 设备密码返回
	public static final byte set_device_profile = 0x07;// 7 设置设备档案
	public static final byte get_device_profile = 0x08;// 8 获得设备档案
	public static final byte return_device_profile = 0x09;// 9 返回设备档案
	public static final byte get_device_battery = 0x0A;// 10 获得设备电量
	/**
	 * Written in decimal unlike its neighbours; 11 is 0x0B, the value right after
	 * get_device_battery.
	 */
	public static final byte return_device_battery = 11;// 0B 设备电量返回
	public static final byte set_device_clock = 0x0C;// 12 设置设备时钟
	public static final byte get_device_clock = 0x0D;// 13 获得设备时钟
	public static final byte return_device_clock = 0x0E;// 14 返回设备时钟
	public static final byte set_device_test = 0x0F;// 15 设备测试
	public static final byte reset_device_days = 0x10;// 16 重置天检天数
	public static final byte reset_device = 0x11;// 17 重置设备
	public static final byte set_device_warn_data = 0x12;// 18 设置设备预警数据
	public static final byte get_device_warn_data = 0x13;// 19 设备预警数据
	public static final byte return_device_warn_data = 0x14;// 20 返回预警数据
	public static final byte set_device_week_worktime = 0x15;// 21 设置设备时间表
	public static final byte get_device_week_worktime = 0x16;// 22 获取设备时间表
	public static final byte return_device_week_worktime = 0x17;// 23 返回设备时间表
	/**
	 * Aroma timing commands span 0x18 to 0x1F and Aircare commands 0x20 to 0x2D, each in set, get,
	 * return order, except the remaining-time and remaining-days queries, which have only get and
	 * return.
	 */
	public static final byte set_Aroma_day_worktime = 0x18;// 24 设置天工作时间
	public static final byte get_Aroma_day_worktime = 0x19;// 25 获取天工作时间
	public static final byte return_Aroma_day_worktime = 0x1A;// 26 返回工作时间
	public static final byte set_Aroma_worktime_length = 0x1B;// 27 设置单次工作时长
	public static final byte get_Aroma_worktime_length = 0x1C;// 28 获取单次工作时长
	public static final byte return_Aroma_worktime_length = 0x1D;// 29 返回单次工作时常
	public static final byte get_Aroma_surplus_worktime = 0x1E;// 30 获得剩余工作时间
	public static final byte return_Aroma_surplus_worktime = 0x1F;// 31 返回剩余工作时间
	public static final byte set_Aircare_day_worktime = 0x20;// 32 设备每日工作时间
	public static final byte get_Aircare_day_worktime = 0x21;// 33 获取每日工作时间
	public static final byte return_Aircare_day_worktime = 0x22;// 34 返回每日工作时间
	public static final byte set_Aircare_Normal_interval = 0x23;// 35 设置常开时间间隔
	public static final byte get_Aircare_Normal_interval = 0x24;// 36 获取常开时间间隔
	public static final byte return_Aircare_Normal_interval = 0x25;// 37 返回常开时间间隔
	public static final byte set_Aircare_Peak_interval = 0x26;// 38 设置高峰时间间隔
	public static final byte get_Aircare_Peak_interval = 0x27;// 39 获取高峰时间间隔
	public static final byte return_Aircare_Peak_interval = 0x28;// 40 返回高峰时间间隔
	public static final byte set_Aircare_work_days = 0x29;// 41 设置工作天数
	public static final byte get_Aircare_work_days = 0x2A;// 42 获取工作天数
	public static final byte return_Aircare_work_days = 0x2B;// 43 返回工作天数
	public static final byte get_Aircare_surplus_work_days = 0x2C;// 44 获取剩余工作天数
	public static final byte return_Aircare_surplus_work_days = 0x2D;// 45 返回剩余工作天数
	/**
	 * Infrared scan start and its result, as a two-code pair with no get form.
	 */
	public static final byte ir_start_scan = 0x2E;// 46 红外线开始扫描
	public static final byte ir_scan_return = 0x2F;// 47 红外线扫描返回
	public static final byte response = 0x30; // 48 通用应答
	public static final byte return_app_reset_pwd = 0x31; // 49 APP 重置密码
	public static final byte set_device_pause_start = 0x32;// 50 设备暂停开启(0:暂停,1开启)
	public static final byte get_device_pause_start = 0x33;// 51 获取暂停/开启
	public static final byte return_device_pause_start = 0x34;// 52 暂停/开启返回
	/**
	 * Stop-EEPROM 0x35 and device sub type 0x36 are single commands with no get or return code.
	 */
	public static final byte set_eeprom_stop = 0x35; // 53停止 eeprom
	public static final byte set_device_sub_type = 0x36;// 设备子类型
	/**
	 * The Aroma interval and duration codes reuse Aircare values 0x23 to 0x28.
	 * Two names with one value cannot both be case labels in the same switch.
	 */
	public static final byte set_Aroma_work_interval = 0x26;// 设置工作间隔
	/**
	 * The pairs match this way: work interval uses the Aircare peak codes 0x26 to 0x28, and work
	 * duration uses the normal-interval codes 0x23 to 0x25. Testing a byte against
	 * get_Aroma_work_interval therefore also matches get_Aircare_Peak_interval.
	 */
	public static final byte return_Aroma_work_interval = 0x28;// 返回工作间隔
	public static final byte set_Aroma_work_duration = 0x23;// 设置工作持续时间
	public static final byte return_Aroma_work_duration = 0x25;// 返回工作持续时间
	public static final byte get_Aroma_work_interval = 0x27;// 获得工作间隔
	public static final byte get_Aroma_work_duration = 0x24;// 获得工作持续时间
	/**
	 * Orchard machine parameters use 0x37 to 0x39 with set at 0x37; the declarations are out of
	 * order, but the values keep the usual set, get, return order.
	 */
	public static final byte get_orchard_machine_work_parameter = 0x38;
	public static final byte return_orchard_machine_work_parameter = 0x39;
	public static final byte set_orchard_machine_work_parameter = 0x37;
	
	/**
	 * Paper machine triples start at work time 0x3A, out length 0x3D, total length 0x40, remaining
	 * count 0x43 and work mode 0x46. Used length is only a get and return pair at 0x49 and 0x4A.
	 */
	public static final byte set_paper_machine_work_time = 0x3A;// 设置工作时间
	public static final byte get_paper_machine_work_time = 0x3B;// 获取工作时间
	public static final byte return_paper_machine_work_time = 0x3C;// 返回工作时间
	public static final byte set_paper_remain_count = 0x43;// 设置剩余数量
	public static final byte get_paper_remain_count = 0x44;// 获取剩余数量
	public static final byte return_paper_remain_count = 0x45;// 返回剩余数量
	public static final byte set_paper_total_length = 0x40;// 设置总长度B4B3
	public static final byte get_paper_total_length = 0x41;// 获取总长度
	public static final byte return_paper_total_length = 0x42;// 返回总长度
	public static final byte set_out_paper_length = 0x3D;// 设置出纸加度
	public static final byte get_out_paper_length = 0x3E;// 获得出纸长度
	public static final byte return_out_paper_length = 0x3F;// 返回出纸长度
	public static final byte set_paper_machine_work_mode = 0x46; // 出纸机工作模式
	public static final byte get_paper_machine_work_mode = 0x47;
	public static final byte return_paper_machine_work_mode = 0x48;
	public static final byte get_paper_use_length = 0x49; // 获取出纸机已使用长度
	public static final byte return_paper_use_length = 0x4A;
	
	//设置出纸间隔时间
	public static final byte set_out_paper_interval  = 0x5F;
	/**
	 * The out-paper interval triple 0x5F to 0x61 comes after the soap block in value, though it is
	 * declared before it.
	 */
	public static final byte get_out_paper_interval  = 0x60;
	public static final byte return_out_paper_interval  = 0x61;
	
	/**
	 * Soap dispenser triples run 0x4E to 0x5C, followed by a get and return pair for used soap at
	 * 0x5D and 0x5E; soaping times continue at 0x64 to 0x66 with set first.
	 */
	public static final byte set_Soap_disinfection_work_time = 0x4E;// 设置工作时间
	public static final byte get_Soap_disinfection_work_time = 0x4F;// 获取工作时间
	public static final byte return_Soap_disinfection_work_time = 0x50;// 返回工作时间
	public static final byte set_Soap_disinfection_Soaping_amount = 0x51;// 设置出皂量指令
	public static final byte get_Soap_disinfection_Soaping_amount = 0x52;// 获取出皂量指令
	public static final byte return_Soap_disinfection_Soaping_amount = 0x53;// 返回出皂量指令
	public static final byte set_Soap_disinfection_total_Soap = 0x54;// 设置总出皂量指令
	public static final byte get_Soap_disinfection_total_Soap = 0x55;// 获取总出皂量指令
	public static final byte return_Soap_disinfection_total_Soap = 0x56;// 返回总出皂量指令
	public static final byte set_Soap_disinfection_remain_count = 0x57;// 设置出皂剩余指令
	public static final byte get_Soap_disinfection_remain_count = 0x58;// 获取出皂剩余指令
	public static final byte return_Soap_disinfection_remain_count = 0x59;// 返回出皂剩余指令
	public static final byte set_Soap_disinfection_work_mode = 0x5A;// 设置工作模式指令
	public static final byte get_Soap_disinfection_work_mode = 0x5B;// 获取工作模式指令
	public static final byte return_Soap_disinfection_work_mode = 0x5C;// 返回工作模式指令
	public static final byte get_Soap_disinfection_used_soap_mount = 0x5D;// 获取已用出皂量指令
	public static final byte return_Soap_disinfection_used_soap_mount = 0x5E;// 返回已用出皂量指令
	/**
	 * Super password set, get and return sit at 0x4B to 0x4D, between the paper and soap blocks;
	 * per its note the set command carries four bytes after the code.
	 */
	public static final byte set_device_super_password = 0x4B; // 设置超级密码  0x4B+4BYTE
	public static final byte get_device_super_password = 0x4C;
	public static final byte return_device_super_password = 0x4D;
	
	public static final byte get_Soap_disinfection_soaping_times = 0x65;// 获取出皂次数指令
	public static final byte return_Soap_disinfection_soaping_times = 0x66;// 返回出皂次数指令
	public static final byte set_Soap_disinfection_soaping_times = 0x64;// 设置出皂次数
	
	/**
	 * Server address triple at 0x67 to 0x69, directly after the soaping-times triple.
	 */
	public static final byte set_device_server_address = 0x67; // 设置服务器地址IP
	public static final byte get_device_server_address = 0x68; // 获取服务器IP
	public static final byte return_device_server_address = 0x69; // 返回服务器IP
	
	/**
	 * As a Java byte this is -1, so it equals a received 0xFF byte but not the int literal 0xFF
	 * (255); compare against this constant, or mask the received byte with 0xFF first.
	 */
	public static final byte erase_eeprom_data = (byte)0xFF;
	
	
	//tcm立场屏
	
	public static final byte set_device_type = (byte)0xFE; // 设置设备类型 0xFE+1BYTE
	public static final byte set_open_test_light = (byte)0xFA; // 开启测试灯 0Xfa
	public static final byte set_wireless_orchard_machine_initial_finished = (byte)0xF9; // 无线果园机初始化完成0XF9
	public static final byte set_exit_read_mode = (byte)0xAF; // 退出读模式 0XAF
	public static final byte set_into_read_mode = (byte)0xAD; // 进入读模式0xAD
	public static final byte get_current_btta_mode = (byte)0xAB; //获取当前BTTA模 0XAB
	public static final byte return_current_btta_mode = (byte)0xAC; //返回获取当前BTTA模式0xac
	public static final byte get_current_tcm_connect_status = (byte)0xA9; // 获取当前tcm连接状态 0xA9
	public static final byte return_current_tcm_connect_status = (byte)0xAA; // 返回当前tcm屏连接状态 0xAA
	/**
	 * Scan and broadcast come as start and stop pairs, with start at the lower value: scan 0xA4
	 * and 0xA5, broadcast 0xA2 and 0xA3.
	 */
	public static final byte start_tcm_scan = (byte)0xA4; // 开始tcm 触发扫描 a4
	public static final byte stop_tcm_scan = (byte)0xA5; // 停止tcm触发扫描a5
	public static final byte start_tcm_boardcast = (byte)0xA2; // 开始tcm广播 0xa2
	public static final byte stop_tcm_boardcast = (byte)0xA3; // 停止tcm广播0xa3
	public static final byte tcm_boardcast_data_package = (byte)0xA1; // tcm广播数据包0xa1
	public static final byte return_tcm_device_info = (byte)0xA6; // 返回tcm设备信息 0xa6
	public static final byte set_tcm_data_channel1_address = (byte)0xA0;
	
	/**
	 * Connect and disconnect a TCM device, at 0xA7 and 0xA8, between device info 0xA6 and the
	 * status query 0xA9.
	 */
	public static final byte connect_tcm_device = (byte)0xA7;
	public static final byte disconnect_tcm_device = (byte)0xA8;
	
	/**
	 * Per its note the set form carries 17 bytes after the code; get and return follow at 0x94 and
	 * 0x95.
	 */
	public static final byte set_wet_paper_custom_default_setting = (byte)0x93; // 0x93+17BYTE
	public static final byte get_wet_paper_custom_default_setting = (byte)0x94;
	public static final byte return_wet_paper_custom_default_setting = (byte)0x95;
	
	
	/**
	 * Wet paper commands run 0x6A to 0x8D, mostly as triples. The exceptions are actual dosage at
	 * 0x6D, which has no get or return, and used dosage at 0x77 and 0x78, which has only get and
	 * return.
	 */
	public static final byte set_wet_paper_target_dosage = 0x6A;//设置目标总量
	public static final byte get_wet_paper_target_dosage = 0x6B;//获取目标总量
	public static final byte return_wet_paper_target_dosage = 0x6C;//返回目标总量
	public static final byte set_wet_paper_actual_dosage = 0x6D;//设置实际总量
	
	public static final byte set_wet_paper_spray_delay_time = 0x6E; //设置 喷水延时时间 0x6E+1Byte
	public static final byte get_wet_paper_spray_delay_time = 0x6F; //获取 喷水延时时间
	public static final byte return_wet_paper_spray_delay_time = 0x70; 
	
	public static final byte set_wet_paper_valid_duty_ratio = 0x71; //设置 有效工作比 0x71+1BYTE
	public static final byte get_wet_paper_valid_duty_ratio = 0x72;
	public static final byte return_wet_paper_valid_duty_ratio = 0x73;
	
	public static final byte set_wet_paper_total_dosage = 0x74;  //设置 总加注量
	public static final byte get_wet_paper_total_dosage = 0x75;
	public static final byte return_wet_paper_total_dosage = 0x76;
	
	public static final byte get_wet_paper_used_dosage = 0x77; //获取 已使用数量
	public static final byte return_wet_paper_used_dosage = 0x78;
	
	public static final byte set_wet_paper_dosage_lock = 0x79; //设置 加注锁定 0x79+1byte
	public static final byte get_wet_paper_dosage_lock = 0x7A;
	public static final byte return_wet_paper_dosage_lock = 0x7B;
	
	public static final byte set_wet_paper_out_interval = 0x7C; //设置 出纸控制
	public static final byte get_wet_paper_out_interval = 0x7D;
	public static final byte return_wet_paper_out_interval = 0x7E;
	
	public static final byte set_wet_paper_keep_roll_time = 0x7F; //设置 放纸卷轴时间
	/**
	 * Values pass 0x7F, the largest positive byte, from here on, so the cast is needed: (byte)0x80
	 * is -128 and (byte)0x81 is -127.
	 */
	public static final byte get_wet_paper_keep_roll_time = (byte)0x80;
	public static final byte return_wet_paper_keep_roll_time = (byte)0x81;
	
	public static final byte set_wet_paper_spray_time = (byte)0x82; //设置 出纸时延时间
	public static final byte get_wet_paper_spray_time = (byte)0x83; 
	public static final byte return_wet_paper_spray_time = (byte)0x84; 
	
	public static final byte set_wet_paper_spray_frequency = (byte)0x85; //设置 喷水频率
	public static final byte get_wet_paper_spray_frequency = (byte)0x86; 
	public static final byte return_wet_paper_spray_frequency = (byte)0x87; 
	
	public static final byte set_wet_paper_enable_dry_func = (byte)0x88; //设置 干纸功能  
	public static final byte get_wet_paper_enable_dry_func = (byte)0x89; 
	public static final byte return_wet_paper_enable_dry_func = (byte)0x8a; 
	
	public static final byte set_wet_paper_out_paper_sheets = (byte)0x8b; //设置 出纸张数
	public static final byte get_wet_paper_out_paper_sheets = (byte)0x8c; 
	public static final byte return_wet_paper_out_paper_sheets = (byte)0x8d; 
	
	/**
	 * Network status can only be queried, with get at 0x8E and return at 0x8F.
	 */
	public static final byte get_device_network_status = (byte)0x8e;
	public static final byte return_device_network_status = (byte)0x8f;
	
	//预留
	public static final byte set_wet_paper_sensing_distance_level = (byte)0x90; //设置 感应距离等级 0X90+1BYTE
	public static final byte get_wet_paper_sensing_distance_level = (byte)0x91; //获取感应距离等级
	public static final byte return_wet_paper_sensing_distance_level = (byte)0x92; //返回感应距离等级

}
