/*
 * Drives the settings screen for a Bluetooth wet-paper machine. One scrolling group stacks a
 * status and action header, a weekly day picker, time-slot rows, warning switches and an optional
 * test-parameter panel, and every control edits the shared BluetoothWetPaperMachineConfig held in
 * config. Edits raise per-parameter send flags; sendData, gated by canSendData, pushes only the
 * flagged values through ProtocolController, always adds clock, work mode, target dosage and lock,
 * and ends with set_eeprom_stop. onActorEnter subscribes to dispatcher events and requests every
 * value from the device, and handleEvent then refreshes the matching section as replies arrive,
 * using isRead, hasError and opeOff to tell read completions from write results. Time slots live
 * in config.timeArray, padded to five entries, and updateTimeSet rebinds the row actors to the
 * active entries and recomputes the scroll height.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Application;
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
import com.zalvefen.faner.bean.BluetoothWetPaperMachineConfig;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.BaseDialog;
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
import com.zalvefen.faner.ui.WetPaperOptionSettingDialog;
import com.zalvefen.faner.ui.WetPaperRefillSettingDialog;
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
 * The screen object keeps the live config, the row and day-button actors and a set of boolean send
 * flags, so the order of use is: edit controls, which set flags, then sendData, which consumes
 * them.
 */
public class BluetoothWetPaperMachineUI extends BaseUI {
    /**
     * True while the values requested in onActorEnter are being read back. sendData sets it false,
     * so a later completion event (1016 status 53) is treated as the result of a write, which
     * shows a toast and saves locally, rather than the end of a read.
     */
    protected boolean isRead;
    /**
     * Set by the first error event (1018) during a write so that only one retry dialog appears.
     * sendData resets it before each new batch of commands.
     */
    protected boolean hasError;
    /**
     * Set by sendOff so that completion and error events from the switch-off commands skip the
     * success toast, the local save and the retry dialog. sendData clears it again.
     */
    protected boolean opeOff;
    /**
     * Profile string captured by updateProfile. The import handler writes it onto the imported
     * config so that importing keeps the device's own profile, and canSendData's password callback
     * passes it to sendAndSaveConfig for buttonIndex 3.
     */
    private String currentProfile;

    /**
     * Timeout action started while waiting for the device's default settings. Reply event -107,
     * onActorExit or the timeout itself stop it and set it back to null, so a non-null value means
     * a default import is pending.
     */
    private Action importDefaultTimer;

    /**
     * Name of the last time-row actor. otherGroup is anchored under the child with this key when
     * the constructor runs, falling back to "weekGroup" when group holds no child under this key;
     * updateTimeSet keeps it pointing at the last row.
     */
    protected String addRelativeKey = "scrollTimeItem";

    // 以下列表对应dosageLevelList
    private final int[] dosageLevelList = {1, 2, 3, 4, 5};
    /**
     * Target dosage for each level, for machine sub-type 1, indexed by level minus one: level 3
     * maps to index 2, which is 39. getDosageValueByLevel reads it forward and
     * getLevelByDosageValue picks the nearest entry.
     */
    private final int[] dosageValueList = {30, 34, 39, 43, 48};
    /**
     * Always kept in 1..5 by the minus, plus and drag handlers. onActorEnter and
     * updateWetParameter replace the default with the level nearest config.targetDosage.
     */
    private int currentDosageLevel = 5; // 默认最后level

    // 以下列表对应dosageLevelList
    private final boolean sendDosageLevelExtraData = true;
    /**
     * These sub-type 1 lists are copied into config whenever the dosage level changes, because
     * sendDosageLevelExtraData is true. Index is level minus one, so level 4 gives delay 10, paper
     * interval 10, spray time 1300, duty ratio 99 and frequency 200.
     */
    private final int[] delayTimeList = {10, 10, 10, 10, 10};
    private final int[] outPaperIntervalList = {10, 10, 10, 10, 10};
    private final int[] sprayTimeList = {1100, 1100, 1250, 1300, 1330};
    private final int[] dutyRatioList = {80, 90, 98, 99, 99};
    private final int[] sprayingFrequencyList = {200, 200, 200, 200, 200};

    // MED002 以下列表对应dosageLevelList
    private final int[] dosageValueList002 = {60, 65, 70, 75, 80};
    /**
     * Lists used instead when machinePwdType reports sub-type 2, with the same level minus one
     * indexing. Level 2, for example, gives dosage 65, delay 60, interval 50, spray time 1760,
     * duty ratio 92 and frequency 10000.
     */
    private final int[] delayTimeList002 = {60, 60, 60, 60, 60};
    private final int[] outPaperIntervalList002 = {50, 50, 50, 50, 50};
    private final int[] sprayTimeList002 = {1760, 1760, 1760, 1800, 1760};
    private final int[] dutyRatioList002 = {89, 92, 95, 97, 98};
    private final int[] sprayingFrequencyList002 = {10000, 10000, 10000, 10000, 10000};

    /**
     * One flag per group of parameters. A UI edit sets the flag, and sendData transmits the
     * matching config value only while its flag is set, so unchanged parameters are not resent.
     * onActorEnter clears the profile, warning, time-slot and week-day flags before reading from
     * the device.
     */
    protected boolean sendWeekDays, sendTimeitem, sendWarnData, sendProfile, sendPaperTotalLength,
            sendDutyRatio, sendSprayDelayTime, sendActualDosage, sendOutPaperInterval, sendKeepRollTime,
            sendSprayTime, sendSprayingFrequency, sendEnableDryPaper, sendEnableWetPaper, sendOutPaperSheets,
            sendSensingDistanceLevel;
    /**
     * Remembers which action asked for a send, so that when canSendData has to open the password
     * screen its callback can replay the same action afterwards: sendData, sendOff or
     * sendAndSaveConfig.
     */
    protected int buttonIndex; // 1 send, 2 off, 3 save
    /**
     * Counts work-time replies (event 60). onActorEnter requests five slots, so the fifth reply
     * resets the count, rebuilds the rows with updateTimeSet and removes the waiting overlay.
     */
    private int set_day_work_time_count;

    /**
     * Section heights. The constructor overwrites all five, and updateTimeSet recomputes
     * weekHeight and timeHeight from the schedule switch and the row count.
     */
    private int otherHeight = 460;
    private int weekHeight = 90;
    private int timeHeight = 142;
    private int upgroupHeight = 1060;
    private int testHeight = 700;
    /**
     * Base scroll-content height without the week, time and test sections. The constructor
     * recomputes it with a margin of 30, and updateTimeSet adds the variable sections to it.
     */
    private int groupHeight = upgroupHeight + otherHeight + 10;

    /**
     * Set when the valid-days switch is turned off. The next switch-on then resets validDays to
     * 999 before showing it, instead of showing the value read earlier.
     */
    protected boolean clickClose = false;

    /**
     * Digit filter that accepts a character only if the text with that character appended parses
     * to 1..10. With "1" typed, '0' gives 10 and is accepted, while '1' gives 11 and is rejected.
     * An accepted character marks the warning data for sending.
     */
    private final TextField.TextFieldFilter textFieldFilter = new TextField.TextFieldFilter() {
        @Override
        public boolean acceptChar(TextField textField, char c) {
            if (!Character.isDigit(c)) {
                return false;
            }

            // Both bounds are checked on the would-be text, so a leading '0' is refused (0 < 1)
            // and any third digit is refused because it yields at least 100.
            if (Integer.parseInt(textField.getText() + c) > 10 || Integer.parseInt(textField.getText() + c) < 1) {
                return false;
            }


            sendWarnData = true;
            return true;
        }
    };

