package com.zalvefen.faner.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvefen.faner.bean.BluetoothPaperMachineConfig;
import com.zalvefen.faner.bean.BluetoothWetPaperMachineConfig;
import com.zalvefen.faner.bean.DeviceConfigBean;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.module.customer.ui.BluetoothPaperMachineUI;
import com.zalvefen.faner.module.customer.ui.BluetoothWetPaperMachineUI;
import com.zalvefen.faner.module.customer.ui.FULMachineUI;
import com.zalvefen.faner.module.customer.ui.HandPaperMachineUI;
import com.zalvefen.faner.module.customer.ui.SBI02BroadCastMachineUI;
import com.zalvefen.faner.module.customer.ui.SBI02ReadMachineUI;
import com.zalvefen.faner.module.customer.ui.SBI03ReadMachineUI;
import com.zalvefen.faner.module.customer.ui.SoapDispenserMachineUI;
import com.zalvefen.faner.module.customer.ui.SoapDispenserMachineUI76007810;
import com.zalvefen.faner.module.customer.ui.WirelessOrchardMachineUI;
import com.zalvefen.faner.ui.AircareHomeDeviceUI;
import com.zalvefen.faner.ui.AromaHomeDeviceUI;
import com.zalvefen.faner.ui.ProfessionalDeviceUI;
import com.zalvefen.faner.ui.TCMDeviceListUI;
import com.zalvefen.faner.ui.TCMProfessionalDeviceUI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.welnetia.framework.Logger;

/**
 * Device catalogue lookups, type mappings and small string and time helpers. The catalogue is
 * keyed by protocol type (DeviceConfigBean.deviceType) and sub-type (DeviceConfigBean.index).
 */
public class Utils {

	private static final ArrayList<DeviceConfigBean> deviceConfigArray = new ArrayList<DeviceConfigBean>();
	/**
	 * Last sub-type of each entry's range, at the entry's position; "lastIndex" in the JSON,
	 * index when absent.
	 */
	private static final ArrayList<Integer> deviceConfigLastIndex = new ArrayList<Integer>();

	/**
	 * Profile used when none is given; padded to max_profile_length like any other.
	 */
	private static final String default_profile = "000000";

	private static final String random_chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();

	/**
	 * Reads a flat JSON array of device entries. DeviceConfigBean has no empty constructor, so
	 * each entry is built through its full constructor.
	 */
	public static void loadDeviceConfig(FileHandle fileHandle) {
		deviceConfigArray.clear();
		deviceConfigLastIndex.clear();
		JsonValue root = new JsonReader().parse(fileHandle);
		for (JsonValue item = root.child; item != null; item = item.next) {
			DeviceConfigBean bean = new DeviceConfigBean(item.getString("desc", ""), item.getString("deviceModel"),
					item.getInt("index"), item.getInt("deviceType"), item.getInt("batchDeviceSubType", 0),
					item.getString("zh_name", ""), item.getString("en_name", ""), item.getString("sp_name", ""),
					item.getString("remarks", ""));
			bean.modelString = item.getString("modelString", null);
			deviceConfigArray.add(bean);
			deviceConfigLastIndex.add(item.getInt("lastIndex", bean.index));
		}
		Logger.logln("device config count: " + deviceConfigArray.size());
	}

	public static ArrayList<DeviceConfigBean> getDeviceMapByDeviceType_subType(int protocolMachineType) {
		ArrayList<DeviceConfigBean> result = new ArrayList<DeviceConfigBean>();
		for (DeviceConfigBean bean : deviceConfigArray) {
			if (bean.deviceType == protocolMachineType) result.add(bean);
		}
		return result;
	}

	public static ArrayList<DeviceConfigBean> getDeviceMapByDeviceType_BatchSubType(int protocolMachineType, int batchDeviceSubType) {
		ArrayList<DeviceConfigBean> result = new ArrayList<DeviceConfigBean>();
		for (DeviceConfigBean bean : deviceConfigArray) {
			if (bean.deviceType == protocolMachineType && bean.batchDeviceSubType == batchDeviceSubType) result.add(bean);
		}
		return result;
	}

