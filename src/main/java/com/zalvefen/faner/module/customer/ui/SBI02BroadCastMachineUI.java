/*
 * Drives a broadcast-mode setup screen for one machine type, built on the parent
 * professional-device screen by removing, hiding and re-anchoring its widgets. Nine preset
 * time-slot actors are stacked in a column. Clicking one writes its schedule and refill values
 * into the shared current machine config from DataMgr; only preset 6 can be edited. Temperature
 * and fast-mode switches with text fields write into that same config as the user types.
 * onActorEnter starts the broadcast and the back and resume actions stop it. sendData pushes the
 * whole config through ProtocolController three times, two seconds apart, and saves a copy to the
 * user's data.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Application;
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
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.GMTOrchardItemTimeActorV2;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.RefillSettingDialog;
import com.zalvefen.faner.ui.SettingUI;
import com.zalvefen.faner.ui.TCMDeviceListUI;
import com.zalvefen.faner.ui.TCMProfessionalDeviceUI;
import com.zalvefen.faner.ui.WaitingUI;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * The current machine config is treated as an OrcharMachineBean throughout. Listeners change it,
 * and sendRealData reads it. currentItemTimeActor must be set, either by a click or by
 * updateTimeSet, before sendRealData runs, because it is dereferenced there.
 */
public class SBI02BroadCastMachineUI extends TCMProfessionalDeviceUI {

    /**
     * Nine preset schedules, indexed like the item actors. The summer or non-summer set is picked
     * once, at construction.
     */
    private final Array<TimeItem> timeItemArray = new Array<>();
    /**
     * Nine display schedules, handed to each item actor next to its preset.
     */
    private final Array<TimeItem> timeItemLabelArray = new Array<>();

