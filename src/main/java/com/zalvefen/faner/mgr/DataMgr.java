/*
 * Holds the state of one Bluetooth machine connection and applies the events posted through
 * MessageDispatcher to it, as a single shared instance. Discovery events fill scanArray with
 * ScanDeviceBean entries decoded from 13-byte manufacturer data. A connect event looks the device
 * up in that list, starts the BLE timer and asks for the sequence code. The sequence reply builds
 * machinePwdType and currentMachineConfig, then either requests the device password or posts 1014.
 * Later protocol replies write into currentMachineConfig, so registerEventListener must run before
 * events arrive. Disconnects, repeated write failures and failed acknowledgements all clear the
 * shared state through onDisconnected, which also resets fields in TCMMgr and ProtocolController.
 */
package com.zalvefen.faner.mgr;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.BluetoothPaperMachineConfig;
import com.zalvefen.faner.bean.BluetoothWetPaperMachineConfig;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.platform.BleController;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.platform.ProtocolParser;
import com.zalvefen.faner.ui.DeviceListUI;
import com.zalvefen.faner.ui.TurnBLEDialog;
import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformManager;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.message.ByteUtil;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.StringUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * handleEvent receives every event id attached in registerEventListener and routes it by id.
 */
public class DataMgr implements EventListener {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataMgr instance;

    /**
     * Set from the content of the connect event and cleared by onDisconnected;
     * handleProtocolFailed and handleReturnDeviceSequence read its uniqueUUID without a null
     * check, so they rely on a live connection.
     */
    private BleInterface.BluetoothDeviceModel connectedDevice;
    /**
     * Stays null until the sequence reply; while it is null, handleProtocol drops every data event
     * except 48.
     */
    private MachineConfig currentMachineConfig;
    /**
     * Built or reloaded in handleReturnDeviceSequence and cleared by onDisconnected; most of the
     * type checks below dereference it directly.
     */
    private MachineConfig.MachinePwdType machinePwdType;
    /**
     * Filled with the default Aircare professional config by setupConfigForInitialize.
     */
    public MachineConfig batchConfig;
    /**
     * When true, the sequence reply stops after building the config, with no password request and
     * no 1014, and the password reply skips its delayed 1014 as well.
     */
    public boolean batchSettingMode;
    /**
     * The scan entry matched to connectedDevice by uniqueUUID when the connect event arrives.
     */
    private ScanDeviceBean connectedBean;
    /**
     * Armed by setClickToConnect; handleDeviceDisconnected retries a connection only while it is
     * set, and connecting or tearing down clears it.
     */
    private boolean clickConnect;
    /**
     * When true, a teardown in handleDeviceDisconnected shows toast I18N.get(77); it is cleared
     * once the link is usable: adapter connected, sequence handled without a password, or password
     * received.
     */
    private boolean hintDisconnected;


    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private DataMgr() {
    }

    /**
     * Gates three things: discovery skips device type 0, the sequence reply may ask for a
     * password, and password replies may be replaced or acted on.
     */
    public boolean isApp = true;
    public boolean factoryMode;
    /**
     * Count of password attempts; canTryInputPWD allows input while it is below 5.
     */
    public int pwdTryCount;
    /**
     * Time in milliseconds when input was blocked; 0 means no block is active.
     */
    public long stopTryPWDTime;
    /**
     * Set true when event 97 arrives and set false when protocol 95 or 96 gets a non-zero result
     * in event 48.
     */
    public boolean supportPaperMachineIntervalSetting = false;
    public boolean openWetPaperTestOption = false;
    public boolean fromAdvancedSettings = false;
    public boolean isSummer = true;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static DataMgr getInstance() {
        if (instance == null) {
            instance = new DataMgr();
            instance.isApp = true;
        }
        return instance;
    }

    /**
     * Returns 14 bytes copied from index 1 of the stored sequence, dropping byte 0; with a 16-byte
     * sequence, indices 1 through 14 are returned and the last byte is dropped. The sequence must
     * hold at least 15 bytes, or arraycopy throws. Null when no machine is loaded.
     */
    public byte[] getSequenceCode14() {
        if (machinePwdType != null) {
            byte[] sequenceCode = machinePwdType.getSequence();
            byte[] reduceSequenceCode = new byte[14];
            System.arraycopy(sequenceCode, 1, reduceSequenceCode, 0, 14);
            return reduceSequenceCode;
        }
        return null;
    }


    public BleInterface.BluetoothDeviceModel getConnectedDevice() {
        return connectedDevice;
    }

    public ScanDeviceBean getConnectedBean() {
        return connectedBean;
    }

    public void setConnectedBean(ScanDeviceBean connectedBean) {
        this.connectedBean = connectedBean;
    }

    /**
     * Empties the discovery list without touching the connected bean.
     */
    public void clearScanDeviceArray() {
        this.scanArray.clear();
    }

    public int getScanDeviceSize() {
        return this.scanArray.size;
    }

    /**
     * Array.contains with identity true compares references, so a second bean with the same
     * uniqueUUID is still added; isDeviceExist compares by UUID instead.
     */
    public void addScanDevice(ScanDeviceBean ScanDeviceBean) {
        if (!this.scanArray.contains(ScanDeviceBean, true)) {
            this.scanArray.add(ScanDeviceBean);
        }
    }

    public Array<ScanDeviceBean> getScanArray() {
        return scanArray;
    }

    /**
     * Discovery order, except that adapters are inserted at index 0; the connect and sequence
     * handlers look devices up here.
     */
    private Array<ScanDeviceBean> scanArray = new Array<ScanDeviceBean>();

    /**
     * Linear search on uniqueUUID that returns the first match, or null when none matches.
     */
    public ScanDeviceBean getScanDeviceBeanByName(String uniqueUUID) {
        for (int i = 0; i < scanArray.size; i++) {
            if (scanArray.get(i).uniqueUUID.equals(uniqueUUID)) {
                return scanArray.get(i);
            }
        }
        return null;
    }

