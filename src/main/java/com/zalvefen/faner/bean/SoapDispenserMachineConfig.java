/*
 * Extends the shared machine config with soap-dispenser counters and a work mode for machine type
 * 0x05. copy duplicates every inherited field plus the six local ones, cloning the profile bytes
 * and each schedule entry. getDefaultConfig builds a starting configuration with a single schedule
 * entry.
 */
package com.zalvefen.faner.bean;

public class SoapDispenserMachineConfig extends MachineConfig {

	public int work_mode;// 工作模式
	
	public int soapingAmount; // 每次压次数
	
	public int totalSoap; // 总容量
	
	public int remainCount; // 剩余次数
	
	public int soaping_times; // 压皂液的次数
	
	public int usedSoapAmount; // 已使用量
	
	@Override
	public SoapDispenserMachineConfig copy() {
		// weeks is written into the new instance's own array, which must be at least as long as
		// this one's. The profile bytes and each TimeItem are cloned, so the copy shares no
		// mutable schedule state with this instance.
		SoapDispenserMachineConfig res = new SoapDispenserMachineConfig();
		res.machineType = machineType;
		res.profileName = new byte[profileName.length];
		for (int i = 0; i < profileName.length; i++) {
			res.profileName[i] = profileName[i];
		}
		for (int i = 0; i < timeArray.size; i++) {
			TimeItem ti = timeArray.get(i);
			res.timeArray.add(ti.copy());
		}
		res.surplusDays = surplusDays;
		res.refillDays = refillDays;
		res.batteryPercent = batteryPercent;
		res.batteryLowWarn = batteryLowWarn;
		res.batteryWarnValue = batteryWarnValue;
		res.normal = normal;
		res.peak = peak;
		res.validDays = validDays;
		res.intervalMin = intervalMin;
		res.validDaysWarn = validDaysWarn;
		res.refillLowWarn = refillLowWarn;
		for (int i = 0; i < weeks.length; i++) {
			res.weeks[i] = weeks[i];
		}
		res.refillSpec = refillSpec;
		res.ml_per_h = ml_per_h;
		res.work = work;
		res.isDemo = isDemo;
		res.work_mode = work_mode;
		res.soapingAmount = soapingAmount;
		
		res.totalSoap = totalSoap;
		res.remainCount = remainCount;
		res.soaping_times = soaping_times;
		res.usedSoapAmount = usedSoapAmount;
		
		return res;
	}
	
	public static SoapDispenserMachineConfig getDefaultConfig(){

		SoapDispenserMachineConfig config = new SoapDispenserMachineConfig();
		config.totalSoap = 1000;
		config.work_mode = 0x01;
		config.soapingAmount = 0x04;
		config.remainCount = 2500;
		config.soaping_times = 0x02;
		config.usedSoapAmount = 1000;
		
		// The one entry runs from 00:00 to 00:00, which getTotalMinute treats as 1440 minutes, a
		// whole day, with value 1.0.
		TimeItem timeItem = new TimeItem();
		timeItem.fromTime = new TimeBean(0, 0);
		timeItem.toTime = new TimeBean(0, 0);
		timeItem.value = 1.0f;
		
		config.timeArray.add(timeItem);
		
		config.machineType = 0x05;

		return config;

	}
}