	/**
	 * The entry whose sub-type range (index to lastIndex) holds the sub-type, or null when the
	 * catalogue has none.
	 */
	public static DeviceConfigBean getDeviceBeanByDeviceType_subType(int protocolMachineType, int machineSubType) {
		for (int i = 0; i < deviceConfigArray.size(); i++) {
			DeviceConfigBean bean = deviceConfigArray.get(i);
			if (bean.deviceType == protocolMachineType && bean.index <= machineSubType
					&& machineSubType <= deviceConfigLastIndex.get(i)) return bean;
		}
		return null;
	}

	/**
	 * Region name in picture/device_ui.txt; unknown devices show the default model.
	 */
	public static String getPictureByDeviceType_subType(int protocolMachineType, int machineSubType) {
		DeviceConfigBean bean = getDeviceBeanByDeviceType_subType(protocolMachineType, machineSubType);
		if (bean == null) return Constants.default_machine_model;
		return bean.deviceModel;
	}

	/**
	 * Localised catalogue name followed by " Pro" or " Home".
	 */
	public static String getDeviceName(MachineConfig.MachinePwdType pwdType) {
		return getDeviceNameWithoutProOrHome(pwdType) + (pwdType.isPro() ? " Pro" : " Home");
	}

	/**
	 * Language choice as in ScanDeviceBean.getTypeString: English, else Spanish, Chinese wins.
	 */
	public static String getDeviceNameWithoutProOrHome(MachineConfig.MachinePwdType pwdType) {
		DeviceConfigBean bean = getDeviceBeanByDeviceType_subType(pwdType.getProtocolMachineType(), pwdType.getMachineSubType());
		if (bean == null) return "No Type";
		String name = User.getInstance().isEnglish() ? bean.en_name : bean.sp_name;
		name = User.getInstance().isChinese() ? bean.zh_name : name;
		return name;
	}

	/**
	 * The advertised type byte is the local machine type that set_device_type wrote; anything
	 * outside 1..11 is unknown (0).
	 */
	public static int mapDeviceType(byte deviceType) {
		int type = deviceType & 0xFF;
		if (type < Constants.device_type_Aroma_Diffuser_home || type > Constants.device_type_wet_paper_machine) {
			return Constants.device_type_none;
		}
		return type;
	}

	public static int mapDeviceTypeToProtocolType(byte deviceType) {
		switch (mapDeviceType(deviceType)) {
			case Constants.device_type_Aroma_Diffuser_home:
			case Constants.device_type_Aroma_Diffuser_pro:
				return Constants.protocol_device_type_Aroma;
			case Constants.device_type_Aircare_home:
			case Constants.device_type_Aircare_pro:
				return Constants.protocol_device_type_Aircare;
			case Constants.device_type_Soap_disinfection:
				return Constants.protocol_device_type_Soap;
			case Constants.device_type_Pest_Control:
				return Constants.protocol_device_type_Pest_Control;
			case Constants.device_type_fan:
				return Constants.protocol_device_type_Fan;
			case Constants.device_type_adapter:
				return Constants.protocol_device_type_adapter;
			case Constants.device_type_paper_machine:
				return Constants.protocol_device_type_paper_machine;
			case Constants.device_type_toilet_lid:
				return Constants.protocol_device_type_toilet_lid;
			case Constants.device_type_wet_paper_machine:
				return Constants.protocol_device_type_wet_paper_machine;
			default:
				return 0;
		}
	}

