/*
 * Drives the home screen for one connected aroma device. Two tabs switch between a demo mode and a
 * routine mode. Demo mode is one intensity plus a time value from a circle actor. Routine mode is
 * up to five daily time slots. Each mode is rendered by a freshly built inner AromaUI. On entry
 * the screen subscribes to dispatcher events and queues reads of the device's profile, pause
 * state, battery, clock, five day slots and warn data. Replies arrive through handleEvent, which
 * refreshes the view from DataMgr's current MachineConfig, swaps windows or tracks write outcomes.
 * Sending pads the slot list to five and writes clock, weekly mask, slots and warn data. It then
 * schedules an EEPROM stop. The isRead, hasError and opeOff flags decide whether an acknowledgment
 * shows a success toast and saves the config.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.DemoCircleActor;
import com.zalvefen.faner.actor.IconTextButton;
import com.zalvefen.faner.actor.RoutineCircleActor;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.ProgressActor;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * State is split between the two tab buttons, the current AromaUI child stored under the key
 * aromaDemoUI, and flags about send outcomes; the settings themselves live in DataMgr's current
 * machine config.
 */
public class AromaHomeDeviceUI extends BaseUI {
    private TextButton routine;
    private TextButton demo;
    /**
     * Replaced whenever the mode changes: the old child is removed by key and a new AromaUI is
     * added under the same key and anchor, so key lookups reach the live panel.
     */
    private AromaUI aromaDemoUI;
    /**
     * Selected tab. The tab handlers keep it equal to aromaDemoUI.isDemo(), sendData copies it
     * into the config's isDemo, and event 20 resyncs it from that field.
     */
    private boolean isdemo;
    /**
     * True from onActorEnter until the next sendData. While it is set, acknowledgment and error
     * events are ignored, so replies to the initial reads raise no toast and no error state.
     */
    private boolean isRead;
    /**
     * Set by the first error event after a send, so a later acknowledgment shows no success toast
     * and further errors are not handled again.
     */
    private boolean hasError;
    /**
     * Set by the off button so the acknowledgments that follow it are not reported as a successful
     * send; sendData clears it.
     */
    private boolean opeOff;
    /**
     * Counts day-slot replies. Each fifth event 26 resets it and refreshes the slot view, matching
     * the five slot reads queued on entry.
     */
    private int set_aroma_work_time_count;

    /**
     * Opens in demo mode.
     */
    public AromaHomeDeviceUI() {
        this(true);
    }

