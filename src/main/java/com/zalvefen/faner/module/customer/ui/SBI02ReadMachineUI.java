/*
 * Drives the configuration screen for one kind of connected orchard machine, built on the
 * professional device screen: it reshapes the inherited layout, adds temperature detection and
 * fast mode controls, and reads and writes settings through ProtocolController. Edits made in the
 * controls are written straight into the OrcharMachineBean held by DataMgr as the current machine
 * config. onActorEnter subscribes to events and asks the device for its settings, and handleEvent
 * feeds the replies back into the controls. sendData pushes the edited config to the device and
 * then schedules an EEPROM stop, whose success callback sends the initial-finished command.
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
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.OrchardItemTimeActorV2;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.TimeBean;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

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

/**
 * Screen state lives mostly in the shared current machine config, so every listener here reads and
 * writes that same bean rather than local fields.
 */
public class SBI02ReadMachineUI extends TCMProfessionalDeviceUI{
    /**
     * Nine preset time windows, parsed from localized strings, from one block of ids when DataMgr
     * reports summer and another block otherwise; updateTimeSet matches the device's merged time
     * against these by index.
     */
    private Array<TimeItem> timeItemArray = new Array<TimeItem>();
    /**
     * Display versions of the nine presets, kept parallel by index with timeItemArray so a matched
     * preset at index i shows the label at index i.
     */
    private Array<TimeItem> timeItemLabelArray = new Array<TimeItem>();
    /**
     * Holds the time actors created by this screen; the constructor adds just one, keyed
     * itemTimeActor0.
     */
    private Array<OrchardItemTimeActorV2> scrollItemActor = new Array<OrchardItemTimeActorV2>();


    private SwitchActor temperatureSwitchActor;
    private SmartLabel temperatureHintLabel;
    private TextField temperatureTextField;

    private SwitchActor fastmodeSwitchActor;
    private SmartLabel fastmodeLabel;
    private TextField fastmodeTextField;

    private SmartLabel currentTempLabel; //当前温度

