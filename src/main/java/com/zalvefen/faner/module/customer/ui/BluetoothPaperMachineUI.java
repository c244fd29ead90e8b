/*
 * Builds and runs the settings screen of a Bluetooth paper dispenser, editing the current config
 * held by DataMgr and writing it to the device through ProtocolController. The constructor lays
 * out a scroll pane whose content stacks upGroup, a column of time-item actors and otherGroup, and
 * wires every button, switch and field to change the config and raise a per-section send flag.
 * onActorEnter registers for dispatcher events and asks the device for every setting; handleEvent
 * then refreshes the matching part of the view and removes the waiting overlay. sendData writes
 * only the flagged sections, plus the clock and work mode. Every write first passes canSendData,
 * which may send the user to the password screen and replay buttonIndex afterwards. The isRead,
 * hasError and opeOff flags decide whether an acknowledgement ends a read, marks a saved write or
 * is ignored.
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
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.actor.TimeItemScrollActor;
import com.zalvefen.faner.bean.BluetoothPaperMachineConfig;
import com.zalvefen.faner.bean.MachineConfig;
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
 * Screen of the Bluetooth paper towel dispensers (machine type 9). upGroup holds the device
 * state, work mode, sheet length, roll and weekdays, then come the time items and otherGroup
 * with the warnings and the paper-out interval. HandPaperMachineUI reuses it with rows hidden.
 */
public class BluetoothPaperMachineUI extends BaseUI {
    /**
     * Scroll content holding upGroup, the time-item actors and otherGroup in one column;
     * updateTimeSet resizes it and re-chains the positions of its children whenever the number of
     * shown items changes.
     */
    protected BaseGroup group;
    protected ScrollPane scrollPane;
    protected BaseGroup upGroup;
    protected BaseGroup otherGroup;

    /**
     * The switches mirror the warning flags of the current config; each change writes its flag
     * straight into the config and marks the warn data for the next send.
     */
    protected SwitchActor validSwitchActor;
    protected SwitchActor refilllowSwitchActor;
    protected SwitchActor batterylowSwitchActor;
    protected SwitchActor outPaperIntervalSwitchActor;
    /**
     * Its text is parsed into validDays in sendData, and an empty field is sent as 0 days.
     */
    protected TextField validField;
    protected TextField outPaperIntervalTextField;

    /**
     * Work-mode buttons, redrawn by updateParameter: the button of the current mode is the only
     * one not bright.
     */
    private final Button mode1;
    private final Button mode2;
    /**
     * Seven day buttons whose index matches config.weeks[0..6]; a button that is not bright is a
     * working day, stored as 1 in weeks.
     */
    private final Array<Button> weekArray = new Array<>();
    /**
     * Time-item actors in display order; after updateTimeSet its size equals the number of active
     * entries in timeArray, and its size caps addTimeItem.
     */
    private final Array<TimeItemScrollActor> itemArray = new Array<>();
    /**
     * Height of the scroll content without time items: upGroup plus otherGroup plus 10 spacing;
     * with the default sizes 1060 + 480 + 10 = 1550, and each shown item adds 142.
     */
    private final int groupHeight;
    /**
     * Counts work-time replies (event 60); it goes back to 0 when it reaches timeItemCount, so
     * each full round of replies redraws the items once.
     */
    private int set_day_work_time_count;
    /**
     * Profile chosen in the save dialog; sendAndSaveConfig reads it, possibly later from the
     * password callback, so it must be set before buttonIndex 3 is replayed.
     */
    private String preSetProfile;

    /**
     * True from onActorEnter until the next sendData; while set, an acknowledgement only closes
     * the waiting overlay and error events are ignored.
     */
    protected boolean isRead;
    /**
     * Set by the first error event of a write so that only one retry dialog opens and the later
     * acknowledgement does not save the config; sendData clears it.
     */
    protected boolean hasError;
    /**
     * Set by sendOff so that its acknowledgement neither saves the config nor lets an error open
     * the retry dialog; sendData clears it.
     */
    protected boolean opeOff;
    /**
     * The pending action replayed after the password screen: 1 send, 2 off, 3 save.
     */
    protected int buttonIndex;

    /**
     * Send flags: edits raise them, sendData sends and clears the flagged sections, and
     * setAllSendFlags raises all six. onActorEnter clears only these four.
     */
    protected boolean sendProfile;
    protected boolean sendWarnData;
    protected boolean sendTimeitem;
    protected boolean sendWeekDays;
    /**
     * These two are checked together when the remaining sheet count is sent, so sendData clears
     * them only after both have been read.
     */
    private boolean sendCutLength;
    private boolean sendPaperTotalLength;