	/**
	 * The class MachineConfig.getDefaultConfigByMachineType(type, subType) returns.
	 */
	public static Class<?> getMachineBeanClazzByMachineType(int machineType, int machineSubType) {
		if (machineType == Constants.device_type_Aircare_pro
				&& (machineSubType == Constants.orchar_machine_subtype_sbi_01
				|| machineSubType == Constants.orchar_machine_subtype_sbi_02
				|| machineSubType == Constants.orchar_machine_subtype_sbi_03
				|| machineSubType == Constants.orchar_machine_subtype_sbi_02_broadcast
				|| machineSubType == Constants.orchar_machine_subtype_sbi_03_broadcast)) {
			return OrcharMachineBean.class;
		}
		if (machineType == Constants.device_type_Soap_disinfection || machineType == Constants.device_type_toilet_lid) {
			return SoapDispenserMachineConfig.class;
		}
		if (machineType == Constants.device_type_paper_machine) return BluetoothPaperMachineConfig.class;
		if (machineType == Constants.device_type_wet_paper_machine) return BluetoothWetPaperMachineConfig.class;
		return MachineConfig.class;
	}

	/**
	 * The device screen for the connected device. Orchard machines are only reached through an
	 * adapter and have their own screens; other pro devices behind an adapter use
	 * TCMProfessionalDeviceUI. An adapter connected on its own has no password type and opens its
	 * device list.
	 */
	public static Class<?> getUIClazzByMachineType(DataMgr dataMgr) {
		if (dataMgr.getMachinePwdType() == null && dataMgr.getConnectedBean() != null
				&& dataMgr.getConnectedBean().machineType == Constants.device_type_adapter) {
			return TCMDeviceListUI.class;
		}
		if (dataMgr.isDevice_Type_Orchard_machine_v1()) return WirelessOrchardMachineUI.class;
		if (dataMgr.isDevice_Type_Orchard_machine_v2()) return SBI02ReadMachineUI.class;
		if (dataMgr.isDevice_Type_Orchard_machine_v3()) return SBI03ReadMachineUI.class;
		if (dataMgr.isDevice_Type_Orchard_machine()) return SBI02BroadCastMachineUI.class;
		if (dataMgr.isdevice_type_Aroma_Diffuser_home()) return AromaHomeDeviceUI.class;
		if (dataMgr.isdevice_type_Aircare_home()) return AircareHomeDeviceUI.class;
		if (dataMgr.isdevice_type_Soap_disinfection_7600_7810()) return SoapDispenserMachineUI76007810.class;
		if (dataMgr.isdevice_type_Soap_disinfection()) return SoapDispenserMachineUI.class;
		if (dataMgr.device_type_paper_machine_hand()) return HandPaperMachineUI.class;
		if (dataMgr.device_type_paper_machine()) return BluetoothPaperMachineUI.class;
		if (dataMgr.device_type_ful_machine()) return FULMachineUI.class;
		if (dataMgr.device_type_wet_paper_machine()) return BluetoothWetPaperMachineUI.class;
		if (dataMgr.device_type_adapter()) return TCMProfessionalDeviceUI.class;
		return ProfessionalDeviceUI.class;
	}

	/**
	 * Exactly max_profile_length characters: space padded or cut. Empty gives the default
	 * profile.
	 */
	public static String getStringWithProfileLengthString(String profile) {
		if (profile == null || profile.length() == 0) profile = default_profile;
		return fixLength(profile, Constants.max_profile_length, ' ');
	}

	public static String getStringWithSequenceLengthString(String sequence) {
		return fixLength(sequence == null ? "" : sequence, Constants.sequence_code_length, '0');
	}

	private static String fixLength(String s, int length, char pad) {
		if (s.length() >= length) return s.substring(0, length);
		StringBuilder builder = new StringBuilder(s);
		while (builder.length() < length) builder.append(pad);
		return builder.toString();
	}

