/*
 * Tracks scanning for devices addressed by five-byte TCM addresses, and which device is being
 * connected and which is connected. The public methods start and stop scans and disconnect through
 * ProtocolController and broadcast events through MessageDispatcher. Once registerEventListener
 * has run, handleEvent routes dispatcher events into four handlers: two handle protocol success
 * and failure codes, one records newly seen devices in DataMgr's scan list, and one applies
 * connection status reports. The handlers share currentDeviceBean, connectingBean and the retry
 * flags, so callers set connectingBean (and call setClickToConnect for a user connect) before a
 * connect is attempted.
 */
package com.zalvefen.faner.mgr;

import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;

import java.nio.charset.Charset;

import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.TimerUtil;

/**
 * One instance is reached through getMgr, and it receives events once registered as a listener.
 */
public class TCMMgr implements EventListener {

    /**
     * Created lazily by getMgr and never replaced afterwards.
     */
    private static TCMMgr mgr;

    private TCMMgr() {
    }

    /**
     * Set when a success code -89 or a status of 1 arrives; set to null on every disconnect or
     * failure path below.
     */
    public ScanDeviceBean currentDeviceBean;//当前连接的设备

    /**
     * Guards start_tcm_scan and stop_tcm_scan so repeated calls do not resend the protocol command
     * or the event.
     */
    private boolean isScan;
    /**
     * Promoted to currentDeviceBean on the -89 success code and read by the retry callback;
     * failure codes 2, 3, 5, 6 and -89 and a status-0 report for the current device clear it.
     */
    public ScanDeviceBean connectingBean;//用户选择连接的设备
    /**
     * When true, disconnect and failure paths show the toast for I18N text 77; setClickToConnect
     * sets it and a successful connect clears it.
     */
    private boolean hintDisconnected;
    /**
     * Together with tryConnectCount, allows a failed -89 connect to be retried only for connects
     * started through setClickToConnect.
     */
    private boolean clickConnect;
    private int tryConnectCount;

    /**
     * Returns the same instance on every call after the first.
     */
    public static TCMMgr getMgr() {
        if (mgr == null) {
            mgr = new TCMMgr();
        }
        return mgr;
    }

    public int getScanDeviceSize() {
        return DataMgr.getInstance().getScanDeviceSize();
    }

    public void clearScanDeviceArray() {
        DataMgr.getInstance().clearScanDeviceArray();
    }

    /**
     * Arms the -89 retry logic with a fresh count and enables the disconnect toast for this
     * connect attempt.
     */
    public void setClickToConnect() {
        this.clickConnect = true;
        this.hintDisconnected = true;
        this.tryConnectCount = 0;
    }

    public void setConnectingBean(ScanDeviceBean bean) {
        this.connectingBean = bean;
    }

    /**
     * Linear search of DataMgr's scan list using ScanDeviceBean.isEqualToAddress; returns the
     * first match, or null for an empty list or no match.
     */
    public ScanDeviceBean getScanDeviceBeanWithAddress(byte[] address) {

        Array<ScanDeviceBean> array = DataMgr.getInstance().getScanArray();
        if (array.size == 0) return null;

        for (int i = 0; i < array.size; i++) {
            ScanDeviceBean bean = array.get(i);
            if (bean.isEqualToAddress(address)) {
                return bean;
            }
        }
        return null;
    }

    public boolean is_tcm_scan() {
        return isScan;
    }

    /**
     * Sets the flag before calling the protocol so a second call is ignored; event 1026 is also
     * re-sent when success code -92 arrives.
     */
    public void start_tcm_scan() {

        if (!isScan) {
            isScan = Boolean.TRUE;
            ProtocolController.start_tcm_scan();
            MessageDispatcher.dispatchEventMessage((short) 1026);
        }
    }

    /**
     * Mirror of start_tcm_scan: only acts while a scan is running and sends event 1027.
     */
    public void stop_tcm_scan() {
        if (isScan) {
            isScan = false;
            ProtocolController.stop_tcm_scan();
            MessageDispatcher.dispatchEventMessage((short) 1027);
        }
    }