    /**
     * Builds the tabs, the AromaUI for the given mode, the send and off buttons and the back
     * handler; children are positioned relative to keyed anchors such as topBar.
     */
    public AromaHomeDeviceUI(boolean isdemo) {
        super(I18N.formate(62, new Object[]{I18N.get(94)}));
        this.isdemo = isdemo;
        demo = UIFactory.getTextButton(I18N.get(34), FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
        if(User.getInstance().isSpanish()){
            demo.setText(I18N.get(34));
        }
        // Each tab takes half the window width, so the two sit side by side under the top bar.
        demo.setSize(getWidth() / 2, 60);
        // The selected tab is white and the other light grey; both click handlers and event 20
        // swap these same two colors.
        demo.setColor(isdemo ? Color.WHITE : new Color(220 / 255f, 220 / 255f, 221 / 255f, 1f));
        demo.setTextColor(Color.BLACK);
        addChild(demo, "demo", "topBar", 11);
        demo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the already selected tab does nothing, which avoids a needless rebuild
                // of the panel.
                if (AromaHomeDeviceUI.this.isdemo)
                    return;
                AromaHomeDeviceUI.this.isdemo = true;
                demo.setColor(Color.WHITE);
                routine.setColor(220 / 255f, 220 / 255f, 221 / 255f, 1f);
                // Rebuild rather than toggle, because the demo and routine layouts have different
                // children. A new AromaUI is created for the chosen mode and filled from the
                // current config, then the battery display is refreshed.
                removeChildByKey("aromaDemoUI");
                aromaDemoUI = new AromaUI(true);
                addChild(aromaDemoUI, "aromaDemoUI", "topBar", 25, new Vector2(0, -60));
                aromaDemoUI.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                updateBattery();
            }
        });
        routine = UIFactory.getTextButton(I18N.get(35), FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
        routine.setSize(getWidth() / 2, 60);
        routine.setColor(isdemo ? new Color(220 / 255f, 220 / 255f, 221 / 255f, 1f) : Color.WHITE);
        routine.setTextColor(Color.BLACK);
        addChild(routine, "routine", "topBar", 13);
        routine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirror of the demo tab handler, for routine mode.
                if (AromaHomeDeviceUI.this.isdemo == false)
                    return;
                AromaHomeDeviceUI.this.isdemo = false;
                demo.setColor(220 / 255f, 220 / 255f, 221 / 255f, 1f);
                routine.setColor(Color.WHITE);
                removeChildByKey("aromaDemoUI");
                aromaDemoUI = new AromaUI(false);
                addChild(aromaDemoUI, "aromaDemoUI", "topBar", 25, new Vector2(0, -60));
                aromaDemoUI.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                updateBattery();
            }
        });
        // Initial panel for the constructor's mode; its views keep their defaults until device
        // replies or updateView fill them.
        aromaDemoUI = new AromaUI(isdemo);
        addChild(aromaDemoUI, "aromaDemoUI", "topBar", 25, new Vector2(0, -60));

        // Send button at half width; the Spanish branch uses wider icon and text offsets.
        IconTextButton sendButton = new IconTextButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"), I18N.get(42), FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
        sendButton.setSize(getWidth() / 2, 80);
        sendButton.setIconOffset(-60, 0);
        sendButton.setColor(0, 145 / 255f, 1, 1);
        sendButton.setTextOffset(20, -5);
        if (User.getInstance().isSpanish()) {
            sendButton.setIconOffset(-65, 0);
            sendButton.setTextOffset(25, -5);
        }
        sendButton.setTextColor(new Color(254 / 255f, 254 / 255f, 254 / 255f, 1));
        addChild(sendButton, "send", "", 8);
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendData();
            }
        });
        // Off button at half width, with the same Spanish-specific offset adjustment as the send
        // button.
        IconTextButton cancelButton = new IconTextButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "off"), I18N.get(43), FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
        cancelButton.setSize(getWidth() / 2, 80);
        cancelButton.setIconOffset(-60, 0);
        cancelButton.setColor(1, 76 / 255f, 118 / 255f, 1);
        cancelButton.setTextOffset(20, -5);
        if (User.getInstance().isSpanish()) {
            cancelButton.setIconOffset(-85, 0);
            cancelButton.setTextOffset(30, -5);
        }
        cancelButton.setTextColor(new Color(254 / 255f, 254 / 255f, 254 / 255f, 1));
        addChild(cancelButton, "off", "", 9);

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Off sequence: pause the device and mark the config as not working, so the pause
                // reply shows the stop overlay. Then set opeOff so the following acknowledgment is
                // not reported as a send. Finally stop the EEPROM write and show the waiting
                // overlay until a reply removes it.
                ProtocolController.set_device_pause(true);
                DataMgr.getInstance().getCurrentMachineConfig().work = false;
                opeOff = true;
                ProtocolController.set_eeprom_stop();
                WaitingUI waitingUI = new WaitingUI(3f);
                addChild(waitingUI, "waitingUI", "", 5);

            }
        });


        // Back navigation returns to the device list and drops the BLE connections, both through
        // DataMgr and through the platform BLE interface.
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(AromaHomeDeviceUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                DeviceListUI deviceUI = new DeviceListUI();
                GameManager.showWindow(deviceUI, true, UIManager.Transition.MoveFromLeftToRightIn);
                DataMgr.getInstance().disconnectCurrentDevice();
                PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            }
        });
        // Raises the console pane's z-index above the children added here.
        showConsolePane1.setZIndex(99);
    }
    /**
     * Writes the on-screen settings to the device as a sequence of protocol calls: clock, weekly
     * work mask, day slots, warn data and a delayed EEPROM stop. The flags are reset first, so
     * this send's acknowledgment and error events are tracked fresh.
     */
    private void sendData() {
        // This overlay is removed by the success toast callback, by an error event or by a pause
        // reply, all looked up by the key waitingUI.
        WaitingUI waitingUI = new WaitingUI(3f);
        addChild(waitingUI, "waitingUI", "", 5);
        isRead  = false;
        hasError = false;
        opeOff= false;
        // Records the selected mode in the config so event 20 can compare it with the mode on
        // screen.
        DataMgr.getInstance().getCurrentMachineConfig().isDemo = isdemo;
        ProtocolController.set_device_clock();
        // Both modes send the same fixed weekly mask.
        ProtocolController.set_device_week_worktime(new byte[]{0, 1, 1, 1, 1, 1, 1, 1});
        if (aromaDemoUI.isDemo()){
            //demo
            DemoCircleActor circleActor = getChildByKey("circleActor");
            // Demo mode pads the slot list to five entries with inactive fillers (02:00 to 02:00,
            // value 0). For example, a list of two gets three fillers, so the loop below writes at
            // least slots 1 through 5.
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.size < 5) {
                int n = 5 - DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;
                for (int i = 0; i < n; i++) {
                    TimeItem timeItem = new TimeItem();
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                    DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
                }
            }
            for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                // Only slot 1 carries the demo setting: the pad intensity with 00:00 to 00:00. The
                // circle actor's value becomes validDays and is sent as warn data. Every other
                // slot is overwritten as an inactive filler.
                if (i == 0) {
                    timeItem.value = aromaDemoUI.getIntensity();
                    timeItem.fromTime = new TimeBean(0, 0);
                    timeItem.toTime = new TimeBean(0, 0);
                    DataMgr.getInstance().getCurrentMachineConfig().validDays = circleActor.getCurrentTime();
                    ProtocolController.set_device_warn_data(true, (int) DataMgr.getInstance().getCurrentMachineConfig().validDays, false, true);
                } else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                // Device slot numbers are 1-based; the intensity is narrowed to int.
                ProtocolController.set_Aroma_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);

            }

        } else {
            //routine
            RoutineCircleActor circleActor = aromaDemoUI.getChildByKey("routineCircleActor");
            // Routine mode makes the routine circle actor's array the config's slot list, so the
            // padding and edits below also change the stored config.
            Array<TimeItem> timeSetArray = circleActor.getTimeSetArray();
            DataMgr.getInstance().getCurrentMachineConfig().timeArray = timeSetArray;
            // Same padding to five inactive fillers as in demo mode.
            if (timeSetArray.size < 5) {
                int n = 5 - timeSetArray.size;
                for (int i = 0; i < n; i++) {
                    TimeItem timeItem = new TimeItem();
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                    timeSetArray.add(timeItem);
                }
            }
            // A first slot covering the whole day, 00:00 to 24:00, is rewritten as 00:00 to 00:00,
            // which updateAromaDayworkTimeRoutine reads back as all 24 hours.
            if(timeSetArray.get(0).toTime.h == 24 && timeSetArray.get(0).toTime.m == 0 && timeSetArray.get(0).fromTime.h == 0 && timeSetArray.get(0).fromTime.m == 0){
                timeSetArray.get(0).toTime.h = 0;
                timeSetArray.get(0).toTime.m = 0;
            }

            // Every slot, fillers included, is sent with the current intensity; for example, with
            // the medium pad selected all five slots go out with value 60.
            for (int i = 0; i < timeSetArray.size; i++) {
                TimeItem timeItem = timeSetArray.get(i);
                timeItem.value = aromaDemoUI.getIntensity();
                ProtocolController.set_Aroma_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
            // Routine mode sends warn data with false and 0 where demo mode passes true and
            // validDays.
            ProtocolController.set_device_warn_data(false, 0, false, true);
        }
        // The EEPROM stop is issued 0.2 s after the writes above have been queued.
        TimerUtil.delayCallback(0.2f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });

    }

    /**
     * Subscribes to ten event ids and queues reads of device state. The replies come back as
     * events, so the view is filled in asynchronously by handleEvent.
     */
    @Override
    public void onActorEnter() {
        super.onActorEnter();
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 26, this);
        MessageDispatcher.attachEventListener((short) 31, this);
        MessageDispatcher.attachEventListener((short) 29, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        ProtocolController.get_device_profile();
        ProtocolController.get_device_pause();

        ProtocolController.get_device_battery();

        ProtocolController.get_device_clock();

        // Five slot reads; event 26 counts the replies and refreshes the view on the fifth.
        for (int i = 0; i < 5; i++) {
            ProtocolController.get_Aroma_day_worktime(i + 1);
        }

        ProtocolController.get_device_warn_data();

        // Set after the reads are queued, so their replies are not treated as the outcome of a
        // send.
        isRead = true;
    }

    @Override
    public void onActorExit() {
        // Detaching here stops dispatcher events from reaching this window after it leaves the
        // stage.
        super.onActorExit();
        MessageDispatcher.detachEventListener(this);
    }

    /**
     * Dispatches by event id; the 1015 and 1016 branches cast the bundle content to an Integer and
     * a Byte respectively.
     */
    @Override
    public void handleEvent(DataBundle bundle) {
        short event = bundle.getEvent();
        // Leaves this window for a device list: content 3 opens the TCM list, and any other value,
        // null included, opens the regular list.
        if (event == 1015) {
            Integer tpe = (Integer) bundle.getContent();
            if (tpe != null && tpe == 3) {
                GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
                TCMDeviceListUI tcmDeviceListUI = new TCMDeviceListUI();
                GameManager.showWindow(tcmDeviceListUI, true, UIManager.Transition.MoveFromLeftToRightIn);
            } else {
                GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
                DeviceListUI deviceListUI = new DeviceListUI();
                GameManager.showWindow(deviceListUI, true, UIManager.Transition.MoveFromLeftToRightIn);
            }
        } else if (event == 1016) {
            // Unboxing expects the content to be a non-null Byte.
            byte state = (Byte) bundle.getContent();
            // The waiting overlay is removed, and the stop overlay is shown or removed to match
            // the config's work flag. For example, after the off button set work to false, the
            // stop overlay appears.
            if (state == 0x32) {
                //设备暂停工作更新
                removeChildByKey("waitingUI");
                if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                    StopWorkingUI stopWorkingUI = new StopWorkingUI();
                    addChild(stopWorkingUI, "stopWorkingUI", "", 5);
                } else {
                    //成功
                    removeChildByKey("stopWorkingUI");
                }
            } else if (state == 24) {
                // Advances the shared slot counter, wrapping at 5, without refreshing the view.
                set_aroma_work_time_count++;
                if (set_aroma_work_time_count == 5) {
                    set_aroma_work_time_count = 0;
                }
            } else if (state == 0x35) {
                //发送数据
                //是否已失败不重复提示
                if(!isRead && !hasError && !opeOff) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            RectangleToastActor.showWithText(I18N.get(78));
                            removeChildByKey("waitingUI");
                            User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
                            FileUtils.getInstance().saveData(User.getInstance());
                        }
                    });
                }
            }
        }else if(event == 1018){
            //是否已失败不重复提示
                if(!hasError && !isRead){
                    // Only the first error after a send is handled; hasError then blocks repeats
                    // and the success toast.
                    hasError = true;
                    removeChildByKey("waitingUI");
                }
            } else if (event == 26) {
            // The fifth slot reply refreshes the slot view for the mode on screen, for example
            // once all five reads from onActorEnter have answered.
            set_aroma_work_time_count++;
            if (set_aroma_work_time_count == 5) {
                set_aroma_work_time_count = 0;
                if (aromaDemoUI.isDemo()) {
                    updateAromaDayworkTimeDemo();
                } else {
                    updateAromaDayworkTimeRoutine();
                }
            }
        } else if (event == 11) {
            updateBattery();
        } else if (event == 9) {
            updateProfile();
        } else if (event == 52) {
            removeChildByKey("waitingUI");
            // Same overlay handling as state 0x32 of event 1016.
            if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                StopWorkingUI stopWorkingUI = new StopWorkingUI();
                addChild(stopWorkingUI, "stopWorkingUI", "", 5);
            } else {
                removeChildByKey("stopWorkingUI");
            }
        } else if (event == 20) {
            // When the mode stored in the config differs from the one on screen, the panel is
            // rebuilt for the stored mode, the whole view is refreshed and the tabs are recolored.
            // Afterwards, in demo mode, the demo time view is refreshed again.
            if (DataMgr.getInstance().getCurrentMachineConfig().isDemo != aromaDemoUI.isDemo()) {
                removeChildByKey("aromaDemoUI");
                aromaDemoUI = new AromaUI(DataMgr.getInstance().getCurrentMachineConfig().isDemo);
                addChild(aromaDemoUI, "aromaDemoUI", "topBar", 25, new Vector2(0, -60));
                updateView(DataMgr.getInstance().getCurrentMachineConfig());
                isdemo = DataMgr.getInstance().getCurrentMachineConfig().isDemo;
                demo.setColor(isdemo ? Color.WHITE : new Color(220 / 255f, 220 / 255f, 221 / 255f, 1f));
                routine.setColor(isdemo ? new Color(220 / 255f, 220 / 255f, 221 / 255f, 1f) : Color.WHITE);
            }
            if (aromaDemoUI.isDemo()) {
                updateAromaDayworkTimeDemo();
            }
        }else if (event == 1028) {
            handleGetDecryptData(bundle);
        }else if (event == 1029) {
            handleWriteDecryptData(bundle);
        }
    }
    /**
     * Reflects slot 1 and validDays in the demo view: the pad matching slot 1's value is shown
     * selected (bright false), and the time label shows validDays.
     */
    private void updateAromaDayworkTimeDemo() {
        TextButton maxButton = getChildByKey("maxButton");
        TextButton medButton = getChildByKey("medButton");
        TextButton minButton = getChildByKey("minButton");
        // All pads are reset to unselected first, so afterwards exactly one is selected, or none
        // when the slot list is empty.
        maxButton.setBright(true);
        medButton.setBright(true);
        minButton.setBright(true);
        if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.size > 0) {
            // Value 90 selects max and 60 selects medium; any other value, 0 included, selects
            // min.
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(0).value == 90) {
                maxButton.setBright(false);
            } else if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(0).value == 60) {
                medButton.setBright(false);
            } else {
                minButton.setBright(false);
            }
        }
        int currentTime = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
        // Values outside 1 to 16 fall back to 12; for example validDays 0 or 20 shows 12, while 7
        // shows 7.
        if (currentTime <= 0 || currentTime > 16) {
            currentTime = 12;
        }
        DemoCircleActor circleActor = aromaDemoUI.getChildByKey("circleActor");
        circleActor.setCurrentTime(currentTime);
        SmartLabel timeLabel = aromaDemoUI.getChildByKey("timeLabel");
        timeLabel.setText(currentTime + "");
        // Re-anchors the unit label, because the width of the time text may have changed.
        setChildPosition("hLabel", "timeLabel", 22, new Vector2(0, -5));
    }

    /**
     * Converts the slot list into a 24-entry hour mask for the routine circle and selects the
     * intensity pad from slot 1's value.
     */
    private void updateAromaDayworkTimeRoutine() {

        RoutineCircleActor circleActor = aromaDemoUI.getChildByKey("routineCircleActor");
        boolean time[] = new boolean[24];
        for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
            TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            // Skips slots with value 0, such as the padding fillers, and slots whose getTotalHour
            // is not positive.
            if (timeItem.value == 0)
                continue;
            if (timeItem.getTotalHour() <= 0)
                continue;
            // From and to hours both 0 count as the whole day: all 24 hours are set and later
            // slots are not read.
            if (timeItem.fromTime.h == timeItem.toTime.h && timeItem.fromTime.h == 0) {
                for (int j = 0; j < 24; j++)
                    time[j] = true;
                break;
            }
            int count = timeItem.fromTime.h;
            int maxCount = 0;
            // Slots crossing midnight are unrolled past 24 and folded back by the modulo. For
            // example, 22:00 to 03:00 gives maxCount 27 and marks hours 22, 23, 0, 1 and 2. Only
            // hours are used, so 08:30 to 10:15 marks 8 and 9.
            if (timeItem.toTime.h >= timeItem.fromTime.h) {
                maxCount = timeItem.toTime.h;
            } else {
                maxCount = 24 + timeItem.toTime.h;
            }
            while (count < maxCount) {
                int index = count % 24;
                time[index] = true;
                count++;
            }
        }


        // Same pad selection rule as in the demo view: reset all, then select by slot 1's value.
        TextButton maxButton = getChildByKey("maxButton");
        TextButton medButton = getChildByKey("medButton");
        TextButton minButton = getChildByKey("minButton");
        maxButton.setBright(true);
        medButton.setBright(true);
        minButton.setBright(true);
        if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.size > 0) {
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(0).value == 90) {
                maxButton.setBright(false);
            } else if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(0).value == 60) {
                medButton.setBright(false);
            } else {
                minButton.setBright(false);
            }
        }
        circleActor.setTimeSelect(time);
    }

    /**
     * Shows the trimmed profile with its first character dropped and re-anchors the pan icon to
     * the new label width. It also shows the sequence code from getMachinePwdType.
     */
    private void updateProfile() {
    ((SmartLabel) getChildByKey("profileLabel")).setText(I18N.formate(36, new Object[]{DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)}));
    setChildPosition("pan", "profileLabel", 22, new Vector2(10, 0));
    ((SmartLabel) getChildByKey("serialNumberLabel")).setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());

}

    /**
     * batteryPercent runs from 0 to 100 and the bar fill is its fraction. The bar is blue at 30%
     * or more and red below; for example, 25 gives fill 0.25 and red. The label shows the value
     * truncated to an int.
     */
    private void updateBattery() {
    ProgressActor battery = aromaDemoUI.getChildByKey("battery");
    battery.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);
    if (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f >= 0.3f) {
        battery.setColor(0, 145 / 255f, 1, 1);
    } else {
        battery.setColor(1, 0, 60 / 255f, 1);
    }
    int percent = (int) (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent);
    SmartLabel batteryPercentLabel = aromaDemoUI.getChildByKey("batteryPercentLabel");
    batteryPercentLabel.setText(percent + "%");
}

    @Override
    public void updateView(Object data) {
    // Without a current machine config there is nothing to show, so no child is touched.
    if (DataMgr.getInstance().getCurrentMachineConfig() == null)
        return;
    updateProfile();
    updateBattery();
    if (aromaDemoUI.isDemo()) {
        updateAromaDayworkTimeDemo();
    } else {
        updateAromaDayworkTimeRoutine();
    }
}

    @Override
    public String toString() {
    // Identifies the window by its simple class name.
    return this.getClass().getSimpleName();
}

    /**
     * Content panel below the tabs for one mode. The mode is fixed at construction, so switching
     * modes means building a new instance. It owns the three intensity pads whose selection
     * getIntensity reads.
     */
    public class AromaUI extends BaseGroup {
        private boolean demo;
        private TextButton minButton;
        private TextButton medButton;
        private TextButton maxButton;
        private SmartLabel timeLabel;
        private SmartLabel hLabel;

        public AromaUI(final boolean demo) {
            // Spans the stage width; its height is the stage height minus 240.
            super(GameManager.StageWidth, GameManager.StageHeight - 240);
            this.demo = demo;
            // Placeholder profile text until updateProfile fills it.
            final SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(36, new Object[]{""}), FreeBitmapFont.FreePaint.config10);
            profileLabel.setColor(Color.BLACK);
            addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));
            Button panButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
            panButton.setOrigin(Align.center);
            panButton.setScale(0.8f);
            addChild(panButton, "pan", "profileLabel", 22, new Vector2(10, 0));
            // Transparent 300x50 hit area over the profile row; tapping it opens the profile
            // dialog.
            Image editImage = UIFactory.getMaskImage(300, 50);
            editImage.setColor(Color.CLEAR);
            editImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    InputProfileDialog inputProfileDialog = new InputProfileDialog(3);
                    GameManager.showWindow(inputProfileDialog, true);
                    inputProfileDialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                        @Override
                        public void onProfileChange(String profile) {
                            // On change, the label uses the same first-character trim as
                            // updateProfile. The raw string's bytes are stored in the config and
                            // sent to the device.
                            profileLabel.setText(I18N.formate(36, new Object[]{profile.trim().substring(1)}));
                            setChildPosition("pan", "profileLabel", 22, new Vector2(10, 0));
                            DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
                            ProtocolController.set_device_profile(profile.getBytes());
                        }
                    });
                }
            });
            addChild(editImage, "editImage", "profileLabel", 2);

            // Placeholder text until updateProfile sets the real sequence code.
            SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform("22015-00002", FreeBitmapFont.FreePaint.config1);
            serialNumberLabel.setColor(Color.GRAY);
            addChild(serialNumberLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));
            TextButton settingButton = UIFactory.getTextButton(I18N.get(37), FreeBitmapFont.FreePaint.config1, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "setting"));
            settingButton.setTextColor(new Color(35 / 255f, 25 / 255f, 21 / 255f, 1f));
            settingButton.setTextOffset(0, -45);
            addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
            // Opens settings with this panel's mode and removes the home window.
            settingButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SettingUI settingUI = new SettingUI();
                    settingUI.setDemo(demo);
                    GameManager.showWindow(settingUI, true, UIManager.Transition.MoveFromRightToLeftIn);
                    GameManager.removeWindow(AromaHomeDeviceUI.this, UIManager.Transition.MoveFromRightToLeftOut);
                }
            });
            // Demo layout: a DemoCircleActor with battery, divider, labels and device image
            // anchored around it.
            if (demo) {
                final DemoCircleActor circleActor = new DemoCircleActor();
                circleActor.setOnTimeChangeListener(new DemoCircleActor.OnTimeChangeListener() {
                    @Override
                    public void onTimeChange(int dateTime) {
                        timeLabel.setText(dateTime + "");
                        setChildPosition("hLabel", "timeLabel", 22, new Vector2(0, -5));
                        // Each dialed value is stored in validDays at once, alongside the label
                        // update.
                        DataMgr.getInstance().getCurrentMachineConfig().validDays = dateTime;
                    }
                });
                addChild(circleActor, "circleActor", "", 4, new Vector2(0, -200));

                Image batteryback = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
                batteryback.setOrigin(Align.center);
                batteryback.setScale(0.4f);
                addChild(batteryback, "batteryBack", "circleActor", 4, new Vector2(-120, -100));
                ProgressActor battery = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
                battery.setColor(Color.GREEN);
                battery.setOrigin(Align.center);
                battery.setScale(0.4f);
                addChild(battery, "battery", "batteryBack", 5, new Vector2(0, 9));

                SmartLabel batteryPercentLabel = UIFactory.getSmartLabelPlatform("20%", FreeBitmapFont.FreePaint.config13);
                batteryPercentLabel.setColor(Color.BLACK);
                addChild(batteryPercentLabel, "batteryPercentLabel", "battery", 22, new Vector2(-10, -10));

                Image lineImage = UIFactory.getMaskImage(2,100);
                lineImage.setColor(Color.BLACK);
                addChild(lineImage, "lineImage", "circleActor", 4, new Vector2(0, -100));
                SmartLabel demoLabel = UIFactory.getSmartLabelPlatform(I18N.get(177), FreeBitmapFont.FreePaint.config10);
                demoLabel.setColor(Color.BLACK);
                addChild(demoLabel, "demoLabel", "lineImage", 22, new Vector2(20, 20));
                // The initial text comes from the circle actor's starting value.
                timeLabel = UIFactory.getSmartLabelPlatform(Integer.toString(circleActor.getCurrentTime()), FreeBitmapFont.FreePaint.config17);
                timeLabel.setColor(Color.BLACK);
                timeLabel.setAlignment(Align.center);
                addChild(timeLabel, "timeLabel", "lineImage", 22, new Vector2(25, -20));

                hLabel = UIFactory.getSmartLabelPlatform(I18N.get(38), FreeBitmapFont.FreePaint.config1);
                hLabel.setColor(Color.BLACK);
                addChild(hLabel, "hLabel", "timeLabel", 22, new Vector2(0, -5));

                Image aromaImage = UIFactory.getImage("picture/pack_ui.txt", "machine3");
                aromaImage.setOrigin(Align.center);
                aromaImage.setScale(0.6f);
                addChild(aromaImage, "aromaImage", "circleActor", 5, new Vector2(0, -60));
            } else {
                // Routine layout: a RoutineCircleActor for the hour slots, plus battery, working
                // and stop indicators and a preview button.
                RoutineCircleActor circleActor = new RoutineCircleActor();
                addChild(circleActor, "routineCircleActor", "", 4, new Vector2(0, -150));
                circleActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... data) {
                        // The actor's array replaces the config's slot list and is padded to five.
                        // Each slot with a positive getTotalMinute gets the current intensity; the
                        // rest get 0.
                        Array<TimeItem> timeSetArray = (Array<TimeItem>) data[0];
                        DataMgr.getInstance().getCurrentMachineConfig().timeArray = timeSetArray;
                        if (timeSetArray.size < 5) {
                            int n = 5 - timeSetArray.size;
                            for (int i = 0; i < n; i++) {
                                TimeItem timeItem = new TimeItem();
                                timeItem.fromTime = new TimeBean(2, 0);
                                timeItem.toTime = new TimeBean(2, 0);
                                timeItem.value = 0;
                                timeSetArray.add(timeItem);
                            }
                        }

                        for (int i = 0; i < timeSetArray.size; i++) {
                            TimeItem timeItem = timeSetArray.get(i);
                            timeItem.value = 0;
                            if (timeItem.getTotalMinute() > 0) {
                                timeItem.value = getIntensity();
                            }
                        }
                    }
                });

                Image aromaImage = UIFactory.getImage("picture/pack_ui.txt", "machine3");
                aromaImage.setOrigin(Align.center);
                aromaImage.setScale(0.6f);
                addChild(aromaImage, "aromaImage", "routineCircleActor");
                Image batteryback = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
                batteryback.setOrigin(Align.center);
                batteryback.setScale(0.4f);
                addChild(batteryback, "batteryBack", "routineCircleActor", 21, new Vector2(-70, 150));
                ProgressActor battery = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
                battery.setColor(Color.GREEN);
                battery.setOrigin(Align.center);
                battery.setScale(0.4f);
                addChild(battery, "battery", "batteryBack", 5, new Vector2(0, 10));

                SmartLabel batteryPercentLabel = UIFactory.getSmartLabelPlatform("20%", FreeBitmapFont.FreePaint.config1);
                batteryPercentLabel.setColor(Color.BLACK);
                addChild(batteryPercentLabel, "batteryPercentLabel", "battery", 15, new Vector2(-10, 30));

                TextButton workingButton = UIFactory.getTextButton(I18N.get(44), FreeBitmapFont.FreePaint.config2, UIFactory.getPointDrawable());
                workingButton.setSize(120, 50);
                if (User.getInstance().isSpanish()) {
                    workingButton.setSize(130, 50);
                }
                workingButton.setColor(new Color(0, 145 / 255f, 1, 1));
                workingButton.setTextColor(Color.BLACK);
                // Touch is disabled, so these two buttons only show state colors and take no
                // clicks.
                workingButton.setTouchable(Touchable.disabled);
                addChild(workingButton, "working", "batteryBack", 25, new Vector2(10, 20));

                TextButton stopButton = UIFactory.getTextButton(I18N.get(45), FreeBitmapFont.FreePaint.config2, UIFactory.getPointDrawable());
                stopButton.setSize(120, 50);
                if (User.getInstance().isSpanish()) {
                    stopButton.setSize(130, 50);
                }
                stopButton.setTextColor(Color.BLACK);
                stopButton.setTouchable(Touchable.disabled);
                stopButton.setColor(new Color(220 / 255f, 220 / 255f, 220 / 255f, 1));
                addChild(stopButton, "stop", "working",  25, new Vector2(0, -10));

                TextButton previewButton = UIFactory.getTextButton(I18N.get(46), FreeBitmapFont.FreePaint.config1, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "preview"));
                previewButton.setTextOffset(0, -45);
                // Chinese and Spanish labels get a lower text offset under the preview icon.
                if (User.getInstance().isChinese())
                    previewButton.setTextOffset(0, -55);
                else if (User.getInstance().isSpanish())
                    previewButton.setTextOffset(-5, -55);
                previewButton.setTextColor(Color.BLACK);
                addChild(previewButton, "preview", "setting",  25, new Vector2(0, -50));
                previewButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Opens the preview for the current config with demo off and machine type
                        // 1, replacing the home window.
                        PreviewUI previewUI = new PreviewUI(DataMgr.getInstance().getCurrentMachineConfig());
                        previewUI.setDemo(false);
                        previewUI.setMachineType(1);
                        GameManager.showWindow(previewUI, true, UIManager.Transition.MoveFromRightToLeftIn);
                        GameManager.removeWindow(AromaHomeDeviceUI.this, UIManager.Transition.MoveFromRightToLeftOut);
                    }
                });
            }

            // Bright false marks the selected pad. Max starts selected, so a fresh panel reports
            // intensity 90 until another pad is chosen or a view refresh resets the selection.
            maxButton = new TextButton(I18N.get(39), FreeBitmapFont.FreePaint.config10, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad"), null, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad"));
            maxButton.setOrigin(Align.center);
            maxButton.setScale(0.8f);
            maxButton.setTextColor(Color.BLACK);
            maxButton.setBright(false);
            maxButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Selection changes before the loop because getIntensity reads the pads'
                    // brightness. Every slot, fillers included, then takes the new value, 90 here.
                    minButton.setBright(true);
                    minButton.setTextColor(Color.BLACK);
                    medButton.setBright(true);
                    medButton.setTextColor(Color.BLACK);
                    maxButton.setBright(false);
                    maxButton.setTextColor(new Color(254 / 255f, 254 / 255f, 254 / 255f, 1));
                    for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                        DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value = getIntensity();
                    }
                }
            });
            addChild(maxButton, "maxButton",  "", 8, new Vector2(70, 10));


            medButton = new TextButton(I18N.get(40), FreeBitmapFont.FreePaint.config10, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad"), null, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad"));
            medButton.setOrigin(Align.center);
            medButton.setScale(0.8f);
            medButton.setTextColor(Color.BLACK);
            medButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    minButton.setBright(true);
                    minButton.setTextColor(Color.BLACK);
                    medButton.setBright(false);
                    medButton.setTextColor(new Color(254 / 255f, 254 / 255f, 254 / 255f, 1));
                    maxButton.setBright(true);
                    maxButton.setTextColor(Color.BLACK);
                    // Same order as the max pad: select first, then copy getIntensity, here 60,
                    // into every slot.
                    for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                        DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value = getIntensity();
                    }
                }
            });
            addChild(medButton, "medButton", "",  5, new Vector2(0, 10));


            minButton = new TextButton(I18N.get(41), FreeBitmapFont.FreePaint.config10, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad"), null, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad"));
            minButton.setOrigin(Align.center);
            minButton.setScale(0.8f);
            minButton.setTextColor(Color.BLACK);
            minButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    minButton.setBright(false);
                    minButton.setTextColor(new Color(254 / 255f, 254 / 255f, 254 / 255f, 1));
                    medButton.setBright(true);
                    medButton.setTextColor(Color.BLACK);
                    maxButton.setBright(true);
                    maxButton.setTextColor(Color.BLACK);
                    // Same order again; every slot becomes 30.
                    for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                        DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value = getIntensity();
                    }
                }
            });
            addChild(minButton, "minButton", "", 9, new Vector2(-70, 10));

        }

        /**
         * Refreshes through the outer helpers, which read DataMgr's current config; the slot view
         * chosen follows this panel's mode.
         */
        public void updateView(MachineConfig machineConfig) {
            AromaHomeDeviceUI.this.updateProfile();
            AromaHomeDeviceUI.this.updateBattery();
            if (demo) {
                AromaHomeDeviceUI.this.updateAromaDayworkTimeDemo();
            } else {
                AromaHomeDeviceUI.this.updateAromaDayworkTimeRoutine();
            }
        }

        /**
         * Checked in order max, medium, min: 90, 60, otherwise 30, which is also the result when
         * no pad is selected.
         */
        public int getIntensity() {
            if (!maxButton.isBright()) {
                return 90;
            } else if (!medButton.isBright()) {
                return 60;
            } else {
                return 30;
            }
        }

        public boolean isDemo() {
            return demo;
        }
    }
}
