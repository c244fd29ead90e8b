/*
 * Checks the device helpers in Utils against fixed tables. It covers the advertised-type byte
 * mapped to local and protocol types, and the screen class chosen from a password type plus
 * whether an adapter bean is current. It also covers lookups in the device catalogue loaded from
 * the app's JSON asset, and the split and merge of a time range into two slots. The manager state
 * that the screen choice reads is set for each case and cleared after each test.
 */
package com.zalvefen.faner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.TCMMgr;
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

import org.junit.After;
import org.junit.Test;

/**
 * Device catalogue, type mappings, screen choice and the orchard time-slot split.
 */
public class UtilsTest {

	/**
	 * DataMgr and TCMMgr are reached through static accessors, so values set on them outlive a
	 * test unless they are reset here.
	 */
	@After
	public void tearDown() {
		DataMgr.getInstance().setMachinePwdType(null);
		DataMgr.getInstance().setConnectedBean(null);
		TCMMgr.getMgr().setCurrentDeviceBean(null);
	}

	@Test
	public void advertisedTypeMapsToLocalAndProtocolType() {
		// Expected protocol types indexed by the advertised byte: 1 and 3 both give 1, and 2 and 4
		// both give 2. Bytes 5 to 11 give the byte minus 2, so 11 gives 9, and 12 gives 0.
		int[] protocol = {0, 1, 2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
		for (int b = 0; b <= 12; b++) {
			// The local type is the byte itself for 0 to 11, while 12 and a high byte such as 0xF4
			// fall back to 0.
			assertEquals("local " + b, b <= 11 ? b : 0, Utils.mapDeviceType((byte) b));
			assertEquals("protocol " + b, protocol[b], Utils.mapDeviceTypeToProtocolType((byte) b));
		}
		assertEquals(0, Utils.mapDeviceType((byte) 0xF4));
	}

	@Test
	public void screenFollowsTypeSubTypeAndAdapter() {
		// Each row holds the type, the sub-type, whether an adapter bean is current, and the
		// expected screen. With an adapter, type 3 gives TCMProfessionalDeviceUI and type 4
		// sub-types 87, 89, 98, 1000 and 1001 pick their own screens; without one, type 4 with
		// sub-type 81 stays on ProfessionalDeviceUI.
		Object[][] cases = {
				{1, 0, false, AromaHomeDeviceUI.class},
				{2, 81, false, AircareHomeDeviceUI.class},
				{3, 2, false, ProfessionalDeviceUI.class},
				{3, 2, true, TCMProfessionalDeviceUI.class},
				{4, 81, false, ProfessionalDeviceUI.class},
				{6, 1, true, TCMProfessionalDeviceUI.class},
				{4, 87, true, WirelessOrchardMachineUI.class},
				{4, 89, true, SBI02ReadMachineUI.class},
				{4, 98, true, SBI03ReadMachineUI.class},
				{4, 1000, true, SBI02BroadCastMachineUI.class},
				{4, 1001, true, SBI02BroadCastMachineUI.class},
				{5, 50, false, SoapDispenserMachineUI76007810.class},
				{5, 51, false, SoapDispenserMachineUI.class},
				{9, 21, false, BluetoothPaperMachineUI.class},
				{9, 101, false, HandPaperMachineUI.class},
				{10, 1, false, FULMachineUI.class},
				{11, 2, false, BluetoothWetPaperMachineUI.class},
		};
		DataMgr mgr = DataMgr.getInstance();
		for (Object[] c : cases) {
			int type = (Integer) c[0], sub = (Integer) c[1];
			// Only the type and sub-type arguments vary between rows, so the choice rests on those
			// two values and on the adapter bean.
			mgr.setMachinePwdType(new MachineConfig.MachinePwdType(null, null, null, type, 0, sub, true));
			// Setting a bean marks an adapter as current for this row; null leaves none.
			TCMMgr.getMgr().setCurrentDeviceBean((Boolean) c[2] ? new ScanDeviceBean(new byte[5]) : null);
			assertEquals(type + "/" + sub + " adapter=" + c[2], c[3], Utils.getUIClazzByMachineType(mgr));
		}

		// an adapter connected on its own has no password type yet
		mgr.setMachinePwdType(null);
		TCMMgr.getMgr().setCurrentDeviceBean(null);
		mgr.setConnectedBean(new ScanDeviceBean("uuid", 6, 8, 2, "adapter  ", 1f, 100, 0));
		assertEquals(TCMDeviceListUI.class, Utils.getUIClazzByMachineType(mgr));
	}

	@Test
	public void shippedCatalogueCoversTheSubTypesTheCodeHandles() {
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		Utils.loadDeviceConfig(new FileHandle("src/main/assets/config/device_config.json"));
		// Each pair is a protocol type and a sub-type that must resolve to a catalogue entry.
		int[][] protocolAndSub = {{1, 1}, {1, 2}, {2, 1}, {2, 81}, {2, 87}, {2, 89}, {2, 98}, {2, 1001},
				{3, 1}, {3, 51}, {4, 1}, {7, 21}, {7, 22}, {7, 38}, {7, 39}, {7, 101}, {8, 1}, {9, 2}};
		for (int[] p : protocolAndSub) {
			assertNotNull(p[0] + "/" + p[1], Utils.getDeviceBeanByDeviceType_subType(p[0], p[1]));
		}
		assertEquals("6210bt", Utils.getPictureByDeviceType_subType(1, 2));
		// the sub-type pickers
		assertFalse(Utils.getDeviceMapByDeviceType_subType(1).isEmpty());
		// The batch picker for protocol 2 with argument 2 starts with sub-type 81, and for
		// protocol 7 with argument 1 it holds four entries.
		assertEquals(81, Utils.getDeviceMapByDeviceType_BatchSubType(2, 2).get(0).index);
		assertFalse(Utils.getDeviceMapByDeviceType_BatchSubType(2, 1).isEmpty());
		assertEquals(4, Utils.getDeviceMapByDeviceType_BatchSubType(7, 1).size());
		// a sub-type inside a model's range, as the screens' range checks take it
		assertEquals("7900", Utils.getPictureByDeviceType_subType(3, 77));
		assertEquals("HP101", Utils.getPictureByDeviceType_subType(7, 150));
		// unknown devices
		assertNull(Utils.getDeviceBeanByDeviceType_subType(3, 177));
		// An unknown sub-type has no entry, yet the picture lookup still answers with the default
		// model rather than null.
		assertEquals(Constants.default_machine_model, Utils.getPictureByDeviceType_subType(3, 177));
	}

	@Test
	public void rangeOverMidnightSplitsIntoTwoSlotsAndMergesBack() {
		// The end is earlier than the start, so the range wraps past midnight.
		TimeItem night = TimeItem.fromString("22:30-06:00");
		Array<TimeItem> slots = Utils.getTimeItem(night);
		// The split puts the after-midnight part first: 22:30-06:00 becomes 00:00-06:00 and then
		// 22:30-24:00, and merging those two gives back the original range.
		assertEquals("00:00-06:00", slots.get(0).toTimeString());
		assertEquals("22:30-24:00", slots.get(1).toTimeString());
		assertEquals("22:30-06:00", Utils.getTimeItem(slots).toTimeString());

		TimeItem day = TimeItem.fromString("08:00-17:00");
		slots = Utils.getTimeItem(day);
		// A range inside one day still yields two slots, the second with a time compare of 0. It
		// merges back unchanged, and its slots do not equal the night range.
		assertEquals(2, slots.size);
		assertEquals(0, slots.get(1).getTimeCompare());
		assertEquals("08:00-17:00", Utils.getTimeItem(slots).toTimeString());
		assertFalse(Utils.isEqualToTimeArray(night, slots));
	}
}
