/*
 * Defines the contract a platform Bluetooth LE layer implements, with the constants and value
 * types it shares with common code. Callers track adapter and connection state through the integer
 * codes below and send or read through the characteristic short UUIDs. They receive scan results,
 * data and state changes through a BluetoothCallback passed to setBluetoothCallback. FilterBean
 * describes scan filters given to addFilterBean, and BluetoothDeviceModel identifies the device in
 * each callback that concerns one.
 */
package com.zalvefen.faner.platform;

public interface BleInterface {
	/**
	 * Adapter state codes; values 0 to 2 overlap the STATE_ connection codes below, so the two
	 * sets must not be compared with each other.
	 */
	int BLE_UNKNOW = 0;//蓝牙为知
	int BLE_RESETING = 1;//重置中
	int BLE_NOT_SUPPORT = 2;//不支持蓝牙
	int BLE_NOT_UNAUTHORIZE = 3;//蓝牙未授权
	int BLE_CLOSED = 4;//蓝牙关闭
	int BLE_OPEN = 5;//蓝牙开启
	
	/**
	 * Connection states for one device address, of the int type that getConnectState returns.
	 */
	int STATE_DISCONNECTED = 0x00000000;
    int STATE_CONNECTING = 0x00000001;
    int STATE_CONNECTED = 0x00000002;
	    
	/**
	 * Values for the disconnectType argument of onDeviceDisconnected, named for a GATT-level drop
	 * (1) and a user-requested disconnect (2).
	 */
	int Disconnect_Type_GATT = 1;
	int Disconnect_Type_User = 2;
	
	
	
	void requestOpenBle();
	void setBluetoothCallback(BluetoothCallback callback);
	boolean init();
	int getBleState();
	boolean write(String address, String command, byte[] value);
	boolean write(String command, byte[] value);
	boolean read(String command);
	boolean read(String address, String command);
	void startScan();
	void startScan(String serviceUUID);
	void stopScan();
	void disconnectAll();
	boolean disconnect(String address);
	int getConnectState(String address);
	boolean connect(String address);
	boolean isConnected(String address);
	void readRSSI(String address);
	void addFilterBean(FilterBean bean);
	boolean isBleScanning();
	int getRoughlyDistance();
	
	/**
	 * Short 16-bit UUID strings for the service and its control and notify characteristics;
	 * BleController writes every queued frame to CONTROL_UUID.
	 */
	String SERVICE_UUID = "FF01";
	String CONTROL_UUID = "FF02";
	String NOTIFY_UUID = "FF03";
	
	
	/**
	 * Scan filter value; the two-argument constructor leaves advertiseDataLength at 0.
	 */
	public static class FilterBean{
		public String deviceName;
		public String serviceUUID;
		public int advertiseDataLength;
		
		public FilterBean(String deviceName, String serviceUUID) {
			super();
			this.deviceName = deviceName;
			this.serviceUUID = serviceUUID;
		}
		public FilterBean(String deviceName, String serviceUUID, int advertiseDataLength) {
			super();
			this.deviceName = deviceName;
			this.serviceUUID = serviceUUID;
			this.advertiseDataLength = advertiseDataLength;
		}
		 /**
		  * Filters are equal when name, service UUID and advertiseDataLength all match, with a
		  * null field equal only to null, so duplicate filters compare as one.
		  */
		 @Override
	     public boolean equals(Object obj) {
	            if(this == obj) {
	               return true;
	            }
	            if(obj instanceof FilterBean) {
	               FilterBean info = (FilterBean)obj;
	               if((info.deviceName == null ? this.deviceName == null : info.deviceName.equals(this.deviceName)) &&
	                    (info.serviceUUID == null ? this.serviceUUID == null : info.serviceUUID.equals(this.serviceUUID)) && info.advertiseDataLength == this.advertiseDataLength) {
	                   return true;
	               }
	            }
	               
	            return false;
	      }
		 
		 /**
		  * Hashes the same three fields equals compares, with null as 0, so equal filters always
		  * hash alike; a null name, null UUID and length 5 give 31 * (31 * 0 + 0) + 5 = 5.
		  */
		 @Override
		 public int hashCode() {
			 int result = deviceName == null ? 0 : deviceName.hashCode();
			 result = 31 * result + (serviceUUID == null ? 0 : serviceUUID.hashCode());
			 return 31 * result + advertiseDataLength;
		 }
		
		
	}
	
	/**
	 * Device identity passed through the callbacks; toString prints all three fields for logging.
	 */
	public static class BluetoothDeviceModel{
		public String name;
		public String address;
		public String uniqueUUID;
		
		public BluetoothDeviceModel(String name, String address, String uniqueUUID) {
			super();
			this.name = name;
			this.address = address;
			this.uniqueUUID = uniqueUUID;
		}
		
		@Override
		public String toString() {
			return "name=" + name + ", address=" + address + ", uniqueUUID=" + uniqueUUID;
		}
		
	}
	
	/**
	 * Events the platform layer reports back; discovery events carry the RSSI, a short service
	 * UUID and the raw advertisement bytes, and onDeviceDiscoveredUpdate takes the same arguments
	 * for later reports of a device.
	 */
	interface BluetoothCallback{
		void onBeginScan();
		void onStopScan();
		void onDeviceDiscovered(BluetoothDeviceModel device, int rssi, String shortUUID, byte[] advertisementBytes);
		void onDeviceDiscoveredUpdate(BluetoothDeviceModel device, int rssi, String shortUUID, byte[] advertisementBytes);
		void onDataAvailable(BluetoothDeviceModel device, String command, byte[] data);
		void onBleStateChange(int state);
		void onDeviceConnected(BluetoothDeviceModel device);
		void onDeviceDisconnected(BluetoothDeviceModel device, int disconnectType);
		void onReadRemoteRSSI(BluetoothDeviceModel device, int rssi);
		
		
	}
}