    /**
     * Event 1015 with value 3 is dispatched before the protocol call; connectingBean is left
     * unchanged and currentDeviceBean ends up null even when nothing was connected.
     */
    public void disconnectCurrentDevice() {

        if (currentDeviceBean != null) {
            MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
            ProtocolController.disconnect_tcm_device(currentDeviceBean.tcmAddress);
        }
        currentDeviceBean = null;
    }

    public void setCurrentDeviceBean(ScanDeviceBean bean) {
        this.currentDeviceBean = bean;
    }


    /**
     * Must run before handleEvent receives anything; unregisterEventListener detaches this
     * listener from all five events at once.
     */
    public void registerEventListener() {
        MessageDispatcher.attachEventListener((short) -90, this);
        MessageDispatcher.attachEventListener((short) -86, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1025, this);

    }

    public void unregisterEventListener() {
        MessageDispatcher.detachEventListener(this);
    }

    /**
     * Events 1018 and 1025 share the failure handler; any other event is ignored.
     */
    @Override
    public void handleEvent(DataBundle msg) {

        switch (msg.getEvent()) {
            case 1016:
                handleProtocolSuccess(msg);
                break;
            case 1018:
            case 1025:
                handleProtocolFailed(msg);
                break;
            case -90:
                handleReturnTCMDeviceInfo(msg);
                break;
            case -86:
                handleReturnCurrentTCMConnectStatus(msg);
                break;
        }
    }

    private void handleProtocolSuccess(DataBundle msg) {

        // The content must be a Byte; any other content type throws ClassCastException here.
        Byte type = (Byte) msg.getContent();
        switch (type.byteValue()) {
            case -92:
                MessageDispatcher.dispatchEventMessage((short) 1026);
                break;
            case -91:
                MessageDispatcher.dispatchEventMessage((short) 1027);
                break;
            // Success code -89: without a pending connectingBean there is nothing to promote, so
            // the connection is reported as gone.
            case -89:
                if (connectingBean == null) {
                    currentDeviceBean = null;
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));

                } else {

                    currentDeviceBean = connectingBean;
                    hintDisconnected = false;
                    clickConnect = false;
                    tryConnectCount = 0;
                    // ProtocolController.home is true only for machine types 1 and 2.
                    if (currentDeviceBean.machineType == 2 || currentDeviceBean.machineType == 1) {
                        ProtocolController.home = true;
                    } else {
                        ProtocolController.home = false;
                    }
                    // Subtypes 89 and 98 get their config and password built locally and event
                    // 1014 sent at once; every other subtype asks the device for its sequence
                    // after half a second.
                    if (currentDeviceBean.machineSubType == 89 || currentDeviceBean.machineSubType == 98) {
                        byte[] macVersion = {0x1, 0x1, 9, 0};
                        MachineConfig.MachinePwdType type1 = new MachineConfig.MachinePwdType("DEVICE_PWD_PLACEHOLDER".getBytes(), macVersion, macVersion, currentDeviceBean.machineType, 0, currentDeviceBean.machineSubType, true);
                        MachineConfig config = MachineConfig.getDefaultConfigByMachineType(currentDeviceBean.machineType, currentDeviceBean.machineSubType);
                        config.setProfile("Acme".getBytes());
                        DataMgr.getInstance().setCurrentMachineConfig(config);
                        DataMgr.getInstance().setMachinePwdType(type1);
                        ProtocolController.setPwd(true, type1.getDevicePWD());
                        MessageDispatcher.dispatchEventMessage((short) 1014);
                    } else {
                        TimerUtil.delayCallback(0.5f, new Runnable() {
                            @Override
                            public void run() {
                                ProtocolController.get_device_sequence();
                            }
                        });
                    }


                }
                break;

            // Acts only if a device was connected; unlike the failure codes 2, 3, 5 and 6,
            // connectingBean is kept.
            case -88:

