package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalvefen.faner.HygienekeyAPP;
import com.zalvefen.faner.actor.VerticalScrollView;
import com.zalvefen.faner.bean.DeviceConfigBean;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.mgr.BatchDefaultSettingMgr;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

/**
 * The BLE device list. It starts Bluetooth, scans for 10 s, lists every device DataMgr announces
 * (1013) and connects to a tapped one; on 1014 it opens the screen for the device. Five taps on
 * the title switch batch mode, in which rows are selected and initialised together.
 */
public class DeviceListUI extends BaseUI {
    protected VerticalScrollView verticalScrollView;
    protected BatchOperationUI batchOperationUI;
    /**
     * Taps on the title since batch mode was last switched.
     */
    protected int clickCount;
    /**
     * Ends the current scan window.
     */
    protected Action timer;
    protected SmartLabel statusLabel;
    private boolean startScan = true;
    private boolean operateFullScreen = true;
    private boolean operateNotFullScreen = true;

    public DeviceListUI() {
        this(I18N.get(93));
    }

    public DeviceListUI(String title) {
        super(title);
        setBackButtonVisible(false);

        verticalScrollView = new VerticalScrollView();
        verticalScrollView.setSize(getWidth(), getHeight() - 136);
        addChild(verticalScrollView, "verticalScrollView", "topBar", 25, new Vector2(0, -20));
        // pulling the list down scans again
        verticalScrollView.setOnRefreshListener(new VerticalScrollView.OnRefreshListener() {
            @Override
            public void onPullUp() {
            }

            @Override
            public void onPullingUp(float distance) {
            }

            @Override
            public void onPullDown() {
                setup3Callback();
            }

            @Override
            public void onPullingDown(float distance) {
            }
        });

        statusLabel = UIFactory.getSmartLabelPlatform(I18N.get(98), FreeBitmapFont.FreePaint.config14);
        statusLabel.setColor(Color.BLACK);
        statusLabel.setTouchable(Touchable.disabled);
        statusLabel.setVisible(false);
        addChild(statusLabel, "deviceNotfound", "", 1);

        setTitleClickCallback(new Runnable() {
            @Override
            public void run() {
                clickCount++;
                if (clickCount >= 5) {
                    clickCount = 0;
                    handleBatchOperation();
                }
            }
        });
    }

    /**
     * Read when the window enters the stage; false keeps it from scanning until Bluetooth is on.
     */
    public void setStartScan(boolean startScan) {
        this.startScan = startScan;
    }

    public void setOperateFullScreen(boolean operateFullScreen) {
        this.operateFullScreen = operateFullScreen;
    }

    public void setOperateNotFullScreen(boolean operateNotFullScreen) {
        this.operateNotFullScreen = operateNotFullScreen;
    }

    /**
     * Bluetooth is back on: hide the system bars again.
     */
    protected void operateFullScreen() {
        PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
    }

    /**
     * Bluetooth is off: show the system bars so it can be switched on from them.
     */
    protected void operateNotFullScreen() {
        PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(false);
    }

    /**
     * Clears the list and scans again for 10 s; rows can be tapped once the scan window ends.
     */
    public void setup3Callback() {
        stop3Callback();
        addChild(new WaitingUI(10), "_waitingUI", "", 5);
        // The platform forgets its devices when a scan starts, so the old rows could not connect.
        DataMgr.getInstance().clearScanDeviceArray();
        verticalScrollView.clearChildren();
        final BleInterface bleInterface = PlatformManager.getPlatformInterface(BleInterface.class);
        float delayTime = 0;
        if (bleInterface.isBleScanning()) {
            bleInterface.stopScan();
            delayTime = 1;
        }
        TimerUtil.delayCallback(delayTime, new Runnable() {
            @Override
            public void run() {
                if (getStage() != null) {
                    bleInterface.startScan();
                }
            }
        });

        this.timer = TimerUtil.delayCallback(10, new Runnable() {
            @Override
            public void run() {
                verticalScrollView.setTouchable(Touchable.enabled);
                bleInterface.stopScan();

                if (DataMgr.getInstance().getScanDeviceSize() <= 0) {
                    statusLabel.setVisible(true);
                    statusLabel.setText(I18N.get(98));
                    setChildPosition("deviceNotfound", "", 1);
                }
            }
        });
    }

