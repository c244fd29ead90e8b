/*
 * Runs Bluetooth LE for the app through Android's legacy scan and GATT APIs, and reports each
 * event to a single BluetoothCallback delegate. A scan keeps only the advertisements that match a
 * registered FilterBean and gives each new device a random ID, which is stored in scanDevice.
 * Callers then connect, read and write by that ID. After a connection, service discovery moves the
 * device's model into mGattMap and turns on notifications for FF03. Reads, writes and
 * notifications name characteristics by the short keys in uuidMap. A receiver registered in the
 * constructor follows adapter on/off changes until onDestroy is called. Most operations do nothing
 * until mBluetoothAdapter has been set by init, startScan or requestOpenBle.
 */
package com.zalvefen.faner.hygienekey.platform;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolProcessor;
import com.zalvefen.faner.utils.Utils;

import java.util.UUID;

import org.welnetia.framework.Logger;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.StringUtils;

public class AndroidBleController implements BleInterface {
	/**
	 * Holds one entry per GATT session whose services were discovered. Entries are added only in
	 * onServicesDiscovered and removed by disconnect, disconnectAll or a STATE_DISCONNECTED
	 * callback. Every lookup by device ID loops over this map.
	 */
	private ObjectMap<BluetoothGatt, BluetoothDeviceModel> mGattMap;
	/**
	 * Holds the devices that passed a filter in the current scan, with their generated IDs. It is
	 * cleared by startScan and when the adapter turns off. connect and onServicesDiscovered find
	 * their model here.
	 */
	private ObjectMap<BluetoothDevice, BluetoothDeviceModel> scanDevice;
	/**
	 * Maps the short keys "FF01", "FF02" and "FF03" to full UUIDs. Lookups run forward for
	 * filters, reads and writes, and backward when the characteristic callbacks build their
	 * notifyKey.
	 */
	private ObjectMap<String, UUID> uuidMap;
	public static final int REQUEST_ENABLE_BT = 2;
	public static final int ACTION_GATT_CONNECTED = 101;
	public static final int ACTION_GATT_DISCONNECTED = 102;
	public static final int ACTION_GATT_SERVICES_DISCOVERED = 103;
	public static final int ACTION_DATA_AVAILABLE = 104;
	public static final int ACTION_GATT_READ_RSSI = 105;
	public static final int ACTION_DEVICE_DOES_NOT_SUPPORT_UART = 106;
	private static final UUID NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID ANDROID_SERVICE_UUID = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
	public static final UUID ANDROID_CONTROL_UUID = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
	public static final UUID ANDROID_NOTIFY_UUID = UUID.fromString("0000FF03-0000-1000-8000-00805f9b34fb");
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set only when a scan actually starts. startScan and stopScan check it, so a repeated call
	 * does nothing.
	 */
	private boolean mScanning = false;
	private BluetoothCallback delegate;
	private BluetoothManager mBluetoothManager;
	private Activity activity;
	private Array<FilterBean> filterArray = new Array<>();


	/**
	 * The receiver registered here stays active until onDestroy unregisters it. Each instance
	 * therefore needs exactly one onDestroy call.
	 */
	public AndroidBleController(Activity activity) {
		this.activity = activity;
		this.mGattMap = new ObjectMap<>();
		this.uuidMap = new ObjectMap<>();
		this.uuidMap.put("FF01", ANDROID_SERVICE_UUID);
		this.uuidMap.put("FF02", ANDROID_CONTROL_UUID);
		this.uuidMap.put("FF03", ANDROID_NOTIFY_UUID);
		this.scanDevice = new ObjectMap<>();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		activity.registerReceiver(bleStateChangeReceiver, filter);
	}

	public void onDestroy() {
		activity.unregisterReceiver(bleStateChangeReceiver);
		stopScan();
	}