    public SBI02ReadMachineUI() {
        super(Utils.getDeviceNameWithoutProOrHome(DataMgr.getInstance().getMachinePwdType()));
        // Both arrays get exactly nine entries in the same order, so index i refers to the same
        // preset in each.
        for (int i = 0; i < 9; i++) {
            if (DataMgr.getInstance().isSummer) {
                timeItemArray.add(TimeItem.fromString(I18N.get(i + 2340)));
            } else {
                timeItemArray.add(TimeItem.fromString(I18N.get(i + 2240)));
            }
            timeItemLabelArray.add(TimeItem.fromString(I18N.get(i + 2140)));
        }
        // Runs the overridden updateTime, which also lays out the status bar, top bar and scroll
        // pane that the later positioning calls anchor to.
        updateTime();

        // The inherited setting button is removed outright and replaced below, so the new button
        // can open SettingUI with the language button hidden; the other inherited profile and
        // import/save controls are only hidden.
        upGroup.getChildByKey("setting").remove();
        upGroup.getChildByKey("importSetting").setVisible(false);
        upGroup.getChildByKey("saveSetting").setVisible(false);
        upGroup.getChildByKey("profileLabel").setVisible(false);
        upGroup.getChildByKey("serialNumberLabel").setVisible(false);
        upGroup.getChildByKey("importSettingLabel").setVisible(false);
        upGroup.getChildByKey("saveSettingLabel").setVisible(false);
        Button settingButton = UIFactory.getButton("picture/pack_ui.txt", "setting");
        upGroup.addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        // Opens settings and closes this screen in the same step, using matching right-to-left
        // transitions.
        settingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SettingUI settingUI = new SettingUI();
                settingUI.setChangeLanguageButtonVisible(false);
                GameManager.showWindow(settingUI, true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(SBI02ReadMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        });

        Image deviceImage = getChildByKey("deviceImage");
        deviceImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/device_ui.txt", "sbi-01"));
        // Sizes the image to the new drawable's natural size; without this it would keep the size
        // of the inherited drawable.
        deviceImage.setSize(deviceImage.getDrawable().getMinWidth(), deviceImage.getDrawable().getMinHeight());

        upGroup.setChildPosition("deviceImage", "importSetting", 23, new Vector2(-60, 0));

        // Removes the nine week buttons, week labels and scroll time items that the base screen
        // created, and clearing itemArray keeps inherited code from reaching actors that are no
        // longer on stage.
        for (int i = 0; i < 9; i++) {
            upGroup.removeChildByKey("textButton" + i);
            upGroup.removeChildByKey("weeklabel" + i);
            group.removeChildByKey("scrollTimeItem" + i);
        }
        
        itemArray.clear();

        Button editmlhButton = upGroup.getChildByKey("editmlh");
        Button editButton = upGroup.getChildByKey("edit");
        editmlhButton.setVisible(false);
        editButton.setVisible(false);

        // 他的高度
        otherGroup.setHeight(500);
        // Sets the scroll content height for this reduced layout; reLayoutItemTimeActor later sets
        // it again to a different height.
        updateViewContainerHeight(1472);

        // All week buttons start unlit; sendData later encodes a lit button as 0x00 and an unlit
        // one as 0x01.
        for (int i = 0; i < weekArray.size; i++) {
            weekArray.get(i).setBright(false);
        }

        // One time actor starts with the first preset and carries no background or custom option;
        // the plain label placed under it is filled by updateTimeSet.
        Vector2 vector = new Vector2(0, -520);
        OrchardItemTimeActorV2 itemTimeActor = new OrchardItemTimeActorV2(I18N.get(1135), timeItemArray.get(0));
        scrollItemActor.add(itemTimeActor);
        itemTimeActor.setBackgroundVisible(false);
        itemTimeActor.setCustomizableOption(false);
        group.addChild(itemTimeActor, "itemTimeActor0", "", 4, vector);
        SmartLabel timeItemLabel = UIFactory.getSmartLabelPlatform(" ", FreeBitmapFont.FreePaint.config10);
        timeItemLabel.setColor(Color.BLACK);
        group.addChild(timeItemLabel, "timeItemLabel", "itemTimeActor0", 11, new Vector2(0, -20));
        // otherGroup is anchored under the time actor, so moving itemTimeActor0 moves everything
        // in otherGroup with it.
        group.setChildPosition("otherGroup", "itemTimeActor0", 25, new Vector2(0, -60));
        otherGroup.setChildPosition("addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 40));
        otherGroup.setChildVisible("addButton", false);
        otherGroup.setChildPosition("xuline", "", 4, new Vector2(0, -20));

        temperatureSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchslide")));
        temperatureSwitchActor.setOrigin(Align.center);
        temperatureSwitchActor.setScale(0.8F);
        // The switch itself cannot be touched, so its state only changes from code, such as
        // setOpen in handleGetWorkParameter.
        temperatureSwitchActor.setTouchable(Touchable.disabled);
        // Mirrors the switch into the bean; when it closes, the field is emptied and disabled, and
        // keyboard focus and the on-screen keyboard are dropped so typing cannot carry on into a
        // disabled field.
        temperatureSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                OrcharMachineBean bean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
                bean.openTemperatureDetect = isOpen;
                if(isOpen){
                    temperatureTextField.setTouchable(Touchable.enabled);
                    // When reopened, the field shows the value already held in the bean, so
                    // closing and reopening keeps the earlier temperature.
                    temperatureTextField.setText("" + bean.temperature);
                }else{
                    temperatureTextField.setText("");
                    temperatureTextField.setTouchable(Touchable.disabled);
                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }
        });
        otherGroup.addChild(temperatureSwitchActor, "temperatureSwitchActor", "xuline", 11, new Vector2(10, -30));

        // The hint starts with a fixed placeholder value and is rewritten with the converted
        // Celsius value as soon as a key is typed or the device reports its settings.
        temperatureHintLabel = UIFactory.getSmartLabelPlatform(I18N.formate(120, "30"), FreeBitmapFont.FreePaint.config9);
        temperatureHintLabel.setColor(35.0f / 255, 25.0f / 255, 21.0f / 255, 1);
        otherGroup.addChild(temperatureHintLabel, "temperatureHintLabel", "temperatureSwitchActor", 17, new Vector2(0, 0));
        Image temperatureMaskImage = UIFactory.getMaskImage(70, 3);
        temperatureMaskImage.setColor(35.0f / 255, 25.0f / 255, 21.0f / 255, 1);
        otherGroup.addChild(temperatureMaskImage, "temperatureLine", "temperatureHintLabel", 3, new Vector2(-100, 0));
        // Spanish text needs a different underline offset than the default set just above.
        if(User.getInstance().isSpanish()){
            otherGroup.setChildPosition("temperatureLine", "temperatureHintLabel", 3, new Vector2(-20, 0));
        }

