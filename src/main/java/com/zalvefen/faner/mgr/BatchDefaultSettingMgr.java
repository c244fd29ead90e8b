/*
 * Drives a list of scanned devices through default configuration one at a time, advancing on
 * protocol events. startDefaultSetting connects the device at index and reports progress with
 * event 1022. The device's replies then chain the steps: event 3 sets type and sub-type; success
 * -2 stores the type and either writes the sequence or reads the password; event 6 or success 4
 * leads to the sequence write; success 1 saves the next start index and sends the type's defaults;
 * success 53 disconnects and advances index. Event 1015 with state 1 or 3 calls
 * startDefaultSetting again, and once index passes the end the listeners are detached and a final
 * 1022 is sent.
 */
package com.zalvefen.faner.mgr;

import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.StringUtils;
import org.welnetia.framework.utils.TimerUtil;

import java.util.Locale;

public class BatchDefaultSettingMgr implements EventListener {
    private static BatchDefaultSettingMgr instance;

    /**
     * Type and sub-type sent to each device on event 3; these defaults hold until
     * setMachineType_SubType is called.
     */
    private int machineType = 4;
    private int machineSubType = 4;
    /**
     * Five-digit suffix of the next sequence code; it grows by one after each successful sequence
     * write and is saved per machine type through User.
     */
    private int sequenceStartIndex = 0x0001;
    private Array<ScanDeviceBean> scanArray;

    /**
     * Position in scanArray; reset by setScanDeviceBean and advanced only by
     * disconnectCurrentDevice.
     */
    private int index;

    public static BatchDefaultSettingMgr getInstance() {
        if (instance == null) {
            instance = new BatchDefaultSettingMgr();
        }
        return instance;
    }

    /**
     * The array reference is stored, not copied, and index returns to 0 so the next
     * startDefaultSetting begins with the first bean.
     */
    public void setScanDeviceBean(Array<ScanDeviceBean> scanArray) {
        this.scanArray = scanArray;
        index = 0;
    }

    public void setMachineType_SubType(int machineType, int machineSubType, int sequenceStartIndex) {
        this.machineType = machineType;
        this.machineSubType = machineSubType;
        this.sequenceStartIndex = sequenceStartIndex;
    }

    public void startDefaultSetting() {
        // With a null or empty array nothing happens and no event is sent.
        if (scanArray == null || scanArray.size <= 0) {
            return;
        }

        // Past the last device the batch ends; only the first bean decides whether all BLE
        // connections are dropped.
        if (index >= scanArray.size) {
            unregisterEventListener();
            if (scanArray.get(0).isAddressNull()) {
                PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            }
            TimerUtil.delayCallback(1, new Runnable() {
                @Override
                public void run() {
                    RectangleToastActor.showWithText(I18N.get(106));
                    DataBundle db = new DataBundle();
                    db.setEvent((short) 1022);
                    db.set("current", 11);
                    db.set("total", 10);
                    MessageDispatcher.dispatchEventMessage(db);
                }
            });

            return;
        }

        // index is read when the runnable runs one second later. Beans without an address connect
        // over BLE by uniqueUUID, while the others stop the TCM scan and connect by tcmAddress.
        // Progress is 1-based: the first of 5 devices reports current 1 and total 5.
        TimerUtil.delayCallback(1, new Runnable() {
            @Override
            public void run() {
                ScanDeviceBean scanDeviceBean = scanArray.get(index);
                if (scanDeviceBean.isAddressNull()) {
                    PlatformManager.getPlatformInterface(BleInterface.class).connect(scanDeviceBean.uniqueUUID);
                } else {
                    TCMMgr.getMgr().setClickToConnect();
                    TCMMgr.getMgr().setConnectingBean(scanDeviceBean);
                    TCMMgr.getMgr().stop_tcm_scan();
                    ProtocolController.connect_tcm_device(scanDeviceBean.tcmAddress);
                }

                DataBundle db = new DataBundle();
                db.setEvent((short) 1022);
                db.set("current", index + 1);
                db.set("total", scanArray.size);
                db.set("scanBean", scanArray.get(index));
                MessageDispatcher.dispatchEventMessage(db);
            }
        });

    }

    private void setSequenceByUserBean() {
        String sequenceString = getSequenceStringByUserBean();
        // The code is stored in the password record before it is sent, because sendDataAfter later
        // reads it back from there.
        DataMgr.getInstance().getMachinePwdType().setSequenceCode(sequenceString.getBytes());
        if (StringUtils.isEmpty(sequenceString)) {
            Logger.logln("sequenceString : " + sequenceString);
            return;
        }
        ProtocolController.set_device_sequence(sequenceString);
    }

    /**
     * The type and the start index are each padded to five digits: machine type 2
     * and start index 15 give "00002" + dayYear + "00015".
     */
    private String getSequenceStringByUserBean() {
        String dayYearString = Utils.getDayYearString();
        String indexString = String.format(Locale.ROOT, "%05d", sequenceStartIndex);
        // The type comes from the current machine config, which the -2 success handler has just
        // set to this.machineType.
        String macTypeString = String.format(Locale.ROOT, "%05d", DataMgr.getInstance().getCurrentMachineConfig().machineType);

        return macTypeString + dayYearString + indexString;
    }