	/**
	 * Only an OK result for REQUEST_ENABLE_BT reports BLE_OPEN. Any other pair, including results
	 * that belong to other request codes, reports BLE_CLOSED.
	 */
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
			if (this.delegate != null) {
				this.delegate.onBleStateChange(BLE_OPEN);
			}
		} else {
			if (this.delegate != null) {
				this.delegate.onBleStateChange(BLE_CLOSED);
			}
		}
	}

	/**
	 * Sends the characteristic with whatever value and write type it already holds. Nothing is
	 * sent before the adapter has been set.
	 */
	public void writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		if ((this.mBluetoothAdapter == null) || (gatt == null)) {
			Logger.logln("BluetoothAdapter not initialized");
			return;
		}
		gatt.writeCharacteristic(characteristic);
	}

	@Override
	public void addFilterBean(FilterBean filterBean) {
		// Beans with no name or no service key are ignored without any report.
		if (filterBean == null || filterBean.deviceName == null || filterBean.serviceUUID == null) {
			return;
		}
		// Replaces the short key in the caller's bean with the full UUID text, so scan matching
		// compares strings directly. For example, "FF01" becomes
		// "0000ff01-0000-1000-8000-00805f9b34fb", because UUID.toString writes lowercase. The key
		// must be one of the three keys in uuidMap.
		filterBean.serviceUUID = this.uuidMap.get(filterBean.serviceUUID).toString();
		boolean isOk = true;
		// The duplicate check runs after the conversion and uses FilterBean.equals. An equal bean
		// is not added a second time.
		for (int index = 0; index < filterArray.size; index++) {
			if (filterArray.get(index).equals(filterBean)) {
				isOk = false;
				break;
			}
		}
		if (isOk) {
			filterArray.add(filterBean);
		}
	}

	@Override
	public void startScan(String serviceUUID) {
		// Clearing here means IDs from an earlier scan no longer resolve through scanDevice.
		// Sessions already in mGattMap keep their IDs.
		this.scanDevice.clear();
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A scan starts only if none is running and the adapter is on. Otherwise nothing happens
		// and onBeginScan is not called.
		if ((this.mBluetoothAdapter != null) &&
				(!this.mScanning) && (this.mBluetoothAdapter.isEnabled()) && (this.mBluetoothAdapter
				.getState() == BluetoothAdapter.STATE_ON)) {
			this.mScanning = true;
			if (serviceUUID == null) {
				this.mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				// UUID.fromString throws IllegalArgumentException when the text is not a valid
				// UUID.
				UUID[] uuid = {UUID.fromString(serviceUUID)};
				this.mBluetoothAdapter.startLeScan(uuid, this.mLeScanCallback);
			}
			if (this.delegate != null) {
				this.delegate.onBeginScan();
			}
		}
	}

	@Override
	public void startScan() {
		startScan(null);
	}

	@Override
	public void stopScan() {
		// Stops the scan only while the adapter is still on. When Bluetooth is off, the receiver
		// clears mScanning itself.
		if ((this.mBluetoothAdapter != null) &&
				(this.mScanning) && (this.mBluetoothAdapter.isEnabled()) &&
				(this.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
			this.mScanning = false;
			this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
			if (this.delegate != null) {
				this.delegate.onStopScan();
			}
		}
	}

	@Override
	public boolean connect(String deviceUniqueUUID) {
		if ((this.mBluetoothAdapter == null) || (!this.mBluetoothAdapter.isEnabled()) ||
				(this.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) ||
				(TextUtils.isEmpty(deviceUniqueUUID))) {
			Logger.logln("event === BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothGatt bluetoothGatt = null;
		BluetoothDeviceModel bluetoothDeviceModel = null;
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> entry : this.mGattMap.entries()) {
			if (entry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				bluetoothDeviceModel = entry.value;
				bluetoothGatt = entry.key;
				break;
			}
		}
		if (bluetoothGatt != null) {
			bluetoothGatt.connect();
			return false;
		}
		if (bluetoothDeviceModel == null) {
			// There is no break here, so the last matching entry wins. IDs are random UUIDs, so
			// two entries would have to share one for this to matter.
			for (ObjectMap.Entry<BluetoothDevice, BluetoothDeviceModel> entry : this.scanDevice.entries()) {
				if (entry.value.uniqueUUID.equals(deviceUniqueUUID)) {
					bluetoothDeviceModel = entry.value;
				}
			}
		}
		if (bluetoothDeviceModel == null) {
			return false;
		}
		BluetoothDevice device = this.mBluetoothAdapter.getRemoteDevice(bluetoothDeviceModel.address);
		if (device == null) {
			Logger.logln("event === Device not found.  Unable to connect.   " + bluetoothDeviceModel.address);
			return false;
		}
		// The returned gatt is not stored here. onServicesDiscovered records it later by looking
		// up its device in scanDevice.
		device.connectGatt(this.activity, false, this.mGattCallback);
		Logger.logln("event === Trying to create a new connection.");
		return true;
	}

	@Override
	public boolean disconnect(String deviceUniqueUUID) {
		if (this.mBluetoothAdapter == null) {
			Logger.logln("BluetoothAdapter not initialized");
			return false;
		}
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				bluetoothGattEntry.key.disconnect();
				BluetoothDeviceModel model = bluetoothGattEntry.value;
				// Removing the entry while iterating is followed at once by a return, so the loop
				// never continues over the changed map.
				this.mGattMap.remove(bluetoothGattEntry.key);
				Logger.logln("disconnect device by api ===== " + deviceUniqueUUID + "   " + model);
				if (this.delegate != null) {
					delegate.onDeviceDisconnected(model, 2);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public void disconnectAll() {
		if (this.mBluetoothAdapter == null) {
			Logger.logln("BluetoothAdapter not initialized");
			return;
		}

		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			bluetoothGattEntry.key.disconnect();
			BluetoothDeviceModel model = bluetoothGattEntry.value;
			Logger.logln("disconnectAll device by api =====    " + model);
			if (this.delegate != null) {
				delegate.onDeviceDisconnected(model, 2);
			}
		}
		this.mGattMap.clear();

	}

	private void close(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		Logger.logln("event ==== mBluetoothGatt closed");
		gatt.close();
	}

	private BroadcastReceiver bleStateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only on and off states are handled. Transitional states such as turning on or
			// turning off are logged and ignored.
			if ((intent == null) || (!intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))) {
				return;
			}
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			Logger.logln("event ==== BluetoothAdapter.STATE : " + state);
			if (BluetoothAdapter.STATE_ON == state) {
				// init fetches the adapter again and returns true here, since the adapter is
				// already on.
				init();
				if (AndroidBleController.this.delegate != null) {
					AndroidBleController.this.delegate.onBleStateChange(BLE_OPEN);
				}
				Logger.logln("event ==== BluetoothAdapter.STATE_ON");
			} else if (BluetoothAdapter.STATE_OFF == state) {
				stopScan();
				// stopScan has just skipped its work because the adapter is no longer on, so the
				// flag is cleared directly.
				AndroidBleController.this.mScanning = false;
				scanDevice.clear();
				if (AndroidBleController.this.delegate != null) {
					AndroidBleController.this.delegate.onBleStateChange(BLE_CLOSED);
				}
				Logger.logln("event ==== BluetoothAdapter.BLE_CLOSED");
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// Devices without a name are dropped before the scan record is parsed.
			if ((device == null) || (device.getName() == null)) {
				return;
			}
			ScanRecord scanRecordObj = ScanRecord.parseFromBytes(scanRecord);
			String deviceName = device.getName();
			// manufacturer-specific data stored under company id 0xF0F1
			byte[] advertiseData = scanRecordObj.getManufacturerSpecificData() == null ? null : (byte[]) scanRecordObj.getManufacturerSpecificData().get(61681);
			if (deviceName == null) {
				deviceName = scanRecordObj.getDeviceName();
			}
			// Only the first advertised service UUID is compared with the filters.
			String uuid = scanRecordObj.getServiceUuids() == null || scanRecordObj.getServiceUuids().size() <= 0 ? null : scanRecordObj.getServiceUuids().get(0).toString();
			if (StringUtils.isEmpty(deviceName) || StringUtils.isEmpty(uuid)) {
				return;
			}
			Utils.printByteArray("manufacturerData", advertiseData);
			Logger.logln("scan before:  " + deviceName + "  " + scanRecordObj.getDeviceName() + "  " + device
					.getAddress() + "  " + deviceName + "  " + rssi + "  " + uuid);
			String finalBleDeviceName = deviceName;
			String finalUuid = uuid;
			// Filters are checked in the order they were added, and the first match handles the
			// advertisement.
			for (int index = 0; index < filterArray.size; index++) {
				FilterBean filterBean = filterArray.get(index);
				// A filter matches when the filter name is a substring of the device name, the
				// service UUID equals the filter's exactly, and the manufacturer data has exactly
				// advertiseDataLength bytes. For example, with name "Key" and length 8,
				// "SmartKey01" advertising the FF01 service with 8 bytes matches, but the same
				// device with 7 bytes does not.
				if (!finalBleDeviceName.contains(filterBean.deviceName) || !finalUuid.equals(filterBean.serviceUUID)
						|| advertiseData == null || advertiseData.length != filterBean.advertiseDataLength) {
					continue;
				}

				// A device already in scanDevice keeps its model and ID, and later advertisements
				// only send updates.
				if (scanDevice.containsKey(device)) {
					if (AndroidBleController.this.delegate != null) {
						BluetoothDeviceModel scanDeviceModel = scanDevice.get(device);
						Logger.logln("onDeviceDiscoveredUpdate:  " + finalBleDeviceName + "  " + scanRecordObj.getDeviceName() + "  " + device.getAddress() + "  " + rssi + "   " + finalUuid);
						AndroidBleController.this.delegate.onDeviceDiscoveredUpdate(scanDeviceModel, rssi, finalUuid, advertiseData);
					}
				} else {
					// The random UUID becomes the device's uniqueUUID, which connect, read, write
					// and disconnect all use. It lasts only until the next startScan clears
					// scanDevice.
					BluetoothDeviceModel bluetoothDeviceModel = new BluetoothDeviceModel(finalBleDeviceName, device.getAddress(), UUID.randomUUID().toString());
					scanDevice.put(device, bluetoothDeviceModel);
					if (AndroidBleController.this.delegate != null) {
						AndroidBleController.this.delegate.onDeviceDiscovered(scanDevice.get(device), rssi, finalUuid, advertiseData);
						Logger.logln("scan after  " + finalBleDeviceName + "  " + scanRecordObj.getDeviceName() + "  " + device.getAddress() + "  " + rssi + "   " + finalUuid);
						if (advertiseData != null && advertiseData.length > 0) {
							Logger.logln("scan after manufacturerData : ");
							for (int byteIndex = 0; byteIndex < advertiseData.length; byteIndex++) {
								Logger.log(advertiseData[byteIndex] + "  ");
							}
							Logger.logln("");
						}
					}
				}
				// Returning after the first match means each advertisement produces at most one
				// delegate call.
				return;
			}
		}
	};

	/**
	 * Called only from onServicesDiscovered, after the gatt has been put in mGattMap, so the model
	 * lookups below find an entry. If the service or characteristic is missing, disconnect removes
	 * that entry, and the caller checks the map again.
	 */
	private void enableTXNotification(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		BluetoothGattService RxService = gatt.getService(ANDROID_SERVICE_UUID);

		if (RxService == null) {
			Logger.logln("service not found!");
			BluetoothDeviceModel model = this.mGattMap.get(gatt);
			disconnect(model.uniqueUUID);
			return;
		}
		BluetoothGattCharacteristic notifyc = RxService.getCharacteristic(ANDROID_NOTIFY_UUID);
		if (notifyc == null) {
			Logger.logln("Tx charateristic not found!");
			BluetoothDeviceModel model = this.mGattMap.get(gatt);
			disconnect(model.uniqueUUID);
			return;
		}
		// Turns on local delivery of notifications. The remote device starts sending them only
		// after the descriptor write below.
		boolean isEnableNotification = gatt.setCharacteristicNotification(notifyc, true);
		Logger.logln("setCharacteristicNotification:  true" + notifyc.getUuid().toString() + " " + isEnableNotification);

		BluetoothGattDescriptor descriptor = notifyc.getDescriptor(NOTIFICATION_DESCRIPTOR);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
			// The characteristic's write type is switched to default just for the descriptor write
			// and then restored, so its earlier setting is kept.
			int writeType = characteristic.getWriteType();
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			boolean isWritten = gatt.writeDescriptor(descriptor);
			characteristic.setWriteType(writeType);
			Logger.logln("writeDescriptor:  true" + descriptor.getUuid().toString() + "  " + isWritten);
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Discovery runs only for gatts that are not in mGattMap yet. A session
				// reconnected through connect therefore gets no new discovery and no new
				// onDeviceConnected.
				if (!AndroidBleController.this.mGattMap.containsKey(gatt)) {
					gatt.discoverServices();
					Logger.logln("Connected to GATT server.");
					Logger.logln("Attempting to start service discovery");
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Logger.logln("event ==========  ble state  DISCONNECTED");
				// When disconnect has already removed the entry, the model is taken from
				// scanDevice instead. It may be null if the device is in neither map.
				BluetoothDeviceModel model = AndroidBleController.this.mGattMap.remove(gatt);
				if (model == null) {
					if (gatt.getDevice() != null) {
						model = AndroidBleController.this.scanDevice.get(gatt.getDevice());
					}
				}
				// After close the gatt cannot be used again. A later connect for this ID starts a
				// new connectGatt if the device is still in scanDevice.
				close(gatt);
				if (AndroidBleController.this.delegate != null) {
					AndroidBleController.this.delegate.onDeviceDisconnected(model, 1);
				}
				Logger.logln("event ==========  " + gatt.getDevice().getName() + " Disconnected from GATT server.");
			}
		}

		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (!AndroidBleController.this.mGattMap.containsKey(gatt)) {
					// A device that is no longer in scanDevice, for example because a new scan
					// started, is closed without any delegate call.
					BluetoothDeviceModel model = AndroidBleController.this.scanDevice.get(gatt.getDevice());
					if (model == null) {
						close(gatt);
						return;
					}
					AndroidBleController.this.mGattMap.put(gatt, model);
				}
				enableTXNotification(gatt);
				// enableTXNotification may have disconnected the device. In that case the entry is
				// gone and onDeviceConnected is not sent.
				if (!AndroidBleController.this.mGattMap.containsKey(gatt)) {
					return;
				}

				if (AndroidBleController.this.delegate != null) {
					AndroidBleController.this.delegate.onDeviceConnected(AndroidBleController.this.mGattMap.get(gatt));
				}
			} else {
				Logger.logln("onServicesDiscovered received: " + status);
			}
		}


		// The UUID is turned back into its short key. notifyKey stays null for characteristics
		// outside the three mapped UUIDs, and the model may be null if the session was already
		// removed.
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if ((status == BluetoothGatt.GATT_SUCCESS) && AndroidBleController.this.delegate != null) {
				String notifyKey = null;
				for (ObjectMap.Entry<String, UUID> entry : AndroidBleController.this.uuidMap.entries()) {
					if (entry.value.equals(characteristic.getUuid())) {
						notifyKey = entry.key;
						break;
					}
				}
				AndroidBleController.this.delegate.onDataAvailable(AndroidBleController.this.mGattMap.get(gatt), notifyKey, characteristic
						.getValue());
			}
		}

		// Notification values get the same short-key lookup as the read results above.
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (AndroidBleController.this.delegate != null) {
				String notifyKey = null;
				for (ObjectMap.Entry<String, UUID> entry : AndroidBleController.this.uuidMap.entries()) {
					if (entry.value.equals(characteristic.getUuid())) {
						notifyKey = entry.key;
						break;
					}
				}
				AndroidBleController.this.delegate.onDataAvailable(AndroidBleController.this.mGattMap.get(gatt), notifyKey, characteristic
						.getValue());
			}
		}

		// The delegate gets the RSSI only on success, but every result is logged.
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (AndroidBleController.this.delegate != null) {
					AndroidBleController.this.delegate.onReadRemoteRSSI(AndroidBleController.this.mGattMap.get(gatt), rssi);
				}
			}
			Logger.logln("onReadRemoteRssi " + gatt.getDevice().getAddress() + " status " + status +
					"  rssi  " + rssi);
		}
	};


	@Override
	public int getRoughlyDistance() {
		return 0;
	}

	@Override
	public boolean init() {
		if (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			if (this.delegate != null) {
				this.delegate.onBleStateChange(BLE_NOT_SUPPORT);
			}
			return false;
		}
		this.mBluetoothManager = ((BluetoothManager) this.activity.getSystemService(Context.BLUETOOTH_SERVICE));
		this.mBluetoothAdapter = this.mBluetoothManager.getAdapter();
		if (this.mBluetoothAdapter == null) {
			if (this.delegate != null) {
				this.delegate.onBleStateChange(BLE_NOT_SUPPORT);
			}
			return false;
		}
		if (!this.mBluetoothAdapter.isEnabled()) {
			Logger.logln("onClick - BT not enabled yet");
			return this.mBluetoothAdapter.enable();
		}
		return true;
	}

	@Override
	public int getConnectState(String deviceUniqueUUID) {
		// mBluetoothManager is set only by init, so init must have succeeded before this runs for
		// a known ID.
		BluetoothGatt gatt = null;
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				gatt = bluetoothGattEntry.key;
				break;
			}
		}
		if (gatt == null) {
			return STATE_DISCONNECTED;
		}
		// Connected and connecting are passed through; any other state, disconnecting included,
		// becomes disconnected.
		int connectState = this.mBluetoothManager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT);
		if (connectState == BluetoothProfile.STATE_CONNECTED) {
			return STATE_CONNECTED;
		}
		if (connectState == BluetoothProfile.STATE_CONNECTING) {
			return STATE_CONNECTING;
		}
		return STATE_DISCONNECTED;
	}

	@Override
	public boolean write(String notifyKey, byte[] bytes) {
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			write(notifyKey, bluetoothGattEntry.value.uniqueUUID, bytes);
			return true;
		}
		return false;
	}

	@Override
	public boolean write(String notifyKey, String deviceUniqueUUID, byte[] bytes) {
		BluetoothGatt gatt = null;
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				gatt = bluetoothGattEntry.key;
				break;
			}
		}
		if (gatt == null) {
			return false;
		}
		BluetoothGattService service = gatt.getService(ANDROID_SERVICE_UUID);
		if (service == null) {
			disconnect(deviceUniqueUUID);
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(this.uuidMap.get(notifyKey));

		if (characteristic == null) {
			disconnect(deviceUniqueUUID);
			return false;
		}
		// The no-response write type is set on each call, overriding whatever the characteristic
		// held before.
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		characteristic.setValue(bytes);
		boolean result = gatt.writeCharacteristic(characteristic);
		// retry the write up to three more times
		int count = 0;
		// The retries run back to back, so a call makes at most four write attempts in total.
		while (!result && count < 3) {
			result = gatt.writeCharacteristic(characteristic);
			count++;
		}
		if (!result) {
			Logger.logln("write failed");
			// On final failure the bytes go through ProtocolProcessor.process, and event 1021 is
			// sent with one byte of the result. That byte is at index 1 when the result has two
			// bytes, and at index 3 otherwise.
			byte[] datas = ProtocolProcessor.process(bytes);
			MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1021, datas.length == 2 ? datas[1] : datas[3]));
			return false;
		}
		Logger.logln("write success");
		return true;
	}

	@Override
	public boolean read(String notifyKey) {
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			read(notifyKey, bluetoothGattEntry.value.uniqueUUID);
			return true;
		}
		return false;
	}

	@Override
	public boolean read(String notifyKey, String deviceUniqueUUID) {
		BluetoothGatt gatt = null;
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				gatt = bluetoothGattEntry.key;
				break;
			}
		}
		if (gatt == null) {
			return false;
		}
		BluetoothGattService service = gatt.getService(ANDROID_SERVICE_UUID);
		if (service == null) {
			disconnect(deviceUniqueUUID);
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(this.uuidMap.get(notifyKey));

		if (characteristic == null) {
			disconnect(deviceUniqueUUID);
			return false;
		}
		return gatt.readCharacteristic(characteristic);
	}

	@Override
	public void setBluetoothCallback(BluetoothCallback callback) {
		this.delegate = callback;
	}

	@Override
	public boolean isBleScanning() {
		return this.mScanning;
	}

	@Override
	public int getBleState() {
		// Not supported only when there is no adapter and no BLE feature. No adapter with the feature
		// present gives closed.
		if ((this.mBluetoothAdapter == null) && (!this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
			return BLE_NOT_SUPPORT;
		}
		if ((this.mBluetoothAdapter != null) && (this.mBluetoothAdapter.isEnabled())) {
			return BLE_OPEN;
		}
		return BLE_CLOSED;
	}

	@Override
	public void requestOpenBle() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBluetoothAdapter == null) {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
					mBluetoothAdapter.enable();
				}
			}
		});
	}

	@Override
	public boolean isConnected(String deviceUniqueUUID) {
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				BluetoothGatt gatt = bluetoothGattEntry.key;
				int connectState = this.mBluetoothManager.getConnectionState(gatt.getDevice(), 7);
				if (connectState == 2) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public void readRSSI(String deviceUniqueUUID) {
		for (ObjectMap.Entry<BluetoothGatt, BluetoothDeviceModel> bluetoothGattEntry : this.mGattMap.entries()) {
			if (bluetoothGattEntry.value.uniqueUUID.equals(deviceUniqueUUID)) {
				BluetoothGatt gatt = bluetoothGattEntry.key;
				gatt.readRemoteRssi();
				return;
			}
		}
	}
}
