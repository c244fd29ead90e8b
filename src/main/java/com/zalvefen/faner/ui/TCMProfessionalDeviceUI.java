/*
 * Shows and edits the schedule and warning settings of the device whose config DataMgr holds as
 * current, and pushes changes to the device through ProtocolController. The constructor builds a
 * scroll pane with three parts: a top group with profile, battery, per-type refill figures and
 * seven weekday toggles; a chain of ScrollTimeItem rows for the daily time slots; and a lower
 * group with warning switches and a valid-days field. Edits write straight into the current config
 * and raise send flags. sendData transmits only the flagged parts, plus the clock and a delayed
 * EEPROM stop. onActorEnter subscribes to dispatcher events and requests the device's values, and
 * handleEvent redraws each section as replies arrive.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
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
import com.zalvefen.faner.mgr.TCMMgr;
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

public class TCMProfessionalDeviceUI extends BaseUI implements
        LifecycleListener {

	/**
	 * 机器类型
	 */
	protected int machineType;
	// 机器的状态的读取和设置，下面的属性， 极大避免了不必要的提示
	protected boolean isRead;
	/**
	 * Together with isRead and opeOff, gates the code-53 and 1018 replies in handleEvent: they are
	 * acted on only after sendData has cleared all three and before an error has been shown, so
	 * one send gives at most one error dialog.
	 */
	protected boolean hasError;
	/**
	 * Set by sendOff so the replies to its EEPROM stop show neither the success toast nor the
	 * error dialog.
	 */
	protected boolean opeOff;

	/**
	 * Scrolls group vertically and is sized 180 pixels shorter than the window.
	 */
	protected ScrollPane scrollPane;
	/**
	 * Scroll content; its height is reset to 850 + 132 + 142 per time row whenever rows change,
	 * e.g. three rows give 1408.
	 */
	protected BaseGroup group;
	/**
	 * Everything above the time rows; its children are looked up later by string keys such as
	 * count, days and textButton0..6, so those keys must match what the update methods ask for.
	 */
	protected BaseGroup upGroup;

	/**
	 * Seven weekday toggles in order; a bright button maps to 0 in the config's weeks array and a
	 * dark one to 1.
	 */
	protected Array<Button> weekArray;
	/**
	 * Hidden whenever five rows exist, matching the five TimeItem slots that timeArray is padded
	 * to.
	 */
	protected Button addButton;
	/**
	 * Visible time rows; row i shows timeArray[i], and their actor names scrollTimeItem1..n are
	 * reassigned from position on every relayout, so a name follows order and not the row.
	 */
	protected Array<ScrollTimeItem> itemArray;
	/**
	 * Warning switches and valid-days field; each relayout places it 20 pixels below the last row,
	 * or below upGroup when there is none.
	 */
	protected BaseGroup otherGroup;

	/**
	 * Kept as a field, like the two below, so updateWarnData can set the switches from the config.
	 */
	private SwitchActor validSwitchActor;
	private SwitchActor refilllowSwitchActor;
	private SwitchActor batterylowSwitchActor;

	/**
	 * Valid-days input; sendData parses it into validDays, and it is emptied and made untouchable
	 * while the valid-days warning switch is off.
	 */
	protected TextField validField;
	/**
	 * When true, the send and off buttons just close this window without contacting the device.
	 */
	private boolean configForBatch;
	/**
	 * Stored before the send, off or save action so the parameter-password callback in canSendData
	 * can replay the same action afterwards.
	 */
	protected int buttonIndex;// 发送 1， 关闭 2， 保存 3.
	/**
	 * Name typed in the save dialog; sendAndSaveConfig writes it into the saved copy, so it must
	 * be set before that call.
	 */
	private String preSetProfile;
	/**
	 * Marks the profile for sending; sendData clears it once it has sent the profile.
	 */
	protected boolean sendProfile;

	/**
	 * These flags record which parts of the config changed since the last send or read; sendData
	 * sends only flagged parts and clears each flag it acts on, and onActorEnter clears all of
	 * them after requesting fresh values.
	 */
	protected boolean sendWarnData;
	protected boolean sendTimeitem;
	protected boolean sendWeekDays;
	protected boolean sendWorkDays;

	/**
	 * Counts day-worktime replies (messages 26 and 34); the fifth refreshes the rows and
	 * parameters, removes the waiting overlay and restarts the count at 0.
	 */
	protected int set_day_work_time_count;

	/**
	 * Key of the last actor in the vertical chain; otherGroup is positioned relative to it.
	 */
	private String addRelativeKey = "scrollTimeItem";
	protected boolean clickClose = false;

	/**
	 * Read at click time by the send and off buttons.
	 */
	public void setConfigForBatch(boolean configForBatch) {
		this.configForBatch = configForBatch;
	}

	/**
	 * Uses the device name derived from DataMgr's machine password type as the header.
	 */
	public TCMProfessionalDeviceUI() {
		this(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()));
	}

	public TCMProfessionalDeviceUI(String headerName) {
		super(headerName);
		machineType = DataMgr.getInstance().getMachinePwdType().getMachineType();

		weekArray = new Array<Button>();
		itemArray = new Array<ScrollTimeItem>();
		// Initial content height; it is replaced by the row-count formula as soon as rows are
		// added or removed.
		group = new BaseGroup(getWidth(), 1100 + 24);
		scrollPane = new ScrollPane(group);
		scrollPane.setSize(getWidth(), getHeight() - 180);
		scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(),// 提升性能
				scrollPane.getHeight()));
		// Forces vertical scrolling even when the content fits, with no horizontal scrolling.
		scrollPane.setForceScroll(false, true);
		addChild(scrollPane, "scrollPane", "topBar", 25);

		showConsolePane1.setZIndex(99);

		// The top section takes the window height minus 530 pixels.
		upGroup = new BaseGroup(getWidth(), getHeight() - 510 - 20);

		// Text is a placeholder that updateProfile fills with the profile name.
		SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(
				36, ""), FreeBitmapFont.FreePaint.config10);
		profileLabel.setColor(Color.BLACK);
		upGroup.addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));

		// Filled by updateProfile with the device's displayed sequence code.
		SmartLabel serialLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config1);
		serialLabel.setColor(Color.GRAY);
		upGroup.addChild(serialLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));

		Image backImage = UIFactory.getImage("picture/pack_ui.txt","batteryback");
		backImage.setOrigin(Align.center);
		backImage.setScale(0.4f);
		upGroup.addChild(backImage, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));

		// The fill starts empty; updateBattery scales it from batteryPercent and sets its colour.
		ProgressActor progressActor = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
		progressActor.setColor(Color.GREEN);
		progressActor.setOrigin(Align.center);
		progressActor.setScale(0.4f);
		progressActor.setPercentY(0);
		upGroup.addChild(progressActor, "battery", "batteryBack", 5, new Vector2(0, 10));

		SmartLabel batteryLabel = UIFactory.getSmartLabelPlatform("0%", FreeBitmapFont.FreePaint.config13);
		batteryLabel.setColor(Color.BLACK);
		upGroup.addChild(batteryLabel, "batteryPercentLabel", "battery", 22, new Vector2(-10, -10));

		Button settingButton = UIFactory.getButton("picture/pack_ui.txt", "setting");
		upGroup.addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
		// Opens the settings screen and slides this window out.
		settingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameManager
						.showWindow(new SettingUI(), true,
								UIManager.Transition.MoveFromRightToLeftIn);
				GameManager
						.removeWindow(TCMProfessionalDeviceUI.this,
								UIManager.Transition.MoveFromRightToLeftOut);// 动画
			}
		});

		Button importSettingButton = UIFactory.getButton("picture/pack_ui.txt",
				"import");
		upGroup.addChild(importSettingButton, "importSetting", "setting", 25,
				new Vector2(0, -120));
		importSettingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Import is offered only when the user has saved configs for the current machine
				// type; otherwise a toast is shown and nothing opens.
				Array<MachineConfig> array = User.getInstance().getMachineConfigArray(
								DataMgr.getInstance().getCurrentMachineConfig().machineType);
				if (array == null || array.size == 0) {
					RectangleToastActor.showWithText(I18N.get(72));
					return;
				}

				InputProfileDialog dialog = new InputProfileDialog(1);
				dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
					@Override
					public void onProfileChange(String profile) {
						// Stored profiles are looked up as the current profile's first character
						// plus the typed name, e.g. current profile "Amorning" and input "evening"
						// look up "Aevening"; a config with that profile must exist for this
						// machine type.
						String profileKey = DataMgr.getInstance()
								.getCurrentMachineConfig().getProfile()
								.substring(0, 1);
						profile = profileKey + profile;
						MachineConfig config = User.getInstance().getMachineConfigByMachineTypeAndProfile(
								DataMgr.getInstance().getCurrentMachineConfig().machineType, profile);
						// A copy of the found config becomes current, then the whole view is
						// redrawn from it.
						DataMgr.getInstance().setCurrentMachineConfig(config.copy());
						updateView(DataMgr.getInstance().getCurrentMachineConfig());
						updateParameter(true);

						RectangleToastActor.showWithText(I18N.get(91));

						// Every section is flagged so the next send pushes the whole imported
						// config.
						sendTimeitem = true;
						sendWarnData = true;
						sendProfile = true;
						sendWeekDays = true;
						sendWorkDays = true;
					}
				});
				GameManager.showWindow(dialog, true);
			}
		});

		Button saveSettingButton = UIFactory.getButton("picture/pack_ui.txt",
				"save");
		upGroup.addChild(saveSettingButton, "saveSetting", "importSetting", 25,
				new Vector2(0, -120));
		saveSettingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Save asks for a name; buttonIndex 3 lets the password callback in canSendData
				// resume with sendAndSaveConfig if a password is needed first.
				InputProfileDialog dialog = new InputProfileDialog(2);
				dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
					@Override
					public void onProfileChange(String profile) {

						preSetProfile = profile;
						buttonIndex = 3;
						sendProfile = true;

						// The label is refreshed only when the save went ahead, showing the stored
						// profile without its first character, the same part updateProfile leaves
						// out.
						if (canSendData()) {
							sendAndSaveConfig();
							((SmartLabel) getChildByKey("profileLabel")).setText(I18N
									.formate(36,
											DataMgr.getInstance()
													.getCurrentMachineConfig()
													.getProfile().trim().substring(1)));
						}
					}
				});
				GameManager.showWindow(dialog, true);
			}
		});

		Image deviceImage = UIFactory.getImage("picture/device_ui.txt",
				Utils.getPictureByDeviceType_subType(DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(), DataMgr.getInstance()
						.getMachinePwdType().getMachineSubType()));
		upGroup.addChild(deviceImage, "deviceImage", "importSetting", 23, new Vector2(-40, -40));
		// Protocol type 1 devices get a larger picture shifted further left.
		if (DataMgr.getInstance().getMachinePwdType().getProtocolMachineType() == 1) {
			deviceImage.setOrigin(Align.center);
			deviceImage.setScale(1.4f);
			upGroup.setChildPosition("deviceImage", "importSetting", 23, new Vector2(-80, -40));
		}
		// The rows here use the keys count, times, days, daysLabel, editmlh and edit, which
		// updateParameter fills and re-anchors; "3000" and "29/30" are placeholders until data
		// arrives.
		if (machineType == 4) { // 空气管家
			SmartLabel spec = UIFactory.getSmartLabelPlatform(I18N.get(19),
					FreeBitmapFont.FreePaint.config3);// 规格
			spec.setColor(Color.BLACK);
			upGroup.addChild(spec, "refillspec", "battery", 11, new Vector2(10, -100));

			// For Spanish the spec row starts higher, and the values below are placed under their
			// labels instead of beside them.
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("refillspec", "battery", 11, new Vector2(10, -60));
			}
			SmartLabel count = UIFactory.getSmartLabelPlatform("3000", FreeBitmapFont.FreePaint.config3);
			count.setColor(Color.BLACK);
			upGroup.addChild(count, "count", "refillspec", 15, new Vector2(5, 0));
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("count", "refillspec", 11, new Vector2(0, -20));
			}
			SmartLabel times = UIFactory.getSmartLabelPlatform(I18N.get(23),
					FreeBitmapFont.FreePaint.config3);// 次
			times.setColor(Color.BLACK);
			upGroup.addChild(times, "times", "count", 15, new Vector2(5, 0));

			SmartLabel mlh = UIFactory.getSmartLabelPlatform(I18N.get(20),
					FreeBitmapFont.FreePaint.config3);// 寿命:
			mlh.setColor(Color.BLACK);
			upGroup.addChild(mlh, "refilllife", "refillspec", 11, new Vector2(0, -80));

			SmartLabel life = UIFactory.getSmartLabelPlatform("29/30", FreeBitmapFont.FreePaint.config3);// 值
			life.setColor(Color.BLACK);
			upGroup.addChild(life, "days", "refilllife", 15, new Vector2(5, 0));
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("days", "refilllife", 11, new Vector2(0, -20));
			}
			SmartLabel day = UIFactory.getSmartLabelPlatform(I18N.get(24),
					FreeBitmapFont.FreePaint.config3);// 天
			day.setColor(Color.BLACK);
			upGroup.addChild(day, "daysLabel", "days", 15, new Vector2(5, 0));

			Button edit2 = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit2.setScale(0.7f);
			upGroup.addChild(edit2, "editmlh", "times", 15, new Vector2(10, 0));

			Button edit = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit.setScale(0.7f);
			upGroup.addChild(edit, "edit", "daysLabel", 15, new Vector2(10, 0));
		} else if (machineType == 3) { // 香薰
			SmartLabel ml = UIFactory.getSmartLabelPlatform("900",
					FreeBitmapFont.FreePaint.config12);
			ml.setColor(Color.BLACK);
			upGroup.addChild(ml, "mlLabel", "battery", 11, new Vector2(10, -40));
			SmartLabel mlTitle = UIFactory.getSmartLabelPlatform(I18N.get(25),
					FreeBitmapFont.FreePaint.config12);
			mlTitle.setColor(Color.BLACK);
			upGroup.addChild(mlTitle, "ml", "mlLabel", 15, new Vector2(5, 0));

			SmartLabel mlh = UIFactory.getSmartLabelPlatform("0.8",
					FreeBitmapFont.FreePaint.config12);
			mlh.setColor(Color.BLACK);
			upGroup.addChild(mlh, "mlhLabel", "mlLabel", 11, new Vector2(0, -50));
			SmartLabel mlhTitles = UIFactory.getSmartLabelPlatform(
					I18N.get(26), FreeBitmapFont.FreePaint.config12);
			mlhTitles.setColor(Color.BLACK);
			upGroup.addChild(mlhTitles, "mlh", "mlhLabel", 15, new Vector2(5,
					0));

			// 编辑ml/h
			Button edit2 = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit2.setScale(0.7f);
			upGroup.addChild(edit2, "editml", "ml", 15, new Vector2(10, 0));
			Button edit3 = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit3.setScale(0.7f);
			upGroup.addChild(edit3, "editmlh", "mlh", 15, new Vector2(10, 0));

			SmartLabel daylh = UIFactory.getSmartLabelPlatform("29/30",
					FreeBitmapFont.FreePaint.config12);// 值
			daylh.setColor(Color.BLACK);
			upGroup.addChild(daylh, "dayLabel", "mlhLabel", 11, new Vector2(0, -50));
			SmartLabel dayTitles = UIFactory.getSmartLabelPlatform(
					I18N.get(24), FreeBitmapFont.FreePaint.config12);
			dayTitles.setColor(Color.BLACK);
			upGroup.addChild(dayTitles, "day", "dayLabel", 15, new Vector2(5,
					0));
		} else if (machineType == 6) {
			SmartLabel spec = UIFactory.getSmartLabelPlatform(I18N.get(19),
					FreeBitmapFont.FreePaint.config2);// 规格
			spec.setColor(Color.BLACK);
			upGroup.addChild(spec, "refillspec", "battery", 11, new Vector2(10, -60));
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("refillspec", "battery", 11, new Vector2(10, -30));
			}
			SmartLabel count = UIFactory.getSmartLabelPlatform("300", FreeBitmapFont.FreePaint.config3);
			count.setColor(Color.BLACK);
			upGroup.addChild(count, "count", "refillspec", 15, new Vector2(5, 0));
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("count", "refillspec", 11, new Vector2(0, -20));
			}
			SmartLabel mlTitle = UIFactory.getSmartLabelPlatform(I18N.get(25),
					FreeBitmapFont.FreePaint.config3);
			mlTitle.setColor(Color.BLACK);
			upGroup.addChild(mlTitle, "ml", "count", 15, new Vector2(5, 0));
			Button edit3 = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit3.setScale(0.7f);
			upGroup.addChild(edit3, "editmlh", "ml", 15, new Vector2(10, 0));
			SmartLabel mlh = UIFactory.getSmartLabelPlatform(I18N.get(20),
					FreeBitmapFont.FreePaint.config2);// 寿命:
			mlh.setColor(Color.BLACK);
			upGroup.addChild(mlh, "refilllife", "refillspec", 11, new Vector2(0, -70));

			SmartLabel life = UIFactory.getSmartLabelPlatform("29/30", FreeBitmapFont.FreePaint.config3);// 值
			life.setColor(Color.BLACK);
			upGroup.addChild(life, "days", "refilllife", 15, new Vector2(5, 0));
			if (User.getInstance().isSpanish()) {
				upGroup.setChildPosition("days", "refilllife", 11, new Vector2(0, -20));
			}
			SmartLabel day = UIFactory.getSmartLabelPlatform(I18N.get(24),
					FreeBitmapFont.FreePaint.config3);// 天
			day.setColor(Color.BLACK);
			upGroup.addChild(day, "daysLabel", "days", 15, new Vector2(5, 0));

			Button edit = UIFactory.getButton("picture/pack_ui.txt", "pan");
			edit.setScale(0.7f);
			upGroup.addChild(edit, "edit", "daysLabel", 15, new Vector2(10, 0));
			// 间隔
			SmartLabel intervaLabel = UIFactory.getSmartLabelPlatform(I18N.formate(31, "15"),
					FreeBitmapFont.FreePaint.config3);
			intervaLabel.setColor(Color.BLACK);
			upGroup.addChild(intervaLabel, "intervaLabel", "refilllife", 11, new Vector2(0, -60));
		}

		// A transparent mask over the refill rows is the tap target for editing them.
		if (machineType == 4) {
			Image alertImage = UIFactory
					.getMaskImage(300, 150);
			alertImage.setColor(Color.CLEAR);
			upGroup.addChild(alertImage, "editImage",
					"refillspec", 6, new Vector2(0, 20));
			alertImage.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					RefillSettingDialog dialog = new RefillSettingDialog();
					GameManager.showWindow(dialog, true);
					dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
						@Override
						public void onDataChange(Object... objects) {
							// For type 4 the dialog returns the spec and then the days; the days
							// reset both the total and the remaining days.
							DataMgr.getInstance().getCurrentMachineConfig().refillSpec = (Integer) objects[0];
							DataMgr.getInstance().getCurrentMachineConfig().refillDays = (Integer) objects[1];
							DataMgr.getInstance().getCurrentMachineConfig().surplusDays = (Integer) objects[1];

							// Only sendWorkDays is raised; for type 4, sendData sends the work
							// days together with the normal and peak intervals.
							updateParameter(false);
							updateTimeSet(false);
							sendWorkDays = true;
						}
					});
				}
			});
		} else if (machineType == 3) {
			Image alertImage = UIFactory.getMaskImage(160, 200);
			alertImage.setColor(Color.CLEAR);
			upGroup.addChild(alertImage, "editImage", "mlLabel", 6,
					new Vector2(0, 10));
			alertImage.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					RefillSettingDialog settingDialog = new RefillSettingDialog();
					settingDialog
							.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
								@Override
								public void onDataChange(Object... objects) {
									// The type 3 dialog returns an Integer and then a Float; with
									// fewer than two values nothing changes.
									if (objects.length < 2)
										return;
									// The integer is stored as refillSpec and the float as
									// ml_per_h.
									int days = (Integer) objects[0];
									float normal = (Float) objects[1];

									DataMgr.getInstance()
											.getCurrentMachineConfig().refillSpec = days;
									DataMgr.getInstance()
											.getCurrentMachineConfig().ml_per_h = normal;

									updateParameter(true);
									sendWorkDays = true;
								}
							});
					GameManager.showWindow(settingDialog, true);
				}
			});
		}

		// Weekday toggles sit in one row with x = (i - 3) * 85, so day 0 is at -255, day 3 at 0
		// and day 6 at 255 from the alignment point.
		Vector2 position = new Vector2(10, -480 - 20);
		TextureRegionDrawable green = UIFactory.getTextureRegionDrawable(
				"picture/pack_ui.txt", "whitepad");
		TextureRegionDrawable blue = UIFactory.getTextureRegionDrawable(
				"picture/pack_ui.txt", "bluepad");

		for (int i = 0; i < 7; i++) {
			final Button button = new Button(green, null, blue);
			weekArray.add(button);
			button.setOrigin(Align.center);
			button.setScale(0.6f);
			position.set(( (i)- 3) * 85, -480 - 20);
			upGroup.addChild(button, "textButton" + i, "", 4, position);
			final int fi = i;// 当星期
			// Buttons 0 to 4 start dark (1) and 5 and 6 bright (0) until updateWeekworktime loads
			// the device values.
			if (i < 5) {
				button.setBright(false);
			}
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					button.setBright(!button.isBright());

					// The button has already toggled, so without a config only the visual state
					// changes.
					if (DataMgr.getInstance().getCurrentMachineConfig() == null)
						return;
					DataMgr.getInstance().getCurrentMachineConfig().weeks[fi] = (byte) (button.isBright() ? 0 : 1);

					// At least four days must stay at 1: with exactly four at 1, switching one to
					// 0 leaves three, so it is forced back to 1, the button is darkened again and
					// a toast explains why.
					int count = 0;
					for (int i = 0; i < DataMgr.getInstance()
							.getCurrentMachineConfig().weeks.length; i++) {
						if (DataMgr.getInstance().getCurrentMachineConfig().weeks[i] == 1) {
							count++;
						}
					}
					if (count < 4) {
						DataMgr.getInstance().getCurrentMachineConfig().weeks[fi] = 1;
						button.setBright(false);
						RectangleToastActor.showWithText(I18N.get(83));
					}
					sendWeekDays = true;
					sendWorkDays = true;
					updateParameter(true);
					updateTimeSet(false);
				}
			});
		}
		// Labels use I18N keys 51 to 57, are placed on their buttons and ignore touches so taps
		// reach the button underneath.
		for (int i = 0; i < 7; i++) {
			SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(i+51),
					FreeBitmapFont.FreePaint.config2);
			label.setColor(Color.BLACK);
			label.setTouchable(Touchable.disabled);
			upGroup.addChild(label, "weeklabel" + i, "textButton" + i);
		}

		group.addChild(upGroup, "upGroup", "", 4, new Vector2( 0, 0));

		position.set(0, -20);
		// The first row is always created here; updateTimeSet removes it when the device reports
		// no active slot and attaches its data listener otherwise.
		ScrollTimeItem item = new ScrollTimeItem(machineType);
		itemArray.add(item);
		group.addChild(item, "scrollTimeItem" + itemArray.size, "upGroup", 25,
				position);
		addRelativeKey = "scrollTimeItem" + itemArray.size;

		position.set(0, -20);
		// The row's own listeners are cleared so the long-press capture listener is the only one
		// on that actor.
		item.clearListeners();
		item.addCaptureListener(new ScrollItemLongClickListener(item));

		otherGroup = new BaseGroup(getWidth(), 360);
		addButton = UIFactory
				.getButton("picture/pack_ui.txt", "add");
		addButton.setOrigin(Align.center);
		addButton.setScale(0.6f);
		otherGroup.addChild(addButton, "addButton", "", 6,
				new Vector2(UIManager.leftrightGap + 20, 10));
		addButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// No more than five rows, matching the five slots in timeArray.
				if (itemArray.size >= 5)
					return;

				Array<TimeItem> array = DataMgr.getInstance()
						.getCurrentMachineConfig().timeArray;
				for (int i = 0; i < array.size; i++) {
					// Adding is refused when any active slot already reaches the end of the day:
					// an all-day 00-00 slot, or one with positive length ending at 24:00 or 00:00.
					if (array.get(i).value > 0
							&& (array.get(i).is00To00()
									|| (array.get(i).getTotalMinute() > 0
											&& array.get(i).toTime.h == 24 && array
											.get(i).toTime.m == 0) || (array
									.get(i).getTotalMinute() > 0 && (array
									.get(i).toTime.h == 0 && array.get(i).toTime.m == 0)))) {
						RectangleToastActor.showWithText(I18N
								.get(82));
						return;
					}
				}

				TimeItem timeItem;
				// The new row reuses the next entry of the padded array, starting at a copy of the
				// previous row's end and ending at add30() of that start, with the default value
				// for the machine type.
				if (itemArray.size > 0) {
					TimeBean timeBean = array.get(itemArray.size - 1).toTime
							.copy();
					timeItem = array.get(itemArray.size);
					timeItem.fromTime = timeBean;
					timeItem.toTime = timeItem.fromTime.copy().add30();
					timeItem.value = TimeItem
							.getValueByMachineType(machineType);
				} else {
					TimeBean timeBean = new TimeBean(0, 0);
					array.clear();

					timeItem = TimeItem.newWithType(machineType);
					timeItem.fromTime = timeBean;
					timeItem.toTime = timeBean.copy().add30();
					array.add(timeItem);

					for (int i = 1; i < 5; i++) {
						TimeItem t2 = new TimeItem();
						t2.value = 0;
						t2.fromTime = new TimeBean(2, 0);// 默认以2点开始
						t2.toTime = new TimeBean(2, 0);
						array.add(t2);
					}
				}
				sendTimeitem = true;
				sendWorkDays = true;

				final ScrollTimeItem item2 = new ScrollTimeItem(machineType);
				// Intervals are divided by 60 and truncated to whole numbers for the row display.
				item2.updateView(timeItem, (int) (DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval() / 60), (int) (DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval() / 60));
				item2.addCaptureListener(new ScrollItemLongClickListener(item2));
				item2.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
					@Override
					public void onDataChange(Object... items) {
						// The index is looked up at change time, so it stays correct after earlier
						// rows are deleted.
						int index = itemArray.indexOf(item2, true);
						handleScrollDataChange(index, items);
					}
				});
				itemArray.add(item2);

				group.addChild(item2, "scrollTimeItem" + itemArray.size,
						itemArray.get(itemArray.size - 1).getName(), 25,
						new Vector2(0, -20));

				// updateTimeSet resyncs the rows with timeArray, keeping one row per slot with
				// positive length and value.
				updateTimeSet(false);
				updateParameter(true);

				group.setSize(getWidth(), 850 + 132 + itemArray.size * 142);
				scrollPane.invalidate();

				// The chain is rebuilt top-down: each row 20 pixels below the previous key, then
				// otherGroup below the last row.
				String groupKey = "upGroup";
				group.setChildPosition(groupKey, "", 4);

				Vector2 position = new Vector2(0, -20);
				for (int i = 0; i < itemArray.size; i++) {
					group.setChildPosition("scrollTimeItem" + (i + 1), groupKey,
							25, position);
					groupKey = "scrollTimeItem" + (i + 1);
					position.set(0, -20);
					addRelativeKey = groupKey;
				}
				addRelativeKey = "scrollTimeItem" + itemArray.size;

				group.setChildPosition("otherGroup", addRelativeKey, 25,
						new Vector2(0, -20));// 不断地取代
				addButton.setVisible(true);
				if (itemArray.size >= 5) {
					addButton.setVisible(false);
				}
			}
		});

		Image grayLine = UIFactory.getImage("picture/pack_ui.txt", "xuline");
		grayLine.setHeight(5);
		otherGroup.addChild(grayLine, "xuline", "", 4, new Vector2(0, -70 - 5));
		SwitchActor.SwitchStyle style = new SwitchActor.SwitchStyle(
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt",
						"switchback"), UIFactory.getTextureRegionDrawable(
						"picture/pack_ui.txt", "switchfront"),
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt",
						"switchslide"));
		// Starts off; updateWarnData sets it from validDaysWarn.
		final SwitchActor switchActor = new SwitchActor(false, style);
		validSwitchActor = switchActor;
		switchActor.setOrigin(Align.center);
		switchActor.setScale(0.8f);
		switchActor
				.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(Actor actor,
							boolean isSelected) {

						DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = isSelected;
						sendWarnData = true;

						// Turning on shows the stored valid days and enables the field; turning
						// off empties and locks it and hides the keyboard, so the next send stores
						// validDays as 0.
						if (isSelected) {
							validField.setTouchable(Touchable.enabled);
							validField.setText(""+(int)(DataMgr.getInstance()
									.getCurrentMachineConfig().validDays));
						}else{
							validField.setText("");
							validField.setTouchable(Touchable.disabled);
							GameManager.getStage().setKeyboardFocus(null);
							Gdx.input.setOnscreenKeyboardVisible(false);
						}
					}
				});
		otherGroup.addChild(switchActor, "switchActor", "xuline", 11,
				new Vector2(30, -10));

		// Starts on; updateWarnData sets it from refillLowWarn.
		refilllowSwitchActor = new SwitchActor(true,
				new SwitchActor.SwitchStyle(
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchback"),
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchfront"),
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchslide")));
		refilllowSwitchActor.setOrigin(Align.center);
		refilllowSwitchActor.setScale(0.8f);
		otherGroup.addChild(refilllowSwitchActor, "refilllowActor",
				"switchActor", 11, new Vector2(0, -80));
		refilllowSwitchActor
				.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(Actor actor,
							boolean isSelected) {
						DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = isSelected;
						sendWarnData = true;
					}
				});

		// Starts on; updateWarnData sets it from batteryLowWarn.
		batterylowSwitchActor = new SwitchActor(true,
				new SwitchActor.SwitchStyle(
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchback"),
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchfront"),
						UIFactory.getTextureRegionDrawable(
								"picture/pack_ui.txt", "switchslide")));
		batterylowSwitchActor.setOrigin(Align.center);
		batterylowSwitchActor.setScale(0.8f);
		otherGroup.addChild(batterylowSwitchActor, "batterylowActor",
				"refilllowActor", 11, new Vector2(0, -20));
		batterylowSwitchActor
				.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(Actor actor,
							boolean isSelected) {
						DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = isSelected;
						sendWarnData = true;
					}
				});

		SmartLabel validDays = UIFactory.getSmartLabelPlatform(
				I18N.get(58), FreeBitmapFont.FreePaint.config9);
		validDays.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		otherGroup.addChild(validDays, "validLabel", "switchActor", 22,
				new Vector2(10, 0));
		SmartLabel validHint = UIFactory.getSmartLabelPlatform(
				I18N.get(59), FreeBitmapFont.FreePaint.config9);
		validHint.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		otherGroup.addChild(validHint, "hintLabel", "validLabel", 11,
				new Vector2(0, -10));
		SmartLabel refilllow = UIFactory.getSmartLabelPlatform(
				I18N.get(60), FreeBitmapFont.FreePaint.config9);
		refilllow.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		otherGroup.addChild(refilllow, "refilllowLabel", "refilllowActor", 22,
				new Vector2(10, 0));
		SmartLabel batteryLowLabel = UIFactory.getSmartLabelPlatform(
				I18N.get(61), FreeBitmapFont.FreePaint.config9);
		batteryLowLabel.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		otherGroup.addChild(batteryLowLabel, "batterylowLabel",
				"batterylowActor", 22, new Vector2(10, 0));

		group.addChild(otherGroup, "otherGroup", addRelativeKey, 25,
				new Vector2(0, -20));

		// Thin underline drawn beside the valid-days label; the field below is anchored to it, and
		// on Android its offset depends on the language.
		Image validLine = UIFactory
				.getMaskImage(70, 3);
		validLine.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		otherGroup.addChild(validLine, "validLine", "validLabel", 9,
				new Vector2(-60 - 5, 0));
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if (User.getInstance().isSpanish()) {
				otherGroup.setChildPosition("validLine", "validLabel", 9,new Vector2(-55, 0));
			} else {
				otherGroup.setChildPosition("validLine", "validLabel", 9,new Vector2(-60, 0));
			}
		}

		// Shows 90 until updateWarnData loads the device value.
		validField = new TextField("90", 5, FreeBitmapFont.FreePaint.config10,Color.BLACK);
		validField.setWidth(75);
		validField.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		validField.setAlignment(Align.center);
		otherGroup.addChild(validField, "validField", "validLine", 24);
		validField
				.setTextFieldFilter(new TextField.TextFieldFilter() {
					@Override
					public boolean acceptChar(TextField textField, char c) {
						if (Character.isDigit(c)
								&& textField.getText().length() + 1 < 4) {
							sendWarnData = true;
							return true;
						} else
							return false;
					}
				});

		// When the keyboard opens while the valid-days field has focus, the whole stage root
		// slides up by the keyboard height over 0.2 s, and full screen is reapplied half a second
		// after any open; on close, focus is dropped and the root slides back to 0.
		PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardChange(boolean isKeyboardOpen, float keyboardHeight) {
				if (!isKeyboardOpen) {
					GameManager.getStage().setKeyboardFocus(null);

					GameManager.getStage().getRoot().addAction(Actions.moveTo(0,0,0.2f));
				}else {
					if (GameManager.getStage().getKeyboardFocus()==validField){
						GameManager.getStage().getRoot().addAction(Actions.moveTo(0,keyboardHeight,0.2f));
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

		IconButton sendButton = new IconButton(
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","send"), UIFactory.getPointDrawable());
		sendButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
		sendButton.setIconOffset(-60, 0);
		sendButton.setColor(0f, 0.5686275f, 1f, 1f);
		addChild(sendButton, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				if (configForBatch) {
					GameManager.removeWindow(TCMProfessionalDeviceUI.this, UIManager.Transition.FadeOut);
					return;
				}
				// buttonIndex is recorded before sendData so that a password prompt can replay the
				// send.
				buttonIndex = 1;
				sendData();
			}
		});

		IconButton offButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","off"),
				UIFactory.getPointDrawable());
		offButton.setSize(getWidth() / 2 + UIManager.gutterWidth, 80);
		offButton.setIconOffset(-60, 0);
		offButton.setColor(1f, 0.29803923f, 0.4627451f, 1f);
		addChild(offButton, "off", "", 9, new Vector2(UIManager.gutterWidth, 0));
		offButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				if (configForBatch) {
					GameManager.removeWindow(TCMProfessionalDeviceUI.this, UIManager.Transition.FadeOut);
					return;
				}
				buttonIndex = 2;
				// Off runs only when canSendData allows it; otherwise the password screen will
				// replay sendOff through buttonIndex 2.
				if (canSendData()) {
					sendOff();
				}
			}
		});

		SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(42),
				FreeBitmapFont.FreePaint.config14);
		sendLabel.setColor(0.99607843f, 0.99607843f, 0.99607843f, 1f);
		sendLabel.setTouchable(Touchable.disabled);
		addChild(sendLabel, "sendLabel", "send", 1, new Vector2(20, -5));
		// Spanish texts get a wider label offset and a shifted icon.
		if (User.getInstance().isSpanish()) {
			setChildPosition("sendLabel","send",1,new Vector2(30, -5));
			sendButton.setIconOffset(-70, 0);
		}
		SmartLabel offLabel = UIFactory.getSmartLabelPlatform(I18N.get(43),
				FreeBitmapFont.FreePaint.config14);
		offLabel.setTouchable(Touchable.disabled);
		offLabel.setColor(0.99607843f, 0.99607843f, 0.99607843f, 1f);
		addChild(offLabel, "offLabel", "off", 1, new Vector2(20, -5));
		if (User.getInstance().isSpanish()) {
			offButton.setIconOffset(-80, 0);
			setChildPosition("offLabel","off",1,new Vector2(30, 0));
		}

		SmartLabel settingLabel = UIFactory.getSmartLabelPlatform(
				I18N.get(37), FreeBitmapFont.FreePaint.config1);
		settingLabel.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		upGroup.addChild(settingLabel, "settingLabel", "setting", 25);
		SmartLabel importLabel = UIFactory.getSmartLabelPlatform(
				I18N.get(116), FreeBitmapFont.FreePaint.config1);
		importLabel.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		upGroup.addChild(importLabel, "importSettingLabel", "importSetting", 25);
		SmartLabel saveLabel = UIFactory.getSmartLabelPlatform(
				I18N.get(117), FreeBitmapFont.FreePaint.config1);
		saveLabel.setColor(0.13725491f, 0.09803922f, 0.08235294f, 1f);
		upGroup.addChild(saveLabel, "saveSettingLabel", "saveSetting", 25);

		// Back returns to the device list and disconnects the current device.
		addBackCallback(new Runnable() {
			@Override
			public void run() {
				GameManager.removeWindow(TCMProfessionalDeviceUI.this,
						UIManager.Transition.MoveFromLeftToRightOut);// 动画
				GameManager.showWindow(new TCMDeviceListUI(), true,
						UIManager.Transition.MoveFromLeftToRightIn);
				TCMMgr.getMgr().disconnectCurrentDevice();
			}
		});
	}

	/**
	 * Returns false without a message when no config is loaded, and shows a hint when DataMgr's
	 * one-minute password attempt check fails. When the parameter password is not yet accepted, it
	 * opens PasswordSetUI, whose callback replays the action chosen by buttonIndex (1 send, 2 off,
	 * 3 save), removes this window, shows a toast and returns false.
	 */
	private boolean canSendData() {
		if (DataMgr.getInstance().getCurrentMachineConfig() == null) {
			return false;
		}

		if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
			GameManager.showWindow(new HintDialog(I18N.get(101)), true);
			return false;
		}

		if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
			PasswordSetUI super_pwdSetUI = new PasswordSetUI(2);
			super_pwdSetUI.setParameterPWD_Callback(new Runnable() {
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
			GameManager.showWindow(super_pwdSetUI, true, UIManager.Transition.MoveFromRightToLeftIn);
			GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut);

			RectangleToastActor.showWithText(I18N.get(85));
			return false;
		}

		return true;
	}

	/**
	 * Stores a copy of the current config under preSetProfile in the user's list, writes the user
	 * to file, makes a further copy current, then sends; preSetProfile must be set beforehand.
	 * sendData runs canSendData again before sending.
	 */
	private void sendAndSaveConfig() {
		MachineConfig config = DataMgr.getInstance().getCurrentMachineConfig()
				.copy();
		config.setProfile(preSetProfile.getBytes());

		User.getInstance().addOrUpdateMachineConfig(config);
		FileUtils.getInstance().saveData(User.getInstance());
		DataMgr.getInstance().setCurrentMachineConfig(config.copy());

		sendData();
	}

	/**
	 * Pauses the device, marks the config as not working and stops the EEPROM; opeOff keeps the
	 * replies to this stop from being treated as a send result.
	 */
	protected void sendOff() {
		ProtocolController.set_device_pause(true);
		DataMgr.getInstance().getCurrentMachineConfig().work = false;

		opeOff = true;
		ProtocolController.set_eeprom_stop();
		addChild(new WaitingUI(3), "waitingUI", "", 5);
	}

	/**
	 * Returns false when canSendData refuses; otherwise shows a waiting overlay, sends the flagged
	 * parts, always sets the clock, and schedules an EEPROM stop 0.2 s later before returning
	 * true. The device's answers arrive later through handleEvent.
	 */
	public boolean sendData() {
		if (!canSendData())
			return false;

		addChild(new WaitingUI(10), "waitingUI", "", 5);

		// Clearing these lets the next code-53 reply report success and the next error reply open
		// one retry dialog.
		isRead = false;
		hasError = false;
		opeOff = false;
		if (sendWeekDays) {
			sendWeekDays = false;

			// Byte 0 is 0 and bytes 1 to 7 carry the seven days, read from the buttons: dark gives
			// 1, bright gives 0.
			byte[] data = new byte[8];
			data[0] = 0;
			for (int i = 0; i < weekArray.size; i++) {
				data[i + 1] = (byte) (weekArray.get(i).isBright() ? 0 : 1);
			}
			ProtocolController.set_device_week_worktime(data);
		}

		if (sendWarnData) {
			sendWarnData = false;
			// An empty field stores 0 days; otherwise the field text is parsed as an integer.
			if (validField.getText().length() <= 0)
				DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
			else
				DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());

			int validDays = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
			// Type 3 sends the value multiplied by 24, e.g. 90 becomes 2160.
			if (machineType == 3) {
				validDays = validDays * 24;
			}
			ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn,
					validDays, DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
					DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
		}

		if (sendProfile) {
			sendProfile = false;
			ProtocolController.set_device_profile(DataMgr.getInstance()
					.getCurrentMachineConfig().getProfile().getBytes());
		}

		ProtocolController.set_device_clock();

		if (machineType == 3) {
			if (sendWorkDays) {
				sendWorkDays = false;

				// The total work days are narrowed to a short, sent, and copied into surplusDays
				// before the device is asked for its remaining time.
				short length = (short) DataMgr.getInstance()
						.getCurrentMachineConfig().getTotalWorkDays();
				ProtocolController.set_Aroma_worktime_length(length);
				DataMgr.getInstance().getCurrentMachineConfig().surplusDays = length;
				ProtocolController.get_Aroma_surplus_worktime();
			}

			if (sendTimeitem) {
				sendTimeitem = false;

				for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
					TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
					ProtocolController.set_Aroma_day_worktime((i + 1),  timeItem.fromTime, timeItem.toTime,(int) (timeItem.value));
				}
			}
		} else if (machineType == 4) { // 空气管家
			if (sendWorkDays) {
				sendWorkDays = false;

				// refillDays is narrowed to a short and that value becomes both the remaining and
				// the total days; the normal and peak intervals are sent with it, then the
				// remaining days are requested again.
				short length = (short) DataMgr.getInstance()
						.getCurrentMachineConfig().refillDays;
				DataMgr.getInstance().getCurrentMachineConfig().surplusDays = length;
				DataMgr.getInstance().getCurrentMachineConfig().refillDays = length;
				ProtocolController.set_Aircare_work_days((short) DataMgr.getInstance().getCurrentMachineConfig().refillDays);
				ProtocolController.set_Aircare_Normal_interval((short) (DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval()));
				ProtocolController.set_Aircare_Peak_interval((short) (DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval()));
				ProtocolController.get_Aircare_surplus_work_days();
			}
			if (sendTimeitem) {
				sendTimeitem = false;

				// Slots are sent one by one with 1-based numbers, in timeArray order.
				for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
					TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
					// 将 (48,48)-(48,48) 的时间段改为 (0,2)-(0,2)，值置 0
					if (timeItem.fromTime.h == 48 && timeItem.fromTime.m == 48
							&& timeItem.toTime.h == 48 && timeItem.toTime.m == 48) {
						timeItem.fromTime.h = 0;
						timeItem.fromTime.m = 2;
						timeItem.toTime.h = 0;
						timeItem.toTime.m = 2;
						timeItem.value = 0;
					}
					ProtocolController.set_Aircare_day_worktime((i + 1), timeItem.fromTime, timeItem.toTime, (int) (timeItem.value));
				}
			}
		}

		// The reply to this stop arrives as code 53 in handleEvent, which shows success and saves
		// the config.
		TimerUtil.delayCallback(0.2f, new Runnable() {
			@Override
			public void run() {
				ProtocolController.set_eeprom_stop();
			}
		});

		return true;
	}

	/**
	 * Sets the height the caller gives and rebuilds the row chain: rows are renamed by position,
	 * each gets a data listener bound to its new index and a fresh long-press listener, and
	 * otherGroup is anchored after the last row.
	 */
	protected void updateViewContainerHeight(int height) {
		group.setHeight(height);
		scrollPane.invalidate();

		String relKey,groupKey = "upGroup";
		group.setChildPosition(groupKey, "", 4);
		relKey = groupKey;
		addRelativeKey = relKey;

		Vector2 position = new Vector2(0, -20);
		for (int i = 0; i < itemArray.size; i++) {
			ScrollTimeItem ii = itemArray.get(i);
			ii.setName("scrollTimeItem" + (i + 1));

			group.setChildPosition("scrollTimeItem" + (i + 1), groupKey,25, position);
			groupKey = "scrollTimeItem" + (i + 1);
			position.set(0, -20);

			addRelativeKey = groupKey;
			final int fi = i;
			itemArray.get(i).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
				@Override
				public void onDataChange(Object... items) {
					handleScrollDataChange(fi, items);
				}
			});
			// Old listeners are dropped before the long-press listener is added, so repeated
			// relayouts do not stack them.
			itemArray.get(i).clearListeners();
			itemArray.get(i).addCaptureListener(
					new ScrollItemLongClickListener(itemArray.get(i)));
		}
		group.setChildPosition("otherGroup", addRelativeKey, 25, new Vector2(0, -20));
	}

	/**
	 * Called after a row has been removed from itemArray and from the group, with deletePosition
	 * as its former index. The rows are re-chained and rebound, the matching TimeItem is moved to
	 * the end of timeArray as an inactive placeholder, the rows are redrawn, and the minimum work
	 * time is enforced the same way as in handleScrollDataChange.
	 */
	private void handleScrollItemChange(int deletePosition) {
		sendTimeitem = true;
		sendWorkDays = true;
		// Height follows the new row count, e.g. four rows give 982 + 568 = 1550.
		group.setHeight(850 + 132 + itemArray.size * 142);
		scrollPane.invalidate();

		String relKey;
		String groupKey = "upGroup";
		group.setChildPosition(groupKey, "", 4);
		relKey = groupKey;
		addRelativeKey = relKey;

		Vector2 position = new Vector2(0, -20);
		for (int i = 0; i < itemArray.size; i++) {
			ScrollTimeItem ii = itemArray.get(i);
			ii.setName("scrollTimeItem" + (i + 1));

			group.setChildPosition("scrollTimeItem" + (i + 1), groupKey,
					25, position);
			groupKey = "scrollTimeItem" + (i + 1);
			position.set(0, -20);

			addRelativeKey = groupKey;
			final int fi = i;
			itemArray.get(i)
					.setOnDataChangeListener(
							new RefillSettingDialog.OnDataChangeListener() {
								@Override
								public void onDataChange(
										Object... items) {
									handleScrollDataChange(
											fi, items);
								}
							});
			itemArray.get(i).clearListeners();
			itemArray
					.get(i)
					.addCaptureListener(
							new ScrollItemLongClickListener(
									itemArray.get(i)));
		}
		group.setChildPosition("otherGroup", addRelativeKey, 25,
				new Vector2(0, -20));// 不断地取代

		Array<TimeItem> array = DataMgr.getInstance()
				.getCurrentMachineConfig().timeArray;
		// Moving the removed slot to the end keeps five entries and shifts the later slots down,
		// e.g. deleting index 1 of [A, B, C, P, P] gives [A, C, P, P, B] with B reset to
		// 02:00-02:00 and value 0.
		TimeItem itemDelete = array.removeIndex(deletePosition);
		itemDelete.fromTime = new TimeBean(2, 0);// 默认以2点开始
		itemDelete.toTime = itemDelete.fromTime.copy();
		itemDelete.value = 0;
		array.add(itemDelete);
		for (int i = 0; i < itemArray.size; i++) {
			itemArray.get(i)
					.updateView(
							array.get(i),
							DataMgr.getInstance()
									.getCurrentMachineConfig()
									.getNormalInterval() / 60,
							DataMgr.getInstance()
									.getCurrentMachineConfig()
									.getPeakInterval() / 60);
		}

		// 重新计算工作时间
		int totalMinute = 0;
		// Only slots with a nonzero value count towards the total minutes.
		for (int i = 0; i < array.size; i++) {
			if (array.get(i).value != 0) {
				totalMinute += array.get(i).getTotalMinute();
			}
		}
		// dif is the shortfall against Constants.atleaseworkMinute; when it is positive a toast is
		// shown and time is added to slots until the shortfall is covered.
		int dif = Constants.atleaseworkMinute - totalMinute;
		if (dif > 0) {
			RectangleToastActor.showWithText(I18N.get(88));
			// Visits slots while a shortfall remains, acting only on slot 0, slots right after an
			// active slot with positive length, or active slots with positive length themselves.
			for (int i = 0; i < array.size && dif > 0; i++) {
				if (i == 0 || (array.get(i - 1).getTotalMinute() > 0
						&& array.get(i - 1).value != 0)
						|| (array.get(i).getTotalMinute() > 0 && array
						.get(i).value != 0)) {
					// For an empty slot after index 0, the previous slot's end is pushed later by
					// dif; when its getTimeCompare then returns -1, the push is undone and its
					// start is pulled earlier by dif instead, and the shortfall counts as covered.
					if (i > 0 && array.get(i).getTotalMinute() == 0) {
						array.get(i - 1).addMinuteToTime(dif);
						if (array.get(i - 1).getTimeCompare() == -1) {
							array.get(i - 1).minusMinuteToTime(dif);
							array.get(i - 1).minusMinuteToFromTime(dif);
						}
					} else if (i == 0) {
						// Slot 0 has its start pulled earlier by dif; when getTimeCompare then
						// returns -1 the change is undone and the next slot is tried.
						array.get(i).minusMinuteToFromTime(dif);
						if (array.get(i).getTimeCompare() == -1) {
							array.get(i).addMinuteToFromTime(dif);
							continue;
						}
					} else {
						// Otherwise the gap between the previous end and this start is used: a gap
						// smaller than dif is filled completely and the rest carried forward, e.g.
						// gap 10 with dif 25 leaves dif 15; a larger gap takes all of dif; no gap
						// skips the slot.
						int difMinute = Utils.getTotalMinute(
								array.get(i - 1).toTime,
								array.get(i).fromTime);
						if (difMinute > 0) {
							if (difMinute < dif) {
								array.get(i - 1).addMinuteToTime(difMinute);
								dif -= difMinute;
								continue;
							} else {
								array.get(i - 1).addMinuteToTime(dif);
							}
						} else {
							continue;
						}
					}
					// Any branch that reaches here has covered the shortfall.
					dif = 0;
				}
			}
		}

		updateTimeSet(false);
		updateParameter(true);
	}

	/**
	 * Applies an edit from row index: items hold fromTime, toTime, the value as a Float, and which
	 * handle moved (0 start, 1 end). The times are copied, clamped against the neighbours, and
	 * written into timeArray[index]. Zero-length slots are then dropped, the array is padded back
	 * to five, the minimum work time is enforced and the views are refreshed.
	 */
	protected void handleScrollDataChange(int index, Object... items) {
		TimeBean fromTimeBean = ((TimeBean) items[0]).copy();
		TimeBean toTimeBean = ((TimeBean) items[1]).copy();
		float scrollValue = (Float) items[2];
		int left0ToRight1 = (Integer) items[3];

		Array<TimeItem> array = DataMgr.getInstance()
				.getCurrentMachineConfig().timeArray;
		// With no slots loaded the edit is ignored and no flags are raised.
		if (array == null || array.size == 0)
			return;

		sendTimeitem = true;
		sendWorkDays = true;

		// 判断fromTime的正确性
		if (left0ToRight1 == 0) {
			if (index != 0) {
				if (array.get(index - 1).toTime.compare(fromTimeBean) > 0){
					fromTimeBean = array.get(index - 1).toTime.copy();
				}
				if (fromTimeBean.compare(toTimeBean) >= 0) {
					fromTimeBean = toTimeBean.copy().minus30();
				}
			} else {
				if (fromTimeBean.compare(toTimeBean) >= 0) {
					fromTimeBean = toTimeBean.copy().minus30();
				}
			}
		} else if (left0ToRight1 == 1) {
			// 判断toTime的正确性
			if (toTimeBean.compare(fromTimeBean) <= 0) {
				toTimeBean = fromTimeBean.copy().add30();
			}
			if (array.size > index + 1
					&& toTimeBean.compare(array.get(index + 1).fromTime) > 0
					&& array.get(index + 1).getTotalMinute() > 0
					&& array.get(index + 1).value != 0) {
				toTimeBean = array.get(index + 1).fromTime.copy();
			}
		}

		array.get(index).fromTime = fromTimeBean;
		array.get(index).toTime = toTimeBean;
		array.get(index).value = scrollValue;

		// i is stepped back after each removal so the element that shifts into position i is
		// checked too, e.g. [A, 0, 0, B] loses both middle entries.
		for (int i = 0; i < array.size; i++) {
			if (array.get(i).getTotalMinute() == 0) {
				array.removeIndex(i);
				i--;
			}
		}
		// Refills to five entries with inactive 02:00-02:00 placeholders at the end.
		if (array.size < 5) {
			int addCount = 5 - array.size;
			for (int i = 0; i < addCount; i++) {
				TimeItem t2 = new TimeItem();
				t2.value = 0;
				t2.fromTime = new TimeBean(2, 0);// 默认以2点开始
				t2.toTime = new TimeBean(2, 0);
				array.add(t2);
			}
		}

		// 重新计算工作时间
		int totalMinute = 0;
		for (int i = 0; i < array.size; i++) {
			if (array.get(i).value != 0) {
				totalMinute += array.get(i).getTotalMinute();
			}
		}
		int dif = Constants.atleaseworkMinute - totalMinute;
		if (dif > 0) {
			RectangleToastActor.showWithText(I18N.get(88));
			for (int i = 0; i < array.size && dif > 0; i++) {
				if (i == 0 || (array.get(i - 1).getTotalMinute() > 0
						&& array.get(i - 1).value != 0)
						|| (array.get(i).getTotalMinute() > 0 && array.get(i).value != 0)) {
					if (i > 0 && array.get(i).getTotalMinute() == 0) {
						array.get(i - 1).addMinuteToTime(dif);
						if (array.get(i - 1).getTimeCompare() == -1) {
							array.get(i - 1).minusMinuteToTime(dif);
							array.get(i - 1).minusMinuteToFromTime(dif);
						}
					} else if (i == 0) {
						array.get(i).minusMinuteToFromTime(dif);
						if (array.get(i).getTimeCompare() == -1) {
							array.get(i).addMinuteToFromTime(dif);
							continue;
						}
					} else {
						int difMinute = Utils.getTotalMinute(
								array.get(i - 1).toTime,
								array.get(i).fromTime);
						if (difMinute > 0) {
							if (difMinute < dif) {
								array.get(i - 1).addMinuteToTime(difMinute);
								dif -= difMinute;
								continue;
							} else {
								array.get(i - 1).addMinuteToTime(dif);
							}
						} else {
							continue;
						}
					}
					dif = 0;
				}
			}
		}

		updateTimeSet(false);
		updateParameter(true);
	}

	/**
	 * Ignores its argument and redraws every section from DataMgr's current config, so callers set
	 * that config first.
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
	 * Shows the profile without its first character, so the profile must be at least one character
	 * long.
	 */
	private void updateProfile() {
		SmartLabel label = (SmartLabel) upGroup
				.getChildByKey("profileLabel");
		label.setText(I18N.formate(36,DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));

		SmartLabel serialNumberLabel = upGroup.getChildByKey("serialNumberLabel");
		serialNumberLabel.setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
	}

	/**
	 * batteryPercent / 100 sets the fill; 30% or more is drawn blue and less is red, e.g. 29 gives
	 * 0.29 and red.
	 */
	private void updateBattery() {
		ProgressActor battery = upGroup.getChildByKey("battery");
		battery.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);
		if (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f >= 0.3f) {
			battery.setColor(0f, 0.5686275f, 1f, 1f);
		} else {
			battery.setColor(1f, 0f, 0.23529412f, 1f);
		}
		SmartLabel battery2 = upGroup.getChildByKey("batteryPercentLabel");
		battery2.setText((int) DataMgr.getInstance().getCurrentMachineConfig().batteryPercent + "%");
	}

	/**
	 * Returns at the first missing key, so for type 3 nothing changes. Otherwise it shows
	 * refillSpec and "remaining/total" days, then re-anchors the labels that follow each value,
	 * because the value's width changes with its text.
	 */
	protected void updateParameter(boolean getCache) {
		SmartLabel count = upGroup.getChildByKey("count");
		if (count == null)
			return;
		count.setText(Integer.toString((int) (DataMgr.getInstance().getCurrentMachineConfig().refillSpec)));
		upGroup.setChildPosition("times", "count", 15, new Vector2(5, 0));
		upGroup.setChildPosition("editmlh", "times", 15, new Vector2(10, 0));

		SmartLabel days = upGroup.getChildByKey("days");
		if (days == null)
			return;
		days.setText(DataMgr.getInstance().getCurrentMachineConfig().surplusDays + "/" + DataMgr.getInstance().getCurrentMachineConfig().refillDays);
		upGroup.setChildPosition("daysLabel", "days", 15, new Vector2(5, 0));
		upGroup.setChildPosition("edit", "daysLabel", 15, new Vector2(10,0));
	}

	/**
	 * A day stored as 1 shows dark; any other value shows bright.
	 */
	protected void updateWeekworktime() {
		for (int i = 0; i < 7; i++) {
			Button button = upGroup.getChildByKey("textButton" + i);
			button.setBright(DataMgr.getInstance().getCurrentMachineConfig().weeks[i] == 1 ? false : true);
		}
	}

	/**
	 * Counts slots with positive length and value, grows or shrinks itemArray to that count (new
	 * rows join group unpositioned, surplus rows are taken from the end), and binds row i to
	 * timeArray[i], so the active slots are expected at the front. getCache picks the config's
	 * cached normal and peak fields over getNormalInterval and getPeakInterval; both are divided
	 * by 60 for the rows.
	 */
	protected void updateTimeSet(boolean getCache) {
		int cout = 0;
		for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
			if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).getTotalMinute() > 0 && DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value > 0) {
				cout++;
			}
		}
		if (cout > itemArray.size) {
			int addCount = cout - itemArray.size;
			for (int i = 0; i < addCount; i++) {
				ScrollTimeItem item = new ScrollTimeItem(DataMgr.getInstance().getCurrentMachineConfig().machineType);
				itemArray.add(item);
				item.setName("scrollTimeItem" + itemArray.size);
				group.addActor(item);
			}
		} else if (cout < itemArray.size) {
			int removeCount = itemArray.size - cout;
			for (int i = 0; i < removeCount; i++) {
				itemArray.removeIndex(itemArray.size - 1).remove();
			}
		}
		for (int i = 0; i < cout; i++) {
			ScrollTimeItem item = itemArray.get(i);
			item.setName("scrollTimeItem" + (i + 1));

			TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);

			float Normal_interval_minute = getCache ? DataMgr.getInstance().getCurrentMachineConfig().normal : DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval();
			float Peak_interval_minute = getCache ? DataMgr.getInstance().getCurrentMachineConfig().peak : DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval();

			item.updateView(timeItem, Normal_interval_minute / 60, Peak_interval_minute / 60);
			final int fi = i;
			itemArray.get(i).setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
				@Override
				public void onDataChange(Object... items) {
					handleScrollDataChange(fi, items);
				}
			});
			itemArray.get(i).clearListeners();
			itemArray.get(i).addCaptureListener(new ScrollItemLongClickListener(itemArray.get(i)));
		}

		//空气管家时间间隔低于10分钟，字体修改为醒目的橙色。
		if (DataMgr.getInstance().getCurrentMachineConfig().machineType == 4) {
			boolean peak = false;
			for (int i = 0; i < itemArray.size; i++) {
				if ((int) DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value != 1) {
					peak = true;
					break;
				}
			}
			// && binds tighter than ||, so this reads (peak and peak interval under 10) or (not
			// peak and normal interval under 10).
			boolean warm = peak && DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval() < 10 || !peak && DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval() < 10;
			SmartLabel refilllife = ((SmartLabel) upGroup.getChildByKey("refilllife"));
			SmartLabel days = ((SmartLabel) upGroup.getChildByKey("days"));
			SmartLabel daysLabel = ((SmartLabel) upGroup.getChildByKey("daysLabel"));
			refilllife.setColor(Color.BLACK);
			days.setColor(Color.BLACK);
			daysLabel.setColor(Color.BLACK);
			if (warm) {
				refilllife.setColor(0.99215686f, 0.45490196f, 0f, 1f);
				days.setColor(0.99215686f, 0.45490196f, 0f, 1f);
				daysLabel.setColor(0.99215686f, 0.45490196f, 0f, 1f);
			}
		}

		addButton.setVisible(true);
		if (itemArray.size >= 5) {
			addButton.setVisible(false);
		}
		// Same layout pass as after adding or deleting a row: height from the row count, then the
		// chain re-anchored.
		group.setHeight(850 + 132 + itemArray.size * 142);
		scrollPane.invalidate();

		String groupKey = "upGroup";
		group.setChildPosition(groupKey, "", 4);

		Vector2 position = new Vector2(0, -20);
		for (int i = 0; i < itemArray.size; i++) {
			group.setChildPosition("scrollTimeItem" + (i + 1), groupKey, 25, position);
			groupKey = "scrollTimeItem" + (i + 1);
			position.set(0, -20);
			addRelativeKey = groupKey;
		}
		group.setChildPosition("otherGroup", addRelativeKey, 25,
				new Vector2(0, -20));// 不断地取代

	}

	/**
	 * validDays is truncated to an int for display; each switch mirrors its warning flag in the
	 * config.
	 */
	protected void updateWarnData() {
		validField.setText(""
				+ (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
		validSwitchActor.setOpen(DataMgr.getInstance()
				.getCurrentMachineConfig().validDaysWarn);
		refilllowSwitchActor.setOpen(DataMgr.getInstance()
				.getCurrentMachineConfig().refillLowWarn);
		batterylowSwitchActor.setOpen(DataMgr.getInstance()
				.getCurrentMachineConfig().batteryLowWarn);
	}

	/**
	 * Registers for lifecycle and dispatcher events, requests every device value for this type,
	 * clears the send flags since the screen is about to mirror the device, and shows a waiting
	 * overlay. isRead stays true until a send, so code-53 and error replies during this read are
	 * ignored.
	 */
	@Override
	public void onActorEnter() {
		super.onActorEnter();
		Gdx.app.addLifecycleListener(this);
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

		ProtocolController
				.get_device_profile();
		ProtocolController.get_device_battery();
		ProtocolController.get_device_clock();
		ProtocolController.get_device_pause();
		ProtocolController.get_device_week_worktime();
		ProtocolController.get_device_warn_data();

		if (machineType == 3) {// 香薰
			ProtocolController.get_Aroma_worktime_length();
			ProtocolController.get_Aroma_surplus_worktime();
			// Five day-worktime requests, slots 1 to 5; set_day_work_time_count refreshes the rows
			// after the fifth reply.
			for (int i = 1; i < 6; i++) {
				ProtocolController.get_Aroma_day_worktime((i));
			}
		} else if (machineType == 4) { // 空气管家
			ProtocolController.get_Aircare_surplus_work_days();
			ProtocolController.get_Aircare_work_days();
			for (int i = 1; i < 6; i++) {
				ProtocolController.get_Aircare_day_worktime((i));
			}
		}


		// The super password is requested for every device except the Aroma Diffuser pro type.
		if (!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_pro()){
			ProtocolController.get_device_super_password();
		}

		isRead = true;
		sendProfile = false;
		sendWarnData = false;
		sendTimeitem = false;
		sendWorkDays = false;
		sendWeekDays = false;

		addChild(new WaitingUI(4), "waitingUI", "", 5);
	}

	@Override
	public void onActorExit() {
		super.onActorExit();
		Gdx.input.setOnscreenKeyboardVisible(false);
		MessageDispatcher.detachEventListener(this);
		Gdx.app.removeLifecycleListener(this);

	}

	@Override
	public void resume() {
	}

	/**
	 * Pausing the app disconnects the current device; resume does nothing.
	 */
	@Override
	public void pause() {
		DataMgr.getInstance().disconnectCurrentDevice();
	}

	/**
	 * Dims a row to 0.6 alpha while pressed and, after a 0.5 s hold without real movement, asks
	 * whether to delete it; the delete runs only while more than one row exists.
	 */
	public class ScrollItemLongClickListener extends ClickListener {
		ScrollTimeItem scrollTimeItem;

		public ScrollItemLongClickListener(ScrollTimeItem scrollTimeItem) {
			this.scrollTimeItem = scrollTimeItem;
		}

		/**
		 * Stage coordinates of the press and of the latest drag, compared when the hold timer
		 * fires.
		 */
		float firstX, firstY, lastX, lastY;

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			firstX = event.getStageX();
			firstY = event.getStageY();
			lastX = firstX;
			lastY = firstY;
			
			Actor actor = event.getListenerActor();
			actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.6f);
			timer = TimerUtil.delayCallback(0.5f, new Runnable() {
				@Override
				public void run() {
					// Movement beyond 10 pixels on either axis cancels the prompt, e.g. a 12-pixel
					// drift cancels it and an 8-pixel drift keeps it.
					float dif = 10;
					// 长按期间未明显移动才弹出删除确认
					if (!(Math.abs(lastX - firstX) > dif) && !(Math.abs(lastY - firstY) > dif)) {
						// Cancel the touch for the other listeners so it goes no further than this listener.
						GameManager.getStage().cancelTouchFocusExcept(ScrollItemLongClickListener.this, scrollTimeItem);
						// The last remaining row cannot be deleted.
						if (itemArray.size > 1) {
							SendMessageDialog messageDialog = new SendMessageDialog(I18N.get(80));
							addChild(messageDialog, "sendMessageDialog", "", 5);
							messageDialog.setLeftText(I18N.get(81), new Runnable() {
								@Override
								public void run() {
									// The row's index is taken before it leaves itemArray, so
									// handleScrollItemChange can move the matching TimeItem.
									group.removeActor(scrollTimeItem);
									int i = itemArray.indexOf(scrollTimeItem, true);
									itemArray.removeValue(scrollTimeItem, true);
									handleScrollItemChange(i);
									removeChildByKey("sendMessageDialog");
								}
							});
							messageDialog.setRightText(I18N.get(12),
									new Runnable() {
										@Override
										public void run() {
											removeChildByKey("sendMessageDialog");
										}
									});
							// The timer field is cleared here so touchUp does not stop it again.
							TimerUtil.scheduleStop(timer);
							timer = null;
						}
					}
				}
			});

			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y,
				int pointer) {
			super.touchDragged(event, x, y, pointer);
			// Dragging records the latest position for the hold check and restores full alpha.
			lastX = event.getStageX();
			lastY = event.getStageY();

			Actor actor = event.getListenerActor();
			actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1.0f);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			super.touchUp(event, x, y, pointer, button);

			Actor actor = event.getListenerActor();
			actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1.0f);
			if(timer!=null){
				TimerUtil.scheduleStop(timer);
				timer = null;
			}
		}

		Action timer;
	}

	/**
	 * Dispatches on the event type; 1016 and 1018 carry a byte code in their content, while the
	 * other types trigger a redraw of the matching section.
	 */
	@Override
	public void handleEvent(DataBundle data) {
		short messageType = data.getEvent();
		// Closes any open dialogs and returns to the device list with both full-screen options
		// turned off.
		if (messageType == 1015){
			GameManager.removeWindow(SendMessageDialog.class);
			GameManager.removeWindow(InputProfileDialog.class);
			GameManager.removeWindow(RefillSettingDialog.class);
			GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
			TCMDeviceListUI deviceListUI = new TCMDeviceListUI();
			deviceListUI.setOperateFullScreen(false);
			deviceListUI.setOperateNotFullScreen(false);
			GameManager.showWindow(deviceListUI, true, UIManager.Transition.MoveFromLeftToRightIn);
		}else if (messageType == 1016) {
			byte code = (Byte) data.getContent();
			// Code 7 refreshes the profile, 50 clears the overlay and shows or removes the
			// stop-working screen, 53 confirms the EEPROM stop, and 35 or 38 refresh the rows.
			if (code == 7) {
				updateProfile();
			} else if (code == 50) {
				removeChildByKey("waitingUI");
				if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
					if (getChildByKey("stopWorkingUI") == null) {
						addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
					}
				} else {
					removeChildByKey("stopWorkingUI");
				}
			} else if (code == 53) {
				// Success is reported only for a real send: not during the initial read, not after
				// an error, not after sendOff. After 0.5 s it shows a toast, removes the overlay,
				// saves a copy of the config to the user and to file, then calls
				// onSetEEPROM_stopSuccess.
				if (!hasError && !isRead && !opeOff) {
					TimerUtil.delayCallback(0.5f, new Runnable() {
						@Override
						public void run() {

							RectangleToastActor.showWithText(I18N.get(78));
							TCMProfessionalDeviceUI.this.removeChildByKey("waitingUI");

							User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
							FileUtils.getInstance().saveData(User.getInstance());

							onSetEEPROM_stopSuccess();
						}
					});
				}
			} else if (code == 35 || code == 38) {
				updateTimeSet(false);
			}
		} else if (messageType == 1018) {
			byte errorCode = (Byte) data.getContent();
			// Error code 10 is ignored.
			if(errorCode == 10){
				return;
			}
			// Only the first error after a send shows a dialog with the code; its left action
			// raises every send flag and sends the whole config again.
			if (!hasError && !isRead && !opeOff) {
				hasError = true;
				removeChildByKey("waitingUI");
				String said = I18N.formate(16, String.valueOf(errorCode));
				SendMessageDialog messageDialog = new SendMessageDialog(said);
				final SendMessageDialog sendMessageDialog = messageDialog;
				messageDialog.setLeftCallback(new Runnable() {
					@Override
					public void run() {
						sendProfile = true;
						sendWarnData = true;
						sendTimeitem = true;
						sendWorkDays = true;
						sendWeekDays = true;
						sendData();
						GameManager.removeWindow(sendMessageDialog);
					}
				});
				GameManager.showWindow(sendMessageDialog, true);
			}
		} else if (messageType == 11) {
			updateBattery();
		} else if (messageType == 9) {
			updateProfile();
		} else if (messageType == 52) {
			if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
				if (getChildByKey("stopWorkingUI") == null) {
					addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);// 停止工作
				}
			} else {
				removeChildByKey("stopWorkingUI");
			}
		} else if (messageType == 20) {
			updateWarnData();
		} else if (messageType == 23) {
			updateWeekworktime();
		} else if (messageType == 26) {
			// Same counting as handleReturnAircareDayWorktime: the fifth reply refreshes the rows
			// from the cached intervals.
			if (++set_day_work_time_count == 5) {
				set_day_work_time_count = 0;
				updateTimeSet(true);
				updateParameter(false);
				removeChildByKey("waitingUI");
			}
		} else if (messageType == 31 || messageType == 29) {
			updateParameter(false);
		} else if (messageType == 34) {
			handleReturnAircareDayWorktime();
		} else if (messageType == 37 || messageType == 45 || messageType == 40 || messageType == 43) {
			updateParameter(false);
		} else if (messageType == 1028) {
			handleGetDecryptData(data);
		} else if (messageType == 1029) {
			handleWriteDecryptData(data);
		}
	}

	/**
	 * Counts day-worktime replies; on the fifth, the rows are redrawn from the config's cached
	 * normal and peak fields and the waiting overlay is removed.
	 */
	protected void handleReturnAircareDayWorktime() {
		if (++set_day_work_time_count == 5) {
			set_day_work_time_count = 0;
			updateTimeSet(true);
			updateParameter(false);
			removeChildByKey("waitingUI");
		}
	}

	/**
	 * Hook called after a successful send has been saved; empty here so subclasses can react.
	 */
	protected void onSetEEPROM_stopSuccess() {
	}

	@Override
	public void dispose() {
	}
}