    public void stop3Callback() {
        TimerUtil.scheduleStop(timer);
        timer = null;
    }

    public void onDeviceItemClicked(final ScanDeviceBean scanDeviceBean) {
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        DataMgr.getInstance().setClickToConnect();
        // The scan is stopped, not restarted: DataMgr finds the connected device in its scan list.
        stop3Callback();
        PlatformManager.getPlatformInterface(BleInterface.class).stopScan();
        TimerUtil.delayCallback(0.1f, new Runnable() {
            @Override
            public void run() {
                PlatformManager.getPlatformInterface(BleInterface.class).connect(scanDeviceBean.uniqueUUID);
            }
        });
    }

    /**
     * Switches batch mode. Entering it also lists uninitialised devices and leaves DataMgr out of
     * app mode, so after batch mode a connected device opens WriteSequenceConfigUI (the factory
     * tool) until that screen switches app mode back on.
     */
    protected void handleBatchOperation() {
        DataMgr.getInstance().batchSettingMode = !DataMgr.getInstance().batchSettingMode;

        RectangleToastActor.showWithText(DataMgr.getInstance().batchSettingMode ? "Batch initialization" : "Batch initialization cancel");
        SnapshotArray<Actor> listItemUIArray = verticalScrollView.getChildren();
        if (DataMgr.getInstance().batchSettingMode) {
            if (batchOperationUI == null) {
                batchOperationUI = new BatchOperationUI();
                batchOperationUI.setStartCallback(new Runnable() {
                    @Override
                    public void run() {
                        startBatch();
                    }
                });
                addChild(batchOperationUI, "batchOperationUI", "", 5);
            }
            verticalScrollView.setSize(getWidth(), getHeight() - 136 - 160);
            setChildPosition("verticalScrollView", "topBar", 25, new Vector2(0, -20));

            batchOperationUI.initState();
            clickCount = 0;
            DataMgr.getInstance().isApp = false;
            for (int i = 0, len = listItemUIArray.size; i < len; i++) {
                ((DeviceItemUI) listItemUIArray.get(i)).setSelectable(true);
            }
        } else {
            verticalScrollView.setSize(getWidth(), getHeight() - 136);
            setChildPosition("verticalScrollView", "topBar", 25, new Vector2(0, -20));

            for (int i = 0, len = listItemUIArray.size; i < len; i++) {
                ((DeviceItemUI) listItemUIArray.get(i)).setSelectable(false);
            }
            setAllDeviceNameColor(Color.BLACK);
        }

        setChildVisible("batchOperationUI", DataMgr.getInstance().batchSettingMode);
    }

