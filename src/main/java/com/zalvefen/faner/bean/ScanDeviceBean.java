/*
 * Describes one device found during a scan: its raw address bytes plus identity, signal, battery
 * and remaining-days values, filled by a constructor or by initDeviceData. The type fields drive
 * isPro, shouldAddProOrHome and the localized name from getTypeString. isEqualToAddress matches a
 * new discovery against the stored bytes.
 */
package com.zalvefen.faner.bean;

import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;

public class ScanDeviceBean {
	public  byte[] tcmAddress;

	public String uniqueUUID;

	/**
	 * When neither special case applies, getTypeString resolves the name through this protocol
	 * type rather than through machineType.
	 */
	public int protocolMachineType;// 有很多MachineType  可能共用某个协议

	public int machineType;// 对应机型
	public int machineSubType;
	public String profileString;
	public float rssiPercent;
	public int batteryPercent;
	public int suplusDays;
	 public boolean isPro;
	
	
/**
 * Returns false only for type 4 with subtype 0x57, 0x59 or 1000; every other combination,
 * including other type-4 subtypes, returns true.
 */
public boolean shouldAddProOrHome(){
	if (machineType == 4) {
		if (this.machineSubType == 0x57||this.machineSubType == 0x59||this.machineSubType == 1000) {
			return false;
		}
		
	}
	return true;
}



public ScanDeviceBean(byte[] addr)
{
	tcmAddress=addr;
}


	/**
	 * Refills a bean that was built from an address alone. Unlike the full constructor, it keeps a
	 * type-5 suplusDays above 100 as given.
	 */
	public void initDeviceData(String uniqueUUID,int protocolMachineType,int machineType, int machineSubType,
			String profileString, float rssiPercent, int batteryPercent, int suplusDays) {
		this.uniqueUUID = uniqueUUID;
		this.protocolMachineType = protocolMachineType;
		this.machineType = machineType;
		this.machineSubType = machineSubType;
		this.profileString = profileString;
		this.rssiPercent = rssiPercent;
		this.batteryPercent = batteryPercent;
		this.suplusDays = suplusDays;
		isPro=true;
		if ((machineType==2)||(machineType==1))
			isPro=false;
	}

	
	public ScanDeviceBean(String uniqueUUID,int protocolMachineType,int machineType, int machineSubType,
			String profileString, float rssiPercent, int batteryPercent, int suplusDays){
		this.uniqueUUID = uniqueUUID;
		this.protocolMachineType = protocolMachineType;
		this.machineType = machineType;
		this.machineSubType = machineSubType;
		this.profileString = profileString;
		this.rssiPercent = rssiPercent;
		this.batteryPercent = batteryPercent;
		this.suplusDays = suplusDays;
		// A type-5 device reporting more than 100 remaining days is stored as 0, so 150 becomes 0
		// while 100 stays 100.
		if (machineType == 5 && this.suplusDays > 100) {
			this.suplusDays = 0;
		}
		isPro=true;
		if ((machineType==2)||(machineType==1))
			isPro=false;
		
	}
	
	public String getTypeString(boolean equalOrcharMachine){
		Logger.logln("machineType: "+machineType +"   machineSubType: "+machineSubType);
		
		
		if (machineType == Constants.device_type_adapter) {
			if (machineSubType == 2) {
				
				return I18N.get(185);
			}else if(machineSubType == 4){
				
				return I18N.get(213);
			}else {
				
				return I18N.get(118);
			}
		}else if (machineType == 4 && machineSubType == 1000) {
			
			return I18N.get(186);
		}else{
			
			DeviceConfigBean bean = Utils.getDeviceBeanByDeviceType_subType( protocolMachineType,
					 machineSubType);
			if (bean == null) return "No Type";
			// The Chinese check runs after the English one and wins, and any other language falls
			// back to sp_name.
			String subTypeString = User.getInstance().isEnglish()?bean.en_name:bean.sp_name;
			subTypeString = User.getInstance().isChinese()?bean.zh_name:subTypeString;
			
			return subTypeString;
		}
	}
	

	@Override
	public String toString() {
		return "ScanDeviceBean [uniqueUUID=" + uniqueUUID + ", machineType="
				+ machineType + ", profileString=" + profileString
				+ ", rssiPercent=" + rssiPercent + ", batteryPercent="
				+ batteryPercent + ", suplusDays=" + suplusDays + "]";
	}

	public void setAddress(byte[] discoverDevice) {
		tcmAddress = discoverDevice;
	}
	public boolean isAddressNull(){
		return tcmAddress==null;
	}
	public boolean isEqualToAddress( byte[] address ) {
		// Identical references match, including two nulls. Otherwise both arrays must be non-null,
		// of equal length and equal byte by byte.
		if(tcmAddress == address ){
			return true;
		}
		if (tcmAddress == null || address == null) {
			// 必须要两个都不为null
			return false;
		}
		if (tcmAddress.length!=address.length) return false;
		for (int i = 0; i < address.length; i++) {
			if(tcmAddress[i] != address[i] ){
				return false;
			}
		}
		return true;
	}

}