	/**
	 * Six random letters or digits, padded to the profile length.
	 */
	public static String getRandomProfile6() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			builder.append(random_chars.charAt(random.nextInt(random_chars.length())));
		}
		return getStringWithProfileLengthString(builder.toString());
	}

	/**
	 * Five digits: day of the year (3) and two-digit year, e.g. 5 February 2025 gives "03625".
	 */
	public static String getDayYearString() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR) % 100;
		return (day < 10 ? "00" : day < 100 ? "0" : "") + day + (year < 10 ? "0" : "") + year;
	}

	public static String getCurrentTimeString() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/**
	 * "HH:MM-HH:MM" to "h:MM AM-h:MM PM"; 00:00 and 24:00 are 12:00 AM.
	 */
	public static String change24TimeTo12(String timeRange) {
		String[] times = timeRange.split("-");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < times.length; i++) {
			String[] hm = times[i].trim().split(":");
			int h = Integer.parseInt(hm[0]);
			String suffix = (h < 12 || h == 24) ? " AM" : " PM";
			int h12 = h % 12 == 0 ? 12 : h % 12;
			if (i > 0) builder.append("-");
			builder.append(h12).append(":").append(hm[1]).append(suffix);
		}
		return builder.toString();
	}

	/**
	 * Four digits derived from the string; the same string always gives the same password.
	 */
	public static String generateSuperPasswordFromString(String string) {
		int value = (string.hashCode() & 0x7fffffff) % 10000;
		return Integer.toString(10000 + value).substring(1);
	}

	/**
	 * Splits one range into the two device slots. Slot 0 holds the part from midnight, slot 1 the
	 * part that runs to midnight; a range that does not cross midnight sits in slot 0 and slot 1
	 * is the empty 02:00-02:00 filler with value 0.
	 */
	public static Array<TimeItem> getTimeItem(TimeItem timeItem) {
		Array<TimeItem> array = new Array<TimeItem>();
		boolean crossesMidnight = timeItem.fromTime.compare(timeItem.toTime) > 0 && !timeItem.toTime.is0();
		if (crossesMidnight) {
			TimeItem morning = timeItem.copy();
			morning.fromTime = new TimeBean(0, 0);
			TimeItem evening = timeItem.copy();
			evening.toTime = new TimeBean(24, 0);
			array.add(morning);
			array.add(evening);
		} else {
			array.add(timeItem.copy());
			TimeItem empty = new TimeItem();
			empty.value = 0;
			empty.fromTime = new TimeBean(2, 0);
			empty.toTime = new TimeBean(2, 0);
			array.add(empty);
		}
		return array;
	}

	/**
	 * Joins the slots getTimeItem(TimeItem) made back into one range. A second slot counts when
	 * its start and end differ and its value is not 0.
	 */
	public static TimeItem getTimeItem(Array<TimeItem> timeArray) {
		TimeItem result = timeArray.get(0).copy();
		if (timeArray.size > 1) {
			TimeItem second = timeArray.get(1);
			if (second.getTimeCompare() != 0 && second.value != 0) {
				result.fromTime = second.fromTime.copy();
			}
		}
		return result;
	}

	/**
	 * Signed minutes from one time to the other, without wrapping past midnight.
	 */
	public static int getTotalMinute(TimeBean from, TimeBean to) {
		return (to.h * 60 + to.m) - (from.h * 60 + from.m);
	}

	public static boolean isEqualToTimeArray(TimeItem timeItem, Array<TimeItem> timeArray) {
		if (timeArray == null || timeArray.size == 0) return false;
		return getTimeItem(timeArray).toTimeString().equals(getTimeItem(getTimeItem(timeItem)).toTimeString());
	}

	public static float retainAccuracy2(float value, int decimals) {
		return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
	}

	public static String toHex(byte b) {
		String hex = Integer.toHexString(b & 0xFF).toUpperCase();
		return hex.length() == 1 ? "0" + hex : hex;
	}

	public static void printByteArray(String tag, byte[] data) {
		if (data == null) {
			Logger.logln(tag + " null");
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			builder.append(toHex(data[i])).append(" ");
		}
		Logger.logln(tag + " " + builder.toString());
	}
}