    /**
     * Asks for the target model, then BatchDefaultSettingMgr configures the selected devices one
     * after the other while BatchInitializationUI shows the progress.
     */
    private void startBatch() {
        final Array<ScanDeviceBean> scanDeviceBeans = new Array<>();
        SnapshotArray<Actor> listItemUIArray = verticalScrollView.getChildren();
        for (int i = 0, len = listItemUIArray.size; i < len; i++) {
            DeviceItemUI deviceItemUI = (DeviceItemUI) listItemUIArray.get(i);
            if (deviceItemUI.isSelected()) {
                scanDeviceBeans.add(deviceItemUI.getScanDeviceBean());
            }
        }
        if (scanDeviceBeans.size <= 0) {
            RectangleToastActor.showWithText(I18N.get(108));
            return;
        }
        final int sequenceStartIndex = batchOperationUI.getStartIndex();
        MachineSubTypeUI ui = new MachineSubTypeUI();
        ui.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... values) {
                DeviceConfigBean machineBean = (DeviceConfigBean) values[0];
                int machineType = (Integer) values[1];
                stop3Callback();
                PlatformManager.getPlatformInterface(BleInterface.class).stopScan();

                BatchDefaultSettingMgr.getInstance().setScanDeviceBean(scanDeviceBeans);
                BatchDefaultSettingMgr.getInstance().setMachineType_SubType(machineType, machineBean.index, sequenceStartIndex);
                BatchDefaultSettingMgr.getInstance().registerEventListener();
                BatchDefaultSettingMgr.getInstance().startDefaultSetting();
                GameManager.showWindow(new BatchInitializationUI(), true, UIManager.Transition.FadeIn);
            }
        });
        GameManager.showWindow(ui, true, UIManager.Transition.MoveFromDownToUpIn);
    }

    public void setAllDeviceNameColor(Color color) {
        SnapshotArray<Actor> listItemUIArray = verticalScrollView.getChildren();
        for (int i = 0, len = listItemUIArray.size; i < len; i++) {
            ((DeviceItemUI) listItemUIArray.get(i)).setNameColor(color);
        }
    }

    /**
     * Content Integer 8: an adapter, whose devices are listed by TCMDeviceListUI. Otherwise the
     * screen for the current machine type (after the password pad for a device without a
     * password), or the factory tool outside app mode.
     */
    public void handle_device_connected(DataBundle dataBundle) {
        if (Integer.valueOf(8).equals(dataBundle.getContent())) {
            GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
            return;
        }
        MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig();
        if (machineConfig == null) return;

        BaseUI ui = null;
        if (!DataMgr.getInstance().isApp) {
            ui = new WriteSequenceConfigUI(machineConfig.machineType);
        } else if (DataMgr.getInstance().getMachinePwdType().shouldInputOncePWD()) {
            // a device without a password gets one first; the pad then opens the device's screen
            ui = new PasswordSetUI(PasswordSetUI.type_set_once_pwd);
        } else {
            ui = (BaseUI) GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance()));
        }
        ui.updateView(machineConfig);
        GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
        GameManager.showWindow(ui, true, UIManager.Transition.MoveFromRightToLeftIn);
    }

    /**
     * The content is the disconnect type (Integer) or null. The list can be tapped again.
     */
    protected void handle_device_disconnected(DataBundle dataBundle) {
        removeChildByKey("waitingUI");
    }

    protected void handleStartScan() {
        statusLabel.setVisible(false);
        verticalScrollView.setTouchable(Touchable.disabled);
    }

    protected void handleStopScan() {
        verticalScrollView.setTouchable(Touchable.enabled);
    }

    private void handleBleStateChange(int state) {
        if (state == 5) {
            if (operateFullScreen) {
                operateFullScreen();
            }
            setup3Callback();
        } else if (state == 4) {
            stop3Callback();
            if (operateNotFullScreen) {
                operateNotFullScreen();
            }
        }
    }

    private void addDeviceItem(ScanDeviceBean scanDeviceBean) {
        statusLabel.setVisible(false);
        DeviceItemUI deviceItemUI = new DeviceItemUI(scanDeviceBean, this);
        deviceItemUI.setSelectable(DataMgr.getInstance().batchSettingMode);
        // adapters stay at the top of the list, as in DataMgr's scan list
        if (scanDeviceBean.machineType == Constants.device_type_adapter) {
            verticalScrollView.addActorAt(0, deviceItemUI);
        } else {
            verticalScrollView.addActor(deviceItemUI);
        }
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // no device is connected here
        setStartGetBatteryTimer(false);
        MessageDispatcher.attachEventListener((short) 1013, this);
        MessageDispatcher.attachEventListener((short) 1014, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
        MessageDispatcher.attachEventListener((short) 1012, this);
        MessageDispatcher.attachEventListener((short) 1005, this);
        MessageDispatcher.attachEventListener((short) 1024, this);
        HygienekeyAPP.initBluetooth();
        if (startScan) {
            setup3Callback();
        }
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        // Also detaches what subclasses attached.
        MessageDispatcher.detachEventListener(this);
        // The scan itself is left alone: this window leaves after a tap stopped it, and the list
        // shown next may already have started its own.
        stop3Callback();
        DataMgr.getInstance().batchSettingMode = false;
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        switch (dataBundle.getEvent()) {
            case 1013:
                addDeviceItem((ScanDeviceBean) dataBundle.getContent());
                break;
            case 1014:
                handle_device_connected(dataBundle);
                break;
            case 1015:
                handle_device_disconnected(dataBundle);
                break;
            case 1012:
                handleStartScan();
                break;
            case 1005:
                handleStopScan();
                break;
            case 1024:
                handleBleStateChange((Integer) dataBundle.getContent());
                break;
            default:
                break;
        }
    }
}