    public BluetoothPaperMachineUI() {
        // Default layout sizes: 1060 high for upGroup and 480 for otherGroup.
        this(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()), 1060, 480);
    }

    /**
     * The scroll content is upGroup, one 142-high row per time item and otherGroup.
     */
    public BluetoothPaperMachineUI(String title, int upgroupHeight, int otherHeight) {
        super(title);
        // The 10 is spacing on top of the two group heights; the time items add their own height
        // in updateTimeSet.
        groupHeight = upgroupHeight + otherHeight + 10;

        // The extra 142 is room for the single time item created further down, before any device
        // data arrives.
        group = new BaseGroup(getWidth(), groupHeight + 142);
        scrollPane = new ScrollPane(group);
        scrollPane.setSize(getWidth(), getHeight() - 180);
        // setForceScroll(false, true) keeps vertical scrolling enabled even while the content fits
        // in the pane.
        scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
        scrollPane.setForceScroll(false, true);
        addChild(scrollPane, "scrollPane", "topBar", 25);
        // The inherited console pane is raised above the scroll pane, which was added just before
        // it.
        showConsolePane1.setZIndex(99);

        upGroup = new BaseGroup(getWidth(), upgroupHeight);
        // Starts with an empty profile argument; updateProfile fills in the real profile once the
        // device answers.
        SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(36, ""), FreeBitmapFont.FreePaint.config4);
        profileLabel.setColor(Color.BLACK);
        upGroup.addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));

        SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config1);
        serialNumberLabel.setColor(Color.GRAY);
        upGroup.addChild(serialNumberLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));

        Image batteryBack = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
        batteryBack.setOrigin(Align.center);
        batteryBack.setScale(0.4f);
        upGroup.addChild(batteryBack, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));

        ProgressActor battery = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
        battery.setColor(Color.GREEN);
        battery.setOrigin(Align.center);
        battery.setScale(0.4f);
        // The bar starts empty and is filled by updateBattery from the battery reply.
        battery.setPercentY(0);
        upGroup.addChild(battery, "battery", "batteryBack", 5, new Vector2(0, 10));

        SmartLabel batteryPercentLabel = UIFactory.getSmartLabelPlatform("0%", FreeBitmapFont.FreePaint.config9);
        batteryPercentLabel.setColor(Color.BLACK);
        upGroup.addChild(batteryPercentLabel, "batteryPercentLabel", "battery", 22, new Vector2(0, -10));

        // remaining paper
        Image funnel = UIFactory.getImage("picture/pack_ui.txt", "funnel");
        funnel.setOrigin(Align.center);
        funnel.setScale(0.5f);
        upGroup.addChild(funnel, "funnel", "batteryBack", 25, new Vector2(0, 20));
        SmartLabel suplusPercent = UIFactory.getSmartLabelPlatform("100%", FreeBitmapFont.FreePaint.config9);
        suplusPercent.setColor(Color.BLACK);
        upGroup.addChild(suplusPercent, "suplusPercent", "funnel", 15, new Vector2(-10, 20));

        Button setting = UIFactory.getButton("picture/pack_ui.txt", "setting");
        setting.setSize(setting.getWidth() * 0.8f, setting.getHeight() * 0.8f);
        upGroup.addChild(setting, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        setting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening settings removes this window, so onActorExit runs and detaches its event
                // listeners.
                GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(BluetoothPaperMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        });

        Button importSetting = UIFactory.getButton("picture/pack_ui.txt", "import");
        importSetting.setSize(importSetting.getWidth() * 0.8f, importSetting.getHeight() * 0.8f);
        upGroup.addChild(importSetting, "importSetting", "setting", 25, new Vector2(0, -100));
        importSetting.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only configs saved for the same machine type can be imported; with none saved a
                // toast is shown and no dialog opens.
                Array<MachineConfig> machineConfigArray = User.getInstance().getMachineConfigArray(
                        DataMgr.getInstance().getCurrentMachineConfig().machineType);
                if (machineConfigArray == null || machineConfigArray.size == 0) {
                    RectangleToastActor.showWithText(I18N.get(72));
                    return;
                }
                InputProfileDialog dialog = new InputProfileDialog(1);
                dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                    @Override
                    public void onProfileChange(String flag) {
                        // The looked-up profile keeps the first character of the current profile
                        // and appends the chosen flag; when no saved config of this machine type
                        // has that profile, nothing changes.
                        String newProfile = DataMgr.getInstance().getCurrentMachineConfig().getProfile().substring(0, 1) + flag;
                        MachineConfig mc = User.getInstance().getMachineConfigByMachineTypeAndProfile(
                                DataMgr.getInstance().getCurrentMachineConfig().machineType, newProfile);
                        if (mc == null) return;
                        // The saved config's copy() becomes the current config and the whole view
                        // is redrawn from it; all send flags are set so the next send writes every
                        // section of the imported settings.
                        DataMgr.getInstance().setCurrentMachineConfig(mc.copy());
                        updateView(DataMgr.getInstance().getCurrentMachineConfig());
                        RectangleToastActor.showWithText(I18N.get(91));
                        setAllSendFlags();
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
                        // buttonIndex 3 is stored before canSendData so that, if the password
                        // screen is needed, its callback replays sendAndSaveConfig with this
                        // profile.
                        preSetProfile = profile;
                        buttonIndex = 3;
                        sendProfile = true;
                        if (canSendData()) {
                            setAllSendFlags();
                            sendAndSaveConfig();
                            // Runs after sendAndSaveConfig has renamed the current config, so the
                            // label shows the new profile.
                            updateProfile();
                        }
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });

        Image deviceImage = UIFactory.getImage("picture/device_ui.txt",
                Utils.getPictureByDeviceType_subType(
                        DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(),
                        DataMgr.getInstance().getMachinePwdType().getMachineSubType()));
        deviceImage.setOrigin(Align.center);
        // Images wider than tall are enlarged by 1.2 on both axes; taller images keep their size.
        if (deviceImage.getWidth() > deviceImage.getHeight()) {
            deviceImage.setWidth(deviceImage.getWidth() * 1.2f);
            deviceImage.setHeight(deviceImage.getHeight() * 1.2f);
        }
        upGroup.addChild(deviceImage, "deviceImage", "", 4, new Vector2(70, -100));

        // work mode: the selected button is the one that is not bright
        SmartLabel modeLabel = UIFactory.getSmartLabelPlatform(I18N.get(124), FreeBitmapFont.FreePaint.config5);
        modeLabel.setColor(Color.BLACK);
        upGroup.addChild(modeLabel, "modeLabel", "batteryBack", 11, new Vector2(20, -280));

        mode1 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode01_gray"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode01"));
        mode1.setScale(0.7f);
        upGroup.addChild(mode1, "mode1", "modeLabel", 22, new Vector2(60, 0));
        mode1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The mode is written straight into the config and only redrawn; no flag is needed
                // because sendData always sends the work mode.
                getConfig().work_mode = Constants.paper_machine_mode1;
                updateParameter(false);
            }
        });
        mode2 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode02_gray"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode02"));
        mode2.setScale(0.7f);
        upGroup.addChild(mode2, "mode2", "mode1", 22, new Vector2(20, 0));
        mode2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getConfig().work_mode = Constants.paper_machine_mode2;
                updateParameter(false);
            }
        });

        // length of one sheet in cm
        SmartLabel sheetLengthLabel = UIFactory.getSmartLabelPlatform(I18N.get(125), FreeBitmapFont.FreePaint.config5);
        sheetLengthLabel.setColor(Color.BLACK);
        upGroup.addChild(sheetLengthLabel, "sheetLengthLabel", "modeLabel", 11, new Vector2(0, -70));

        Button sheetMinusButton = UIFactory.getButton("picture/pack_ui.txt", "minus");
        sheetMinusButton.setOrigin(Align.center);
        sheetMinusButton.setScale(0.2f, 0.3f);
        upGroup.addChild(sheetMinusButton, "sheetMinusButton", "sheetLengthLabel", 22, new Vector2(20, 0));
        sheetMinusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeSheetLength(-1);
            }
        });

        SmartLabel sheet = UIFactory.getSmartLabelPlatform("25", FreeBitmapFont.FreePaint.config5);
        sheet.setColor(Color.BLACK);
        upGroup.addChild(sheet, "sheet", "sheetLengthLabel", 22, new Vector2(130, 0));

        SmartLabel cmLabel = UIFactory.getSmartLabelPlatform(I18N.get(126), FreeBitmapFont.FreePaint.config5);
        cmLabel.setColor(Color.BLACK);
        upGroup.addChild(cmLabel, "cmLabel", "sheet", 22, new Vector2(10, 0));

        Button sheetAddButton = UIFactory.getButton("picture/pack_ui.txt", "add");
        sheetAddButton.setOrigin(Align.center);
        sheetAddButton.setScale(0.4f);
        upGroup.addChild(sheetAddButton, "sheetAddButton", "sheetLengthLabel", 22, new Vector2(240, 0));
        sheetAddButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeSheetLength(1);
            }
        });

        // roll length in m, edited with RollSettingDialog
        SmartLabel rollLabel = UIFactory.getSmartLabelPlatform(I18N.get(132), FreeBitmapFont.FreePaint.config5);
        rollLabel.setColor(Color.BLACK);
        upGroup.addChild(rollLabel, "rollLabel", "sheetLengthLabel", 11, new Vector2(0, -60));

        SmartLabel rollMeters = UIFactory.getSmartLabelPlatform("300 " + I18N.get(133), FreeBitmapFont.FreePaint.config5);
        rollMeters.setColor(Color.BLACK);
        upGroup.addChild(rollMeters, "rollMeters", "rollLabel", 22, new Vector2(20, 0));

        ClickListener editRollListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dialog gets the roll length in metres while the config keeps centimetres;
                // for example 30000 cm is passed as 300.
                RollSettingDialog dialog = new RollSettingDialog(getConfig().paperTotalLength / 100);
                dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... params) {
                        // A new roll: the length is kept in cm and the used length starts over.
                        BluetoothPaperMachineConfig config = getConfig();
                        // Example: 300 m becomes 30000 cm; with a 25 cm sheet the device is told
                        // 30000 / 25 = 1200 sheets remain. Math.max keeps a cut length of 0 from
                        // dividing by zero.
                        config.paperTotalLength = (int) params[0] * 100;
                        config.alreadyUsePaperLength = 0;
                        config.remainOutPaperCount = config.paperTotalLength / Math.max(config.paperCutLength, 1);
                        sendPaperTotalLength = true;
                        updateParameter(false);
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        };
        Button editRollButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
        editRollButton.setScale(0.5f);
        upGroup.addChild(editRollButton, "editRollButton", "rollMeters", 22, new Vector2(10, 0));
        editRollButton.addListener(editRollListener);
        // invisible touch area over the roll length
        Image editImage = UIFactory.getMaskImage(180, 60);
        editImage.setColor(Color.CLEAR);
        upGroup.addChild(editImage, "editImage", "rollMeters", 2, new Vector2(0, 0));
        editImage.addListener(editRollListener);

        SmartLabel remainLabel = UIFactory.getSmartLabelPlatform(I18N.get(127), FreeBitmapFont.FreePaint.config5);
        remainLabel.setColor(Color.BLACK);
        upGroup.addChild(remainLabel, "remainLabel", "rollLabel", 11, new Vector2(0, -60));

        SmartLabel remainSheetLabel = UIFactory.getSmartLabelPlatform("0 " + I18N.get(247), FreeBitmapFont.FreePaint.config5);
        remainSheetLabel.setColor(Color.BLACK);
        upGroup.addChild(remainSheetLabel, "remainSheetLabel", "remainLabel", 22, new Vector2(20, 0));

        // weekdays
        TextureRegionDrawable whitepad = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad");
        TextureRegionDrawable bluepad = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad");
        for (int i = 0; i < 7; i++) {
            final Button worktime = new Button(whitepad, null, bluepad);
            weekArray.add(worktime);
            worktime.setOrigin(Align.center);
            worktime.setScale(0.6f);
            // x = (i - 3) * 73 centres the seven buttons: i = 0 is at -219, i = 3 at 0 and i = 6
            // at 219; the row sits 120 above the bottom of upGroup.
            upGroup.addChild(worktime, "textButton" + i, "", 4, new Vector2((i - 3) * 73f, -(upgroupHeight - 120)));
            // The first five buttons start as working days until updateWeekworktime shows the
            // device's values.
            if (i < 5) {
                worktime.setBright(false);
            }
            final int finalI = i;
            worktime.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    worktime.setBright(!worktime.isBright());
                    byte[] weeks = getConfig().weeks;
                    // The new state is written into weeks and then the working days are counted.
                    // Example: four working days, one turned off, gives 3, so the day is set back
                    // to working and the toast explains why. sendWeekDays is raised even when the
                    // change was undone.
                    weeks[finalI] = (byte) (worktime.isBright() ? 0 : 1);
                    int count = 0;
                    for (byte week : weeks) {
                        if (week == 1) count++;
                    }
                    // at least four working days
                    if (count < 4) {
                        weeks[finalI] = 1;
                        worktime.setBright(false);
                        RectangleToastActor.showWithText(I18N.get(83));
                    }
                    sendWeekDays = true;
                }
            });
        }
        for (int i = 0; i < 7; i++) {
            // Day names come from I18N keys 51 to 57, one per button; each label lies over its
            // button and ignores touches so taps reach the button.
            SmartLabel weekLabel = UIFactory.getSmartLabelPlatform(I18N.get(i + 51), FreeBitmapFont.FreePaint.config2);
            weekLabel.setColor(Color.BLACK);
            weekLabel.setTouchable(Touchable.disabled);
            upGroup.addChild(weekLabel, "weeklabel" + i, "textButton" + i);
        }
        group.addChild(upGroup, "upGroup", "", 4, new Vector2(0, 0));

        // One item exists from the start so the layout has its first slot; its own listeners are
        // cleared and replaced by the long-press capture listener, which sees touches before the
        // item's children.
        TimeItemScrollActor timeItemScrollActor = new TimeItemScrollActor();
        itemArray.add(timeItemScrollActor);
        group.addChild(timeItemScrollActor, "scrollTimeItem1", "upGroup", 25, new Vector2(0, 0));
        timeItemScrollActor.clearListeners();
        timeItemScrollActor.addCaptureListener(new ScrollItemLongClickListener(timeItemScrollActor));

        otherGroup = new BaseGroup(getWidth(), otherHeight);
        Button addButton = UIFactory.getButton("picture/pack_ui.txt", "add");
        addButton.setOrigin(Align.center);
        addButton.setScale(0.6f);
        // The add button only calls addTimeItem, which decides whether another item fits.
        otherGroup.addChild(addButton, "addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 10));
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addTimeItem();
            }
        });

        Image xuline = UIFactory.getImage("picture/pack_ui.txt", "xuline");
        xuline.setHeight(5);
        otherGroup.addChild(xuline, "xuline", "", 4, new Vector2(0, -75));

        SwitchActor.SwitchStyle style = new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide"));
        // Starts off; updateWarnData sets it from the config once the warn data arrives.
        validSwitchActor = new SwitchActor(false, style);
        validSwitchActor.setOrigin(Align.center);
        validSwitchActor.setScale(0.8f);
        validSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor source, boolean isOpen) {
                // Works on the base MachineConfig, so this switch needs no cast to the
                // paper-machine config.
                DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = isOpen;
                sendWarnData = true;
                if (isOpen) {
                    // Opening the switch makes the field editable and refills it from validDays.
                    // Closing empties it, so the next sendData parses an empty field and stores 0
                    // days; focus and the keyboard are dropped so no typing reaches the disabled
                    // field.
                    validField.setTouchable(Touchable.enabled);
                    validField.setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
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

        Image validLine = UIFactory.getMaskImage(70, 3);
        validLine.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(validLine, "validLine", "validLabel", 9, new Vector2(-50, 0));

        validField = new TextField("90", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
        validField.setWidth(75);
        validField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        validField.setAlignment(Align.center);
        otherGroup.addChild(validField, "validField", "validLine", 24);
        // Accepts a digit only while the field has fewer than three characters: "90" plus '5'
        // gives 2 + 1 = 3 < 4 and is accepted, "905" plus '1' gives 4 and is refused. Each
        // accepted digit marks the warn data for sending.
        validField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // at most three digits
                if (Character.isDigit(c) && textField.getText().length() + 1 < 4) {
                    sendWarnData = true;
                    return true;
                }
                return false;
            }
        });

        // paper-out interval, shown once the device has answered get_out_paper_interval
        outPaperIntervalSwitchActor = new SwitchActor(false, style);
        outPaperIntervalSwitchActor.setOrigin(Align.center);
        outPaperIntervalSwitchActor.setScale(0.8f);
        otherGroup.addChild(outPaperIntervalSwitchActor, "outPaperIntervalSwitchActor", "batterylowActor", 11, new Vector2(0, -20));
        outPaperIntervalSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Actor source, boolean isOpen) {
                getConfig().openPaperTimeInterval = isOpen;
                sendWarnData = true;
            }
        });

        SmartLabel outPaperIntervalLabel = UIFactory.getSmartLabelPlatform(I18N.get(234), FreeBitmapFont.FreePaint.config1);
        outPaperIntervalLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(outPaperIntervalLabel, "outPaperIntervalLabel", "outPaperIntervalSwitchActor", 22, new Vector2(10, 0));

        Image outPaperIntervalLine = UIFactory.getMaskImage(70, 3);
        outPaperIntervalLine.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(outPaperIntervalLine, "outPaperIntervalLine", "outPaperIntervalLabel", 15, new Vector2(20, 0));

        outPaperIntervalTextField = new TextField("1", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
        outPaperIntervalTextField.setWidth(75);
        outPaperIntervalTextField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        outPaperIntervalTextField.setAlignment(Align.center);
        otherGroup.addChild(outPaperIntervalTextField, "outPaperIntervalTextField", "outPaperIntervalLine", 24);
        // Accepts a digit only while the result stays within two characters: "1" plus '2' gives 2
        // and is accepted, "12" plus '3' gives 3 and is refused. Accepted digits mark the warn
        // data, as the interval is sent with it.
        outPaperIntervalTextField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // at most two digits: the device keeps the interval in one byte
                if (Character.isDigit(c) && textField.getText().length() + 1 <= 2) {
                    sendWarnData = true;
                    return true;
                }
                return false;
            }
        });
        // The interval rows start hidden unless DataMgr already reports support; event 97 shows
        // them later.
        setOutPaperIntervalVisible(DataMgr.getInstance().supportPaperMachineIntervalSetting);

        group.addChild(otherGroup, "otherGroup", "scrollTimeItem1", 25, new Vector2(0, -20));

        // move the stage up while a field of otherGroup is edited with the keyboard open
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isVisible, float keyboardHeight) {
                if (!isVisible) {
                    GameManager.getStage().setKeyboardFocus(null);
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                } else {
                    Actor focus = GameManager.getStage().getKeyboardFocus();
                    if (focus == validField || focus == outPaperIntervalTextField) {
                        // Cursor position 100 is beyond any length the filters allow; libGDX caps
                        // it at the text length, so the cursor lands at the end of the text.
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, keyboardHeight, 0.2f));
                        ((TextField) focus).setCursorPosition(100);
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

        IconButton send = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"),
                UIFactory.getPointDrawable());
        // Send and off each span half the width plus the gutter and sit side by side at the
        // bottom.
        send.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        send.setIconOffset(-60, 0);
        send.setColor(0, 145 / 255f, 1, 1);
        addChild(send, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));
        send.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                // buttonIndex is set before sendData so that, if the password screen is needed,
                // its callback replays the send.
                buttonIndex = 1;
                sendData();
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
                // sendOff runs only after canSendData allows it; otherwise buttonIndex 2 is
                // replayed by the password callback.
                buttonIndex = 2;
                if (canSendData()) sendOff();
            }
        });

        SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(42), FreeBitmapFont.FreePaint.config14);
        sendLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        sendLabel.setTouchable(Touchable.disabled);
        addChild(sendLabel, "sendLabel", "send", 1, new Vector2(20, -5));
        SmartLabel offLabel = UIFactory.getSmartLabelPlatform(I18N.get(43), FreeBitmapFont.FreePaint.config14);
        offLabel.setTouchable(Touchable.disabled);
        offLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        addChild(offLabel, "offLabel", "off", 1, new Vector2(20, -5));

        SmartLabel settingLabel = UIFactory.getSmartLabelPlatform(I18N.get(37), FreeBitmapFont.FreePaint.config8);
        settingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        upGroup.addChild(settingLabel, "settingLabel", "setting", 25);
        SmartLabel importSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(116), FreeBitmapFont.FreePaint.config8);
        importSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        upGroup.addChild(importSettingLabel, "importSettingLabel", "importSetting", 25);
        SmartLabel saveSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(117), FreeBitmapFont.FreePaint.config8);
        saveSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        upGroup.addChild(saveSettingLabel, "saveSettingLabel", "saveSetting", 25);

        // Leaving returns to the device list and disconnects.
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                // Back closes this window, shows the device list, and drops both the DataMgr
                // connection and every BLE connection.
                GameManager.removeWindow(BluetoothPaperMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                DataMgr.getInstance().disconnectCurrentDevice();
                PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            }
        });
    }

    /**
     * Casts the current config; a config of any other class throws ClassCastException, and null
     * passes through as null.
     */
    private BluetoothPaperMachineConfig getConfig() {
        return (BluetoothPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
    }

    /**
     * Used after import, save and the retry dialog, so the next sendData writes every section, not
     * only the edited ones.
     */
    private void setAllSendFlags() {
        sendProfile = true;
        sendWarnData = true;
        sendTimeitem = true;
        sendWeekDays = true;
        sendCutLength = true;
        sendPaperTotalLength = true;
    }

    /**
     * Shows or hides the four interval rows together by their keys in otherGroup.
     */
    private void setOutPaperIntervalVisible(boolean visible) {
        otherGroup.setChildVisible("outPaperIntervalSwitchActor", visible);
        otherGroup.setChildVisible("outPaperIntervalLabel", visible);
        otherGroup.setChildVisible("outPaperIntervalLine", visible);
        otherGroup.setChildVisible("outPaperIntervalTextField", visible);
    }

    /**
     * Steps the sheet length by delta cm within the limits of the model (fc820 5..100, others
     * 15..60) and recounts the sheets left on the roll.
     */
    private void changeSheetLength(int delta) {
        // Example: total 30000, used 5000, sheet 25 gives 25000 / 25 = 1000 sheets; after +1 the
        // sheet is 26 and 25000 / 26 = 961. Math.max keeps the count at 0 when more paper was used
        // than the roll holds.
        BluetoothPaperMachineConfig config = getConfig();
        boolean fc820 = DataMgr.getInstance().isdevice_type_paper_machine_fc820();
        int min = fc820 ? Constants.ble_paper_machine_min_sheet_length_fc820 : Constants.ble_paper_machine_min_sheet_length;
        int max = fc820 ? Constants.ble_paper_machine_max_sheet_length_fc820 : Constants.ble_paper_machine_max_sheet_length;
        config.paperCutLength = MathUtils.clamp(config.paperCutLength + delta, min, max);
        config.remainOutPaperCount = Math.max(config.paperTotalLength - config.alreadyUsePaperLength, 0) / config.paperCutLength;
        sendCutLength = true;
        updateParameter(false);
    }

    /**
     * Returns false when there is no config, while password entry is locked, or when the
     * parameter password is still needed; in the last case the password screen replaces this
     * window and replays buttonIndex afterwards.
     */
    public boolean canSendData() {
        // Checks run in order: no config fails silently, a locked password entry shows a hint, and
        // a missing parameter password opens the password screen.
        if (DataMgr.getInstance().getCurrentMachineConfig() == null) return false;
        if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
            GameManager.showWindow(new HintDialog(I18N.get(101)), true);
            return false;
        }
        if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
            PasswordSetUI passwordSetUI = new PasswordSetUI(2);
            // The callback reads buttonIndex when it runs, so it replays whichever of send, off or
            // save was pressed last.
            passwordSetUI.setParameterPWD_Callback(new Runnable() {
                @Override
                public void run() {
                    if (buttonIndex == 1) {
                        sendData();
                    } else if (buttonIndex == 2) {
                        sendOff();
                    } else if (buttonIndex == 3) {
                        sendAndSaveConfig();
                    }
                }
            });
            GameManager.showWindow(passwordSetUI, true, UIManager.Transition.MoveFromRightToLeftIn);
            // This window is removed while the password screen is shown, which also detaches its
            // event listeners.
            GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            RectangleToastActor.showWithText(I18N.get(85));
            return false;
        }
        return true;
    }

    /**
     * Stores a copy under the new profile in the user's saved configs, renames the current config
     * and sends it.
     */
    private void sendAndSaveConfig() {
        // A copy under the new profile is stored in User and written to disk before the send; the
        // current config is renamed too, so the save done on the write acknowledgement keeps the
        // same profile.
        MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig().copy();
        machineConfig.setProfile(preSetProfile.getBytes());
        User.getInstance().addOrUpdateMachineConfig(machineConfig);
        FileUtils.getInstance().saveData(User.getInstance());
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(preSetProfile.getBytes());
        // sendData calls canSendData again; on the save-button path that check has already passed
        // just before.
        sendData();
    }

    private void sendOff() {
        // Pauses the device, marks the config as not working, and sets opeOff before writing so
        // the acknowledgement and errors of this write are treated as the off command, not as a
        // save.
        ProtocolController.set_device_pause(true);
        DataMgr.getInstance().getCurrentMachineConfig().work = false;
        opeOff = true;
        ProtocolController.set_eeprom_stop();
        addChild(new WaitingUI(3), "waitingUI", "", 5);
    }

    /**
     * Sends the flagged sections, then always the clock and the work mode, and ends with
     * set_eeprom_stop. Returns false without sending when canSendData refuses.
     */
    public boolean sendData() {
        if (!canSendData()) return false;

        // The overlay is stored under the key waitingUI, which the acknowledgement, error and
        // work-time handlers remove.
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        // Clearing the three flags makes this write's acknowledgement count as a save and lets the
        // first error open the retry dialog.
        isRead = false;
        hasError = false;
        opeOff = false;
        BluetoothPaperMachineConfig config = getConfig();
        if (sendWeekDays) {
            sendWeekDays = false;
            // byte 0 is always 0, bytes 1..7 are the days
            byte[] weeks = new byte[8];
            // Days are taken from the buttons, not from config.weeks, shifted by one. Example:
            // buttons 0 to 4 working gives {0, 1, 1, 1, 1, 1, 0, 0}.
            for (int j = 0; j < weekArray.size; j++) {
                weeks[j + 1] = (byte) (weekArray.get(j).isBright() ? 0 : 1);
            }
            ProtocolController.set_device_week_worktime(weeks);
        }
        if (sendWarnData) {
            sendWarnData = false;
            // The filter keeps the field to three digits, so parseInt gets at most 999; an empty
            // field (switch off) stores 0.
            config.validDays = validField.getText().length() <= 0 ? 0 : Integer.parseInt(validField.getText());
            ProtocolController.set_device_warn_data(config.validDaysWarn, (int) config.validDays,
                    config.refillLowWarn, config.batteryLowWarn, (byte) 0x14);
            if (DataMgr.getInstance().supportPaperMachineIntervalSetting) {
                // An empty interval field is sent as 1, the same floor updateWarnData uses when
                // showing it.
                config.paperSheetInterval = outPaperIntervalTextField.getText().length() <= 0
                        ? 1 : Integer.parseInt(outPaperIntervalTextField.getText());
                ProtocolController.set_out_paper_interval(outPaperIntervalSwitchActor.isOpen(), config.paperSheetInterval);
            }
        }
        if (sendProfile) {
            sendProfile = false;
            // The profile string is turned into bytes with the platform's default charset.
            ProtocolController.set_device_profile(config.getProfile().getBytes());
        }
        // The clock is sent on every write, whatever the flags say.
        ProtocolController.set_device_clock();
        if (sendTimeitem) {
            sendTimeitem = false;
            for (int i = 0; i < config.timeArray.size; i++) {
                TimeItem timeItem = config.timeArray.get(i);
                // Every timeArray entry is sent, numbered from 1, including the value-0
                // placeholders, so each device slot gets either an active item or an inactive
                // entry.
                ProtocolController.set_paper_machine_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }
        // Cut length and total length are sent on their own flags; either one also sends the
        // remaining sheet count, which both of them change.
        if (sendCutLength) {
            ProtocolController.set_cut_paper_length(config.paperCutLength);
        }
        if (sendPaperTotalLength) {
            ProtocolController.set_paper_total_length(config.paperTotalLength);
        }
        if (sendCutLength || sendPaperTotalLength) {
            ProtocolController.set_paper_remain_count(config.remainOutPaperCount);
        }
        // Cleared only here, after the check above has read both flags.
        sendCutLength = false;
        sendPaperTotalLength = false;
        // The work mode is always sent, and set_eeprom_stop closes every write; its
        // acknowledgement is what handleEvent treats as the end of the write.
        ProtocolController.set_paper_machine_work_mode(config.work_mode);
        ProtocolController.set_eeprom_stop();
        return true;
    }

    @Override
    public void updateView(Object data) {
        // Redraws every section from the current config; used after an import replaces the config.
        updateProfile();
        updateBattery();
        updateParameter(false);
        updateWarnData();
        updateWeekworktime();
        updateTimeSet();
    }

    protected void updateProfile() {
        SmartLabel profileLabel = upGroup.getChildByKey("profileLabel");
        // The label shows the profile trimmed and without its first character, the part the import
        // dialog lets the user choose.
        profileLabel.setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
        SmartLabel serialNumberLabel = upGroup.getChildByKey("serialNumberLabel");
        serialNumberLabel.setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
    }

    protected void updateBattery() {
        // batteryPercent 0 to 100 becomes a fraction for the bar: 25 gives 0.25, drawn red because
        // it is below 0.3; 30 and more are drawn blue.
        float percent = DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f;
        ProgressActor battery = upGroup.getChildByKey("battery");
        battery.setPercentY(percent);
        if (percent >= 0.3f) {
            battery.setColor(0, 145 / 255f, 1, 1);
        } else {
            battery.setColor(1, 0, 60 / 255f, 1);
        }
        SmartLabel batteryPercentLabel = upGroup.getChildByKey("batteryPercentLabel");
        batteryPercentLabel.setText((int) DataMgr.getInstance().getCurrentMachineConfig().batteryPercent + "%");
    }

    /**
     * Shows work mode, sheet length, roll length, sheets left and the remaining paper.
     */
    protected void updateParameter(boolean isReceiveData) {
        BluetoothPaperMachineConfig config = getConfig();
        if (config == null) return;
        // setBright(true) for the mode that is not current, so only the selected mode is drawn not
        // bright.
        mode1.setBright(config.work_mode != Constants.paper_machine_mode1);
        mode2.setBright(config.work_mode != Constants.paper_machine_mode2);

        ((SmartLabel) upGroup.getChildByKey("sheet")).setText(Integer.toString(config.paperCutLength));
        // The following labels are re-anchored after each text change because the width of the
        // sheet and roll texts changes.
        upGroup.setChildPosition("cmLabel", "sheet", 22, new Vector2(10, 0));
        ((SmartLabel) upGroup.getChildByKey("rollMeters")).setText(config.paperTotalLength / 100 + " " + I18N.get(133));
        upGroup.setChildPosition("editRollButton", "rollMeters", 22, new Vector2(10, 0));
        ((SmartLabel) upGroup.getChildByKey("remainSheetLabel")).setText(config.remainOutPaperCount + " " + I18N.get(247));

        // A total of 0 gives NaN, shown as 0%.
        int percent = MathUtils.clamp((int) ((config.paperTotalLength - config.alreadyUsePaperLength) * 100f / config.paperTotalLength), 0, 100);
        ((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(percent + "%");
        // Example for the percent above: total 30000, used 7500 gives 22500 * 100 / 30000 = 75%.
        // Used beyond the total gives a negative value clamped to 0. Under 30% the red funnel is
        // shown.
        Image funnel = upGroup.getChildByKey("funnel");
        funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", percent >= 30 ? "funnel" : "funnel_red"));
        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));
    }

    protected void updateWarnData() {
        MachineConfig config = DataMgr.getInstance().getCurrentMachineConfig();
        // The fields are refilled from the config; the two interval fields read the paper-machine
        // config through getConfig.
        validField.setText("" + (int) config.validDays);
        validSwitchActor.setOpen(config.validDaysWarn);
        refilllowSwitchActor.setOpen(config.refillLowWarn);
        batterylowSwitchActor.setOpen(config.batteryLowWarn);
        // An interval never read (0) shows as 1, as DataMgr stores a 0 from the device.
        outPaperIntervalTextField.setText(Integer.toString(Math.max(1, getConfig().paperSheetInterval)));
        outPaperIntervalSwitchActor.setOpen(getConfig().openPaperTimeInterval);
    }

    private void updateWeekworktime() {
        for (int i = 0; i < 7; i++) {
            // weeks value 1 is a working day and is shown not bright; any other value is shown
            // bright.
            weekArray.get(i).setBright(DataMgr.getInstance().getCurrentMachineConfig().weeks[i] != 1);
        }
    }

    /**
     * Shows one time item per active entry of timeArray (value and length above 0), named
     * scrollTimeItem1..n under upGroup, with otherGroup below the last one.
     */
    private void updateTimeSet() {
        // Only entries with a value and a length above 0 are shown; the 02:00-02:00 placeholders
        // have no length and are skipped.
        Array<TimeItem> timeArray = getConfig().timeArray;
        Array<TimeItem> shown = new Array<>();
        for (int i = 0; i < timeArray.size; i++) {
            if (timeArray.get(i).value > 0 && timeArray.get(i).getTotalMinute() > 0) {
                shown.add(timeArray.get(i));
            }
        }
        // Actors are added or removed at the end to match the count, so existing actors keep their
        // place and are rebound to the new data below.
        while (itemArray.size < shown.size) {
            TimeItemScrollActor actor = new TimeItemScrollActor();
            itemArray.add(actor);
            actor.setName("scrollTimeItem" + itemArray.size);
            group.addActor(actor);
        }
        while (itemArray.size > shown.size) {
            itemArray.removeIndex(itemArray.size - 1).remove();
        }
        // Example: two shown items give 1550 + 2 * 142 = 1834 with the default sizes; the pane is
        // invalidated so it picks up the new height.
        group.setHeight(groupHeight + shown.size * 142);
        scrollPane.invalidate();
        group.setChildPosition("upGroup", "", 4);
        String key = "upGroup";
        // Items are chained top to bottom under upGroup, the first with no gap and the rest 20
        // lower; with no items, otherGroup sits directly under upGroup.
        for (int i = 0; i < itemArray.size; i++) {
            final TimeItemScrollActor item = itemArray.get(i);
            final int index = i;
            item.setName("scrollTimeItem" + (i + 1));
            item.updateView(shown.get(i));
            // The handler uses the display index i as an index into timeArray, so it relies on the
            // active entries staying at the front of timeArray.
            item.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... params) {
                    handleScrollDataChange(index, params);
                }
            });
            // Clearing before adding keeps each item at exactly one long-press listener across
            // repeated updates.
            item.clearListeners();
            item.addCaptureListener(new ScrollItemLongClickListener(item));
            group.setChildPosition(item.getName(), key, 25, new Vector2(0, i == 0 ? 0 : -20));
            key = item.getName();
        }
        group.setChildPosition("otherGroup", key, 25, new Vector2(0, -20));
    }

    /**
     * Adds a 30-minute item after the last shown one, in the next slot of timeArray.
     */
    private void addTimeItem() {
        // No new item once the shown count reaches timeItemCount.
        if (itemArray.size >= Constants.timeItemCount) return;
        Array<TimeItem> timeArray = getConfig().timeArray;
        // Example: an active 22:00-24:00 item, or one ending at 00:00, blocks the add with a
        // toast, as does an active 00:00-00:00 item.
        for (int i = 0; i < timeArray.size; i++) {
            TimeItem item = timeArray.get(i);
            // an active item reaching the end of the day leaves no room for another one
            if (item.value > 0 && (item.is00To00() || item.getTotalMinute() > 0 && item.toTime.m == 0
                    && (item.toTime.h == 24 || item.toTime.h == 0))) {
                RectangleToastActor.showWithText(I18N.get(82));
                return;
            }
        }
        // With items shown and a free slot, the next slot becomes a 30-minute item starting where
        // the last shown one ends: a last item ending at 10:00 gives 10:00-10:30. Otherwise
        // timeArray is cleared and restarted with a single 00:00-00:30 item plus placeholders.
        if (itemArray.size > 0 && timeArray.size > itemArray.size) {
            TimeItem newItem = timeArray.get(itemArray.size);
            newItem.fromTime = timeArray.get(itemArray.size - 1).toTime.copy();
            newItem.toTime = newItem.fromTime.copy().add30();
            newItem.value = 1;
        } else {
            timeArray.clear();
            TimeItem newItem = new TimeItem();
            newItem.value = 1;
            newItem.fromTime = new TimeBean(0, 0);
            newItem.toTime = new TimeBean(0, 30);
            timeArray.add(newItem);
            padTimeArray(timeArray);
        }
        // The new item is sent on the next write and shown at once.
        sendTimeitem = true;
        updateTimeSet();
    }

    /**
     * Pads timeArray to five entries with inactive 02:00-02:00 placeholders.
     */
    private void padTimeArray(Array<TimeItem> timeArray) {
        // Placeholders have value 0 and zero length, so updateTimeSet hides them and the
        // compaction in handleScrollDataChange keeps moving them to the end.
        while (timeArray.size < Constants.timeItemCount) {
            TimeItem ti = new TimeItem();
            ti.value = 0;
            ti.fromTime = new TimeBean(2, 0);
            ti.toTime = new TimeBean(2, 0);
            timeArray.add(ti);
        }
    }

    /**
     * After the item at itemIndex was deleted: its entry becomes an inactive placeholder at the
     * end of timeArray.
     */
    private void handleScrollItemChange(int itemIndex) {
        Array<TimeItem> timeArray = getConfig().timeArray;
        // Removing the entry shifts the later ones forward by one, matching the actor already
        // removed from itemArray; the entry is reused as a placeholder at the end so timeArray
        // keeps its size.
        TimeItem removed = timeArray.removeIndex(itemIndex);
        removed.fromTime = new TimeBean(2, 0);
        removed.toTime = removed.fromTime.copy();
        removed.value = 0;
        timeArray.add(removed);
        sendTimeitem = true;
        // Deleting an item can drop the total below the minimum work time, so the shortfall is
        // added back before redrawing.
        fillMinimumWorkTime(timeArray);
        updateTimeSet();
    }

    /**
     * params: start, end, value, which end moved (0 start, 1 end), as TimeItemScrollActor sends
     * them. A start may not reach back into the previous item and an end not into the next one.
     */
    private void handleScrollDataChange(int itemIndex, Object... params) {
        // Copies keep the clamping below from changing the actor's own TimeBean objects.
        TimeBean startTime = ((TimeBean) params[0]).copy();
        TimeBean endTime = ((TimeBean) params[1]).copy();
        int value = (Integer) params[2];
        int moveType = (Integer) params[3];
        Array<TimeItem> timeArray = getConfig().timeArray;
        if (timeArray.size == 0) return;
        sendTimeitem = true;
        if (moveType == 0) {
            // Example: the previous item ends 09:00 and the start is dragged to 08:30, so the
            // start becomes 09:00. A start at or after the end is put 30 minutes before the end.
            if (itemIndex > 0 && timeArray.get(itemIndex - 1).toTime.compare(startTime) > 0) {
                startTime = timeArray.get(itemIndex - 1).toTime.copy();
            }
            if (startTime.compare(endTime) >= 0) {
                startTime = endTime.copy().minus30();
            }
        } else {
            // Example: an end at or before the start becomes start plus 30 minutes. If the next
            // active item starts at 12:00 and the end reaches 12:30, the end is cut back to 12:00.
            if (endTime.compare(startTime) <= 0) {
                endTime = startTime.copy().add30();
            }
            if (timeArray.size > itemIndex + 1 && endTime.compare(timeArray.get(itemIndex + 1).fromTime) > 0
                    && timeArray.get(itemIndex + 1).getTotalMinute() > 0 && timeArray.get(itemIndex + 1).value > 0) {
                endTime = timeArray.get(itemIndex + 1).fromTime.copy();
            }
        }
        timeArray.get(itemIndex).fromTime = startTime;
        timeArray.get(itemIndex).toTime = endTime;
        timeArray.get(itemIndex).value = value;
        // zero-length entries go, placeholders keep five entries with the active ones first
        for (int j = 0; j < timeArray.size; j++) {
            // Zero-length entries are removed and j steps back so the entry that moves into j is
            // checked too; padTimeArray then refills the tail with placeholders.
            if (timeArray.get(j).getTotalMinute() == 0) {
                timeArray.removeIndex(j);
                j--;
            }
        }
        padTimeArray(timeArray);
        fillMinimumWorkTime(timeArray);
        updateTimeSet();
    }

    /**
     * When the active items add up to less than Constants.atleaseworkMinute, the shortfall is
     * added: the first item starts earlier, an item before an empty slot ends later, otherwise the
     * previous item grows into the gap before the current one.
     */
    private void fillMinimumWorkTime(Array<TimeItem> timeArray) {
        // Only entries with a value above 0 count toward the minimum; the toast is shown whenever
        // time had to be added.
        int minuteCount = 0;
        for (int j = 0; j < timeArray.size; j++) {
            if (timeArray.get(j).value <= 0) continue;
            minuteCount += timeArray.get(j).getTotalMinute();
        }
        int miss = Constants.atleaseworkMinute - minuteCount;
        if (miss <= 0) return;
        RectangleToastActor.showWithText(I18N.get(88));
        for (int j = 0; j < timeArray.size && miss > 0; j++) {
            // Skips j when both it and the entry before are empty or inactive, so no time is added
            // between two gaps.
            if (j > 0 && (timeArray.get(j - 1).getTotalMinute() <= 0 || timeArray.get(j - 1).value == 0)
                    && (timeArray.get(j).getTotalMinute() <= 0 || timeArray.get(j).value == 0)) {
                continue;
            }
            // Before an empty slot the previous item's end moves later by the whole shortfall;
            // when getTimeCompare then returns -1, the end is set back and its start is moved
            // earlier instead.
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
                // Otherwise the previous item grows into the gap before this one. Example:
                // previous ends 10:00, this starts 10:20, shortfall 30: 20 minutes are added and
                // 10 remain for later items.
                int diff = Utils.getTotalMinute(timeArray.get(j - 1).toTime, timeArray.get(j).fromTime);
                if (diff <= 0) continue;
                int add = Math.min(diff, miss);
                timeArray.get(j - 1).addMinuteToTime(add);
                miss -= add;
            }
        }
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // Every listener registered here is removed at once by detachEventListener in onActorExit.
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 60, this);
        MessageDispatcher.attachEventListener((short) 63, this);
        MessageDispatcher.attachEventListener((short) 66, this);
        MessageDispatcher.attachEventListener((short) 69, this);
        MessageDispatcher.attachEventListener((short) 72, this);
        MessageDispatcher.attachEventListener((short) 74, this);
        MessageDispatcher.attachEventListener((short) 97, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        // Each request is answered through events handled in handleEvent; the work time is asked
        // for slot by slot, 1 to timeItemCount, matching the counter used for event 60.
        ProtocolController.get_device_profile();
        ProtocolController.get_device_battery();
        ProtocolController.get_device_clock();
        ProtocolController.get_device_pause();
        ProtocolController.get_device_week_worktime();
        ProtocolController.get_device_warn_data();
        ProtocolController.get_paper_machine_work_mode();
        ProtocolController.get_paper_remain_count();
        ProtocolController.get_paper_total_length();
        ProtocolController.get_paper_use_length();
        ProtocolController.get_out_paper_length();
        ProtocolController.get_out_paper_interval();
        for (int i = 0; i < Constants.timeItemCount; i++) {
            ProtocolController.get_paper_machine_work_time(i + 1);
        }
        ProtocolController.get_device_super_password();

        // Replies to these reads are not a save, and nothing read is sent back unless edited.
        isRead = true;
        // The overlay shown next closes on the read acknowledgement or after all work-time
        // replies.
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWeekDays = false;
        addChild(new WaitingUI(5), "waitingUI", "", 5);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        // The keyboard is hidden on leaving so it does not stay open over the next window.
        Gdx.input.setOnscreenKeyboardVisible(false);
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle data) {
        short event = data.getEvent();
        // Closes any dialog this screen may have open, then this window, and returns to the device
        // list.
        if (event == 1015) {
            GameManager.removeWindow(SendMessageDialog.class);
            GameManager.removeWindow(InputProfileDialog.class);
            GameManager.removeWindow(RollSettingDialog.class);
            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
            GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
        } else if (event == 1016) {
            // The content is the command byte of the acknowledged packet. 0x07 redraws the
            // profile; 0x32 closes the overlay after 0.5 s and shows or hides the stop overlay
            // from the config's work flag.
            byte command = (Byte) data.getContent();
            if (command == 0x07) {
                updateProfile();
            } else if (command == 0x32) {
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
            } else if (command == 0x35) {
                // 0x35 ends a read by closing the overlay. After a write that saw no error and was
                // not an off command, it shows a toast and stores a copy of the current config in
                // User, written to disk, for later import.
                if (isRead) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            removeChildByKey("waitingUI");
                        }
                    });
                } else if (!hasError && !opeOff) {
                    // a write went through: save a copy for import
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
        } else if (event == 1018) {
            byte command = (Byte) data.getContent();
            // Errors for command 0x0a, repeats after the first, errors during a read and errors
            // after an off command are ignored. The retry dialog raises every send flag and sends
            // the whole config again.
            if (command == 0x0a || hasError || isRead || opeOff) return;
            hasError = true;
            removeChildByKey("waitingUI");
            final SendMessageDialog sendMessageDialog = new SendMessageDialog(I18N.formate(16, ""));
            sendMessageDialog.setLeftCallback(new Runnable() {
                @Override
                public void run() {
                    setAllSendFlags();
                    sendData();
                    GameManager.removeWindow(sendMessageDialog);
                }
            });
            GameManager.showWindow(sendMessageDialog, true);
        } else if (event == 11) {
            updateBattery();
        } else if (event == 9) {
            updateProfile();
        } else if (event == 52) {
            // Shows the stop overlay while the device is not working and removes it otherwise,
            // adding it only once under its key.
            if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
                if (getChildByKey("stopWorkingUI") == null) {
                    addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                }
            } else {
                removeChildByKey("stopWorkingUI");
            }
        } else if (event == 20) {
            updateWarnData();
        } else if (event == 23) {
            updateWeekworktime();
        } else if (event == 60) {
            // the five work-time replies asked for in onActorEnter
            set_day_work_time_count++;
            // The items are redrawn only when the last of the requested work-time replies has
            // arrived.
            if (set_day_work_time_count == Constants.timeItemCount) {
                set_day_work_time_count = 0;
                updateTimeSet();
                removeChildByKey("waitingUI");
            }
        } else if (event == 63 || event == 66 || event == 69 || event == 72 || event == 74) {
            // All five events refresh the mode, sheet, roll and remaining-paper display.
            updateParameter(false);
        } else if (event == 97) {
            // The reply shows the interval rows even when DataMgr did not report support and fills
            // them with the raw interval, unlike updateWarnData, which shows at least 1.
            setOutPaperIntervalVisible(true);
            outPaperIntervalTextField.setText(Integer.toString(getConfig().paperSheetInterval));
            outPaperIntervalSwitchActor.setOpen(getConfig().openPaperTimeInterval);
        } else if (event == 1028) {
            handleGetDecryptData(data);
        } else if (event == 1029) {
            handleWriteDecryptData(data);
        }
    }

    /**
     * Long press (0.5 s without moving more than 10 px) asks to delete the time item; the last
     * item cannot be deleted.
     */
    public class ScrollItemLongClickListener extends ClickListener {
        /**
         * The item this listener deletes; the dialog looks it up by identity in itemArray.
         */
        private final TimeItemScrollActor scrollTimeItem;
        /**
         * Pending long-press callback; it is nulled when it fires or when the finger lifts first.
         */
        private Action timer;
        private float firstX;
        private float firstY;
        private float lastX;
        private float lastY;

        public ScrollItemLongClickListener(TimeItemScrollActor scrollTimeItem) {
            this.scrollTimeItem = scrollTimeItem;
        }

        @Override
        public boolean touchDown(final InputEvent event, float x, float y, int pointer, int button) {
            // Start and last positions are the same until a drag moves them; the item is dimmed to
            // alpha 0.6 as press feedback.
            firstX = event.getStageX();
            firstY = event.getStageY();
            lastX = firstX;
            lastY = firstY;
            final Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.6f);
            timer = TimerUtil.delayCallback(0.5f, new Runnable() {
                @Override
                public void run() {
                    // Movement is checked only when the 0.5 s timer fires: more than 10 px on
                    // either axis since touchDown means a scroll, not a long press.
                    if (Math.abs(lastX - firstX) > 10 || Math.abs(lastY - firstY) > 10) {
                        return;
                    }
                    // Cancels touch focus for every other listener, so the scroll pane stops
                    // tracking this touch while the dialog is shown.
                    GameManager.getStage().cancelTouchFocusExcept(ScrollItemLongClickListener.this, scrollTimeItem);
                    // With a single item no dialog appears, so the last item can never be removed
                    // this way.
                    if (itemArray.size > 1) {
                        SendMessageDialog dialog = new SendMessageDialog(I18N.get(80));
                        addChild(dialog, "sendMessageDialog", "", 5);
                        dialog.setLeftText(I18N.get(81), new Runnable() {
                            @Override
                            public void run() {
                                // The index is looked up when the delete is confirmed, since other
                                // deletes may have shifted the item; handleScrollItemChange uses
                                // it as the timeArray index too.
                                int index = itemArray.indexOf(scrollTimeItem, true);
                                itemArray.removeIndex(index);
                                scrollTimeItem.remove();
                                handleScrollItemChange(index);
                                removeChildByKey("sendMessageDialog");
                            }
                        });
                        dialog.setRightText(I18N.get(12), new Runnable() {
                            @Override
                            public void run() {
                                removeChildByKey("sendMessageDialog");
                            }
                        });
                    }
                    timer = null;
                }
            });
            // Returning true keeps the drag and touchUp events of this touch coming to this
            // listener.
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // A drag records the new position for the timer's check and restores full alpha.
            super.touchDragged(event, x, y, pointer);
            lastX = event.getStageX();
            lastY = event.getStageY();
            Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1);
            // Lifting the finger within 0.5 s stops the timer, so a short tap never opens the
            // delete dialog.
            if (timer != null) {
                TimerUtil.scheduleStop(timer);
                timer = null;
            }
        }
    }
}