    /**
     * Types 1 and 2 go straight to the sequence write; other types first read the device password
     * and continue in handleReturnDevicePwd.
     */
    private void sendDataPre() {
        int machineType = DataMgr.getInstance().getCurrentMachineConfig().machineType;
        if (machineType == 1 ||
                machineType == 2) {
            setSequenceByUserBean();
        } else {
            ProtocolController.get_device_pwd();
        }
    }

    private void sendDataAfter() {
        // substring(10) drops the five-digit type and the next five characters of the stored
        // sequence code before the rest is converted.
        String sequenceLengthString = Utils.getStringWithProfileLengthString(DataMgr.getInstance().getMachinePwdType().getSequenceCode().substring(10));

        DefaultSettingMgr.getInstance().defaulSetByMachineType(DataMgr.getInstance().getCurrentMachineConfig().machineType, sequenceLengthString);

        TimerUtil.delayCallback(0.2f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });
    }


    /**
     * The chain only advances while these five events are attached; startDefaultSetting detaches
     * them after the last device.
     */
    public void registerEventListener() {
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 3, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
        MessageDispatcher.attachEventListener((short) 6, this);
    }

    public void unregisterEventListener() {
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        // The content is cast to Byte for 1016 and 1018 and to Integer for 1015, so any other
        // content type throws ClassCastException.
        short msg = dataBundle.getEvent();
        switch (msg) {
            case 1016:
                handleProtocolOperateSuccess((Byte) dataBundle.getContent());
                break;
            case 1018:
                handleProtocolSettingFailed((Byte) dataBundle.getContent());
                break;
            case 3:
                handleReturnDeviceSequence();
                break;
            case 1015:
                int currentState = (Integer) dataBundle.getContent();
                if (currentState == 1 ||
                        currentState == 3) {
                    startDefaultSetting();
                }
                break;
            case 6:
                handleReturnDevicePwd();
                break;
        }
    }

    private void handleReturnDevicePwd() {
        // If the stored password already equals "1234", the sequence is written directly.
        // Otherwise the fixed four bytes are recorded for the user under the current sequence code
        // and sent, and handleProtocolOperateSuccess with command 4 continues from there.
        String oldPwdString = new String(DataMgr.getInstance().getMachinePwdType().getDevicePWD());
        if (oldPwdString.equals("1234")) {
            setSequenceByUserBean();
        } else {
            byte[] password = {0x31, 0x32, 0x33, 0x34};
            ProtocolController.tempSetpwd = password;
            User.getInstance().updateDevicePWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), password);
            User.getInstance().updateInputPWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), password);
            ProtocolController.set_device_pwd(password);
        }
    }

    private void handleReturnDeviceSequence() {
        // Uses the values from setMachineType_SubType, or the defaults 4 and 4.
        int machineType = this.machineType;
        int machineSubType = this.machineSubType;
        ProtocolController.set_device_type(machineType);
        ProtocolController.set_device_sub_type(machineSubType);
    }

    private void handleProtocolOperateSuccess(byte command) {
        if (command == 1) {
            // The index is increased only after a successful write; e.g. after 15 is written, 16
            // is saved under this machine type for the next device.
            sequenceStartIndex++;
            User.getInstance().setSequenceCodeCount(DataMgr.getInstance().getCurrentMachineConfig().machineType, sequenceStartIndex);
            FileUtils.getInstance().saveData(User.getInstance());
            Logger.logln("set sequence code success");
            sendDataAfter();
        } else if (command == 4) {
            byte[] password = {0x31, 0x32, 0x33, 0x34};
            DataMgr.getInstance().getMachinePwdType().setDevicePWD(password);
            ProtocolController.setPwd(true, password);
            setSequenceByUserBean();
        } else if (command == -2) {
            Logger.logln("set device style success");
            DataMgr.getInstance().getCurrentMachineConfig().machineType = machineType;
            DataMgr.getInstance().getMachinePwdType().setMachineType(machineType);
            DataMgr.getInstance().getMachinePwdType().setMachineSubType(machineSubType);
            // The home flag is set for types 1 and 2 and cleared for all others.
            if (DataMgr.getInstance().getCurrentMachineConfig().machineType == 2
                    || DataMgr.getInstance().getCurrentMachineConfig().machineType == 1)
                ProtocolController.home = true;
            else ProtocolController.home = false;
            sendDataPre();
        } else if (command == 53) {
            // Wait a moment before disconnecting and moving on to the next device
            TimerUtil.delayCallback(1, new Runnable() {
                @Override
                public void run() {
                    Logger.logln(I18N.get(92));
                    disconnectCurrentDevice();
                }
            });
        }

    }

    private void disconnectCurrentDevice() {
        // The guard stops a call made after the last device from reading past the end or advancing
        // index.
        if (index < scanArray.size) {
            ScanDeviceBean scanDeviceBean = scanArray.get(index);
            if (scanDeviceBean.isAddressNull()) {
                PlatformManager.getPlatformInterface(BleInterface.class).disconnect(scanDeviceBean.uniqueUUID);
            } else {
                ProtocolController.disconnect_tcm_device(scanDeviceBean.tcmAddress);
            }
            // Advancing index here is what moves the batch on; the next startDefaultSetting call
            // connects the following bean.
            index++;
        }
    }


    private void handleProtocolSettingFailed(byte command) {
    }
}
