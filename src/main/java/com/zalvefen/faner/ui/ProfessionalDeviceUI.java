/*
 * Lays out a scrolling device page whose header, period rows and warning area all read and edit
 * DataMgr's current MachineConfig. Each edit writes into that config and raises a per-section send
 * flag. sendData pushes only the flagged sections through ProtocolController, always sets the
 * clock, and then queues set_eeprom_stop 0.2 s later. onActorEnter requests every value from the
 * device and clears the flags, and handleEvent turns the replies into view refreshes, a saved
 * config on acknowledgement or a retry dialog on error. Changing the number of periods means
 * rebuilding itemArray, the time array and the upGroup → rows → otherGroup layout chain together.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.zalvefen.faner.actor.ScrollTimeItem;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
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
 * Professional device configuration page with work schedule, refill and warning settings.
 */
public class ProfessionalDeviceUI extends BaseUI {

    /**
     * Key of the child that otherGroup is anchored below: "upGroup" or "scrollTimeItem"+n for the
     * last row. The relayout loops rewrite it and then reattach otherGroup to it.
     */
    protected String addRelativeKey = "scrollTimeItem";
    protected boolean clickClose = false;
    /**
     * On-screen period rows. Row i shows timeArray entry i and carries the group key
     * "scrollTimeItem"+(i+1). The add button caps them at five, matching the five day-period reads
     * in onActorEnter.
     */
    protected Array<ScrollTimeItem> itemArray;
    /**
     * group is the scroll content. upGroup holds the header and weekday toggles, and otherGroup
     * holds the add button, the optional duration and interval fields and the warning switches.
     * Both sit inside group.
     */
    protected BaseGroup group, upGroup, otherGroup;
    protected ScrollPane scrollPane;
    protected TextField durationField, intervalField;
    protected Button addButton;
    protected TextField validField;
    /**
     * Set by the first device error reply after a send, so later errors in the same send raise no
     * second dialog and the acknowledgement no longer saves. sendData clears it.
     */
    private boolean hasError;
    /**
     * When true the page only collects settings: the send and off buttons close it and run
     * callbackRunnable, and onActorEnter issues no device reads.
     */
    private boolean configForBatch;
    /**
     * Dirty flags, one per protocol section. sendData sends a section only while its flag is set
     * and then clears it. onActorEnter clears them all, so values just read are not echoed back.
     */
    private boolean sendTimeitem, sendWorkDays, sendProfile, sendWarnData, sendWeekDays;
    /**
     * Separate flag for the refill-days edit when isdevice_type_Aroma_Diffuser_6210bt() holds;
     * sendData then sends refillDays directly instead of the total work days.
     */
    private boolean sendWorkDays6210bt;
    /**
     * True after onActorEnter has issued its reads and until the next sendData. While true,
     * acknowledgement and error events are not treated as replies to a send.
     */
    private boolean isRead;
    /**
     * Counts day-period replies (events 26 and 34). At five it resets and the rows are rebuilt, so
     * both machine types' read paths share it.
     */
    private int set_day_work_time_count;
    /**
     * Set by sendOff so the following acknowledgement or error events neither save the config nor
     * open the retry dialog. sendData clears it.
     */
    private boolean opeOff;
    /**
     * sendDuration and sendInterval are raised by the filters of durationField and intervalField
     * when a keystroke is accepted. They are consumed only in the machineType 3 branch of
     * sendData.
     */
    private boolean sendDuration;
    private boolean sendInterval;
    /**
     * Read once from the pairing data at construction and used for layout and send branching.
     * updateParameter and updateTimeSet read the config's own machineType instead.
     */
    private int machineType;
    private SwitchActor validSwitchActor;
    private SwitchActor refilllowSwitchActor;
    private SwitchActor batterylowSwitchActor;
    /**
     * Weekday toggles, index 0–6. A bright button is a day off, so weeks[i] is 0 when bright and 1
     * otherwise.
     */
    private Array<Button> weekArray;
    /**
     * Profile text typed into the save dialog. It is kept so sendAndSaveConfig can still use it
     * when canSendData defers the save behind the password page.
     */
    private String preSetProfile;
    /**
     * Which action to replay from the password callback in canSendData: 1 send, 2 off, 3 save.
     */
    private int buttonIndex;
    private Runnable callbackRunnable;
    /**
     * Extra content height added to group for the isdevice_type_Aroma_Diffuser_6210bt() variant.
     * The same 150 separates that variant's 510-high otherGroup from the usual 360.
     */
    private final int aroma6210btHeight = 150;
    /**
     * Shared by durationField. updateParameter detaches it while writing the device value into the
     * field and reinstates it afterwards.
     */
    private final TextField.TextFieldFilter durationTextFieldFilter = new TextField.TextFieldFilter() {
        @Override
        public boolean acceptChar(TextField textField, char c) {
            // Only allow 1-60.
            if (Character.isDigit(c)) {
                String tempString = textField.getText();
                // At most two characters. The candidate is the current text with the digit
                // appended, so "6" plus '0' gives 60 and is accepted, while "6" plus '5' gives 65
                // and is refused. A first '0' parses to 0 and is refused too.
                if (tempString.length() + 1 < 3) {
                    if (Integer.parseInt(tempString + c) <= 60 && Integer.parseInt(tempString + c) >= 1) {
                        // Only an accepted keystroke raises the duration flag.
                        sendDuration = true;
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Builds the whole page once. Values are filled in later by updateView and the event handlers,
     * which overwrite the literal label texts set here.
     */
    public ProfessionalDeviceUI() {
        super(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()));

        machineType = DataMgr.getInstance().getMachinePwdType().getMachineType();

        itemArray = new Array<>();
        weekArray = new Array<>();

        // 1124 is one period row (142) plus the fixed 982 used by the relayout formula. The
        // isdevice_type_Aroma_Diffuser_6210bt() variant adds aroma6210btHeight, giving 1274.
        group = new BaseGroup(getWidth(), 1124);
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
            group = new BaseGroup(getWidth(), 1274);

        scrollPane = new ScrollPane(group);
        // The pane is 180 px shorter than the page. Its culling area matches its own size, and
        // vertical scrolling is forced even when the content fits.
        scrollPane.setSize(getWidth(), getHeight() - 180);
        scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
        scrollPane.setForceScroll(false, true);
        addChild(scrollPane, "scrollPane", "topBar", 25);

        showConsolePane1.setZIndex(99);

        upGroup = new BaseGroup(getWidth(), getHeight() - 530);

        SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.formate(36, ""), FreeBitmapFont.FreePaint.config4);
        label.setColor(Color.BLACK);
        // The profile name is empty until updateProfile fills it from the config.
        upGroup.addChild(label, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));

        label = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config1);
        label.setColor(Color.GRAY);
        upGroup.addChild(label, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));

        Image image = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
        image.setOrigin(Align.center);
        image.setScale(0.4F);
        upGroup.addChild(image, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));

        // The battery fill starts empty; updateBattery sets the fraction and color from
        // batteryPercent.
        ProgressActor pra = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
        pra.setColor(Color.GREEN);
        pra.setOrigin(Align.center);
        pra.setScale(0.4F);
        pra.setPercentY(0);
        upGroup.addChild(pra, "battery", "batteryBack", 5, new Vector2(0, 10));

        label = UIFactory.getSmartLabelPlatform("0%", FreeBitmapFont.FreePaint.config9);
        label.setColor(Color.BLACK);
        upGroup.addChild(label, "batteryPercentLabel", "battery", 22, new Vector2(0, -10));

        Button button = UIFactory.getButton("picture/pack_ui.txt", "setting");
        button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
        upGroup.addChild(button, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening settings replaces this page rather than stacking over it.
                GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(ProfessionalDeviceUI.this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        });