                if (currentDeviceBean != null) {

                    clickConnect = false;
                    tryConnectCount = 0;
                    currentDeviceBean = null;
                    ProtocolController.setPwd(false, null);
                    if (hintDisconnected)
                        RectangleToastActor.showWithText(I18N.get(77));
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
                }

                break;

        }
    }

    private void handleProtocolFailed(DataBundle msg) {

        Byte b = (Byte) msg.getContent();
        // Switch on the unboxed byte; a null content would throw NullPointerException when
        // unboxed.
        switch (b) {
            // These codes drop the link: the current device is disconnected and every connection
            // field and flag is reset.
            case 2:
            case 3:
            case 5:
            case 6:
                if (currentDeviceBean != null)
                    ProtocolController.disconnect_tcm_device(currentDeviceBean.tcmAddress);
                clickConnect = false;
                tryConnectCount = 0;
                connectingBean = null;
                currentDeviceBean = null;
                ProtocolController.setPwd(false, null);
                if (hintDisconnected)
                    RectangleToastActor.showWithText(I18N.get(77));
                MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
                break;

            // Same handling as the -88 success code.
            case -88:
                if (currentDeviceBean != null) {

                    clickConnect = false;
                    tryConnectCount = 0;
                    currentDeviceBean = null;
                    ProtocolController.setPwd(false, null);
                    if (hintDisconnected)
                        RectangleToastActor.showWithText(I18N.get(77));
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
                }
                break;

            case -89:
                // Example: after setClickToConnect the first failure moves the count 0 to 1 and
                // the second 1 to 2, both retrying; the third fails 2 < 2 and falls through to the
                // teardown, so three attempts in all.
                if (clickConnect && tryConnectCount < 2) {
                    tryConnectCount++;
                    TimerUtil.delayCallback(0.1f, new Runnable() {
                        @Override
                        public void run() {
                            // connectingBean is read when the timer fires, so clearing it during
                            // the 0.1 s delay cancels the retry.
                            if (connectingBean != null)
                                ProtocolController.connect_tcm_device(connectingBean.tcmAddress);
                        }
                    });
                    // Leaving here skips the teardown below while a retry is pending.
                    break;
                }
                clickConnect = false;
                tryConnectCount = 0;
                connectingBean = null;
                currentDeviceBean = null;
                ProtocolController.setPwd(false, null);
                if (hintDisconnected)
                    RectangleToastActor.showWithText(I18N.get(77));
                MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
                break;
        }
    }

    /**
     * Expected 18-byte layout: address in bytes 0 to 4, device type code in byte 5, name in bytes
     * 6 to 14, signal strength in byte 15, and two more values in bytes 16 and 17.
     */
    private void handleReturnTCMDeviceInfo(DataBundle msg) {
        byte[] data = (byte[]) msg.getContent();
        // A wrong length, for example 17 bytes, is logged and reported as event 1015 with value 3
        // instead of adding a device.
        if (data.length != 18) {
            Logger.errorln("handleReturnTCM_DeviceInfo :  data length error : " + data.length);
            MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
            return;
        }
        byte[] address = new byte[5];
        System.arraycopy(data, 0, address, 0, 5);

        // A known address returns early, so repeated reports of one device are neither re-added
        // nor re-announced.
        ScanDeviceBean bean = getScanDeviceBeanWithAddress(address);
        // 同一台设备
        if (bean != null) {

            return;
        }

        int deviceType = Utils.mapDeviceType(data[5]);
        // Type codes that Utils.mapDeviceType maps to 0 are dropped without a log.
        if (deviceType == 0) return;
        // Nine bytes from offset 6 decoded as UTF-8; trailing padding bytes stay in the string.
        String name = new String(data, 6, 9, Charset.forName("utf-8"));
        // Masking turns the signed byte into 0 to 255, for example -56 becomes 200; bytes 16 and
        // 17 are masked the same way.
        int rssi = data[15] & 0xff;
        int protocolType = Utils.mapDeviceTypeToProtocolType(data[5]);

        bean = new ScanDeviceBean(address);
        // The bean takes its uniqueUUID from DataMgr's connected device, so that device must be
        // set before scan results arrive.
        bean.initDeviceData(DataMgr.getInstance().getConnectedDevice().uniqueUUID, protocolType, deviceType, rssi, name, 1f, data[16] & 0xff, data[17] & 0xff);

        DataMgr.getInstance().addScanDevice(bean);
        // Listeners receive the new bean in event 1013 only after it is in the scan list.
        MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1013, bean));

    }

    private void handleReturnCurrentTCMConnectStatus(DataBundle msg) {

        byte[] data = (byte[]) msg.getContent();
        // Expected layout: address in bytes 0 to 4 and status in byte 5.
        if (data == null || data.length != 6) {
            Logger.error("handleReturn_CurrentTCM_ConnectStatus data length : " + (data == null ? "null" : String.valueOf(data.length)));
            MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
            return;
        }
        byte status = data[5];

        byte[] address = new byte[5];
        System.arraycopy(data, 0, address, 0, 5);
        // 全零地址表示没有连接任何设备
        boolean isEmpty = true;
        for (int i = 0; i < 5; i++) {
            if (address[i] != 0) {
                isEmpty = false;
                break;
            }
        }
        // Status 0 only matters when it names the current device; clickConnect and tryConnectCount
        // are left as they are.
        if (status == 0) {

            if (currentDeviceBean != null && currentDeviceBean.isEqualToAddress(address)) {
                connectingBean = null;
                currentDeviceBean = null;
                ProtocolController.setPwd(false, null);
                if (hintDisconnected)
                    RectangleToastActor.showWithText(I18N.get(77));
                MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
            }
        } else if (status == 1) {

            // Status 1 accepts only addresses in the scan list; an unknown non-empty address is
            // disconnected, and an all-zero one is reported as event 1015 with value 3.
            ScanDeviceBean bean = getScanDeviceBeanWithAddress(address);
            if (bean == null) {
                currentDeviceBean = null;
                if (!isEmpty) {
                    ProtocolController.disconnect_tcm_device(address);
                } else {
                    MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1015, Integer.valueOf(3)));
                }
                return;
            }
            // Same setup as the -89 success path, but the connected bean comes from the scan list
            // instead of connectingBean.
            currentDeviceBean = bean;
            hintDisconnected = false;
            clickConnect = false;
            tryConnectCount = 0;
            if (currentDeviceBean.machineType == 2 || currentDeviceBean.machineType == 1) {
                ProtocolController.home = true;
            } else {
                ProtocolController.home = false;
            }
            if (currentDeviceBean.machineSubType == 89 || currentDeviceBean.machineSubType == 98) {
                byte[] macVersion = {0x1, 0x1, 9, 0};
                MachineConfig.MachinePwdType type1 = new MachineConfig.MachinePwdType("DEVICE_PWD_PLACEHOLDER".getBytes(), macVersion, macVersion, currentDeviceBean.machineType, 0, currentDeviceBean.machineSubType, true);
                MachineConfig config = MachineConfig.getDefaultConfigByMachineType(currentDeviceBean.machineType, currentDeviceBean.machineSubType);
                config.setProfile("Acme".getBytes());
                DataMgr.getInstance().setCurrentMachineConfig(config);
                DataMgr.getInstance().setMachinePwdType(type1);
                ProtocolController.setPwd(true, type1.getDevicePWD());
                MessageDispatcher.dispatchEventMessage((short) 1014);
            } else {
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        ProtocolController.get_device_sequence();
                    }
                });
            }

        } else if (status == 2) {

            // Status 2 is only logged; status values other than 0, 1 and 2 are ignored.
            Logger.log("connecting ... " + address[0] + " " + address[1] + " " + address[2] + " " + address[3] + " " + address[4]);
        }
    }

}
