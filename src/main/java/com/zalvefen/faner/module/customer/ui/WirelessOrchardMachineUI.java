/*
 * Drives the settings screen for an orchard device, built on the professional device screen. The
 * constructor rebuilds the inherited layout: it swaps the seven weekday time rows for five preset
 * time items and adds temperature-detect and fast-mode switches, each with a numeric field. Those
 * controls write directly into the current machine config from DataMgr, cast to OrcharMachineBean.
 * On entry the screen listens for event 57 and requests the work temperature, and handleEvent
 * passes that reply to handleGetWorkParameter to refresh the widgets. sendData delegates to the
 * parent and, when the parent returns true, sends the orchard temperature and fast-mode
 * parameters.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.OrchardItemTimeActor;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.SettingUI;
import com.zalvefen.faner.ui.TCMDeviceListUI;
import com.zalvefen.faner.ui.TCMProfessionalDeviceUI;
import com.zalvefen.faner.ui.WaitingUI;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

public class WirelessOrchardMachineUI extends TCMProfessionalDeviceUI {

    private SwitchActor temperatureSwitchActor;
    private SmartLabel temperatureHintLabel;
    private TextField temperatureTextField;
    private SwitchActor fastmodeSwitchActor;
    private SmartLabel fastmodeLabel;
    private TextField fastmodeTextField;
    private SmartLabel currentTempLabel;

    public WirelessOrchardMachineUI() {
        super(Utils.getDeviceNameWithoutProOrHome(DataMgr.getInstance().getMachinePwdType()));

        // The inherited settings button is removed and replaced with one whose click opens
        // SettingUI with its language button hidden, then closes this screen.
        upGroup.getChildByKey("setting").remove();
        Button settingButton = UIFactory.getButton("picture/pack_ui.txt", "setting");
        upGroup.addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        settingButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SettingUI settingUI = new SettingUI();
                settingUI.setChangeLanguageButtonVisible(false);
                GameManager.showWindow(settingUI, true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(WirelessOrchardMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }

        });

        {
            // The device image gets a new region and is resized to that drawable's minimum size,
            // so its bounds match the new texture rather than the old one.
            Image deviceImage = getChildByKey("deviceImage");
            deviceImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/device_ui.txt", "sbi-01"));
            deviceImage.setSize(deviceImage.getDrawable().getMinWidth(), deviceImage.getDrawable().getMinHeight());
            upGroup.setChildPosition("deviceImage", "importSetting", 23, new Vector2(-60, 0));
        }

        // Indices 0 to 6 remove the inherited weekday buttons, weekday labels and scroll time
        // rows. itemArray is emptied as well, since those rows no longer exist.
        for (int i = 0; i < 7; i++) {
            upGroup.removeChildByKey("textButton" + i);
            upGroup.removeChildByKey("weeklabel" + i);
            group.removeChildByKey("scrollTimeItem" + i);
        }
        this.itemArray.clear();
        this.otherGroup.setHeight(500);
        this.updateViewContainerHeight(1472);

        // All weekday buttons are dimmed, because this screen selects a preset time item instead
        // of individual days.
        for (int i = 0; i < weekArray.size; i++) {
            weekArray.get(i).setBright(false);
        }

        {
            // The first item is anchored to the group with align 4, 520 below. After each item,
            // before becomes that item's key and the offset and align change to (0,-30) and 25, so
            // every following item stacks under the previous one.
            Vector2 vec2 = new Vector2(0, -520);
            int align = 4;
            String before = "";
            for (int i = 0; i < 5; i++) {
                // Item i takes its label from I18N key 135+i and parses its time from key 140+i;
                // for example, item 2 uses keys 137 and 142.
                final OrchardItemTimeActor itemTimeActor = new OrchardItemTimeActor(I18N.get(135 + i), TimeItem.fromString(I18N.get(140 + i)));
                itemTimeActor.setBackgroundVisible(false);

                group.addChild(itemTimeActor, "itemTimeActor" + i, before, align, vec2);
                // A click clears the highlight on all five items, highlights the clicked one and
                // writes its times into the config. It then calls updateParameter(false) and
                // raises the three send flags so the next send includes the days and time item.
                itemTimeActor.addListener(new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        for (int j = 0; j < 5; j++) {
                            OrchardItemTimeActor actor = group.getChildByKey("itemTimeActor" + j);
                            actor.setBackgroundVisible(false);
                        }
                        itemTimeActor.setBackgroundVisible(true);

                        DataMgr.getInstance().getCurrentMachineConfig().timeArray = Utils.getTimeItem(itemTimeActor.getItem());
                        updateParameter(false);

                        sendWorkDays = true;
                        sendWeekDays = true;
                        sendTimeitem = true;
                    }

                });
                before = "itemTimeActor" + i;
                vec2.set(0, -30);
                align = 25;
            }

            ((OrchardItemTimeActor) group.getChildByKey("itemTimeActor1")).setBackgroundVisible(true);
            // otherGroup is anchored under the last item, so every control inside it follows the
            // preset list.
            group.setChildPosition("otherGroup", "itemTimeActor4", 25, new Vector2(0, -20));
        }

        // The add button is moved but hidden, since preset items replace adding custom times.
        otherGroup.setChildPosition("addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 40));
        otherGroup.setChildVisible("addButton", false);

        // 位置下移
        otherGroup.setChildPosition("xuline", "", 4, new Vector2(0, -20));

        // 温度检测开关
        temperatureSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(

                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")

        ));
        // The origin is centered before the 0.8 scale so the switch shrinks about its middle
        // instead of its corner.
        temperatureSwitchActor.setOrigin(Align.center);
        temperatureSwitchActor.setScale(0.8f);
        temperatureSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                // Each toggle stores openTemperatureDetect. Opening enables the field and fills it
                // with the stored temperature. Closing empties the field, makes it untouchable,
                // drops keyboard focus and hides the on-screen keyboard, so no typing can reach
                // the disabled field.
                OrcharMachineBean currentMachineConfig = (OrcharMachineBean) (DataMgr.getInstance().getCurrentMachineConfig());
                currentMachineConfig.openTemperatureDetect = isOpen;

                if (isOpen) {
                    temperatureTextField.setTouchable(Touchable.enabled);
                    temperatureTextField.setText("" + currentMachineConfig.temperature);
                } else {
                    temperatureTextField.setText("");
                    temperatureTextField.setTouchable(Touchable.disabled);

                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }

        });
        otherGroup.addChild(temperatureSwitchActor, "temperatureSwitchActor", "xuline", 11, new Vector2(10, -30));

        // The hint starts with "30" as the argument of string 120; after that, keyTyped and
        // handleGetWorkParameter replace it with the Celsius value of the entered temperature.
        temperatureHintLabel = UIFactory.getSmartLabelPlatform(I18N.formate(120, new Object[]{"30"}), FreeBitmapFont.FreePaint.config10);
        temperatureHintLabel.setColor(0.13725490196078433f, 0.09803921568627451f, 0.08235294117647059f, 1f);
        otherGroup.addChild(temperatureHintLabel, "temperatureHintLabel", "temperatureSwitchActor", 17, new Vector2(10, 0));

        Image line = UIFactory.getMaskImage(70, 3);
        line.setColor(0.13725490196078433f, 0.09803921568627451f, 0.08235294117647059f, 1f);
        // A 70 by 3 underline sits beside the hint label and the temperature field is anchored to
        // it. Spanish moves the line to offset -20 instead of -100.
        otherGroup.addChild(line, "temperatureLine", "temperatureHintLabel", 3, new Vector2(-100, 0));
        if (User.getInstance().isSpanish()) {
            otherGroup.setChildPosition("temperatureLine", "temperatureHintLabel", 3, new Vector2(-20, 0));
        }

        temperatureTextField = new TextField("90", 5, FreeBitmapFont.FreePaint.config10, Color.BLACK);
        temperatureTextField.setWidth(75);
        temperatureTextField.setColor(0.13725490196078433f, 0.09803921568627451f, 0.08235294117647059f, 1f);
        temperatureTextField.setAlignment(Align.center);
        otherGroup.addChild(temperatureTextField, "temperatureTextField", "temperatureLine", 24);
        temperatureTextField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped(TextField textField, char key) {
                // An empty field is parsed as 0 instead of throwing. The Celsius value uses
                // integer subtraction and multiplication before a float division; for example, 90
                // gives 58*5=290, 290/9f=32.2, shown as "32.2". The typed value is stored in the
                // config as well.
                String text = textField.getText();
                int temperature = Integer.parseInt(text.length() == 0 ? "0" : text);

                temperatureHintLabel.setText(I18N.formate(120, new Object[]{String.format("%.1f", (temperature - 32) * 5 / 9f)}));
                OrcharMachineBean machineBean = ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig());
                machineBean.temperature = temperature;
            }

        });
        temperatureTextField.setTextFieldFilter(new TextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(TextField textField, char key) {
                // A key is accepted only if it is a digit, the resulting text is at most three
                // characters, and its value is at most 100. For example, "10" plus '5' passes the
                // length check but 105 is rejected. There is no lower bound, so 0 is accepted.
                return Character.isDigit(key) &&
                        (textField.getText().length() + 1 < 4) &&
                        (Integer.parseInt(textField.getText() + key) <= 100);
            }
        });

        // 位置下移
        otherGroup.setChildPosition("refilllowActor", "temperatureSwitchActor", 11, new Vector2(0, -20));
        // The inherited refill-low and battery-low switches are moved down to sit under the new
        // temperature switch.
        otherGroup.setChildPosition("batterylowActor", "refilllowActor", 11, new Vector2(0, -20));

        // 打开快速模式
        fastmodeSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(

                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")

        ));
        fastmodeSwitchActor.setOrigin(Align.center);
        fastmodeSwitchActor.setScale(0.8f);
        fastmodeSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                // This mirrors the temperature switch: it stores fastModeOpen, refills the field
                // with continueFastDays when opened, and clears and disables it with keyboard
                // focus and keyboard dropped when closed.
                OrcharMachineBean currentMachineConfig = (OrcharMachineBean) (DataMgr.getInstance().getCurrentMachineConfig());
                currentMachineConfig.fastModeOpen = isOpen;

                if (isOpen) {
                    fastmodeTextField.setTouchable(Touchable.enabled);
                    fastmodeTextField.setText("" + currentMachineConfig.continueFastDays);
                } else {
                    fastmodeTextField.setText("");
                    fastmodeTextField.setTouchable(Touchable.disabled);

                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }

        });
        fastmodeLabel = UIFactory.getSmartLabelPlatform(I18N.get(145), FreeBitmapFont.FreePaint.config10);
        fastmodeLabel.setColor(Color.BLACK);

        fastmodeTextField = new TextField("3", 5, FreeBitmapFont.FreePaint.config10, Color.BLACK);
        fastmodeTextField.setWidth(75);
        fastmodeTextField.setColor(0.13725490196078433f, 0.09803921568627451f, 0.08235294117647059f, 1f);
        fastmodeTextField.setAlignment(Align.center);
        fastmodeTextField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped(TextField textField, char key) {
                String text = textField.getText();
                // An empty field stores 0 days. The filter below keeps any non-empty value between
                // 1 and 7.
                int id = text.length() == 0 ? 0 : Integer.parseInt(text);
                ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig()).continueFastDays = id;
            }
        });
        fastmodeTextField.setTextFieldFilter(new TextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(TextField textField, char key) {
                // The length test passes only when the field is empty, so exactly one digit from 1
                // to 7 fits. For example, '5' on an empty field is accepted; '0', '8', '9' or any
                // second digit are rejected.
                return Character.isDigit(key) &&
                        ((textField.getText().length() + 1) < 2) &&
                        (Integer.parseInt(textField.getText() + key) >= 1) &&
                        (Integer.parseInt(textField.getText() + key) <= 7);
            }
        });

        // The fast-mode switch goes under the battery-low switch, and the inherited switchActor is
        // pushed 50 below it, so the rows keep their vertical order.
        otherGroup.addChild(fastmodeSwitchActor, "fastmodeSwitchActor", "batterylowActor", 11, new Vector2(0, -20));
        otherGroup.setChildPosition("switchActor", "fastmodeSwitchActor", 11, new Vector2(0, -50));
        otherGroup.addChild(fastmodeLabel, "fastmodeLabel", "fastmodeSwitchActor", 17, new Vector2(10, 0));
        line = UIFactory.getMaskImage(50, 3);
        line.setColor(0.13725490196078433f, 0.09803921568627451f, 0.08235294117647059f, 1f);
        otherGroup.addChild(line, "fastmodeLine", "fastmodeLabel", 9, new Vector2(-50, 0));
        if (User.getInstance().isSpanish()) {
            otherGroup.setChildPosition("fastmodeLine", "fastmodeLabel", 9, new Vector2(-50, 0));
        }
        otherGroup.addChild(fastmodeTextField, "fastmodeTextField", "fastmodeLine", 24);

        {
            // The inherited validity label, hint, low-level labels, underline and field are
            // re-anchored to the switches' new positions.
            otherGroup.setChildPosition("validLabel", "switchActor", 22, new Vector2(10, 0));
            otherGroup.setChildPosition("hintLabel", "validLabel", 11, new Vector2(0, -10));

            otherGroup.setChildPosition("refilllowLabel", "refilllowActor", 22, new Vector2(10, 0));
            otherGroup.setChildPosition("batterylowLabel", "batterylowActor", 22, new Vector2(10, 0));

            otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-60, 0));
            otherGroup.setChildPosition("validField", "validLine", 24);
        }

        // The label stays empty until an event 57 reply carries a current temperature byte.
        currentTempLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config1);
        currentTempLabel.setColor(Color.BLACK);
        upGroup.addChild(currentTempLabel, "currentTempLabel", "refillspec", 10, new Vector2(0, 20));

        // When the keyboard hides, focus is cleared and the stage root slides back to 0 over 0.2
        // s. When it shows, the root is lifted by the keyboard height only if one of the three
        // text fields has focus. In both show cases, system full screen is requested again after
        // 0.5 s.
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, float height) {
                if (!isShow) {
                    GameManager.getStage().setKeyboardFocus(null);
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, .2f));
                } else {
                    Actor focusActor = GameManager.getStage().getKeyboardFocus();


                    if (focusActor == validField || focusActor == temperatureTextField || focusActor == fastmodeTextField) {
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, .2f));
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

        ((IconButton) getChildByKey("off")).remove();
        ((SmartLabel) getChildByKey("offLabel")).remove();

        // 开启按钮
        setChildPosition("send", "", 9, new Vector2(UIManager.gutterWidth, 0));
        // With the off button and its label removed, the send button and its label are pinned to
        // the right half of the bottom edge.
        setChildPosition("sendLabel", "send", 1, new Vector2(20, -5));

        // 返回按钮
        IconButton resumeButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "back"), UIFactory.getPointDrawable());
        // The resume button spans half the width plus the gutter, 80 high, anchored at the left
        // edge opposite the send button.
        resumeButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        resumeButton.setIconOffset(-70, 0);
        resumeButton.setColor(0.8235294117647058f, 0.9333333333333333f, 1, 1);
        addChild(resumeButton, "resume", "", 8, new Vector2(-UIManager.gutterWidth, 0));
        resumeButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The resume action hides the keyboard, sends initial-finished to the device and
                // swaps to the device list. Disconnecting is delayed 0.5 s until after those
                // calls. The back callback below disconnects immediately and sends no
                // initial-finished.
                Gdx.input.setOnscreenKeyboardVisible(false);
                ProtocolController.set_wireless_orchard_machine_initial_finished();

                GameManager.removeWindow(WirelessOrchardMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);

                TimerUtil.delayCallback(0.5f, new Runnable() {

                    @Override
                    public void run() {
                        TCMMgr.getMgr().disconnectCurrentDevice();
                    }
                });
            }

        });

        SmartLabel resumeLabel = UIFactory.getSmartLabelPlatform(I18N.get(176), FreeBitmapFont.FreePaint.config14);
        // The label ignores touches, so presses over it fall through to the resume button
        // underneath.
        resumeLabel.setTouchable(Touchable.disabled);
        resumeLabel.setColor(Color.BLACK);
        this.addChild(resumeLabel, "resumeLabel", "resume", 1, new Vector2(20, -5));

        // Inherited back callbacks are cleared first so back runs only this switch to the device
        // list.
        this.clearBackCallback();
        this.addBackCallback(new Runnable() {

            @Override
            public void run() {
                GameManager.removeWindow(WirelessOrchardMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                TCMMgr.getMgr().disconnectCurrentDevice();
            }

        });
    }

    /**
     * Left empty because the weekday rows this would update were removed in the constructor.
     */
    @Override
    protected void updateWeekworktime() {

    }

    @Override
    protected void sendOff() {
        // Pauses the device, marks the config as not working, then issues the EEPROM stop. It
        // resets the read, error and off flags and shows a WaitingUI keyed "waitingUIOff". When
        // the stop succeeds, onSetEEPROM_stopSuccess sends initial-finished.
        ProtocolController.set_device_pause(true);
        DataMgr.getInstance().getCurrentMachineConfig().work = false;

        ProtocolController.set_eeprom_stop();
        isRead = false;
        hasError = false;
        opeOff = false;

        this.addChild(new WaitingUI(3), "waitingUIOff", "", 5);
    }

    /**
     * Copies the stored temperature, detect state, fast days and fast-mode state from the config
     * into the widgets, then shows the current temperature from the event payload.
     */
    private void handleGetWorkParameter(DataBundle dataBundle) {
        OrcharMachineBean currentMachineConfig = ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig());
        temperatureTextField.setText(String.valueOf(currentMachineConfig.temperature));
        temperatureHintLabel.setText(I18N.formate(120, new Object[]{String.format("%.1f", (currentMachineConfig.temperature - 32) * 5 / 9f)}));
        temperatureSwitchActor.setOpen(currentMachineConfig.openTemperatureDetect);

        fastmodeTextField.setText(Integer.toString(currentMachineConfig.continueFastDays));
        fastmodeSwitchActor.setOpen(currentMachineConfig.fastModeOpen);

        byte[] content = (byte[]) dataBundle.getContent();
        // The length check keeps index 6 in range. The byte is signed, so readings above 127 come
        // out negative. Example: 77 gives (77-32)*5/9f=25.0, shown as "Temperature: 77℉ / 25.0℃".
        if (content.length > 6) {
            float temperature = (content[6] - 32) * 5 / 9f;
            currentTempLabel.setText("Temperature: " + (int) content[6] + "℉" + " / " + String.format("%.1f", temperature) + "℃");
        }
    }

    @Override
    public void onActorEnter() {
        // Listening for event 57 is attached before the request is sent, so the reply cannot
        // arrive unheard. Event 52 is detached.
        super.onActorEnter();

        MessageDispatcher.attachEventListener((short) 57, this);
        ProtocolController.get_orchard_machine_work_temperature();
        MessageDispatcher.detachEventListener(this, (short) 52);
    }

    @Override
    protected void updateTimeSet(boolean clear) {
        // Highlights every preset whose times equal the config's time array. If none match, it
        // writes the key-141 preset into the config and highlights item 1, so one preset is always
        // shown selected.
        boolean selectedItem = false;
        for (int i = 0; i < 5; i++) {
            OrchardItemTimeActor actor = group.getChildByKey("itemTimeActor" + i);
            if (actor != null) {
                actor.setBackgroundVisible(false);
                if (Utils.isEqualToTimeArray(actor.getItem(), DataMgr.getInstance().getCurrentMachineConfig().timeArray)) {
                    actor.setBackgroundVisible(true);
                    selectedItem = true;
                }
            }
        }

        if (!selectedItem) {
            DataMgr.getInstance().getCurrentMachineConfig().timeArray = Utils.getTimeItem(TimeItem.fromString(I18N.get(141)));
            ((OrchardItemTimeActor) group.getChildByKey("itemTimeActor1")).setBackgroundVisible(true);
        }
    }

    @Override
    public boolean sendData() {
        // sendWorkDays is forced before delegating so the parent includes the work days.
        sendWorkDays = true;
        boolean isReset = super.sendData();

        if (isReset) {
            // Only when the parent returns true: refillSpec is truncated to an int into
            // fastModePreContinueTimes, then the fast-mode and temperature settings are sent with
            // three fixed short values.
            OrcharMachineBean currentMachineConfig = ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig());
            currentMachineConfig.fastModePreContinueTimes = (int) currentMachineConfig.refillSpec;

            ProtocolController.set_orchard_machine_work_temperature(
                    currentMachineConfig.fastModeOpen,
                    currentMachineConfig.fastModePreContinueTimes,
                    currentMachineConfig.continueFastDays,
                    currentMachineConfig.openTemperatureDetect,
                    currentMachineConfig.temperature,
                    (short) 1250,
                    (short) 50,
                    (short) 500
            );
        }

        return isReset;
    }

    /**
     * Called after a successful EEPROM stop from sendOff; it sends the same initial-finished
     * command as the resume button.
     */
    @Override
    protected void onSetEEPROM_stopSuccess() {
        ProtocolController.set_wireless_orchard_machine_initial_finished();
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        // The parent handles every event first. For event 1016 the content is a Byte compared as a
        // signed value: 0xF9 disconnects the device, and 50 or 52 remove the stopWorkingUI child.
        super.handleEvent(dataBundle);
        short event = dataBundle.getEvent();
        if (event == 57) {
            handleGetWorkParameter(dataBundle);
        }else if(event == 1016){
            byte errorCode = ((Byte) dataBundle.getContent()).byteValue();

            if(errorCode == (byte) 0xF9){
                TCMMgr.getMgr().disconnectCurrentDevice();
            }else if(errorCode == 50 || errorCode == 52){
                removeChildByKey("stopWorkingUI");
            }
        }
    }
}
