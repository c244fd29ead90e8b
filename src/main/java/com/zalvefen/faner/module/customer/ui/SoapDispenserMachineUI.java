/*
 * Builds and runs the settings screen for a connected soap dispenser: a scrolling panel with
 * battery, refill, dosage, foam, week-day, daily time-slot and warning controls, plus send and off
 * buttons. UI handlers write straight into the current machine config held by DataMgr and raise
 * per-section dirty flags. sendData later pushes only the flagged sections through
 * ProtocolController, then always the clock, dosage and work mode, and finishes with
 * set_eeprom_stop. On entry the screen subscribes to dispatcher events and requests every reading,
 * and handleEvent refreshes the matching widgets as replies arrive. Time slots live in a
 * five-entry array in the config, which updateTimeSet mirrors as one scroll row per active entry.
 * A batch mode skips all device traffic and runs a caller callback instead.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.HorizontalProgressActor;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.actor.TimeItemScrollActor;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.BaseUI;
import com.zalvefen.faner.ui.DeviceListUI;
import com.zalvefen.faner.ui.HintDialog;
import com.zalvefen.faner.ui.InputProfileDialog;
import com.zalvefen.faner.ui.PasswordSetUI;
import com.zalvefen.faner.ui.RefillSettingDialog;
import com.zalvefen.faner.ui.SendMessageDialog;
import com.zalvefen.faner.ui.SettingUI;
import com.zalvefen.faner.ui.StopWorkingUI;
import com.zalvefen.faner.ui.WaitingUI;
import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.Logger;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.ProgressActor;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * Layout works by string keys: each child is added under a key and placed relative to another key
 * with an alignment code and an offset. Renaming a key therefore breaks every child positioned
 * against it, including the generated "scrollTimeItem" + n, "foamButton" + i and "textButton" + i
 * keys.
 */
public class SoapDispenserMachineUI extends BaseUI {
    /**
     * Key of the last laid-out time row. otherGroup is anchored below the actor with this key, or
     * below upGroup when no child carries it, so every pass that adds, removes or reorders rows
     * rewrites it before repositioning otherGroup.
     */
    protected String addRelativeKey = "scrollTimeItem";

    /**
     * Fixed height of the warnings panel (add button, valid-days, refill-low and battery-low
     * switches) that is chained below the last time row.
     */
    protected int otherHeight = 400;
    protected boolean clickClose = false;
    /**
     * upgroupHeight is the height of the upper panel with device status and dosage controls.
     * groupHeight is that plus 410 and is the content height with no time rows; each row adds 142.
     * For example, 880 with three rows gives 1290 + 3 × 142 = 1716.
     */
    protected int upgroupHeight;
    protected int groupHeight;
    /**
     * Handed to TimeItem.newWithType when the first time slot has to be created from scratch in
     * the add handler.
     */
    protected int machineType;

    /**
     * Scroll rows for the active time slots, in the same order as the active entries at the front
     * of the config's timeArray. The add handler caps the count at five, matching the five slots
     * in the config.
     */
    protected Array<TimeItemScrollActor> itemArray;
    /**
     * Seven day buttons, index 0 to 6, mapped to weeks[0..6] in the config. A button that is not
     * bright is a selected working day, stored as 1.
     */
    protected Array<Button> weekArray;
    /**
     * Five foam buttons. The first soaping_times of them are drawn as selected (not bright), so
     * clicking button i selects buttons 0 through i.
     */
    protected Array<Button> foamArray;
    /**
     * When true, the screen only edits a config. Send and off close the window and run
     * callbackRunnable, and onActorEnter skips all event subscriptions and device requests.
     */
    protected boolean configForBatch;
    protected Runnable callbackRunnable;

    protected BaseGroup group;
    protected ScrollPane scrollPane;
    protected BaseGroup upGroup;
    /**
     * Assigned once in the constructor. It is shown or hidden together with the five foam buttons,
     * which stay hidden whenever work_mode is 2.
     */
    protected final SmartLabel foamShapeLabel;
    protected SmartLabel volumeValueLabel;
    /**
     * Interactive bar whose progress runs from 0.4 to 1.2 and encodes soapingAmount from 4 to 50.
     * mlLabel sits on it and moves with the progress.
     */
    protected HorizontalProgressActor dosage;
    /**
     * Read-only bar. Its progress is 0.2 plus the remaining soap fraction, and it turns red at 10
     * % or less and orange at 30 % or less.
     */
    protected HorizontalProgressActor refillStatus;
    protected SmartLabel mlLabel ;
    /**
     * Mode buttons work inverted: the button that is not bright is the selected mode, which
     * getModeSetting reads back as 1 or 2.
     */
    protected Button mode1;
    protected Button mode2;
    protected SmartLabel modeLabel1;
    protected SmartLabel modeLabel2;


    protected BaseGroup otherGroup;
    protected SwitchActor validSwitchActor;
    protected SwitchActor refilllowSwitchActor;
    protected SwitchActor batterylowSwitchActor;

    /**
     * Holds the valid-days number. It is only editable while validSwitchActor is on, and sendData
     * parses it into validDays.
     */
    protected TextField validField;

    /**
     * Profile name chosen in the save dialog. sendAndSaveConfig reads it, so it has to be set
     * before that method runs, including when the method is replayed after password entry.
     */
    protected String preSetProfile ;







    /**
     * Titles the screen with the device name for the current password type and uses 880 as the
     * upper panel height.
     */
    public SoapDispenserMachineUI() {
        this(Utils.getDeviceName(
                DataMgr.getInstance().getMachinePwdType()), 880);
    }


    /**
     * Builds every widget once. Values are filled later by updateView and by the event handlers,
     * so most labels start with default text.
     */
    public SoapDispenserMachineUI(String titleLabel, int upgroupHeight) {
        super(titleLabel);

        this.upgroupHeight = upgroupHeight;
        // The 410 covers the space below upGroup that is not taken by time rows.
        this.groupHeight = upgroupHeight + 410;
        // Machine type used when creating the first time item from scratch in the add handler.
        this.machineType = 0x05;

        itemArray = new Array<>();
        weekArray = new Array<>();
        foamArray = new Array<>(); //foam
        // The content group starts with room for one time row (142), matching the single row
        // created further down in this constructor.
        group = new BaseGroup(getWidth(), groupHeight + 142);
        scrollPane = new ScrollPane(group);
        // The pane leaves 180 pixels of screen height for the title bar and the send/off buttons.
        // Culling is limited to the pane's own rectangle, and vertical scrolling is always forced
        // on.
        scrollPane.setSize(getWidth(), getHeight() - 180);
        scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
        scrollPane.setForceScroll(false, true);
        addChild(scrollPane, "scrollPane", "topBar", 25);
        // Keeps the inherited console pane drawn above the scroll pane that was just added.
        showConsolePane1.setZIndex(99);

        upGroup = new BaseGroup(getWidth(), upgroupHeight);
        SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(36, ""),
                FreeBitmapFont.FreePaint.config4);
        profileLabel.setColor(Color.BLACK);
        upGroup.addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));


        SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform("",
                FreeBitmapFont.FreePaint.config1);
        serialNumberLabel.setColor(Color.GRAY);
        upGroup.addChild(serialNumberLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));

        Image batteryBack = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
        batteryBack.setOrigin(Align.center);
        // Scaling is applied around the centre set by setOrigin, so the icon shrinks in place
        // instead of toward its corner.
        batteryBack.setScale(0.4f);
        upGroup.addChild(batteryBack, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));

        ProgressActor battery = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
        battery.setColor(Color.GREEN);
        battery.setOrigin(Align.center);
        battery.setScale(0.4f);
        // The battery fill starts empty. updateBattery later sets the fill height from
        // batteryPercent / 100.
        battery.setPercentY(0);
        upGroup.addChild(battery, "battery", "batteryBack", 5, new Vector2(0, 10));

        SmartLabel batteryPercentLabel = UIFactory.getSmartLabelPlatform("0%", FreeBitmapFont.FreePaint.config9);
        batteryPercentLabel.setColor(Color.BLACK);
        upGroup.addChild(batteryPercentLabel, "batteryPercentLabel", "battery", 22, new Vector2(0, -10));

        //funnel
        Image funnel = UIFactory.getImage("picture/pack_ui.txt", "funnel");
        funnel.setOrigin(Align.center);
        funnel.setScale(0.5f);
        upGroup.addChild(funnel, "funnel", "batteryBack", 25, new Vector2(0, 20));
        //suplusPercent
        SmartLabel suplusPercent = UIFactory.getSmartLabelPlatform("30%", FreeBitmapFont.FreePaint.config9);
        suplusPercent.setColor(Color.BLACK);
        // Shows the remaining soap percentage next to the funnel. updateParameter and the volume
        // dialog rewrite it and re-anchor it, because the text width changes.
        upGroup.addChild(suplusPercent, "suplusPercent", "funnel", 15, new Vector2(-10, 20));


        Button setting = UIFactory.getButton("picture/pack_ui.txt", "setting");
        setting.setSize(setting.getWidth() * 0.8f, setting.getHeight() * 0.8f);
        upGroup.addChild(setting, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        // Opens the settings screen and removes this one with a matching slide transition.
        setting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(SoapDispenserMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        });

        Button importSetting = UIFactory.getButton("picture/pack_ui.txt", "import");
        importSetting.setSize(importSetting.getWidth() * 0.8f, importSetting.getHeight() * 0.8f);
        upGroup.addChild(importSetting, "importSetting", "setting", 25, new Vector2(0, -100));
        importSetting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Import needs at least one stored config for the current machine type; with none,
                // it shows a toast and opens no dialog.
                Array<MachineConfig> machineConfigArray = User.getInstance().getMachineConfigArray(
                        DataMgr.getInstance().getCurrentMachineConfig().machineType);
                if (machineConfigArray==null || machineConfigArray.size==0){
                    RectangleToastActor.showWithText(I18N.get(72));
                    return;
                }

                InputProfileDialog dialog = new InputProfileDialog(1);
                dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                    @Override
                    public void onProfileChange(String flag) {
                        // The first character of the current profile is kept as a prefix and the
                        // chosen flag replaces the rest; updateProfile hides that first character
                        // in the label. For example, a current profile "Xold" and flag "abc" look
                        // up "Xabc".
                        String newProfile = DataMgr.getInstance().getCurrentMachineConfig().getProfile().substring(0, 1) + flag;
                        MachineConfig mc = User.getInstance().getMachineConfigByMachineTypeAndProfile(
                                DataMgr.getInstance().getCurrentMachineConfig().machineType, newProfile);
                        // An unknown profile is ignored silently, with no toast and no change.
                        if (mc == null) return;
                        MachineConfig updateConfig = mc.copy();
                        // The copy becomes the current config and the whole screen is redrawn from
                        // it. Nothing is sent yet, but all six dirty flags are raised so the next
                        // sendData pushes every section.
                        DataMgr.getInstance().setCurrentMachineConfig(updateConfig);
                        SoapDispenserMachineUI.this.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                        RectangleToastActor.showWithText(I18N.get(91));
                        sendTimeitem = true;
                        sendWarnData = true;
                        sendProfile = true;
                        sendWeekDays = true;
                        sendTotalSoap = true;
                        sendSoapTimes = true;
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });

        Button saveSetting = UIFactory.getButton("picture/pack_ui.txt", "save");
        saveSetting.setSize(saveSetting.getWidth() * 0.8f, saveSetting.getHeight() * 0.8f);
        upGroup.addChild(saveSetting, "saveSetting", "importSetting", 25, new Vector2(0, -100));
        saveSetting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                InputProfileDialog dialog = new InputProfileDialog(2);
                dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                    @Override
                    public void onProfileChange(String profile) {
                        // The chosen name is stored first so that sendAndSaveConfig can read it
                        // now or after password entry.
                        preSetProfile = profile;
                        // buttonIndex 3 makes the password callback in canSendData replay
                        // sendAndSaveConfig once permission is granted.
                        buttonIndex = 3;
                        // sendProfile is raised before the permission check so that the profile
                        // still goes out if the call is replayed later; only the other flags
                        // depend on the immediate path.
                        sendProfile = true;
                        if (canSendData()) {
                            sendTimeitem = true;
                            sendWarnData = true;
                            sendProfile = true;
                            sendWeekDays = true;
                            sendTotalSoap = true;
                            sendSoapTimes = true;
                            sendAndSaveConfig();
                            // After saving, the header shows the new profile without its first
                            // character, the same way updateProfile formats it.
                            SmartLabel profileLabel = getChildByKey("profileLabel");
                            profileLabel.setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig()
                                    .getProfile().trim().substring(1)));
                        }


                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });

        Image deviceImage = UIFactory.getImage("picture/device_ui.txt",
                Utils.getPictureByDeviceType_subType(
                        DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(),
                        DataMgr.getInstance().getMachinePwdType().getMachineSubType()
                )
        );
        deviceImage.setOrigin(Align.center);
        // Only landscape-shaped device pictures are enlarged by 1.2 in both dimensions; portrait
        // ones keep their size.
        if (deviceImage.getWidth() > deviceImage.getHeight()) {
            deviceImage.setWidth(deviceImage.getWidth() * 1.2f);
            deviceImage.setHeight(deviceImage.getHeight() * 1.2f);
        }
        upGroup.addChild(deviceImage, "deviceImage", "", 4, new Vector2(70, -100));
        SmartLabel modeLabel = UIFactory.getSmartLabelPlatform(I18N.get(124), FreeBitmapFont.FreePaint.config5);
        modeLabel.setColor(Color.BLACK);
        Vector2 modeLabelOffset = new Vector2(20, -280);
        // On narrow screens (width-to-height ratio at most 0.5) the mode label loses its
        // horizontal offset so the row fits.
        if (GameManager.getScreenRatio() <= 0.5f){
            modeLabelOffset.x =0;
        }
        upGroup.addChild(modeLabel, "modeLabel", "batteryBack", 11, modeLabelOffset);
        // The mode label starts hidden, and so do the mode buttons, their masks and their labels.
        modeLabel.setVisible(false);

        //soaping
