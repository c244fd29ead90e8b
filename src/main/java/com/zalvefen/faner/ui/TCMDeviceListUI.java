/*
 * Shows devices found by a TCM scan, connects to the one tapped, and opens the matching
 * configuration window once the connection is reported. A 10-second scan cycle fills the inherited
 * list, and a send button, shown only for connected subtypes 2 and 4, skips scanning by building a
 * fixed machine config in DataMgr. Batch mode adds a TcmBatchUI panel. Its subtype picker stores
 * machineBean and machineType, and a later event 48 response starts an 8-second timer that reads
 * them on every tick. Get and write events add timestamped hex rows to scrollPane.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.VerticalScrollView;
import com.zalvefen.faner.bean.DeviceConfigBean;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.DefaultSettingMgr;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

/**
 * Adds TCM scan, connect, batch and data-log handling to the inherited list screen. It listens for
 * app lifecycle so that pausing the app drops the connection.
 */
public class TCMDeviceListUI extends DeviceListUI implements LifecycleListener {
    /**
     * Subtype picked in TcmBatchUI. It stays null until a pick is made, and each batch timer tick
     * sends its index.
     */
    private DeviceConfigBean machineBean;

    /**
     * Machine type picked together with machineBean. Each batch timer tick passes it to
     * DefaultSettingMgr.
     */
    private int machineType;

    /**
     * Handle of the repeating batch timer. It is null when no timer runs, and stopBatchTimer
     * always leaves it null.
     */
    private Action scheduleTimer;

    /**
     * Log of get and write byte rows. Each handler trims it to 10 rows before adding one, so after
     * each handler it holds 11 rows or fewer.
     */
    VerticalScrollView scrollPane;

    /**
     * Uses the I18N text with key 119 as the screen title.
     */
    public TCMDeviceListUI() {
        this(I18N.get(119));
    }