    /**
     * Uses the device name for the current password type as the title, and the heights 900, 110,
     * 142, 550 and 900 for the header, week, time, other and test sections.
     */
    public BluetoothWetPaperMachineUI() {
        this(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()), 900, 110, 142, 550, 900);
    }

    /**
     * Fixed to 11 in the constructor. It is passed to TimeItem.newWithType when the first time
     * slot is created from an empty list.
     */
    private final int machineType;
    /**
     * Row actors for time slots, in display order. After updateTimeSet, row i shows the i-th
     * active entry of config.timeArray and is named "scrollTimeItem" + (i + 1).
     */
    protected com.badlogic.gdx.utils.Array<TimeItemScrollActor> itemArray = new com.badlogic.gdx.utils.Array<>();
    /**
     * The seven day buttons in creation order. A button that is not bright counts as selected;
     * sendData builds the week-day bytes from these buttons rather than from config.weeks.
     */
    private final com.badlogic.gdx.utils.Array<Button> weekArray = new com.badlogic.gdx.utils.Array<>();
    /**
     * Config shared with DataMgr. The import button replaces it with the config DataMgr then
     * holds, so listeners must read the field each time and not cache it.
     */
    private BluetoothWetPaperMachineConfig config;
    private final MachineConfig.MachinePwdType machinePwdType;

    /**
     * group is the scroll content. upGroup, weekGroup, timeGroup, otherGroup and testGroup are
     * stacked inside it, and updateTimeSet repositions them in that order.
     */
    protected BaseGroup group, upGroup, testGroup, otherGroup, weekGroup, timeGroup;
    protected ScrollPane scrollPane;

    protected SwitchActor lockSwitchActor;
    private final HorizontalProgressActor dosage;
    private final SmartLabel dosageLevelLabel;
    /**
     * Work-mode buttons. The one that is not bright is the selected mode, which getModeSetting
     * reads on every send.
     */
    private final Button mode1, mode2;
    protected SwitchActor validSwitchActor, refilllowSwitchActor, batterylowSwitchActor, liguidLowSwitchActor;
    protected TextField validField;


    /**
     * Builds the whole view once, with every control bound to config and the send flags. Values
     * shown are placeholders until updateView and the event handlers fill them from device
     * replies.
     */
    public BluetoothWetPaperMachineUI(String title, int upgroupHeight, int weekHeight,
                                      int timeHeight, int otherHeight, int testHeight) {
        super(title);
        ((Image) getChildByKey("statusBar")).setColor(Color.WHITE);
        ((Image) getChildByKey("topBar")).setColor(Color.LIGHT_GRAY);
        this.upgroupHeight = upgroupHeight;
        this.weekHeight = weekHeight;
        this.timeHeight = timeHeight;
        this.otherHeight = otherHeight;
        this.testHeight = testHeight;
        // A margin of 30 is used here, replacing the field initializer's value.
        groupHeight = upgroupHeight + otherHeight + 30;

        // Reads the current config and password type before any listener is created, since the
        // listeners dereference both.
        machineType = 11;
        config = (BluetoothWetPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        machinePwdType = DataMgr.getInstance().getMachinePwdType();

        SwitchActor.SwitchStyle switchStyle = new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchslide"));

        // The content starts one time row (142) taller than the base height. updateTimeSet later
        // sets the real height from the visible sections.
        group = new BaseGroup(getWidth(), groupHeight + 142);
        scrollPane = new ScrollPane(group);
        scrollPane.setSize(getWidth(), getHeight() - 180);
        // The culling rectangle matches the pane's own size in its local coordinates.
        scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
        // Forces vertical scrolling even when the content fits, and never horizontal scrolling.
        scrollPane.setForceScroll(false, true);
        addChild(scrollPane, "scrollPane", "topBar", 25);
        // Raises the inherited showConsolePane1 to z-index 99 so that it draws above the scroll
        // pane just added.
        showConsolePane1.setZIndex(99);

        {
            // Header section: profile, serial number, battery, paper and dosage gauges, action
            // buttons, device picture, work mode, sheet count, dosage lock, schedule switch and
            // the dosage level control.
            upGroup = new BaseGroup(getWidth(), this.upgroupHeight);
            {
                SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.get(283), FreeBitmapFont.FreePaint.config4);
                profileLabel.setColor(Color.BLACK);
                upGroup.addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 20, -30));
            }

            {
                SmartLabel profileValueLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config4);
                profileValueLabel.setColor(Color.BLACK);
                // Text is filled by updateProfile. The edit button is anchored after it, so it
                // must be repositioned whenever the text width changes.
                upGroup.addChild(profileValueLabel, "profileValueLabel", "profileLabel", 22, new Vector2(10, 0));

                Button editProfileButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editProfileButton.setScale(0.5f);
                upGroup.addChild(editProfileButton, "editProfileButton", "profileValueLabel", 22, new Vector2(0, 0));
                editProfileButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        showEditProfileDialog();
                    }
                });
            }

            {
                SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config1);
                serialNumberLabel.setColor(Color.GRAY);
                upGroup.addChild(serialNumberLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));
            }

            {
                Image backImage = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
                backImage.setOrigin(Align.center);
                backImage.setScale(0.4f);
                upGroup.addChild(backImage, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));

                // Battery fill starts empty (percentY 0). updateBattery sets the level and the
                // colour from config.batteryPercent.
                ProgressActor processActor = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
                processActor.setColor(Color.GREEN);
                processActor.setOrigin(Align.center);
                processActor.setScale(0.4f);
                processActor.setPercentY(0);
                upGroup.addChild(processActor, "battery", "batteryBack", 5, new Vector2(0, 10));

                SmartLabel batteryPerLabel = UIFactory.getSmartLabelPlatform("100%", FreeBitmapFont.FreePaint.config9);
                batteryPerLabel.setColor(Color.BLACK);
                upGroup.addChild(batteryPerLabel, "batteryPercentLabel", "battery", 22, new Vector2(0, -10));
            }

            {
                // 剩余纸张
                Image backImage = UIFactory.getImage("picture/pack_ui.txt", "wet_paper_green");
                backImage.setOrigin(Align.center);
                backImage.setScale(0.5f);
                // Paper gauge. Its drawable switches between green and red at 30% remaining, both
                // here on refill and in updateParameter.
                upGroup.addChild(backImage, "funnel", "batteryBack", 25, new Vector2(0, 35));

                SmartLabel batteryPerLabel = UIFactory.getSmartLabelPlatform("100%", FreeBitmapFont.FreePaint.config9);
                batteryPerLabel.setColor(Color.BLACK);
                upGroup.addChild(batteryPerLabel, "suplusPercent", "funnel", 15, new Vector2(-10, 20));

                // Refill editor for paper and dosage. The dialog is seeded in scaled units,
                // paperTotalLength / 100 and totalDosage / 10, and returns args[0] as an int paper
                // value and args[1] as a short dosage value in the same units.
                Button editRollButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editRollButton.setScale(0.5f);
                upGroup.addChild(editRollButton, "editRollButton", "suplusPercent", 15, new Vector2(10, -5));
                editRollButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 设置纸张和药剂
                        WetPaperRefillSettingDialog dialog =
                                new WetPaperRefillSettingDialog(config.paperTotalLength / 100, config.totalDosage / 10);
                        dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... args) {
                                int w = (int) args[0];
                                // Scales back up: w = 50 gives paperTotalLength 5000, and
                                // sendPaperTotalLength makes sendData send both paper length and
                                // total dosage.
                                config.paperTotalLength = w * 100;
                                sendPaperTotalLength = true;

                                // Number of sheets the new roll yields, rounded down. With 5000
                                // and a paperCutLength of 200 this is 25.
                                config.remainOutPaperCount = MathUtils.floor((w * 100.0f) / config.paperCutLength);
                                // A refill starts with nothing used, so the percentage computed
                                // next is 0% used and the label shows 100%.
                                config.alreadyUsePaperLength = 0;

                                float paperPer = (config.alreadyUsePaperLength * 100.0f) / (float) config.paperTotalLength;
                                ((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(((int) Math.max(100.0f - paperPer,0)) + "%");

                                Image paperImage = upGroup.getChildByKey("funnel");
                                // Uses the remaining share: 70% keeps the green drawable, while
                                // anything below 30% shows the red one.
                                if (((config.paperTotalLength - config.alreadyUsePaperLength) * 100.0f) / (float) config.paperTotalLength >= 30.0f) {
                                    paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_green"));
                                } else {
                                    paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_red"));
                                }
                                // Re-anchors the label because its width changes with the text.
                                upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));

                                short y = (short) args[1];
                                // Dosage is stored at ten times the dialog value and narrowed to
                                // short: 50 becomes 500. usedDosage is reset, so the gauge reads
                                // 100%.
                                config.totalDosage = (short) (y * 10);
                                config.usedDosage = 0;

                                // Math.max keeps the shown percentage from going below 0 when used
                                // exceeds total.
                                float batteryPer = Math.max((((config.totalDosage - config.usedDosage) * 100.0f) / (float) config.totalDosage), 0);
                                ((SmartLabel) upGroup.getChildByKey("dosagePercent")).setText(((int) batteryPer) + "%");

                                Image dosageImage = upGroup.getChildByKey("liquid");
                                if (batteryPer >= 30.0) {
                                    dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid"));
                                } else {
                                    dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid2"));
                                }

                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {

                // Dosage gauge block. The image, its label and its edit button are created
                // invisible, but updateWetParameter and both refill listeners still update them by
                // key, and the "warn" icon is anchored to "liquid".
                Image backImage = UIFactory.getImage("picture/pack_ui.txt", "wet_liquid");
                backImage.setOrigin(Align.center);
                backImage.setScale(0.5f);
                backImage.setVisible(false);
                upGroup.addChild(backImage, "liquid", "funnel", 25, new Vector2(0, 20));
                SmartLabel batteryPerLabel = UIFactory.getSmartLabelPlatform("100%", FreeBitmapFont.FreePaint.config9);
                batteryPerLabel.setColor(Color.BLACK);
                batteryPerLabel.setVisible(false);
                upGroup.addChild(batteryPerLabel, "dosagePercent", "liquid", 15, new Vector2(-10, 20));

                Button editRollButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editRollButton.setScale(0.5f);
                editRollButton.setVisible(false);
                upGroup.addChild(editRollButton, "editDosageButton", "dosagePercent", 15, new Vector2(10, -5));
                // Same refill dialog and update sequence as the paper edit button, reached from
                // the hidden dosage button.
                editRollButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 设置纸张和药剂
                        WetPaperRefillSettingDialog dialog =
                                new WetPaperRefillSettingDialog(config.paperTotalLength / 100, config.totalDosage / 10);
                        dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... args) {
                                int w = (int) args[0];
                                config.paperTotalLength = w * 100;
                                sendPaperTotalLength = true;

                                config.remainOutPaperCount = MathUtils.floor((w * 100.0f) / config.paperCutLength);
                                config.alreadyUsePaperLength = 0;

                                float paperPer = (config.alreadyUsePaperLength * 100.0f) / (float) config.paperTotalLength;
                                ((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(((int) Math.max(100.0f - paperPer,0)) + "%");

                                Image paperImage = upGroup.getChildByKey("funnel");
                                if (((config.paperTotalLength - config.alreadyUsePaperLength) * 100.0f) / (float) config.paperTotalLength >= 30.0f) {
                                    paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_green"));
                                } else {
                                    paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_red"));
                                }
                                upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));

                                short y = (short) args[1];
                                config.totalDosage = (short) (y * 10);
                                config.usedDosage = 0;

                                float batteryPer = Math.max((((config.totalDosage - config.usedDosage) * 100.0f) / (float) config.totalDosage), 0);
                                ((SmartLabel) upGroup.getChildByKey("dosagePercent")).setText(((int) batteryPer) + "%");

                                Image dosageImage = upGroup.getChildByKey("liquid");
                                if (batteryPer >= 30.0) {
                                    dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid"));
                                } else {
                                    dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid2"));
                                }

                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            // A warning icon is shown only when a connected device record exists.
            ScanDeviceBean connectedBean = DataMgr.getInstance().getConnectedBean();
            if (connectedBean != null) {
                // Bit 7 of suplusDays is the warning flag, since >> binds tighter than &. For
                // suplusDays 0x85 (133), 133 >> 7 = 1 and 1 & 1 = 1, so the icon is added.
                final int warnFlag = connectedBean.suplusDays >> 7 & 1;
                if (warnFlag == 1) {
                    Image image = UIFactory.getImage("picture/pack_ui.txt", "warn");
                    image.setSize(image.getWidth() * 0.8f, image.getHeight() * 0.8f);
                    upGroup.addChild(image, "warn", "liquid", 25, new Vector2(10, -10));
                    image.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Tapping the warning icon shows a three-second toast.
                            RectangleToastActor.showWithText(I18N.get(169), 3.0f, 1, 0.1f);
                        }
                    });
                }

                // config.warn is written only when a connected device record exists; otherwise it
                // keeps its previous value.
                config.warn = warnFlag == 1;
            }

            {
                // Opens SettingUI and removes this screen with a slide transition.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "setting");
                button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
                upGroup.addChild(button, "setting", "", 7, new Vector2(-30-UIManager.leftrightGap, -20));
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                        GameManager.removeWindow(BluetoothWetPaperMachineUI.this, UIManager.Transition.MoveFromRightToLeftOut);
                    }
                });
            }

            {
                // Saves the current settings under the fixed custom profile built from "1med001"
                // and sends them. buttonIndex 3 lets the password screen replay this as
                // sendAndSaveConfig.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "save");
                button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
                upGroup.addChild(button, "saveSetting", "setting", 25, new Vector2(0, -50));
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 保存到自定义
                        final String profile = Utils.getStringWithProfileLengthString("1med001");
                        buttonIndex = 3;
                        // canSendData runs before any flag is raised, so a refused send leaves the
                        // flags as they were.
                        if (canSendData()) {
                            // Marks time slots, warnings and every wet-paper parameter group. Week
                            // days, paper length and profile are not marked here, so only their
                            // existing flags decide whether they go out.
                            sendTimeitem = true;
                            sendWarnData = true;
                            sendActualDosage = true;
                            sendSprayDelayTime = true;
                            sendDutyRatio = true;
                            sendOutPaperInterval = true;
                            sendKeepRollTime = true;
                            sendSprayTime = true;
                            sendSprayingFrequency = true;
                            sendEnableDryPaper = true;
                            sendEnableWetPaper = true;
                            sendOutPaperSheets = true;

                            sendAndSaveConfig(profile);
                        }
                    }
                });
            }

            {
                // Loads the config saved under the same custom profile for this machine type and
                // sends all of it. When nothing was saved the click does nothing.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "import");
                button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
                upGroup.addChild(button, "importSetting", "saveSetting", 25, new Vector2(0, -50));
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 从自定义导入
                        final String profile = Utils.getStringWithProfileLengthString("1med001");
                        MachineConfig machineConfig =
                                User.getInstance().getMachineConfigByMachineTypeAndProfile(config.machineType, profile);

                        if (machineConfig == null) {
                            return;
                        }

                        // Puts the saved config into DataMgr and then re-reads it into config, so
                        // this screen and DataMgr refer to the same object from here on.
                        DataMgr.getInstance().setCurrentMachineConfig(machineConfig.copy());
                        config = (BluetoothWetPaperMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                        // Keeps the device's current profile on the imported settings instead of
                        // the custom profile name.
                        config.setProfile(currentProfile.getBytes());
                        updateView(config);
                        RectangleToastActor.showWithText(I18N.get(91));

                        // After an import every group except the profile and sensing distance is
                        // marked, so sendData rewrites the whole imported configuration.
                        sendTimeitem = true;
                        sendWarnData = true;
                        sendWeekDays = true;
                        sendPaperTotalLength = true;
                        sendSprayDelayTime = true;
                        sendActualDosage = true;
                        sendDutyRatio = true;
                        sendOutPaperInterval = true;
                        sendKeepRollTime = true;
                        sendSprayTime = true;
                        sendSprayingFrequency = true;
                        sendEnableDryPaper = true;
                        sendEnableWetPaper = true;
                        sendOutPaperSheets = true;

                        sendData();
                    }
                });
            }

            {
                // Asks for confirmation; the left button sends the current settings, and only
                // after sendData returns true asks the device to store them as its default.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "save");
                button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
                upGroup.addChild(button, "saveDefaultSetting", "importSetting", 25, new Vector2(0, -50));
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 发送并保存为设备默认设置
                        final SendMessageDialog dialog = new SendMessageDialog(I18N.get(277));
                        dialog.setLeftText(I18N.get(11));
                        dialog.setRightText(I18N.get(12));
                        dialog.setLeftCallback(new Runnable() {
                            @Override
                            public void run() {
                                GameManager.removeWindow(dialog);

                                // set_wet_paper_custom_default_setting is called only when
                                // sendData accepted and returned true.
                                if (sendData()) {
                                    ProtocolController.set_wet_paper_custom_default_setting();
                                }
                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                // Asks for confirmation; the left button asks the device for its stored default
                // settings, with a waiting overlay and a 30 second timeout.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "import");
                button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
                upGroup.addChild(button, "importDefaultSetting", "saveDefaultSetting", 25, new Vector2(0, -50));
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // 从设备读取默认设置
                        final SendMessageDialog dialog = new SendMessageDialog(I18N.get(278));
                        dialog.setLeftText(I18N.get(11));
                        dialog.setRightText(I18N.get(12));
                        dialog.setLeftCallback(new Runnable() {
                            @Override
                            public void run() {
                                GameManager.removeWindow(dialog);

                                final WaitingUI waitingUI = new WaitingUI(-1);
                                addChild(waitingUI, "importDefaultWaitingUI", "", 5);

                                // If no reply event -107 arrives within 30 seconds, the overlay is
                                // removed and a hint dialog is shown. The reply handler and
                                // onActorExit stop this action first.
                                importDefaultTimer = TimerUtil.delayCallback(30.0f, new Runnable() {
                                    @Override
                                    public void run() {
                                        removeChildByKey("importDefaultWaitingUI");
                                        GameManager.showWindow(new HintDialog(I18N.get(282)), true);

                                        importDefaultTimer = null;
                                    }
                                });

                                ProtocolController.get_wet_paper_custom_default_setting();
                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                // Device picture chosen by protocol machine type and sub-type. Wider-than-tall
                // images are enlarged by 1.2, others by 1.1.
                Image deviceImage = UIFactory.getImage("picture/device_ui.txt", Utils.getPictureByDeviceType_subType(
                        DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(),
                        DataMgr.getInstance().getMachinePwdType().getMachineSubType()));
                deviceImage.setOrigin(Align.center);
                if (deviceImage.getWidth() > deviceImage.getHeight()) {
                    deviceImage.setWidth(deviceImage.getWidth() * 1.2f);
                    deviceImage.setHeight(deviceImage.getHeight() * 1.2f);
                } else {
                    deviceImage.setWidth(deviceImage.getWidth() * 1.1f);
                    deviceImage.setHeight(deviceImage.getHeight() * 1.1f);
                }
                upGroup.addChild(deviceImage, "deviceImage", "", 4, new Vector2(30, -130));
            }

            {
                SmartLabel modeLabel = UIFactory.getSmartLabelPlatform(I18N.get(124), FreeBitmapFont.FreePaint.wet_config9);
                modeLabel.setColor(Color.BLACK);
                upGroup.addChild(modeLabel, "modeLabel", "batteryBack", 11, new Vector2(20, -280));
            }

            {
                SmartLabel outPaperSheetsLabel = UIFactory.getSmartLabelPlatform(I18N.get(248), FreeBitmapFont.FreePaint.config1);
                outPaperSheetsLabel.setColor(Color.BLACK);
                upGroup.addChild(outPaperSheetsLabel, "outPaperSheetsLabel", "modeLabel", 11, new Vector2(0, -90));

                Image backImage = UIFactory.getMaskImage(70, 3);
                backImage.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                upGroup.addChild(backImage, "outPaperSheetsValueLine", "outPaperSheetsLabel", 21, new Vector2(40, 0));

                // Sheets per dispense. The field is disabled, so it is only changed through the
                // edit dialog and filled by updateWetParameter.
                TextField outPaperSheetsField = new TextField("1", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                outPaperSheetsField.setWidth(60);
                outPaperSheetsField.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                outPaperSheetsField.setAlignment(Align.center);
                outPaperSheetsField.setDisabled(true);
                upGroup.addChild(outPaperSheetsField, "outPaperSheetsValue", "outPaperSheetsValueLine", 24);

                SmartLabel outPaperSheetsUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(247), FreeBitmapFont.FreePaint.config9);
                outPaperSheetsUnitLabel.setColor(Color.BLACK);
                upGroup.addChild(outPaperSheetsUnitLabel, "outPaperSheetsUnitLabel", "outPaperSheetsValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                upGroup.addChild(editSchedule, "outPaperSheetsButton", "outPaperSheetsUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Option dialog of type 8, seeded with the current sheet count. The value
                        // comes back as a short in args[0] and is narrowed to a byte.
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.outPaperSheets, (byte) 8);
                        dialog.setOnDataChangeListener((args) -> {
                            short sh = (short) args[0];
                            config.outPaperSheets = (byte) sh;
                            sendOutPaperSheets = true;

                            ((TextField) upGroup.getChildByKey("outPaperSheetsValue")).setText(String.valueOf(config.outPaperSheets));
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel labelmodes = UIFactory.getSmartLabelPlatform(I18N.get(215), FreeBitmapFont.FreePaint.wet_config9);
                labelmodes.setColor(Color.BLACK);
                upGroup.addChild(labelmodes, "targetDosageLabel", "outPaperSheetsLabel", 11, new Vector2(0, -60));
            }

            {
                // Dosage lock. While it is on, the minus and plus buttons, the dosage bar and the
                // actual-dosage editor refuse changes and show a toast. sendData sends lockDosage
                // on every send.
                lockSwitchActor = new SwitchActor(false, switchStyle);
                lockSwitchActor.setOrigin(Align.center);
                lockSwitchActor.setScale(0.6f);
                upGroup.addChild(lockSwitchActor, "lockSwitchActor", "targetDosageLabel", 11, new Vector2(-20, -40));
                lockSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.lockDosage = open;
                        // Looks up "lock" through this screen's own getChildByKey, while the image
                        // is added to upGroup.
                        Image image = getChildByKey("lock");
                        image.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", open ? "wet_lock" : "wet_lock_gray"));
                    }
                });

                Image image = UIFactory.getImage("picture/pack_ui.txt", "wet_lock_gray");
                image.setOrigin(Align.center);
                image.setScale(0.6f);
                upGroup.addChild(image, "lock", "lockSwitchActor", 22, new Vector2(-10, 0));

                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(231), FreeBitmapFont.FreePaint.config4);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "lockLabel", "lock", 22, new Vector2(10, 0));
            }

            {
                // Schedule switch. It only sets openScheduleSetting; updateTimeSet then shows or
                // hides the week and time sections and the add button and recomputes the heights.
                SwitchActor scheSwitchActor = new SwitchActor(false, switchStyle);
                scheSwitchActor.setOrigin(Align.center);
                scheSwitchActor.setScale(0.6f);
                upGroup.addChild(scheSwitchActor, "scheduleSwitchActor", "lockSwitchActor", 11, new Vector2(0, -40));
                scheSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        openScheduleSetting = open;
                        updateTimeSet();
                    }
                });

                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(259), FreeBitmapFont.FreePaint.wet_config9);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "scheduleLabel", "scheduleSwitchActor", 22, new Vector2(10, 0));
            }

            {
                Vector2 offset = new Vector2(-10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset.x = -10;
                }
                // Lowers the dosage level by one, stopping at 1. updateDosageUI writes the
                // matching targetDosage, and the per-level spray parameters are copied into config
                // and the test fields and marked for sending.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "minus");
                button.setOrigin(Align.center);
                button.setScale(0.2f, 0.3f);
                upGroup.addChild(button, "dosageMinusButton", "targetDosageLabel", 22, offset);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (config.lockDosage) {
                            RectangleToastActor.showWithText(I18N.get(232), 1, 2);
                            return;
                        }

                        // 检查是否可以降低级别
                        if (currentDosageLevel > 1) {
                            currentDosageLevel--;
                            updateDosageUI();

                            // 按级别设置其他参数
                            if (sendDosageLevelExtraData) {
                                // Sub-types other than 1 and 2 keep the current spray values, but
                                // the five flags below are still raised.
                                if (machinePwdType.getMachineSubType() == 1) {
                                    config.delayTime = (short) delayTimeList[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList[currentDosageLevel - 1];
                                } else if (machinePwdType.getMachineSubType() == 2) {
                                    config.delayTime = (short) delayTimeList002[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList002[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList002[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList002[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList002[currentDosageLevel - 1];
                                }
                                // The test fields are filled even while testGroup is hidden, so
                                // opening the test panel later shows the level's values.
                                TextField field = testGroup.getChildByKey("sprayDelayTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.delayTime));
                                }
                                field = testGroup.getChildByKey("paperOutIntervalValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.outPaperInterval));
                                }
                                field = testGroup.getChildByKey("sprayingTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayTime));
                                }
                                field = testGroup.getChildByKey("dutyRatioValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.dutyRatio));
                                }
                                field = testGroup.getChildByKey("sprayingFrequencyValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayingFrequency));
                                }
                                sendSprayDelayTime = true;
                                sendDutyRatio = true;
                                sendOutPaperInterval = true;
                                sendSprayTime = true;
                                sendSprayingFrequency = true;
                            }
                        }
                    }
                });
            }

            {
                // Dosage bar. Its fill is set by updateDosageUI from the current level, and
                // dragging across it picks a level.
                dosage = new HorizontalProgressActor(
                        UIFactory.getNinePatchDrawable("picture/pack_ui.txt", "wet_paperlength", new Rectangle(10, 10, 2, 2)),
                        UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "paperback"));
                dosage.setWidth(dosage.getWidth());

                Vector2 offset = new Vector2(-20, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset.x = -10;
                }
                upGroup.addChild(dosage, "dosage", "dosageMinusButton", 22, offset);
                dosage.addListener(new ClickListener() {
                    // Rejects the touch while locked; returning false means this listener receives
                    // no drag for that touch. Otherwise the event is stopped so that it propagates
                    // no further.
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (config.lockDosage) {
                            RectangleToastActor.showWithText(I18N.get(232), 1, 2);
                            return false;
                        }
                        event.stop();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    // Maps the touch x to a level and applies it only when the level changes, so a
                    // drag inside one level does not reapply the spray parameters or raise the
                    // flags again.
                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (config.lockDosage) {
                            RectangleToastActor.showWithText(I18N.get(232), 1, 2);
                            return;
                        }

                        // 计算进度,1-5级别
                        float progress = MathUtils.clamp((x - 50) / 220, 0, 1);
                        int newDosageLevel = getLevelByProgress(progress);

                        // 只有级别改变时才更新
                        if (newDosageLevel != currentDosageLevel) {
                            currentDosageLevel = newDosageLevel;
                            updateDosageUI();

                            // 按级别设置其他参数
                            if (sendDosageLevelExtraData) {
                                if (machinePwdType.getMachineSubType() == 1) {
                                    config.delayTime = (short) delayTimeList[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList[currentDosageLevel - 1];
                                } else if (machinePwdType.getMachineSubType() == 2) {
                                    config.delayTime = (short) delayTimeList002[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList002[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList002[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList002[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList002[currentDosageLevel - 1];
                                }
                                TextField field = testGroup.getChildByKey("sprayDelayTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.delayTime));
                                }
                                field = testGroup.getChildByKey("paperOutIntervalValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.outPaperInterval));
                                }
                                field = testGroup.getChildByKey("sprayingTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayTime));
                                }
                                field = testGroup.getChildByKey("dutyRatioValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.dutyRatio));
                                }
                                field = testGroup.getChildByKey("sprayingFrequencyValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayingFrequency));
                                }
                                sendSprayDelayTime = true;
                                sendDutyRatio = true;
                                sendOutPaperInterval = true;
                                sendSprayTime = true;
                                sendSprayingFrequency = true;
                            }
                        }
                    }
                });
            }

            {
                // 添加显示标签
                dosageLevelLabel = UIFactory.getSmartLabelPlatform("Level 5", FreeBitmapFont.FreePaint.config9);
                // Not touchable, so touches on the text reach the dosage bar underneath.
                dosageLevelLabel.setTouchable(Touchable.disabled);
                dosageLevelLabel.setColor(Color.BLACK);
                upGroup.addChild(dosageLevelLabel, "dosageLevelLabel", "dosage", 1, new Vector2(0, 0));
            }

            {
                // Raises the dosage level by one, stopping at 5, with the same parameter copy and
                // send flags as the minus button.
                Button button = UIFactory.getButton("picture/pack_ui.txt", "add");
                button.setOrigin(Align.center);
                button.setScale(0.4f);
                Vector2 offset = new Vector2(-20, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset.x = -20;
                }
                upGroup.addChild(button, "dosageAddButton", "dosage", 22, offset);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (config.lockDosage) {
                            RectangleToastActor.showWithText(I18N.get(232), 1, 2);
                            return;
                        }

                        // 检查是否可以提高级别
                        if (currentDosageLevel < 5) {
                            currentDosageLevel++;
                            updateDosageUI();

                            if (sendDosageLevelExtraData) {
                                if (machinePwdType.getMachineSubType() == 1) {
                                    config.delayTime = (short) delayTimeList[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList[currentDosageLevel - 1];
                                } else if (machinePwdType.getMachineSubType() == 2) {
                                    config.delayTime = (short) delayTimeList002[currentDosageLevel - 1];
                                    config.outPaperInterval = (short) outPaperIntervalList002[currentDosageLevel - 1];
                                    config.sprayTime = (short) sprayTimeList002[currentDosageLevel - 1];
                                    config.dutyRatio = (byte) dutyRatioList002[currentDosageLevel - 1];
                                    config.sprayingFrequency = sprayingFrequencyList002[currentDosageLevel - 1];
                                }
                                TextField field = testGroup.getChildByKey("sprayDelayTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.delayTime));
                                }
                                field = testGroup.getChildByKey("paperOutIntervalValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.outPaperInterval));
                                }
                                field = testGroup.getChildByKey("sprayingTimeValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayTime));
                                }
                                field = testGroup.getChildByKey("dutyRatioValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.dutyRatio));
                                }
                                field = testGroup.getChildByKey("sprayingFrequencyValue");
                                if (field != null) {
                                    field.setText(String.valueOf(config.sprayingFrequency));
                                }
                                sendSprayDelayTime = true;
                                sendDutyRatio = true;
                                sendOutPaperInterval = true;
                                sendSprayTime = true;
                                sendSprayingFrequency = true;
                            }
                        }

                    }
                });
            }

            {
                // Mode 1 starts not bright, meaning selected. A click only swaps the highlight and
                // shows a toast; the chosen mode is read by getModeSetting and sent on the next
                // sendData.
                mode1 = new Button(
                        UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode01_gray"),
                        UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode01")
                );
                mode1.setBright(false);
                mode1.setScale(0.7f);
                upGroup.addChild(mode1, "mode1", "modeLabel", 22, new Vector2(60, 0));
                mode1.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        mode1.setBright(false);
                        mode2.setBright(true);
                        RectangleToastActor.showWithText(I18N.get(251), 1, 2);
                    }
                });

            }

            {
                mode2 = new Button(
                        UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode02_gray"),
                        UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_mode02")
                );
                upGroup.addChild(mode2, "mode2", "mode1", 22, new Vector2(20, 0));
                mode2.setScale(0.7f);
                mode2.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        mode1.setBright(true);
                        mode2.setBright(false);
                        RectangleToastActor.showWithText(I18N.get(252), 1, 2);
                    }
                });
            }

            group.addChild(upGroup, "upGroup", "", 4, new Vector2(0, 0));
        }

        {
            // week

            weekGroup = new BaseGroup(getWidth(), this.weekHeight);
            {
                // Seven day toggles centred on the group: index 3 sits at offset 0 and the spacing
                // is 73, or 80 when the screen ratio is 0.5, so index 0 lands at -219 or -240.
                final Vector2 offset = new Vector2();
                TextureRegionDrawable up = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_whitepad");
                TextureRegionDrawable down = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_bluepad");
                for (int index = 0; index < 7; index++) {
                    final Button weekButton = new Button(up, null, down);
                    weekArray.add(weekButton);
                    weekButton.setOrigin(Align.center);
                    weekButton.setScale(0.6f);
                    offset.set(73 * (index - 3), 0);
                    if (GameManager.getScreenRatio() == 0.5f) {
                        offset.set(80 * (index - 3), 0);
                    }
                    weekGroup.addChild(weekButton, "textButton" + index, "", 4, offset);
                    // The first five buttons start not bright, meaning selected, until
                    // updateWeekworktime applies config.weeks.
                    if (index < 5) {
                        weekButton.setBright(false);
                    }
                    final int weekIndex = index;
                    weekButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // The toggle flips first and then writes 1 (selected) or 0 into
                            // config.weeks. If fewer than four days remain selected, the change is
                            // reverted to selected and a toast is shown, so at least four days
                            // stay on.
                            weekButton.setBright(!weekButton.isBright());
                            if (config == null) return;
                            config.weeks[weekIndex] = (byte) (weekButton.isBright() ? 0 : 1);

                            int count = 0;
                            for (int i = 0; i < config.weeks.length; i++) {
                                if (config.weeks[i] == 1) {
                                    count++;
                                }
                            }

                            // With exactly four days selected, unselecting one gives a count of 3,
                            // so that day is switched back on.
                            if (count < 4) {
                                config.weeks[weekIndex] = 1;
                                weekButton.setBright(false);
                                RectangleToastActor.showWithText(I18N.get(83));
                            }

                            // The flag is raised even when the change was reverted, so the current
                            // selection is resent.
                            sendWeekDays = true;
                            updateTimeSet();
                        }
                    });
                }

                // Day labels come from consecutive I18N entries starting at 51 and ignore touches,
                // so a tap on a label reaches the button below.
                for (int index = 0; index < 7; index++) {
                    SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(index + 51),
                            FreeBitmapFont.FreePaint.config2);
                    label.setColor(Color.BLACK);
                    label.setTouchable(Touchable.disabled);
                    weekGroup.addChild(label, "weeklabel" + index, "textButton" + index);
                }
            }
            group.addChild(weekGroup, "weekGroup", "upGroup", 25, new Vector2(0, 0));
        }

        {
            // time
            timeGroup = new BaseGroup(getWidth(), this.timeHeight);
            Vector2 offset2 = new Vector2();

            // The first row is created empty and named "scrollTimeItem1", because the array size
            // is read after the add. Its default listeners are removed and only the long-press
            // capture listener is attached; updateTimeSet later attaches the data-change listener.
            TimeItemScrollActor timeActor = new TimeItemScrollActor();
            itemArray.add(timeActor);
            timeGroup.addChild(timeActor, "scrollTimeItem" + itemArray.size, "weekGroup", 25, offset2);
            addRelativeKey = "scrollTimeItem" + itemArray.size;
            timeActor.clearListeners();
            timeActor.addCaptureListener(new ScrollItemLongClickListener(timeActor));

            group.addChild(timeGroup, "timeGroup", "weekGroup", 25, new Vector2(0, 0));
        }

        {
            // 提醒开关
            otherGroup = new BaseGroup(getWidth(), this.otherHeight);
            {
                // Adds a time slot, refusing once five rows exist.
                Button addButton = UIFactory.getButton("picture/pack_ui.txt", "add");
                addButton.setVisible(openScheduleSetting);
                addButton.setOrigin(Align.center);
                addButton.setScale(0.6f);
                otherGroup.addChild(addButton, "addButton", "", 6, new Vector2(UIManager.leftrightGap + 20, 10));
                addButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        if (itemArray.size >= 5) {
                            return;
                        }

                        if (config == null) return;

                        Array<TimeItem> array = config.timeArray;
                        for (int index = 0; index < array.size; index++) {
                            // No slot is added while any active entry already reaches the end of
                            // the day: one whose is00To00() is true, or one with positive length
                            // ending at 24:00 or at 00:00. In that case a toast is shown instead.
                            if (array.get(index).value > 0.0f && (
                                    array.get(index).is00To00() ||
                                    ((array.get(index)).getTotalMinute() > 0.0f && (array.get(index)).toTime.h == 24 && (array.get(index)).toTime.m == 0) ||
                                    ((array.get(index)).getTotalMinute() > 0.0f && (array.get(index)).toTime.h == 0 && (array.get(index)).toTime.m == 0))) {
                                RectangleToastActor.showWithText(I18N.get(82));
                                return;
                            }
                        }

                        TimeItem timeItem;
                        // With rows present, the next padded entry array.get(itemArray.size) is
                        // reused, starting where the previous row's entry ends. This needs
                        // config.timeArray to hold more entries than there are rows, which the
                        // five-entry padding provides.
                        if (itemArray.size > 0) {
                            TimeBean time = array.get(itemArray.size - 1).toTime.copy();
                            timeItem = array.get(itemArray.size);
                            timeItem.fromTime = time;
                            timeItem.toTime = timeItem.fromTime.copy().add30();
                            timeItem.value = 1;
                        } else {
                            final TimeBean time = new TimeBean(0, 0);
                            array.clear();
                            timeItem = TimeItem.newWithType(machineType);
                            timeItem.value = 1.0f;
                            timeItem.fromTime = time;
                            timeItem.toTime = timeItem.fromTime.copy().add30();
                            array.add(timeItem);
                            for (int index = 1; index < 5; index++) {
                                TimeItem emptyItem = new TimeItem();
                                emptyItem.value = 0.0f;
                                emptyItem.fromTime = new TimeBean(2, 0);
                                emptyItem.toTime = new TimeBean(2, 0);
                                array.add(emptyItem);
                            }
                        }
                        sendTimeitem = true;

                        // The new row looks up its index with indexOf when a change arrives, so a
                        // deletion elsewhere does not shift it. updateTimeSet, called next,
                        // renames and repositions every row and replaces this listener.
                        final TimeItemScrollActor timeItemActor = new TimeItemScrollActor();
                        timeItemActor.updateView(timeItem);
                        timeItemActor.addCaptureListener(new ScrollItemLongClickListener(timeItemActor));
                        timeItemActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... args) {
                                handleScrollDataChange(itemArray.indexOf(timeItemActor, true), args);
                            }
                        });
                        itemArray.add(timeItemActor);
                        timeGroup.addChild(timeItemActor, "scrollTimeItem" + itemArray.size,
                                itemArray.get(itemArray.size - 1).getName(), 25,
                                new Vector2(0, -20));

                        updateTimeSet();
                    }
                });

            }

            {
                // Divider that the warning switches below are anchored to.
                Image xuline = UIFactory.getImage("picture/pack_ui.txt", "wet_itemline");
                xuline.setHeight(3);
                otherGroup.addChild(xuline, "xuline", "", 4, new Vector2(0, -75));
            }

            {
                // Valid-days warning switch. Turning it on enables the field and shows validDays
                // (999 if the switch was turned off earlier on this screen); turning it off
                // empties and disables the field and hides the keyboard, so sendData then sends 0
                // days.
                validSwitchActor = new SwitchActor(false, switchStyle);
                validSwitchActor.setOrigin(Align.center);
                validSwitchActor.setScale(0.6f);
                validSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.validDaysWarn = open;
                        sendWarnData = true;

                        if (open) {
                            validField.setTouchable(Touchable.enabled);

                            if (clickClose) {
                                config.validDays = 999.0f;
                            }

                            validField.setText("" + (int) config.validDays);
                            clickClose = false;
                        } else {
                            clickClose = true;
                            validField.setText("");
                            validField.setTouchable(Touchable.disabled);
                            GameManager.getStage().setKeyboardFocus(null);
                            Gdx.input.setOnscreenKeyboardVisible(false);
                        }
                    }
                });
                otherGroup.addChild(validSwitchActor, "validSwitchActor", "xuline", 11, new Vector2(40, -30));

            }

            {
                // Refill-low, battery-low and, in the test panel, liquid-low warnings start on.
                // Each only writes its config flag and raises sendWarnData, because all warnings
                // go out together in one set_device_warn_data call.
                refilllowSwitchActor = new SwitchActor(true, switchStyle);
                refilllowSwitchActor.setOrigin(Align.center);
                refilllowSwitchActor.setScale(0.6f);
                otherGroup.addChild(refilllowSwitchActor, "refilllowActor", "validSwitchActor", 11, new Vector2(0, -80));
                refilllowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.refillLowWarn = open;
                        sendWarnData = true;
                    }
                });
            }

            {
                batterylowSwitchActor = new SwitchActor(true, switchStyle);
                batterylowSwitchActor.setOrigin(Align.center);
                batterylowSwitchActor.setScale(0.6f);
                otherGroup.addChild(batterylowSwitchActor, "batterylowActor", "refilllowActor", 11, new Vector2(0, -20));
                batterylowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.batteryLowWarn = open;
                        sendWarnData = true;
                    }
                });

            }

            {
                // The label offsets in this section drop their x shift from 10 to 0 when the
                // screen ratio is 0.5.
                Vector2 offset5 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset5.x = 0;
                }
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(257), FreeBitmapFont.FreePaint.config1);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                otherGroup.addChild(label, "validLabel", "validSwitchActor", 22, offset5);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(59), FreeBitmapFont.FreePaint.config1);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                otherGroup.addChild(label, "hintLabel", "validLabel", 11, new Vector2(0, -10));

            }

            {
                Vector2 offset3 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset3.x = 0;
                }
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(221), FreeBitmapFont.FreePaint.config1);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                otherGroup.addChild(label, "refilllowLabel", "refilllowActor", 22, offset3);
            }

            {
                Vector2 offset2 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset2.x = 0;
                }
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(256), FreeBitmapFont.FreePaint.config1);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                otherGroup.addChild(label, "batterylowLabel", "batterylowActor", 22, offset2);
            }

            {
                // Dry-paper function switch, starting on. The dry and wet switches share one
                // command in sendData, so changing either one sends both values.
                SwitchActor validSwitchActor3 = new SwitchActor(true, switchStyle);
                validSwitchActor3.setOrigin(Align.center);
                validSwitchActor3.setScale(0.6f);
                otherGroup.addChild(validSwitchActor3, "enableDrySwitchActor", "batterylowActor", 11, new Vector2(0, -20));
                validSwitchActor3.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.enableDryPaper = open;
                        sendEnableDryPaper = true;
                    }
                });

                // Sub-type 2 uses a different I18N entry for this label.
                SmartLabel labelv = UIFactory.getSmartLabelPlatform(I18N.get(
                        machinePwdType.getMachineSubType() == 2 ? 284 : 249)
                        , FreeBitmapFont.FreePaint.config1);
                labelv.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                Vector2 offset3 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset3.x = 0;
                }
                otherGroup.addChild(labelv, "enableDryLabel", "enableDrySwitchActor", 22, offset3);
            }

            {
                SwitchActor validSwitchActor4 = new SwitchActor(true, switchStyle);
                validSwitchActor4.setOrigin(Align.center);
                validSwitchActor4.setScale(0.6f);
                otherGroup.addChild(validSwitchActor4, "enableWetSwitchActor", "enableDrySwitchActor", 11, new Vector2(0, -20));
                validSwitchActor4.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.enableWetPaper = open;
                        sendEnableWetPaper = true;
                    }
                });

                SmartLabel labelv = UIFactory.getSmartLabelPlatform(I18N.get(
                        machinePwdType.getMachineSubType() == 2 ? 285 : 255)
                        , FreeBitmapFont.FreePaint.config1);
                labelv.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                Vector2 offset33 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset33.x = 0;
                }
                otherGroup.addChild(labelv, "enableWetLabel", "enableWetSwitchActor", 22, offset33);
            }

            // The anchor is resolved once here; updateTimeSet later re-anchors otherGroup under
            // timeGroup.
            group.addChild(otherGroup, "otherGroup", group.getChildByKey(addRelativeKey) == null ? "weekGroup" : addRelativeKey, 25,
                    new Vector2(0, 0));

            {
                Image dateValueLine = UIFactory.getMaskImage(70, 3);
                dateValueLine.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                otherGroup.addChild(dateValueLine, "validLine", "validLabel", 9, new Vector2(-65, 0));
            }

            // android
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                if (User.getInstance().isSpanish()) {
                    otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-55, 0));
                } else {
                    otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-55, 0));
                }
            }

            if (User.getInstance().isChinese()) {
                otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-25, 0));
            }

            {
                // Valid-days field. It accepts digits only and at most three characters, since a
                // fourth makes length + 1 reach 4: "99" accepts '9', "999" refuses another. That
                // keeps the value in 0..999, so the parse in sendData cannot overflow.
                validField = new TextField("90", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                validField.setWidth(75);
                validField.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                validField.setAlignment(Align.center);
                otherGroup.addChild(validField, "validField", "validLine", 24);

                validField.setTextFieldFilter(new TextField.TextFieldFilter() {
                    @Override
                    public boolean acceptChar(TextField textField, char c) {
                        if (!Character.isDigit(c)) {
                            return false;
                        }

                        if (textField.getText().length() + 1 >= 4) {
                            return false;
                        }

                        sendWarnData = true;
                        return true;
                    }
                });

            }

            // Keyboard visibility callback. On hide it clears focus and slides the stage root back
            // to 0; on show, if validField has focus, it lifts the root by the keyboard height h
            // over 0.2 s and moves the cursor, then restores full-screen mode after 0.5 s.
            PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardChange(boolean visibility, float h) {
                    if (!visibility) {
                        GameManager.getStage().setKeyboardFocus(null);
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                    } else {
                        if (GameManager.getStage().getKeyboardFocus() == validField) {
                            GameManager.getStage().getRoot().addAction(Actions.moveTo(0, h, 0.2f));
                            if (GameManager.getStage().getKeyboardFocus() == validField) {
                                validField.setCursorPosition(100);
                            }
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

        {
            // Test panel. Its visibility comes from DataMgr.openWetPaperTestOption, and
            // updateTimeSet adds testHeight to the content height only when that option is on.
            testGroup = new BaseGroup(getWidth(), this.testHeight);
            testGroup.setVisible(DataMgr.getInstance().openWetPaperTestOption);
            group.addChild(testGroup, "testGroup", "otherGroup", 11, new Vector2(20, 0));

            {
                Image xuline = UIFactory.getImage("picture/pack_ui.txt", "wet_itemline");
                xuline.setHeight(3);
                testGroup.addChild(xuline, "xuline1", "", 4, new Vector2(0, -30));
            }

            {
                Vector2 offset4 = new Vector2(20, -40);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset4.x = 0;
                }
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(233), FreeBitmapFont.FreePaint.config9);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(label, "openTestFunc", "xuline1", 11, offset4);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(216), FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "actualDosageLabel", "openTestFunc", 11, new Vector2(20, -30));
            }

            {
                Image valueLine = UIFactory.getMaskImage(70, 3);
                valueLine.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine, "valueLine", "actualDosageLabel", 21, new Vector2(40, 0));

                // Actual dosage starts empty. After an edit it shows the value divided by 100, so
                // 250 displays as "2.5", and sendData clears it again after sending.
                TextField dateField = new TextField("", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField.setWidth(60);
                dateField.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField.setAlignment(Align.center);
                dateField.setDisabled(true);
                testGroup.addChild(dateField, "actualDosageValue", "valueLine", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform("ml", FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "actualDosageUnitLabel", "actualDosageValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editActualDosageButton", "actualDosageUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Actual dosage follows the same lock rule as the level controls.
                        if (config.lockDosage) {
                            RectangleToastActor.showWithText(I18N.get(232), 1, 2);
                            return;
                        }

                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.actualDosage, (byte) 1);
                        dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... args) {
                                // The dialog returns the dosage as a short in args[0] and the
                                // single-adjust choice as a boolean in args[2]; both are sent
                                // together.
                                config.actualDosage = (short) args[0];
                                config.singleAdjust = (boolean) args[2];

                                sendActualDosage = true;
                                ((TextField) (testGroup.getChildByKey("actualDosageValue")))
                                        .setText(Float.toString(config.actualDosage / 100.0f));
                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(217), FreeBitmapFont.FreePaint.config8);
                label.setColor(Color.GRAY);
                testGroup.addChild(label, "actualDosageHitLabel", "actualDosageLabel", 11, new Vector2(0, -10));
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(218), FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayDelayTimeLabel", "actualDosageHitLabel", 11, new Vector2(0, -40));
            }

            {
                Image valueLine1 = UIFactory.getMaskImage(70, 3);
                valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine1, "valueLine1", "sprayDelayTimeLabel", 21, new Vector2(40, 0));

                // Spray delay, edited through dialog type 2. The "100" placeholder is replaced by
                // updateWetTestParameter and by dosage level changes.
                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(60);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "sprayDelayTimeValue", "valueLine1", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform("ms", FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayDelayTimeUnitLabel", "sprayDelayTimeValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editDelayTimeButton", "sprayDelayTimeUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.delayTime, (byte) 2);
                        dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... args) {
                                config.delayTime = (short) args[0];
                                sendSprayDelayTime = true;
                                ((TextField) (testGroup.getChildByKey("sprayDelayTimeValue")))
                                        .setText(Short.toString(config.delayTime));
                            }
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(219), FreeBitmapFont.FreePaint.config8);
                label.setColor(Color.GRAY);
                testGroup.addChild(label, "sprayDelayTimeHitLabel", "sprayDelayTimeLabel", 11, new Vector2(0, -10));
            }

            {
                // Liquid-low warning. Although it sits in the test panel, its value travels with
                // the other warnings in set_device_warn_data.
                liguidLowSwitchActor = new SwitchActor(true, switchStyle);
                liguidLowSwitchActor.setOrigin(Align.center);
                liguidLowSwitchActor.setScale(0.6f);
                testGroup.addChild(liguidLowSwitchActor, "liguidLowSwitchActor", "sprayDelayTimeHitLabel", 11, new Vector2(0, -20));
                liguidLowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(Actor actor, boolean open) {
                        config.dosageLowWarn = open;
                        sendWarnData = true;
                    }
                });
            }

            {
                Vector2 offset3 = new Vector2(10, 0);
                if (GameManager.getScreenRatio() == 0.5f) {
                    offset3.x = 0;
                }
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(220), FreeBitmapFont.FreePaint.config1);
                label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(label, "liquidLowLabel", "liguidLowSwitchActor", 22, offset3);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(234), FreeBitmapFont.FreePaint.config1);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "paperOutIntervalLabel", "liguidLowSwitchActor", 11, new Vector2(0, -40));
            }

            {
                Image valueLine1 = UIFactory.getMaskImage(70, 3);
                valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine1, "paperOutIntervalValueLine", "paperOutIntervalLabel", 21, new Vector2(40, 0));

                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(60);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "paperOutIntervalValue", "paperOutIntervalValueLine", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "paperOutIntervalUnitLabel", "paperOutIntervalValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editPaperOutIntervalButton", "paperOutIntervalUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Paper-out interval, edited through dialog type 4 and sent with
                        // sendOutPaperInterval.
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.outPaperInterval, (byte) 4);
                        dialog.setOnDataChangeListener((args) -> {
                            config.outPaperInterval = (short) args[0];
                            sendOutPaperInterval = true;

                            ((TextField) (testGroup.getChildByKey("paperOutIntervalValue")))
                                    .setText(String.valueOf(config.outPaperInterval));
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(235), FreeBitmapFont.FreePaint.config8);
                label.setColor(Color.GRAY);
                label.setWrap(true);
                testGroup.addChild(label, "paperOutIntervalHitLabel", "paperOutIntervalLabel", 11,
                        User.getInstance().isChinese() ? new Vector2(0, -10) : new Vector2(0, -10));
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(238), FreeBitmapFont.FreePaint.config1);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayingTimeLabel", "paperOutIntervalHitLabel", 11,
                        User.getInstance().isChinese() ? new Vector2(0, -40) : new Vector2(0, -40));
            }

            {
                Image valueLine1 = UIFactory.getMaskImage(70, 3);
                valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine1, "sprayingTimeValueLine", "sprayingTimeLabel", 21, new Vector2(40, 0));

                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(60);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "sprayingTimeValue", "sprayingTimeValueLine", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayingTimeUnitLabel", "sprayingTimeValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editSprayingTimeButton", "sprayingTimeUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Spray time, edited through dialog type 6. Dosage level changes also
                        // overwrite it from the per-level tables.
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.sprayTime, (byte) 6);
                        dialog.setOnDataChangeListener((args) -> {
                            config.sprayTime = (short) args[0];
                            sendSprayTime = true;

                            ((TextField) (testGroup.getChildByKey("sprayingTimeValue")))
                                    .setText(String.valueOf(config.sprayTime));
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(236), FreeBitmapFont.FreePaint.config1);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "keepRollingSheetTimeLabel", "sprayingTimeLabel", 11,
                        User.getInstance().isChinese() ? new Vector2(0, -40) : new Vector2(0, -40));
            }

            {
                // Keep-rolling time is display only, with no edit button. Its config value is
                // resent only when save or import raise sendKeepRollTime.
                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(60);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "keepRollingSheetTimeValue", "keepRollingSheetTimeLabel", 22, new Vector2(40, 0));
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "keepRollingSheetTimeUnitLabel", "keepRollingSheetTimeValue", 22, new Vector2(10, 0));
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(239), FreeBitmapFont.FreePaint.config1);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "dutyRatioLabel", "keepRollingSheetTimeLabel", 11,
                        User.getInstance().isChinese() ? new Vector2(0, -40) : new Vector2(0, -40));
            }

            {
                Image valueLine1 = UIFactory.getMaskImage(70, 3);
                valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine1, "dutyRatioValueLine", "dutyRatioLabel", 21, new Vector2(40, 0));

                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(60);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "dutyRatioValue", "dutyRatioValueLine", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform("%", FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "dutyRatioUnitLabel", "dutyRatioValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editDutyRatioButton", "dutyRatioUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Duty ratio, edited through dialog type 3. The short from args[0] is
                        // narrowed to a byte; the table values up to 99 fit.
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.dutyRatio, (byte) 3);
                        dialog.setOnDataChangeListener((args) -> {
                            short sh = (short) args[0];
                            config.dutyRatio = (byte) sh;
                            sendDutyRatio = true;

                            ((TextField) (testGroup.getChildByKey("dutyRatioValue")))
                                    .setText(String.valueOf(config.dutyRatio));
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(240), FreeBitmapFont.FreePaint.config1);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayingFrequencyLabel", "dutyRatioLabel", 11,
                        User.getInstance().isChinese() ? new Vector2(0, -40) : new Vector2(0, -40));
            }

            {
                Image valueLine1 = UIFactory.getMaskImage(70, 3);
                valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                testGroup.addChild(valueLine1, "sprayingFrequencyValueLine", "sprayingFrequencyLabel", 21, new Vector2(40, 0));

                TextField dateField1 = new TextField("100", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                dateField1.setWidth(100);
                dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                dateField1.setAlignment(Align.center);
                dateField1.setDisabled(true);
                testGroup.addChild(dateField1, "sprayingFrequencyValue", "sprayingFrequencyValueLine", 24);
            }

            {
                SmartLabel label = UIFactory.getSmartLabelPlatform("Hz", FreeBitmapFont.FreePaint.config9);
                label.setColor(Color.BLACK);
                testGroup.addChild(label, "sprayingFrequencyUnitLabel", "sprayingFrequencyValue", 22, new Vector2(10, 0));

                Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                editSchedule.setScale(0.5f);
                testGroup.addChild(editSchedule, "editSprayingFrequencyButton", "sprayingFrequencyUnitLabel", 15, new Vector2(10, -5));
                editSchedule.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Spraying frequency, edited through dialog type 7. This dialog's value is
                        // read from args[1] as an int, unlike the other option dialogs, which use
                        // args[0].
                        WetPaperOptionSettingDialog dialog =
                                new WetPaperOptionSettingDialog(config.sprayingFrequency, (byte) 7);
                        dialog.setOnDataChangeListener((args) -> {
                            config.sprayingFrequency = (int) args[1];
                            sendSprayingFrequency = true;

                            ((TextField) (testGroup.getChildByKey("sprayingFrequencyValue")))
                                    .setText(String.valueOf(config.sprayingFrequency));
                        });
                        GameManager.showWindow(dialog, true);
                    }
                });
            }

            // Sensing-distance row, created only for med002 devices. updateWetTestParameter and
            // onActorEnter use the same check before touching it or requesting it.
            if (DataMgr.getInstance().device_type_wet_paper_machine_med002()) {

                {
                    SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(268), FreeBitmapFont.FreePaint.config1);
                    label.setColor(Color.BLACK);
                    testGroup.addChild(label, "sensingDistanceLevelLabel", "sprayingFrequencyLabel", 11,
                            User.getInstance().isChinese() ? new Vector2(0, -40) : new Vector2(0, -40));
                }

                {
                    Image valueLine1 = UIFactory.getMaskImage(70, 3);
                    valueLine1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                    testGroup.addChild(valueLine1, "sensingDistanceLevelValueLine", "sensingDistanceLevelLabel", 21, new Vector2(40, 0));

                    TextField dateField1 = new TextField("5", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
                    dateField1.setWidth(60);
                    dateField1.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                    dateField1.setAlignment(Align.center);
                    dateField1.setDisabled(true);
                    testGroup.addChild(dateField1, "sensingDistanceLevelValue", "sensingDistanceLevelValueLine", 24);
                }

                {
                    Button editSchedule = UIFactory.getButton("picture/pack_ui.txt", "pan");
                    editSchedule.setScale(0.5f);
                    testGroup.addChild(editSchedule, "editSensingDistanceLevelButton", "sensingDistanceLevelValue", 15, new Vector2(10, -5));
                    editSchedule.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Dialog type 9; the short result is narrowed to a byte and sent
                            // through sendSensingDistanceLevel.
                            WetPaperOptionSettingDialog dialog =
                                    new WetPaperOptionSettingDialog(config.sensingDistanceLevel, (byte) 9);
                            dialog.setOnDataChangeListener((args) -> {
                                short sh = (short) args[0];
                                config.sensingDistanceLevel = (byte) sh;
                                sendSensingDistanceLevel = true;

                                ((TextField) (testGroup.getChildByKey("sensingDistanceLevelValue")))
                                        .setText(String.valueOf(config.sensingDistanceLevel));
                            });
                            GameManager.showWindow(dialog, true);
                        }
                    });
                }
            }

        }


        {
            // send and process
            IconButton button = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "sendb"),
                    UIFactory.getPointDrawable());
            // Send button, half the width plus the gutter. In batch mode it closes the screen and
            // runs the batch callback instead of sending; otherwise buttonIndex 1 lets the
            // password screen replay sendData.
            button.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
            button.setIconOffset(-60, 0);
            button.setColor(new Color(0x50e696ff));
            addChild(button, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    if (configForBatch) {
                        GameManager.removeWindow(BluetoothWetPaperMachineUI.this, UIManager.Transition.FadeOut);
                        if (callbackRunnable != null) {
                            callbackRunnable.run();
                        }
                    } else {
                        buttonIndex = 1;
                        sendData();
                    }
                }
            });
        }

        {
            // Off button. In batch mode it behaves like the send button; otherwise it sets
            // buttonIndex 2 and switches the device off only if canSendData passes.
            IconButton button = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "off"), UIFactory.getPointDrawable());
            button.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
            button.setIconOffset(-60, 0);
            button.setColor(Color.LIGHT_GRAY);
            addChild(button, "off", "", 9, new Vector2(UIManager.gutterWidth, 0));
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    if (configForBatch) {
                        GameManager.removeWindow(BluetoothWetPaperMachineUI.this, UIManager.Transition.FadeOut);
                        if (callbackRunnable != null) {
                            callbackRunnable.run();
                        }
                    } else {
                        buttonIndex = 2;
                        if (canSendData()) {
                            sendOff();
                        }
                    }
                }
            });
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(42), FreeBitmapFont.FreePaint.config14);
            label.setColor(Color.BLACK);
            label.setTouchable(Touchable.disabled);
            addChild(label, "sendLabel", "send", 1, new Vector2(20, -5));

            // Spanish text is longer, so the label and the icon are shifted on the send button,
            // and on the off button below.
            if (User.getInstance().isSpanish()) {
                setChildPosition("sendLabel", "send", 1, new Vector2(30, -5));
                ((IconButton) (getChildByKey("send"))).setIconOffset(-70, 0);
            }
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(43), FreeBitmapFont.FreePaint.config14);
            label.setTouchable(Touchable.disabled);
            // Near-white text (254/255 on each channel) on the light-grey off button.
            label.setColor(1.0f * 254.0f / 255.0f, 1.0f * 254.0f / 255.0f, 1.0f * 254.0f / 255.0f, 1);
            addChild(label, "offLabel", "off", 1, new Vector2(20, -5));

            if (User.getInstance().isSpanish()) {
                ((IconButton) (getChildByKey("off"))).setIconOffset(-80, 0);
                setChildPosition("offLabel", "off", 1, new Vector2(30, 0));
            }

        }

        {
            // Captions below the header's icon buttons, each anchored to its button's key.
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(37), FreeBitmapFont.FreePaint.config8);
            label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            upGroup.addChild(label, "settingLabel", "setting", 25);
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(275), FreeBitmapFont.FreePaint.config8);
            label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            upGroup.addChild(label, "saveSettingLabel", "saveSetting", 25);
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(276), FreeBitmapFont.FreePaint.config8);
            label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            upGroup.addChild(label, "importSettingLabel", "importSetting", 25);
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(279), FreeBitmapFont.FreePaint.config8);
            label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            upGroup.addChild(label, "saveDefaultSettingLabel", "saveDefaultSetting", 25);
        }

        {
            SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(280), FreeBitmapFont.FreePaint.config8);
            label.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            upGroup.addChild(label, "importDefaultSettingLabel", "importDefaultSetting", 25);
        }

        // Back leaves for the device list and drops the connection: the current device through
        // DataMgr, then every BLE link.
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(BluetoothWetPaperMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);

                DataMgr.getInstance().disconnectCurrentDevice();
                PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
            }
        });
    }

    /**
     * Returns 1 when mode1 is not bright, else 2 when mode2 is not bright, else 0. updateParameter
     * darkens at most one button, so with a work_mode other than 1 or 2 both stay bright and 0 is
     * sent.
     */
    private int getModeSetting() {
        if (!mode1.isBright()) {
            return 1;
        }

        if (!mode2.isBright()) {
            return 2;
        }
        return 0;
    }

    private Runnable callbackRunnable;
    private boolean configForBatch;
    private boolean openScheduleSetting;

    /**
     * Batch mode turns send and off into close-and-callback actions, and makes onActorEnter skip
     * the event subscriptions and device reads.
     */
    public void setConfigForBatch(boolean configForBatch, Runnable callbackRunnable) {
        this.configForBatch = configForBatch;
        this.callbackRunnable = callbackRunnable;
    }

    /**
     * Gate for every write. It fails on a null config or when DataMgr's one-minute password
     * attempt limit is active, and when parameter setting is not yet allowed it opens
     * PasswordSetUI, whose callback replays the action chosen by buttonIndex, closes this screen
     * and returns false.
     */
    protected boolean canSendData() {
        if (config == null) {
            return false;
        }

        if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
            GameManager.showWindow(new HintDialog(I18N.get(101)), true);
            return false;
        }

        if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
            PasswordSetUI ui = new PasswordSetUI(2);
            ui.setParameterPWD_Callback(new Runnable() {
                @Override
                public void run() {
                    if (buttonIndex == 1) {
                        sendData();
                    } else if (buttonIndex == 2) {
                        sendOff();
                    } else if (buttonIndex == 3) {
                        sendAndSaveConfig(currentProfile);
                    }
                }
            });
            GameManager.showWindow(ui, true, UIManager.Transition.MoveFromRightToLeftIn);
            GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            RectangleToastActor.showWithText(I18N.get(85));
            return false;
        }

        return true;
    }

    /**
     * Stores the config under the given profile in User and writes User to disk before sending, so
     * the local copy is saved even when sendData then refuses.
     */
    private void sendAndSaveConfig(String profile) {
        final MachineConfig machineConfig = config.copy();
        machineConfig.setProfile(profile.getBytes());
        User.getInstance().addOrUpdateMachineConfig(machineConfig);
        FileUtils.getInstance().saveData(User.getInstance());
        sendData();
    }

    /**
     * Pauses the device, marks config as not working, sets opeOff and commits with
     * set_eeprom_stop. opeOff keeps the resulting completion and error events from showing the
     * write toast or retry dialog.
     */
    private void sendOff() {
        ProtocolController.set_device_pause(true);
        config.work = false;
        opeOff = true;
        ProtocolController.set_eeprom_stop();
        addChild(new WaitingUI(3), "waitingUI", "", 5);
    }

    /**
     * Returns false without sending when canSendData fails. Otherwise it shows a waiting overlay,
     * resets the read and error state, sends each flagged group in a fixed order, ends with
     * set_eeprom_stop and returns true; true only means the commands were issued, and the device's
     * answer arrives later as events.
     */
    public boolean sendData() {
        if (!canSendData()) {
            return false;
        }

        WaitingUI waitingUI = new WaitingUI(10);
        addChild(waitingUI, "waitingUI", "", 5);
        isRead = false;
        hasError = false;
        opeOff = false;
        if (sendWeekDays) {
            sendWeekDays = false;
            int index = 0;
            // Eight bytes: a leading 0, then one byte per day button, 1 when selected. The default
            // of the first five selected gives {0, 1, 1, 1, 1, 1, 0, 0}.
            byte[] futureDays = new byte[8];
            futureDays[index++] = 0;
            for (int i = 0; i < weekArray.size; i++) {
                futureDays[index++] = (byte) (weekArray.get(i).isBright() ? 0 : 1);
            }
            ProtocolController.set_device_week_worktime(futureDays);
        }

        {
            if (sendWarnData) {
                sendWarnData = false;

                // An empty field, as after the switch was turned off, sends 0 days. Otherwise the
                // field holds at most three digits, so the value is at most 999.
                if (validField.getText().isEmpty()) {
                    config.validDays = 0;
                } else {
                    config.validDays = Integer.parseInt(validField.getText());
                }

                int d = (int) config.validDays;
                // The battery-low threshold is fixed at 20 in every warning update.
                byte batlow = 20;
                ProtocolController.set_device_warn_data(config.validDaysWarn, d, config.refillLowWarn, config.batteryLowWarn,
                        batlow, config.dosageLowWarn);
            }
        }

        if (sendProfile) {
            sendProfile = false;
            ProtocolController.set_device_profile(config.getProfile().getBytes());
        }

        // The clock is sent on every successful call, whatever the flags.
        ProtocolController.set_device_clock();


        // Every entry of config.timeArray is sent, placeholders included, numbered from 1 in list
        // order, with its value truncated to int. A padded list of five produces five commands.
        if (sendTimeitem) {
            sendTimeitem = false;
            int index = 0;
            Array<TimeItem> array = config.timeArray;
            for (int i = 0; i < array.size; i++) {
                ProtocolController.set_paper_machine_work_time(++index,
                        array.get(i).fromTime,
                        array.get(i).toTime,
                        (int) array.get(i).value);
            }
        }

        {
            // sendPaperTotalLength covers both the paper total length here and the total dosage
            // below, because the refill dialog edits both at once.
            if (sendPaperTotalLength) {
                ProtocolController.set_paper_total_length(config.paperTotalLength);
            }
        }

        {
            // The mode is read from the buttons at send time and stored back into config before it
            // is sent.
            config.work_mode = getModeSetting();
            ProtocolController.set_paper_machine_work_mode(config.work_mode);
        }

        {
            if (sendPaperTotalLength) {
                ProtocolController.set_wet_paper_total_dosage(config.totalDosage);
            }

            // After sending, actualDosage is zeroed so it is not reapplied by a later send, and
            // because it is now 0 the field is cleared.
            if (sendActualDosage) {
                ProtocolController.set_wet_paper_actual_dosage(config.actualDosage, config.singleAdjust);
                config.actualDosage = 0;
                sendActualDosage = false;

                ((TextField) (testGroup.getChildByKey("actualDosageValue")))
                        .setText(config.actualDosage != 0 ? Float.toString(config.actualDosage / 100.0f) : "");
            }

            // Target dosage and the lock state are sent on every call, independent of the flags.
            ProtocolController.set_wet_paper_target_dosage(config.targetDosage);
            ProtocolController.set_wet_paper_dosage_lock(config.lockDosage);

            if (sendSprayDelayTime) {
                ProtocolController.set_wet_paper_spray_delay_time(config.delayTime);
                sendSprayDelayTime = false;
            }
            if (sendDutyRatio) {
                ProtocolController.set_wet_paper_valid_duty_ratio(config.dutyRatio);
                sendDutyRatio = false;
            }
            if (sendOutPaperInterval) {
                ProtocolController.set_wet_paper_out_interval(config.outPaperInterval);
                sendOutPaperInterval = false;
            }
            if (sendKeepRollTime) {
                ProtocolController.set_wet_paper_keep_roll_time(config.keepRollTime);
                sendKeepRollTime = false;
            }
            if (sendSprayTime) {
                ProtocolController.set_wet_paper_spray_time(config.sprayTime);
                sendSprayTime = false;
            }
            if (sendSprayingFrequency) {
                ProtocolController.set_wet_paper_spray_frequency(config.sprayingFrequency);
                sendSprayingFrequency = false;
            }
            // Dry and wet enable share one command, so either flag sends both values and clears
            // both flags.
            if (sendEnableDryPaper || sendEnableWetPaper) {
                ProtocolController.set_wet_paper_enable_dry_func(config.enableDryPaper, config.enableWetPaper);
                sendEnableDryPaper = false;
                sendEnableWetPaper = false;
            }
            if (sendOutPaperSheets) {
                ProtocolController.set_wet_paper_out_paper_sheets(config.outPaperSheets);
                sendOutPaperSheets = false;
            }
            if (sendSensingDistanceLevel) {
                ProtocolController.set_wet_paper_sensing_distance_level(config.sensingDistanceLevel);
                sendSensingDistanceLevel = false;
            }

        }

        ProtocolController.set_eeprom_stop();
        return true;
    }

    /**
     * Called after a row was deleted by long press, with the index that row had. The matching
     * entry is moved to the end as a placeholder so config.timeArray keeps its length, the
     * remaining rows are rebound, and the active time is then topped up to the required minimum.
     */
    private void handleScrollItemChange(int index) {
        sendTimeitem = true;

        Array<TimeItem> array = config.timeArray;

        if (array == null) return;

        {
            {
                // removeIndex shifts the later entries down by one, so the rows that follow now
                // line up with the entries after the deleted one.
                TimeItem addItem = array.removeIndex(index);
                addItem.fromTime = new TimeBean(2, 0);
                addItem.toTime = addItem.fromTime.copy();
                addItem.value = 0.0f;
                array.add(addItem);
            }
            for (int i = 0; i < itemArray.size; i++) {
                itemArray.get(i).updateView(array.get(i));
            }
        }

        // 计算总分钟,可用时间
        {
            // Sums the minutes of entries with a positive value and compares the sum with
            // Constants.atleaseworkMinute. Any shortfall is shown in a toast and spread over the
            // slots.
            int minu = 0;
            for (int i = 0; i < array.size; i++) {
                if (array.get(i).value <= 0.0f) {
                    continue;
                }
                minu += (int) array.get(i).getTotalMinute();
            }
            int availableTime = Constants.atleaseworkMinute - minu;

            if (availableTime > 0) {
                RectangleToastActor.showWithText(I18N.get(88));


                // 分配可用时间到每个item
                for (int i = 0; i < array.size; i++) {
                    // Stops once the shortfall is used up. Index pairs where both the previous and
                    // the current entry are empty or inactive are skipped, since there is nothing
                    // to extend.
                    if (availableTime == 0) {
                        break;
                    }
                    if (i > 0 && ((array.get(i - 1).getTotalMinute() <= 0.0f || array.get(i - 1).value == 0.0f))
                            && (array.get(i).getTotalMinute() <= 0.0f || array.get(i).value == 0.0f)
                    ) {
                        continue;
                    }

                    // A zero-length entry after an active one means the previous entry is the last
                    // active one: its end is pushed out by the whole shortfall. If
                    // getTimeCompare() then returns -1, that is undone and its start is pulled
                    // earlier by the same amount instead.
                    if (i > 0 && array.get(i).getTotalMinute() == 0.0f) { // 无效的放在最后，有前进时间，没有后退时间
                        array.get(i - 1).addMinuteToTime(availableTime);
                        if (array.get(i - 1).getTimeCompare() == -1) {
                            array.get(i - 1).minusMinuteToTime(availableTime);
                            array.get(i - 1).minusMinuteToFromTime(availableTime);
                        }
                    } else if (i == 0) {
                        // For the first entry the start moves earlier by the shortfall. If
                        // getTimeCompare() returns -1 the move is undone and the next entry is
                        // tried.
                        array.get(i).minusMinuteToFromTime(availableTime);
                        if (array.get(i).getTimeCompare() == -1) {
                            array.get(i).addMinuteToFromTime(availableTime);
                            continue;
                        }
                    } else {
                        // Otherwise the gap between the previous end and this start is filled.
                        // With a shortfall of 60 and a gap of 30, the previous entry gains 30 and
                        // 30 carries to the next gap; with a gap of 90, the previous entry gains
                        // 60 and the shortfall is cleared.
                        int m = Utils.getTotalMinute(array.get(i - 1).toTime, array.get(i).fromTime);
                        if (m <= 0) {
                            continue;
                        }

                        if (m < availableTime) { // 注意是小于
                            array.get(i - 1).addMinuteToTime(m);
                            availableTime -= m;
                            continue;
                        } else {
                            array.get(i - 1).addMinuteToTime(availableTime);
                            availableTime = 0;
                        }
                    }

                    // Reached after the first-entry or last-active-entry case or after a gap
                    // absorbed everything, so the loop ends on its next pass.
                    availableTime = 0;
                }
            }
        }

        updateTimeSet();
    }

    /**
     * Applies an edit from row i. args carries the new start and end beans, a status that becomes
     * the entry's value, and a move type: 0 when the start was moved, 1 when the end was moved.
     */
    private void handleScrollDataChange(int i, Object... args) {
        // The beans are copied so that the clamping below never changes the objects held by the
        // row actor.
        TimeBean fromBean = (TimeBean) (args[0]);
        fromBean = fromBean.copy();
        TimeBean toBean = (TimeBean) (args[1]);
        toBean = toBean.copy();

        int status = (Integer) (args[2]);
        int moveType = (Integer) (args[3]);

        Array<TimeItem> array = config.timeArray;
        // Nothing is applied when the list is missing or empty.
        if (array == null || array.size == 0) return;
        sendTimeitem = true;
        if (moveType == 0) {
            // For the first row only the order is enforced: a start not before the end is replaced
            // by the end with minus30() applied.
            if (i == 0) {
                if (fromBean.compare(toBean) >= 0) {
                    fromBean = toBean.copy().minus30();
                }
            } else {
                // Later rows cannot start before the previous row ends: the start snaps to the
                // previous end, and is then kept before its own end as for the first row.
                if (array.get(i - 1).toTime.compare(fromBean) > 0) {
                    fromBean = array.get(i - 1).toTime.copy();
                }

                if (fromBean.compare(toBean) >= 0) {
                    fromBean = toBean.copy().minus30();
                }
            }
        } else if (moveType == 1) {
            // A moved end that is not after the start is replaced by the start with add30()
            // applied. It also may not pass the next entry's start when that entry is active with
            // positive length.
            if (toBean.compare(fromBean) <= 0) {
                toBean = fromBean.copy().add30();
            }

            if (array.size > i + 1) {
                if (toBean.compare(array.get(i + 1).fromTime) > 0) {
                    if (array.get(i + 1).getTotalMinute() > 0.0f && array.get(i + 1).value > 0.0f) {
                        toBean = array.get(i + 1).fromTime.copy();
                    }
                }
            }
        }

        {
            // The clamped times and the status are written into the entry itself; the row actors
            // are refreshed later by updateTimeSet.
            array.get(i).fromTime = fromBean;
            array.get(i).toTime = toBean;
            array.get(i).value = (float) status;
        }

        // Drops every zero-length entry, stepping j back so the entry shifted into slot j is also
        // checked.
        for (int j = 0; j < array.size; j++) {
            if (array.get(j).getTotalMinute() == 0.0f) { // 无效的放在最后
                array.removeIndex(j);
                j--;
            }
        }

        {
            // Pads back to five entries with 02:00 to 02:00 placeholders of value 0. If one entry
            // was dropped, one placeholder is appended.
            if (array.size < 5) {
                int missingCount = 5 - array.size;
                for (int j = 0; j < missingCount; j++) {
                    TimeItem addItem = new TimeItem();
                    addItem.value = 0.0f;
                    addItem.fromTime = new TimeBean(2, 0);
                    addItem.toTime = new TimeBean(2, 0);
                    array.add(addItem);
                }
            }
        }

        {
            // The same minimum-time top-up as after a deletion, except that only entries with a
            // value of exactly 0 are left out of the sum.
            int minu = 0;
            for (int j = 0; j < array.size; j++) {
                if (array.get(j).value == 0.0f) {
                    continue;
                }
                minu += (int) array.get(j).getTotalMinute();
            }
            int availableTime = Constants.atleaseworkMinute - minu;

            if (availableTime > 0) {
                RectangleToastActor.showWithText(I18N.get(88));

                // Distributes the shortfall exactly as in handleScrollItemChange: extend the last
                // active entry, move the first start earlier, or fill gaps between entries in
                // order.
                for (int j = 0; j < array.size; j++) {
                    if (availableTime <= 0) {
                        break;
                    }
                    if (j > 0 && ((array.get(j - 1).getTotalMinute() <= 0.0f || array.get(j - 1).value == 0.0f))
                            && (array.get(j).getTotalMinute() <= 0.0f || array.get(j).value == 0.0f)
                    ) {
                        continue;
                    }

                    if (j > 0 && array.get(j).getTotalMinute() == 0.0f) { // 无效的放在最后，有前进时间，没有后退时间
                        array.get(j - 1).addMinuteToTime(availableTime);
                        if (array.get(j - 1).getTimeCompare() == -1) {
                            array.get(j - 1).minusMinuteToTime(availableTime);
                            array.get(j - 1).minusMinuteToFromTime(availableTime);
                        }
                    } else if (j == 0) {
                        array.get(j).minusMinuteToFromTime(availableTime);
                        if (array.get(j).getTimeCompare() == -1) {
                            array.get(j).addMinuteToFromTime(availableTime);
                            continue;
                        }
                    } else {
                        int m = Utils.getTotalMinute(array.get(j - 1).toTime, array.get(j).fromTime);
                        if (m <= 0) {
                            continue;
                        }

                        if (m < availableTime) {
                            array.get(j - 1).addMinuteToTime(m);
                            availableTime -= m;
                            continue;
                        } else {
                            array.get(j - 1).addMinuteToTime(availableTime);
                            availableTime = 0;
                        }
                    }
                    availableTime = 0;
                }
            }
        }

        updateTimeSet();
    }


    /**
     * Refreshes every section from config; the argument is not read. updateWetParameter also snaps
     * targetDosage to a level value, so it runs after the general parameters.
     */
    @Override
    public void updateView(Object object) {
        updateProfile();
        updateBattery();
        updateParameter(false);
        updateWarnData();
        updateWeekworktime();
        updateTimeSet();

        updateWetParameter();

        updateWetTestParameter();
    }

    /**
     * Shows the profile without its first character after trimming, so "1med001" displays as
     * "med001", and records it in currentProfile for imports and password replays.
     */
    protected void updateProfile() {
        currentProfile = config.getProfile();
        ((SmartLabel) upGroup.getChildByKey("profileValueLabel")).setText(config.getProfile().trim().substring(1));
        if ((Button) upGroup.getChildByKey("editProfileButton") != null) {
            upGroup.setChildPosition("editProfileButton", "profileValueLabel", 22, new Vector2(0, 0));
        }
        ((SmartLabel) upGroup.getChildByKey("serialNumberLabel")).setText(
                DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
    }

    /**
     * Fills the battery bar to batteryPercent / 100. Above 0.2 it is green, otherwise red, so
     * exactly 20% already shows red.
     */
    protected void updateBattery() {
        ProgressActor processActor = upGroup.getChildByKey("battery");
        processActor.setPercentY(config.batteryPercent / 100.0f);
        if (config.batteryPercent / 100.0f > 0.2f) {
            processActor.setColor(new Color(0x50e696ff));
        } else {
            processActor.setColor(1.0f, 0.0f, 60.0f / 255.0f, 1);
        }
        ((SmartLabel) upGroup.getChildByKey("batteryPercentLabel")).setText(((int) config.batteryPercent) + "%");
    }

    /**
     * Resets both mode buttons to bright and darkens the one matching work_mode, then shows the
     * remaining paper share. With total 5000 and used 1500 this is 70% on green; with used 4000 it
     * is 20% on red.
     */
    protected void updateParameter(boolean sendProfile) {

        if (config == null) {
            return;
        }

        mode1.setBright(true);
        mode2.setBright(true);

        if (config.work_mode == 1) {
            mode1.setBright(false);
        } else if (config.work_mode == 2) {
            mode2.setBright(false);
        }

        // Negative shares clamp to 0% in the label.
        float paperPer = ((config.paperTotalLength - config.alreadyUsePaperLength) * 100.0f) / (float) config.paperTotalLength;
        ((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(((int) Math.max(paperPer,0)) + "%");

        Image paperImage = upGroup.getChildByKey("funnel");
        if (paperPer >= 30.0) {
            paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_green"));
        } else {
            paperImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_paper_red"));
        }

        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));

    }

    /**
     * Shows the remaining dosage: total 500 and used 400 give 20% and the low-level drawable. It
     * then picks the level nearest targetDosage and writes that level's value back through
     * updateDosageUI.
     */
    private void updateWetParameter() {
        if (config == null) {
            return;
        }

        {
            float batteryPer = Math.max((((config.totalDosage - config.usedDosage) * 100.0f) / (float) config.totalDosage), 0);
            ((SmartLabel) upGroup.getChildByKey("dosagePercent")).setText(((int) batteryPer) + "%");

            Image dosageImage = upGroup.getChildByKey("liquid");
            if (batteryPer >= 30.0) {
                dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid"));
            } else {
                dosageImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_liquid2"));
            }
        }

        // 更新当前级别
        currentDosageLevel = getLevelByDosageValue(config.targetDosage);
        updateDosageUI();

        {
            ((TextField) upGroup.getChildByKey("outPaperSheetsValue"))
                    .setText(String.valueOf(config.outPaperSheets));
        }
    }

    /**
     * Copies the spray, interval, roll-time, duty and frequency values into the test fields and
     * sets the dry and wet switches. The sensing-distance field is touched only on med002, where
     * it exists.
     */
    private void updateWetTestParameter() {
        if (config == null) {
            return;
        }

        {
            ((TextField) (testGroup.getChildByKey("sprayDelayTimeValue")))
                    .setText(Short.toString(config.delayTime));
            ((TextField) (testGroup.getChildByKey("paperOutIntervalValue")))
                    .setText(String.valueOf(config.outPaperInterval));
            ((TextField) (testGroup.getChildByKey("keepRollingSheetTimeValue")))
                    .setText(String.valueOf(config.keepRollTime));
            ((TextField) (testGroup.getChildByKey("sprayingTimeValue")))
                    .setText(String.valueOf(config.sprayTime));
            ((TextField) (testGroup.getChildByKey("dutyRatioValue")))
                    .setText(String.valueOf(config.dutyRatio));
            ((TextField) (testGroup.getChildByKey("sprayingFrequencyValue")))
                    .setText(String.valueOf(config.sprayingFrequency));

            ((SwitchActor) otherGroup.getChildByKey("enableDrySwitchActor")).setOpen(config.enableDryPaper);
            ((SwitchActor) otherGroup.getChildByKey("enableWetSwitchActor")).setOpen(config.enableWetPaper);

            if (DataMgr.getInstance().device_type_wet_paper_machine_med002()) {
                ((TextField) (testGroup.getChildByKey("sensingDistanceLevelValue")))
                        .setText(String.valueOf(config.sensingDistanceLevel));
            }

        }
    }

    /**
     * A stored 1 means the day is selected, which the button shows as not bright. config.weeks
     * needs at least seven entries.
     */
    private void updateWeekworktime() {
        for (int index = 0; index < 7; index++) {
            Button button = weekGroup.getChildByKey("textButton" + index);
            button.setBright(config.weeks[index] == 1 ? false : true);
        }
    }

    /**
     * Rebuilds the time rows from config.timeArray and relays out the scroll content. An entry
     * counts as active only with a positive value and positive length; placeholders are skipped.
     */
    private void updateTimeSet() {
        com.badlogic.gdx.utils.Array<TimeItem> newArray = new com.badlogic.gdx.utils.Array<>();
        int validCount = 0;
        for (int i = 0; i < config.timeArray.size; i++) {
            if (config.timeArray.get(i).value <= 0.0f || config.timeArray.get(i).getTotalMinute() <= 0.0f) {
                continue;
            }
            validCount++;
            newArray.add(config.timeArray.get(i));
        }
        {
            // 删除或者创建item(动态)
            if (validCount > itemArray.size) {
                // Missing rows are appended at the end and added to timeGroup, and surplus rows
                // are removed from the end, so itemArray.size equals the active count afterwards.
                int diffCount = validCount - itemArray.size;
                for (int i = 0; i < diffCount; i++) {
                    final TimeItemScrollActor actor = new TimeItemScrollActor();
                    itemArray.add(actor);
                    actor.setName("scrollTimeItem" + itemArray.size);
                    timeGroup.addActor(actor);
                }
            } else if (validCount < itemArray.size) {
                int diffCount = itemArray.size - validCount;
                for (int i = 0; i < diffCount; i++) {
                    TimeItemScrollActor t = itemArray.removeIndex(itemArray.size - 1);
                    t.remove();
                }
            }

            // 更新数据
            for (int i = 0; i < validCount; i++) {
                // Row i is bound to the i-th active entry and renamed to match its position. Its
                // change listener captures i, so a row's index stays valid until the next rebuild.
                final TimeItemScrollActor a = itemArray.get(i);
                final int index = i;
                a.setName("scrollTimeItem" + (i + 1));
                a.updateView(newArray.get(i));
                a.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... args) {
                        handleScrollDataChange(index, args);
                    }
                });
                // Scene listeners are cleared and the long-press capture listener is added again,
                // so repeated rebuilds do not stack listeners.
                a.clearListeners();
                a.addCaptureListener(new ScrollItemLongClickListener(a));
            }

            newArray.clear();
        }

        {
            weekGroup.setVisible(openScheduleSetting);
            timeGroup.setVisible(openScheduleSetting);
            Button button = otherGroup.getChildByKey("addButton");
            button.setVisible(openScheduleSetting);

            // A closed schedule collapses the week and time sections to height 0; an open one uses
            // 110 and 142 per row.
            if (!openScheduleSetting) {
                weekHeight = 0;
                timeHeight = 0;
            } else {
                weekHeight = 110;
                timeHeight = itemArray.size * 142;
            }


            weekGroup.setHeight(weekHeight);
            timeGroup.setHeight(timeHeight);
            // With defaults and the schedule open with two rows: 1480 + 110 + 284 = 1874, plus 900
            // when the test option is on. The scroll pane is invalidated so it picks up the new
            // size.
            group.setHeight(groupHeight + weekHeight + timeHeight);
            if (DataMgr.getInstance().openWetPaperTestOption)
                group.setHeight(group.getHeight() + testHeight);
            scrollPane.invalidate();

            // 重新定位
            group.setChildPosition("upGroup", "", 4);
            group.setChildPosition("weekGroup", "upGroup", 25);
            group.setChildPosition("timeGroup", "weekGroup", 25);
            Vector2 offset = new Vector2(0, -20);
            // Rows are stacked top down, 20 apart, each under the one before it, and
            // addRelativeKey ends on the last row's name.
            for (int i = 0; i < itemArray.size; i++) {
                if (i == 0) {
                    timeGroup.setChildPosition("scrollTimeItem" + (i + 1), "",
                            4, offset);
                } else {
                    timeGroup.setChildPosition("scrollTimeItem" + (i + 1), "scrollTimeItem" + i,
                            25, offset);
                }
                offset.set(0, -20);
                addRelativeKey = "scrollTimeItem" + (i + 1);
            }
            // otherGroup and testGroup are re-anchored under the resized sections so nothing
            // overlaps after the height change.
            group.setChildPosition("otherGroup", "timeGroup", 25, new Vector2(0, -20));
            group.setChildPosition("testGroup", "otherGroup", 11, new Vector2(40, 0));
        }
    }

    /**
     * Shows validDays in the field even when its warning is off, and sets every warning switch and
     * the dosage lock from config.
     */
    protected void updateWarnData() {
        validField.setText("" + (int) config.validDays);
        validSwitchActor.setOpen(config.validDaysWarn);

        refilllowSwitchActor.setOpen(config.refillLowWarn);
        batterylowSwitchActor.setOpen(config.batteryLowWarn);
        liguidLowSwitchActor.setOpen(config.dosageLowWarn);

        lockSwitchActor.setOpen(config.lockDosage);
    }


    /**
     * In batch mode only the battery timer is stopped and nothing is read from the device.
     * Otherwise the screen subscribes to its events, requests every value, and shows a waiting
     * overlay until replies arrive.
     */
    @Override
    public void onActorEnter() {
        super.onActorEnter();
        if (configForBatch) {
            setStartGetBatteryTimer(false);
            return;
        }

        // Subscriptions for the event types handled in handleEvent; -110 is added only for med002,
        // matching the sensing-distance row.
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 49, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 72, this);
        MessageDispatcher.attachEventListener((short) 60, this);
        MessageDispatcher.attachEventListener((short) 66, this);
        MessageDispatcher.attachEventListener((short) 74, this);
        MessageDispatcher.attachEventListener((short) 63, this);
        MessageDispatcher.attachEventListener((short) 69, this);
        MessageDispatcher.attachEventListener((short) 97, this);
        MessageDispatcher.attachEventListener((short) 118, this);
        MessageDispatcher.attachEventListener((short) 120, this);
        MessageDispatcher.attachEventListener((short) 108, this);
        MessageDispatcher.attachEventListener((short) 112, this);
        MessageDispatcher.attachEventListener((short) 123, this);
        MessageDispatcher.attachEventListener((short) 115, this);
        MessageDispatcher.attachEventListener((short) 126, this);
        MessageDispatcher.attachEventListener((short) -127, this);
        MessageDispatcher.attachEventListener((short) -124, this);
        MessageDispatcher.attachEventListener((short) -121, this);
        MessageDispatcher.attachEventListener((short) -118, this);
        MessageDispatcher.attachEventListener((short) -115, this);
        MessageDispatcher.attachEventListener((short) -107, this);
        if (DataMgr.getInstance().device_type_wet_paper_machine_med002()) {
            MessageDispatcher.attachEventListener((short) -110, this);
        }

        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        // Requests general device state first, then paper and wet-paper values. The five work-time
        // requests below match the count of five in the event-60 handler.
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

        {
            ProtocolController.get_wet_paper_total_dosage();
            ProtocolController.get_wet_paper_used_dosage();
            ProtocolController.get_wet_paper_target_dosage();
            ProtocolController.get_wet_paper_spray_delay_time();
            ProtocolController.get_wet_paper_dosage_lock();

            ProtocolController.get_wet_paper_valid_duty_ratio();
            ProtocolController.get_wet_paper_out_interval();
            ProtocolController.get_wet_paper_keep_roll_time();
            ProtocolController.get_wet_paper_spray_time();
            ProtocolController.get_wet_paper_spray_frequency();

            ProtocolController.get_wet_paper_enable_dry_func();
            ProtocolController.get_wet_paper_out_paper_sheets();

            if (DataMgr.getInstance().device_type_wet_paper_machine_med002()) {
                ProtocolController.get_wet_paper_sensing_distance_level();
            }
        }

        for (int i = 0; i < 5; i++) {
            ProtocolController.get_paper_machine_work_time(i + 1);
        }

        ProtocolController.get_device_super_password();
        // Marks the following completion event as the end of this read, so it only removes the
        // waiting overlay.
        isRead = true;

        // Clears these four flags so that a send made before every reply arrived does not push
        // stale profile, warning, slot or day values.
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWeekDays = false;
        WaitingUI waitingUI = new WaitingUI(5);
        addChild(waitingUI, "waitingUI", "", 5);

        // When arriving from advanced settings with the test option on, the pane scrolls after 0.3
        // s to the header, week and other heights combined, bringing the test panel into view. The
        // flag is cleared so this happens only once.
        if (DataMgr.getInstance().openWetPaperTestOption && DataMgr.getInstance().fromAdvancedSettings) {
            TimerUtil.delayCallback(0.3f, new Runnable() {
                @Override
                public void run() {
                    float y = upgroupHeight + weekHeight + otherHeight;
                    scrollPane.setScrollY(y);
                    DataMgr.getInstance().fromAdvancedSettings = false;
                }
            });
        }

        // Sets the starting level without touching targetDosage; the later wet-parameter event
        // runs updateDosageUI.
        currentDosageLevel = getLevelByDosageValue(config.targetDosage);
    }

    /**
     * Detaches every event subscription and stops a pending default-import timeout, so neither
     * reaches the screen after it is gone.
     */
    @Override
    public void onActorExit() {
        super.onActorExit();
        Gdx.input.setOnscreenKeyboardVisible(false);
        MessageDispatcher.detachEventListener(this);
        if (importDefaultTimer != null) {
            TimerUtil.scheduleStop(importDefaultTimer);
            importDefaultTimer = null;
        }
    }

    /**
     * Routes dispatcher events by type. Most types just refresh one section; 1015, 1016 and 1018
     * handle disconnect, completion and error, and -107 ends a default import.
     */
    @Override
    public void handleEvent(DataBundle event) {
        short type = event.getEvent();
        // Closes any open dialogs of these types and returns to the device list.
        if (type == 1015) {

            GameManager.removeWindow(SendMessageDialog.class);
            GameManager.removeWindow(InputProfileDialog.class);
            GameManager.removeWindow(RefillSettingDialog.class);

            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
            GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
        } else if (type == 1016) {
            byte status = (byte) event.getContent();
            // Status 7 refreshes the profile, status 50 updates the stopped-state overlay after
            // 0.5 s, and status 53 ends a read or a write.
            if (status == 7) {
                updateProfile();
            } else if (status == 50) {
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        removeChildByKey("waitingUI");
                        if (!config.work) {
                            if (getChildByKey("stopWorkingUI") == null) {
                                StopWorkingUI ui = new StopWorkingUI();
                                addChild(ui, "stopWorkingUI", "", 5);
                            }
                        } else {
                            removeChildByKey("stopWorkingUI");
                        }
                    }
                });
            } else if (status == 53) {
                if (isRead) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            removeChildByKey("waitingUI");
                        }
                    });
                } else if (!hasError && !isRead && !opeOff) {
                    // A write that finished without error and not from sendOff shows a success
                    // toast and saves the config to User on disk.
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            RectangleToastActor.showWithText(I18N.get(78));
                            removeChildByKey("waitingUI");

                            User.getInstance().addOrUpdateMachineConfig(
                                    config.copy());
                            FileUtils.getInstance().saveData(User.getInstance());
                        }
                    });
                }
            }
        } else if (type == 1018) {
            byte status = (byte) event.getContent();

            // Status 10 is ignored. Other errors during a write show a single retry dialog,
            // because hasError is set before the dialog opens.
            if (status == 10) {
                return;
            }
            if (!hasError && !isRead && !opeOff) {
                hasError = true;
                removeChildByKey("waitingUI");
                final SendMessageDialog dialog = new SendMessageDialog(I18N.formate(16,
                        new Object[]{""}
                ));
                dialog.setLeftCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The earlier send already cleared the other parameter flags, so a retry
                        // resends only profile, warnings, time slots and week days plus the
                        // always-sent values.
                        sendProfile = true;
                        sendWarnData = true;
                        sendTimeitem = true;
                        sendWeekDays = true;

                        sendData();
                        GameManager.removeWindow(dialog);
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        } else if (type == 11) {
            updateBattery();
        } else if (type == 9) {
            updateProfile();
        } else if (type == 52) {
            // Event 52 updates the stop overlay immediately, without the 0.5 s delay used for
            // status 50.
            if (!config.work) {
                if (getChildByKey("stopWorkingUI") == null) {
                    StopWorkingUI ui = new StopWorkingUI();
                    addChild(ui, "stopWorkingUI", "", 5);
                }
            } else {
                removeChildByKey("stopWorkingUI");
            }
        } else if (type == 20) {
            updateWarnData();
        } else if (type == 23) {
            updateWeekworktime();
        } else if (type == 60) {
            // Waits for all five slot replies before rebuilding the rows, so the list is rebuilt
            // once and not once per reply.
            set_day_work_time_count++;

            if (set_day_work_time_count == 5) {
                set_day_work_time_count = 0;
                updateTimeSet();

                removeChildByKey("waitingUI");
            }
        } else if (type == 72) {
            updateParameter(false);
        } else if (type == 69) {
            updateParameter(false);
        } else if (type == 66) {
            updateParameter(false);
        } else if (type == 74) {
            updateParameter(false);
        } else if (type == 63) {
            updateParameter(false);
        } else if (type == 97) {
            updateWarnData();
        } else if (type == 123) {
            updateWarnData();
        } else if (type == 108) {
            updateWetParameter();
        } else if (type == 112) {
            updateWetParameter();
        } else if (type == 115) {
            updateWetTestParameter();
        } else if (type == 126) {
            updateWetTestParameter();
        } else if (type == -127) {
            updateWetTestParameter();
        } else if (type == -124) {
            updateWetTestParameter();
        } else if (type == -121) {
            updateWetTestParameter();
        } else if (type == -118) {
            updateWetTestParameter();
        } else if (type == -115) {
            updateWetParameter();
        } else if (type == -110) {
            updateWetTestParameter();
        } else if (type == -107) {
            // The device answered the default-settings request: the timeout is stopped, the
            // waiting overlay is removed and a hint dialog is shown.
            if (importDefaultTimer != null) {
                TimerUtil.scheduleStop(importDefaultTimer);
                importDefaultTimer = null;
            }

            removeChildByKey("importDefaultWaitingUI");
            GameManager.showWindow(new HintDialog(I18N.get(281)), true);
        } else if (type == 1028) {
            // Types 1028 and 1029 go to the handleGetDecryptData and handleWriteDecryptData
            // methods.
            handleGetDecryptData(event);
        } else if (type == 1029) {
            handleWriteDecryptData(event);
        }

    }

    // 根据level获取dosageValue
    private int getDosageValueByLevel(int level) {
        // Returns the dosage value for a level from the sub-type's table. A level outside 1..5
        // falls back to the last value, so level 0 gives 48 on sub-type 1 and 80 on sub-type 2.
        int[] dosageValueListT = dosageValueList;
        if (machinePwdType.getMachineSubType() == 2) {
            dosageValueListT = dosageValueList002;
        }

        for (int i = 0; i < dosageLevelList.length; i++) {
            if (dosageLevelList[i] == level) {
                return dosageValueListT[i];
            }
        }
        return dosageValueListT[dosageValueListT.length - 1]; // 默认返回最后一个值
    }

    // 根据dosageValue获取level
    private int getLevelByDosageValue(int value) {
        // Returns the level whose dosage value is nearest. The strict < keeps the lower level on
        // ties, and values beyond either end clamp: 0 gives level 1 and 200 gives level 5.
        int[] dosageValueListT = dosageValueList;
        if (machinePwdType.getMachineSubType() == 2) {
            dosageValueListT = dosageValueList002;
        }

        int minDiff = Math.abs(value - dosageValueListT[0]);
        int bestLevel = 1;

        for (int i = 0; i < dosageValueListT.length; i++) {
            int diff = Math.abs(value - dosageValueListT[i]);
            if (diff < minDiff) {
                minDiff = diff;
                bestLevel = dosageLevelList[i];
            }
        }

        return bestLevel;
    }

    /**
     * Level is ceil(progress × 5) clamped to 1..5: 0.5 gives ceil(2.5) = 3, and 0 gives 0, raised
     * to 1.
     */
    private int getLevelByProgress(float progress) {
        // 将进度转换为 1-5 的级别
        return Math.max(1, Math.min(5, (int) Math.ceil(progress * 5)));
    }

    /**
     * Writes the level's value into config.targetDosage as a byte (all table values are at most
     * 80), sets the bar to level / 5 and updates the label.
     */
    private void updateDosageUI() {
        int dosageValue = getDosageValueByLevel(currentDosageLevel);
        config.targetDosage = (byte) dosageValue;

        float progress = getProgressByLevel(currentDosageLevel);
        dosage.setProgress(progress);

        // 更新级别显示
        dosageLevelLabel.setText("Level " + currentDosageLevel);
    }

    // Profile 编辑对话框
    private void showEditProfileDialog() {
        // Dialog for editing the profile. The first character is fixed and only the rest is
        // edited, with at most 8 letters or digits; confirming with non-empty text stores the new
        // profile and marks it for the next send.
        GameManager.showWindow(new BaseDialog() {
            {
                setChildVisible("upLine", false);

                final SmartLabel title = UIFactory.getSmartLabelPlatform("Edit Profile", FreeBitmapFont.FreePaint.config12);
                title.setColor(Color.BLACK);
                addChild(title, "titleLabel", "backImage", 1, new Vector2(0, 50));

                // 获取当前profile（去掉首位）
                final String currentProfile = config.getProfile();
                // A profile of one character or less gives an empty editable part.
                final String editableProfile = currentProfile.length() > 1 ? currentProfile.substring(1) : "";

                final TextField field = new TextField(editableProfile, 5, FreeBitmapFont.FreePaint.config12, Color.BLACK);
                field.setWidth(300);
                field.setColor(Color.BLACK);
                field.setAlignment(Align.center);
                field.setMaxLength(8); // 最多8位字母数字
                field.setTextFieldFilter(new TextField.TextFieldFilter() {
                    @Override
                    public boolean acceptChar(TextField textField, char c) {
                        // 只允许字母和数字
                        return Character.isLetterOrDigit(c);
                    }
                });
                addChild(field, "profileField", "titleLabel", 25, new Vector2(0, -30));

                final Image image = UIFactory.getMaskImage(300, 2);
                image.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
                addChild(image, "underline", "profileField", 25, new Vector2(0, -5));

                setLeftText(I18N.get(11));
                setRightText(I18N.get(12));
                final BaseDialog self = this;
                setLeftCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Empty input, after trimming, closes the dialog without changing
                        // anything.
                        String newProfile = field.getText().trim();
                        if (!newProfile.isEmpty()) {
                            // 拼接完整的profile：原首位 + 用户输入的内容
                            String fullProfile = config.getProfile().substring(0, 1) + newProfile;
                            config.setProfile(Utils.getStringWithProfileLengthString(fullProfile).getBytes());

                            // 更新显示
                            ((SmartLabel) upGroup.getChildByKey("profileValueLabel"))
                                    .setText(fullProfile.trim().substring(1));
                            if ((Button) upGroup.getChildByKey("editProfileButton") != null) {
                                upGroup.setChildPosition("editProfileButton", "profileValueLabel",
                                        22, new Vector2(0, 0));
                            }

                            // The profile is only marked here; it reaches the device on the next
                            // sendData.
                            sendProfile = true;
                        }
                        GameManager.removeWindow(self);
                    }
                });
                setRightCallback(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.removeWindow(self);
                    }
                });
            }
        }, true);

    }

    // 长按删除监听
    public class ScrollItemLongClickListener extends ClickListener {
        /**
         * Long-press delete for one time row. Touch down dims the row and starts a 0.5 s timer; if
         * the pointer stays within 10 in both axes until it fires, a delete confirmation opens.
         * Drag and touch up restore the row's opacity, and touch up stops the timer.
         */
        Action timer;
        float firstX;
        float firstY;
        float lastX;
        float lastY;
        TimeItemScrollActor scrollTimeItem;

        public ScrollItemLongClickListener(TimeItemScrollActor scrollTimeItem) {
            this.scrollTimeItem = scrollTimeItem;
        }

        /**
         * Records the start point and returns true so that this listener receives the drag and
         * touch-up events for this touch.
         */
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            firstX = event.getStageX();
            firstY = event.getStageY();
            lastX = firstX;
            lastY = firstY;
            Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.6f);
            timer = TimerUtil.delayCallback(0.5f, new Runnable() {
                @Override
                public void run() {
                    // A move of more than 10 along either axis since touch down means a scroll, so
                    // no delete is offered.
                    if (Math.abs(lastX - firstX) > 10 || Math.abs(lastY - firstY) > 10) {
                        return;
                    }

                    // Cancels touch focus for every other listener, so a parent such as the scroll
                    // pane stops handling this touch.
                    GameManager.getStage().cancelTouchFocusExcept(ScrollItemLongClickListener.this, scrollTimeItem);
                    // The last remaining row cannot be deleted, so no dialog appears while only
                    // one row exists.
                    if (itemArray.size > 1) {
                        final SendMessageDialog dialog = new SendMessageDialog(I18N.get(80));
                        addChild(dialog, "sendMessageDialog", "", 5);
                        dialog.setLeftText(I18N.get(81), new Runnable() {
                            @Override
                            public void run() {
                                // The row is removed from the group and from itemArray before
                                // handleScrollItemChange, which needs its old index to move the
                                // matching entry to the end.
                                timeGroup.removeActor(scrollTimeItem);
                                int itemIndex = itemArray.indexOf(scrollTimeItem, true);
                                itemArray.removeValue(scrollTimeItem, true);
                                handleScrollItemChange(itemIndex);

                                removeChildByKey("sendMessageDialog");
                            }
                        });
                        dialog.setRightText(I18N.get(12), new Runnable() {
                            @Override
                            public void run() {
                                removeChildByKey("sendMessageDialog");
                            }
                        });
                        // The timer has fired and is stopped and cleared so that touch up does not
                        // stop it again.
                        TimerUtil.scheduleStop(timer);
                        timer = null;
                    }
                }
            });
            return true;
        }

        /**
         * Each drag updates the last position the timer checks, and restores full opacity.
         */
        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            lastX = event.getStageX();
            lastY = event.getStageY();
            Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1.0f);
        }

        /**
         * Touch up ends the press: it restores opacity and stops a timer that has not fired yet.
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            Actor actor = event.getListenerActor();
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1.0f);
            if (timer != null) {
                TimerUtil.scheduleStop(timer);
                timer = null;
            }
        }
    }

    /**
     * Bar progress for a level, level / 5: level 1 gives 0.2 and level 5 gives 1.0.
     * getLevelByProgress maps each of these values back to the same level.
     */
    private float getProgressByLevel(int level) {
        return (float) (level) / 5.0f;
    }
}