    public SBI02BroadCastMachineUI() {
        // The title key depends on whether the machine subtype is 1000. The same check chooses the
        // machine type value sent in sendRealData.
        super(I18N.get(DataMgr.getInstance().getMachinePwdType().getMachineSubType() == 1000 ? 1186 : 214));

        for (int i = 0; i < 9; i++) {
            if (DataMgr.getInstance().isSummer) {
                timeItemArray.add(TimeItem.fromString(I18N.get(2340 + i)));
            } else {
                timeItemArray.add(TimeItem.fromString(I18N.get(2240 + i)));
            }
            timeItemLabelArray.add(TimeItem.fromString(I18N.get(2140 + i)));
        }

        // 隐藏自定义
        updateTime();
        // The parent's setting button is removed and replaced further down by one that opens
        // SettingUI with language switching hidden.
        upGroup.getChildByKey("setting").remove();

        // These are only hidden, not removed, because importSetting is still used as the layout
        // anchor for deviceImage below.
        upGroup.getChildByKey("importSetting").setVisible(false);
        upGroup.getChildByKey("saveSetting").setVisible(false);

        upGroup.getChildByKey("profileLabel").setVisible(false);
        upGroup.getChildByKey("serialNumberLabel").setVisible(false);
        upGroup.getChildByKey("importSettingLabel").setVisible(false);
        upGroup.getChildByKey("saveSettingLabel").setVisible(false);

        upGroup.getChildByKey("batteryBack").setVisible(false);
        upGroup.getChildByKey("battery").setVisible(false);
        upGroup.getChildByKey("batteryPercentLabel").setVisible(false);

        final Button settingButton = UIFactory.getButton("picture/pack_ui.txt", "setting");
        upGroup.addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        settingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                final SettingUI settingUI = new SettingUI();
                settingUI.setChangeLanguageButtonVisible(false);
                GameManager.showWindow(settingUI, true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(SBI02BroadCastMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        });

        Image deviceImage = getChildByKey("deviceImage");
        deviceImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/device_ui.txt", "sbi-01"));
        deviceImage.setSize(deviceImage.getDrawable().getMinWidth(),
                deviceImage.getDrawable().getMinHeight());
        // This anchors to the hidden importSetting actor, so removing that actor instead of hiding
        // it would break this placement.
        upGroup.setChildPosition("deviceImage", "importSetting", 23, new Vector2(-60, 0));

        // Drops the parent's weekday buttons and its scroll time items. itemArray is cleared so
        // the parent no longer holds the removed actors.
        for (int i = 0; i < 9; i++) {
            upGroup.removeChildByKey("textButton" + i);
            upGroup.removeChildByKey("weeklabel" + i);
            group.removeChildByKey("scrollTimeItem" + i);
        }
        itemArray.clear();
        otherGroup.setHeight(500);
        // Goes through this class's override, which resizes the scroll content and re-anchors
        // upGroup.
        updateViewContainerHeight(2052);
        // The weekday buttons stay on screen but dimmed. sendRealData still uses their count and
        // marks every day as active.
        for (int i = 0; i < weekArray.size; i++) {
            weekArray.get(i).setBright(false);
        }

        // Builds a vertical chain. Actor 0 uses align 4 at offset (0, -520) from the group. Each
        // later actor uses align 25, 30 below the one before it. reLayoutItemTimeActor repeats the
        // same chain.
        Vector2 vector = new Vector2(0, -520);
        String upKey = "";
        int align = 4;
        for (int i = 0; i < 9; i++) {
            final int fi = i;
            final GMTOrchardItemTimeActorV2 itemTimeActor = new GMTOrchardItemTimeActorV2(I18N.get(1135 + i), timeItemArray.get(i), timeItemLabelArray.get(i));
            scrollItemActor.add(itemTimeActor);
            itemTimeActor.setBackgroundVisible(false);
            itemTimeActor.setCustomizableOption(false);
            group.addChild(itemTimeActor, "itemTimeActor" + i, upKey, align, vector);

            // Only preset 6 reports edits from its scroll editor. handleScrollDataChange turns
            // those edits into the config's schedule.
            if (fi == 6) {
                itemTimeActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... os) {
                        handleScrollDataChange(fi, os);
                    }
                });
            }
            // A click clears highlight and customization on all nine actors, then highlights this
            // one. Preset 6 also opens its editor, seeded from its preset.
            itemTimeActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    for (int i = 0; i < 9; i++) {
                        final GMTOrchardItemTimeActorV2 _itemTimeActor = group.getChildByKey("itemTimeActor" + i);
                        _itemTimeActor.setBackgroundVisible(false);
                        _itemTimeActor.setCustomizableOption(false);
                    }

                    itemTimeActor.setBackgroundVisible(true);
                    if (fi == 6) {
                        itemTimeActor.setCustomizableOption(true);
                        itemTimeActor.setChildPosition("timeItemScrollActor", "backImage", 1, new Vector2(-10, -30));
                        itemTimeActor.getTimeItemScrollActor().updateView(timeItemArray.get(6));
                    }
                    // Replaces the config's schedule with this preset's items. sendRealData later
                    // reads the first two entries of this array.
                    DataMgr.getInstance().getCurrentMachineConfig().timeArray
                            = Utils.getTimeItem(itemTimeActor.getItem());

                    currentItemTimeActor = itemTimeActor;

                    // Presets 0 to 6 share these refill values; the switch below overrides them
                    // for 7 and 8. Any refill value edited earlier is overwritten on every click.
                    DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 9500;
                    DataMgr.getInstance().getCurrentMachineConfig().refillDays = 197;
                    DataMgr.getInstance().getCurrentMachineConfig().surplusDays = 197;
                    final Image editImage = upGroup.getChildByKey("editImage");
                    editImage.setVisible(true);
                    final Button editmlhButton = upGroup.getChildByKey("editmlh");
                    final Button editButton = upGroup.getChildByKey("edit");
                    editmlhButton.setVisible(true);
                    editButton.setVisible(true);
                    // Presets 7 and 8 have fixed refill values, so their edit controls are hidden.
                    // Any other index keeps the controls visible.
                    switch (fi) {
                        case 7:
                            DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 4225;
                            DataMgr.getInstance().getCurrentMachineConfig().refillDays = 169;
                            DataMgr.getInstance().getCurrentMachineConfig().surplusDays = 169;
                            editImage.setVisible(false);
                            editmlhButton.setVisible(false);
                            editButton.setVisible(false);
                            break;
                        case 8:
                            DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 3220;
                            DataMgr.getInstance().getCurrentMachineConfig().refillDays = 161;
                            DataMgr.getInstance().getCurrentMachineConfig().surplusDays = 161;
                            editImage.setVisible(false);
                            editmlhButton.setVisible(false);
                            editButton.setVisible(false);
                            break;
                    }
                    // Refreshes the parameter display, then reapplies the column layout after the
                    // highlight and customization changes.
                    updateParameter(false);
                    reLayoutItemTimeActor();
                }
            });
            // The next actor anchors to this one, which gives the chain its order.
            upKey = "itemTimeActor" + i;
            vector.set(0, -30);
            align = 25;
        }

        updateParameter(false);
        reLayoutItemTimeActor();

        // The settings block sits 20 below the last preset actor. reLayoutItemTimeActor restores
        // this anchor.
        group.setChildPosition("otherGroup", "itemTimeActor8", 25, new Vector2(0, -20));

        otherGroup.setChildPosition("addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 40));
        otherGroup.setChildVisible("addButton", false);
        otherGroup.setChildPosition("xuline", "", 4, new Vector2(0, -20));

        // 温度开关
        temperatureSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")));
        // Scaling about the center keeps the switch centred on its anchor.
        temperatureSwitchActor.setOrigin(Align.center);
        temperatureSwitchActor.setScale(0.8f);
        // Turning the switch on restores the field from the bean's stored temperature. Turning it
        // off clears the field, blocks touches, drops keyboard focus and hides the keyboard. The
        // stored temperature is left as it is, so it comes back when the switch is turned on
        // again.
        temperatureSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                final OrcharMachineBean mbean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
                mbean.openTemperatureDetect = isOpen;
                if (isOpen) {
                    temperatureTextField.setTouchable(Touchable.enabled);
                    temperatureTextField.setText(mbean.temperature + "");
                } else {
                    temperatureTextField.setText("");
                    temperatureTextField.setTouchable(Touchable.disabled);
                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }
        });
        otherGroup.addChild(temperatureSwitchActor, "temperatureSwitchActor"
                , "xuline", 11, new Vector2(20, -30));

        // Starts with a placeholder value. keyTyped and handleGetWorkParameter replace it with the
        // converted reading.
        temperatureHintLabel = UIFactory.getSmartLabelPlatform(I18N.formate(120, "30"), FreeBitmapFont.FreePaint.config9);
        temperatureHintLabel.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
        otherGroup.addChild(temperatureHintLabel, "temperatureHintLabel", "temperatureSwitchActor"
                , 17, new Vector2(0, 0));

        Image vline = UIFactory.getMaskImage(70, 3);
        vline.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
        otherGroup.addChild(vline, "temperatureLine", "temperatureHintLabel", 3
                , new Vector2(-100, 0));
        // Spanish text gets a smaller left offset for the underline.
        if (User.getInstance().isSpanish()) {
            otherGroup.setChildPosition("temperatureLine", "temperatureHintLabel", 3
                    , new Vector2(-20, 0));
        }
        temperatureTextField = new TextField("90", 5, FreeBitmapFont.FreePaint.config10, Color.BLACK);
        temperatureTextField.setWidth(75);
        temperatureTextField.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
        temperatureTextField.setAlignment(Align.center);
        otherGroup.addChild(temperatureTextField, "temperatureTextField", "temperatureLine"
                , 24);
        temperatureTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                String temp = textField.getText();
                // An empty field counts as 0. The label shows Celsius converted from the typed
                // Fahrenheit value: for 90, (90 - 32) * 5 = 290, and 290 / 9f gives "32.2". An
                // empty field gives -17.8.
                int temp2 = Integer.parseInt(temp.length() == 0 ? "0" : temp);
                temperatureHintLabel.setText(I18N.formate(120,
                        String.format("%.1f", (temp2 - 32) * 5 / 9f)) + "");

                ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig()).temperature = temp2;

            }
        });
        temperatureTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // A character is accepted only if it is a digit, the text stays at most three
                // characters long, and the result is at most 100. For example, "10" plus '0' gives
                // 100 and is accepted, while "10" plus '1' gives 101 and is rejected.
                return Character.isDigit(c) && textField.getText().length() + 1 < 4 && Integer.parseInt(textField.getText() + c) <= 100;
            }
        });
        // 修正间距
        otherGroup.setChildPosition("refilllowActor", "temperatureSwitchActor", 11, new Vector2(0, -20));
        otherGroup.setChildPosition("batterylowActor", "refilllowActor", 11, new Vector2(0, -20));

        // 快速模式
        fastmodeSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")));
        fastmodeSwitchActor.setOrigin(Align.center);
        fastmodeSwitchActor.setScale(0.8f);

        // Works like the temperature switch. Turning it on restores the stored fast-days value;
        // turning it off clears the field and hides the keyboard, but leaves continueFastDays as
        // it is.
        fastmodeSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                final OrcharMachineBean mbean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
                mbean.fastModeOpen = isOpen;
                if (isOpen) {
                    fastmodeTextField.setTouchable(Touchable.enabled);
                    fastmodeTextField.setText(mbean.continueFastDays + "");
                } else {
                    fastmodeTextField.setText("");
                    fastmodeTextField.setTouchable(Touchable.disabled);
                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }
        });
        fastmodeLabel = UIFactory.getSmartLabelPlatform(I18N.get(145), FreeBitmapFont.FreePaint.config9);
        fastmodeLabel.setColor(Color.BLACK);

        // Defaults to 3. handleGetWorkParameter overwrites it from the bean.
        fastmodeTextField = new TextField("3", 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
        fastmodeTextField.setWidth(75);
        fastmodeTextField.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
        fastmodeTextField.setAlignment(Align.center);
        fastmodeTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                String temp = textField.getText();

                ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig()).continueFastDays = temp.length() == 0 ? 0 : Integer.parseInt(temp);
            }
        });
        fastmodeTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                boolean rv1 = Character.isDigit(c);
                // Only one character can be entered, since length + 1 < 2 holds only while the
                // field is empty.
                boolean rv2 = textField.getText().length() + 1 < 2;
                if (!rv1 || !rv2) {
                    return false;
                }
                int temp = Integer.parseInt(textField.getText() + c);
                // Allows 1 to 7, so '0', '8' and '9' are rejected.
                return temp >= 1 && temp <= 7;
            }
        });

        // The fast-mode row goes below the battery warning row, and the parent's switchActor row
        // moves 50 below it.
        otherGroup.addChild(fastmodeSwitchActor, "fastmodeSwitchActor"
                , "batterylowActor", 11, new Vector2(0, -20));
        otherGroup.setChildPosition("switchActor", "fastmodeSwitchActor"
                , 11, new Vector2(0, -50));

        otherGroup.addChild(fastmodeLabel, "fastmodeLabel", "fastmodeSwitchActor"
                , 17, new Vector2(0, 0));

        Image vline2 = UIFactory.getMaskImage(50, 3);
        vline2.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
        otherGroup.addChild(vline2, "fastmodeLine", "fastmodeLabel", 9
                , new Vector2(-50, 0));
        if (User.getInstance().isSpanish()) {
            otherGroup.setChildPosition("fastmodeLine", "fastmodeLabel", 9
                    , new Vector2(-50, 0));
        }
        // Chinese labels use a wider left offset of -135 for the underline.
        if (User.getInstance().isChinese()) {
            otherGroup.setChildPosition("fastmodeLine", "fastmodeLabel", 9
                    , new Vector2(-135, 0));
        }
        otherGroup.addChild(fastmodeTextField,
                "fastmodeTextField", "fastmodeLine", 24);

        // Re-anchors the parent's validity row and warning labels onto the new vertical order.
        otherGroup.setChildPosition("validLabel", "switchActor"
                , 22, new Vector2(0, 0));
        otherGroup.setChildPosition("hintLabel", "validLabel"
                , 11, new Vector2(0, -10));
        otherGroup.setChildPosition("refilllowLabel", "refilllowActor",
                22, new Vector2(0, 0));
        otherGroup.setChildPosition("batterylowLabel", "batterylowActor",
                22, new Vector2(0, 0));
        otherGroup.setChildPosition("validLine", "validLabel"
                , 9, new Vector2(-60, 0));
        otherGroup.setChildPosition("validField", "validLine"
                , 24);

        IconButton sendButton = getChildByKey("send");
        // Removes the parent's send behaviour, so only this screen's sendData runs.
        sendButton.clearListeners();
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                sendData();
            }
        });

        // 键盘弹出时上移界面,收起时复位
        PlatformManager.getPlatformInterface(PlatformInterface.class)
                .setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardChange(boolean isShow, float arg2) {
                        if (!isShow) {
                            GameManager.getStage().setKeyboardFocus(null);
                            GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                        } else {
                            final Actor actor = GameManager.getStage().getKeyboardFocus();
                            if (actor == validField
                                    || actor == temperatureTextField
                                    || actor == fastmodeTextField) {
                                GameManager.getStage().getRoot().addAction(Actions.moveTo(0, arg2, 0.2f));
                            }
                            TimerUtil.delayCallback(0.5f, new Runnable() {
                                @Override
                                public void run() {
                                    PlatformManager.getPlatformInterface(PlatformInterface.class)
                                            .setSystemFullScreen(true);
                                }
                            });
                        }
                    }
                });

        ((IconButton) getChildByKey("off")).remove();
        ((SmartLabel) getChildByKey("offLabel")).remove();
        setChildPosition("send", "", 9, new Vector2(UIManager.gutterWidth, 0));
        setChildPosition("sendLabel", "send", 1, new Vector2(20, -5));

        IconButton resumeButton = new IconButton(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "back")
                , UIFactory.getPointDrawable());
        // Half the screen width plus the gutter. It is anchored on the opposite side from send, so
        // the two buttons split the bottom bar.
        resumeButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        resumeButton.setIconOffset(-70, 0);
        // iOS gets a different icon offset.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            resumeButton.setIconOffset(-80, 0);
        }
        resumeButton.setColor(0.8235294f, 0.93333334f, 1, 1);
        addChild(resumeButton, "resume", "", 8, new Vector2(-UIManager.gutterWidth, 0));
        // Returns to the device list and marks initialisation as finished. The broadcast is
        // stopped 0.5s later, so the stop follows the finished call.
        resumeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                final TCMDeviceListUI tcmDeviceListUI = new TCMDeviceListUI();
                GameManager.removeWindow(SBI02BroadCastMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(tcmDeviceListUI, true, UIManager.Transition.MoveFromLeftToRightIn);
                ProtocolController.set_wireless_orchard_machine_initial_finished();
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        ProtocolController.stop_tcm_boardcast();
                    }
                });
            }
        });

        // This label is placed on the resume button, under the key "resumeLabel".
        SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(176), FreeBitmapFont.FreePaint.config14);
        sendLabel.setTouchable(Touchable.disabled);
        sendLabel.setColor(Color.BLACK);
        addChild(sendLabel, "resumeLabel", "resume", 1, new Vector2(20, -5));

        // Replaces the parent's back action. Back stops the broadcast at once and does not send
        // the initial-finished call that the resume button sends.
        clearBackCallback();
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(SBI02BroadCastMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                ProtocolController.stop_tcm_boardcast();
            }
        });
    }

    private SwitchActor fastmodeSwitchActor;
    private SmartLabel fastmodeLabel;
    private TextField fastmodeTextField;
    private SwitchActor temperatureSwitchActor;

    private final Array<GMTOrchardItemTimeActorV2> scrollItemActor = new Array<>();
    /**
     * The preset actor currently selected. sendRealData compares its name with itemTimeActor7 and
     * itemTimeActor8 to choose fixed-interval handling.
     */
    private GMTOrchardItemTimeActorV2 currentItemTimeActor;
    private TextField temperatureTextField;
    private SmartLabel temperatureHintLabel;

    @Override
    protected void handleScrollDataChange(int index, Object... os) {
        final TimeBean fromTime = ((TimeBean) os[0]).copy();
        final TimeBean toTime = ((TimeBean) os[1]).copy();
        final int value = (Integer) os[2];
        final int refillCount = (Integer) os[3];
        final Array<TimeItem> array = DataMgr.getInstance().getCurrentMachineConfig().timeArray;

        // Nothing is rewritten if the config has no schedule yet.
        if (array == null || array.size == 0) {
            return;
        }

        // The optional offset is subtracted from both hours and wrapped into 0 to 23. For example,
        // 2 - 5 = -3 becomes 21, and 22 - (-4) = 26 becomes 2. Only one wrap is done, so offsets
        // beyond 24 in either direction are not normalised.
        if (os.length >= 5) {
            fromTime.h -= (Integer) os[4];
            if (fromTime.h >= 24)
                fromTime.h -= 24;
            else if (fromTime.h < 0)
                fromTime.h += 24;

            toTime.h -= (Integer) os[4];
            if (toTime.h >= 24)
                toTime.h -= 24;
            else if (toTime.h < 0)
                toTime.h += 24;
        }

        final TimeItem timeItem = new TimeItem();

        timeItem.fromTime = fromTime;
        timeItem.toTime = toTime;
        timeItem.value = value;

        // The config's own array is cleared and refilled in place, so every holder of this array
        // sees the new schedule.
        array.clear();

        timeItem.fromTime = fromTime;
        timeItem.toTime = toTime;
        timeItem.value = value;

        array.addAll(Utils.getTimeItem(timeItem));

        ((GMTOrchardItemTimeActorV2) group.getChildByKey("itemTimeActor6")).setChildPosition("timeItemScrollActor", "backImage", 1, new Vector2(-10, -30));

        // Refreshes the display and restores the column layout after the editor changed.
        updateParameter(false);
        reLayoutItemTimeActor();
    }

    /**
     * Reapplies the constructor's chain for all nine actors and re-anchors the settings block
     * under actor 8. Callers run it after changing an actor's highlight or editor.
     */
    private void reLayoutItemTimeActor() {
        Vector2 vector = new Vector2(0, -520);
        String upKey = "";
        int align = 4;
        for (int i = 0; i < 9; i++) {
            group.setChildPosition("itemTimeActor" + i, upKey, align, vector);

            upKey = "itemTimeActor" + i;
            vector.set(0, -30);
            align = 25;
        }
        group.setChildPosition("otherGroup", "itemTimeActor8", 25, new Vector2(0, -20));
    }

    @Override
    protected void updateViewContainerHeight(int height) {
        group.setHeight(height);
        scrollPane.invalidate();
        group.setChildPosition("upGroup", "", 4);
    }

    @Override
    public void updateTime() {
        // Shows the current instant in GMT, not the device's zone. For example, 14:05 UTC shows as
        // "GMT 14:05".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setTime("GMT " + format.format(c.getTime()));

        // The status bar chain is laid out again on each call. onActorEnter's timer calls this
        // every 2 seconds.
        getChildByKey("statusBar").setHeight(60);
        setChildPosition("statusBar", "", 4);
        setChildPosition("_timeLabel", "statusBar", 5);
        setChildPosition("topBar", "statusBar", 25);
        setChildPosition("titleTable", "topBar", 1);
        setChildPosition("backButton", "topBar", 2, new Vector2(10, 0));
        setChildPosition("scrollPane", "topBar", 25);
    }

    @Override
    protected void updateTimeSet(boolean toast) {
        // Turns the config's schedule into one item and matches presets by their time string.
        String timeItemStr = Utils.getTimeItem(DataMgr.getInstance()
                .getCurrentMachineConfig().timeArray).toTimeString();
        boolean findTimeItem = false;
        for (int i = 0; i < 9; i++) {
            GMTOrchardItemTimeActorV2 itemTimeActor = (GMTOrchardItemTimeActorV2)
                    group.getChildByKey("itemTimeActor" + i);
            // Missing actors are skipped, so a partly built column does not throw here.
            if (itemTimeActor == null) continue;
            itemTimeActor.setBackgroundVisible(false);

            // Every preset whose string matches is highlighted. currentItemTimeActor ends up as
            // the last match, and other actors lose their highlight but keep their customization
            // state.
            if (timeItemStr.equals(itemTimeActor.getItem().toTimeString())) {
                itemTimeActor.setBackgroundVisible(true);
                findTimeItem = true;
                if (i == 6) {
                    itemTimeActor.setCustomizableOption(true);
                    itemTimeActor.setChildPosition("timeItemScrollActor", "backImage", 1, new Vector2(-10, -30));
                    itemTimeActor.getTimeItemScrollActor().updateView(Utils.getTimeItem(DataMgr.getInstance()
                            .getCurrentMachineConfig().timeArray));
                }
                currentItemTimeActor = itemTimeActor;
            }
        }

        // A schedule that matches no preset is treated as custom and shown in preset 6's editor.
        // Because of this fallback, currentItemTimeActor is always set after this method runs.
        if (!findTimeItem) {
            final GMTOrchardItemTimeActorV2 itemTimeActor = (GMTOrchardItemTimeActorV2)
                    group.getChildByKey("itemTimeActor6");
            itemTimeActor.setBackgroundVisible(true);
            itemTimeActor.setCustomizableOption(true);
            itemTimeActor.setChildPosition("timeItemScrollActor", "backImage", 1, new Vector2(-10, -30));
            itemTimeActor.getTimeItemScrollActor().updateView(Utils.getTimeItem(DataMgr.getInstance()
                    .getCurrentMachineConfig().timeArray));
            currentItemTimeActor = itemTimeActor;
        }

        reLayoutItemTimeActor();
    }

    @Override
    public void onActorEnter() {
        if (batteryTimer == null) {
            // The timer is created only once per screen, so entering again does not add a second
            // clock refresh.
            batteryTimer = TimerUtil.scheduleRepert(2f, new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            }, true);
        }

        Gdx.app.addLifecycleListener(this);
        // Subscribes to dispatcher event 1015 and then starts the broadcast. The back and resume
        // actions stop the broadcast.
        MessageDispatcher.attachEventListener((short) 1015, this);
        ProtocolController.start_tcm_boardcast();
    }

    private void handleGetWorkParameter() {
        // Copies the bean's temperature and fast-mode values into the widgets. For example, a
        // temperature of 90 shows "90" with a hint of 32.2.
        OrcharMachineBean mbean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
        temperatureTextField.setText(mbean.temperature + "");
        temperatureHintLabel.setText(I18N.formate(120,
                String.format("%.1f", (mbean.temperature - 32) * 5 / 9f)) + "");
        temperatureSwitchActor.setOpen(mbean.openTemperatureDetect);

        this.fastmodeTextField.setText(Integer.toString(mbean.continueFastDays));
        this.fastmodeSwitchActor.setOpen(mbean.fastModeOpen);
    }

    /**
     * Order matters: the schedule selection in updateTimeSet runs before the work-parameter
     * widgets are filled from the bean.
     */
    @Override
    public void updateView(Object params) {
        updateParameter(false);
        updateWarnData();
        updateWeekworktime();
        updateTimeSet(false);
        handleGetWorkParameter();
    }

    @Override
    public boolean sendData() {
        // The waiting overlay stays up until the third send, about 4 seconds later.
        addChild(new WaitingUI(10), "waitingUI", "", 5);

        // Sends at 0s, 2s and 4s. Each call reads the config as it is when it runs. sendRealData
        // copies the schedule before adjusting it and sets its derived fields from stable sources,
        // so repeated calls send the same values unless the user edits in between.
        sendRealData();

        TimerUtil.delayCallback(2, new Runnable() {
            @Override
            public void run() {
                sendRealData();
                TimerUtil.delayCallback(2, new Runnable() {
                    @Override
                    public void run() {
                        sendRealData();
                        removeChildByKey("waitingUI");
                        RectangleToastActor.showWithText(I18N.get(199), 2);
                    }
                });
            }
        });

        // 数据保存
        final MachineConfig mc = DataMgr.getInstance().getCurrentMachineConfig().copy();
        User.getInstance().addOrUpdateMachineConfig(mc);
        FileUtils.getInstance().saveData(User.getInstance());
        // Always returns true; the result does not depend on the sends.
        return true;
    }


    /**
     * This override leaves the dimmed weekday buttons untouched during updateView.
     */
    @Override
    protected void updateWeekworktime() {
        // 这里不需要更新星期的设置
    }

    public void sendRealData() {
        // Writes the broadcast package header with a fixed byte sequence.
        ProtocolController.write_tcm_boardcast_data_package((byte) 55, (byte) 21, (byte) 18, (byte) 12, (byte) 41,
                (byte) 35, (byte) 38, (byte) 32, (byte) 53);

        final OrcharMachineBean mbean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();

        // 快速模式补给设置
        mbean.fastModePreContinueTimes = (int) mbean.refillSpec;

        // 设置快速模式
        int machineSubType = DataMgr.getInstance().getMachinePwdType().getMachineSubType();
        // The machine type sent is 1250 when the subtype is 1000, and 1000 otherwise.
        int machineType = 1000;
        if (machineSubType == 1000) {
            machineType = 1250;
        }
        ProtocolController.set_orchard_machine_work_temperature(mbean.fastModeOpen
                , mbean.fastModePreContinueTimes, mbean.continueFastDays
                , mbean.openTemperatureDetect, mbean.temperature, (short) machineType
                , (short) 50, (short) 500);

        // 星期工作时间: 每天都工作
        final byte[] weekday = new byte[8];
        // Index 0 is 0. Indexes 1 up to weekArray.size are set to 1, which assumes at most seven
        // weekday buttons.
        weekday[0] = 0;

        for (int i = 0; i < weekArray.size; i++) {
            weekday[i + 1] = 1;
        }

        ProtocolController.set_device_week_worktime(weekday);

        // Valid
        if (validField.getText().length() <= 0)
            mbean.validDays = 0;
        else mbean.validDays = Integer.parseInt(validField.getText());

        // 设备提醒
        ProtocolController.set_device_warn_data(mbean.validDaysWarn, (int) mbean.validDays
                , mbean.refillLowWarn, mbean.batteryLowWarn);

        // 时间
        ProtocolController.set_device_clock();

        // 蒸发天数
        final short workDays = (short) mbean.refillDays;
        mbean.surplusDays = workDays;
        mbean.refillDays = workDays;
        ProtocolController.set_Aircare_work_days((short) mbean.refillDays);

        // 间隔
        ProtocolController.set_Aircare_Peak_interval((short) mbean.getPeakInterval());
        float inter = mbean.getNormalInterval();

        Logger.logln("normalInterval : " + inter + " " + inter);
        final float workInterval = mbean.getWorkInterval();

        // Truncates to whole minutes. Presets 7 and 8 force the value to 24.
        int workIntervalMin = (int) (workInterval / 60f);
        if (Objects.equals(currentItemTimeActor.getName(), "itemTimeActor7")
                || Objects.equals(currentItemTimeActor.getName(), "itemTimeActor8")) {
            workIntervalMin = 24;
        }
        // Only the first two schedule entries are used, and they are copies, so the config's own
        // array is never shifted. The schedule must hold at least two items.
        final Array<TimeItem> array = new Array<TimeItem>(2);
        array.add(mbean.timeArray.get(0).copy());
        array.add(mbean.timeArray.get(1).copy());
        // For gaps of 1 to 29 minutes, a slot's start is moved earlier by the gap. If the second
        // slot is non-empty, its start moves. Otherwise, if the first slot starts at 00:00, the
        // second slot becomes a new slot ending at midnight: with a 24-minute gap, that is 23:36
        // to 00:00 with value 1. In every other case the first slot's start moves.
        if (workIntervalMin > 0 && workIntervalMin < 30) {
            if (array.get(1).getTimeCompare() != 0) {
                array.get(1).addMinuteToFromTime(-workIntervalMin);
            } else {
                if (array.get(0).fromTime.h == 0 && array.get(0).fromTime.m == 0) {
                    array.get(1).fromTime.h = 23;
                    array.get(1).fromTime.m = 60 - workIntervalMin;
                    array.get(1).toTime.h = 0;
                    array.get(1).toTime.m = 0;
                    array.get(1).value = 1;
                } else {
                    array.get(0).addMinuteToFromTime(-workIntervalMin);
                }
            }
        }

        // Presets 7 and 8 get 22 extra minutes at the end of their first slot.
        if (Objects.equals(currentItemTimeActor.getName(), "itemTimeActor7")
                || Objects.equals(currentItemTimeActor.getName(), "itemTimeActor8")) {
            array.get(0).addMinuteToTime(22);
        }

        // inter is the total slot minutes T times surplusDays times 60, divided by refillSpec. For
        // preset 8 this is T × 161 × 60 / 3220 = 3T; for preset 7 it is T × 169 × 60 / 4225 =
        // 2.4T. The minute value derived from it is only logged.
        inter = array.get(0).getTotalMinute() * mbean.surplusDays * 60f;
        inter += array.get(1).getTotalMinute() * mbean.surplusDays * 60f;
        inter = inter / mbean.refillSpec;

        final int refillIntervalMin = (int) (inter / 60f);

        // Presets 7 and 8 send a fixed normal interval of 1440, which is 24 × 60. Other presets
        // send the bean's own normal interval, read after surplusDays was updated above.
        if (Objects.equals(currentItemTimeActor.getName(), "itemTimeActor7")
                || Objects.equals(currentItemTimeActor.getName(), "itemTimeActor8")) {
            Logger.logln("workIntervalMin1 : " + refillIntervalMin + " " + inter);
            ProtocolController.set_Aircare_Normal_interval((short) (24 * 60));
        } else {
            Logger.logln("workIntervalMin : " + workIntervalMin + " " + workInterval);
            ProtocolController.set_Aircare_Normal_interval((short) mbean.getNormalInterval());
        }

        // 工作时间段
        for (int i = 0; i < 2; i++) {
            final TimeItem timeItem = array.get(i).copy();
            // A slot with both times at 48:48 is sent as 00:02 to 00:02 with value 0. Slots are
            // sent as day work times 1 and 2.
            if (timeItem.fromTime.h == 48 && timeItem.fromTime.m == 48
                    && timeItem.toTime.h == 48 && timeItem.toTime.m == 48) {
                timeItem.fromTime.h = 0;
                timeItem.fromTime.m = 2;

                timeItem.toTime.h = 0;
                timeItem.toTime.m = 2;

                timeItem.value = 0;
            }

            ProtocolController.set_Aircare_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

        // The EEPROM stop is sent 0.2s after the work times.
        TimerUtil.delayCallback(0.2f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });
    }
}