    public TCMDeviceListUI(String msg) {
        super(msg);
        ScanDeviceBean scanDeviceBean = DataMgr.getInstance().getConnectedBean();
        // The send button is added only when a bean is connected and its subtype is 2 or 4. Any
        // other subtype, or no bean, leaves the plain list.
        if (scanDeviceBean != null && (scanDeviceBean.machineSubType == 2 || scanDeviceBean.machineSubType == 4)) {
            insertSBI02DeviceItem();
        }
        setBackButtonVisible(true);
        // Closes this screen and returns to the plain DeviceListUI. The connection is dropped
        // through both TCMMgr and DataMgr, because each keeps its own connection state.
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(TCMDeviceListUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                TCMMgr.getMgr().disconnectCurrentDevice();
                DataMgr.getInstance().disconnectCurrentDevice();
            }
        });

        scrollPane = new VerticalScrollView();
        scrollPane.setSize(getWidth(), 400);
        // Vertical scrolling is forced, so rows can be dragged even when they fit in the 400 px
        // height.
        scrollPane.setForceScroll(false, true);
    }

    /**
     * Makes DataMgr and TCMMgr describe a fixed machine built for deviceType. The send button
     * passes 1000 or 1001, and handle_device_connected passes 89 or 98. It ensures a password
     * record exists, picks a machine config, makes both current, and sets the protocol password.
     */
    private void initSBI02MachineConfig(int deviceType) {
        String id = "0123456789Faner";
        String name = "Faner";
        ScanDeviceBean scanDeviceBean = new ScanDeviceBean("", 2, 4, deviceType, Utils.getStringWithProfileLengthString(name), -20, 100, 197);

        byte[] correctPwd = new byte[] {0x01, 0x01, 0x09, 0x00};

        // A missing record is created and stored. The setters below then run on both new and
        // existing records, so either way these fields end with the same values.
        MachineConfig.MachinePwdType machinePwdType = User.getInstance().getMachinePwdType(id);
        if (null == machinePwdType) {
            machinePwdType = new MachineConfig.MachinePwdType(id.getBytes(), correctPwd, correctPwd, scanDeviceBean.machineType, 0, scanDeviceBean.machineSubType, true);
            User.getInstance().addOrUpdateMachinePwdType(machinePwdType);
        }
        machinePwdType.setSequenceCode(id.getBytes());
        machinePwdType.setMachineType(scanDeviceBean.machineType);
        machinePwdType.setMachineSubType(scanDeviceBean.machineSubType);
        machinePwdType.setProtocolMachineType(2);
        machinePwdType.setDevicePWD(correctPwd);
        machinePwdType.setInputPWD(correctPwd);

        // A stored config is reused only when its class equals the class Utils maps to this type
        // and subtype. A mismatch falls through to the default config below.
        MachineConfig machineConfig = User.getInstance().getMachineConfigBySequenceCodeAndProfile(id , scanDeviceBean.profileString);
        if (null != machineConfig && machineConfig.getClass() != Utils.getMachineBeanClazzByMachineType(scanDeviceBean.machineType, scanDeviceBean.machineSubType)) {
            machineConfig = null;
        }
        if (null != machineConfig) {
            // The code works on the result of copy(), not on the stored instance.
            machineConfig = machineConfig.copy();
        }
        if (null == machineConfig) {
            machineConfig = MachineConfig.getDefaultConfigByMachineType(scanDeviceBean.machineType, scanDeviceBean.machineSubType);
        }
        // The profile is overwritten with the fixed name bytes, whichever source the config came
        // from.
        machineConfig.setProfile(name.getBytes());
        DataMgr.getInstance().setCurrentMachineConfig(machineConfig);
        DataMgr.getInstance().setMachinePwdType(machinePwdType);
        // An existing TCMMgr bean is updated in place, so fields not set here, such as tcmAddress,
        // keep their values. The built bean is installed only when none exists.
        ScanDeviceBean scanBean = TCMMgr.getMgr().currentDeviceBean;
        if (scanBean != null) {
            scanBean.machineType = scanDeviceBean.machineType;
            scanBean.machineSubType = scanDeviceBean.machineSubType;
            scanBean.profileString = scanDeviceBean.profileString;
        } else {
            TCMMgr.getMgr().setCurrentDeviceBean(scanDeviceBean);
        }
        ProtocolController.setPwd(true, machinePwdType.getDevicePWD());
    }

    public void insertSBI02DeviceItem() {
        // Leaves room for the 80 px send button under the list. For example, a height of 1280
        // gives a list of 1280 - 136 - 80 = 1064, and the list is then re-anchored under topBar.
        this.verticalScrollView.setSize(this.getWidth(), this.getHeight() - 136 - 80);
        this.verticalScrollView.invalidate();
        setChildPosition("verticalScrollView","topBar", 25,new Vector2(0,-20));
        final IconButton sendButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt" ,"send") ,UIFactory.getPointDrawable());
        // The button extends one gutter past each edge, so it spans the full screen width.
        sendButton.setSize(this.getWidth() + UIManager.gutterWidth * 2,80);
        sendButton.setIconOffset(-140.0f,0);
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            // The Spanish and Chinese branches below set the offset again, so on iOS those locales
            // get their own values rather than -160.
            sendButton.setIconOffset(-160.0f, 0);
        }
        sendButton.setColor(0,145/255f,1,1);
        addChild(sendButton,"send","",5,new Vector2(0,0));
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Scanning is stopped before switching windows, so the scan does not keep running
                // behind the config window.
                if (TCMMgr.getMgr().is_tcm_scan()) {
                    TCMMgr.getMgr().stop_tcm_scan();
                }
                ScanDeviceBean scanDeviceBean = DataMgr.getInstance().getConnectedBean();
                if (scanDeviceBean != null) {
                    // Subtype 2 builds device type 1000 and subtype 4 builds 1001. Any other
                    // subtype leaves the current DataMgr config unchanged.
                    if (scanDeviceBean.machineSubType == 2) {
                        initSBI02MachineConfig(1000);
                    } else if (scanDeviceBean.machineSubType == 4) {
                        initSBI02MachineConfig(1001);
                    }
                }

                // The new window gets the config that initSBI02MachineConfig has just made
                // current.
                BaseUI ui = (BaseUI) GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance()));
                ui.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                GameManager.removeWindow(TCMDeviceListUI.this, UIManager.Transition.MoveFromRightToLeftOut);
                GameManager.showWindow(ui, true, UIManager.Transition.MoveFromRightToLeftIn);
            }
        });
        SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(198), FreeBitmapFont.FreePaint.config14);
        sendLabel.setColor(0.99607843f,0.99607843f,0.99607843f,1);
        // The label ignores touches, so taps on its text reach the send button underneath.
        sendLabel.setTouchable(Touchable.disabled);
        addChild(sendLabel,"sendLabel","send",1,new Vector2(0 + 20,-5));
        // Localized labels differ in width, so these locales move the label and icon. Every other
        // locale keeps the defaults set above.
        if (User.getInstance().isSpanish()) {
            setChildPosition("sendLabel","send",1,new Vector2(30,-5));
            sendButton.setIconOffset(-170.0f,0);
        } else if (User.getInstance().isChinese()) {
            setChildPosition("sendLabel","send",1,new Vector2(30,-5));
            sendButton.setIconOffset(-100.0f,0);
        }
    }


    @Override
    public void setup3Callback() {
        // Restarts the scan cycle from a clean state. The overlay key "_waitingUI" is what
        // handle_device_disconnected removes.
        stop3Callback();
        addChild(new WaitingUI(10), "_waitingUI", "", 5);
        TCMMgr.getMgr().clearScanDeviceArray();
        verticalScrollView.clearChildren();
        // A running scan is stopped and the restart is delayed by 1 second. Otherwise the scan
        // starts with no delay.
        float delayTime = 0;
        if (TCMMgr.getMgr().is_tcm_scan()) {
            TCMMgr.getMgr().stop_tcm_scan();
            delayTime = 1;
        }
        TimerUtil.delayCallback(delayTime, new Runnable() {
            @Override
            public void run() {
                // The restart is skipped if this window has left the stage during the delay.
                if (getStage() != null) {
                    TCMMgr.getMgr().start_tcm_scan();
                }
            }
        });

        // Ends the scan after 10 seconds and re-enables touches on the list. The handle goes into
        // the inherited timer field.
        this.timer = TimerUtil.delayCallback(10, new Runnable() {
            @Override
            public void run() {
                verticalScrollView.setTouchable(Touchable.enabled);
                TCMMgr.getMgr().stop_tcm_scan();

                // With no devices found, the not-found text is shown and centered.
                if (TCMMgr.getMgr().getScanDeviceSize() <= 0) {
                    statusLabel.setVisible(true);
                    statusLabel.setText(I18N.get(98));
                    setChildPosition("deviceNotfound", "", 1);
                }
            }
        });
    }

    @Override
    public void onDeviceItemClicked(final ScanDeviceBean scanDeviceBean) {
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        TCMMgr.getMgr().setClickToConnect();
        TCMMgr.getMgr().setConnectingBean(scanDeviceBean);
        TCMMgr.getMgr().stop_tcm_scan();
        TimerUtil.delayCallback(0.1f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.connect_tcm_device(scanDeviceBean.tcmAddress);
            }
        });
    }

    @Override
    protected void handleBatchOperation() {
        DataMgr.getInstance().batchSettingMode = !DataMgr.getInstance().batchSettingMode;

        RectangleToastActor.showWithText(DataMgr.getInstance().batchSettingMode ? "Batch initialization" : "Batch initialization cancel");
        if (DataMgr.getInstance().batchSettingMode) {
            if (batchOperationUI == null) {
                batchOperationUI = new TcmBatchUI();
                addChild(batchOperationUI, "batchOperationUI", "", 5);
            }
            verticalScrollView.setSize(getWidth(), getHeight() - 136 - 160);
            setChildPosition("verticalScrollView","topBar", 25,new Vector2(0,-20));

            batchOperationUI.initState();
            clickCount = 0;

            // handle_device_connected reads isApp to pick the next window. This method does not
            // set it back to false when batch mode is left.
            DataMgr.getInstance().isApp = true;
        } else {
            verticalScrollView.setSize(getWidth(), getHeight() - 136);
            setChildPosition("verticalScrollView","topBar", 25,new Vector2(0,-20));

            SnapshotArray<Actor> listItemUIArray = verticalScrollView.getChildren();
            for (int i = 0,len = listItemUIArray.size;i < len;i++) {
                // Every list child is cast to DeviceItemUI, so the list must contain only device
                // rows.
                DeviceItemUI deviceItemUI = (DeviceItemUI) listItemUIArray.get(i);
                deviceItemUI.setSelectable(false);
            }
            setAllDeviceNameColor(Color.BLACK);
        }

        // The panel's visibility follows the mode on both paths.
        setChildVisible("batchOperationUI", DataMgr.getInstance().batchSettingMode);
    }

    @Override
    public void handle_device_connected(DataBundle dataBundle) {
        MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig();
        if (machineConfig == null) return;
        if (DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()) {
            initSBI02MachineConfig(89);
        } else if (DataMgr.getInstance().isDevice_Type_Orchard_machine_v3()) {
            initSBI02MachineConfig(98);
        }

        BaseUI ui = null;
        // WriteSequenceConfigUI takes machineType from the config read before any rebuild.
        // updateView then receives the config that is current after it.
        if (!DataMgr.getInstance().isApp) {
            ui = new WriteSequenceConfigUI(machineConfig.machineType);
        } else {
            ui = (BaseUI) GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance()));
        }
        ui.updateView(DataMgr.getInstance().getCurrentMachineConfig());
        GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
        GameManager.showWindow(ui, true, UIManager.Transition.MoveFromRightToLeftIn);
    }

    @Override
    protected void handle_device_disconnected(final DataBundle dataBundle) {
        super.handle_device_disconnected(dataBundle);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                removeChildByKey("_waitingUI");
                stopBatchTimer();
                GameManager.removeWindow(BatchInitializationUI.class);
                if (((Integer) dataBundle.getContent()).intValue() != 3) {
                    GameManager.removeWindow(TCMDeviceListUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                    GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                }
            }
        });
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // Events 1026, 1027 and 48 route to handleEvent. The lifecycle listener added here is
        // removed in onActorExit.
        MessageDispatcher.attachEventListener((short) 1026, this);
        MessageDispatcher.attachEventListener((short) 1027, this);
        MessageDispatcher.attachEventListener((short) 48, this);
        Gdx.app.addLifecycleListener(this);
    }

    @Override
    public void onActorExit() {
        // Cancels callbacks and scanning, and clears batch mode so it does not carry over to the
        // next time this window opens.
        super.onActorExit();
        stop3Callback();
        if (TCMMgr.getMgr().is_tcm_scan()) {
            TCMMgr.getMgr().stop_tcm_scan();
        }
        DataMgr.getInstance().batchSettingMode = false;
        Gdx.app.removeLifecycleListener(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        DataMgr.getInstance().disconnectCurrentDevice();
    }

    @Override
    public void dispose() {

    }


    @Override
    protected void operateNotFullScreen() {

    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        // The parent handles the event first, then scan start and stop, data-log rows and TCM
        // responses are dispatched by event code.
        super.handleEvent(dataBundle);
        final short event = dataBundle.getEvent();
        switch (event) {
            case 1027:
                handleStopScan();
                break;
            case 1026:
                handleStartScan();
                break;
            case 1028:
                handleGetDecryptData(dataBundle);
                break;
            case 1029:
                handleWriteDecryptData(dataBundle);
                break;
            case 48:
                handleTcmReturnResponse(dataBundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleWriteDecryptData(DataBundle dataBundle) {
        byte[] datas = (byte[]) dataBundle.getContent();

        // Trims before adding. For example, 11 rows give removeCount 1, which leaves 10, and the
        // new row makes 11 again.
        if (scrollPane.getChildren().size > 10) {
            int removeCount = scrollPane.getChildren().size - 10;
            for (int i = 0; i < removeCount; i++) {
                scrollPane.getChildren().get(i).remove();
            }
        }
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(SimpleDateFormat.getDateTimeInstance().format(new Date()) + " write: ");
        for (int i = 0,len = datas.length; i < len; i++) {
            stringBuffer.append(Utils.toHex((byte) (datas[i] & 0xFF)));
            stringBuffer.append("  ");
        }

        SmartLabel label = UIFactory.getSmartLabelPlatform(stringBuffer.toString(), FreeBitmapFont.FreePaint.config1);
        label.setColor(Color.BLACK);
        label.setShouldLayout(true);
        // Text wraps at 580 px inside a row of width - 20 by 100 px.
        label.setTextWidth(580);
        BaseGroup baseGroup = new BaseGroup(getWidth() - 20, 100);
        baseGroup.addChild(label,"label","", 2, new Vector2(10,0));
        scrollPane.addActor(baseGroup);
        // Layout runs before scrolling so the bottom position includes the new row.
        scrollPane.layout();
        scrollPane.scrollToBottom();
    }

    @Override
    protected void handleGetDecryptData(DataBundle dataBundle) {
        byte[] datas = (byte[]) dataBundle.getContent();
        if (scrollPane.getChildren().size > 10) {
            int removeCount = scrollPane.getChildren().size - 10;
            for (int i = 0; i < removeCount; i++) {
                scrollPane.getChildren().get(i).remove();
            }
        }
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(SimpleDateFormat.getDateTimeInstance().format(new Date()) + " get: ");
        for (int i = 0,len = datas.length; i < len; i++) {
            stringBuffer.append(Utils.toHex((byte) (datas[i] & 0xFF)));
            stringBuffer.append("  ");
        }

        SmartLabel label = UIFactory.getSmartLabelPlatform(stringBuffer.toString(), FreeBitmapFont.FreePaint.config1);
        label.setColor(Color.BLACK);
        label.setShouldLayout(true);
        label.setTextWidth(580);
        BaseGroup baseGroup = new BaseGroup(getWidth() - 20, 100);
        baseGroup.addChild(label,"label","", 2, new Vector2(10,0));
        scrollPane.addActor(baseGroup);
        scrollPane.layout();
        scrollPane.scrollToBottom();
    }

    private void handleTcmReturnResponse (DataBundle dataBundle) {
        byte[] datas = (byte[]) dataBundle.getContent();
        // The length check keeps index 1 in range. Only a response whose first two bytes are -94
        // and 0 starts the batch timer.
        if (datas.length >= 2 && datas[0] == -94 && datas[1] == 0) {
            startBatchScheduleTimer();
        }
    }

    /**
     * With no timer running, it only clears the field, so it can be called at any time.
     */
    private void stopBatchTimer() {
        if (scheduleTimer != null) {
            TimerUtil.scheduleStop(scheduleTimer);
        }
        scheduleTimer = null;
    }


    //每隔８秒　发一个　设置默认设置。
    private void startBatchScheduleTimer() {
        // Stopping first keeps at most one repeating timer. A repeated matching response restarts
        // the 8-second cycle instead of adding a second timer.
        stopBatchTimer();
        scheduleTimer = TimerUtil.scheduleRepert(8f, new Runnable() {
            @Override
            public void run() {
                // machineBean and machineType are read on every tick, so they must already be set
                // by the subtype picker. A new pick changes what later ticks send.
                ProtocolController.set_device_sub_type(machineBean.index);
                DefaultSettingMgr.getInstance().defaulSetByMachineType(machineType);
            }
        }, true);
    }

    /**
     * Batch panel, 160 px high, with its background image stretched to match. As an inner class,
     * it writes the outer machineBean and machineType when a subtype is picked.
     */
    public class TcmBatchUI extends BatchOperationUI {

        public TcmBatchUI() {
            super();
            setSize(getWidth(), 160);
            Image imageBg = getChildByKey("back");
            imageBg.setHeight(160);

            SmartLabel label2 = UIFactory.getSmartLabelPlatform(I18N.get(115), FreeBitmapFont.FreePaint.config14);
            label2.setColor(Color.BLACK);
            label2.setSize(240, 80);
            label2.setAlignment(Align.center);
            addChild(label2, "label2", "startButton", 1);
            label2.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Cancel only closes the dialog. Confirming opens MachineSubTypeUI.
                    final SendMessageDialog sendMessageDialog = new SendMessageDialog("批量设置只处于实验性阶段，确定使用？");
                    sendMessageDialog.setRightText("cancel", new Runnable() {
                        @Override
                        public void run() {
                            GameManager.removeWindow(sendMessageDialog);
                        }
                    });
                    sendMessageDialog.setLeftText("sure", new Runnable() {
                        @Override
                        public void run() {
                            GameManager.removeWindow(sendMessageDialog);
                            final MachineSubTypeUI ui = new MachineSubTypeUI();
                            ui.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                                @Override
                                public void onDataChange(Object... values) {
                                    // values[0] must be a DeviceConfigBean and values[1] an
                                    // Integer, or these casts throw.
                                    DeviceConfigBean machine = (DeviceConfigBean) values[0];
                                    int machineType = (Integer) values[1];
                                    machineBean = machine;
                                    TCMDeviceListUI.this.machineType = machineType;
                                    // Only the broadcast starts here. The batch timer waits for
                                    // the event 48 response.
                                    ProtocolController.start_tcm_boardcast();
                                    final BatchInitializationUI batchInitializationUI = new BatchInitializationUI();
                                    // Backing out closes the progress window, stops the batch
                                    // timer and ends the broadcast.
                                    batchInitializationUI.setBackCallback(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameManager.removeWindow(batchInitializationUI);
                                            stopBatchTimer();
                                            ProtocolController.stop_tcm_boardcast();
                                        }
                                    });
                                    GameManager.showWindow(batchInitializationUI, true, UIManager.Transition.FadeIn);
                            }
                            });
                            GameManager.showWindow(ui, true, UIManager.Transition.MoveFromDownToUpIn);
                        }
                    });
                    GameManager.showWindow(sendMessageDialog, true);

                }
            });


        }

        @Override
        public void onActorEnter() {
            PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardChange(boolean events, float height) {
                    if (!events)
                    {
                        GameManager.getStage().setKeyboardFocus(null);
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                    } else {
                        if (GameManager.getStage().getKeyboardFocus() == textField) {
                            GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, 0.2f));
                        }
                        TimerUtil.delayCallback(0.5f, new Runnable() {
                            @Override
                            public void run() {
                                PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
                            }
                        });
                    }
                }
            });
        }
    }
}