// 根据当前语言设置使用不同的字体
        FreeBitmapFont.FreePaint fontConfig = FreeBitmapFont.FreePaint.config10; // 默认字体
        if (User.getInstance().isChinese()) {
            fontConfig = FreeBitmapFont.FreePaint.config9; // 中文专用字体
        } else if (User.getInstance().isSpanish()) {
            fontConfig = FreeBitmapFont.FreePaint.config1; // 西班牙语字体
        }
        foamShapeLabel = UIFactory.getSmartLabelPlatform(I18N.get(170), fontConfig);
        foamShapeLabel.setColor(Color.BLACK);
        // Hidden until updateParameter runs, which shows it unless work_mode is 2.
        foamShapeLabel.setVisible(false);
        upGroup.addChild(foamShapeLabel, "foamShapeLabel", "modeLabel", 11, new Vector2(0, 40));

        SmartLabel volumeLabel = UIFactory.getSmartLabelPlatform(I18N.get(171), FreeBitmapFont.FreePaint.config5);
        volumeLabel.setColor(Color.BLACK);
        upGroup.addChild(volumeLabel, "volumeLabel", "foamShapeLabel", 2, new Vector2(0, -70));
        // The 300 is placeholder text; updateParameter replaces it with totalSoap / 10.
        volumeValueLabel = UIFactory.getSmartLabelPlatform(I18N.formate(174, "300"), 
                FreeBitmapFont.FreePaint.config5);
        volumeValueLabel.setColor(Color.BLACK);
        upGroup.addChild(volumeValueLabel, "volumeValueLabel", "volumeLabel", 22, new Vector2(40, 0));

        SmartLabel dosageLabelTitle = UIFactory.getSmartLabelPlatform(I18N.get(172), FreeBitmapFont.FreePaint.config5);
        dosageLabelTitle.setColor(Color.BLACK);
        upGroup.addChild(dosageLabelTitle, "dosageLabelTitle", "volumeLabel", 11, new Vector2(0, -30));

        SmartLabel refillStatusLabel = UIFactory.getSmartLabelPlatform(I18N.get(173), FreeBitmapFont.FreePaint.config5);
        refillStatusLabel.setColor(Color.BLACK);
        Vector2 refillLabelOffset = new Vector2(0, -40);
        // Languages other than English get a 10-pixel smaller gap above the refill label.
        if (!User.getInstance().isEnglish()) refillLabelOffset.y=-30;
        upGroup.addChild(refillStatusLabel, "refillStatusLabel", "dosageLabelTitle", 11, refillLabelOffset);


        // 减号按钮。
        Button dosageMinusButton = UIFactory.getButton("picture/pack_ui.txt", "minus");
        dosageMinusButton.setOrigin(Align.center);
        // Scaling is uneven (0.2 wide, 0.3 tall) and pivots on the centre set just before.
        dosageMinusButton.setScale(0.2f,0.3f);
        upGroup.addChild(dosageMinusButton, "dosageMinusButton", "dosageLabelTitle", 22, new Vector2(20, 0));
        dosageMinusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                 // Decrements the dose and clamps it at the lower bound of 4, so repeated clicks
                 // at 4 keep it at 4.
                 currentMachineConfig.soapingAmount--;
               if (currentMachineConfig.soapingAmount<4){
                    currentMachineConfig.soapingAmount = 4;

                }
                // Maps dose 4..50 to bar progress 0.4..1.2. For example, 27 gives (27 − 4) / 46 ×
                // 0.8 + 0.4 = 0.8.
                float percent = (currentMachineConfig.soapingAmount-4) / 46f * 0.8f + 0.4f;
                dosage.setProgress(percent);
                // The label shows the dose divided by 10 with one decimal, so 27 shows as 2.7.
                mlLabel.setText(I18N.formate(174, String.valueOf(Utils.retainAccuracy2(currentMachineConfig.soapingAmount/10f,1))));
                // Moves the value label along the bar by half of the filled width beyond the 0.4
                // base. At progress 0.8 on a 300-wide bar, the offset is 300 × 0.4 / 2 = 60.
                upGroup.setChildPosition("mlLabel", "dosage", 2,
                        new Vector2(dosage.getWidth() * (percent - 0.4f) / 2, 0));
                System.out.println("percent : " + percent + "  " + currentMachineConfig.soapingAmount);
                // Recomputes how many doses remain. For example, totalSoap 3000, usedSoapAmount
                // 500 and dose 25 give 100. The dose is at least 4 here, so the divisor is never
                // zero.
                currentMachineConfig.remainCount = MathUtils.floor((currentMachineConfig.totalSoap - currentMachineConfig.usedSoapAmount)
                        / currentMachineConfig.soapingAmount);
            }
        });


        dosage = new HorizontalProgressActor(UIFactory.getNinePatchDrawable("picture/pack_ui.txt", "soapfront",new Rectangle(10, 10, 2, 2)),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "paperback")
        );
        // The bar is widened by 40 and its fill is inset by one pixel on each axis. Its progress
        // starts at the 0.4 floor, which is dose 4.
        dosage.setUseFrontDrawableSelfHeight(true);
        dosage.setWidth(dosage.getWidth()+40);
        dosage.setDrawableOffsetX(1);
        dosage.setDrawableOffsetY(1);
        // The same blue is used for both bars and restored on refillStatus whenever its level is
        // above 30 %.
        dosage.setFrontDrawableColor(new Color(0.2039215686274510f, 0.5725490196078431f, 1, 1));
        dosage.setProgress(0.4f);
        Vector2 dosageOffset = new Vector2(20, 0);
        // Narrow screens drop the gap between the minus button and the bar.
        if (GameManager.getScreenRatio() <= 0.5f) {
            dosageOffset.x =0;
        }
        upGroup.addChild(dosage, "dosage", "dosageMinusButton", 22, dosageOffset);
        dosage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event keeps ancestors such as the scroll pane from also reacting,
                // so dragging the bar does not scroll the page.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Touch x is mapped so that x = 60 gives 0.4 and each 220 pixels adds 1.0, then
                // clamped to 0.4..1.2. For example, x = 170 gives 110 / 220 + 0.4 = 0.9.
                float percent = (float) ((x - 60) / 220 + 0.4);
                percent = MathUtils.clamp(percent, 0.4f, 1.2f);
                dosage.setProgress(percent);
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                 // Inverse of the bar mapping, truncated by the int cast. Progress 0.9 gives 0.5 /
                 // 0.8 × 46 + 4 = 32.75, stored as 32.
                 currentMachineConfig.soapingAmount = (int)((percent-0.4f) / 0.8f * 46 + 4);
                System.out.println("percent : " + percent + "  " + currentMachineConfig.soapingAmount);
                // Drag and click format the dose with two decimals, while the plus and minus
                // buttons use one.
                mlLabel.setText(I18N.formate(174, String.valueOf(
                        Utils.retainAccuracy2(currentMachineConfig.soapingAmount/10f,2)
                        ))
                );

                
                upGroup.setChildPosition("mlLabel", "dosage", 2,
                        new Vector2(dosage.getWidth() * (percent - 0.4f) / 2, 0));
                // Keeps remainCount in step with the new dose. The clamp keeps the dose at 4 or
                // more, so the divisor is not zero.
                currentMachineConfig.remainCount = MathUtils.floor((currentMachineConfig.totalSoap - currentMachineConfig.usedSoapAmount)
                        / currentMachineConfig.soapingAmount);

            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap uses the same x-to-progress mapping as a drag, so tapping at x = 60 or
                // less snaps to dose 4.
                float percent = (float) ((x - 60) / 220 + 0.4);
                percent = MathUtils.clamp(percent, 0.4f, 1.2f);
                dosage.setProgress(percent);
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                 currentMachineConfig.soapingAmount = (int)((percent-0.4f) / 0.8f * 46 + 4);
                mlLabel.setText(I18N.formate(174, String.valueOf(
                        Utils.retainAccuracy2(currentMachineConfig.soapingAmount/10f,2)
                )));
                upGroup.setChildPosition("mlLabel", "dosage", 2,
                        new Vector2(dosage.getWidth() * (percent - 0.4f) / 2, 0));
                currentMachineConfig.remainCount = MathUtils.floor((currentMachineConfig.totalSoap - currentMachineConfig.usedSoapAmount)
                        / currentMachineConfig.soapingAmount);
            }
        });




        refillStatus = new HorizontalProgressActor(UIFactory.getNinePatchDrawable("picture/pack_ui.txt", "soapfront",new Rectangle(10, 10, 2, 2)),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "paperback")
        );
        refillStatus.setWidth(refillStatus.getWidth()+40);
        refillStatus.setUseFrontDrawableSelfHeight(true);
        refillStatus.setDrawableOffsetX(1);
        refillStatus.setDrawableOffsetY(1);
        refillStatus.setFrontDrawableColor(new Color(0.2039215686274510f, 0.5725490196078431f, 1, 1));
        refillStatus.setProgress(0.4f);
        // The refill bar only displays state; touch is disabled so taps fall through.
        refillStatus.setTouchable(Touchable.disabled);
        upGroup.addChild(refillStatus, "refillStatus", "dosage", 11, new Vector2(0, -10));
        // The cast needs the current config to already be a SoapDispenserMachineConfig when the
        // screen is built.
        mlLabel = UIFactory.getSmartLabelPlatform(I18N.formate(174, String.valueOf(
                Utils.retainAccuracy2( ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount/10f,2)
        )), FreeBitmapFont.FreePaint.config11);
        // Touch is disabled so that taps on the label reach the dosage bar underneath.
        mlLabel.setTouchable(Touchable.disabled);
        mlLabel.setColor(Color.BLACK);
        upGroup.addChild(mlLabel, "mlLabel", "dosage", 2, new Vector2(10, 0));

        //add
        Button dosageAddButton = UIFactory.getButton("picture/pack_ui.txt", "add");
        dosageAddButton.setOrigin(Align.center);
        dosageAddButton.setScale(0.4f);
        // The plus button is placed 360 pixels past the title (340 on narrow screens) so that it
        // lands after the bar.
        Vector2 dosageAddButtonOffset = new Vector2(360, 0);
        if (GameManager.getScreenRatio() <= 0.5f) {
            dosageAddButtonOffset.x =340;
        }
        upGroup.addChild(dosageAddButton, "dosageAddButton", "dosageLabelTitle", 22, dosageAddButtonOffset);
        dosageAddButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                // Increments the dose and clamps it at the upper bound of 50, matching the bar's
                // 1.2 maximum.
                currentMachineConfig.soapingAmount++;
                if (currentMachineConfig.soapingAmount>50){
                    currentMachineConfig.soapingAmount = 50;
                }
                // Same mapping as the minus button. Dose 50 gives 46 / 46 × 0.8 + 0.4 = 1.2.
                float percent = (currentMachineConfig.soapingAmount-4) / 46f * 0.8f + 0.4f;
                dosage.setProgress(percent);

                mlLabel.setText(I18N.formate(174, String.valueOf(
                        Utils.retainAccuracy2(currentMachineConfig.soapingAmount/10f,1)
                )));

                upGroup.setChildPosition("mlLabel", "dosage", 2,
                        new Vector2(dosage.getWidth() * (percent - 0.4f) / 2, 0));
                currentMachineConfig.remainCount = MathUtils.floor((currentMachineConfig.totalSoap - currentMachineConfig.usedSoapAmount)
                        / currentMachineConfig.soapingAmount);
            }
        });

        Button editRollButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
        editRollButton.setScale(0.7f);
        // Pencil icon beside the total volume. It is re-anchored whenever the volume text changes
        // width.
        upGroup.addChild(editRollButton, "editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));

        // invisible touch area over the total volume that opens the volume dialog
        Image maskimage = UIFactory.getMaskImage(180, 60);
        maskimage.setColor(Color.CLEAR);
        upGroup.addChild(maskimage, "editImage", "volumeValueLabel", 2, new Vector2(0, 0));

        maskimage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                // The dialog works in display units: totalSoap is stored ten times larger than the
                // number shown.
                DosageSettingDialog dialog = new DosageSettingDialog(currentMachineConfig.totalSoap/10);
                dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... params) {
                        int value = (int) params[0];
                        SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                                .getInstance().getCurrentMachineConfig();
                        // Converts the dialog value back to stored units, so 300 becomes 3000.
                        // sendTotalSoap makes the next sendData push the total and a recomputed
                        // remainCount.
                        currentMachineConfig.totalSoap = value*10;
                        volumeValueLabel.setText(I18N.formate(174, Integer.toString(currentMachineConfig.totalSoap/10)));
                        upGroup.setChildPosition("editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));
                        sendTotalSoap = true;
                         
                        // Setting a new total counts as a refill: used soap resets to 0, so the
                        // bar shows full (progress 1.2), the label shows 100 % and the normal
                        // funnel returns.
                        currentMachineConfig.usedSoapAmount=0;
                        float usedPercent = (currentMachineConfig.usedSoapAmount*1f / currentMachineConfig.totalSoap);
                        float percent = 1 - MathUtils.clamp(usedPercent, 0, 1);

                        // The 0.2 base keeps some fill visible on an empty tank. The colour resets
                        // to blue first and is then overridden to red at a remaining fraction of
                        // 0.1 or less, or orange at 0.3 or less.
                        refillStatus.setProgress(0.2f + percent);
                        refillStatus.setFrontDrawableColor(new Color(0.2039215686274510f, 0.5725490196078431f, 1, 1));
                        if (percent <= 0.1f) {
                            refillStatus.setFrontDrawableColor(Color.RED);
                        } else if (percent <= 0.3f) {
                            refillStatus.setFrontDrawableColor(Color.ORANGE);
                        }

                        // The percent label is the remaining fraction as a whole number clamped to
                        // 0..100. Below 30 the funnel switches to its red image.
                        int plusPercent = MathUtils.clamp((int) ((1 - usedPercent) * 100), 0, 100);
                        SmartLabel suplusPercent = upGroup.getChildByKey("suplusPercent");
                        suplusPercent.setText(plusPercent + "%");
                        Image funnel = upGroup.getChildByKey("funnel");
                        if (plusPercent>=30){
                            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
                        }else {
                            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
                        }
                        // Re-anchored because the percent text width may have changed.
                        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));

                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });



        mode1 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "sopemode1"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "sopemode12"));
        upGroup.addChild(mode1, "mode1", "modeLabel", 22, new Vector2(180, 20));
        // mode1 starts not bright, which getModeSetting reads as mode 1 selected.
        mode1.setBright(false);
        mode1.setVisible(false);
        Image maskimage2 = UIFactory.getMaskImage(60, 80);
        maskimage2.setColor(Color.CLEAR);
        maskimage2.setVisible(false);
        upGroup.addChild(maskimage2, "mode1Image", "mode1",1, new Vector2(0, -20));
        // Transparent hit area for mode 1, kept hidden like the button itself. A click leaves
        // mode1 not bright, which getModeSetting reports as selected; mode2 is lit and mode1's
        // label turns blue.
        maskimage2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
               mode1.setBright(false);
               mode2.setBright(true);

               modeLabel1.setColor(0, 0.5686275f, 1, 1);
               modeLabel2.setColor(Color.BLACK);
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                // work_mode is set here, but sendData overwrites it from getModeSetting before
                // sending, so the button state is what counts.
                currentMachineConfig.work_mode = 1;
                foamShapeLabel.setVisible(true);
                // Mode 1 uses foam settings, so the foam label and all five foam buttons are
                // shown.
                for (int i = 0; i < 5; i++) {
                    upGroup.getChildByKey("foamButton" + i).setVisible(true);
                }

            }
        });
        mode2 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "sopemode2"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "sopemode22"));
        upGroup.addChild(mode2, "mode2", "mode1", 22, new Vector2(140, 0));
        mode2.setVisible(false);
        Image maskimage3 = UIFactory.getMaskImage(60, 80);
        maskimage3.setColor(Color.CLEAR);
        maskimage3.setVisible(false);
        upGroup.addChild(maskimage3, "mode2Image", "mode2",1, new Vector2(0, -20));
        maskimage3.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirror of the mode 1 handler: mode2 becomes selected (not bright) and the foam
                // controls are hidden, because mode 2 does not use them.
                mode1.setBright(true);
                mode2.setBright(false);
                modeLabel1.setColor(Color.BLACK);
                modeLabel2.setColor(0, 0.5686275f, 1, 1);
                SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                currentMachineConfig.work_mode = 2;
                foamShapeLabel.setVisible(false);
                for (int i = 0; i < 5; i++) {
                    upGroup.getChildByKey("foamButton" + i).setVisible(false);
                }
            }
        });

        modeLabel1 = UIFactory.getSmartLabelPlatform(I18N.get(201));
        modeLabel1.setColor(0, 0.5686275f, 1, 1);
        modeLabel2 = UIFactory.getSmartLabelPlatform(I18N.get(202));
        modeLabel2.setColor(Color.BLACK);
        upGroup.addChild(modeLabel1, "modeLabel1", "mode1", 25, new Vector2(0, -10));
        upGroup.addChild(modeLabel2, "modeLabel2", "mode2", 25, new Vector2(0, -10));
        modeLabel2.setVisible(false);
        modeLabel1.setVisible(false);
        Vector2 foamOffset = new Vector2(10, 0);
        // Non-English layouts give the first foam button more room from the label and lift it
        // slightly.
        if (!User.getInstance().isEnglish()) {
            foamOffset = new Vector2(20, 5);
        }

        TextureRegionDrawable whitepadsmall = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepadsmall");
        TextureRegionDrawable bluepadsmall = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepadsmall");
        String basekey = "foamShapeLabel";
        for (int i = 0; i < 5; i++) {
            // Foam buttons use the white pad when bright (unselected) and the blue pad otherwise.
            Button foamButton = new Button(whitepadsmall, null, bluepadsmall);

            foamArray.add(foamButton);
            foamButton.setOrigin(Align.center);
            foamButton.setSize(35,35);
            // Each foam button is anchored to the previous one, and the first to foamShapeLabel,
            // through basekey, so the five form a chain.
            upGroup.addChild(foamButton, "foamButton"+i, basekey, 22, foamOffset);
            int finalI = i;
            foamButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Each button shows its own message, consecutive ids from 179.
                    RectangleToastActor.showWithText(I18N.get(179+finalI));
                    // Lights every button, then unlights 0 through i, so clicking the third button
                    // selects three.
                    for (Button foam : foamArray) {
                        foam.setBright(true);
                    }
                    for (int j = 0; j <= finalI; j++) {
                        foamArray.get(j).setBright(false);
                    }
                    // 保存soaping_times的值
                    sendSoapTimes=true;
                    SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                        .getInstance().getCurrentMachineConfig();
                    // Stores the count of selected buttons, 1 to 5, and the raised sendSoapTimes
                    // makes the next sendData push it.
                    currentMachineConfig.soaping_times = finalI+1;
                }
            });
            // Spacing for the remaining buttons. Later checks override earlier ones, so Spanish
            // beats Chinese, which beats the narrow-screen value.
            foamOffset.set(10, 0);
            if (GameManager.getScreenRatio() <= 0.5f) {
                foamOffset.set(5, 0);
            }
            if (User.getInstance().isChinese()) {
                foamOffset.set(20,0);
            }
            if (User.getInstance().isSpanish()) {
                foamOffset.set(5, 0);
            }

            basekey = "foamButton"+i;
        }


        //week
        TextureRegionDrawable whitepad = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad");
        TextureRegionDrawable bluepad = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad");
        Vector2 worktimeOffset =new Vector2();
        for (int i = 0; i < 7; i++) {
            Button worktime = new Button(whitepad, null, bluepad);
            weekArray.add(worktime);
            worktime.setOrigin(Align.center);
            worktime.setScale(0.6f);
            // Centres seven buttons 73 pixels apart around the middle: i = 0 gives −219 and i = 6
            // gives 219.
            float x = (i - 3) * 73f;
            worktimeOffset.set(x, -760);
            if (GameManager.getScreenRatio() <= 0.5f){
                worktimeOffset.set(x, -760);
            }
            if (User.getInstance().isChinese()){
                // Chinese layouts place the day row 30 pixels lower.
                worktimeOffset.set(x, -790);
            }
            upGroup.addChild(worktime, "textButton" + i, "", 4, worktimeOffset);

            // Monday-style defaults aside, the first five buttons start selected until
            // updateWeekworktime loads the device's days.
            if (i<5){
                worktime.setBright(false);
            }

            int finalI = i;
            worktime.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The button is toggled first and the config is then written to match, with 1
                    // for selected and 0 for not selected.
                    worktime.setBright(!worktime.isBright());
                    if (DataMgr.getInstance().getCurrentMachineConfig()==null)return;
                    DataMgr.getInstance().getCurrentMachineConfig().weeks[finalI] = (byte) (worktime.isBright() ? 0 : 1);
                    // Counts the selected days across the config's weeks array.
                    int count = 0;
                    for (int  j = 0; j < DataMgr.getInstance().getCurrentMachineConfig().weeks.length; j++) {

                        if (DataMgr.getInstance().getCurrentMachineConfig().weeks[j]==1){
                            count++;
                        }
                    }
                    // At least four working days must stay selected. With exactly four,
                    // unselecting one leaves a count of 3, so the day is re-selected, the button
                    // is dimmed back and a toast explains.
                    if (count<4){
                        DataMgr.getInstance().getCurrentMachineConfig().weeks[finalI] = 1;
                        worktime.setBright(false);

                        RectangleToastActor.showWithText(I18N.get(83));
                    }

                    sendWeekDays = true;
                    // Re-runs the time-row layout so rows stay in step with the config after the
                    // change.
                    updateTimeSet();
                }
            });

        }
        //weekLabel
        for (int i = 0; i < 7; i++) {
            // Day names use consecutive message ids from 51, one per button, and are placed over
            // their buttons with touch disabled so clicks reach the buttons.
            SmartLabel weekLabel = UIFactory.getSmartLabelPlatform(I18N.get( i+51), FreeBitmapFont.FreePaint.config2);
            weekLabel.setColor(Color.BLACK);
            weekLabel.setTouchable(Touchable.disabled);
            upGroup.addChild(weekLabel, "weeklabel"+i, "textButton"+i);
        }

        group.addChild(upGroup, "upGroup", "", 4, new Vector2(0,0));

        Vector2 offsetXY = new Vector2(0, 0);

        // Chinese layouts start the first time row 30 pixels lower; later rows always use a
        // 20-pixel gap.
        if (User.getInstance().isChinese()){
            offsetXY.set(0, -30);
        }

        TimeItemScrollActor timeItemScrollActor = new TimeItemScrollActor();
        itemArray.add(timeItemScrollActor);
        // The first row is keyed "scrollTimeItem1" and becomes the anchor for otherGroup.
        group.addChild(timeItemScrollActor, "scrollTimeItem"+itemArray.size, "upGroup", 25, offsetXY);
        addRelativeKey = "scrollTimeItem"+itemArray.size;
        offsetXY.set(0, -20);
        // Default listeners are dropped and replaced by the long-press delete listener, capturing
        // touches before the row's own children.
        timeItemScrollActor.clearListeners();
        timeItemScrollActor.addCaptureListener(new ScrollItemLongClickListener(timeItemScrollActor));
        otherGroup = new BaseGroup(getWidth(), otherHeight);
        Button addButton = UIFactory.getButton("picture/pack_ui.txt", "add");
        addButton.setOrigin(Align.center);
        addButton.setScale(0.6f);
        otherGroup.addChild(addButton, "addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 10));

        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // No more than five rows are allowed, and nothing happens without a current
                // config.
                if (itemArray.size >= 5) return;
                if (DataMgr.getInstance().getCurrentMachineConfig() == null) return;
                Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;

                for (int i = 0; i < timeArray.size; i++) {

                    // Inactive slots (value 0 or less) are ignored when checking for room.
                    if (timeArray.get(i).value <= 0) {
                        continue;
                    }
                    // an active item already reaching the end of the day leaves no room for another one
                    if (timeArray.get(i).is00To00()
                            || timeArray.get(i).getTotalMinute() > 0
                            && timeArray.get(i).toTime.h == 24 && timeArray.get(i).toTime.m == 0
                            || timeArray.get(i).getTotalMinute() > 0 && timeArray.get(i).toTime.h == 0 && timeArray.get(i).toTime.m == 0) {
                        // An active slot that covers the whole day or ends at midnight leaves no
                        // later start time, so the add is refused with a toast.
                        RectangleToastActor.showWithText(I18N.get(82));
                        return;
                    }
                }



                TimeItem newTimeItem;
                if (itemArray.size > 0) {
                    // The new row starts at the previous row's end and lasts 30 minutes. It reuses
                    // the timeArray slot just after the visible rows, which relies on the active
                    // slots sitting at the front of the array.
                    TimeBean preToTime = timeArray.get(itemArray.size - 1).toTime.copy();
                    newTimeItem = timeArray.get(itemArray.size);
                    newTimeItem.fromTime = preToTime;
                    newTimeItem.toTime = newTimeItem.fromTime.copy().add30();
                    newTimeItem.value = 1;

                } else {
                    TimeBean bean = new TimeBean(0, 0);
                    // With no rows, the array is rebuilt from scratch: one active slot from 00:00
                    // to 00:30, followed by four inactive 02:00–02:00 placeholders, keeping five
                    // entries.
                    timeArray.clear();
                    newTimeItem = TimeItem.newWithType(machineType);
                    newTimeItem.value = 1;
                    newTimeItem.fromTime = bean;
                    newTimeItem.toTime = bean.copy().add30();
                    timeArray.add(newTimeItem);
                    for (int i = 1; i < 5; i++) {
                        TimeItem ti = new TimeItem();
                        ti.value = 0;
                        ti.fromTime = new TimeBean(2, 0);
                        ti.toTime = new TimeBean(2, 0);
                        timeArray.add(ti);
                    }
                }

                sendTimeitem = true;

                TimeItemScrollActor scrollTimeItem = new TimeItemScrollActor();
                // The new row is filled from the slot, and its edits are routed by its current
                // index in itemArray, looked up at change time so the index follows later
                // removals.
                scrollTimeItem.updateView(newTimeItem);
                scrollTimeItem.addCaptureListener(new ScrollItemLongClickListener(scrollTimeItem));
                scrollTimeItem.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... params) {
                        handleScrollDataChange(itemArray.indexOf(scrollTimeItem, true), params);
                    }
                });
                itemArray.add(scrollTimeItem);
                
                
                Vector2 offsetXY = new Vector2(0, 0);
                if (User.getInstance().isChinese()) {
                    offsetXY.set(0, -30);
                }
                group.addChild(scrollTimeItem, "scrollTimeItem" + itemArray.size, 
                    itemArray.get(itemArray.size-1).getName(), 25, offsetXY);
                
                
                // updateTimeSet then renames, re-binds and repositions all rows and grows the
                // content height from the config.
                updateTimeSet();

            }
        });

        Image xuline = UIFactory.getImage("picture/pack_ui.txt", "xuline");
        xuline.setHeight(5);
        // Dashed separator that the three switches hang from.
        otherGroup.addChild(xuline, "xuline", "", 4, new Vector2(0, -75));

        SwitchActor.SwitchStyle style = new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")
        );
        // The valid-days switch starts off, and the refill-low and battery-low switches start on,
        // until updateWarnData loads the device values.
        validSwitchActor = new SwitchActor(false, style);
        validSwitchActor.setOrigin(Align.center);
        validSwitchActor.setScale(0.8f);
        validSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor source, boolean isOpen) {
               // Turning the switch on enables the field and fills it from validDays. Turning it
               // off clears the field, which sendData then parses as 0 days, disables it, drops
               // keyboard focus and hides the keyboard.
               DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = isOpen;
                sendWarnData = true;

               if (isOpen) {
                   validField.setTouchable(Touchable.enabled);
                   validField.setText("" +(int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
               } else {
                   validField.setText("");
                   validField.setTouchable(Touchable.disabled);
                   GameManager.getStage().setKeyboardFocus(null);
                   Gdx.input.setOnscreenKeyboardVisible(false);
               }
            }
        });
        otherGroup.addChild(validSwitchActor, "switchActor", "xuline", 11, new Vector2(20, -10));

        refilllowSwitchActor = new SwitchActor(true, style);
        refilllowSwitchActor.setOrigin(Align.center);
        refilllowSwitchActor.setScale(0.8f);
        otherGroup.addChild(refilllowSwitchActor, "refilllowActor", "switchActor", 11, new Vector2(0, -80));
        refilllowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor source, boolean isOpen) {
                // Each warning switch writes its flag into the config and marks warning data for
                // sending; the three flags travel together in set_device_warn_data.
                DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = isOpen;
                sendWarnData = true;
            }
        });

        batterylowSwitchActor = new SwitchActor(true, style);
        batterylowSwitchActor.setOrigin(Align.center);
        batterylowSwitchActor.setScale(0.8f);
        otherGroup.addChild(batterylowSwitchActor, "batterylowActor", "refilllowActor", 11, new Vector2(0, -20));
        batterylowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor source, boolean isOpen) {
                DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = isOpen;
                sendWarnData = true;
            }
        });

        SmartLabel validLabel = UIFactory.getSmartLabelPlatform(I18N.get(58), FreeBitmapFont.FreePaint.config1);
        validLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(validLabel, "validLabel", "switchActor", 22, new Vector2(10, 0));

        SmartLabel hintLabel = UIFactory.getSmartLabelPlatform(I18N.get(59), FreeBitmapFont.FreePaint.config1);
        hintLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(hintLabel, "hintLabel", "validLabel", 11, new Vector2(0, -10));

        SmartLabel refilllowLabel = UIFactory.getSmartLabelPlatform(I18N.get(60), FreeBitmapFont.FreePaint.config1);
        refilllowLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(refilllowLabel, "refilllowLabel", "refilllowActor", 22, new Vector2(10, 0));

        SmartLabel batterylowLabel = UIFactory.getSmartLabelPlatform(I18N.get(61), FreeBitmapFont.FreePaint.config1);
        batterylowLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(batterylowLabel, "batterylowLabel", "batterylowActor", 22, new Vector2(10, 0));

        // The warnings panel goes below the last time row, or below upGroup if no row key
        // resolves.
        group.addChild(otherGroup, "otherGroup", group.getChildByKey(addRelativeKey) == null ? "upGroup" : addRelativeKey, 25, new Vector2(0, -20));

        Image validLine = UIFactory.getMaskImage(70, 3);
        validLine.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(validLine, "validLine", "validLabel", 9, new Vector2(-65, 0));
        // The underline under the valid-days label is shifted per language to sit beneath the
        // label's number area.
        if (User.getInstance().isSpanish()){
            otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-55, 0));
        }else if (User.getInstance().isChinese()){
            otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-20, 0));
        }else {
            otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-50, 0));
        }

        validField = new TextField("90", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
        validField.setWidth(75);
        validField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        validField.setAlignment(Align.center);
        otherGroup.addChild(validField, "validField", "validLine", 24);
        validField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Only digits are accepted, and only while the result stays under four characters.
                // "90" plus '5' gives length 3 and is accepted; a fourth digit is rejected. Each
                // accepted digit marks warning data for sending.
                if (Character.isDigit(c) && textField.getText().length() + 1 < 4) {
                    sendWarnData = true;
                    return true;
                }
                return false;
            }
        });

        // move the stage up while the valid-days field is being edited with the keyboard open
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isVisible, float keyboardHeight) {
                if (!isVisible) {
                    GameManager.getStage().setKeyboardFocus(null);
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                }else {
                    if (GameManager.getStage().getKeyboardFocus() == validField) {
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, keyboardHeight, 0.2f));
                        if (GameManager.getStage().getKeyboardFocus() == validField) {
                            validField.setCursorPosition(100);
                        }
                    }
                    // Half a second after the keyboard appears, full-screen system mode is
                    // requested again.
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
                        }
                    });
                }

            }
        });

        IconButton send = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"),
                UIFactory.getPointDrawable());
        // The send and off buttons each take half the width plus a gutter and sit side by side at
        // the bottom.
        send.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        send.setIconOffset(-60, 0);
        send.setColor(0, 145 / 255f, 1, 1);
        addChild(send, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));

        send.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                // In batch mode nothing is sent; the window closes and the caller's callback runs.
                if (configForBatch) {
                    GameManager.removeWindow(SoapDispenserMachineUI.this, UIManager.Transition.FadeOut);
                    if (callbackRunnable!=null)
                    callbackRunnable.run();
                }else {
                    // buttonIndex 1 lets the password callback replay sendData if permission is
                    // missing.
                    buttonIndex = 1;
                    sendData();
                }
            }
        });

        IconButton off = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "off"),
                UIFactory.getPointDrawable());
        off.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        off.setIconOffset(-60, 0);
        off.setColor(255 / 255f, 76 / 255f, 118 / 255f, 1);
        addChild(off, "off", "", 9, new Vector2(UIManager.gutterWidth, 0));
        off.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                if (configForBatch) {
                    GameManager.removeWindow(SoapDispenserMachineUI.this, UIManager.Transition.FadeOut);
                    if (callbackRunnable!=null)
                        callbackRunnable.run();
                }else {
                    // buttonIndex 2 lets the password callback replay sendOff; sendOff itself runs
                    // only after canSendData passes.
                    buttonIndex = 2;
                    if (canSendData())sendOff();
                }
            }
        });

        SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(42), FreeBitmapFont.FreePaint.config14);
        sendLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        sendLabel.setTouchable(Touchable.disabled);
        addChild(sendLabel, "sendLabel", "send", 1, new Vector2(20, -5));
        // Spanish labels are longer, so label and icon are pushed further apart.
        if (User.getInstance().isSpanish()) {
            setChildPosition("sendLabel", "send", 1, new Vector2(30, -5));
            send.setIconOffset(-70, 0);
        }
        SmartLabel offLabel = UIFactory.getSmartLabelPlatform(I18N.get(43), FreeBitmapFont.FreePaint.config14);
        offLabel.setTouchable(Touchable.disabled);
        offLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        addChild(offLabel, "offLabel", "off", 1, new Vector2(20, -5));
        if (User.getInstance().isSpanish()) {
            off.setIconOffset(-80, 0);
            setChildPosition("offLabel", "off", 1, new Vector2(30, 0));
        }

        SmartLabel settingLabel = UIFactory.getSmartLabelPlatform(I18N.get(37), FreeBitmapFont.FreePaint.config8);
        settingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        // Captions under the setting, import and save icons; Chinese text gets a small nudge.
        upGroup.addChild(settingLabel, "settingLabel", "setting", 25,
                User.getInstance().isChinese() ? new Vector2(5, -5) : new Vector2());

        SmartLabel importSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(116), FreeBitmapFont.FreePaint.config8);
        importSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        upGroup.addChild(importSettingLabel, "importSettingLabel", "importSetting", 25,
                User.getInstance().isChinese() ? new Vector2(5, -5) : new Vector2());

        SmartLabel saveSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(117), FreeBitmapFont.FreePaint.config8);
        saveSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        upGroup.addChild(saveSettingLabel, "saveSettingLabel", "saveSetting", 25,
                User.getInstance().isChinese() ? new Vector2(0, -5) : new Vector2());

        addBackCallback(new Runnable() {
            @Override
            public void run() {
                // Going back closes the screen, returns to the device list and drops the current
                // device and every BLE connection.
                GameManager.removeWindow(SoapDispenserMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                DataMgr.getInstance().disconnectCurrentDevice();
                PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            }
        });
    }



    /**
     * Reads the selected mode from the buttons' inverted bright state: 1 if mode1 is unlit, else 2
     * if mode2 is unlit, else 0.
     */
    public int getModeSetting() {
        if (mode1.isBright() == false) {
            return 1;
        }else if (mode2.isBright() == false) {
            return 2;
        }
        return 0; // Default value if neither button is selected
    }

    

    /**
     * Puts the screen in batch mode; the callback runs when send or off is pressed instead of
     * talking to a device.
     */
    public void setConfigForBatch(boolean b, Runnable callbackRunnable) {
        this.configForBatch = b;
        this.callbackRunnable = callbackRunnable;
    }

    /**
     * opeOff marks that off was pressed, hasError that a failure was already shown, and isRead
     * that the last traffic was the read burst from onActorEnter. The three together decide how
     * completion and error events are handled.
     */
    protected boolean opeOff;
    protected boolean hasError;
    protected boolean isRead;
    /**
     * Counts time-slot replies until five have arrived.
     */
    protected int set_day_work_time_count;
    /**
     * Remembers which action (1 send, 2 off, 3 save) to replay after password entry.
     */
    protected int buttonIndex;
    /**
     * Returns false without a config. It also returns false and shows a hint when DataMgr refuses
     * a password attempt within a minute.
     */
    public boolean canSendData() {
        if (DataMgr.getInstance().getCurrentMachineConfig() == null) return false;
        if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
            GameManager.showWindow(new HintDialog(I18N.get(101)), true);
            return false;
        }
        // Without parameter rights, the password screen replaces this one and gets a callback that
        // replays the action chosen by buttonIndex. The method still returns false, so the current
        // call sends nothing.
        if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
            PasswordSetUI passwordSetUI = new PasswordSetUI(2);
            passwordSetUI.setParameterPWD_Callback(new Runnable() {
                @Override
                public void run() {
                    if (buttonIndex==1){
                        sendData();
                    }else if (buttonIndex==2){
                        sendOff();
                    }else if (buttonIndex==3){
                        sendAndSaveConfig();
                    }
                }
            });
            GameManager.showWindow(passwordSetUI, true, UIManager.Transition.MoveFromRightToLeftIn);
            GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            RectangleToastActor.showWithText(I18N.get(85));
            return false;
        }
        return true;
    }
    /**
     * Stores a copy of the current config under preSetProfile in the user's list, persists the
     * user, renames the current config to match, then sends. preSetProfile must not be null here.
     */
    private void sendAndSaveConfig() {
        MachineConfig currentConfig = DataMgr.getInstance().getCurrentMachineConfig();
        MachineConfig machineConfig = currentConfig.copy();
        machineConfig.setProfile(preSetProfile.getBytes());
        User.getInstance().addOrUpdateMachineConfig(machineConfig);
        FileUtils.getInstance().saveData(User.getInstance());
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(preSetProfile.getBytes());
        sendData();
    }

    /**
     * Pauses the device, marks the config as not working, sets opeOff so the completion and error
     * events neither toast success nor offer a retry, and closes with set_eeprom_stop under a
     * 3-second waiting overlay.
     */
    private void sendOff() {
        ProtocolController.set_device_pause(true);
        DataMgr.getInstance().getCurrentMachineConfig().work = false;
        opeOff = true;
        //stop
        ProtocolController.set_eeprom_stop();
        addChild(new WaitingUI(3), "waitingUI", "", 5);
    }

    /**
     * Dirty flags, one per section. Each is cleared as its section is sent, and onActorEnter
     * clears the first four after reading.
     */
    protected boolean sendProfile;
    protected boolean sendWarnData;
    protected boolean sendTimeitem;
    protected boolean sendWeekDays;
    protected boolean sendSoapTimes;
    protected boolean sendTotalSoap;

    /**
     * Returns false when canSendData refuses, possibly after opening the password screen.
     * Otherwise it sends the dirty sections and returns true; completion is reported later through
     * handleEvent.
     */
    public boolean sendData() {
        if (!canSendData()) return false;

        // The waiting overlay is removed by the completion or error events, and the flags are
        // reset so those events are treated as the result of a write.
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        isRead = false;
        hasError = false;
        opeOff = false;
        if (sendWeekDays) {
            sendWeekDays = false;
            // The device expects eight bytes: byte 0 is always 0 and bytes 1 to 7 carry the seven
            // day buttons, with 1 for selected. The buttons, not the config, are the source here.
            byte[] weeks = new byte[8];
            weeks[0] = 0;
            for (int j = 0; j < weekArray.size; j++) {
                weeks[j + 1] = (byte) (weekArray.get(j).isBright() ? 0 : 1);
            }
            ProtocolController.set_device_week_worktime(weeks);
        }
        if (sendWarnData) {
            sendWarnData = false;
            //set warning
          
            if (validField.getText().length()<=0){
                DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
            }else {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());
            }

            int validDays = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
            ProtocolController.set_device_warn_data(
                    DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn,
                    validDays,
                    DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
                    DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
        }
        if (sendProfile) {
            sendProfile = false;
            // getProfile is a String here and goes out as its bytes in the platform default
            // charset.
            ProtocolController.set_device_profile(
                    DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());
        }

        // The clock is set on every send, whatever the flags.
        ProtocolController.set_device_clock();
        if (sendTimeitem) {
            sendTimeitem = false;
            // 1 set workTime
            for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                // A slot whose four time fields all read 48 is rewritten to 0:02–0:02 with value 0
                // before sending.
                if (timeItem.fromTime.h==48&&timeItem.fromTime.m==48
                        &&timeItem.toTime.h==48&&timeItem.toTime.m==48){
                    timeItem.fromTime.h=0;
                    timeItem.fromTime.m=2;
                    timeItem.toTime.h=0;
                    timeItem.toTime.m=2;
                    timeItem.value = 0;
                }
                ProtocolController.set_Soap_disinfection_work_time(i+1, timeItem.fromTime,
                        timeItem.toTime, (int) timeItem.value);
            }
        }
        //set_Soap_disinfection_Soaping_amount
        SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                .getInstance().getCurrentMachineConfig();
        // The mode sent comes from the buttons, overwriting whatever the config held.
        currentMachineConfig.work_mode = getModeSetting();

        // Dose and work mode are sent on every call; soap times and total only when dirty.
        ProtocolController.set_Soap_disinfection_Soaping_amount(currentMachineConfig.soapingAmount);
        ProtocolController.set_Soap_disinfection_work_mode(currentMachineConfig.work_mode);
        if (sendSoapTimes){
            sendSoapTimes = false;
            ProtocolController.set_Soap_disinfection_soaping_time(currentMachineConfig.soaping_times);

        }
        if (sendTotalSoap){
            sendTotalSoap = false;
            // remainCount is recomputed from the current total, used amount and dose before both
            // values are sent.
            currentMachineConfig.remainCount = (currentMachineConfig.totalSoap - currentMachineConfig.usedSoapAmount)
                    / currentMachineConfig.soapingAmount;
            ProtocolController.set_Soap_disinfection_total_Soap(currentMachineConfig.totalSoap);
            ProtocolController.set_Soap_disinfection_remain_count(currentMachineConfig.remainCount);

        }

        // Every send ends with this command, after the sections.
        ProtocolController.set_eeprom_stop();

        return true;
    }

    /**
     * Re-chains the rows under upGroup for a given content height, renames them 1..n in itemArray
     * order and re-binds each row's edit listener to its index, then re-anchors otherGroup.
     */
    protected void updateViewContainerHeight(int groupHeight) {


        group.setHeight(groupHeight);


        scrollPane.invalidate();
        group.setChildPosition("upGroup", "", 4);
        addRelativeKey = "upGroup";

        Vector2 vector2 = new Vector2(0, 0);
        if (User.getInstance().isChinese()) {
            vector2.set(0, -30);
        }
        String key = "upGroup";
        for (int j = 0; j < itemArray.size; j++) {
            TimeItemScrollActor itemActor = itemArray.get(j);
            itemActor.setName("scrollTimeItem" + (j + 1));
            group.setChildPosition("scrollTimeItem" + (j + 1), key, 25, vector2);
            key = "scrollTimeItem" + (j + 1);
            vector2.set(0, -20);
            addRelativeKey = key;
            final int temp = j;
            itemArray.get(j).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {@Override
                public void onDataChange(Object... params) {
                    handleScrollDataChange(temp, params);
                }});
            // Listeners are cleared before the long-press listener is added, so repeated layout
            // passes do not stack duplicates.
            itemArray.get(j).clearListeners();
            itemArray.get(j).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(j)));
        }
        group.setChildPosition("otherGroup", group.getChildByKey(addRelativeKey) == null ? "upGroup" : addRelativeKey, 25, new Vector2(0, -20));

    }


    // re-lays out the remaining time items after one was removed and frees its slot in the config
    private void handleScrollItemChange(int itemIndex) {
        // Removing a row changes the slot list, so the time items are marked for sending and the
        // height shrinks to groupHeight + rows × 142.
        sendTimeitem = true;
        group.setHeight(groupHeight + (itemArray.size) * 142);
        scrollPane.invalidate();

        group.setChildPosition("upGroup", "", 4);
        addRelativeKey = "upGroup";

        Vector2 vector2 = new Vector2(0, 0);
        if (User.getInstance().isChinese()) {
            vector2.set(0, -30);
        }
        String key = "upGroup";
        for (int j = 0; j < itemArray.size; j++) {
            TimeItemScrollActor itemActor = itemArray.get(j);
            itemActor.setName("scrollTimeItem" + (j + 1));
            group.setChildPosition("scrollTimeItem" + (j + 1), key, 25, vector2);
            key = "scrollTimeItem" + (j + 1);
            vector2.set(0, -20);
            addRelativeKey = key;
            int temp = j;
            itemArray.get(j).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {@Override
                public void onDataChange(Object... params) {
                    handleScrollDataChange(temp, params);
                }});
            itemArray.get(j).clearListeners();
            itemArray.get(j).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(j)));
        }
        group.setChildPosition("otherGroup", group.getChildByKey(addRelativeKey) == null ? "upGroup" : addRelativeKey, 25, new Vector2(0, -20));

        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;
        if (timeArray == null) return;
        // The removed slot is reset to a 02:00–02:00 inactive placeholder and moved to the end.
        // The array keeps its size and the remaining active slots shift forward. The caller must
        // already have taken the row out of itemArray.
        TimeItem removeTimeItem = timeArray.removeIndex(itemIndex);
        removeTimeItem.fromTime = new TimeBean(2, 0);
        removeTimeItem.toTime = removeTimeItem.fromTime.copy();
        removeTimeItem.value = 0;
        timeArray.add(removeTimeItem);

        // Rows are refreshed from the first itemArray.size slots, which after the shift are the
        // remaining active ones.
        for (int i = 0; i < itemArray.size; i++) {
            itemArray.get(i).updateView(timeArray.get(i));
        }

        // Sums the minutes of active slots and compares them with Constants.atleaseworkMinute. A
        // shortfall is spread with the same rules as in handleScrollDataChange, after a toast.
        int minuteCount = 0;
        for (int j = 0; j < timeArray.size; j++) {
            if (timeArray.get(j).value <= 0) continue;
            minuteCount += timeArray.get(j).getTotalMinute();
        }
        int miss = Constants.atleaseworkMinute - minuteCount;
        if (miss > 0) {
            RectangleToastActor.showWithText(I18N.get(88));
            for (int j = 0; j < timeArray.size; j++) {
                if (miss <= 0) break;

                if (j > 0 && (timeArray.get(j - 1).getTotalMinute() <= 0 || timeArray.get(j - 1).value == 0
                ) && (timeArray.get(j).getTotalMinute() <= 0 || timeArray.get(j).value == 0)) {
                    continue;
                }
                if (j > 0 && timeArray.get(j).getTotalMinute() == 0) {
                    timeArray.get(j - 1).addMinuteToTime(miss);
                    if (timeArray.get(j - 1).getTimeCompare() == -1) {
                        timeArray.get(j - 1).minusMinuteToTime(miss);
                        timeArray.get(j - 1).minusMinuteToFromTime(miss);
                    }
                    miss = 0;
                } else if (j == 0) {
                    timeArray.get(j).minusMinuteToFromTime(miss);
                    if (timeArray.get(j).getTimeCompare() == -1) {
                        timeArray.get(j).addMinuteToFromTime(miss);
                    } else {
                        miss = 0;
                    }
                } else {
                    int diff = Utils.getTotalMinute(timeArray.get(j - 1).toTime, timeArray.get(j).fromTime);
                    if (diff <= 0) continue;
                    if (diff < miss) {
                        timeArray.get(j - 1).addMinuteToTime(diff);
                        miss = miss - diff;
                    } else {
                        int fff = miss;
                        miss = 0;
                        timeArray.get(j - 1).addMinuteToTime(fff);
                    }

                }
            }
        }
        // Final pass to resync rows, height and anchors with the adjusted slots.
        updateTimeSet();

    }

    /**
     * params carries the new start, the new end, which end was edited (0 start, 1 end) and the new
     * value. itemIndex indexes timeArray directly.
     */
    protected void handleScrollDataChange(int itemIndex, Object... params) {
        TimeBean startTime = ((TimeBean) params[0]).copy();
        TimeBean endTime = ((TimeBean) params[1]).copy();
        int mode = ((int) params[2]);
        int revenue = ((int) params[3]);

        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;
        // Edits are ignored when the config has no slots.
        if (timeArray == null || timeArray.size == 0) return;
        sendTimeitem = true;
        if (mode == 0) {
            // For a start edit, the start is pulled no earlier than the previous slot's end. If it
            // then reaches or passes the end, it is placed 30 minutes before the end; for example,
            // 10:00 to 09:30 becomes 09:00 to 09:30.
            if (itemIndex == 0) {
                if (startTime.compare(endTime) >= 0) {
                    startTime = endTime.copy().minus30();
                }
            } else {
                if (timeArray.get(itemIndex - 1).toTime.compare(startTime) > 0) {
                    startTime = timeArray.get(itemIndex - 1).toTime.copy();
                }
                if (startTime.compare(endTime) >= 0) {
                    startTime = endTime.copy().minus30();
                }
            }
        } else if (mode == 1) {
            // For an end edit, the end is pushed to 30 minutes after the start if it is not later.
            // It is cut back to the next slot's start when that slot is active, non-empty and
            // would be overlapped.
            if (endTime.compare(startTime) <= 0) {
                endTime = startTime.copy().add30();
            }
            if (timeArray.size > itemIndex + 1 && endTime.compare(timeArray.get(itemIndex + 1).fromTime) > 0 && timeArray.get(itemIndex + 1).getTotalMinute() > 0 && timeArray.get(itemIndex + 1).value > 0) {
                endTime = timeArray.get(itemIndex + 1).fromTime.copy();
            }
        }
        timeArray.get(itemIndex).fromTime = startTime;
        timeArray.get(itemIndex).toTime = endTime;
        timeArray.get(itemIndex).value = revenue;


        // Zero-length slots are dropped; j is decremented so the element that shifts into place is
        // not skipped.
        for (int j = 0; j < timeArray.size; j++) {
            if (timeArray.get(j).getTotalMinute() == 0) {
                timeArray.removeIndex(j);
                j--;
            }
        }
        // Pads back to exactly five slots with inactive 02:00–02:00 placeholders, so active slots
        // stay at the front.
        if (timeArray.size < 5) {
            int yu = 5 - timeArray.size;
            for (int s = 0; s < yu; s++) {
                TimeItem ti = new TimeItem();
                ti.value = 0;
                ti.fromTime = new TimeBean(2, 0);
                ti.toTime = new TimeBean(2, 0);
                timeArray.add(ti);
            }
        }

        int minuteCount = 0;
        for (int j = 0; j < timeArray.size; j++) {
            if (timeArray.get(j).value == 0) continue;
            minuteCount += timeArray.get(j).getTotalMinute();
        }

        // If active minutes fall short of the minimum, a toast appears and the missing minutes are
        // added. A slot followed by an empty one has its end extended, or its start moved earlier
        // if extending would wrap. The first slot's start moves earlier when that keeps it in
        // order. Otherwise the gap before the next slot is filled; for example, a shortfall of 15
        // with a 10-minute gap adds 10 and carries 5 on.
        int miss = Constants.atleaseworkMinute - minuteCount;
        if (miss > 0) {
            RectangleToastActor.showWithText(I18N.get(88));

            for (int j = 0; j < timeArray.size; j++) {
                if (miss <= 0) break;

                // Skips positions where both this slot and the previous one are empty or inactive,
                // since neither can absorb minutes.
                if (j > 0 && (timeArray.get(j - 1).getTotalMinute() <= 0 || timeArray.get(j - 1).value == 0
                ) && (timeArray.get(j).getTotalMinute() <= 0 || timeArray.get(j).value == 0)) {
                    continue;
                }
                if (j > 0 && timeArray.get(j).getTotalMinute() == 0) {
                    timeArray.get(j - 1).addMinuteToTime(miss);
                    if (timeArray.get(j - 1).getTimeCompare() == -1) {
                        timeArray.get(j - 1).minusMinuteToTime(miss);
                        timeArray.get(j - 1).minusMinuteToFromTime(miss);
                    }
                    miss = 0;
                } else if (j == 0) {
                    timeArray.get(j).minusMinuteToFromTime(miss);
                    if (timeArray.get(j).getTimeCompare() == -1) {
                        timeArray.get(j).addMinuteToFromTime(miss);
                    } else {
                        miss = 0;
                    }
                } else {
                    // diff is the free time between the previous slot's end and this slot's start;
                    // only a positive gap is used.
                    int diff = Utils.getTotalMinute(timeArray.get(j - 1).toTime, timeArray.get(j).fromTime);
                    if (diff <= 0) continue;
                    if (diff < miss) {
                        timeArray.get(j - 1).addMinuteToTime(diff);
                        miss = miss - diff;
                    } else {
                        int fff = miss;
                        miss = 0;
                        timeArray.get(j - 1).addMinuteToTime(fff);
                    }

                }
            }
        }

        updateTimeSet();
    }

    @Override
    public void updateView(Object data) {
        updateProfile();
        updateBattery();
        updateParameter(false);
        updateWarnData();
        updateWeekworktime();
        updateTimeSet();
    }

    private void updateProfile() {
        SmartLabel profileLabel = upGroup.getChildByKey("profileLabel");
        // The first character of the profile is not shown; the import handler keeps it as a prefix
        // when switching profiles.
        profileLabel.setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig()
                .getProfile().trim().substring(1)));

        SmartLabel serialNumberLabel = upGroup.getChildByKey("serialNumberLabel");
        serialNumberLabel.setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
    }

    private void updateBattery() {
        ProgressActor battery = upGroup.getChildByKey("battery");
        // batteryPercent runs from 0 to 100 and becomes the fill fraction. At 30 % or more the
        // fill is blue, below that red.
        battery.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);
        if (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f >= 0.3f) {
            battery.setColor(0, 145 / 255f, 1, 1);
        } else {
            battery.setColor(1, 0, 60 / 255f, 1);
        }

        SmartLabel batteryPercentLabel = upGroup.getChildByKey("batteryPercentLabel");
        batteryPercentLabel.setText((int) DataMgr.getInstance().getCurrentMachineConfig().batteryPercent + "%");
    }


    /**
     * Draws mode, total volume, dose, refill level, foam selection and remaining percent from the
     * config, and returns early if there is none. The boolean argument is not used.
     */
    protected void updateParameter(boolean dataBean) {
        SoapDispenserMachineConfig currentMachineConfig = (SoapDispenserMachineConfig) DataMgr
                .getInstance().getCurrentMachineConfig();
        if (currentMachineConfig==null) return;
       // Foam controls are first shown and then hidden again only for work_mode 2. Both modes are
       // reset to lit so that exactly the stored mode ends up unlit, and neither does for other
       // values.
       foamShapeLabel.setVisible(true);
        for (int i = 0; i < 5; i++) {
            upGroup.getChildByKey("foamButton" + i).setVisible(true);
        }
        //work mode
        mode1.setBright(true);
        mode2.setBright(true);
        modeLabel1.setColor(Color.BLACK);
        modeLabel2.setColor(Color.BLACK);
        if (currentMachineConfig.work_mode==1){
            mode1.setBright(false);
            modeLabel1.setColor(0, 0.5686275f, 1, 1);
        }else if (currentMachineConfig.work_mode==2){
            mode2.setBright(false);
            modeLabel2.setColor(0, 0.5686275f, 1, 1);
            foamShapeLabel.setVisible(false);
            for (int i = 0; i < 5; i++) {
                upGroup.getChildByKey("foamButton" + i).setVisible(false);
            }
        }
        // total soap
        volumeValueLabel.setText(I18N.formate(174, Integer.toString( currentMachineConfig.totalSoap/10)));
        upGroup.setChildPosition("volumeValueLabel", "volumeLabel", 22, new Vector2(40, 0));
        upGroup.setChildPosition("editRollButton", "volumeValueLabel", 15,  new Vector2(10, 0));
         
        float percent = (currentMachineConfig.soapingAmount - 4) / 46f * 0.8f + 0.4f;
        dosage.setProgress(percent);
        mlLabel.setText(I18N.formate(174, String.valueOf(
                Utils.retainAccuracy2(currentMachineConfig.soapingAmount/10f,2)
        )));

        upGroup.setChildPosition("mlLabel", "dosage", 2,
                new Vector2(dosage.getWidth() * (percent - 0.4f) / 2, 0));


        // The remaining fraction is 1 − used / total, clamped to 0..1 for the bar. For example,
        // 500 used of 3000 gives 0.833, a progress of 1.033 and a blue fill.
        float remainPercent = 1 - currentMachineConfig.usedSoapAmount*1f / currentMachineConfig.totalSoap;
        percent = MathUtils.clamp(remainPercent, 0, 1);

        refillStatus.setProgress(0.2f + percent);
        refillStatus.setFrontDrawableColor(new Color(0.2039215686274510f, 0.5725490196078431f, 1, 1));
        if (percent <= 0.1f) {
            refillStatus.setFrontDrawableColor(Color.RED);
        } else if (percent <= 0.3f) {
            refillStatus.setFrontDrawableColor(Color.ORANGE);
        }

        //soap times
        Logger.log(currentMachineConfig.soaping_times +"  ====  " +remainPercent);
        // Selects the first soaping_times foam buttons; 0 leaves all unselected and values above 5
        // select all five.
        for (int i = 0; i < foamArray.size; i++) {
            foamArray.get(i).setBright(true);
            if (i<currentMachineConfig.soaping_times) {
                foamArray.get(i).setBright(false);
                
            }
        }


        // The label uses the unclamped fraction times 100, clamped to 0..100, so 0.833 shows 83 %.
        int plusPercent = MathUtils.clamp((int) (remainPercent * 100), 0, 100);
        SmartLabel suplusPercent = upGroup.getChildByKey("suplusPercent");
        suplusPercent.setText(plusPercent + "%");
        Image funnel = upGroup.getChildByKey("funnel");
        if (plusPercent>=30){
            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
        }else {
            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
        }
        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));
    }

    private void updateWeekworktime() {
        // Stored 1 means a working day and is drawn unlit (selected).
        for (int i = 0; i < 7; i++) {
            Button worktime = upGroup.getChildByKey("textButton" + i);
            worktime.setBright(DataMgr.getInstance().getCurrentMachineConfig().weeks[i] == 1 ? false : true);
        }
        
    }

    /**
     * Collects the active slots (value above 0 and duration above 0), grows or shrinks itemArray
     * to match, and rebinds each row to its index. It then sets the content height and chains
     * upGroup, the rows and otherGroup top to bottom.
     */
    protected void updateTimeSet() {
        Array<TimeItem> newTimeItems = new Array<>();
        int validItemCount = 0;
        for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value > 0 && DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).getTotalMinute() > 0) {
                validItemCount++;
                newTimeItems.add(DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i));
            }
        }

        if (validItemCount > itemArray.size) {
            int diff = validItemCount - itemArray.size;
            for (int i = 0; i < diff; i++) {
                // New rows are only added to the group here; their position is set by the chaining
                // loop below.
                TimeItemScrollActor scrollTimeItem = new TimeItemScrollActor();
                itemArray.add(scrollTimeItem);
                scrollTimeItem.setName("scrollTimeItem" + itemArray.size);
                group.addActor(scrollTimeItem);
            }
        } else if (validItemCount < itemArray.size) {
            int lessItemCount = itemArray.size - validItemCount;
            for (int i = 0; i < lessItemCount; i++) {
                // Surplus rows are taken from the end of itemArray and detached from the group.
                itemArray.removeIndex(itemArray.size - 1).remove();
            }
        }


        // Row i shows the i-th active slot, and its edits go to handleScrollDataChange with index
        // i into timeArray.
        for (int i = 0; i < validItemCount; i++) {
            TimeItemScrollActor item = itemArray.get(i);
            item.setName("scrollTimeItem" + (i + 1));
            item.updateView(newTimeItems.get(i));
            final int finalI = i;
            item.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... params) {
                    handleScrollDataChange(finalI, params);
                }
            });
            item.clearListeners();
            item.addCaptureListener(new ScrollItemLongClickListener(itemArray.get(finalI)));
        }
        newTimeItems.clear();

        // Height is groupHeight plus 142 per row. For example, 1290 + 2 × 142 = 1574 with two
        // rows, before the pane relayouts.
        group.setHeight(groupHeight + (itemArray.size) * 142);
        scrollPane.invalidate();

        group.setChildPosition("upGroup", "", 4);
        Vector2 vector2 = new Vector2(0, 0);
        if (User.getInstance().isChinese()) {
            vector2.set(0, -30);
        }
        String key = "upGroup";
        // Each row hangs below the previous key: the first with the Chinese or zero offset, the
        // rest 20 pixels apart. The last key becomes the anchor for otherGroup.
        for (int j = 0; j < itemArray.size; j++) {
            group.setChildPosition("scrollTimeItem" + (j + 1), key, 25, vector2);
            key = "scrollTimeItem" + (j + 1);
            vector2.set(0, -20);
            addRelativeKey = key;
        }
        group.setChildPosition("otherGroup", group.getChildByKey(addRelativeKey) == null ? "upGroup" : addRelativeKey, 25, new Vector2(0, -20));
    }

    private void updateWarnData() {
        // Loads the field and the three switches from the config. Setting the valid switch may
        // also trigger its change listener, depending on SwitchActor.
        validField.setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
        validSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn);
        refilllowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn);
        batterylowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();

        if (configForBatch) {
            setStartGetBatteryTimer(false);
            return;
        }
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 49, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 80, this);
        MessageDispatcher.attachEventListener((short) 83, this);
        MessageDispatcher.attachEventListener((short) 86, this);
        MessageDispatcher.attachEventListener((short) 89, this);
        MessageDispatcher.attachEventListener((short) 92, this);
        MessageDispatcher.attachEventListener((short) 94, this);
        MessageDispatcher.attachEventListener((short) 102, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        // Requests every reading from the device; the replies arrive as events and refresh the
        // matching widgets.
        ProtocolController.get_device_profile();
        ProtocolController.get_device_battery();
        ProtocolController.get_device_clock();
        ProtocolController.get_device_pause();
        ProtocolController.get_device_week_worktime();
        ProtocolController.get_device_warn_data();
        ProtocolController.get_Soap_disinfection_remain_count();
        ProtocolController.get_Soap_disinfection_used_soap_mount();
        ProtocolController.get_Soap_disinfection_Soaping_amount();
        ProtocolController.get_Soap_disinfection_total_Soap();
        ProtocolController.get_Soap_disinfection_work_mode();
        ProtocolController.get_Soap_disinfection_soaping_time();
        
        
        
        // One request per time slot, five in all, which matches the five replies counted for event
        // 80 in handleEvent.
        for (int i = 0; i < 5; i++) {
            ProtocolController.get_Soap_disinfection_work_time(i + 1);
        } 

        ProtocolController.get_device_super_password();

        // isRead makes the next completion event only drop the waiting overlay instead of saving.
        // The first four dirty flags are cleared so values just read are not sent back.
        isRead = true;
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWeekDays = false;

        // A 5-second waiting overlay covers the screen while the replies come in.
        addChild(new WaitingUI(5), "waitingUI", "", 5);
    }




    @Override
    public void onActorExit() {
        super.onActorExit();
        // Hides the keyboard and drops every dispatcher subscription this screen made.
        Gdx.input.setOnscreenKeyboardVisible(false);
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle data) {
        short event_id = data.getEvent();
        if (event_id == 1015) {
            // Closes any open dialogs of these types and this screen, then returns to the device
            // list.
            GameManager.removeWindow(SendMessageDialog.class);
            GameManager.removeWindow(InputProfileDialog.class);
            GameManager.removeWindow(DosageSettingDialog.class);
            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
            GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
        } else if (event_id == 1016) {
            // The content is a command byte. 0x07 refreshes the profile. 0x32 drops the overlay
            // after 0.5 s and shows or removes the stop overlay according to the work flag.
            byte commandHead = (byte) data.getContent();
            if (commandHead==0x07){
                updateProfile();
            }else if (commandHead==0x32){
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        removeChildByKey("waitingUI");
                        if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                            if (getChildByKey("stopWorkingUI") == null) {
                                addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                            }
                        } else {
                            removeChildByKey("stopWorkingUI");
                        }
                    }
                });
            }else if (commandHead==53){
                // Completion after the read burst only removes the overlay. After a write with no
                // error and no off, it toasts success and stores a copy of the current config in
                // the user's list, then persists it.
                if (isRead){
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            removeChildByKey("waitingUI");
                        }
                    });
                }else if (!hasError&&!isRead && !opeOff) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            RectangleToastActor.showWithText(I18N.get(78));
                            removeChildByKey("waitingUI");
                            User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig()
                                    .copy());
                            FileUtils.getInstance().saveData(User.getInstance());
                        }
                    });
                }
            }
        } else if (event_id == 1018) {
            byte subCommand = (byte) data.getContent();
            // Sub-command 0x0a is ignored. Errors during reads, after off, or after a failure was
            // already shown are ignored too, so only one retry dialog appears per send.
            if (subCommand == 0x0a) return;
            if (hasError || isRead || opeOff) return;
            hasError = true;
            removeChildByKey("waitingUI");
            SendMessageDialog sendMessageDialog = new SendMessageDialog(I18N.formate(16, ""));
            sendMessageDialog.setLeftCallback(new Runnable() {
                @Override
                public void run() {
                    sendProfile = true;
                    sendWarnData = true;
                    sendTimeitem = true;
                    sendWeekDays = true;
                    sendSoapTimes = true;
                    sendTotalSoap = true;
                    sendData();
                    GameManager.removeWindow(sendMessageDialog);
                }
            });
            GameManager.showWindow(sendMessageDialog, true);
        } else if (event_id == 11) {
            updateBattery();
        } else if (event_id == 9) {
            updateProfile();
        } else if (event_id == 52) {
            // Shows the stop overlay once while the device is not working and removes it when work
            // resumes.
            if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                if (getChildByKey("stopWorkingUI") == null) {
                    addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                }
            } else {
                removeChildByKey("stopWorkingUI");
            }
        } else if (event_id == 20) {
            updateWarnData();
        } else if (event_id == 23) {
            updateWeekworktime();
        } else if (event_id == 80) {
            // Time slots are redrawn only after five replies, and then the counter and the waiting
            // overlay are cleared.
            set_day_work_time_count++;
            if (set_day_work_time_count == 5) {
                set_day_work_time_count = 0;
                updateTimeSet();
                removeChildByKey("waitingUI");
            }
        }else if (event_id == 92) {
            // These events all refresh the dosage, mode, volume, refill and foam section.
            updateParameter(false);
        }else if (event_id == 89) {
            updateParameter(false);
        }else if (event_id == 86) {
            updateParameter(false);
        }else if (event_id == 94) {
            updateParameter(false);
        }else if (event_id == 83) {
            updateParameter(false);
        }else if (event_id == 102) {
            updateParameter(false);
        } else if (event_id == 1028) {
            handleGetDecryptData(data);

        } else if (event_id == 1029) {
            handleWriteDecryptData(data);
        }

    }

    /**
     * Long-press handler for a time row. Holding still for half a second offers to delete the row
     * when more than one exists, and the row dims to 60 % alpha while pressed.
     */
    public class ScrollItemLongClickListener extends ClickListener {
        TimeItemScrollActor scrollTimeItem;

        public ScrollItemLongClickListener(TimeItemScrollActor scrollTimeItem) {
            this.scrollTimeItem = scrollTimeItem;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Records the press point in stage coordinates; movement is measured against it when
            // the timer fires.
            firstX = event.getStageX();
            firstY = event.getStageY();
            lastX = firstX;
            lastY = firstY;
            event.getListenerActor().setColor(event.getListenerActor().getColor().r, event.getListenerActor().getColor().g, event.getListenerActor().getColor().b, 0.6f);
            timer = TimerUtil.delayCallback(0.5f, new Runnable() {@Override
            public void run() {
                // More than 10 pixels of movement on either axis means a scroll, not a long press,
                // so nothing happens.
                if (Math.abs(lastX - firstX) > 10) return;
                if (Math.abs(lastY - firstY) > 10) return;
                // Cancels other touch focus so the scroll pane and the row stop tracking this
                // touch before the dialog appears.
                GameManager.getStage().cancelTouchFocusExcept(ScrollItemLongClickListener.this, scrollTimeItem);

                // The last remaining row cannot be deleted; with one row the long press does
                // nothing.
                if (itemArray.size > 1) {
                    SendMessageDialog sendMessageDialog = new SendMessageDialog(I18N.get(80));
                    addChild(sendMessageDialog, "sendMessageDialog", "", 5);
                    sendMessageDialog.setLeftText(I18N.get(81), new Runnable() {
                        @Override
                        public void run() {
                            // The index is read before the row leaves itemArray, because
                            // handleScrollItemChange needs the removed row's slot index while
                            // itemArray already holds only the survivors.
                            group.removeActor(scrollTimeItem);
                            int index = itemArray.indexOf(scrollTimeItem, true);
                            itemArray.removeValue(scrollTimeItem, true);
                            handleScrollItemChange(index);
                            removeChildByKey("sendMessageDialog");
                        }
                    });
                    sendMessageDialog.setRightText(I18N.get(12), new Runnable() {
                        @Override
                        public void run() {
                            removeChildByKey("sendMessageDialog");
                        }
                    });
                    // Drops the timer reference once the dialog is shown, so touchUp does not try
                    // to stop it again.
                    TimerUtil.scheduleStop(timer);
                    timer = null;
                }
            }
            });
            return true;


        }

        /**
         * Pending long-press action, or null when none is scheduled.
         */
        Action timer;
        float firstX;
        float firstY;
        float lastX;
        float lastY;

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            // Any drag restores full alpha, and the updated position lets the timer's movement
            // check reject the long press.
            lastX = event.getStageX();
            lastY = event.getStageY();
            event.getListenerActor().setColor(event.getListenerActor().getColor().r, event.getListenerActor().getColor().g, event.getListenerActor().getColor().b, 1);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            event.getListenerActor().setColor(event.getListenerActor().getColor().r, event.getListenerActor().getColor().g, event.getListenerActor().getColor().b, 1);
            // Releasing before half a second stops the pending long press, so a short tap never
            // opens the dialog.
            if (timer != null) {
                TimerUtil.scheduleStop(timer);
                timer = null;
            }
        }
    }
}