    /**
     * Same uniqueUUID test as getScanDeviceBeanByName, returning only whether a match exists;
     * discovery uses it to avoid adding a device twice.
     */
    public boolean isDeviceExist(String uniqueUUID) {
        for (int i = 0; i < scanArray.size; i++) {
            if (scanArray.get(i).uniqueUUID.equals(uniqueUUID)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only sends the platform disconnect request; no field of this class changes here.
     */
    public void disconnectCurrentDevice() {
        if (connectedDevice != null) {
            PlatformManager.getPlatformInterface(BleInterface.class).disconnect(connectedDevice.uniqueUUID);
        }
    }

    public MachineConfig.MachinePwdType getMachinePwdType() {
        return machinePwdType;
    }

    public void setMachinePwdType(MachineConfig.MachinePwdType machinePwdType) {
        this.machinePwdType = machinePwdType;
    }

    public MachineConfig getCurrentMachineConfig() {
        return currentMachineConfig;
    }

    public void setCurrentMachineConfig(MachineConfig currentMachineConfig) {
        this.currentMachineConfig = currentMachineConfig;
    }

    /**
     * Allows input while fewer than 5 attempts were counted and clears any stop time then; with 4
     * counted it returns true, with 5 it returns false.
     */
    public boolean canTryInputPWD() {
        if (pwdTryCount < 5) {
            stopTryPWDTime = 0;
            return true;
        }

        return false;
    }

    /**
     * No stop time means no block. Otherwise input is allowed again only after more than 60 whole
     * seconds, which also resets both counters.
     */
    public boolean canTryInputPWD_1Min() {
        if (stopTryPWDTime == 0) {
            return true;
        }

        // Elapsed seconds truncated to int: 60900 ms gives 60.9, cast to 60, which still blocks;
        // 61500 ms gives 61, which unblocks.
        int diffSec = (int) ((System.currentTimeMillis() - stopTryPWDTime) / 1000.0f);
        Logger.logln(diffSec + " ======");
        if (diffSec > 60) {
            stopTryPWDTime = 0;
            pwdTryCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Counts one more attempt; canTryInputPWD compares this count against 5.
     */
    public void addPWD_tryCount() {
        pwdTryCount++;
    }

    /**
     * Starts the block window that canTryInputPWD_1Min measures from.
     */
    public void setStopTryPWD_time() {
        stopTryPWDTime = System.currentTimeMillis();
    }

    /**
     * Clears both the attempt count and the block, so the next check allows input immediately.
     */
    public void resetStopTryPWD_time() {
        pwdTryCount = 0;
        stopTryPWDTime = 0;
    }

    /**
     * Switches to batch mode, so a following sequence reply only loads the config and does not go
     * on to the password step.
     */
    public void setupConfigForInitialize() {
        batchConfig = MachineConfig.getDefaultAircareProfessionalConfig();
        batchSettingMode = true;
    }

    /**
     * Arms reconnect retries for the next connection: clickConnect enables them, tryConnectCount
     * restarts at 0, and a failed attempt will show the disconnect toast.
     */
    public void setClickToConnect() {
        clickConnect = true;
        hintDisconnected = true;
        tryConnectCount = 0;
    }

    /**
     * This and the type checks below read machinePwdType, so they hold only after a sequence
     * reply. Those without a null guard throw NullPointerException when no machine is loaded.
     */
    public boolean isdevice_type_none() {
        return machinePwdType.getMachineType() == Constants.device_type_none;
    }

    public boolean isdevice_type_Aroma_Diffuser_home() {
        return machinePwdType.getMachineType() == Constants.device_type_Aroma_Diffuser_home;
    }

    public boolean isdevice_type_Aircare_home() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_home;
    }

    public boolean isdevice_type_Aroma_Diffuser_pro() {
        return machinePwdType.getMachineType() == Constants.device_type_Aroma_Diffuser_pro;
    }

    /**
     * Aroma professional type narrowed to subtype 2.
     */
    public boolean isdevice_type_Aroma_Diffuser_6210bt() {
        return machinePwdType.getMachineType() == Constants.device_type_Aroma_Diffuser_pro
                && machinePwdType.getMachineSubType() == 2;
    }

    public boolean isdevice_type_Aircare_pro() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro;
    }

    /**
     * Aircare professional type with a subtype in the inclusive range 1 to 50.
     */
    public boolean isdevice_type_Toliet_Sanitizer_Dispenser() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro &&
                machinePwdType.getMachineSubType() >= 1
                && machinePwdType.getMachineSubType() <= 50;
    }

    /**
     * True for any of the five orchard subtype constants under the Aircare professional type,
     * broadcast variants included.
     */
    public boolean isDevice_Type_Orchard_machine() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro
                && (machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_01
                || machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_02
                || machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_03
                || machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_02_broadcast
                || machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_03_broadcast
        );
    }

    public boolean isDevice_Type_Orchard_machine_v1() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro
                && machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_01;
    }