        button = UIFactory.getButton("picture/pack_ui.txt", "import");
        button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
        upGroup.addChild(button, "importSetting", "setting", 25, new Vector2(0, -120));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Import is offered only when the user has stored configs for this machine type;
                // otherwise a toast is shown.
                Array<MachineConfig> configArray = User.getInstance().getMachineConfigArray(DataMgr.getInstance().getCurrentMachineConfig().machineType);
                if (configArray != null && configArray.size != 0) {
                    InputProfileDialog dialog = new InputProfileDialog(1);
                    dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                        @Override
                        public void onProfileChange(String profile) {
                            // The lookup key keeps the first character of the current profile and
                            // appends the chosen name. Together with the machine type it selects
                            // the stored config, and a miss does nothing.
                            profile = DataMgr.getInstance().getCurrentMachineConfig().getProfile().substring(0, 1) + profile;
                            MachineConfig machineConfig = User.getInstance().getMachineConfigByMachineTypeAndProfile(DataMgr.getInstance().getCurrentMachineConfig().machineType, profile);
                            if (machineConfig == null) {
                                return;
                            }

                            // Work on a copy of the stored config.
                            DataMgr.getInstance().setCurrentMachineConfig(machineConfig.copy());
                            // Working on a copy means later edits change only the current config,
                            // and the stored entry changes only when saved again.
                            updateView(DataMgr.getInstance().getCurrentMachineConfig());
                            updateParameter(true);

                            RectangleToastActor.showWithText(I18N.get(91));
                            // Every section is marked dirty, so the next send writes the imported
                            // config in full. Nothing is sent until the user presses send.
                            sendTimeitem = true;
                            sendWarnData = true;
                            sendProfile = true;
                            sendWeekDays = true;
                            sendWorkDays = true;

                        }
                    });
                    GameManager.showWindow(dialog, true);
                } else {
                    RectangleToastActor.showWithText(I18N.get(72));
                }
            }
        });

        button = UIFactory.getButton("picture/pack_ui.txt", "save");
        button.setSize(button.getWidth() * 0.8f, button.getHeight() * 0.8f);
        upGroup.addChild(button, "saveSetting", "importSetting", 25, new Vector2(0, -120));
        button.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                final InputProfileDialog dialog = new InputProfileDialog(2);
                dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
                    @Override
                    public void onProfileChange(String profile) {
                        // Kept in a field because the password path in canSendData replays the
                        // save later through buttonIndex 3.
                        preSetProfile = profile;

                        buttonIndex = 3;
                        sendProfile = true;

                        // The save action stores the config and sends it with the profile to the machine.
                        if (canSendData()) {
                            sendTimeitem = true;
                            sendWarnData = true;
                            sendProfile = true;
                            sendWeekDays = true;
                            sendWorkDays = true;

                            // Stores the config under preSetProfile and then sends. sendData
                            // checks canSendData again before any command goes out.
                            sendAndSaveConfig();

                            ((SmartLabel) getChildByKey("profileLabel")).setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
                        }

                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });

        Image deviceImage = UIFactory.getImage("picture/device_ui.txt",
                Utils.getPictureByDeviceType_subType(DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(), DataMgr.getInstance().getMachinePwdType().getMachineSubType()));
        deviceImage.setOrigin(Align.center);
        // Wide device pictures are enlarged by 1.2 in both dimensions; tall ones keep their atlas
        // size.
        if (deviceImage.getWidth() > deviceImage.getHeight()) {
            deviceImage.setWidth(deviceImage.getWidth() * 1.2f);
            deviceImage.setHeight(deviceImage.getHeight() * 1.2f);
        }
        upGroup.addChild(deviceImage, "deviceImage", "importSetting", 23, new Vector2(-40, -40));

        // Build the device-specific summary area.
        if (machineType == 4) {
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(19), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "refillspec", "battery", 11, new Vector2(10, -100));
                // For Spanish the label is re-anchored with a different alignment and offset.
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("refillspec", "battery", 11, new Vector2(10, -60));
            }
            {
                // The literal texts in this block are overwritten by updateParameter with
                // refillSpec and the surplus and refill days.
                label = UIFactory.getSmartLabelPlatform("3000", FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "count", "refillspec", 15, new Vector2(5, 0));
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("count", "refillspec", 11, new Vector2(0, -20));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(23), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "times", "count", 15, new Vector2(5, 0));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(20), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "refilllife", "refillspec", 11, new Vector2(0, -80));
            }
            {
                label = UIFactory.getSmartLabelPlatform("29/30", FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "days", "refilllife", 15, new Vector2(5, 0));
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("days", "refilllife", 11, new Vector2(0, -20));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(24), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "daysLabel", "days", 15, new Vector2(5, 0));
            }
            {
                // No listener is attached to the edit icons themselves; taps are caught by the
                // editImage mask added further down.
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setScale(0.7F);
                upGroup.addChild(button, "editmlh", "times", 15, new Vector2(10, 0));
            }
            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setScale(0.7F);
                upGroup.addChild(button, "edit", "daysLabel", 15, new Vector2(10, 0));
            }
        } else if (machineType == 3) {
            // The two booleans swap visibility. The ml and ml/h rows and their edit icons show
            // only when 不是6210bt is true, and the editDay icon shows only for the variant.
            boolean device_type_Aroma_Diffuser_6210bt = DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt();
            boolean 不是6210bt = !device_type_Aroma_Diffuser_6210bt;
            // The refill-life row uses config9 for the variant and config12 otherwise.
            FreeBitmapFont.FreePaint paint = FreeBitmapFont.FreePaint.config12;
            if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
                paint = FreeBitmapFont.FreePaint.config9;
            {
                label = UIFactory.getSmartLabelPlatform("900", FreeBitmapFont.FreePaint.config12);
                label.setVisible(不是6210bt);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "mlLabel", "battery", 11, new Vector2(10, -40));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(25), FreeBitmapFont.FreePaint.config12);
                label.setVisible(不是6210bt);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "ml", "mlLabel", 15, new Vector2(5, 0));
            }

            {
                label = UIFactory.getSmartLabelPlatform("0.8", FreeBitmapFont.FreePaint.config12);
                label.setVisible(不是6210bt);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "mlhLabel", "mlLabel", 11, new Vector2(0, -50));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(26), FreeBitmapFont.FreePaint.config12);
                label.setVisible(不是6210bt);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "mlh", "mlhLabel", 15, new Vector2(5, 0));
            }

            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setVisible(不是6210bt);
                button.setScale(0.7F);
                upGroup.addChild(button, "editml", "ml", 15, new Vector2(10, 0));
            }
            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setVisible(不是6210bt);
                button.setScale(0.7F);
                upGroup.addChild(button, "editmlh", "mlh", 15, new Vector2(10, 0));
            }

            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(260), paint);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "refillLifeLabel", "mlhLabel", 11, new Vector2(0, -50));
            }
            {
                label = UIFactory.getSmartLabelPlatform("29/30", paint);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "dayLabel", "refillLifeLabel", 15, new Vector2(5, 0));
            }

            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(24), paint);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "day", "dayLabel", 15, new Vector2(5, 0));
            }
            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setVisible(device_type_Aroma_Diffuser_6210bt);
                button.setScale(0.7F);
                upGroup.addChild(button, "editDay", "day", 15, new Vector2(20, 0));
            }
        } else if (machineType == 6) {
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(19), FreeBitmapFont.FreePaint.config2);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "refillspec", "battery", 11, new Vector2(10, -60));
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("refillspec", "battery", 11, new Vector2(10, -30));
            }
            {
                label = UIFactory.getSmartLabelPlatform("300", FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "count", "refillspec", 15, new Vector2(5, 0));
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("count", "refillspec", 11, new Vector2(0, -20));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(25), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "ml", "count", 15, new Vector2(5, 0));
            }
            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setScale(0.7F);
                upGroup.addChild(button, "editmlh", "ml", 15, new Vector2(10, 0));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(20), FreeBitmapFont.FreePaint.config2);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "refilllife", "refillspec", 11, new Vector2(0, -70));
            }
            {
                label = UIFactory.getSmartLabelPlatform("29/30", FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "days", "refilllife", 15, new Vector2(5, 0));
                if (User.getInstance().isSpanish())
                    upGroup.setChildPosition("days", "refilllife", 11, new Vector2(0, -20));
            }
            {
                label = UIFactory.getSmartLabelPlatform(I18N.get(24), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "daysLabel", "days", 15, new Vector2(5, 0));
            }
            {
                button = UIFactory.getButton("picture/pack_ui.txt", "pan");
                button.setScale(0.7F);
                upGroup.addChild(button, "edit", "daysLabel", 15, new Vector2(10, 0));
            }
            {
                // The interval line is rewritten by updateParameter from getWorkInterval() / 60.
                label = UIFactory.getSmartLabelPlatform(I18N.formate(31, "15"), FreeBitmapFont.FreePaint.config3);
                label.setColor(Color.BLACK);
                upGroup.addChild(label, "intervaLabel", "refilllife", 11, new Vector2(0, -60));
            }
        }

        // Transparent masks over the summary labels open the edit dialogs.
        if (machineType == 4) {
            // A clear 300×150 image over the summary acts as the tap target for the refill dialog.
            Image maskImage = UIFactory.getMaskImage(300, 150);
            maskImage.setColor(Color.CLEAR);
            upGroup.addChild(maskImage, "editImage", "refillspec", 6, new Vector2(0, 20));
            maskImage.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    RefillSettingDialog dlg = new RefillSettingDialog();
                    GameManager.showWindow(dlg, true);
                    dlg.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                        @Override
                        public void onDataChange(Object... data) {
                            // The dialog returns the refill spec and a day count, and the day
                            // count resets both the total and the remaining days.
                            // updateParameter(false) keeps those days instead of recomputing them
                            // from the work schedule.
                            DataMgr.getInstance().getCurrentMachineConfig().refillSpec = (int) data[0];
                            DataMgr.getInstance().getCurrentMachineConfig().refillDays = (int) data[1];
                            DataMgr.getInstance().getCurrentMachineConfig().surplusDays = (int) data[1];

                            updateParameter(false);
                            // updateTimeSet re-evaluates the interval warning colour of the
                            // refill-life labels.
                            updateTimeSet(false);
                            sendWorkDays = true;
                        }
                    });

                }
            });
        } else if (machineType == 3) {
            Image maskImage = UIFactory.getMaskImage(160, 200);
            maskImage.setColor(Color.CLEAR);
            // The variant puts the tap target over the refill-days row and edits only the day
            // count. Other devices edit spec and ml/h, with the target over the ml row.
            if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                upGroup.addChild(maskImage, "editImage", "day", 6, new Vector2(0, 10));
                maskImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Aroma6210btRefillSettingDialog dlg = new Aroma6210btRefillSettingDialog();
                        dlg.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... data) {
                                // Remaining days are reset to the new total, and only
                                // sendWorkDays6210bt is raised, so sendData sends refillDays as
                                // the work-time length.
                                int refillDays = (int) data[0];
                                DataMgr.getInstance().getCurrentMachineConfig().refillDays = refillDays;
                                DataMgr.getInstance().getCurrentMachineConfig().surplusDays = refillDays;
                                updateParameter(false);
                                sendWorkDays6210bt = true;
                            }
                        });

                        GameManager.showWindow(dlg, true);
                    }
                });
            } else {

                upGroup.addChild(maskImage, "editImage", "mlLabel", 6, new Vector2(0, 10));
                maskImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        RefillSettingDialog dlg = new RefillSettingDialog();
                        dlg.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                            @Override
                            public void onDataChange(Object... data) {
                                // Guards the casts below: fewer than two values are ignored.
                                if (data.length < 2)
                                    return;
                                int refillSpec = (int) data[0];
                                float ml_per_h = (float) data[1];

                                DataMgr.getInstance().getCurrentMachineConfig().refillSpec = refillSpec;
                                DataMgr.getInstance().getCurrentMachineConfig().ml_per_h = ml_per_h;
                                // updateParameter(true) recomputes refillDays and surplusDays from
                                // getTotalWorkDays(), so the new spec and rate show up in the day
                                // count.
                                updateParameter(true);
                                sendWorkDays = true;

                            }
                        });

                        GameManager.showWindow(dlg, true);
                    }
                });
            }
        }

        Vector2 pos = new Vector2(10, -500);

        TextureRegionDrawable white = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad");
        TextureRegionDrawable blue = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad");

        for (int i = 0; i < 7; i++) {
            final Button btn = new Button(white, null, blue);

            weekArray.add(btn);

            btn.setOrigin(Align.center);
            btn.setScale(0.6F);

            // Buttons are spaced 73 px apart around the centre: i = 0 gives −219, i = 3 gives 0
            // and i = 6 gives 219.
            float x = (i - 3) * 73;
            pos.set(x, -500);
            if (GameManager.getScreenRatio() <= 0.5F)
                pos.set(x, -500);

            upGroup.addChild(btn, "textButton" + i, "", 4, pos);

            // Before any read, the first five buttons are not bright, so they count as work days.
            // updateWeekworktime overwrites this from the config.
            if (i < 5)
                btn.setBright(false);

            final int index = i;
            btn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The visual toggle happens first, even when no config is loaded.
                    btn.setBright(!btn.isBright());
                    if (DataMgr.getInstance().getCurrentMachineConfig() == null)
                        return;

                    // A bright button now means a day off, stored as 0; otherwise 1.
                    DataMgr.getInstance().getCurrentMachineConfig().weeks[index] = (byte) (btn.isBright() ? 0 : 1);

                    // Counts work days over the whole weeks array, not just the seven buttons.
                    int count = 0;
                    for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().weeks.length; i++) {
                        if (DataMgr.getInstance().getCurrentMachineConfig().weeks[i] == 1)
                            count++;
                    }

                    // At least four work days must stay selected.
                    if (count < 4) {
                        // The toggle is undone in the config and on the button. With four work
                        // days, turning one off gives a count of 3, so that day is set back to 1
                        // and unbrightened before the toast.
                        DataMgr.getInstance().getCurrentMachineConfig().weeks[index] = 1;
                        btn.setBright(false);

                        RectangleToastActor.showWithText(I18N.get(83));
                    }

                    // Both the weekday bytes and the work-day length follow from the week, so both
                    // sections are marked.
                    sendWeekDays = true;
                    sendWorkDays = true;
                    // Non-variant machines recompute refill days from the new week; the variant
                    // keeps its directly entered days.
                    updateParameter(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt());
                    updateTimeSet(false);
                }
            });

        }

        for (int i = 0; i < 7; i++) {
            // Day names use consecutive string ids from 51 and ignore touches, so taps reach the
            // button beneath.
            label = UIFactory.getSmartLabelPlatform(I18N.get(51 + i), FreeBitmapFont.FreePaint.config2);
            label.setColor(Color.BLACK);
            label.setTouchable(Touchable.disabled);
            upGroup.addChild(label, "weeklabel" + i, "textButton" + i);
        }

        group.addChild(upGroup, "upGroup", "", 4, new Vector2(0, 0));

        pos.set(0, -20);
        // The first row always exists. It is keyed scrollTimeItem1, and addRelativeKey points at
        // it so otherGroup is placed below it.
        final ScrollTimeItem item = new ScrollTimeItem(machineType);

        itemArray.add(item);

        group.addChild(item, "scrollTimeItem" + itemArray.size, "upGroup", 25, pos);

        addRelativeKey = "scrollTimeItem" + itemArray.size;

        pos.set(0, -20);
        // Existing listeners are replaced by the long-press listener; the row's data listener is
        // bound later in updateTimeSet.
        item.clearListeners();
        item.addCaptureListener(new ScrollItemLongClickListener(item));

        // 360 holds the add button and warning switches; the variant gets 150 more for its
        // duration and interval rows.
        otherGroup = new BaseGroup(getWidth(), 360);
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
            otherGroup = new BaseGroup(getWidth(), 510);

        String lastKey = "";
        // Without the extra rows the add button is anchored with an empty key; the variant anchors
        // it under stopLabel through lastKey.
        Vector2 position = new Vector2(UIManager.leftrightGap + 20, 10);
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {

            position = new Vector2(0, -40);
            //----------------
            label = UIFactory.getSmartLabelPlatform(I18N.get(261), FreeBitmapFont.FreePaint.config10);
            label.setColor(Color.BLACK);
            otherGroup.addChild(label, "turnOn", "", 6, new Vector2(UIManager.leftrightGap + 20, -20));

            Image lineImage = UIFactory.getMaskImage(70, 3);
            lineImage.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
            otherGroup.addChild(lineImage, "durationLine", "turnOn", 21, new Vector2(0, 0));

            // durationField starts empty and intervalField at "1". updateParameter fills both from
            // normal and peak when those fall in range.
            durationField = new TextField("", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
            durationField.setWidth(75);
            durationField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1f);
            durationField.setAlignment(Align.center);
            otherGroup.addChild(durationField, "durationField", "durationLine", 24);
            durationField.setTextFieldFilter(durationTextFieldFilter);
            //
            label = UIFactory.getSmartLabelPlatform(I18N.get(262), FreeBitmapFont.FreePaint.config10);
            label.setColor(Color.BLACK);
            otherGroup.addChild(label, "turnOnUnit", "durationField", 15, new Vector2(0, 0));


            label = UIFactory.getSmartLabelPlatform(I18N.get(263), FreeBitmapFont.FreePaint.config10);
            label.setColor(Color.BLACK);
            otherGroup.addChild(label, "stopLabel", "turnOn", 11, new Vector2(0, -20));

            lineImage = UIFactory.getMaskImage(70, 3);
            lineImage.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
            otherGroup.addChild(lineImage, "intervalLine", "stopLabel", 21, new Vector2(0, 0));

            intervalField = new TextField("1", 5, FreeBitmapFont.FreePaint.config1, Color.BLACK);
            intervalField.setWidth(75);
            intervalField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1f);
            intervalField.setAlignment(Align.center);
            otherGroup.addChild(intervalField, "intervalField", "intervalLine", 24);
            intervalField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    // Only allow 0-99.
                    if (Character.isDigit(c)) {
                        String tempString = textField.getText();
                        // Unlike the duration filter there is no numeric check, so "0" and "05"
                        // are accepted. sendData multiplies the number by 60.
                        if (tempString.length() + 1 < 3) {
                            sendInterval = true;
                            return true;
                        }
                    }
                    return false;
                }
            });

            label = UIFactory.getSmartLabelPlatform(I18N.get(264), FreeBitmapFont.FreePaint.config10);
            label.setColor(Color.BLACK);
            otherGroup.addChild(label, "stopUnit", "intervalField", 15, new Vector2(0, 0));

            lastKey = "stopLabel";
        }

        //----------------
        addButton = UIFactory.getButton("picture/pack_ui.txt", "add");
        addButton.setOrigin(Align.center);
        addButton.setScale(0.6F);
        otherGroup.addChild(addButton, "addButton", lastKey, 6, position);
        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Five matches the five day-period slots read and written for the device.
                if (itemArray.size >= 5) {
                    return;
                }

                Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;

                // An active period already reaching the end of the day leaves no room for another one.
                boolean 发送时间段错误 = false;
                for (int i = 0; i < timeArray.size; i++) {
                    // Inactive entries (value ≤ 0) are skipped by the check.
                    if (timeArray.get(i).value <= 0) continue;

                    // Three cases block adding: an is00To00() period, or a period with minutes
                    // that ends at 24:00 or at 0:00.
                    if (timeArray.get(i).is00To00()
                            || timeArray.get(i).getTotalMinute() > 0 && timeArray.get(i).toTime.h == 24 && timeArray.get(i).toTime.m == 0
                            || timeArray.get(i).getTotalMinute() > 0 && timeArray.get(i).toTime.h == 0 && timeArray.get(i).toTime.m == 0) {
                        发送时间段错误 = true;
                        break;
                    }
                }

                if (发送时间段错误) {
                    RectangleToastActor.showWithText(I18N.get(82));

                    return;
                }

                TimeItem item;
                // The new row reuses the unused slot at index itemArray.size, so timeArray must
                // already hold more entries than there are rows; handleScrollDataChange pads it to
                // five. The new period starts where the previous row's period ends.
                if (itemArray.size > 0) {
                    TimeBean bean = timeArray.get(itemArray.size - 1).toTime.copy();
                    item = timeArray.get(itemArray.size);
                    item.fromTime = bean;
                    item.toTime = item.fromTime.copy().add30();
                    item.value = TimeItem.getValueByMachineType(machineType);
                } else {
                    // With no rows the array is rebuilt: one period from 0:00, then four inactive
                    // 2:00–2:00 entries, five in total.
                    TimeBean bean = new TimeBean(0, 0);
                    timeArray.clear();
                    item = TimeItem.newWithType(machineType);
                    item.fromTime = bean;
                    item.toTime = bean.copy().add30();
                    timeArray.add(item);

                    for (int i = 1; i < 5; ++i) {
                        TimeItem timeItem = new TimeItem();
                        timeItem.value = 0;
                        timeItem.fromTime = new com.zalvefen.faner.bean.TimeBean(2, 0);
                        timeItem.toTime = new com.zalvefen.faner.bean.TimeBean(2, 0);
                        timeArray.add(timeItem);
                    }

                }

                // Both the periods and the work-day length change, so both sections are marked for
                // the next send.
                sendTimeitem = true;
                sendWorkDays = true;

                final ScrollTimeItem scrollTimeItem = new ScrollTimeItem(machineType);
                // Intervals are divided by 60 and truncated before display, so 900 would show as
                // 15.
                scrollTimeItem.updateView(item, (int) (DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval() / 60f), (int) (DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval() / 60f));
                scrollTimeItem.addCaptureListener(new ScrollItemLongClickListener(scrollTimeItem));
                scrollTimeItem.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... data) {
                        // The index is looked up when the listener fires, so it follows the row's
                        // current position.
                        int index = itemArray.indexOf(scrollTimeItem, true);
                        handleScrollDataChange(index, data);
                    }
                });

                itemArray.add(scrollTimeItem);

                group.addChild(scrollTimeItem, "scrollTimeItem" + itemArray.size, itemArray.get(itemArray.size - 1).getName(), 25, new Vector2(0, -20));
                updateTimeSet(false);

                updateParameter(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt());

                // Content height grows by 142 per row on a base of 982. Three rows give 1408, or
                // 1558 with the variant's extra 150.
                group.setSize(getWidth(), itemArray.size * 142 + 982);
                if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
                    group.setHeight(itemArray.size * 142 + 982 + aroma6210btHeight);

                // invalidate makes the scroll pane re-measure the resized content.
                scrollPane.invalidate();

                // Rows are re-chained from the top: upGroup first, each row 20 px below the
                // previous one, then otherGroup below the last row.
                group.setChildPosition("upGroup", "", 4);
                Vector2 pos = new Vector2(0, -20);
                String lastRelativeKey = "upGroup";

                for (int i = 0; i < itemArray.size; i++) {
                    group.setChildPosition("scrollTimeItem" + (i + 1), lastRelativeKey, 25, pos);

                    lastRelativeKey = "scrollTimeItem" + (i + 1);
                    pos.set(0, -20);
                    addRelativeKey = lastRelativeKey;
                }

                addRelativeKey = "scrollTimeItem" + itemArray.size;
                group.setChildPosition("otherGroup", addRelativeKey, 25, new Vector2(0, -20));

                addButton.setVisible(true);
                // The button is hidden once all five slots are in use.
                if (itemArray.size >= 5) {
                    addButton.setVisible(false);
                }

            }
        });

        //==========
        Image xuImage = UIFactory.getImage("picture/pack_ui.txt", "xuline");
        xuImage.setHeight(5);
        otherGroup.addChild(xuImage, "xuline", "addButton", 11, new Vector2(-40, 0));

        SwitchActor.SwitchStyle style = new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide"));

        // Starts off; updateWarnData sets it from validDaysWarn after the first read.
        validSwitchActor = new SwitchActor(false, style);
        validSwitchActor.setOrigin(Align.center);
        validSwitchActor.setScale(0.8f);
        validSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(Actor actor, boolean isChecked) {
                DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = isChecked;
                sendWarnData = true;
                if (isChecked) {
                    // Switching on restores the stored day count into the field. Switching off
                    // clears it, which sendData later stores as 0, drops keyboard focus and hides
                    // the keyboard.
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
        otherGroup.addChild(validSwitchActor, "switchActor", "xuline", 11, new Vector2(30, -10));

        refilllowSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")));
        refilllowSwitchActor.setOrigin(Align.center);
        refilllowSwitchActor.setScale(0.8f);
        otherGroup.addChild(refilllowSwitchActor, "refilllowActor", "switchActor", 11, new Vector2(0, -80));
        refilllowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(Actor actor, boolean isChecked) {
                DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = isChecked;
                sendWarnData = true;
            }
        });

        batterylowSwitchActor = new SwitchActor(true, new SwitchActor.SwitchStyle(
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"),
                UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide")));
        batterylowSwitchActor.setOrigin(Align.center);
        batterylowSwitchActor.setScale(0.8f);
        otherGroup.addChild(batterylowSwitchActor, "batterylowActor", "refilllowActor", 11, new Vector2(0, -20));
        batterylowSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {

            @Override
            public void onCheckChanged(Actor actor, boolean isChecked) {
                DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = isChecked;
                sendWarnData = true;
            }
        });

        //----------------
        label = UIFactory.getSmartLabelPlatform(I18N.get(58), FreeBitmapFont.FreePaint.config2);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(label, "validLabel", "switchActor", 22, new Vector2(10, 0));

        label = UIFactory.getSmartLabelPlatform(I18N.get(59), FreeBitmapFont.FreePaint.config2);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(label, "hintLabel", "validLabel", 11, new Vector2(0, -10));

        label = UIFactory.getSmartLabelPlatform(I18N.get(60), FreeBitmapFont.FreePaint.config2);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(label, "refilllowLabel", "refilllowActor", 22, new Vector2(10, 0));

        label = UIFactory.getSmartLabelPlatform(I18N.get(61), FreeBitmapFont.FreePaint.config2);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(label, "batterylowLabel", "batterylowActor", 22, new Vector2(10, 0));

        // At this point otherGroup is attached below scrollTimeItem1; later relayouts move it with
        // setChildPosition.
        group.addChild(otherGroup, "otherGroup", addRelativeKey, 25, new Vector2(0, -20));

        Image lineImage = UIFactory.getMaskImage(70, 3);
        lineImage.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        otherGroup.addChild(lineImage, "validLine", "validLabel", 9, new Vector2(-65, 0));
        // The validLine offset differs by platform and language. The Chinese offset is applied
        // last, so it also wins on Android.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            if (User.getInstance().isSpanish())
                otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-55, 0));
            else
                otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-60, 0));
        }

        if (User.getInstance().isChinese())
            otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-40, 0));

        // Shows 90 until updateWarnData writes validDays.
        validField = new TextField("90", 5, FreeBitmapFont.FreePaint.config10, Color.BLACK);
        validField.setWidth(75);
        validField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1f);
        validField.setAlignment(Align.center);
        otherGroup.addChild(validField, "validField", "validLine", 24);
        validField.setTextFieldFilter(new TextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Only allow 0-999.
                if (Character.isDigit(c)) {
                    String tempString = textField.getText();
                    // Up to three digits with no numeric check, so "000" is accepted and parsed as
                    // 0 in sendData.
                    if (tempString.length() + 1 < 4) {
                        sendWarnData = true;
                        return true;
                    }
                }
                return false;
            }
        });

        PlatformInterface platformInterface = PlatformManager.getPlatformInterface(PlatformInterface.class);
        platformInterface.setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, float height) {
                if (!isShow) {
                    GameManager.getStage().setKeyboardFocus(null);
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                } else {
                    if (GameManager.getStage().getKeyboardFocus() == validField) {
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, 0.2f));
                    }

                    // Re-apply full-screen mode shortly after the keyboard opens.
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            PlatformInterface platformInterface = PlatformManager.getPlatformInterface(PlatformInterface.class);
                            platformInterface.setSystemFullScreen(true);
                        }
                    });
                }
            }
        });

        IconButton iconButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"), UIFactory.getPointDrawable());
        // The send and off buttons each take half the width plus the gutter and are offset by
        // ±gutterWidth at their anchors.
        iconButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        iconButton.setIconOffset(-60, 0);
        iconButton.setColor(0 / 255f, 145 / 255f, 255 / 255f, 1);
        addChild(iconButton, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));
        iconButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);

                // In batch mode the page only returns to its caller: nothing is sent and
                // callbackRunnable gets control.
                if (configForBatch) {
                    GameManager.removeWindow(ProfessionalDeviceUI.this, UIManager.Transition.FadeOut);

                    if (callbackRunnable != null)
                        callbackRunnable.run();

                    return;
                }

                // buttonIndex lets the password page replay this send if canSendData defers it.
                buttonIndex = 1;
                sendData();
            }
        });

        IconButton offButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "off"), UIFactory.getPointDrawable());
        offButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
        offButton.setIconOffset(-60, 0);
        offButton.setColor(255 / 255f, 76 / 255f, 118 / 255f, 1);
        addChild(offButton, "off", "", 9, new Vector2(UIManager.gutterWidth, 0));
        offButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);

                if (configForBatch) {
                    GameManager.removeWindow(ProfessionalDeviceUI.this, UIManager.Transition.FadeOut);

                    if (callbackRunnable != null)
                        callbackRunnable.run();

                    return;
                }

                // 2 makes the password callback replay sendOff.
                buttonIndex = 2;
                // The OFF action pauses the device.
                if (canSendData()) {
                    sendOff();
                }
            }
        });

        label = UIFactory.getSmartLabelPlatform(I18N.get(42), FreeBitmapFont.FreePaint.config14);
        label.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        label.setTouchable(Touchable.disabled);
        addChild(label, "sendLabel", "send", 1, new Vector2(20, -5));
        // For Spanish the label and icon offsets change.
        if (User.getInstance().isSpanish()) {
            setChildPosition("sendLabel", "send", 1, new Vector2(30, -5));
            iconButton.setIconOffset(-70, 0);
        }

        label = UIFactory.getSmartLabelPlatform(I18N.get(43), FreeBitmapFont.FreePaint.config14);
        label.setTouchable(Touchable.disabled);
        label.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
        addChild(label, "offLabel", "off", 1, new Vector2(20, -5));
        if (User.getInstance().isSpanish()) {
            offButton.setIconOffset(-80, 0);
            setChildPosition("offLabel", "off", 1, new Vector2(30, 0));
        }

        label = UIFactory.getSmartLabelPlatform(I18N.get(37), FreeBitmapFont.FreePaint.config8);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        label.setAlignment(Align.center);
        upGroup.addChild(label, "settingLabel", "setting", 25, User.getInstance().isChinese() ? new Vector2(0, -2) : new Vector2(0, 0));

        label = UIFactory.getSmartLabelPlatform(I18N.get(116), FreeBitmapFont.FreePaint.config8);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        label.setAlignment(Align.center);
        upGroup.addChild(label, "importSettingLabel", "importSetting", 25, User.getInstance().isChinese() ? new Vector2(5, -2) : new Vector2(0, 0));

        label = UIFactory.getSmartLabelPlatform(I18N.get(117), FreeBitmapFont.FreePaint.config8);
        label.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
        label.setAlignment(Align.center);
        upGroup.addChild(label, "saveSettingLabel", "saveSetting", 25, User.getInstance().isChinese() ? new Vector2(0, -2) : new Vector2(0, 0));

        // Back goes to the device list and drops the connection, both the current device in
        // DataMgr and every BLE link.
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(ProfessionalDeviceUI.this, UIManager.Transition.MoveFromLeftToRightOut);

                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);

                DataMgr.getInstance().disconnectCurrentDevice();

                BleInterface bleInterface = PlatformManager.getPlatformInterface(BleInterface.class);
                bleInterface.disconnectAll();
            }
        });
    }

    /**
     * Must be called before the page enters the stage, because onActorEnter checks configForBatch
     * to skip the device reads.
     */
    public void setConfigForBatch(boolean configForBatch, Runnable callbackRunnable) {
        this.configForBatch = configForBatch;
        this.callbackRunnable = callbackRunnable;
    }

    /**
     * 检查是否可以发送
     */
    private boolean canSendData() {
        // With no loaded config there is nothing to send.
        if (DataMgr.getInstance().getCurrentMachineConfig() == null)
            return false;

        // While the one-minute password attempt limit is active, a hint dialog is shown and the
        // send is refused.
        if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
            GameManager.showWindow(new HintDialog(I18N.get(101)), true);
            return false;
        }

        // Without parameter permission the page hands over to PasswordSetUI(2) and removes itself.
        // The callback later replays the action picked by buttonIndex (1 sendData, 2 sendOff, 3
        // sendAndSaveConfig). Returns false so the caller does nothing now.
        if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
            PasswordSetUI passwordSetUI = new PasswordSetUI(2);
            passwordSetUI.setParameterPWD_Callback(new Runnable() {
                @Override
                public void run() {
                    if (buttonIndex == 1)
                        sendData();
                    else if (buttonIndex == 2)
                        sendOff();
                    else if (buttonIndex == 3)
                        sendAndSaveConfig();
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
     * Saves a copy of the current config under preSetProfile to the user store and file. It then
     * stamps the same profile on the current config, so the profile section sent by sendData
     * matches. String.getBytes() uses the platform default charset.
     */
    private void sendAndSaveConfig() {

        // Copying first keeps the stored entry separate from the config being edited.
        MachineConfig copy = DataMgr.getInstance().getCurrentMachineConfig().copy();
        copy.setProfile(preSetProfile.getBytes());
        User.getInstance().addOrUpdateMachineConfig(copy);
        FileUtils.getInstance().saveData(User.getInstance());

        DataMgr.getInstance().getCurrentMachineConfig().setProfile(preSetProfile.getBytes());

        // The store and file are written before sendData runs its own canSendData check.
        sendData();
    }

    /**
     * Pauses the device, marks the config as not working and raises opeOff, so the next
     * acknowledgement and error replies are ignored. It bypasses the dirty flags and shows
     * WaitingUI(3).
     */
    private void sendOff() {
        ProtocolController.set_device_pause(true);
        DataMgr.getInstance().getCurrentMachineConfig().work = false;
        opeOff = true;
        ProtocolController.set_eeprom_stop();
        addChild(new WaitingUI(3), "waitingUI", "", 5);
    }

    /**
     * Returns false without sending when canSendData refuses. Otherwise it shows a waiting overlay
     * and resets the reply-state flags, so the coming acknowledgement saves the config and the
     * first error offers a retry. It then sends each flagged section and returns true. The clock
     * is sent every time.
     */
    public boolean sendData() {
        if (!canSendData()) return false;

        addChild(new WaitingUI(10), "waitingUI", "", 5);
        isRead = false;
        hasError = false;
        opeOff = false;

        if (sendWeekDays) {
            sendWeekDays = false;

            // Eight bytes: byte 0 is 0x00, and bytes 1–7 follow the seven buttons, 0 for bright
            // (day off) and 1 otherwise. The values come from the buttons, not from config.weeks.
            byte[] weeks = new byte[8];
            weeks[0] = 0x00;
            for (int i = 0; i < weekArray.size; i++) {
                weeks[i + 1] = (byte) (weekArray.get(i).isBright() ? 0 : 1);
            }

            ProtocolController.set_device_week_worktime(weeks);
        }

        if (sendWarnData) {
            sendWarnData = false;

            // An empty field, as left by turning the switch off, stores 0.
            if (validField.getText().length() <= 0)
                DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
            else
                DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());

            int validDays = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
            // For machineType 3 other than the variant, the day count is multiplied by 24 before
            // sending, so 90 becomes 2160.
            if (machineType == 3 && !DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                validDays *= 24;
            }
            ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn,
                    validDays,
                    DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
                    DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
        }

        if (sendProfile) {
            sendProfile = false;
            ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());
        }

        ProtocolController.set_device_clock();

        if (machineType == 3) {
            if (sendWorkDays) {
                sendWorkDays = false;
                if (!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                    // Non-variant machines derive the length from the work schedule and reset
                    // surplusDays to it. The cast to short keeps only the low 16 bits of larger
                    // values.
                    short totalWorkDays = (short) DataMgr.getInstance().getCurrentMachineConfig().getTotalWorkDays();
                    ProtocolController.set_Aroma_worktime_length(totalWorkDays);
                    DataMgr.getInstance().getCurrentMachineConfig().surplusDays = (short) totalWorkDays;
                }
                // The remaining time is read back after every work-length write.
                ProtocolController.get_Aroma_surplus_worktime();
            }

            if (sendWorkDays6210bt) {
                sendWorkDays6210bt = false;
                int refillDays = DataMgr.getInstance().getCurrentMachineConfig().refillDays;
                ProtocolController.set_Aroma_worktime_length((short) refillDays);
                ProtocolController.get_Aroma_surplus_worktime();
            }

            if (sendTimeitem) {
                sendTimeitem = false;

                // Slots are sent 1-based in array order. The rewrite below changes the stored
                // entries themselves.
                for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                    TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                    if (item.fromTime.h == 48 && item.fromTime.m == 48 && item.toTime.h == 48 && item.toTime.m == 48) {
                        item.fromTime.h = 0;
                        item.fromTime.m = 2;
                        item.toTime.h = 0;
                        item.toTime.m = 2;
                        item.value = 0;
                    }

                    if (!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
                        ProtocolController.set_Aroma_day_worktime(i + 1, item.fromTime, item.toTime, (int) item.value);
                    else {
                        // For the variant, any positive value is stored and sent as 1.
                        if (item.value > 0)
                            item.value = 1;

                        ProtocolController.set_Aroma_day_worktime(i + 1, item.fromTime, item.toTime, (int) item.value);
                    }
                }
            }

            if (sendDuration) {
                sendDuration = false;
                // An empty field leaves normal unchanged and sends nothing.
                if (!durationField.getText().isEmpty()) {
                    DataMgr.getInstance().getCurrentMachineConfig().normal = Integer.parseInt(durationField.getText());
                    ProtocolController.set_Aroma_work_duration((short) DataMgr.getInstance().getCurrentMachineConfig().normal);
                    ProtocolController.get_Aroma_work_duration();
                }

            }

            if (sendInterval) {
                sendInterval = false;
                if (!intervalField.getText().isEmpty()) {
                    // The field holds the number shown and peak stores it ×60, so "5" gives 300.
                    // updateParameter divides by 60 when showing it.
                    DataMgr.getInstance().getCurrentMachineConfig().peak = Integer.parseInt(intervalField.getText()) * 60;
                    ProtocolController.set_Aroma_work_interval((short) DataMgr.getInstance().getCurrentMachineConfig().peak);
                    ProtocolController.get_Aroma_work_interval();
                }
            }
        } else if (machineType == 4) {
            if (sendWorkDays) {
                sendWorkDays = false;

                // The day count is narrowed to short and written back, so refillDays, surplusDays
                // and the sent value agree. The normal and peak intervals go out with it from the
                // config's getters.
                short totalWorkDays = (short) DataMgr.getInstance().getCurrentMachineConfig().refillDays;
                DataMgr.getInstance().getCurrentMachineConfig().surplusDays = (short) totalWorkDays;
                DataMgr.getInstance().getCurrentMachineConfig().refillDays = totalWorkDays;

                ProtocolController.set_Aircare_work_days((short) DataMgr.getInstance().getCurrentMachineConfig().refillDays);
                ProtocolController.set_Aircare_Normal_interval((short) DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval());
                ProtocolController.set_Aircare_Peak_interval((short) DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval());
                ProtocolController.get_Aircare_surplus_work_days();
            }

            if (sendTimeitem) {
                sendTimeitem = false;

                for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                    TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                    if (item.fromTime.h == 48 && item.fromTime.m == 48 && item.toTime.h == 48 && item.toTime.m == 48) {
                        item.fromTime.h = 0;
                        item.fromTime.m = 2;
                        item.toTime.h = 0;
                        item.toTime.m = 2;
                        item.value = 0;
                    }

                    ProtocolController.set_Aircare_day_worktime(i + 1, item.fromTime, item.toTime, (int) item.value);
                }
            }
        }

        // set_eeprom_stop runs 0.2 s after the commands above were issued.
        TimerUtil.delayCallback(0.2f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });

        return true;
    }

    /**
     * Same re-chaining as the add and delete paths, but with a height given by the caller. It
     * renames rows to scrollTimeItem1…n and rebinds their data listeners with the new indexes.
     */
    protected void updateViewContainerHeight(int height) {
        group.setHeight(height);
        scrollPane.invalidate();

        group.setChildPosition("upGroup", "", 4);
        addRelativeKey = "upGroup";
        Vector2 pos = new Vector2(0, -20);
        String lastRelativeKey = "upGroup";
        for (int i = 0; i < itemArray.size; i++) {
            ScrollTimeItem scrollTimeItem = itemArray.get(i);
            // Renaming comes first because setChildPosition finds rows by these keys, and a
            // deletion leaves a gap in the numbering.
            scrollTimeItem.setName("scrollTimeItem" + (i + 1));

            group.setChildPosition("scrollTimeItem" + (i + 1), lastRelativeKey, 25, pos);

            lastRelativeKey = "scrollTimeItem" + (i + 1);
            pos.set(0, -20);
            addRelativeKey = lastRelativeKey;

            final int index = i;
            // Each listener captures a fixed index, so it must be rebound whenever rows shift.
            itemArray.get(i).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... data) {
                    handleScrollDataChange(index, data);
                }
            });
            itemArray.get(i).clearListeners();
            itemArray.get(i).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(i)));
        }

        group.setChildPosition("otherGroup", addRelativeKey, 25, new Vector2(0, -20));
    }

    /**
     * Runs after a row has been removed from group and itemArray. index is the removed row's
     * former position and selects the time entry to drop.
     */
    private void handleScrollItemChange(int index) {
        sendTimeitem = true;
        sendWorkDays = true;
        group.setHeight(itemArray.size * 142 + 982);
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
            group.setHeight(itemArray.size * 142 + 982 + aroma6210btHeight);
        scrollPane.invalidate();

        group.setChildPosition("upGroup", "", 4);
        addRelativeKey = "upGroup";
        Vector2 pos = new Vector2(0, -20);
        String lastRelativeKey = "upGroup";
        for (int i = 0; i < itemArray.size; i++) {
            ScrollTimeItem scrollTimeItem = itemArray.get(i);
            scrollTimeItem.setName("scrollTimeItem" + (i + 1));

            group.setChildPosition("scrollTimeItem" + (i + 1), lastRelativeKey, 25, pos);

            lastRelativeKey = "scrollTimeItem" + (i + 1);
            pos.set(0, -20);
            addRelativeKey = lastRelativeKey;

            final int index1 = i;
            itemArray.get(i).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... data) {
                    handleScrollDataChange(index1, data);
                }
            });
            itemArray.get(i).clearListeners();
            itemArray.get(i).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(i)));
        }

        group.setChildPosition("otherGroup", addRelativeKey, 25, new Vector2(0, -20));

        // Move the removed entry to the end as an empty slot.
        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;

        // The entry is moved to the end as an inactive 2:00–2:00 slot, so timeArray keeps its
        // length and later entries shift up to match the rows.
        TimeItem item = timeArray.removeIndex(index);

        item.fromTime = new com.zalvefen.faner.bean.TimeBean(2, 0);
        item.toTime = item.fromTime.copy();
        item.value = 0;
        timeArray.add(item);

        // Every remaining row is refreshed because its entry may have moved up one place.
        for (int j = 0; j < itemArray.size; j++) {
            itemArray.get(j).updateView(timeArray.get(j), DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval() / 60f, DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval() / 60f);
        }

        // Only active entries (value ≠ 0) count towards the minimum total.
        int totalMinute = 0;
        for (int i = 0; i < timeArray.size; i++) {
            if (timeArray.get(i).value == 0) continue;
            totalMinute += timeArray.get(i).getTotalMinute();
        }
        int 差分钟 = Constants.atleaseworkMinute - totalMinute;

        // When the active periods add up to less than Constants.atleaseworkMinute, a toast is
        // shown. The shortfall is then spread over the periods from the first onward until it
        // reaches 0.
        if (差分钟 > 0) {
            RectangleToastActor.showWithText(I18N.get(88));

            for (int i = 0; i < timeArray.size; i++) {
                if (差分钟 <= 0) break;

                // Pairs where both the previous and the current entry are empty or inactive get
                // nothing.
                if (i > 0 && (timeArray.get(i - 1).getTotalMinute() <= 0 || timeArray.get(i - 1).value == 0)
                        && (timeArray.get(i).getTotalMinute() <= 0 || timeArray.get(i).value == 0)) {
                    continue;
                }

                // When the current entry is empty, the previous period takes the whole shortfall
                // at its end. If getTimeCompare() then returns -1, the end is moved back and the
                // start moved earlier by the same amount instead.
                if (i > 0 && timeArray.get(i).getTotalMinute() == 0) {

                    timeArray.get(i - 1).addMinuteToTime(差分钟);
                    if (timeArray.get(i - 1).getTimeCompare() == -1) {
                        timeArray.get(i - 1).minusMinuteToTime(差分钟);
                        timeArray.get(i - 1).minusMinuteToFromTime(差分钟);
                    }
                } else if (i == 0) {
                    timeArray.get(i).minusMinuteToFromTime(差分钟);
                    if (timeArray.get(i).getTimeCompare() == -1) {
                        timeArray.get(i).addMinuteToFromTime(差分钟);
                        continue;
                    }
                } else {
                    // Otherwise the previous period extends into the gap before the current one.
                    // With a 60-minute shortfall and a 40-minute gap it grows by 40, and 20 remain
                    // for the next gap; a gap of 60 or more takes the whole shortfall.
                    int diff = Utils.getTotalMinute(timeArray.get(i - 1).toTime, timeArray.get(i).fromTime);
                    if (diff <= 0) continue;

                    if (diff < 差分钟) {
                        timeArray.get(i - 1).addMinuteToTime(diff);
                        差分钟 -= diff;

                        continue;
                    } else {
                        timeArray.get(i - 1).addMinuteToTime(差分钟);
                    }
                }

                // Reached only once the whole shortfall has been placed, which ends the loop.
                差分钟 = 0;
            }
        }

        updateTimeSet(false);
        updateParameter(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt());
    }

    /**
     * Applies a row edit to timeArray[index]; data carries from time, to time, value and which end
     * was edited. The edited end is clamped so the period stays non-empty and does not overlap its
     * active neighbours. Zero-length entries are then dropped, the array is padded back to five,
     * and any shortfall below the minimum is topped up before the rows and summary are rebuilt.
     */
    private void handleScrollDataChange(int index, Object... data) {
        TimeBean fromTime = ((TimeBean) data[0]).copy();
        TimeBean toTime = ((TimeBean) data[1]).copy();
        float value = (float) data[2];
        int type = (int) data[3]; // 0 for fromtime, 1 for totime.

        Array<TimeItem> timeArray = DataMgr.getInstance().getCurrentMachineConfig().timeArray;
        // Nothing is updated without a loaded schedule.
        if (timeArray == null || timeArray.size == 0)
            return;

        sendTimeitem = true;
        sendWorkDays = true;

        if (type == 0) {
            // For the first period, a start not before the end is reset to toTime.minus30().
            if (index == 0) {
                if (fromTime.compare(toTime) >= 0) {
                    fromTime = toTime.copy().minus30();
                }
            } else {
                // A start before the previous period's end is pulled up to that end, and then the
                // same not-before-end rule applies.
                if (timeArray.get(index - 1).toTime.compare(fromTime) > 0) {
                    fromTime = timeArray.get(index - 1).toTime.copy();
                }

                if (fromTime.compare(toTime) >= 0) {
                    fromTime = toTime.copy().minus30();
                }
            }
        } else if (type == 1) {
            // An end not after the start becomes fromTime.add30(). An end past the start of the
            // next active period is cut back to that start.
            if (toTime.compare(fromTime) <= 0) {
                toTime = fromTime.copy().add30();
            }

            if (timeArray.size > index + 1) {
                if (toTime.compare(timeArray.get(index + 1).fromTime) > 0
                        && timeArray.get(index + 1).getTotalMinute() > 0
                        && timeArray.get(index + 1).value != 0) {
                    toTime = timeArray.get(index + 1).fromTime.copy();
                }
            }
        }

        timeArray.get(index).fromTime = fromTime;
        timeArray.get(index).toTime = toTime;
        timeArray.get(index).value = value;

        // Remove empty items.
        for (int i = 0; i < timeArray.size; i++) {
            if (timeArray.get(i).getTotalMinute() == 0) {
                timeArray.removeIndex(i);
                // i is stepped back because removeIndex shifts the next entry into position i.
                i--;
            }
        }

        // Pad empty items.
        if (timeArray.size < 5) {
            // Fillers are inactive 2:00–2:00 entries, so three survivors get two appended and the
            // add button finds a slot at index itemArray.size.
            int length = 5 - timeArray.size;
            for (int i = 0; i < length; i++) {
                TimeItem item = new TimeItem();
                item.value = 0;
                item.fromTime = new TimeBean(2, 0);
                item.toTime = new TimeBean(2, 0);

                timeArray.add(item);
            }
        }

        int totalMinute = 0;
        for (int i = 0; i < timeArray.size; i++) {
            if (timeArray.get(i).value == 0) continue;
            totalMinute += timeArray.get(i).getTotalMinute();
        }
        // Same shortfall top-up as in handleScrollItemChange.
        int 差分钟 = Constants.atleaseworkMinute - totalMinute;

        if (差分钟 > 0) {
            RectangleToastActor.showWithText(I18N.get(88));

            for (int i = 0; i < timeArray.size; i++) {
                if (差分钟 <= 0) break;

                if (i > 0 && (timeArray.get(i - 1).getTotalMinute() <= 0 || timeArray.get(i - 1).value == 0)
                        && (timeArray.get(i).getTotalMinute() <= 0 || timeArray.get(i).value == 0)) {
                    continue;
                }

                if (i > 0 && timeArray.get(i).getTotalMinute() == 0) {

                    timeArray.get(i - 1).addMinuteToTime(差分钟);
                    if (timeArray.get(i - 1).getTimeCompare() == -1) {
                        timeArray.get(i - 1).minusMinuteToTime(差分钟);
                        timeArray.get(i - 1).minusMinuteToFromTime(差分钟);
                    }
                } else if (i == 0) {
                    timeArray.get(i).minusMinuteToFromTime(差分钟);
                    if (timeArray.get(i).getTimeCompare() == -1) {
                        timeArray.get(i).addMinuteToFromTime(差分钟);
                        continue;
                    }
                } else {
                    int diff = Utils.getTotalMinute(timeArray.get(i - 1).toTime, timeArray.get(i).fromTime);
                    if (diff <= 0) continue;

                    if (diff < 差分钟) {
                        timeArray.get(i - 1).addMinuteToTime(diff);
                        差分钟 -= diff;

                        continue;
                    } else {
                        timeArray.get(i - 1).addMinuteToTime(差分钟);
                    }
                }

                差分钟 = 0;
            }
        }

        // Rebuilds the rows from the corrected array; non-variant machines also recompute refill
        // days from the new schedule.
        updateTimeSet(false);
        updateParameter(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt());
    }

    /**
     * Refreshes every section from the current config. It keeps refill days as read
     * (updateParameter(false)) and shows the rows with the interval getters
     * (updateTimeSet(false)); the import listener calls it after swapping configs.
     */
    @Override
    public void updateView(Object data) {
        updateProfile();
        updateBattery();
        updateParameter(false);
        updateWarnData();
        updateWeekworktime();
        updateTimeSet(false);
    }

    /**
     * The profile is shown trimmed with its first character dropped, so the trimmed profile needs
     * at least one character or substring(1) throws.
     */
    private void updateProfile() {
        ((SmartLabel) upGroup.getChildByKey("profileLabel")).setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
        ((SmartLabel) upGroup.getChildByKey("serialNumberLabel")).setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
    }

    /**
     * batteryPercent is read as 0–100. A fraction of 0.3 or more is drawn blue and anything lower
     * red, so 25 gives 0.25 and a red bar.
     */
    private void updateBattery() {
        ProgressActor pra = upGroup.getChildByKey("battery");
        pra.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);

        if (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f >= 0.3f)
            pra.setColor(0, 145 / 255f, 255 / 255f, 1);
        else
            pra.setColor(255 / 255f, 0 / 255f, 60 / 255f, 1);

        ((SmartLabel) upGroup.getChildByKey("batteryPercentLabel")).setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().batteryPercent + "%");
    }

    /**
     * When code is true, machineType 3 recomputes refillDays and surplusDays from
     * getTotalWorkDays(). Labels that follow a value are re-anchored after each setText because
     * the text width changes.
     */
    private void updateParameter(boolean code) {
        // The type comes from the config, not from the machineType field set at construction.
        int machineType = DataMgr.getInstance().getCurrentMachineConfig().machineType;
        if (machineType == 4) {
            ((SmartLabel) upGroup.getChildByKey("count")).setText(Integer.toString((int) DataMgr.getInstance().getCurrentMachineConfig().refillSpec));
            upGroup.setChildPosition("times", "count", 15, new Vector2(5, 0));
            upGroup.setChildPosition("editmlh", "times", 15, new Vector2(10, 0));

            ((SmartLabel) upGroup.getChildByKey("days")).setText(DataMgr.getInstance().getCurrentMachineConfig().surplusDays + "/" + DataMgr.getInstance().getCurrentMachineConfig().refillDays);
            upGroup.setChildPosition("daysLabel", "days", 15, new Vector2(5, 0));
            upGroup.setChildPosition("edit", "daysLabel", 15, new Vector2(10, 0));
        } else if (machineType == 3) {
            if (code == true) {
                int totalWorkDays = (int) DataMgr.getInstance().getCurrentMachineConfig().getTotalWorkDays();
                DataMgr.getInstance().getCurrentMachineConfig().refillDays = totalWorkDays;
                DataMgr.getInstance().getCurrentMachineConfig().surplusDays = totalWorkDays;
            }

            ((SmartLabel) upGroup.getChildByKey("mlLabel")).setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().refillSpec);
            upGroup.setChildPosition("ml", "mlLabel", 15, new Vector2(5, 0));
            upGroup.setChildPosition("editml", "ml", 15, new Vector2(10, 0));

            ((SmartLabel) upGroup.getChildByKey("mlhLabel")).setText("" + DataMgr.getInstance().getCurrentMachineConfig().ml_per_h);
            upGroup.setChildPosition("mlh", "mlhLabel", 15, new Vector2(5, 0));
            upGroup.setChildPosition("editmlh", "mlh", 15, new Vector2(10, 0));

            ((SmartLabel) upGroup.getChildByKey("dayLabel")).setText(DataMgr.getInstance().getCurrentMachineConfig().surplusDays + "/" + DataMgr.getInstance().getCurrentMachineConfig().refillDays);
            upGroup.setChildPosition("day", "dayLabel", 15, new Vector2(5, 0));

            if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                MachineConfig currentMachineConfig = DataMgr.getInstance().getCurrentMachineConfig();

                // Device values outside 1–60 leave the field as it is. The filter is detached
                // around setText and reattached.
                if (currentMachineConfig.normal >= 1 && currentMachineConfig.normal <= 60) {
                    durationField.setTextFieldFilter(null);
                    durationField.setText(String.valueOf(currentMachineConfig.normal));
                    durationField.setTextFieldFilter(durationTextFieldFilter);
                    otherGroup.setChildPosition("durationField", "durationLine", 24);
                }

                // peak is shown divided by 60 when it lies in 0–5940 (99 × 60), so 300 shows "5".
                if (currentMachineConfig.peak >= 0 && currentMachineConfig.peak <= 99 * 60) {
                    intervalField.setText("" + currentMachineConfig.peak / 60);
                    otherGroup.setChildPosition("intervalField", "intervalLine", 24);
                }
            }

        } else if (machineType == 6) {
            ((SmartLabel) upGroup.getChildByKey("count")).setText("" + DataMgr.getInstance().getCurrentMachineConfig().refillSpec);

            ((SmartLabel) upGroup.getChildByKey("days")).setText(DataMgr.getInstance().getCurrentMachineConfig().surplusDays + "/" + DataMgr.getInstance().getCurrentMachineConfig().refillDays);

            ((SmartLabel) getChildByKey("intervaLabel")).setText(I18N.formate(31, Integer.toString((int) (DataMgr.getInstance().getCurrentMachineConfig().getWorkInterval() / 60f))));
        }
    }

    /**
     * weeks[i] == 1 (work day) leaves the button not bright; any other value brightens it as a day
     * off.
     */
    private void updateWeekworktime() {
        for (int i = 0; i < 7; i++) {
            Button btn = upGroup.getChildByKey("textButton" + i);
            btn.setBright(DataMgr.getInstance().getCurrentMachineConfig().weeks[i] == 1 ? false : true);
        }
    }

    /**
     * Makes the rows match timeArray. It counts active entries (minutes > 0 and value > 0), adds
     * or removes trailing rows to match, binds row i to entry i and re-chains the layout, which
     * assumes active entries come first. code true shows the raw normal and peak fields and false
     * the getNormalInterval and getPeakInterval results, both divided by 60.
     */
    private void updateTimeSet(boolean code) {

        int size = 0;
        for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).getTotalMinute() <= 0 || DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value <= 0)
                continue;

            size++;
        }

        // New rows go straight into group, named scrollTimeItem{n}; the relayout at the end
        // positions them.
        if (size > itemArray.size) {
            int m = size - itemArray.size;
            for (int i = 0; i < m; i++) {
                ScrollTimeItem scrollTimeItem = new ScrollTimeItem(DataMgr.getInstance().getCurrentMachineConfig().machineType);
                itemArray.add(scrollTimeItem);
                scrollTimeItem.setName("scrollTimeItem" + itemArray.size);

                group.addActor(scrollTimeItem);
            }
        } else if (size < itemArray.size) {
            int m = itemArray.size - size;
            for (int i = 0; i < m; i++) {
                // Surplus rows are removed from the end.
                ScrollTimeItem scrollTimeItem = itemArray.removeIndex(itemArray.size - 1);
                scrollTimeItem.remove();
            }
        }

        for (int i = 0; i < size; i++) {
            ScrollTimeItem scrollTimeItem = itemArray.get(i);
            scrollTimeItem.setName("scrollTimeItem" + (i + 1));

            TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            scrollTimeItem.updateView(item, (code == true ? DataMgr.getInstance().getCurrentMachineConfig().normal :
                            DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval()) / 60f,
                    (code == true ? DataMgr.getInstance().getCurrentMachineConfig().peak :
                            DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval()) / 60f);

            final int index = i;
            itemArray.get(i).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... data) {
                    handleScrollDataChange(index, data);
                }
            });
            itemArray.get(i).clearListeners();
            itemArray.get(i).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(i)));
        }

        // For machineType 4 the refill-life labels turn orange when the interval in use is below
        // 10. That is the normal interval when every shown period has value 1, and the peak
        // interval otherwise.
        if (DataMgr.getInstance().getCurrentMachineConfig().machineType == 4) {
            boolean intervalError = false;
            boolean refill = true;
            for (int i = 0; i < itemArray.size; i++) {
                // Only the first itemArray.size entries are checked, the ones shown as rows.
                if ((int) DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value != 1) {
                    refill = false;
                    break;
                }
            }

            if (!refill && DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval() < 10
                    || refill && DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval() < 10) {
                intervalError = true;
            }

            SmartLabel refilllife = upGroup.getChildByKey("refilllife");
            SmartLabel days = upGroup.getChildByKey("days");
            SmartLabel daysLabel = upGroup.getChildByKey("daysLabel");

            refilllife.setColor(Color.BLACK);
            days.setColor(Color.BLACK);
            daysLabel.setColor(Color.BLACK);

            if (intervalError) {
                refilllife.setColor(0xfd / 255f, 0x74 / 255f, 0x00 / 255f, 1);
                days.setColor(0xfd / 255f, 0x74 / 255f, 0x00 / 255f, 1);
                daysLabel.setColor(0xfd / 255f, 0x74 / 255f, 0x00 / 255f, 1);
            }
        }

        addButton.setVisible(true);
        if (itemArray.size >= 5) {
            addButton.setVisible(false);
        }

        group.setHeight(itemArray.size * 142 + 982);
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt())
            group.setHeight(itemArray.size * 142 + 982 + aroma6210btHeight);

        scrollPane.invalidate();

        group.setChildPosition("upGroup", "", 4);
        Vector2 pos = new Vector2(0, -20);
        String lastRelativeKey = "upGroup";
        for (int i = 0; i < itemArray.size; i++) {
            group.setChildPosition("scrollTimeItem" + (i + 1), lastRelativeKey, 25, pos);
            pos.set(0, -20);
            lastRelativeKey = "scrollTimeItem" + (i + 1);
            addRelativeKey = lastRelativeKey;
        }

        group.setChildPosition("otherGroup", addRelativeKey, 25, new Vector2(0, -20));
    }

    /**
     * validDays is truncated to int for display.
     */
    private void updateWarnData() {
        validField.setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
        validSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn);
        refilllowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn);
        batterylowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();

        // Batch mode stops the battery polling timer and skips listener registration and all
        // reads.
        if (configForBatch) {
            setStartGetBatteryTimer(false);
            return;
        }

        // Each entry registers these event ids again; onActorExit detaches them all.
        MessageDispatcher.attachEventListener((short) 11, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 49, this);
        MessageDispatcher.attachEventListener((short) 20, this);
        MessageDispatcher.attachEventListener((short) 23, this);
        MessageDispatcher.attachEventListener((short) 52, this);
        MessageDispatcher.attachEventListener((short) 34, this);
        MessageDispatcher.attachEventListener((short) 37, this);
        MessageDispatcher.attachEventListener((short) 40, this);
        MessageDispatcher.attachEventListener((short) 45, this);
        MessageDispatcher.attachEventListener((short) 43, this);
        MessageDispatcher.attachEventListener((short) 26, this);
        MessageDispatcher.attachEventListener((short) 31, this);
        MessageDispatcher.attachEventListener((short) 29, this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);

        // The reads are issued in this order, and their replies arrive as the events handled in
        // handleEvent.
        ProtocolController.get_device_profile();
        ProtocolController.get_device_battery();
        ProtocolController.get_device_clock();
        ProtocolController.get_device_pause();
        ProtocolController.get_device_week_worktime();
        ProtocolController.get_device_warn_data();

        if (machineType == 3) {
            ProtocolController.get_Aroma_worktime_length();
            ProtocolController.get_Aroma_surplus_worktime();
            if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
                ProtocolController.get_Aroma_work_duration();
                ProtocolController.get_Aroma_work_interval();
            }
            // Five day-period reads, whose replies handleEvent counts with
            // set_day_work_time_count.
            for (int i = 0; i < 5; i++) {
                ProtocolController.get_Aroma_day_worktime(i + 1);
            }
        } else if (machineType == 4) {
            ProtocolController.get_Aircare_surplus_work_days();
            ProtocolController.get_Aircare_work_days();
            ProtocolController.get_Aircare_Normal_interval();
            ProtocolController.get_Aircare_Peak_interval();
            for (int i = 0; i < 5; i++) {
                ProtocolController.get_Aircare_day_worktime(i + 1);
            }
        }
        // The super password is read unless isdevice_type_Aroma_Diffuser_pro() holds.
        if (!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_pro()) {
            ProtocolController.get_device_super_password();
        }
        // isRead keeps the coming read replies from counting as a send acknowledgement. The
        // cleared flags mean nothing just read is sent back until it is edited.
        isRead = true;
        sendProfile = false;
        sendWarnData = false;
        sendTimeitem = false;
        sendWorkDays = false;
        sendWeekDays = false;
        sendDuration = false;
        sendInterval = false;

        addChild(new WaitingUI(4), "waitingUI", "", 5);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();

        // Leaving hides the keyboard and detaches every event listener registered in onActorEnter.
        Gdx.input.setOnscreenKeyboardVisible(false);

        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle data) {
        short event = data.getEvent();

        // Event 1015 closes the page's dialogs and returns to the device list, without the
        // disconnects done by the back callback.
        if (event == 1015) {
            GameManager.removeWindow(SendMessageDialog.class);
            GameManager.removeWindow(InputProfileDialog.class);
            GameManager.removeWindow(RefillSettingDialog.class);

            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);

            GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
        } else if (event == 1016) {
            byte key = (byte) data.getContent();

            if (key == 7) {
                updateProfile();
            } else if (key == 50) {
                // key 50 ends the waiting overlay and shows the stop overlay while work is false;
                // the key check keeps it to one instance.
                removeChildByKey("waitingUI");

                if (DataMgr.getInstance().getCurrentMachineConfig().work == false) {
                    if (getChildByKey("stopWorkingUI") == null) {
                        addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
                    }
                } else {
                    removeChildByKey("stopWorkingUI");
                }
            } else if (key == 53) {
                // Acknowledgement of a send. Only when the last operation was sendData (not a read
                // or sendOff) and no error came first is the config saved to the user store, after
                // 0.5 s.
                if (hasError == false && isRead == false && opeOff == false) {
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
            } else if (key == 35 || key == 38) {
                // keys 35 and 38 rebuild the rows from the config.
                updateTimeSet(false);
            }
        } else if (event == 1018) {
            byte key = (byte) data.getContent();

            // key 10 is ignored entirely.
            if (key == 10) {
                return;
            }

            // Only the first error after a send reacts, since hasError then blocks further dialogs
            // and the later save. The dialog's left button marks every section dirty and sends
            // again.
            if (hasError == false && isRead == false && opeOff == false) {
                hasError = true;
                removeChildByKey("waitingUI");

                final SendMessageDialog dialog2 = new SendMessageDialog(I18N.formate(16, ""));

                dialog2.setLeftCallback(new Runnable() {

                    @Override
                    public void run() {
                        sendProfile = true;
                        sendWarnData = true;
                        sendTimeitem = true;
                        sendWorkDays = true;
                        sendWeekDays = true;

                        // sendData resets hasError, so an error during the retry can raise a new
                        // dialog.
                        sendData();

                        GameManager.removeWindow(dialog2);
                    }
                });
                GameManager.showWindow(dialog2, true);
            }
        } else if (event == 11) {
            updateBattery();
        } else if (event == 9) {
            updateProfile();
        } else if (event == 6) {
            // When a once-password is required, the page is replaced by PasswordSetUI(1); event 49
            // does the same.
            if (DataMgr.getInstance().getMachinePwdType().shouldInputOncePWD()) {
                GameManager.showWindow(new PasswordSetUI(1), true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        } else if (event == 49) {
            if (DataMgr.getInstance().getMachinePwdType().shouldInputOncePWD()) {
                GameManager.showWindow(new PasswordSetUI(1), true, UIManager.Transition.MoveFromRightToLeftIn);
                GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);
            }
        } else if (event == 52) {
            // Same stop-overlay toggle as key 50, without removing the waiting overlay.
            if (DataMgr.getInstance().getCurrentMachineConfig().work == false) {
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
        } else if (event == 26) {
            // All five day periods have been read back.
            ++set_day_work_time_count;
            // The fifth reply rebuilds the rows from the raw normal and peak fields
            // (updateTimeSet(true)) and drops the waiting overlay.
            if (set_day_work_time_count == 5) {
                set_day_work_time_count = 0;
                updateTimeSet(true);
                updateParameter(false);
                removeChildByKey("waitingUI");
            }
        } else if (event == 31 || event == 29) {
            updateParameter(false);
        } else if (event == 34) {
            ++set_day_work_time_count;
            if (set_day_work_time_count == 5) {
                set_day_work_time_count = 0;
                updateTimeSet(true);
                updateParameter(false);
                removeChildByKey("waitingUI");

                // When the stored normal value differs from getNormalInterval() as an int, both
                // intervals are written back and set_eeprom_stop follows straight away.
                if (DataMgr.getInstance().getCurrentMachineConfig().normal != (int) DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval()) {
                    ProtocolController.set_Aircare_Normal_interval((short) DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval());
                    ProtocolController.set_Aircare_Peak_interval((short) DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval());
                    ProtocolController.set_eeprom_stop();
                }

            }
        } else if (event == 37 || event == 45 || event == 40 || event == 43) {
            updateParameter(false);
        } else if (event == 1028) {
            handleGetDecryptData(data);
        } else if (event == 1029) {
            handleWriteDecryptData(data);
        }
    }

    /**
     * Long-press-to-delete for one period row. A press held 0.5 s within 10 px asks for
     * confirmation, while a release before then stops the pending timer. Each row gets its own
     * instance, which holds the timer of the press in progress.
     */
    public class ScrollItemLongClickListener extends ClickListener {

        float firstX, firstY, lastX, lastY;
        ScrollTimeItem scrollTimeItem;
        Action timer;

        public ScrollItemLongClickListener(ScrollTimeItem scrollTimeItem) {
            this.scrollTimeItem = scrollTimeItem;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            firstX = event.getStageX();
            firstY = event.getStageY();
            lastX = firstX;
            lastY = firstY;

            Actor actor = event.getListenerActor();
            // Alpha 0.6 marks the pressed row until a drag or release restores it.
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.6f);

            // A long press without moving asks to delete the item.
            timer = TimerUtil.delayCallback(0.5f, new Runnable() {
                @Override
                public void run() {
                    // More than 10 px of movement on either axis counts as scrolling, not a long
                    // press.
                    if (Math.abs(lastX - firstX) > 10)
                        return;
                    if (Math.abs(lastY - firstY) > 10)
                        return;

                    // Cancelling other touch focus stops the scroll pane from treating the press
                    // as a drag.
                    GameManager.getStage().cancelTouchFocusExcept(ScrollItemLongClickListener.this, scrollTimeItem);

                    // The last remaining row cannot be deleted, and no dialog appears.
                    if (itemArray.size > 1) {
                        final SendMessageDialog dialog = new SendMessageDialog(I18N.get(80));
                        addChild(dialog, "sendMessageDialog", "", 5);
                        dialog.setLeftText(I18N.get(81), new Runnable() {
                            @Override
                            public void run() {
                                // The index is taken before removeValue, and
                                // handleScrollItemChange uses it to move the matching time entry
                                // to the end.
                                group.removeActor(scrollTimeItem);

                                int index = itemArray.indexOf(scrollTimeItem, true);
                                itemArray.removeValue(scrollTimeItem, true);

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

                        TimerUtil.scheduleStop(timer);
                        timer = null;
                    }
                }
            });

            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // The position is tracked for the timer's 10 px check, and the dim is cleared once
            // dragging starts.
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

            // A release before 0.5 s stops the pending timer, so no dialog opens.
            if (timer != null) {
                TimerUtil.scheduleStop(timer);
                timer = null;
            }
        }
    }
}
