/*
 * Every public method turns one command and its arguments into bytes and passes them to sendData
 * (device frame) or sendTcmData (adapter frame). Those two add the checksum and write the frame
 * with BleController.writeData. Nothing is returned, and replies arrive through other code. The
 * static fields home, haspwd and pwd are read at send time to pick the checksum key, so setPwd,
 * changeToHome or changeToPro must run before the commands they should affect. Shared helpers turn
 * shorts, ints, durations and time slots into payload bytes, so commands of one shape lay out
 * their values alike.
 */
package com.zalvefen.faner.platform;

import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.mgr.DataMgr;

import java.util.Calendar;
import java.util.TimeZone;

import org.welnetia.framework.message.ByteUtil;

/**
 * Builds one request frame per command and hands it to BleController.writeData.
 * Device commands go out as 'S','G',length,command,payload...,checksum, where length counts the
 * whole frame and the checksum is the byte sum of everything before it XOR a key that mirrors the
 * one ProtocolParser uses for the replies. Adapter (tcm) commands go out in the short form
 * command,payload...,checksum with the key 'G'.
 */
public class ProtocolController {

	/**
	 * Home devices (types 1 and 2) key every checksum with 'G'.
	 */
	public static boolean home;
	/**
	 * When home is false, haspwd chooses between XORing each byte of pwd into the checksum and the
	 * fixed no-password key; pwd is read only when haspwd is true and must then be non-null.
	 */
	public static boolean haspwd;
	public static byte[] pwd;
	/**
	 * The password being written with set_device_pwd. The device acknowledges that command with a
	 * checksum keyed by it.
	 */
	public static byte[] tempSetpwd;

	/**
	 * Stores the caller's array itself, so later changes to that array alter the key of every
	 * following frame.
	 */
	public static void setPwd(boolean hasPwd, byte[] password){
		haspwd = hasPwd;
		pwd = password;
	}

	/**
	 * Kept for the acknowledgement of set_device_pwd; sendData never reads it, so the request
	 * itself is still keyed with pwd.
	 */
	public static void setTempPwd(byte[] newPwd){
		tempSetpwd = newPwd;
	}

	/**
	 * From the next frame on, every device command except the type and sub type writes is keyed
	 * with 'G'.
	 */
	public static void changeToHome(){
		home = true;
	}

	/**
	 * Returns to the key chosen by haspwd: the password bytes or the fixed four-byte key.
	 */
	public static void changeToPro(){
		home = false;
	}

	/**
	 * Frame layout: two header bytes, total length, command, payload, checksum. data.length is
	 * therefore payload + 5, e.g. 5 for a command with no payload and 10 for five payload bytes.
	 */
	private static void sendData(byte protocol, byte... content){
		byte[] data = new byte[content.length + 5];
		data[0] = Protocol.protocol_head0;
		data[1] = Protocol.protocol_head1;
		// The whole frame length, header and checksum included, stored in one byte.
		data[2] = (byte) data.length;
		data[3] = protocol;
		// An empty payload copies nothing and leaves only the command before the checksum slot.
		System.arraycopy(content, 0, data, 4, content.length);
		byte sum = 0;
		// Byte addition wraps modulo 256, e.g. 0x90 + 0x80 gives 0x10; the last slot is skipped
		// because it receives the checksum.
		for(int i=0;i<data.length - 1;i++){
			sum+=data[i];
		}
		if(protocol == Protocol.set_device_type || protocol == Protocol.set_device_sub_type){
			// type and sub type are written with the plain sum in both modes, as their acks come back
		}else if(home){
			// This test comes before the password branches, so in home mode 'G' (0x47) is used
			// whatever haspwd and pwd hold.
			sum ^= 'G';
		}else if(protocol == Protocol.get_device_sequence || protocol == Protocol.get_device_pwd || protocol == Protocol.erase_eeprom_data){
			// asked before the password is known; their replies carry the plain sum as well
		}else if(haspwd){
			// Each password byte is XORed in turn. For the characters "1234" (0x31..0x34) the
			// combined key is 0x04, and for the digit values 1, 2, 3, 4 it is also 0x04.
			for(int i=0;i<pwd.length;i++){
				sum ^= pwd[i];
			}
		}else{
			// The four XORs cancel (0x0a ^ 0x0b = 0x01 and 0x0c ^ 0x0d = 0x01), so the checksum
			// here equals the plain sum.
			sum ^= 0x0a;
			sum ^= 0x0b;
			sum ^= 0x0c;
			sum ^= 0x0d;
		}
		data[data.length - 1] = sum;
		BleController.writeData(data);
	}