        // The field starts showing 90 and stays untouchable until the temperature switch is
        // opened.
        temperatureTextField = new TextField("90", 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
        temperatureTextField.setWidth(75);
        temperatureTextField.setColor(35.0f / 255, 25.0f / 255, 21.0f / 255, 1);
        temperatureTextField.setAlignment(Align.center);
        temperatureTextField.setTouchable(Touchable.disabled);
        otherGroup.addChild(temperatureTextField, "temperatureTextField", "temperatureLine", 24);

        temperatureTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {
                // An empty field is treated as 0, so clearing it stores temperature 0 and the hint
                // shows -17.8.
                String text = textField.getText();
                if (text.length() == 0) text = "0";
                int temperature = Integer.parseInt(text);
                // The Fahrenheit to Celsius step multiplies in int before dividing by 9.0F: typing
                // 90 gives (90 - 32) * 5 = 290, and 290 / 9.0 = 32.2 after formatting to one
                // decimal.
                temperatureHintLabel.setText(I18N.formate(120, String.format("%.1f", ((temperature - 32) * 5) / 9.0F)));
                ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig()).temperature = temperature;
            }
        });

        temperatureTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char key) {
                // Accepts a digit only if the result has at most three characters and parses to
                // 100 or less: "10" plus '0' gives 100 and is accepted, while "10" plus '1' gives
                // 101 and is rejected.
                return Character.isDigit(key) && textField.getText().length() + 1 < 4 && Integer.parseInt(textField.getText() + key) <= 100;
            }
        });

        // The inherited refill-low and battery-low rows are moved under the temperature switch so
        // the new rows fit into the existing column.
        otherGroup.setChildPosition("refilllowActor", "temperatureSwitchActor", 11, new Vector2(0, -20));
        otherGroup.setChildPosition("batterylowActor", "refilllowActor", 11, new Vector2(0, - 20));

        fastmodeSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","switchslide")));
        fastmodeSwitchActor.setOrigin(Align.center);
        fastmodeSwitchActor.setScale(0.8F);
        // Works like the temperature switch: not touchable, with a listener that writes
        // fastModeOpen to the bean and enables or clears its day field.
        fastmodeSwitchActor.setTouchable(Touchable.disabled);
        fastmodeSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor actor, boolean isOpen) {
                OrcharMachineBean bean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
                bean.fastModeOpen = isOpen;
                if(isOpen){
                    fastmodeTextField.setTouchable(Touchable.enabled);
                    fastmodeTextField.setText("" + bean.continueFastDays);
                }else{
                    fastmodeTextField.setText("");
                    fastmodeTextField.setTouchable(Touchable.disabled);
                    GameManager.getStage().setKeyboardFocus(null);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
            }
        });

        fastmodeLabel = UIFactory.getSmartLabelPlatform(I18N.get(145), FreeBitmapFont.FreePaint.config9);
        fastmodeLabel.setColor(Color.BLACK);


        // The day field starts showing 3 and stays disabled until fast mode is opened.
        fastmodeTextField = new TextField("3", 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
        fastmodeTextField.setWidth(75);
        fastmodeTextField.setColor(35.0f / 255, 25.0f / 255, 21.0f / 255, 1);
        fastmodeTextField.setAlignment(Align.center);
        fastmodeTextField.setTouchable(Touchable.disabled);
        fastmodeTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {
                String text = textField.getText();
                // An empty field stores 0 days; otherwise the single accepted digit is parsed.
                int days = text.length() == 0 ? 0 : Integer.parseInt(text);
                ((OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig()).continueFastDays = days;
            }
        });

        fastmodeTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char key) {
                boolean characterOk = Character.isDigit(key);
                // length + 1 < 2 only holds while the field is empty, so at most one character is
                // ever accepted.
                boolean lengthOk = textField.getText().length() + 1 < 2;
                // only parse once the key is known to be a digit
                boolean rangeOk = characterOk && Integer.parseInt(textField.getText() + key) >= 1
                        && Integer.parseInt(textField.getText() + key) <= 7;
                // Together these allow exactly one digit from 1 to 7: an empty field plus '5'
                // passes, '0' fails the range check, and any second key fails the length check.
                return characterOk && lengthOk && rangeOk;
            }
        });
        // Fast mode sits under the battery-low row, and the inherited validity switch is pushed
        // below it.
        otherGroup.addChild(fastmodeSwitchActor, "fastmodeSwitchActor", "batterylowActor", 11, new Vector2(0, -20));
        otherGroup.setChildPosition("switchActor", "fastmodeSwitchActor", 11, new Vector2(0, -50));
        otherGroup.addChild(fastmodeLabel, "fastmodeLabel", "fastmodeSwitchActor", 17, new Vector2(0, 0));

        Image fastmodeMaskImage = UIFactory.getMaskImage(50, 3);
        fastmodeMaskImage.setColor(35.0f / 255, 25.0f / 255, 21.0f / 255, 1);
        otherGroup.addChild(fastmodeMaskImage, "fastmodeLine", "fastmodeLabel", 9, new Vector2(-50, 0));
        // The Spanish case sets the same offset as the default line above, while Chinese text
        // moves the underline further left.
        if (User.getInstance().isSpanish()){
            otherGroup.setChildPosition("fastmodeLine", "fastmodeLabel", 9, new Vector2(-50, 0));
        }
        if (User.getInstance().isChinese()){
            otherGroup.setChildPosition("fastmodeLine", "fastmodeLabel", 9, new Vector2(-135, 0));
        }
        otherGroup.addChild(fastmodeTextField, "fastmodeTextField", "fastmodeLine", 24);

        otherGroup.setChildPosition("validLabel", "switchActor", 22, new Vector2(0, 0));
        otherGroup.setChildPosition("hintLabel", "validLabel", 11, new Vector2(0, -10));
        otherGroup.setChildPosition("refilllowLabel", "refilllowActor", 22, new Vector2(0, 0));
        otherGroup.setChildPosition("batterylowLabel", "batterylowActor", 22, new Vector2(0, 0));
        otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-60, 0));
        otherGroup.setChildPosition("validField", "validLine", 24);

        // All inherited warning switches and the validity field are made untouchable on this
        // screen, so their values come only from the device and the bean.
        otherGroup.getChildByKey("batterylowActor").setTouchable(Touchable.disabled);
        otherGroup.getChildByKey("refilllowActor").setTouchable(Touchable.disabled);
        otherGroup.getChildByKey("switchActor").setTouchable(Touchable.disabled);
        otherGroup.getChildByKey("validField").setTouchable(Touchable.disabled);

        upGroup.getChildByKey("editImage").setTouchable(Touchable.disabled);
        currentTempLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config3);
        currentTempLabel.setColor(Color.BLACK);
        // Current device temperature, filled from the reply handled in handleGetWorkParameter.
        upGroup.addChild(currentTempLabel, "currentTempLabel", "refillspec", 10, new Vector2(0, 20));

        // Registers a platform keyboard listener; only validField and the two new text fields lift
        // the stage, so other inputs never move the layout.
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean open, float height) {
                if(!open){
                    GameManager.getStage().setKeyboardFocus(null);
                    // When the keyboard closes, focus is cleared and the root slides back to the
                    // origin over 0.2 seconds.
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2F));
                }else{
                    Actor focus = GameManager.getStage().getKeyboardFocus();
                    if (focus == validField || focus == temperatureTextField || focus == fastmodeTextField){
                        // Raises the whole root by the reported keyboard height so the focused
                        // field stays above the keyboard.
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, 0.2F));
                    }
                    // Full-screen mode is requested again half a second after the keyboard opens.
                    TimerUtil.delayCallback(0.5F, new Runnable() {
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
        // The inherited send button is moved, hidden and has its listeners removed, and the off
        // button is removed, leaving the new resume button as the way out of the screen.
        setChildPosition("send", "", 9, new Vector2(UIManager.gutterWidth, 0));
        setChildPosition("sendLabel", "send", 1, new Vector2(20, -5));
        IconButton sendButton = getChildByKey("send");
        sendButton.setVisible(false);
        sendButton.clearListeners();
        IconButton resumeButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "back"), UIFactory.getPointDrawable());
        resumeButton.setSize(getWidth() + UIManager.gutterWidth, 80);
        resumeButton.setIconOffset(-70, 0);
        // iOS gets a slightly larger icon offset than other platforms.
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
        {
            resumeButton.setIconOffset(-80, 0);
        }
        resumeButton.setColor(210f / 255, 238.0f / 255, 1.0f, 1.0f);
        addChild(resumeButton, "resume", "", 5, new Vector2(-UIManager.gutterWidth, 0));
        resumeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Hides the keyboard, reports initial setup as finished, and swaps to the device
                // list; the disconnect waits 0.5 seconds, which leaves time for the finish command
                // to be issued first.
                Gdx.input.setOnscreenKeyboardVisible(false);
                ProtocolController.set_wireless_orchard_machine_initial_finished();
                GameManager.removeWindow(SBI02ReadMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                TimerUtil.delayCallback(0.5f, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TCMMgr.getMgr().disconnectCurrentDevice();
                    }
                });
            }
        });
        SmartLabel resumeLabel = UIFactory.getSmartLabelPlatform(I18N.get(176), FreeBitmapFont.FreePaint.config14);
        resumeLabel.setTouchable(Touchable.disabled);
        resumeLabel.setColor(Color.BLACK);
        addChild(resumeLabel, "resumeLabel", "resume", 1, new Vector2(20, -5));

        // Replaces any inherited back behavior: back returns to the device list and disconnects at
        // once, without sending the initial-finished command that resume sends.
        clearBackCallback();
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(SBI02ReadMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                TCMMgr.getMgr().disconnectCurrentDevice();
            }
        });
    }

    @Override
    protected void handleScrollDataChange (int index, Object ...args)
    {
        // args carry, in order, the from time, the to time, a Float value and an Integer scroll
        // side (0 for the from side, anything else for the to side); both times are copied so the
        // caller's beans are never changed.
        TimeBean fromTimeBean = ((TimeBean) args[0]).copy();
        TimeBean toTimeBean = ((TimeBean) args[1]).copy();
        float timeValue = (Float) args[2];
        int signScroll = (Integer) args[3];
        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;
        // Does nothing when the config has no time array or an empty one.
        if (timeArray == null || timeArray.size == 0)
        {
            return;
        }
        TimeItem timeItemTmp = new TimeItem();
        timeItemTmp.fromTime = fromTimeBean;
        timeItemTmp.toTime = toTimeBean;
        timeItemTmp.value = timeValue;

        // Only the first four presets are checked; if the scrolled window equals one of them, the
        // edge that was scrolled is moved back 30 minutes.
        for (int i = 0; i < 4; ++i)
        {
            if (timeItemArray.get(i).equals(timeItemTmp))
            {
                if (signScroll == 0)
                {
                    fromTimeBean = fromTimeBean.copy().minus30();
                }
                else
                {
                    toTimeBean = toTimeBean.copy().minus30();
                }
                break;
            }
        }

        // If from is not before to, from is rebuilt as to plus 30 minutes, whatever it was before.
        if(fromTimeBean.compare(toTimeBean) >= 0){
            fromTimeBean = toTimeBean.copy().add30();
        }

        // The config's time array is rebuilt from the single window, split into items by
        // Utils.getTimeItem.
        timeArray.clear();
        timeItemTmp.fromTime = fromTimeBean;
        timeItemTmp.toTime = toTimeBean;
        timeItemTmp.value = timeValue;

        Array<TimeItem> tmpArray = Utils.getTimeItem(timeItemTmp);

        timeArray.addAll(tmpArray);

        // Pads the array to five entries with zero-value items from 2:00 to 2:00; for example, two
        // split items get three padding items, and five or more get none.
        if (timeArray.size < 5)
        {
            int le = 5 - timeArray.size;
            for(int i = 0; i < le; ++i)
            {
                TimeItem item = new TimeItem();
                item.value = 0;
                item.fromTime = new TimeBean(2, 0);
                item.toTime = new TimeBean(2, 0);
                timeArray.add(item);
            }
        }

        // Refreshes the scroll view of the actor keyed itemTimeActor6 with the new window, then
        // updates parameters and relayouts.
        OrchardItemTimeActorV2 currentLabel = group.getChildByKey("itemTimeActor" + 6);
        currentLabel.getTimeItemScrollActor().updateView(timeItemTmp);
        updateParameter(false);
        reLayoutItemTimeActor();
    }

    @Override
    protected void updateViewContainerHeight(int i)
    {
        // Sets the content group's height and invalidates the scroll pane so it measures the new
        // size, then puts upGroup back at its anchor, because a height change moves children that
        // are placed relative to the group.
        group.setHeight(i);
        scrollPane.invalidate();
        group.setChildPosition("upGroup", "", 4);
    }

    private void reLayoutItemTimeActor()
    {
        for(int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; ++i)
        {
            TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            if (item.getTotalMinute() > 0)
            {
        		if(item.value > 0){
        			
        		}else if(item.value == 0){
        			
        		}else{
        			
        		}
            }
        }

        // Sets a fixed content height and puts the time actor, its label and otherGroup back in
        // place after any change in the time array.
        final int height = 1192;
        updateViewContainerHeight(height);
        group.setChildPosition("itemTimeActor0", "", 4, new Vector2(20, -520));
        group.setChildPosition("timeItemLabel", "itemTimeActor0", 11, new Vector2(20, -10));
        group.setChildPosition("otherGroup", "itemTimeActor0", 25, new Vector2(0, -60));
    }

    @Override
    public void updateView(Object data) {
        super.updateView(data);
    }

    @Override
    public void updateTime() {
        // Formats the current time in GMT as 24-hour HH:mm and prefixes it, for example "GMT
        // 14:05", whatever the phone's own time zone is.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        setTime("GMT " + formatter.format(cal.getTime()));
        // Gives the status bar a fixed height and chains the time label, top bar, title, back
        // button and scroll pane under it, so each position depends on the one before.
        getChildByKey("statusBar").setHeight(60);
        setChildPosition("statusBar", "", 4);
        setChildPosition("_timeLabel", "statusBar", 5);
        setChildPosition("topBar", "statusBar", 25);
        setChildPosition("titleTable", "topBar", 1);
        setChildPosition("backButton", "topBar", 2, new Vector2(10, 0));
        setChildPosition("scrollPane", "topBar", 25);
    }

    @Override
    protected void sendOff() {
        // Pauses the device, marks the config as not working and stops the EEPROM session, then
        // clears the read, error and off flags and shows a three-second waiting overlay.
        ProtocolController.set_device_pause(true);
        DataMgr.getInstance().getCurrentMachineConfig().work = false;
        ProtocolController.set_eeprom_stop();
        isRead = false;
        hasError = false;
        opeOff = false;
        addChild(new WaitingUI(3.0f), "waitingUIOff", "", 5);
    }
    
    private void handleGetWorkParameter(DataBundle bundle) {
        // Fills the controls from the bean, which handleEvent reaches only after the base
        // handleEvent has run for the same bundle.
        OrcharMachineBean bean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
        temperatureTextField.setText(String.valueOf(bean.temperature));
        // Same conversion as the typing listener: a stored 212 gives (180 * 5) / 9.0 = 100.0.
        temperatureHintLabel.setText(I18N.formate(120, String.format("%.1f", ((bean.temperature - 32) * 5) / 9.0F)));
        temperatureSwitchActor.setOpen(bean.openTemperatureDetect);
        fastmodeTextField.setText(Integer.toString(bean.continueFastDays));
        fastmodeSwitchActor.setOpen(bean.fastModeOpen);

        byte[] result = (byte[]) bundle.getContent();
        // The reply's seventh byte, when present, is the temperature shown on the current label;
        // it is read as a signed byte, so a value of 77 becomes 77℉ / 25.0℃.
        if (result.length > 6) {
            int value = result[6];
            float f1 = 5 * (value - 32) / 9f;
            currentTempLabel.setText("Temperature: " + value + "℉ / " + String.format("%.1f", f1) + "℃");
        }
    }

    @Override
    public void onActorEnter()
    {
        // Starts the battery and update timers, subscribes to the events this screen handles, and
        // stops listening for event 52.
        setStartGetBatteryTimer(true);
        setStartUpdateTimer(true);
        MessageDispatcher.attachEventListener((short) 57, this);
        // Asks for the work temperature first; its reply arrives as event 57 and is routed to
        // handleGetWorkParameter.
        ProtocolController.get_orchard_machine_work_temperature();
        MessageDispatcher.detachEventListener(this, (short) 52);
        Gdx.app.addLifecycleListener(this);
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 49, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 34, this);
        MessageDispatcher.attachEventListener((short) 37, this);
        MessageDispatcher.attachEventListener((short) 40, this);
        MessageDispatcher.attachEventListener((short) 45, this);
        MessageDispatcher.attachEventListener((short) 43, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
        ProtocolController.get_device_battery();
        ProtocolController.get_device_clock();
        ProtocolController.get_device_pause();
        ProtocolController.get_device_week_worktime();
        ProtocolController.get_device_warn_data();
        ProtocolController.get_Aircare_surplus_work_days();
        ProtocolController.get_Aircare_work_days();
        // Requests day work times 1 through 5, the same one-based numbering sendData uses when
        // writing them.
        for (int i = 0; i < 5; i++)
        {
            ProtocolController.get_Aircare_day_worktime(i + 1);
        }
        ProtocolController.get_Aircare_Normal_interval();
        ProtocolController.get_Aircare_Peak_interval();
        // Marks the screen as reading and clears every pending-send flag, so no earlier edit is
        // sent unless it is made again; a four-second waiting overlay covers the reads.
        isRead = true;
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWorkDays = false;
        sendWeekDays = false;
        addChild(new WaitingUI(4.0f), "waitingUI", "", 5);
    }

    /**
     * Has no body, so the base screen's week work time update does nothing here.
     */
    @Override
    protected void updateWeekworktime() {

    }

    @Override
    protected void updateTimeSet(boolean local)
    {

        // Merges the config's time items into one window for comparison with the presets.
        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;
        TimeItem mergedItem = Utils.getTimeItem(timeArray);
        OrcharMachineBean bean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();

        // Two exact refillSpec and refillDays pairs get fixed minutes and hours written into the
        // first items; the summer flag picks which set applies for the second pair.
        if (bean.refillSpec == 3200f + 20 && bean.refillDays == 160 + 1)
        {
            bean.timeArray.get(0).fromTime.m = 24;
            bean.timeArray.get(0).toTime.m = 0;
        }
        else if (bean.refillSpec == 4225f && bean.refillDays == 169)
        {
            if (DataMgr.getInstance().isSummer)
            {
                bean.timeArray.get(0).fromTime.h = 0;
                bean.timeArray.get(0).fromTime.m = 0;
                bean.timeArray.get(0).toTime.m = 36;
                bean.timeArray.get(1).fromTime.h = 2;
                bean.timeArray.get(1).fromTime.m = 0;
                bean.timeArray.get(1).value = 0;
            }
            else
            {
                bean.timeArray.get(0).fromTime.h = 1;
                bean.timeArray.get(0).fromTime.m = 0;
                bean.timeArray.get(0).toTime.m = 36;
            }
        }
        else if(bean.timeArray.get(1).getTimeCompare() != 0)
        {
            if(bean.timeArray.get(1).fromTime.m != 0 && bean.timeArray.get(1).fromTime.m != 30){
                if(bean.timeArray.get(1).fromTime.m > 30){
                    bean.timeArray.get(1).fromTime.h += 1;
                    bean.timeArray.get(1).fromTime.m = 0;
                }else{
                    bean.timeArray.get(1).fromTime.m = 30;
                }
            }
        }
        else
        {
            if(bean.timeArray.get(0).fromTime.m != 0 && bean.timeArray.get(0).fromTime.m != 30){
                if(bean.timeArray.get(0).fromTime.m > 30){
                    bean.timeArray.get(0).fromTime.h += 1;
                    bean.timeArray.get(0).fromTime.m = 0;
                }else{
                    bean.timeArray.get(0).fromTime.m = 30;
                }
            }
        }

        // Merged again after the adjustments above so the shown string matches the corrected
        // items.
        mergedItem = Utils.getTimeItem(bean.timeArray);

        String timeItem = mergedItem.toTimeString();

        SmartLabel currentlabel = getChildByKey("timeItemLabel");
        // Shows the merged window in 12-hour form; this stays the label text when no preset
        // matches.
        currentlabel.setText(Utils.change24TimeTo12(timeItem));
        // Walks the presets while skipping index 6; a match shows that preset with its localized
        // name and display label, and reaching the last index without a match shows preset 6 with
        // its own fallback name.
        for(int i = 0; i <= timeItemArray.size - 1; i++)
        {
            if(i == 6)
            {
                continue;
            }
            else if (timeItem.equals(timeItemArray.get(i).toTimeString()))
            {
                OrchardItemTimeActorV2 currentLabel = group.getChildByKey("itemTimeActor" + 0);
                currentLabel.update(I18N.get(i + 1135), timeItemArray.get(i));
                currentlabel.setText(Utils.change24TimeTo12(timeItemLabelArray.get(i).toTimeString()));
                break;
            }
            if (i == timeItemArray.size - 1)
            {
                OrchardItemTimeActorV2 currentLabel = group.getChildByKey("itemTimeActor" + 0);
                currentLabel.update(I18N.get(1141), timeItemArray.get(6));
                break;
            }
        }
        reLayoutItemTimeActor();
    }

    @Override
    public boolean sendData()
    {
        // sendWorkDays is set here, so the work-days block below always runs; the flag resets and
        // a ten-second waiting overlay cover the whole send.
        sendWorkDays = true;
        addChild(new WaitingUI(10.0f), "waitingUI", "", 5);
        isRead = false;
        hasError = false;
        opeOff = false;

        // The week mask is one leading zero byte, then one byte per week button, 0x00 when lit and
        // 0x01 when not.
        if (sendWeekDays)
        {
            sendWeekDays = false;
            byte data[] = new byte[1 + 7];
            data[0] = 0x00;
            for (int i = 0; i < weekArray.size; i++)
            {
                data[i + 1] = (byte) (weekArray.get(i).isBright() ? 0x00 : 0x01);
            }
            ProtocolController.set_device_week_worktime(data);
        }
        if (sendWarnData)
        {
            sendWarnData = false;
            // An empty validity field stores 0 days instead of being parsed.
            if (validField.getText().length() <= 0)
            {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
            }
            else
            {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());
            }

            int days = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
            // For machine type 3 the day count is sent multiplied by 24, so 5 days goes out as
            // 120.
            if (machineType == 3)
            {
                days *= 24;
            }
            ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, days, DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
                    DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
        }
        // The device clock is written on every send, whatever the flags are.
        ProtocolController.set_device_clock();

        if (sendWorkDays)
        {
            sendWorkDays = false;
            // refillDays is cut to short and written back into both surplusDays and refillDays
            // before being sent, so the bean holds the same value that was sent; the surplus count
            // is then read back from the device.
            short surplus = (short) DataMgr.getInstance().getCurrentMachineConfig().refillDays;
            DataMgr.getInstance().getCurrentMachineConfig().surplusDays = surplus;
            DataMgr.getInstance().getCurrentMachineConfig().refillDays = surplus;
            ProtocolController.set_Aircare_work_days((short) DataMgr.getInstance().getCurrentMachineConfig().refillDays);
            ProtocolController.set_Aircare_Normal_interval((short) (int) DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval());
            ProtocolController.set_Aircare_Peak_interval((short) (int) DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval());
            ProtocolController.get_Aircare_surplus_work_days();
        }
        if (sendTimeitem)
        {
            sendTimeitem = false;
            // Each time item is written with a one-based index, matching the reads made in
            // onActorEnter.
            for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++)
            {
                TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                ProtocolController.set_Aircare_day_worktime(i + 1, item.fromTime, item.toTime, (int) item.value);
            }
        }

        OrcharMachineBean bean = (OrcharMachineBean) DataMgr.getInstance().getCurrentMachineConfig();
        // The pre-continue count for fast mode is taken from refillSpec, cut to int, just before
        // the work temperature command carries all fast mode and temperature settings.
        bean.fastModePreContinueTimes = (int)bean.refillSpec;
        ProtocolController.set_orchard_machine_work_temperature(
                bean.fastModeOpen,
                bean.fastModePreContinueTimes,
                bean.continueFastDays,
                bean.openTemperatureDetect,
                bean.temperature,
                (short) 1250, (short) 50, (short) 500);
        // The EEPROM stop is sent 0.2 seconds later, after the writes above; its success leads to
        // onSetEEPROM_stopSuccess.
        TimerUtil.delayCallback(0.2F, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });
        // Returns true on every path.
        return true;
    }

    @Override
    protected void onSetEEPROM_stopSuccess() {
        // Sends initial-finished once the EEPROM stop succeeds, ending the write sequence started
        // by sendData.
        ProtocolController.set_wireless_orchard_machine_initial_finished();
    }

    @Override
    public void handleEvent(DataBundle bundle) {
        // The base handler runs first for every event; only events 57 and 1016 get extra handling
        // here.
        super.handleEvent(bundle);
        short event = bundle.getEvent();
        if (event == 57){
            handleGetWorkParameter(bundle);
        } else if (event == 1016) {
            // For event 1016 the content is a Byte error code: -7 disconnects the current device,
            // and 50 or 52 remove the stop-working overlay.
            byte errorCode = (Byte) bundle.getContent();
            if (errorCode == -7)
            {
                TCMMgr.getMgr().disconnectCurrentDevice();
            }
            else if (errorCode == 50 || errorCode == 52)
            {
                removeChildByKey("stopWorkingUI");
            }
        }
    }
}
