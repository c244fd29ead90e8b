/*
 * Adapts the inherited Bluetooth paper-machine screen. The constructor hides or removes the
 * inherited controls it does not use and adds a single full-width send button. Entering the screen
 * starts two repeating timers, subscribes to event ids and requests the device state, with isRead
 * set so those replies count as a read. sendData writes the sections that the send flags select
 * and clears isRead, hasError and opeOff. handleEvent uses those three flags to tell read replies
 * apart from write results. A WaitingUI under the key "waitingUI" shows progress, and several
 * event branches remove it.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.bean.BluetoothPaperMachineConfig;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.DeviceListUI;
import com.zalvefen.faner.ui.InputProfileDialog;
import com.zalvefen.faner.ui.RefillSettingDialog;
import com.zalvefen.faner.ui.SendMessageDialog;
import com.zalvefen.faner.ui.StopWorkingUI;
import com.zalvefen.faner.ui.WaitingUI;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

public class HandPaperMachineUI extends BluetoothPaperMachineUI {

    public HandPaperMachineUI() {
        super(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()), 500, 280);

        upGroup.setChildVisible("modeLabel", false);
        upGroup.setChildVisible("sheetLengthLabel", false);
        upGroup.setChildVisible("rollLabel", false);
        upGroup.setChildVisible("rollMeters", false);
        upGroup.setChildVisible("remainLabel", false);
        upGroup.setChildVisible("remainSheetLabel", false);
        upGroup.setChildVisible("sheetMinusButton", false);
        upGroup.setChildVisible("sheet", false);
        upGroup.setChildVisible("cmLabel", false);
        upGroup.setChildVisible("sheetAddButton", false);
        upGroup.setChildVisible("editRollButton", false);
        upGroup.setChildVisible("editImage", false);

        upGroup.setChildVisible("mode1", false);
        upGroup.setChildVisible("mode2", false);
        validField.setVisible(false);

        Vector2 vector2 = new Vector2();
        // Seven day buttons and their labels are spaced 73 apart around the centre, or 80 apart
        // when the screen ratio is 0.5 or less. Index 0 lands at x = -219 (or -240), index 3 at 0
        // and index 6 at 219. They are positioned and then hidden.
        for (int i = 0; i < 7; i++) {
            vector2.set((i - 3) * 73, -440);
            if (GameManager.getScreenRatio() <= 0.5f){
                vector2.set((i - 3) * 80, -440);
            }
            upGroup.setChildPosition("textButton" + i, "", 4, vector2);
            upGroup.setChildPosition("weeklabel" + i, "textButton" + i, 1);

            upGroup.setChildVisible("textButton" + i, false);
            upGroup.setChildVisible("weeklabel" + i, false);
        }
        setChildVisible("scrollTimeItem1", false);
        setChildVisible("addButton", false);

        otherGroup.setChildVisible("outPaperIntervalSwitchActor", false);
        otherGroup.setChildVisible("outPaperIntervalLabel", false);
        otherGroup.setChildVisible("outPaperIntervalLine", false);
        otherGroup.setChildVisible("outPaperIntervalLine", false);
        otherGroup.setChildVisible("outPaperIntervalTextField", false);
        otherGroup.setChildVisible("switchActor", false);
        otherGroup.setChildVisible("validLabel", false);
        otherGroup.setChildVisible("hintLabel", false);
        otherGroup.setChildVisible("validLine", false);
        otherGroup.setChildPosition("refilllowActor", "xuline", 11, new Vector2(40, -40));
        otherGroup.setChildPosition("batterylowActor", "refilllowActor", 11, new Vector2(0, -20));

        // When the screen ratio is 0.5 or less, both warning labels sit flush against their
        // switches instead of 10 to the right.
        Vector2 refillLabelOffset = new Vector2(10, 0);
        if (GameManager.getScreenRatio() <= 0.5f){
            refillLabelOffset.x = 0;
        }
        otherGroup.setChildPosition("refilllowLabel", "refilllowActor", 22, refillLabelOffset);

        Vector2 batteryLabelOffset = new Vector2(10, 0);
        if (GameManager.getScreenRatio() <= 0.5f){
            batteryLabelOffset.x = 0;
        }
        otherGroup.setChildPosition("batterylowLabel", "batterylowActor", 22, batteryLabelOffset);

        group.setChildPosition("otherGroup", "upGroup", 25, new Vector2(0, 100));

        SmartLabel batterylowLabel = otherGroup.getChildByKey("batterylowLabel");
        // The battery warning label gets its text, but the label and its switch are then hidden.
        batterylowLabel.setText(I18N.get(212));

        otherGroup.setChildVisible("batterylowLabel", false);
        batterylowSwitchActor.setVisible(false);

        // The inherited off and send controls are detached, and the new button below is added
        // under the same "send" key.
        IconButton offButton = getChildByKey("off");
        offButton.remove();

        SmartLabel offLabel = getChildByKey("offLabel");
        offLabel.remove();

        IconButton sendButton = getChildByKey("send");
        sendButton.remove();

        SmartLabel sendLabel = getChildByKey("sendLabel");
        sendLabel.remove();

        IconButton button = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"),
                UIFactory.getPointDrawable());
        // The button spans the screen width plus both gutters, 80 high, with its icon shifted 80
        // to the left.
        button.setSize(getWidth() + UIManager.gutterWidth * 2, 80);
        button.setIconOffset(-80, 0);
        button.setColor(0, 145f / 255f, 1f, 1f);
        addChild(button, "send", "", 5, new Vector2(0, 0));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                // Before sending, the keyboard is hidden and buttonIndex is set to 1.
                buttonIndex = 1;
                sendData();
            }
        });

        SmartLabel button1Label = UIFactory.getSmartLabelPlatform(I18N.get(42), FreeBitmapFont.FreePaint.config14);
        button1Label.setColor(254f / 255, 254f / 255, 254f / 255, 1);
        // Touch is disabled on the label so that taps on it reach the send button beneath it.
        button1Label.setTouchable(Touchable.disabled);
        addChild(button1Label, "sendLabel", "send",
                1, new Vector2(20, -5));

    }

    @Override
    public boolean sendData() {
        // When canSendData refuses, nothing is sent, no overlay appears and false is returned.
        if (!canSendData()) {
            return false;
        }

        addChild(new WaitingUI(10), "waitingUI", "", 5);

        // Clearing isRead marks the coming device results as write results. Clearing hasError and
        // opeOff re-arms both the success toast and the single error dialog in handleEvent.
        isRead = false;
        hasError = false;
        opeOff = false;

        // Each section is written only when its flag is set, and the flag is cleared at once. So a
        // section is sent again only after something sets its flag, as the retry dialog does.
        if (sendWarnData) {
            sendWarnData = false;

            // An empty validity field stores 0 days instead of being parsed. The stored value is
            // then read back and cast to int for the warn-data command.
            if (validField.getText().length() <= 0) {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
            } else {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());
            }

            int validDays = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
            ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, validDays,
                    DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
                    DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte) 0x14);
            if (DataMgr.getInstance().supportPaperMachineIntervalSetting) {

                // The interval is written only when DataMgr reports support for it. An empty field
                // falls back to 1, and the switch state is sent along with the value.
                if (outPaperIntervalTextField.getText().length() <= 0) {
                    ((BluetoothPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig()).paperSheetInterval = 1;
                } else {
                    ((BluetoothPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig()).paperSheetInterval = Integer.parseInt(outPaperIntervalTextField.getText());
                }

                ProtocolController.set_out_paper_interval(outPaperIntervalSwitchActor.isOpen(), ((BluetoothPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig()).paperSheetInterval);
            }
        }
        if (sendProfile) {
            sendProfile = false;

            ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());
        }
        // This command goes out on every call that passes canSendData, even when no flag was set.
        ProtocolController.set_eeprom_stop();
        return true;
    }

    @Override
    public void onActorEnter() {

        // A timer is created only when its field is null, so entering the screen again does not
        // add a second schedule. One repeats at interval 2 and calls updateTime. The other repeats
        // at interval 60 and requests the battery level.
        if (batteryTimer == null) {
            batteryTimer = TimerUtil.scheduleRepert(2, new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            }, true);
        }
        if (deviceBatteryTimer == null) {
            deviceBatteryTimer = TimerUtil.scheduleRepert(60, new Runnable() {
                @Override
                public void run() {
                    ProtocolController.get_device_battery();
                }
            });
        }
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 66, this);
        MessageDispatcher.attachEventListener((short) 74, this);
        MessageDispatcher.attachEventListener((short) 63, this);
        MessageDispatcher.attachEventListener((short) 69, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        ProtocolController.get_device_profile();
        ProtocolController.get_device_battery();
        ProtocolController.get_device_pause();
        ProtocolController.get_device_warn_data();
        ProtocolController.get_paper_remain_count();
        ProtocolController.get_paper_total_length();
        ProtocolController.get_paper_use_length();
        ProtocolController.get_out_paper_length();

        // With isRead set, the 0x35 result that ends this read only removes the overlay and does
        // not report a successful write. Clearing the send flags stops stale sections from being
        // written on the next sendData.
        isRead = true;
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWeekDays = false;
        addChild(new WaitingUI(5), "waitingUI", "", 5);
    }

    @Override
    protected void updateParameter(boolean isReceiveDat) {
        super.updateParameter(isReceiveDat);

        BluetoothPaperMachineConfig currentMachineConfig = (BluetoothPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        if (currentMachineConfig == null) {
            return;
        }

        int val = currentMachineConfig.paperCutLength;
        // The remaining paper is a whole percentage, clamped at 0 so that overuse never goes
        // negative. Example: 300 used of 1000 gives 100 - 30 = 70. Since 70 is above 50, the plain
        // funnel is shown. 950 used gives 5, which falls into the red band.
        int suplusPercent = Math.max(100 - (int) (100f * currentMachineConfig.alreadyUsePaperLength / currentMachineConfig.paperTotalLength), 0);

        Image funnelImage = upGroup.getChildByKey("funnel");
        String percentSuplus = "";
        // There are three bands: above 50, 11 to 50 (yellow), and 10 or less (red). The image and
        // the label text always change together.
        if (suplusPercent > 50) {
            funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
            percentSuplus = I18N.get(209);
        } else if (suplusPercent > 10) {
            funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_yellow"));
            percentSuplus = I18N.get(210);
        } else {
            funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
            percentSuplus = I18N.get(211);
        }
        SmartLabel suplusPercentLabel = upGroup.getChildByKey("suplusPercent");
        suplusPercentLabel.setText(percentSuplus);
        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));
    }

    @Override
    public void updateView(Object message) {
        // All three sections are refreshed whatever the message contains.
        updateProfile();
        updateBattery();
        updateWarnData();
    }

    @Override
    public void handleEvent(DataBundle arg0) {
        short message = arg0.getEvent();
        // Id 1015 closes any open message, profile or refill dialog and this screen, then opens
        // the device list with a slide transition.
        if (message == 1015) {
            GameManager.removeWindow(SendMessageDialog.class);
            GameManager.removeWindow(InputProfileDialog.class);
            GameManager.removeWindow(RefillSettingDialog.class);
            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
            GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
        } else if (message == 1016) {
            byte error = (Byte) arg0.getContent();
            if (error == 0x07) {
                updateProfile();
            } else if (error == 0X32) {
                // The 0x32 result waits 0.5 before it removes the overlay and updates the
                // stop-working overlay from the work flag.
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        removeChildByKey("waitingUI");
                        if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                            // The key lookup keeps a second StopWorkingUI from being added when
                            // the work flag is reported off repeatedly.
                            if (getChildByKey("stopWorkingUI") == null) {
                                addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                            }
                        } else {
                            removeChildByKey("stopWorkingUI");
                        }
                    }
                });
            } else if (error == 0x35) {
                // During a read, this result only removes the overlay after the delay and returns.
                if (isRead) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            removeChildByKey("waitingUI");
                        }
                    });
                    return;
                }
                // A write that saw no error and no opeOff counts as successful. A toast is shown,
                // the result of copy() on the current config is added or updated in User, and the
                // user is saved through FileUtils.
                if (!hasError && !isRead && !opeOff) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            RectangleToastActor.showWithText(I18N.get(78));
                            removeChildByKey("waitingUI");
                            User user = User.getInstance();
                            user.addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
                            FileUtils.getInstance().saveData(User.getInstance());
                        }
                    });
                }
            }
        } else if (message == 1018) {
            byte error = (Byte) arg0.getContent();
            // Error 0x0a is ignored outright.
            if (error == 0x0a) {
                return;
            }
            // Only the first error of a write opens a dialog. hasError is set at once, so later
            // errors are ignored until sendData clears it. Errors during a read are ignored too.
            if (!hasError && !isRead && !opeOff) {
                hasError = true;
                removeChildByKey("waitingUI");

                final SendMessageDialog sendMessageDialog = new SendMessageDialog(I18N.formate(16, new Object[]{""}));
                sendMessageDialog.setLeftCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Retrying sets every send flag and calls sendData again, and only then
                        // closes the dialog.
                        sendProfile = true;
                        sendWarnData = true;
                        sendTimeitem = true;
                        sendWeekDays = true;

                        sendData();

                        GameManager.removeWindow(sendMessageDialog);
                    }
                });
                GameManager.showWindow(sendMessageDialog, true);
            }
        } else if (message == 11) {
            updateBattery();
        } else if (message == 9) {
            updateProfile();
        } else if (message == 52) {
            if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                if (getChildByKey("stopWorkingUI") == null) {
                    addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                }
            } else {
                removeChildByKey("stopWorkingUI");
            }
        } else if (message == 20) {
            updateWarnData();

            removeChildByKey("waitingUI");
        } else if (message == 69) {
            // The ids 69, 66, 74 and 63 all re-run updateParameter with false.
            updateParameter(false);
        } else if (message == 66) {
            updateParameter(false);
        } else if (message == 74) {
            updateParameter(false);
        } else if (message == 63) {
            updateParameter(false);
        } else if (message == 1028) {
            handleGetDecryptData(arg0);
        } else if (message == 1029) {
            handleWriteDecryptData(arg0);
        }
    }
}