	/**
	 * Adapter frame: command, payload, checksum, with no header or length byte, e.g. a 5-byte
	 * address gives a 7-byte frame.
	 */
	private static void sendTcmData(byte protocol, byte... content){
		byte[] data = new byte[content.length + 2];
		data[0] = protocol;
		System.arraycopy(content, 0, data, 1, content.length);
		byte sum = 0;
		for(int i=0;i<data.length - 1;i++){
			sum+=data[i];
		}
		// Unlike sendData, this key never depends on home or on the password.
		data[data.length - 1] = (byte) (sum ^ 'G');
		BleController.writeData(data);
	}

	/**
	 * Byte order is whatever ByteUtil.shortToBytes writes; set_wet_paper_actual_dosage instead
	 * writes its short by hand, high byte first.
	 */
	private static byte[] shortBytes(short value){
		byte[] content = new byte[2];
		ByteUtil.shortToBytes(content, value, 0);
		return content;
	}

	/**
	 * Four-byte payload in ByteUtil.intToBytes order, used for the paper total length and the
	 * spray frequency.
	 */
	private static byte[] intBytes(int value){
		byte[] content = new byte[4];
		ByteUtil.intToBytes(content, value, 0);
		return content;
	}

	/**
	 * Minutes and seconds, read back as a * 60 + b.
	 */
	private static byte[] minuteSecondBytes(short seconds){
		// E.g. 125 seconds gives {2, 5}. The minute count is cast to one byte, so only minute
		// counts that fit a byte are sent as given.
		return new byte[]{(byte) (seconds / 60), (byte) (seconds % 60)};
	}

	/**
	 * Six payload bytes: slot index, start hour and minute, end hour and minute, value, each cast
	 * to a byte. E.g. slot 2 from 8:30 to 17:00 with value 3 gives 2, 8, 30, 17, 0, 3.
	 */
	private static void sendTimeItem(byte protocol, int index, TimeBean from, TimeBean to, int value){
		sendData(protocol, (byte) index, (byte) from.h, (byte) from.m, (byte) to.h, (byte) to.m, (byte) value);
	}

	public static void get_device_sequence(){
		// the request carries A,B,C,D
		sendData(Protocol.get_device_sequence, (byte) 0x0a, (byte) 0x0b, (byte) 0x0c, (byte) 0x0d);
	}

	public static void set_device_sequence(String sequence){
		// String.getBytes uses the platform default charset; an ASCII sequence becomes one byte
		// per character.
		sendData(Protocol.set_device_sequence, sequence.getBytes());
	}

	public static void get_device_pwd(){
		sendData(Protocol.get_device_pwd);
	}

	/**
	 * Keyed with the current password; the ack is keyed with the new one (tempSetpwd).
	 */
	public static void set_device_pwd(byte[] newPwd){
		sendData(Protocol.set_device_pwd, newPwd);
	}

	public static void set_device_profile(byte[] profile){
		sendData(Protocol.set_device_profile, profile);
	}

	public static void get_device_profile(){
		sendData(Protocol.get_device_profile);
	}

	public static void get_device_battery(){
		sendData(Protocol.get_device_battery);
	}