    public boolean isDevice_Type_Orchard_machine_v2() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro
                && machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_02;
    }

    /**
     * One of the few checks that return false instead of throwing when no machine is loaded; the
     * clock handler calls it.
     */
    public boolean isDevice_Type_Orchard_machine_v3() {
        if (machinePwdType == null) {
            return false;
        }
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro
                && machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_03;
    }

    public boolean isDevice_Type_Orchard_machine_V2_Broadcast() {
        return machinePwdType.getMachineType() == Constants.device_type_Aircare_pro
                && machinePwdType.getMachineSubType() == Constants.orchar_machine_subtype_sbi_02_broadcast;
    }

    public boolean isdevice_type_Pest_Control() {
        return machinePwdType.getMachineType() == Constants.device_type_Pest_Control;
    }

    public boolean isdevice_type_Soap_disinfection() {
        return machinePwdType.getMachineType() == Constants.device_type_Soap_disinfection;
    }

    /**
     * Soap type with a subtype from 51 to 100 inclusive.
     */
    public boolean isdevice_type_Soap_disinfection_7900() {
        return machinePwdType.getMachineType() == Constants.device_type_Soap_disinfection
                && machinePwdType.getMachineSubType() >= 51 && machinePwdType.getMachineSubType() <= 100;
    }

    /**
     * Soap type with a subtype from 1 to 50 inclusive, the range just below the one above.
     */
    public boolean isdevice_type_Soap_disinfection_7600_7810() {
        return machinePwdType.getMachineType() == Constants.device_type_Soap_disinfection
                && machinePwdType.getMachineSubType() >= 1 && machinePwdType.getMachineSubType() <= 50;
    }

    public boolean device_type_paper_machine() {
        return machinePwdType.getMachineType() == Constants.device_type_paper_machine;
    }

    /**
     * Paper type with either of the two fc820 subtype constants.
     */
    public boolean isdevice_type_paper_machine_fc820() {
        return machinePwdType.getMachineType() == Constants.device_type_paper_machine
                && (machinePwdType.getMachineSubType() == Constants.ble_paper_machine_fc820b_subtype
                || machinePwdType.getMachineSubType() == Constants.ble_paper_machine_fc820w_subtype);
    }

    /**
     * Paper type with either of the two chemi860 subtype constants.
     */
    public boolean isdevice_type_paper_machine_chemi860() {
        return machinePwdType.getMachineType() == Constants.device_type_paper_machine
                && (machinePwdType.getMachineSubType() == Constants.ble_paper_machine_chemi860b_subtype
                || machinePwdType.getMachineSubType() == Constants.ble_paper_machine_chemi860w_subtype);
    }

    /**
     * Compares the machine type with the literal 10 rather than a Constants field.
     */
    public boolean device_type_ful_machine() {
        return machinePwdType.getMachineType() == 10;
    }

    /**
     * Paper type with a subtype from 101 to 200 inclusive.
     */
    public boolean device_type_paper_machine_hand() {
        return machinePwdType.getMachineType() == Constants.device_type_paper_machine &&
                machinePwdType.getMachineSubType() >= 101
                && machinePwdType.getMachineSubType() <= 200;
    }

    /**
     * Returns false when no machine is loaded instead of throwing.
     */
    public boolean device_type_wet_paper_machine() {
        if (machinePwdType == null) {
            return false;
        }
        return machinePwdType.getMachineType() == Constants.device_type_wet_paper_machine;
    }

    public boolean device_type_wet_paper_machine_med002() {
        if (machinePwdType == null) {
            return false;
        }
        return machinePwdType.getMachineType() == Constants.device_type_wet_paper_machine
                && machinePwdType.getMachineSubType() == Constants.ble_wet_paper_machine_med002_subtype;
    }

    public boolean device_type_fan() {
        return machinePwdType.getMachineType() == Constants.device_type_fan;
    }

    /**
     * Ignores machinePwdType and checks only whether TCMMgr holds a current device bean.
     */
    public boolean device_type_adapter() {
        return TCMMgr.getMgr().currentDeviceBean != null;
    }

    /**
     * Delegates to the pro flag carried by machinePwdType.
     */
    public boolean device_type_pro() {
        return machinePwdType.isPro();
    }


    /**
     * Attaches this listener to each id below. Ids with no explicit branch in handleEvent, the
     * protocol reply ids, fall through to handleProtocol.
     */
    public void registerEventListener() {
        MessageDispatcher.attachEventListener((short) 3, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 49, this);
        MessageDispatcher.attachEventListener((short) 48, this);
        MessageDispatcher.attachEventListener((short) 34, this);
        MessageDispatcher.attachEventListener((short) 37, this);
        MessageDispatcher.attachEventListener((short) 40, this);
        MessageDispatcher.attachEventListener((short) 45, this);
        MessageDispatcher.attachEventListener((short) 43, this);
        MessageDispatcher.attachEventListener((short) 57, this);
        MessageDispatcher.attachEventListener((short) 26, this);
        MessageDispatcher.attachEventListener((short) 31, this);
        MessageDispatcher.attachEventListener((short) 29, this);
        MessageDispatcher.attachEventListener((short) 35, this);
        MessageDispatcher.attachEventListener((short) 40, this);
        MessageDispatcher.attachEventListener((short) 72, this);
        MessageDispatcher.attachEventListener((short) 60, this);
        MessageDispatcher.attachEventListener((short) 69, this);
        MessageDispatcher.attachEventListener((short) 66, this);
        MessageDispatcher.attachEventListener((short) 74, this);
        MessageDispatcher.attachEventListener((short) 63, this);
        MessageDispatcher.attachEventListener((short) 97, this);
        MessageDispatcher.attachEventListener((short) 118, this);
        MessageDispatcher.attachEventListener((short) 120, this);
        MessageDispatcher.attachEventListener((short) 108, this);
        MessageDispatcher.attachEventListener((short) 112, this);
        MessageDispatcher.attachEventListener((short) 123, this);
        MessageDispatcher.attachEventListener((short) 115, this);
        MessageDispatcher.attachEventListener((short) 126, this);
        MessageDispatcher.attachEventListener((short) -127, this);
        MessageDispatcher.attachEventListener((short) -124, this);
        MessageDispatcher.attachEventListener((short) -121, this);
        MessageDispatcher.attachEventListener((short) -118, this);
        MessageDispatcher.attachEventListener((short) -115, this);
        MessageDispatcher.attachEventListener((short) -110, this);
        MessageDispatcher.attachEventListener((short) -113, this);
        MessageDispatcher.attachEventListener((short) 105, this);
        MessageDispatcher.attachEventListener((short) 80, this);
        MessageDispatcher.attachEventListener((short) 83, this);
        MessageDispatcher.attachEventListener((short) 86, this);
        MessageDispatcher.attachEventListener((short) 89, this);
        MessageDispatcher.attachEventListener((short) 92, this);
        MessageDispatcher.attachEventListener((short) 94, this);
        MessageDispatcher.attachEventListener((short) 102, this);
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 14, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 77, this);


        // The ids in this group each have their own branch in handleEvent.
        MessageDispatcher.attachEventListener((short) 1009, this);
        MessageDispatcher.attachEventListener((short) 1008, this);
        MessageDispatcher.attachEventListener((short) 1007, this);
        MessageDispatcher.attachEventListener((short) 1004, this);
        MessageDispatcher.attachEventListener((short) 1010, this);
        MessageDispatcher.attachEventListener((short) 1011, this);
        MessageDispatcher.attachEventListener((short) 1021, this);
        MessageDispatcher.attachEventListener((short) 1025, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
    }

    /**
     * Detaches this listener from every id attached above in one call.
     */
    public void unregisterEventListener() {
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        short event = dataBundle.getEvent();
        // Connection lifecycle ids come first; anything without a matching branch falls through to
        // handleProtocol.
        if (event == 1009) {
            handleDeviceConnected(dataBundle);
        } else if (event == 1008) {
            handleDeviceDisconnected(dataBundle);
        } else if (event == 1010) {
            // Raw bytes in the bundle's "data" entry go straight to ProtocolParser without
            // touching local state.
            ProtocolParser.parse((byte[]) dataBundle.get("data"));
        } else if (event == 1007) {
            handleDeviceDiscover(dataBundle);
        } else if (event == 1004) {
            // stop-discover events need no handling here
        } else if (event == 1011) {
            handleBleStateChange(dataBundle);
        } else if (event == 3) {
            handleReturnDeviceSequence(dataBundle);
        } else if (event == 6) {
            handleReturnDevicePWD(dataBundle);
        } else if (event == 77) {
            handleReturnDeviceSuperPassword(dataBundle);
        } else if (event == 1021) {
            handleWriteCharacteristicFailed(dataBundle);
        } else if (event == 1016) {
            handleProtocolOperateSuccess(dataBundle);
        } else if (event == 1018 || event == 1025) {
            handleProtocolFailed(dataBundle);
        } else {
            handleProtocol(dataBundle);
        }
    }

    /**
     * Tears down the connection only when command 2, 3, 5 or 6 fails; other failed commands are
     * ignored. The teardown is skipped while TCMMgr has a connection in progress.
     */
    private void handleProtocolFailed(DataBundle dataBundle) {
        byte cmd = (Byte) dataBundle.getContent();

        if (cmd == 2 ||
                cmd == 3 ||
                cmd == 5 ||
                cmd == 6) {
            if (TCMMgr.getMgr().connectingBean != null) {
                return;
            }
            // Reads connectedDevice without a null check, so a live connection is expected here.
            if (!StringUtils.isEmpty(connectedDevice.uniqueUUID)) {
                PlatformManager.getPlatformInterface(BleInterface.class).disconnect(connectedDevice.uniqueUUID);
            }
            // After the single-device disconnect, every link is closed and local state cleared,
            // then the toast and a 1015 event with no content follow.
            PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            onDisconnected();
            RectangleToastActor.showWithText(I18N.get(77));
            MessageDispatcher.dispatchEventMessage((short) 1015);
        }
    }

    /**
     * Command -1 (0xFF) reports the EEPROM erase and drops the link; command 4 commits the staged
     * password everywhere it is stored.
     */
    private void handleProtocolOperateSuccess(DataBundle dataBundle) {
        byte cmd = (Byte) dataBundle.getContent();
        if (cmd == -1) {
            RectangleToastActor.showWithText("erase EEPROM success");
            // Runs one second later and reads connectedDevice from the singleton at that moment,
            // so a link that has already been cleared is not disconnected again.
            TimerUtil.delayCallback(1, new Runnable() {
                @Override
                public void run() {
                    if (DataMgr.getInstance().connectedDevice != null) {
                        PlatformManager.getPlatformInterface(BleInterface.class).disconnect(DataMgr.getInstance().connectedDevice.uniqueUUID);
                    }
                    onDisconnected();
                    RectangleToastActor.showWithText(I18N.get(77));
                }
            });
        } else if (cmd == 4) {
            // Copies ProtocolController.tempSetpwd into ProtocolController, the User's new
            // password, machinePwdType, and the User's input and device password records for this
            // sequence code.
            ProtocolController.setPwd(true, ProtocolController.tempSetpwd);
            User.getInstance().setNewPwd(new String(ProtocolController.tempSetpwd));
            machinePwdType.setDevicePWD(ProtocolController.tempSetpwd);
            User.getInstance().updateInputPWD(machinePwdType.getSequenceCode(), ProtocolController.tempSetpwd);
            User.getInstance().updateDevicePWD(machinePwdType.getSequenceCode(), ProtocolController.tempSetpwd);
        }
    }

    /**
     * Only command 2 is retried. Each failure re-requests the sequence until the third, which
     * tears the link down: tryWriteCount 0 to 1 retries, 1 to 2 retries, 2 to 3 disconnects.
     */
    private void handleWriteCharacteristicFailed(DataBundle dataBundle) {
        byte cmd = (Byte) dataBundle.getContent();
        // A failure that arrives after the connection was cleared is ignored, for every command.
        if (connectedDevice == null) {
            return;
        }
        Logger.error("handleWriteCharacteristicFailed : " + cmd + "   " + tryConnectCount + "  " + connectedDevice.uniqueUUID);
        if (cmd == 2) {
            this.tryWriteCount++;
            if (this.tryWriteCount > 2) {
                tryConnectCount = 0;
                if (!StringUtils.isEmpty(connectedDevice.uniqueUUID)) {
                    Logger.error("handleWriteCharacteristicFailed : " + cmd + "   " + tryConnectCount + " disconnect device ");
                    PlatformManager.getPlatformInterface(BleInterface.class).disconnect(connectedDevice.uniqueUUID);
                }
                onDisconnected();
                RectangleToastActor.showWithText(I18N.get(77));
                MessageDispatcher.dispatchEventMessage((short) 1015);
            } else {
                ProtocolController.get_device_sequence();
            }
        }
    }

    /**
     * Package-visible failure counter, reset to 0 on each connect event.
     */
    int tryWriteCount = 0;

    /**
     * Takes manufacturerData of exactly 13 bytes: byte 0 device type, bytes 1 to 9 the profile
     * text, byte 10 the subtype, and bytes 11 and 12 two extra unsigned values stored in the bean.
     */
    private void handleDeviceDiscover(DataBundle dataBundle) {
        BleInterface.BluetoothDeviceModel model = (BleInterface.BluetoothDeviceModel) dataBundle.get("model");
        int rssi = dataBundle.getInt("rssi");
        String serviceUUID = dataBundle.getString("serviceUUID");
        byte[] manufacturerData = (byte[]) dataBundle.get("manufacturerData");

        if (manufacturerData == null || manufacturerData.length != 13) {
            return;
        }

        // Entries with no device UUID or no service UUID are dropped before any decoding.
        if (StringUtils.isEmpty(model.uniqueUUID) || StringUtils.isEmpty(serviceUUID)) {
            return;
        }

        int device_type = Utils.mapDeviceType(manufacturerData[0]);
        // Masking makes the subtype unsigned, so byte -56 becomes 200, which the range checks on
        // subtype expect.
        int machineSubType = (manufacturerData[10] & 0xff);

        // adapters are always put at the top of the list
        if (device_type == 8) {
            // Decodes bytes 1 to 9 as UTF-8; the text later selects a stored config together with
            // the sequence code.
            String profile = new String(manufacturerData, 1, 9, Charset.forName("utf-8"));
            int protocolMachineType = Utils.mapDeviceTypeToProtocolType(manufacturerData[0]);
            ScanDeviceBean bean = new ScanDeviceBean(model.uniqueUUID, protocolMachineType, device_type, machineSubType, profile, rssi, manufacturerData[11] & 0xff, manufacturerData[12] & 0xff);
            // No isDeviceExist check is made for adapters, so each adapter advertisement inserts a
            // new bean at index 0 and posts 1013.
            scanArray.insert(0, bean);
            DataBundle tmp = new DataBundle((short) 1013, bean);
            MessageDispatcher.dispatchEventMessage(tmp);
            Logger.logln("adapter :" + profile + "  " + protocolMachineType + "  " + device_type + "  " + machineSubType);
            return;
        }

        // In app mode, only new UUIDs with a device type other than 0 are added; outside app mode,
        // every new UUID is added. A repeat advertisement from a listed UUID is ignored in both
        // modes.
        if ((isApp && !isDeviceExist(model.uniqueUUID) && device_type != 0) ||
                (!isApp && !isDeviceExist(model.uniqueUUID))) {
            String profile = new String(manufacturerData, 1, 9, Charset.forName("utf-8"));
            int protocolMachineType = Utils.mapDeviceTypeToProtocolType(manufacturerData[0]);
            ScanDeviceBean bean = new ScanDeviceBean(model.uniqueUUID, protocolMachineType, device_type, machineSubType, profile, rssi, manufacturerData[11] & 0xff, manufacturerData[12] & 0xff);
            scanArray.add(bean);
            // Posts 1013 with the new bean as content, after the bean is already in scanArray.
            DataBundle tmp = new DataBundle((short) 1013, bean);
            MessageDispatcher.dispatchEventMessage(tmp);
            Logger.logln("device :" + profile + "  " + protocolMachineType + "  " + device_type + "  " + machineSubType);
        }
    }


    /**
     * Reconnect attempts for the current click; reset by connect, sequence reply, teardown and
     * setClickToConnect.
     */
    private int tryConnectCount;

    /**
     * Resets the counters first. A null model, or a device missing from scanArray, tears
     * everything down, since later steps need the scan bean's type and profile.
     */
    private void handleDeviceConnected(DataBundle dataBundle) {
        clickConnect = false;
        tryConnectCount = 0;
        tryWriteCount = 0;
        connectedDevice = (BleInterface.BluetoothDeviceModel) dataBundle.getContent();
        if (connectedDevice == null) {
            onDisconnected();
            PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            return;
        }

        ScanDeviceBean bean = getScanDeviceBeanByName(connectedDevice.uniqueUUID);
        if (bean == null) {
            onDisconnected();
            PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            return;
        }

        connectedBean = bean;
        // An adapter gets the 0.2 s timer and an immediate 1014 carrying its machine type, and it
        // never goes through the sequence and password steps.
        if (bean.machineType == Constants.device_type_adapter) {
            hintDisconnected = false;
            if (bean.machineSubType == 2) {
                BleController.startTimerWithInterval(0.2f);
            } else {
                BleController.startTimerWithInterval(0.2f);
            }
            MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1014, Integer.valueOf(bean.machineType)));
            return;
        } else if (bean.machineType == 1 ||
                bean.machineType == 2) {
            ProtocolController.home = true;
        } else {
            ProtocolController.home = false;
        }

        // Other machines run the timer every 0.01 s and request the sequence after 0.5 s; the
        // reply arrives as event 3.
        BleController.startTimerWithInterval(0.01f);
        TimerUtil.delayCallback(0.5f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.get_device_sequence();
            }
        });
    }

    /**
     * Clears the connection in both this class and TCMMgr and drops the protocol password.
     * scanArray, hintDisconnected, batchSettingMode and tryWriteCount are left unchanged.
     */
    private void onDisconnected() {
        TCMMgr.getMgr().currentDeviceBean = null;
        TCMMgr.getMgr().connectingBean = null;
        this.connectedDevice = null;
        this.connectedBean = null;
        clickConnect = false;
        tryConnectCount = 0;
        machinePwdType = null;
        currentMachineConfig = null;
        ProtocolController.setPwd(false, null);
    }

    /**
     * While a click-started connection has fewer than 2 retries, reconnects after 0.1 s and keeps
     * all state. With 0 retries the count goes to 1 and reconnects, with 1 it goes to 2 and
     * reconnects, and the next drop falls through to teardown.
     */
    private void handleDeviceDisconnected(DataBundle dataBundle) {
        final BleInterface.BluetoothDeviceModel model = (BleInterface.BluetoothDeviceModel) dataBundle.getContent();

        if (model != null) {
            if (clickConnect && tryConnectCount < 2) {
                tryConnectCount++;
                TimerUtil.delayCallback(0.1f, new Runnable() {
                    @Override
                    public void run() {
                        PlatformManager.getPlatformInterface(BleInterface.class).connect(model.uniqueUUID);
                    }
                });
                return;
            }
        }

        onDisconnected();

        if (hintDisconnected) {
            RectangleToastActor.showWithText(I18N.get(77));
        }
        // 1015 carries the "type" integer taken from the incoming bundle.
        MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(dataBundle.getInt("type"))));
    }

    private void handleBleStateChange(DataBundle dataBundle) {
        Integer statusCode = (Integer) dataBundle.getContent();
        int status = statusCode;
        // Open closes the Bluetooth prompt. Closed opens the device list without scanning, plus
        // the prompt on Android or a toast elsewhere. Every status is forwarded as 1024.
        if (status == BleInterface.BLE_OPEN) {
            GameManager.removeWindow(TurnBLEDialog.class);
        } else if (status == BleInterface.BLE_CLOSED) {
            DeviceListUI deviceListUI = new DeviceListUI();
            deviceListUI.setStartScan(false);
            GameManager.showWindow(deviceListUI);
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                GameManager.showWindow(new TurnBLEDialog(), true);
            } else {
                RectangleToastActor.showWithText(I18N.get(99));
            }
        }
        MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1024, statusCode));
    }

    /**
     * Turns the sequence bytes into the working password record and config. An empty sequence is
     * ignored and leaves the previous state in place.
     */
    private void handleReturnDeviceSequence(DataBundle dataBundle) {
        tryConnectCount = 0;

        byte[] bytes = (byte[]) dataBundle.getContent();

        String sequenceCode = new String(bytes, Charset.forName("utf-8"));

        if (StringUtils.isEmpty(sequenceCode)) {
            return;
        }

        // Starts from the scan bean of the connected device; when TCMMgr has a current device, the
        // bean found by its tcmAddress replaces it.
        ScanDeviceBean bean = getScanDeviceBeanByName(connectedDevice.uniqueUUID);

        if (TCMMgr.getMgr().currentDeviceBean != null) {
            bean = TCMMgr.getMgr().getScanDeviceBeanWithAddress(TCMMgr.getMgr().currentDeviceBean.tcmAddress);
        }

        // A sequence code already known to User reuses its stored record; otherwise a new record
        // with no passwords is created and saved.
        MachineConfig.MachinePwdType pwdType = User.getInstance().getMachinePwdType(sequenceCode);
        if (pwdType == null) {
            pwdType = new MachineConfig.MachinePwdType(bytes, null, null, bean.machineType, bean.protocolMachineType, bean.machineSubType, bean.isPro);
            User.getInstance().addOrUpdateMachinePwdType(pwdType);
        }
        pwdType.setSequenceCode(sequenceCode.getBytes());

        // A stored config is kept only if its class matches the class for this type and subtype.
        // It is then replaced by its copy() result, so later edits do not write into the instance
        // held by User.
        MachineConfig config = User.getInstance().getMachineConfigBySequenceCodeAndProfile(sequenceCode, bean.profileString);
        if (config != null && config.getClass() != Utils.getMachineBeanClazzByMachineType(bean.machineType, bean.machineSubType)) {
            config = null;
        }
        if (config != null) {
            config = config.copy();
        }

        if (config == null) {
            config = MachineConfig.getDefaultConfigByMachineType(bean.machineType, bean.machineSubType);
        }
        currentMachineConfig = config;

        // Profile and type always come from the scan bean, even when the config was loaded from
        // storage.
        config.setProfile(bean.profileString.getBytes());
        config.machineType = bean.machineType;
        pwdType.setMachineType(bean.machineType);
        pwdType.setProtocolMachineType(bean.protocolMachineType);
        pwdType.setMachineSubType(bean.machineSubType);
        machinePwdType = pwdType;
        // In batch mode processing ends with the config loaded; no password request and no 1014
        // are sent.
        if (batchSettingMode) {
            return;
        }

        // A password is requested only in app mode for machine types other than 0, 1 and 2. Type 3
        // in app mode requests one and waits for event 6; type 1 posts 1014 at once.
        boolean needPwd = this.isApp && config.machineType != 0
                && config.machineType != 2
                && config.machineType != 1;

        if (needPwd) {
            ProtocolController.get_device_pwd();
            return;
        }

        hintDisconnected = false;
        MessageDispatcher.dispatchEventMessage((short) 1014);
    }

    /**
     * Byte 0 is the slot index and bytes 1 to 4 the password, so at least 5 bytes are required. A
     * match with the User's last super password in app mode erases that slot, requests the value
     * again and stops EEPROM writing 0.2 s later; any other value is stored on machinePwdType.
     */
    private void handleReturnDeviceSuperPassword(DataBundle dataBundle) {
        byte[] bytes = (byte[]) dataBundle.getContent();
        byte superPasswordIndex = bytes[0];
        String password = new String(bytes, 1, 4);

        Logger.logln("super pwd index: " + superPasswordIndex);
        String tmp = "";
        for (int i = 1; i < bytes.length; i++) {
            tmp += Utils.toHex(bytes[i]) + " ";
        }

        boolean condition = this.isApp && password.equals(User.getInstance().getLastSuperPassword());
        if (condition) {
            Logger.logln("==========  get super password");
            ProtocolController.erase_device_super_password(bytes[0]);
            ProtocolController.get_device_super_password();
            TimerUtil.delayCallback(0.2f, new Runnable() {
                @Override
                public void run() {
                    ProtocolController.set_eeprom_stop();
                }
            });
        } else {
            machinePwdType.setSuperPasswordIndex(superPasswordIndex);
            machinePwdType.setSuperPassword(password);
        }
    }

    /**
     * Stores the device password and enables it in ProtocolController only when machinePwdType
     * reports one. Clears hintDisconnected, as the link now counts as established.
     */
    private void handleReturnDevicePWD(DataBundle dataBundle) {
        byte[] bytes = (byte[]) dataBundle.getContent();
        hintDisconnected = false;
        machinePwdType.setDevicePWD(bytes);

        if (machinePwdType.hasDevicePassword()) {
            ProtocolController.setPwd(true, machinePwdType.getDevicePWD());
        }

        String pwd = new String(bytes);

        // In app mode, a device still on the User's old password is sent the new one and it is
        // staged; an acknowledgement for command 4 later commits it in
        // handleProtocolOperateSuccess.
        if (this.isApp && !User.getInstance().isEqualToNewPwd(pwd)) {
            if (User.getInstance().isEqualToOldPwd(pwd)) {
                ProtocolController.set_device_pwd(User.getInstance().getNewPwd().getBytes());
                ProtocolController.setTempPwd(User.getInstance().getNewPwd().getBytes());
            }
        }

        // Posts 1014 0.2 s later, outside batch mode and only in app mode.
        if (!batchSettingMode && this.isApp) {
            TimerUtil.delayCallback(0.2f, new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.dispatchEventMessage((short) 1014);
                }
            });
        }
    }

    /**
     * Null content is ignored. Event 48 is handled before the config check because
     * acknowledgements can arrive before a config exists.
     */
    private void handleProtocol(DataBundle dataBundle) {
        short event = dataBundle.getEvent();
        byte[] contents = (byte[]) dataBundle.getContent();
        int start;
        if (contents == null) {
            return;
        }

        // Byte 0 is the command and byte 1 the result. Result 0 posts 1016, anything else posts
        // 1018; for example {2, 1} posts 1018 with 2, which handleProtocolFailed turns into a
        // teardown.
        if (event == 48) {
            if (contents.length >= 2) {
                byte protocol = contents[0];
                byte result = contents[1];
                if (result == 0x00) {//success
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1016, Byte.valueOf(protocol)));
                } else {
                    if (protocol == 95
                            || protocol == 96) {
                        supportPaperMachineIntervalSetting = false;
                    }
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1018, Byte.valueOf(protocol)));
                }
            }
            return;
        }


        // Every event below writes into the loaded config, so none of them applies before the
        // sequence reply.
        if (currentMachineConfig == null) return;

        // Slot record: byte 0 is a 1-based slot index, then start hour, start minute, end hour,
        // end minute and value. Missing slots are added as blank items; index 3 with one item adds
        // two and writes item 2.
        if (event == 34) {
            if (contents.length < 6 || contents[0] < 1) {
                return;
            }
            start = contents[0] - 1;
            if (currentMachineConfig.timeArray.size < contents[0]) {
                for (int i = currentMachineConfig.timeArray.size; i < contents[0]; i++) {
                    TimeItem t = new TimeItem();
                    currentMachineConfig.timeArray.add(t);
                }
            }
            TimeItem item = currentMachineConfig.timeArray.get(start);
            // A first slot that is all spaces or spans zero minutes is reset to 00:00 to 00:00
            // with value 60 and returns, skipping the 24:00 rule.
            if (start == 0) {
                item.fromTime.h = contents[1];
                item.fromTime.m = contents[2];
                item.toTime.h = contents[3];
                item.toTime.m = contents[4];
                item.value = contents[5];
                boolean condition = (contents[1] == ' ' && contents[2] == ' ' && contents[3] == ' ' && contents[4] == ' ' && contents[5] == ' ') || item.getTotalMinute() == 0;
                if (condition) {
                    item.fromTime = new TimeBean(0, 0);
                    item.toTime = new TimeBean(0, 0);
                    item.value = 60;
                    return;
                }
            }

            item.fromTime.h = (int) contents[1];
            item.fromTime.m = (int) contents[2];
            item.toTime.h = (int) contents[3];
            item.toTime.m = (int) contents[4];
            item.value = (int) contents[5];
            // An end time that reports 24:00 is stored as 0:00.
            if (item.toTime.is24()) {
                item.toTime.h = 0;
                item.toTime.m = 0;
            }
        } else if (event == 37) {
            // Both fields read bytes 0 and 1: once as a 16-bit value, once as hours and minutes,
            // so {1, 30} gives normal 90 minutes.
            currentMachineConfig.intervalMin = ByteUtil.bytesToShort(contents, 0);
            currentMachineConfig.normal = contents[0] * 60 + contents[1];
        } else if (event == 40) {
            // Hours and minutes to minutes, so {2, 15} gives 135.
            currentMachineConfig.peak = contents[0] * 60 + contents[1];
        } else if (event == 45) {
            // 16-bit day count capped at 999; two spaces override the cap and give 30.
            currentMachineConfig.surplusDays = ByteUtil.bytesToShort(contents, 0);

            if (currentMachineConfig.surplusDays > 999) {
                currentMachineConfig.surplusDays = 999;
            }

            if (contents[0] == ' ' && contents[1] == ' ') {
                currentMachineConfig.surplusDays = 30;
            }
        } else if (event == 43) {
            // Same layout as the surplus days reply, capped at 999; two spaces mean 30.
            currentMachineConfig.refillDays = ByteUtil.bytesToShort(contents, 0);

            if (currentMachineConfig.refillDays > 999) {
                currentMachineConfig.refillDays = 999;
            }

            if (contents[0] == ' ' && contents[1] == ' ') {
                currentMachineConfig.refillDays = 30;
            }
        } else if (event == 49) {
            // Marks the device as having no password and writes the fixed bytes shown into the
            // device and input passwords.
            ProtocolController.haspwd = false;
            machinePwdType.setDevicePWD(new byte[]{'a', 'b', 'c', 'd'});
            machinePwdType.setInputPWD(new byte[]{0, 0, 0, 0});
        } else if (event == 26) {
            // Same slot layout and blank-slot rule as event 34, including value 60.
            if (contents.length < 6 || contents[0] < 1) {
                return;
            }
            start = contents[0] - 1;
            if (currentMachineConfig.timeArray.size < contents[0]) {
                for (int i = currentMachineConfig.timeArray.size; i < contents[0]; i++) {
                    TimeItem t = new TimeItem();
                    currentMachineConfig.timeArray.add(t);
                }
            }
            TimeItem item = currentMachineConfig.timeArray.get(start);
            if (start == 0) {
                item.fromTime.h = contents[1];
                item.fromTime.m = contents[2];
                item.toTime.h = contents[3];
                item.toTime.m = contents[4];
                item.value = contents[5];
                if ((contents[1] == ' ' && contents[2] == ' ' && contents[3] == ' ' && contents[4] == ' ' && contents[5] == ' ') || item.getTotalMinute() == 0) {
                    item.fromTime = new TimeBean(0, 0);
                    item.toTime = new TimeBean(0, 0);
                    item.value = 60;
                    return;
                }
            }

            item.fromTime.h = (int) contents[1];
            item.fromTime.m = (int) contents[2];
            item.toTime.h = (int) contents[3];
            item.toTime.m = (int) contents[4];
            item.value = (int) contents[5];
            if (item.toTime.is24()) {
                item.toTime.h = 0;
                item.toTime.m = 0;
            }
        } else if (event == 31) {

            // Capped at 1000, one higher than the cap used for event 45; two spaces give 30.
            currentMachineConfig.surplusDays = ByteUtil.bytesToShort(contents, 0);
            if (currentMachineConfig.surplusDays > 1000) {
                currentMachineConfig.surplusDays = 1000;
            }

            if (contents[0] == ' ' && contents[1] == ' ') {
                currentMachineConfig.surplusDays = 30;
            }
        } else if (event == 11) {
            // Stores byte 0 as is.
            currentMachineConfig.batteryPercent = contents[0];
        } else if (event == 14) {
            // Four bytes: hour, minute, second and a weekday bitmask. week_ is the highest set bit
            // index and is only logged.
            if (contents.length != 4) {
                return;
            }
            byte deviceHour = contents[0];
            byte deviceMinute = contents[1];
            byte deviceWeek = contents[3];
            byte[] weeks = ByteUtil.byteToBit(deviceWeek);
            byte week_ = 0;
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i] == 1) {
                    week_ = (byte) i;
                }
            }
            Logger.logln("machine time: " + deviceHour + ":" + deviceMinute + ":" + contents[2] + "  week: " + week_);

            Calendar calendar = Calendar.getInstance();
            // Orchard v2 and v3 clocks are compared in GMT, every other machine in the phone's
            // default time zone.
            if (isDevice_Type_Orchard_machine_v2() || isDevice_Type_Orchard_machine_v3()) {
                calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            }
            // device weeks run Monday = 1 .. Sunday = 7
            byte week = (byte) calendar.get(Calendar.DAY_OF_WEEK);
            if (week != 1) {
                week -= 1;
            } else {
                week = 7;
            }
            Logger.logln("current: " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + "  week: " + week);

            // Any difference in hour, minute or weekday bit resets the device clock. Wednesday
            // gives DAY_OF_WEEK 4, so week 3 and mask 8; Sunday gives week 7, so mask 128, cast to
            // byte -128 as the device sends it.
            if (calendar.get(Calendar.HOUR_OF_DAY) != deviceHour || calendar.get(Calendar.MINUTE) != deviceMinute || (byte) (1 << (week)) != deviceWeek) {
                ProtocolController.set_device_clock();
            }
        } else if (event == 9) {
            // Looks up a stored config for this sequence code and the reported profile text.
            String profile = new String(contents);
            MachineConfig config = null;
            config = User.getInstance().getMachineConfigBySequenceCodeAndProfile(
                    machinePwdType.getSequenceCode(), profile);
            // For a changed profile, with nothing stored only the profile bytes are updated and
            // the handler returns; otherwise the stored config's copy replaces the current one.
            if (!currentMachineConfig.getProfile().equals(profile)) {
                if (config == null) {
                    currentMachineConfig.setProfile(contents);
                    return;
                } else {
                    currentMachineConfig = config.copy();
                }
            }

            // With a stored config, its refillSpec and ml_per_h overwrite the current values even
            // when the profile did not change.
            if (config != null) {
                currentMachineConfig.refillSpec = config.refillSpec;
                currentMachineConfig.ml_per_h = config.ml_per_h;
            }
        } else if (event == 20) {
            // Byte 0 holds the warning bits, bytes 1 and 2 the valid days as a 16-bit value and
            // byte 3 the battery threshold. All three warnings are cleared before the bits are
            // read.
            byte[] warns = ByteUtil.byteToBit((byte) contents[0]);
            currentMachineConfig.batteryLowWarn = currentMachineConfig.refillLowWarn = currentMachineConfig.validDaysWarn = false;
            currentMachineConfig.validDays = ByteUtil.bytesToShort(contents, 1);
            currentMachineConfig.batteryWarnValue = contents[3];
            // Type 3 values are divided by 24 unless it is the 6210bt, so 240 becomes 10, then
            // capped at 999. Type 4 is only capped. Type 1 outside 0 to 16 becomes 12, so 20
            // becomes 12.
            if (currentMachineConfig.machineType == 3) {
                if (!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                    currentMachineConfig.validDays /= 24.0f;
                }
                if (currentMachineConfig.validDays > 999) {
                    currentMachineConfig.validDays = 999;
                }
            } else if (currentMachineConfig.machineType == 4) {
                if (currentMachineConfig.validDays > 999) {
                    currentMachineConfig.validDays = 999;
                }
            } else if (currentMachineConfig.machineType == 1) {
                // out-of-range values fall back to the default
                if (currentMachineConfig.validDays < 0 || currentMachineConfig.validDays > 16) {
                    currentMachineConfig.validDays = 12;
                }
            }

            // Bit 0 sets the valid-days warning, bit 1 refill, bit 2 battery; bit 3 sets dosage
            // only on type 11 wet paper configs.
            if (warns[1] == 1) {
                currentMachineConfig.refillLowWarn = true;
            }
            if (warns[2] == 1) {
                currentMachineConfig.batteryLowWarn = true;
            }
            if (warns[0] == 1) {
                currentMachineConfig.validDaysWarn = true;
            }
            if (currentMachineConfig.machineType == 11) {
                ((BluetoothWetPaperMachineConfig) currentMachineConfig).dosageLowWarn = warns[3] == 1;
            }
            if (currentMachineConfig.machineType == 1) {
                // For type 1, demo mode follows the valid-days warning or any non-zero valid days.
                currentMachineConfig.isDemo = currentMachineConfig.validDaysWarn || currentMachineConfig.validDays != 0;
            }

            // Four spaces set fixed warning values: refill and battery warnings on, valid-days
            // warning off, threshold 20. validDays keeps whatever was decoded above.
            if (contents[0] == ' ' && contents[1] == ' ' && contents[2] == ' ' && contents[3] == ' ') {
                currentMachineConfig.refillLowWarn = true;
                currentMachineConfig.validDaysWarn = false;
                currentMachineConfig.batteryLowWarn = true;
                currentMachineConfig.batteryWarnValue = 20;
            }
        } else if (event == 23) {
            // A space in byte 0 is replaced by -2 (0xFE) before decoding.
            if (contents[0] == ' ') {
                contents[0] = -2;
            }
            byte[] weeks = ByteUtil.byteToBit((byte) contents[0]);
            // Each weekday entry i takes bit i + 1, so bit 0 is never copied; the config's weeks
            // array must be shorter than the bit array.
            for (int i = 0; i < currentMachineConfig.weeks.length; i++) {
                currentMachineConfig.weeks[i] = (byte) weeks[i + 1];
            }
        } else if (event == 29) {
            // Refill days use the same rule as event 31: capped at 1000, and two spaces give 30.
            currentMachineConfig.refillDays = ByteUtil.bytesToShort(contents, 0);
            if (currentMachineConfig.refillDays > 1000) {
                currentMachineConfig.refillDays = 1000;
            }

            if (contents[0] == ' ' && contents[1] == ' ') {
                currentMachineConfig.refillDays = 30;
            }
        } else if (event == 52) {
            // Any value other than 1 marks the machine as working.
            currentMachineConfig.work = contents[0] != 1;
        } else if (event == 57) {

            // Assumes the loaded config is an OrcharMachineBean. Bytes 0 to 5 hold the fast-mode
            // flag, a 16-bit repeat count copied to refillSpec, fast days, temperature detect and
            // temperature.
            OrcharMachineBean orcharMachineBean = (OrcharMachineBean) currentMachineConfig;
            orcharMachineBean.fastModeOpen = contents[0] == 1;
            orcharMachineBean.fastModePreContinueTimes = ByteUtil.bytesToShort(contents, 1);
            orcharMachineBean.continueFastDays = contents[3];
            orcharMachineBean.openTemperatureDetect = contents[4] == 1;
            orcharMachineBean.temperature = contents[5];
            orcharMachineBean.refillSpec = orcharMachineBean.fastModePreContinueTimes;
            if (contents.length > 6) {
                byte upgradeType = contents[6];
            }
            // Replies shorter than 13 bytes stop here and leave the mandrel timings unchanged.
            if (contents.length < 13) {
                return;
            }
            // Three 16-bit timings read from bytes 7-8, 9-10 and 11-12.
            orcharMachineBean.mandrelPressTime = ByteUtil.bytesToShort(contents, 7) ;
            orcharMachineBean.mandrelPressStopTime = ByteUtil.bytesToShort(contents, 9);
            orcharMachineBean.mandrelReturnTime = ByteUtil.bytesToShort(contents, 9 + 2);
        } else if (event == 72) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).work_mode = contents[0];
        } else if (event == 105) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).server_address = contents[0];
        } else if (event == 60) {
            // The paper config fields above are single casts. This slot record uses the layout of
            // event 34, but a blank first slot gets value 1 instead of 60.
            if (contents.length < 6 || contents[0] < 1) {
                return;
            }
            start = contents[0] - 1;
            if (currentMachineConfig.timeArray.size < contents[0]) {
                for (int i = currentMachineConfig.timeArray.size; i < contents[0]; i++) {
                    TimeItem t = new TimeItem();
                    currentMachineConfig.timeArray.add(t);
                }
            }
            TimeItem item = currentMachineConfig.timeArray.get(start);
            if (start == 0) {
                item.fromTime.h = contents[1];
                item.fromTime.m = contents[2];
                item.toTime.h = contents[3];
                item.toTime.m = contents[4];
                item.value = contents[5];
                if ((contents[1] == ' ' && contents[2] == ' ' && contents[3] == ' ' && contents[4] == ' ' && contents[5] == ' ') || item.getTotalMinute() == 0) {
                    item.fromTime = new TimeBean(0, 0);
                    item.toTime = new TimeBean(0, 0);
                    item.value = 1;
                    return;
                }
            }

            item.fromTime.h = (int) contents[1];
            item.fromTime.m = (int) contents[2];
            item.toTime.h = (int) contents[3];
            item.toTime.m = (int) contents[4];
            item.value = (int) contents[5];
            if (item.toTime.is24()) {
                item.toTime.h = 0;
                item.toTime.m = 0;
            }
        } else if (event == 69) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).remainOutPaperCount = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 66) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).paperTotalLength = ByteUtil.bytesToInt(contents, 0);
        } else if (event == 74) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).alreadyUsePaperLength = ByteUtil.bytesToInt(contents, 0);
        } else if (event == 63) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).paperCutLength = contents[0];
        } else if (event == 97) {
            // The interval is off only when byte 0 is 0xA0. A zero sheet interval becomes 1, and
            // the device is marked as supporting the interval setting.
            BluetoothPaperMachineConfig machineConfig = (BluetoothPaperMachineConfig) currentMachineConfig;
            machineConfig.openPaperTimeInterval = contents[0] != (byte) 0xA0;
            machineConfig.paperSheetInterval = contents[1];
            System.out.println((int) contents[0] + "  " + (int) contents[1]);
            if (contents[1] == 0) {
                machineConfig.paperSheetInterval = 1;
            }
            supportPaperMachineIntervalSetting = true;
        } else if (event == -113) {
            ((BluetoothPaperMachineConfig) currentMachineConfig).network_status = contents[0];
        } else if (event == 123) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).lockDosage = contents[0] != 0;
        } else if (event == 118) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).totalDosage = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 120) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).usedDosage = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 108) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).targetDosage = contents[0];
        } else if (event == 112) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).delayTime = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 115) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).dutyRatio = contents[0];
        } else if (event == 126) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).outPaperInterval = ByteUtil.bytesToShort(contents, 0);
        } else if (event == -127) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).keepRollTime = ByteUtil.bytesToShort(contents, 0);
        } else if (event == -124) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).sprayTime = ByteUtil.bytesToShort(contents, 0);
        } else if (event == -121) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).sprayingFrequency = ByteUtil.bytesToInt(contents, 0);
        } else if (event == -118) {
            // Each wet paper event casts the config to BluetoothWetPaperMachineConfig, so it
            // expects a wet paper machine to be loaded. Here bit 0 enables dry paper and bit 1 wet
            // paper.
            byte[] bits = ByteUtil.byteToBit(contents[0]);
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).enableDryPaper = bits[0] == 1;
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).enableWetPaper = bits[1] == 1;
        } else if (event == -115) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).outPaperSheets = contents[0];
        } else if (event == -110) {
            ((BluetoothWetPaperMachineConfig) currentMachineConfig).sensingDistanceLevel = contents[0];
        } else if (event == 80) {
            // Same slot handling as event 60: a blank or zero-length first slot becomes 00:00 to
            // 00:00 with value 1.
            if (contents.length < 6 || contents[0] < 1) {
                return;
            }
            start = contents[0] - 1;
            if (currentMachineConfig.timeArray.size < contents[0]) {
                for (int i = currentMachineConfig.timeArray.size; i < contents[0]; i++) {
                    TimeItem t = new TimeItem();
                    currentMachineConfig.timeArray.add(t);
                }
            }
            TimeItem item = currentMachineConfig.timeArray.get(start);
            if (start == 0) {
                item.fromTime.h = contents[1];
                item.fromTime.m = contents[2];
                item.toTime.h = contents[3];
                item.toTime.m = contents[4];
                item.value = contents[5];
                if ((contents[1] == ' ' && contents[2] == ' ' && contents[3] == ' ' && contents[4] == ' ' && contents[5] == ' ') || item.getTotalMinute() == 0) {
                    item.fromTime = new TimeBean(0, 0);
                    item.toTime = new TimeBean(0, 0);
                    item.value = 1;
                    return;
                }
            }

            item.fromTime.h = (int) contents[1];
            item.fromTime.m = (int) contents[2];
            item.toTime.h = (int) contents[3];
            item.toTime.m = (int) contents[4];
            item.value = (int) contents[5];
            if (item.toTime.is24()) {
                item.toTime.h = 0;
                item.toTime.m = 0;
            }
        } else if (event == 83) {
            ((SoapDispenserMachineConfig) currentMachineConfig).soapingAmount = contents[0];
        } else if (event == 89) {
            ((SoapDispenserMachineConfig) currentMachineConfig).remainCount = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 92) {
            ((SoapDispenserMachineConfig) currentMachineConfig).work_mode = contents[0];
        } else if (event == 94) {
            ((SoapDispenserMachineConfig) currentMachineConfig).usedSoapAmount = ByteUtil.bytesToShort(contents, 0);
        } else if (event == 102) {
            ((SoapDispenserMachineConfig) currentMachineConfig).soaping_times = contents[0];
        } else if (event == 86) {
            ((SoapDispenserMachineConfig) currentMachineConfig).totalSoap = ByteUtil.bytesToShort(contents, 0);
            // After the total is stored, used soap is clamped to it: used 120 with total 100
            // becomes 100. Event 94 may have stored the larger value first.
            SoapDispenserMachineConfig config = (SoapDispenserMachineConfig) currentMachineConfig;
            if (config.usedSoapAmount > config.totalSoap) {
                config.usedSoapAmount = config.totalSoap;
            }
        }
    }
}