	/**
	 * Hour, minute, second and the weekday as one bit, Monday = bit 1 .. Sunday = bit 7. Orchard v2
	 * and v3 devices keep GMT, the zone DataMgr compares their clock reply in.
	 */
	public static void set_device_clock(){
		Calendar calendar = Calendar.getInstance();
		DataMgr mgr = DataMgr.getInstance();
		// Switches to GMT only when a machine password type is known and the device is orchard v2
		// or v3; otherwise the default zone from Calendar.getInstance is kept.
		if(mgr.getMachinePwdType() != null && (mgr.isDevice_Type_Orchard_machine_v2() || mgr.isDevice_Type_Orchard_machine_v3())){
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}
		// Calendar counts Sunday = 1 .. Saturday = 7. Monday (2) becomes 1 and Sunday becomes 7,
		// so Sunday's mask is 1 << 7 = 0x80, which is -128 as a Java byte.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		if(week != 1){
			week -= 1;
		}else{
			week = 7;
		}
		// HOUR_OF_DAY gives the 24-hour form, e.g. 17 for 5 pm.
		sendData(Protocol.set_device_clock, (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE),
				(byte) calendar.get(Calendar.SECOND), (byte) (1 << week));
	}

	public static void get_device_clock(){
		sendData(Protocol.get_device_clock);
	}

	public static void set_device_test(){
		sendData(Protocol.set_device_test);
	}

	public static void reset_device_days(){
		sendData(Protocol.reset_device_days);
	}

	/**
	 * Without a battery warning value the app default 20 is sent.
	 */
	public static void set_device_warn_data(boolean validDaysWarn, int validDays, boolean refillLowWarn, boolean batteryLowWarn){
		set_device_warn_data(validDaysWarn, validDays, refillLowWarn, batteryLowWarn, (byte) 20);
	}

	/**
	 * Leaves the dosage low warning off.
	 */
	public static void set_device_warn_data(boolean validDaysWarn, int validDays, boolean refillLowWarn, boolean batteryLowWarn, byte batteryWarnValue){
		set_device_warn_data(validDaysWarn, validDays, refillLowWarn, batteryLowWarn, batteryWarnValue, false);
	}

	/**
	 * [flags: bit 0 valid days, 1 refill low, 2 battery low, 3 dosage low][days hi][days lo][battery warn value]
	 */
	public static void set_device_warn_data(boolean validDaysWarn, int validDays, boolean refillLowWarn, boolean batteryLowWarn, byte batteryWarnValue, boolean dosageLowWarn){
		// One entry per flag bit; bitToByte packs entry i into bit i of content[0], following the
		// layout above.
		byte[] flags = new byte[4];
		ByteUtil.boolToByte(flags, validDaysWarn, 0);
		ByteUtil.boolToByte(flags, refillLowWarn, 1);
		ByteUtil.boolToByte(flags, batteryLowWarn, 2);
		ByteUtil.boolToByte(flags, dosageLowWarn, 3);
		byte[] content = new byte[4];
		content[0] = ByteUtil.bitToByte(flags);
		// validDays is cast to short, so only 0..32767 arrive as given; e.g. 365 fills bytes 1 and
		// 2.
		ByteUtil.shortToBytes(content, (short) validDays, 1);
		content[3] = batteryWarnValue;
		sendData(Protocol.set_device_warn_data, content);
	}

	public static void get_device_warn_data(){
		sendData(Protocol.get_device_warn_data);
	}

	/**
	 * One mask byte, read back as bit i + 1 = weeks[i] (Monday first). The UIs pass that form with
	 * an unused entry 0; the 7 entries of config.weeks are moved up one bit to match it.
	 */
	public static void set_device_week_worktime(byte[] days){
		// Arrays of any other length, such as the UIs' 8-entry form, are packed unchanged.
		byte[] flags = days;
		if(days.length == 7){
			flags = new byte[8];
			// Entry i moves to index i + 1. Monday at days[0] ends up at bit 1, and flags[0] stays
			// 0.
			System.arraycopy(days, 0, flags, 1, days.length);
		}
		sendData(Protocol.set_device_week_worktime, ByteUtil.bitToByte(flags));
	}

	public static void get_device_week_worktime(){
		sendData(Protocol.get_device_week_worktime);
	}

	/**
	 * 1 stops the device, 0 lets it work (the reply is read the same way).
	 */
	public static void set_device_pause(boolean pause){
		sendData(Protocol.set_device_pause_start, (byte) (pause ? 1 : 0));
	}

	public static void get_device_pause(){
		sendData(Protocol.get_device_pause_start);
	}

	public static void set_eeprom_stop(){
		sendData(Protocol.set_eeprom_stop);
	}

	public static void set_device_sub_type(int subType){
		sendData(Protocol.set_device_sub_type, (byte) subType);
	}

	public static void set_device_type(int type){
		sendData(Protocol.set_device_type, (byte) type);
	}

	public static void erase_eeprom_data(){
		sendData(Protocol.erase_eeprom_data);
	}

	/**
	 * [slot 1..30][4 bytes]
	 */
	public static void set_device_super_password(int index, byte[] password){
		// The slot byte is followed by the password bytes as given; a 4-byte password gives a
		// 5-byte payload and a 10-byte frame.
		byte[] content = new byte[password.length + 1];
		content[0] = (byte) index;
		System.arraycopy(password, 0, content, 1, password.length);
		sendData(Protocol.set_device_super_password, content);
	}

	public static void get_device_super_password(){
		sendData(Protocol.get_device_super_password);
	}

	/**
	 * A used slot reads back as four 0xFF bytes.
	 */
	public static void erase_device_super_password(byte index){
		// Same command as set_device_super_password, with the slot byte first as there.
		sendData(Protocol.set_device_super_password, index, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff);
	}

	public static void set_wireless_orchard_machine_initial_finished(){
		sendData(Protocol.set_wireless_orchard_machine_initial_finished);
	}

	public static void set_Aroma_day_worktime(int index, TimeBean from, TimeBean to, int value){
		// Same six-byte slot layout as the Aircare, paper and soap time slots, through
		// sendTimeItem.
		sendTimeItem(Protocol.set_Aroma_day_worktime, index, from, to, value);
	}

	public static void get_Aroma_day_worktime(int index){
		sendData(Protocol.get_Aroma_day_worktime, (byte) index);
	}

	public static void set_Aroma_worktime_length(short days){
		// The day count as a two-byte short in ByteUtil order.
		sendData(Protocol.set_Aroma_worktime_length, shortBytes(days));
	}

	public static void get_Aroma_worktime_length(){
		sendData(Protocol.get_Aroma_worktime_length);
	}

	public static void get_Aroma_surplus_worktime(){
		sendData(Protocol.get_Aroma_surplus_worktime);
	}

	public static void set_Aroma_work_duration(short seconds){
		sendData(Protocol.set_Aroma_work_duration, minuteSecondBytes(seconds));
	}

	public static void get_Aroma_work_duration(){
		sendData(Protocol.get_Aroma_work_duration);
	}

	public static void set_Aroma_work_interval(short seconds){
		sendData(Protocol.set_Aroma_work_interval, minuteSecondBytes(seconds));
	}

	public static void get_Aroma_work_interval(){
		sendData(Protocol.get_Aroma_work_interval);
	}

	public static void set_Aircare_day_worktime(int index, TimeBean from, TimeBean to, int value){
		sendTimeItem(Protocol.set_Aircare_day_worktime, index, from, to, value);
	}

	public static void get_Aircare_day_worktime(int index){
		sendData(Protocol.get_Aircare_day_worktime, (byte) index);
	}

	public static void set_Aircare_Normal_interval(short seconds){
		sendData(Protocol.set_Aircare_Normal_interval, minuteSecondBytes(seconds));
	}

	public static void get_Aircare_Normal_interval(){
		sendData(Protocol.get_Aircare_Normal_interval);
	}

	public static void set_Aircare_Peak_interval(short seconds){
		sendData(Protocol.set_Aircare_Peak_interval, minuteSecondBytes(seconds));
	}

	public static void get_Aircare_Peak_interval(){
		sendData(Protocol.get_Aircare_Peak_interval);
	}

	public static void set_Aircare_work_days(short days){
		sendData(Protocol.set_Aircare_work_days, shortBytes(days));
	}

	public static void get_Aircare_work_days(){
		sendData(Protocol.get_Aircare_work_days);
	}

	public static void get_Aircare_surplus_work_days(){
		sendData(Protocol.get_Aircare_surplus_work_days);
	}

	/**
	 * Laid out as the 13-byte reply: [fast][times hi][times lo][days][detect][temperature]
	 * [reserved][press hi][lo][press stop hi][lo][return hi][lo].
	 */
	public static void set_orchard_machine_work_temperature(boolean fastModeOpen, int fastModePreContinueTimes, int continueFastDays,
			boolean openTemperatureDetect, int temperature, short mandrelPressTime, short mandrelPressStopTime, short mandrelReturnTime){
		byte[] content = new byte[13];
		ByteUtil.boolToByte(content, fastModeOpen, 0);
		ByteUtil.shortToBytes(content, (short) fastModePreContinueTimes, 1);
		content[3] = (byte) continueFastDays;
		ByteUtil.boolToByte(content, openTemperatureDetect, 4);
		// The temperature must fit one byte; content[6], the reserved byte, is left 0.
		content[5] = (byte) temperature;
		ByteUtil.shortToBytes(content, mandrelPressTime, 7);
		ByteUtil.shortToBytes(content, mandrelPressStopTime, 9);
		ByteUtil.shortToBytes(content, mandrelReturnTime, 11);
		// Uses the work parameter command; the whole 13-byte block is written at once, so every
		// field must be supplied even when only one changes.
		sendData(Protocol.set_orchard_machine_work_parameter, content);
	}

	public static void get_orchard_machine_work_temperature(){
		sendData(Protocol.get_orchard_machine_work_parameter);
	}

	public static void set_paper_machine_work_time(int index, TimeBean from, TimeBean to, int value){
		sendTimeItem(Protocol.set_paper_machine_work_time, index, from, to, value);
	}

	public static void get_paper_machine_work_time(int index){
		sendData(Protocol.get_paper_machine_work_time, (byte) index);
	}

	public static void set_cut_paper_length(int length){
		// Sent under set_out_paper_length, the same code that get_out_paper_length reads back; the
		// length goes as one byte.
		sendData(Protocol.set_out_paper_length, (byte) length);
	}

	public static void get_out_paper_length(){
		sendData(Protocol.get_out_paper_length);
	}

	public static void set_paper_total_length(int length){
		sendData(Protocol.set_paper_total_length, intBytes(length));
	}

	public static void get_paper_total_length(){
		sendData(Protocol.get_paper_total_length);
	}

	public static void set_paper_remain_count(int count){
		// count is cast to short, so only values up to 32767 arrive as given.
		sendData(Protocol.set_paper_remain_count, shortBytes((short) count));
	}

	public static void get_paper_remain_count(){
		sendData(Protocol.get_paper_remain_count);
	}

	public static void set_paper_machine_work_mode(int mode){
		sendData(Protocol.set_paper_machine_work_mode, (byte) mode);
	}

	public static void get_paper_machine_work_mode(){
		sendData(Protocol.get_paper_machine_work_mode);
	}

	public static void get_paper_use_length(){
		sendData(Protocol.get_paper_use_length);
	}

	/**
	 * 0xA0 in the first byte switches the interval off; any other value reads back as on.
	 */
	public static void set_out_paper_interval(boolean open, int sheetInterval){
		// sheetInterval is cast to one byte.
		sendData(Protocol.set_out_paper_interval, (byte) (open ? 0xA1 : 0xA0), (byte) sheetInterval);
	}

	public static void get_out_paper_interval(){
		sendData(Protocol.get_out_paper_interval);
	}

	public static void set_Soap_disinfection_work_time(int index, TimeBean from, TimeBean to, int value){
		sendTimeItem(Protocol.set_Soap_disinfection_work_time, index, from, to, value);
	}

	public static void get_Soap_disinfection_work_time(int index){
		sendData(Protocol.get_Soap_disinfection_work_time, (byte) index);
	}

	public static void set_Soap_disinfection_Soaping_amount(int amount){
		sendData(Protocol.set_Soap_disinfection_Soaping_amount, (byte) amount);
	}

	public static void get_Soap_disinfection_Soaping_amount(){
		sendData(Protocol.get_Soap_disinfection_Soaping_amount);
	}

	public static void set_Soap_disinfection_total_Soap(int total){
		sendData(Protocol.set_Soap_disinfection_total_Soap, shortBytes((short) total));
	}

	public static void get_Soap_disinfection_total_Soap(){
		sendData(Protocol.get_Soap_disinfection_total_Soap);
	}

	public static void set_Soap_disinfection_remain_count(int count){
		sendData(Protocol.set_Soap_disinfection_remain_count, shortBytes((short) count));
	}

	public static void get_Soap_disinfection_remain_count(){
		sendData(Protocol.get_Soap_disinfection_remain_count);
	}

	public static void set_Soap_disinfection_work_mode(int mode){
		sendData(Protocol.set_Soap_disinfection_work_mode, (byte) mode);
	}

	public static void get_Soap_disinfection_work_mode(){
		sendData(Protocol.get_Soap_disinfection_work_mode);
	}

	public static void get_Soap_disinfection_used_soap_mount(){
		sendData(Protocol.get_Soap_disinfection_used_soap_mount);
	}

	public static void set_Soap_disinfection_soaping_time(int times){
		sendData(Protocol.set_Soap_disinfection_soaping_times, (byte) times);
	}

	public static void get_Soap_disinfection_soaping_time(){
		sendData(Protocol.get_Soap_disinfection_soaping_times);
	}

	public static void set_wet_paper_target_dosage(byte dosage){
		sendData(Protocol.set_wet_paper_target_dosage, dosage);
	}

	public static void get_wet_paper_target_dosage(){
		sendData(Protocol.get_wet_paper_target_dosage);
	}

	public static void set_wet_paper_actual_dosage(short dosage, boolean singleAdjust){
		// Written by hand, high byte first: 300 gives 0x01, 0x2C, then 1 or 0 for a single
		// adjustment.
		sendData(Protocol.set_wet_paper_actual_dosage, (byte) (dosage >> 8), (byte) dosage, (byte) (singleAdjust ? 1 : 0));
	}

	public static void set_wet_paper_spray_delay_time(short time){
		sendData(Protocol.set_wet_paper_spray_delay_time, shortBytes(time));
	}

	public static void get_wet_paper_spray_delay_time(){
		sendData(Protocol.get_wet_paper_spray_delay_time);
	}

	public static void set_wet_paper_valid_duty_ratio(byte ratio){
		sendData(Protocol.set_wet_paper_valid_duty_ratio, ratio);
	}

	public static void get_wet_paper_valid_duty_ratio(){
		sendData(Protocol.get_wet_paper_valid_duty_ratio);
	}

	public static void set_wet_paper_total_dosage(short dosage){
		sendData(Protocol.set_wet_paper_total_dosage, shortBytes(dosage));
	}

	public static void get_wet_paper_total_dosage(){
		sendData(Protocol.get_wet_paper_total_dosage);
	}

	public static void get_wet_paper_used_dosage(){
		sendData(Protocol.get_wet_paper_used_dosage);
	}

	public static void set_wet_paper_dosage_lock(boolean lock){
		sendData(Protocol.set_wet_paper_dosage_lock, (byte) (lock ? 1 : 0));
	}

	public static void get_wet_paper_dosage_lock(){
		sendData(Protocol.get_wet_paper_dosage_lock);
	}

	public static void set_wet_paper_out_interval(short interval){
		sendData(Protocol.set_wet_paper_out_interval, shortBytes(interval));
	}

	public static void get_wet_paper_out_interval(){
		sendData(Protocol.get_wet_paper_out_interval);
	}

	public static void set_wet_paper_keep_roll_time(short time){
		sendData(Protocol.set_wet_paper_keep_roll_time, shortBytes(time));
	}

	public static void get_wet_paper_keep_roll_time(){
		sendData(Protocol.get_wet_paper_keep_roll_time);
	}

	public static void set_wet_paper_spray_time(short time){
		sendData(Protocol.set_wet_paper_spray_time, shortBytes(time));
	}

	public static void get_wet_paper_spray_time(){
		sendData(Protocol.get_wet_paper_spray_time);
	}

	public static void set_wet_paper_spray_frequency(int frequency){
		// The frequency goes as all four bytes of the int.
		sendData(Protocol.set_wet_paper_spray_frequency, intBytes(frequency));
	}

	public static void get_wet_paper_spray_frequency(){
		sendData(Protocol.get_wet_paper_spray_frequency);
	}

	/**
	 * Bit 0 dry paper, bit 1 wet paper.
	 */
	public static void set_wet_paper_enable_dry_func(boolean enableDryPaper, boolean enableWetPaper){
		// Two entries packed by bitToByte into one payload byte; the upper bits stay 0.
		byte[] flags = new byte[2];
		ByteUtil.boolToByte(flags, enableDryPaper, 0);
		ByteUtil.boolToByte(flags, enableWetPaper, 1);
		sendData(Protocol.set_wet_paper_enable_dry_func, ByteUtil.bitToByte(flags));
	}

	public static void get_wet_paper_enable_dry_func(){
		sendData(Protocol.get_wet_paper_enable_dry_func);
	}

	public static void set_wet_paper_out_paper_sheets(byte sheets){
		sendData(Protocol.set_wet_paper_out_paper_sheets, sheets);
	}

	public static void get_wet_paper_out_paper_sheets(){
		sendData(Protocol.get_wet_paper_out_paper_sheets);
	}

	public static void set_wet_paper_sensing_distance_level(byte level){
		sendData(Protocol.set_wet_paper_sensing_distance_level, level);
	}

	public static void get_wet_paper_sensing_distance_level(){
		sendData(Protocol.get_wet_paper_sensing_distance_level);
	}

	public static void set_wet_paper_custom_default_setting(){
		sendData(Protocol.set_wet_paper_custom_default_setting);
	}

	public static void get_wet_paper_custom_default_setting(){
		sendData(Protocol.get_wet_paper_custom_default_setting);
	}

	public static void start_tcm_scan(){
		// No payload, so the adapter frame is just the command and its checksum, two bytes.
		sendTcmData(Protocol.start_tcm_scan);
	}

	public static void stop_tcm_scan(){
		sendTcmData(Protocol.stop_tcm_scan);
	}

	public static void start_tcm_boardcast(){
		sendTcmData(Protocol.start_tcm_boardcast);
	}

	public static void stop_tcm_boardcast(){
		sendTcmData(Protocol.stop_tcm_boardcast);
	}

	/**
	 * The 5-byte adapter address of the device.
	 */
	public static void connect_tcm_device(byte[] address){
		// Frame is the command, the address bytes and the checksum: 7 bytes for a 5-byte address.
		sendTcmData(Protocol.connect_tcm_device, address);
	}

	public static void disconnect_tcm_device(byte[] address){
		// A record with no address (the broadcast screen's) has no device behind the adapter to drop.
		if (address == null) return;
		sendTcmData(Protocol.disconnect_tcm_device, address);
	}

	public static void set_into_tcm_read_mode(){
		sendTcmData(Protocol.set_into_read_mode);
	}

	public static void set_exit_tcm_read_mode(){
		sendTcmData(Protocol.set_exit_read_mode);
	}

	/**
	 * The command codes the broadcast carries next, in the order they follow.
	 */
	public static void write_tcm_boardcast_data_package(byte... protocols){
		// Each code becomes one payload byte; with no codes the frame is only the command and its
		// checksum.
		sendTcmData(Protocol.tcm_boardcast_data_package, protocols);
	}
}
