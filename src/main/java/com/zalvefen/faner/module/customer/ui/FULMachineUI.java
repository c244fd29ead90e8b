/*
 * Builds the control screen for a connected soap-dispensing device. It is a scrolling panel with
 * battery, remaining-soap, bottle-volume and dosage controls, three warning switches with a
 * valid-days field, and fixed send and off buttons below. Each control writes directly into the
 * current MachineConfig held by DataMgr and raises a dirty flag. sendData later turns each raised
 * flag into one ProtocolController write and clears it. canSendData gates every write; when a
 * parameter password is needed, it replays the blocked action through buttonIndex. onActorEnter
 * subscribes to dispatcher events and requests the device state, and handleEvent refreshes the
 * view and manages the waiting, stop-working and error overlays as replies arrive.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.HorizontalProgressActor;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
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
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont.FreePaint;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.UIManager.Transition;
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
 * Fields are protected and the second constructor takes the title and upper-section height, so a
 * subclass can reuse this layout with a different header size.
 */
public class FULMachineUI extends BaseUI {
	/**
	 * Fixed height of otherGroup, the section holding the warning switches and the valid-days
	 * field.
	 */
	protected int otherHeight = 300;
	/**
	 * upgroupHeight sizes the header section; groupHeight is derived from it in the constructor.
	 */
	protected int upgroupHeight;
	protected int groupHeight;

	protected int machineType;
	/**
	 * Dirty flags: each is raised when its setting is edited and consumed by sendData, which sends
	 * that value and clears the flag. onActorEnter clears sendProfile and sendWarnData after
	 * queueing its reads.
	 */
	protected boolean sendWarnData;
	protected boolean sendProfile;
	protected boolean sendTotalSoap;
	protected boolean sendSoapTimes;
	/**
	 * Set by sendOff and cleared by sendData, so the completion and error branches of handleEvent
	 * stay silent after an off request.
	 */
	protected boolean opeOff;
	/**
	 * True from onActorEnter until the next sendData. A completion event is then treated as the
	 * end of the initial read rather than as a confirmed write.
	 */
	protected boolean isRead;
	/**
	 * Latches on the first error after a send, so only one retry dialog opens per send; sendData
	 * resets it.
	 */
	protected boolean hasError;
	/**
	 * Counts events of code 80; reset to zero on every fifth one.
	 */
	protected int set_day_work_time_count;

	/**
	 * Action chosen by the last button press: 1 send, 2 off, 3 save. canSendData's password
	 * callback reads it to replay whichever action was blocked.
	 */
	protected int buttonIndex;
	/**
	 * Profile name typed in the save dialog; sendAndSaveConfig applies it to both the stored copy
	 * and the current config.
	 */
	protected String preSetProfile;
	protected Runnable callbackRunnable;
	protected BaseGroup group;
	protected boolean clickClose = false;
	protected ScrollPane scrollPane;
	protected BaseGroup upGroup;
	protected SmartLabel volumeValueLabel;
	protected HorizontalProgressActor dosage;

	protected SmartLabel mlLabel;

	protected BaseGroup otherGroup;
	protected SwitchActor validSwitchActor;
	protected SwitchActor refilllowSwitchActor;
	protected SwitchActor batterylowSwitchActor;

	protected TextField validField;

	/**
	 * Default screen: the title comes from the current device's password type, and the header
	 * section is 600 high.
	 */
	public FULMachineUI() {
		this(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()), 600);
	}

	public FULMachineUI(String title , int upgroupHeight) {
		super(title);
		this.upgroupHeight = upgroupHeight;
		// With the default 600, groupHeight is 910 and the scrolled group below is 910 + 142 =
		// 1052 high.
		this.groupHeight = upgroupHeight + 310;
		machineType = 10;
		group = new BaseGroup(getWidth(), groupHeight + 142);
		scrollPane = new ScrollPane(group);
		// The pane fills the window height minus 180, is culled to its own bounds, and always
		// scrolls vertically, even when the content fits.
		scrollPane.setSize(getWidth(), getHeight() - 180);
		scrollPane.setCullingArea(new Rectangle(0, 0, scrollPane.getWidth(), scrollPane.getHeight()));
		scrollPane.setForceScroll(false, true);
		// Placed under the top bar; everything scrollable goes into group, while the send and off
		// buttons are added to the window itself so they stay fixed.
		addChild(scrollPane, "scrollPane", "topBar", 25);

		upGroup = new BaseGroup(getWidth(), upgroupHeight);
		SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(36, ""), FreePaint.config4);
		profileLabel.setColor(Color.BLACK);
		upGroup.addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -40));
		SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform("", FreePaint.config1);
		serialNumberLabel.setColor(Color.GRAY);
		upGroup.addChild(serialNumberLabel, "serialNumberLabel", "profileLabel", 11, new Vector2(0, -15));

		Image batteryBackImage = UIFactory.getImage("picture/pack_ui.txt", "batteryback");
		batteryBackImage.setOrigin(Align.center);
		batteryBackImage.setScale(0.4f);
		upGroup.addChild(batteryBackImage, "batteryBack", "serialNumberLabel", 11, new Vector2(-25, 10));
		ProgressActor batteryActor = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
		batteryActor.setColor(Color.GREEN);
		batteryActor.setOrigin(Align.center);
		batteryActor.setScale(0.4f);
		// The gauge starts empty; updateBattery sets its fill and colour from batteryPercent once
		// the device reports.
		batteryActor.setPercentY(0f);
		upGroup.addChild(batteryActor, "battery", "batteryBack", 5, new Vector2(0, 10));
		SmartLabel batteryPercentLabel = UIFactory.getSmartLabelPlatform("0%", FreePaint.config9);
		batteryPercentLabel.setColor(Color.BLACK);
		upGroup.addChild(batteryPercentLabel, "batteryPercentLabel", "battery", 22, new Vector2(0, -10));

		Image funnelImage = UIFactory.getImage("picture/pack_ui.txt", "funnel");
		funnelImage.setOrigin(Align.center);
		funnelImage.setScale(0.5f);
		upGroup.addChild(funnelImage, "funnel", "batteryBack", 25, new Vector2(0, 20));
		// Placeholder text until updateParameter or the volume dialog computes the real remaining
		// percentage.
		SmartLabel suplusPercentLabel = UIFactory.getSmartLabelPlatform("30%", FreePaint.config9);
		suplusPercentLabel.setColor(Color.BLACK);
		upGroup.addChild(suplusPercentLabel, "suplusPercent", "funnel", 15, new Vector2(-10, 20));

		Button settingButton = UIFactory.getButton("picture/pack_ui.txt", "setting");
		settingButton.setSize(settingButton.getWidth() * 0.8f, settingButton.getHeight() * 0.8f);
		upGroup.addChild(settingButton, "setting", "", 7, new Vector2(-30 - UIManager.leftrightGap, -40));
		settingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opens the settings screen and removes this one; leaving this way does not
				// disconnect the device, unlike the back callback.
				GameManager.showWindow(new SettingUI(), true, Transition.MoveFromRightToLeftIn);
				GameManager.removeWindow(FULMachineUI.this, Transition.MoveFromRightToLeftOut);
			}
		});

		Button importButton = UIFactory.getButton("picture/pack_ui.txt", "import");
		importButton.setSize(importButton.getWidth() * 0.8f, importButton.getHeight() * 0.8f);
		upGroup.addChild(importButton, "importSetting", "setting", 25, new Vector2(0, -120));
		importButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Import needs at least one stored config for the current machine type. With none,
				// only a toast shows and no dialog opens.
				Array<MachineConfig> machineConfigArray = User.getInstance().getMachineConfigArray(DataMgr.getInstance().getCurrentMachineConfig().machineType);
				if (machineConfigArray == null || machineConfigArray.size == 0) {
					RectangleToastActor.showWithText(I18N.get(72));
					return;
				}
				InputProfileDialog dialog = new InputProfileDialog(1);
				dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
					@Override
					public void onProfileChange(String data) {
						// The stored profile is found by keeping the first character of the
						// current profile and appending the chosen name. For example, current
						// "Xabc" plus "new" looks up "Xnew". An unmatched name returns without any
						// change.
						String profile = DataMgr.getInstance().getCurrentMachineConfig().getProfile().substring(0, 1) + data;
						MachineConfig machineConfig = User.getInstance().getMachineConfigByMachineTypeAndProfile(DataMgr.getInstance().getCurrentMachineConfig().machineType, profile);
						if (machineConfig == null) {
							return;
						}
						// The matched config, passed through copy(), becomes current and the whole
						// view is rebuilt from it. Both flags are raised, so the next send pushes
						// the imported profile and warning settings to the device.
						DataMgr.getInstance().setCurrentMachineConfig(machineConfig.copy());
						updateView(DataMgr.getInstance().getCurrentMachineConfig());
						RectangleToastActor.showWithText(I18N.get(91));
						sendWarnData = true;
						sendProfile = true;
					}
				});
				GameManager.showWindow(dialog, true);
			}
		});

		Button saveButton = UIFactory.getButton("picture/pack_ui.txt", "save");
		saveButton.setSize(saveButton.getWidth() * 0.8f, saveButton.getHeight() * 0.8f);
		upGroup.addChild(saveButton, "saveSetting", "importSetting", 25, new Vector2(0, -120));
		saveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				InputProfileDialog dialog = new InputProfileDialog(2);
				dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
					@Override
					public void onProfileChange(String data) {
						preSetProfile = data;
						// buttonIndex 3 lets canSendData's password callback finish the save
						// through sendAndSaveConfig if a password must be entered first. The
						// profile label is only refreshed here when no password was needed.
						buttonIndex = 3;
						sendProfile = true;
						if (canSendData()) {
							sendWarnData = true;
							sendProfile = true;
							// sendAndSaveConfig stores the config and then calls sendData, which
							// runs canSendData a second time before any write.
							sendAndSaveConfig();
							((SmartLabel) getChildByKey("profileLabel")).setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
						}
					}
				});
				GameManager.showWindow(dialog, true);
			}
		});

		// The picture is chosen from the device's protocol type and subtype; a wider-than-tall
		// picture is enlarged by 1.2 in both directions.
		Image deviceImage = UIFactory.getImage("picture/device_ui.txt", Utils.getPictureByDeviceType_subType(DataMgr.getInstance().getMachinePwdType().getProtocolMachineType(), DataMgr.getInstance().getMachinePwdType().getMachineSubType()));
		deviceImage.setOrigin(Align.center);
		if (deviceImage.getWidth() > deviceImage.getHeight()) {
			deviceImage.setWidth(deviceImage.getWidth() * 1.2f);
			deviceImage.setHeight(deviceImage.getHeight() * 1.2f);
		}
		upGroup.addChild(deviceImage, "deviceImage", "", 4, new Vector2(50, -160));

		SmartLabel volumeLabel = UIFactory.getSmartLabelPlatform(I18N.get(171), FreePaint.config11);
		volumeLabel.setColor(Color.BLACK);
		upGroup.addChild(volumeLabel, "volumeLabel", "", 6, new Vector2(30, -500));
		volumeValueLabel = UIFactory.getSmartLabelPlatform(I18N.formate(174, "300"), FreePaint.config11);
		volumeValueLabel.setColor(Color.BLACK);
		upGroup.addChild(volumeValueLabel, "volumeValueLabel", "volumeLabel", 22, new Vector2(40, 0));
		Button editRollButton = UIFactory.getButton("picture/pack_ui.txt", "pan");
		editRollButton.setScale(0.7f);
		upGroup.addChild(editRollButton, "editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));
		// A transparent 180 by 60 image over the volume value serves as the tap area that opens
		// the volume dialog.
		Image maskImage = UIFactory.getMaskImage(180, 60);
		maskImage.setColor(Color.CLEAR);
		upGroup.addChild(maskImage, "editImage", "volumeValueLabel", 2, new Vector2(0, 0));
		maskImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
				// The dialog works in units of totalSoap / 10. For example, totalSoap 3000 opens
				// the dialog at 300.
				final DosageSettingDialog dialog = new DosageSettingDialog(soapDispenserMachineConfig.totalSoap / 10);
				dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
					@Override
					public void onDataChange(Object... data) {
						int mlUnitValue = (Integer) data[0];
						SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
						// The chosen value is scaled back by 10, so picking 250 stores totalSoap
						// 2500 and the label shows 250. The edit button is repositioned because
						// the label width may have changed.
						soapDispenserMachineConfig.totalSoap = mlUnitValue * 10;
						volumeValueLabel.setText(I18N.formate(174, Integer.toString(soapDispenserMachineConfig.totalSoap / 10)));
						upGroup.setChildPosition("editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));
						sendTotalSoap = true;
						// A new volume resets the used amount, so a nonzero total shows 100%
						// remaining and the normal funnel picture.
						soapDispenserMachineConfig.usedSoapAmount = 0;
						// Remaining share = 1 − used / total, as a whole percent clamped to
						// 0..100. For example, used 600 of 3000 gives (1 − 0.2) × 100 = 80%.
						int suplusPercent = MathUtils.clamp((int) ((1 - soapDispenserMachineConfig.usedSoapAmount * 1.0f / soapDispenserMachineConfig.totalSoap) * 100), 0, 100);
						((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(suplusPercent + "%");
						Image funnelImage = upGroup.getChildByKey("funnel");
						// Below 30% remaining, the funnel switches to its red picture; the same
						// threshold is used in updateParameter.
						if (suplusPercent >= 30) {
							funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
						} else {
							funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
						}
						upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));

					}
				});
				GameManager.showWindow(dialog, true);
			}
		});

		SmartLabel dosageLabelTitle = UIFactory.getSmartLabelPlatform(I18N.get(200), FreePaint.config11);
		dosageLabelTitle.setColor(Color.BLACK);
		upGroup.addChild(dosageLabelTitle, "dosageLabelTitle", "volumeLabel", 11, new Vector2(0, -30));
		Button dosageMinusButton = UIFactory.getButton("picture/pack_ui.txt", "minus");
		dosageMinusButton.setOrigin(Align.center);
		dosageMinusButton.setScale(0.5f, 0.5f);
		// The horizontal offset flips from 20 to −20 when the screen ratio is at most 0.5; the bar
		// and add-button offsets below shrink on the same condition.
		upGroup.addChild(dosageMinusButton, "dosageMinusButton", "dosageLabelTitle", 22, new Vector2(GameManager.getScreenRatio() <= 0.5f ? -20 : 20, 0));
		dosageMinusButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
				// Steps the dosage down, clamped to at least 1. The bar shows 0.4 per step, so
				// going from 2 to 1 moves it from 0.8 to 0.4.
				--soapDispenserMachineConfig.soaping_times;
				if (soapDispenserMachineConfig.soaping_times < 1) {
					soapDispenserMachineConfig.soaping_times = 1;
				}
				float progress = soapDispenserMachineConfig.soaping_times * 0.4f;
				dosage.setProgress(progress);
				// The soaping amount is 4 per step (4, 8 or 12). remainCount is how many whole
				// doses fit in what is left. For example, total 3000, used 600, amount 8 gives
				// floor(2400 / 8) = 300.
				soapDispenserMachineConfig.soapingAmount = 4 * soapDispenserMachineConfig.soaping_times;
				soapDispenserMachineConfig.remainCount = MathUtils.floor((soapDispenserMachineConfig.totalSoap - soapDispenserMachineConfig.usedSoapAmount) / soapDispenserMachineConfig.soapingAmount);
				sendSoapTimes = true;
				mlLabel.setText(String.valueOf(soapDispenserMachineConfig.soaping_times));
			}
		});

		// Bar whose progress runs from 0.4 to 1.2 in steps of 0.4, one step per soaping_times
		// value. It is set by the minus and add buttons, by dragging, and by updateParameter.
		dosage = new HorizontalProgressActor(UIFactory.getNinePatchDrawable("picture/pack_ui.txt", "soapfront", new Rectangle(10, 10, 2, 2)), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "paperback"));
		dosage.setUseFrontDrawableSelfHeight(true);
		dosage.setWidth(dosage.getWidth() + 40);
		dosage.setDrawableOffsetX(1f);
		dosage.setDrawableOffsetY(1f);
		dosage.setFrontDrawableColor(new Color(0.20392157f, 0.5725490f, 1f, 1));
		// Starts at one step until the device reports soaping_times.
		dosage.setProgress(0.4f);
		Vector2 dosageOffset = new Vector2(20, 0);
		if (GameManager.getScreenRatio() <= 0.5f) {
			dosageOffset.x = -10;
		}
		upGroup.addChild(dosage, "dosage", "dosageMinusButton", 22, dosageOffset);
		dosage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping the event keeps the touch from reaching parent actors such as the
				// scroll pane. Returning the ClickListener result keeps drag events coming to
				// touchDragged.
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Drag position maps linearly onto progress: 60 px from the bar's left is 0.4, and
				// every further 220 px adds 1.0. For example, x = 170 gives 0.4 + 0.5 = 0.9, which
				// snaps to 0.8.
				double dx = (x - 60) / 220f;
				float progress = MathUtils.clamp((float) (0.4 + dx), 0.4f, 1.2f);
				// snap to one of the three dosage steps
				if (progress < 0.6f) {
					progress = 0.4f;
				} else if (progress >= 0.6 && progress < 1) {
					progress = 0.8f;
				} else {
					progress = 1.2f;
				}
				dosage.setProgress(progress);
				SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
				// Dividing by 0.4 turns the snapped progress 0.4, 0.8 or 1.2 into 1, 2 or 3 steps;
				// amount and remainCount then follow as in the minus button.
				soapDispenserMachineConfig.soaping_times = (int) (progress / 0.4f);
				soapDispenserMachineConfig.soapingAmount = 4 * soapDispenserMachineConfig.soaping_times;
				soapDispenserMachineConfig.remainCount = MathUtils.floor((soapDispenserMachineConfig.totalSoap - soapDispenserMachineConfig.usedSoapAmount) / soapDispenserMachineConfig.soapingAmount);
				sendSoapTimes = true;
				mlLabel.setText(String.valueOf(soapDispenserMachineConfig.soaping_times));
			}
		});
		SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
		// The first text shows soapingAmount / 10 rounded to two decimals. Every dosage control
		// and updateParameter later replace it with the soaping_times count.
		mlLabel = UIFactory.getSmartLabelPlatform(I18N.formate(174, String.valueOf(Utils.retainAccuracy2(soapDispenserMachineConfig.soapingAmount / 10f, 2))), FreePaint.config11);
		// Not touchable, so it cannot catch touches meant for the dosage bar it is anchored to.
		mlLabel.setTouchable(Touchable.disabled);
		mlLabel.setColor(Color.BLACK);
		upGroup.addChild(mlLabel, "mlLabel", "dosage", 1, new Vector2(20, 0));

		Button dosageAddButton = UIFactory.getButton("picture/pack_ui.txt", "add");
		dosageAddButton.setOrigin(Align.center);
		dosageAddButton.setScale(0.7f);
		Vector2 addOffset = new Vector2(360, 0);
		if (GameManager.getScreenRatio() <= 0.5f) {
			addOffset.x = 280;
		}
		upGroup.addChild(dosageAddButton, "dosageAddButton", "dosageLabelTitle", 22, addOffset);
		dosageAddButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
				++soapDispenserMachineConfig.soaping_times;
				// Steps the dosage up, clamped to at most 3 (bar progress 1.2, amount 12).
				if (soapDispenserMachineConfig.soaping_times > 3) {
					soapDispenserMachineConfig.soaping_times = 3;
				}
				float progress = soapDispenserMachineConfig.soaping_times * 0.4f;
				dosage.setProgress(progress);
				soapDispenserMachineConfig.soapingAmount = 4 * soapDispenserMachineConfig.soaping_times;
				soapDispenserMachineConfig.remainCount = MathUtils.floor((soapDispenserMachineConfig.totalSoap - soapDispenserMachineConfig.usedSoapAmount) / soapDispenserMachineConfig.soapingAmount);
				sendSoapTimes = true;
				mlLabel.setText(String.valueOf(soapDispenserMachineConfig.soaping_times));
			}
		});
		// The header section goes at the top of the scrolled group; otherGroup is anchored below
		// it further down.
		group.addChild(upGroup, "upGroup", "", 4, new Vector2(0, 0));


		//other
		otherGroup = new BaseGroup(getWidth(), otherHeight);
		Image xuLineImage = UIFactory.getImage("picture/pack_ui.txt", "xuline");
		xuLineImage.setHeight(5);
		otherGroup.addChild(xuLineImage, "xuline", "", 4, new Vector2(0, -75));
		SwitchActor.SwitchStyle style = new SwitchActor.SwitchStyle(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchback"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchfront"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "switchslide"));
		// The valid-days switch starts off and the two low-level switches start on; updateWarnData
		// later sets all three from the config.
		validSwitchActor = new SwitchActor(false, style);
		validSwitchActor.setOrigin(Align.center);
		validSwitchActor.setScale(0.8f);
		validSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
			@Override
			public void onCheckChanged(Actor actor, boolean isOpen) {
				// Writes the choice into the current config and marks the warning data dirty. The
				// field is editable only while the switch is on.
				DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = isOpen;
				sendWarnData = true;
				if (isOpen) {
					validField.setTouchable(Touchable.enabled);
					// Turning the switch on refills the field from the stored validDays, dropping
					// any fraction through the int cast.
					validField.setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
				} else {
					// Turning it off empties the field, drops keyboard focus and hides the
					// keyboard. The next sendData then stores validDays 0, because an empty field
					// maps to 0.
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
			public void onCheckChanged(Actor actor, boolean isOpen) {
				// Each low-level switch only updates its config flag and marks the warning data
				// dirty; sendData sends all warning values together.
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
			public void onCheckChanged(Actor actor, boolean isOpen) {
				DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = isOpen;
				sendWarnData = true;
			}
		});

		SmartLabel validLabel = UIFactory.getSmartLabelPlatform(I18N.get(58), FreePaint.config1);
		validLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		otherGroup.addChild(validLabel, "validLabel", "switchActor", 22, new Vector2(10, 0));
		SmartLabel hintLabel = UIFactory.getSmartLabelPlatform(I18N.get(59), FreePaint.config1);
		hintLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		otherGroup.addChild(hintLabel, "hintLabel", "validLabel", 11, new Vector2(0, -10));
		SmartLabel refilllowLabel = UIFactory.getSmartLabelPlatform(I18N.get(60), FreePaint.config1);
		refilllowLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		otherGroup.addChild(refilllowLabel, "refilllowLabel", "refilllowActor", 22, new Vector2(10, 0));
		SmartLabel batterylowLabel = UIFactory.getSmartLabelPlatform(I18N.get(61), FreePaint.config1);
		batterylowLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		otherGroup.addChild(batterylowLabel, "batterylowLabel", "batterylowActor", 22, new Vector2(10, 0));

		group.addChild(otherGroup, "otherGroup", "upGroup", 25, new Vector2(0, -20));

		Image validLineImage = UIFactory.getMaskImage(70, 3);
		validLineImage.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		otherGroup.addChild(validLineImage, "validLine", "validLabel", 9, new Vector2(-65, 0));

		// The underline is shifted per language (Spanish −55, Chinese −20, others −50) so it sits
		// under the valid-days text.
		if (User.getInstance().isSpanish()) {
			otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-55, 0));
		} else if (User.getInstance().isChinese()) {
			otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-20, 0));
		} else {
			otherGroup.setChildPosition("validLine", "validLabel", 9, new Vector2(-50, 0));
		}
		// Starts with "90" and a length limit of 5, but the filter below caps typed input at three
		// digits.
		validField = new TextField("90", 5, FreePaint.config1, Color.BLACK);
		validField.setWidth(75);
		validField.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		validField.setAlignment(Align.center);
		otherGroup.addChild(validField, "validField", "validLine", 24);

		validField.setTextFieldFilter(new TextField.TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char key) {
				int maxLength = 3;//目前最大长度是3
				// A key is accepted only if it is a digit and the text is currently shorter than
				// three characters. For example, "12" takes a third digit, but "123" rejects a
				// fourth. Each accepted digit marks the warning data dirty.
				if ((Character.isDigit(key) && (textField.getText().length() + 1) < maxLength + 1)) {
					sendWarnData = true;
					return true;
				} else {
					return false;
				}
			}
		});

		// Registers the keyboard listener on the shared platform interface when this screen is
		// built.
		PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardChange(boolean show, float height) {
				if (!show) {
					// When the keyboard hides, focus is dropped and the stage root slides back to
					// y = 0 over 0.2 s.
					GameManager.getStage().setKeyboardFocus(null);
					GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
				} else {
					// Only the valid-days field lifts the stage: the root slides up by the
					// keyboard height so the field stays visible, and the cursor moves to position
					// 100 in the text.
					if (GameManager.getStage().getKeyboardFocus() == validField) {
						GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, 0.2f));
						if (GameManager.getStage().getKeyboardFocus() == validField) {
							validField.setCursorPosition(100);
						}
					}
					// Half a second after any keyboard show, the system full-screen mode is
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

		IconButton sendButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "send"), UIFactory.getPointDrawable());
		// The send and off buttons each take half the width plus a gutter and sit side by side at
		// the bottom of the window, outside the scroll pane.
		sendButton.setSize(getWidth() / 2f + UIManager.gutterWidth, 80);
		sendButton.setIconOffset(-60, 0);
		sendButton.setColor(0, 145 / 255f, 1, 1);
		addChild(sendButton, "send", "", 8, new Vector2(-UIManager.gutterWidth, 0));
		sendButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				// buttonIndex is set before sending so that, if a password is demanded, the
				// callback knows to replay sendData.
				buttonIndex = 1;
				sendData();
			}
		});

		IconButton offButton = new IconButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "off"), UIFactory.getPointDrawable());
		offButton.setSize(getWidth() / 2f + UIManager.gutterWidth, 80);
		offButton.setIconOffset(-60, 0);
		offButton.setColor(1, 76 / 255f, 118 / 255f, 1);
		addChild(offButton, "off", "", 9, new Vector2(UIManager.gutterWidth, 0));
		offButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				// The off action is gated here by canSendData, whereas sendData does its own
				// check.
				buttonIndex = 2;
				if (canSendData()) {
					sendOff();
				}
			}
		});
		SmartLabel sendLabel = UIFactory.getSmartLabelPlatform(I18N.get(42), FreePaint.config14);
		sendLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
		sendLabel.setTouchable(Touchable.disabled);
		addChild(sendLabel, "sendLabel", "send", 1, new Vector2(20, -5));
		// The Spanish text needs its label and icon shifted further right and left respectively.
		if (User.getInstance().isSpanish()) {
			setChildPosition("sendLabel", "send", 1, new Vector2(30, -5));
			sendButton.setIconOffset(-70, 0);
		}
		SmartLabel offLabel = UIFactory.getSmartLabelPlatform(I18N.get(43), FreePaint.config14);
		offLabel.setTouchable(Touchable.disabled);
		offLabel.setColor(254 / 255f, 254 / 255f, 254 / 255f, 1);
		addChild(offLabel, "offLabel", "off", 1, new Vector2(20, -5));
		if (User.getInstance().isSpanish()) {
			offButton.setIconOffset(-80, 0);
			setChildPosition("offLabel", "off", 1, new Vector2(30, 0));
		}

		SmartLabel settingLabel = UIFactory.getSmartLabelPlatform(I18N.get(37), FreePaint.config8);
		settingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		// Captions under the setting, import and save buttons, nudged 5 px right and down for
		// Chinese.
		upGroup.addChild(settingLabel, "settingLabel", "setting", 25, User.getInstance().isChinese() ? new Vector2(5, -5) : new Vector2());
		SmartLabel importSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(116), FreePaint.config8);
		importSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		upGroup.addChild(importSettingLabel, "importSettingLabel", "importSetting", 25, User.getInstance().isChinese() ? new Vector2(5, -5) : new Vector2());
		SmartLabel saveSettingLabel = UIFactory.getSmartLabelPlatform(I18N.get(117), FreePaint.config8);
		saveSettingLabel.setColor(35 / 255f, 25 / 255f, 21 / 255f, 1);
		upGroup.addChild(saveSettingLabel, "saveSettingLabel", "saveSetting", 25, User.getInstance().isChinese() ? new Vector2(0, -5) : new Vector2());

		addBackCallback(new Runnable() {
			@Override
			public void run() {
				// Going back returns to the device list, closes the current device in DataMgr and
				// drops every BLE connection.
				GameManager.removeWindow(FULMachineUI.this, Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new DeviceListUI(), true, Transition.MoveFromLeftToRightIn);
				DataMgr.getInstance().disconnectCurrentDevice();
				PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
			}
		});
	}


	/**
	 * true--可以发送数据
	 */
	public boolean canSendData() {
		// Checks run in order: no current config, then the one-minute password lockout (hint
		// dialog), then parameter permission. Each failure returns false without writing.
		if (DataMgr.getInstance().getCurrentMachineConfig() == null) {
			return false;
		}
		if (!DataMgr.getInstance().canTryInputPWD_1Min()) {
			GameManager.showWindow(new HintDialog(I18N.get(101)), true);
			return false;
		}
		// Without permission, the password screen replaces this one. Its callback replays the
		// action recorded in buttonIndex, so callers must set buttonIndex before calling.
		if (!DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
			PasswordSetUI passwordSetUI = new PasswordSetUI(2);
			passwordSetUI.setParameterPWD_Callback(new Runnable() {
				@Override
				public void run() {
					// A replayed sendData or sendAndSaveConfig runs canSendData again, so it only
					// writes if permission was actually granted.
					if (buttonIndex == 1) {
						sendData();
					} else if (buttonIndex == 2) {
						sendOff();
					} else if (buttonIndex == 3) {
						sendAndSaveConfig();
					}
				}
			});
			GameManager.showWindow(passwordSetUI, true, Transition.MoveFromRightToLeftIn);
			GameManager.removeWindow(FULMachineUI.this, Transition.MoveFromRightToLeftOut);
			RectangleToastActor.showWithText(I18N.get(85));
			return false;
		}
		return true;
	}

	private void sendAndSaveConfig() {
		// A copy carrying the new profile name is added to or updated in User and saved to storage
		// before anything is sent. The current config gets the same name, so sendData's profile
		// write, raised by the caller, carries it.
		MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig().copy();
		machineConfig.setProfile(preSetProfile.getBytes());
		User.getInstance().addOrUpdateMachineConfig(machineConfig);
		FileUtils.getInstance().saveData(User.getInstance());
		DataMgr.getInstance().getCurrentMachineConfig().setProfile(preSetProfile.getBytes());
		sendData();
	}

	private void sendOff() {
		// Pauses the device, marks the config as not working, and raises opeOff so the following
		// completion shows no success toast. A waiting overlay (3) covers the reply.
		ProtocolController.set_device_pause(true);
		DataMgr.getInstance().getCurrentMachineConfig().work = false;
		opeOff = true;
		ProtocolController.set_eeprom_stop();
		addChild(new WaitingUI(3), "waitingUI", "", 5);
	}

	/**
	 * Returns false if canSendData blocks the write; otherwise queues the writes and returns true
	 * before the device replies.
	 */
	public boolean sendData() {
		if (!canSendData()) {
			return false;
		}
		// A waiting overlay (10) covers the writes. isRead, hasError and opeOff are reset so the
		// next completion or error event is handled as the result of this send.
		addChild(new WaitingUI(10), "waitingUI", "", 5);
		isRead = false;
		hasError = false;
		opeOff = false;
		SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
		// Only settings whose flag is raised are written, and each flag is cleared before its
		// write.
		if (sendTotalSoap) {
			sendTotalSoap = false;
			ProtocolController.set_Soap_disinfection_total_Soap(soapDispenserMachineConfig.totalSoap);
		}
		if (sendWarnData) {
			sendWarnData = false;
			// An empty field stores 0 valid days; otherwise the digits accepted by the filter are
			// parsed. The parsed value is sent with the three warning switches.
			if (validField.getText().length() <= 0) {
				DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
			} else {
				DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());
			}
			int days = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
			ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, days, DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
		}
		if (sendProfile) {
			sendProfile = false;
			ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());
		}
		if (sendSoapTimes) {
			sendSoapTimes = false;
			ProtocolController.set_Soap_disinfection_soaping_time(soapDispenserMachineConfig.soaping_times);
		}
		// The clock and the final eeprom stop are sent on every successful call, whatever flags
		// were raised.
		ProtocolController.set_device_clock();
		ProtocolController.set_eeprom_stop();
		return true;
	}

	@Override
	public void updateView(Object data) {
		updateProfile();
		updateBattery();
		updateParameter(false);
		updateWarnData();
	}


	/**
	 * The profile label shows the trimmed profile without its first character, e.g. "Xabc " shows
	 * "abc"; the serial label shows the device's display code.
	 */
	private void updateProfile() {
		((SmartLabel) upGroup.getChildByKey("profileLabel")).setText(I18N.formate(36, DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
		((SmartLabel) upGroup.getChildByKey("serialNumberLabel")).setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
	}

	/**
	 * Fill is batteryPercent / 100. At 30% or more it is drawn blue, below that red. For example,
	 * 25 gives 0.25 and red, and the label reads "25%".
	 */
	private void updateBattery() {
		ProgressActor batteryActor = upGroup.getChildByKey("battery");
		batteryActor.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);
		if (DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f >= 0.3f) {
			batteryActor.setColor(0, 145 / 255f, 1, 1);
		} else {
			batteryActor.setColor(1, 0, 60 / 255f, 1);
		}
		((SmartLabel) upGroup.getChildByKey("batteryPercentLabel")).setText((int) DataMgr.getInstance().getCurrentMachineConfig().batteryPercent + "%");
	}

	/**
	 * Returns quietly when there is no current config. Used by updateView and by several
	 * handleEvent codes to redraw the volume, dosage and remaining-soap display.
	 */
	protected void updateParameter(boolean force) {
		SoapDispenserMachineConfig soapDispenserMachineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
		if (soapDispenserMachineConfig == null) {
			return;
		}
		((SmartLabel) upGroup.getChildByKey("volumeValueLabel")).setText(I18N.formate(174, Integer.toString(soapDispenserMachineConfig.totalSoap / 10)));
		upGroup.setChildPosition("volumeValueLabel", "volumeLabel", 22, new Vector2(40, 0));
		upGroup.setChildPosition("editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));

		float progress = soapDispenserMachineConfig.soaping_times * 0.4f;
		dosage.setProgress(progress);
		int soapAmount = soapDispenserMachineConfig.soapingAmount;
		// Remaining share is 1 − used / total. For example, used 2400 of 3000 gives 20%, which
		// shows the red funnel. A zero total gives NaN or negative infinity, and the int cast and
		// clamp turn either into 0%.
		float remainPercent = 1 - soapDispenserMachineConfig.usedSoapAmount * 1.0f / soapDispenserMachineConfig.totalSoap;
		mlLabel.setText(String.valueOf(soapDispenserMachineConfig.soaping_times));
		int suplusPercent = MathUtils.clamp((int) (remainPercent * 100), 0, 100);
		((SmartLabel) upGroup.getChildByKey("suplusPercent")).setText(suplusPercent + "%");
		Image funnelImage = upGroup.getChildByKey("funnel");
		if (suplusPercent >= 30) {
			funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
		} else {
			funnelImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
		}
		upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));


	}

	private void updateWarnData() {
		// The field always gets the stored validDays here, even when the valid-days switch is off.
		validField.setText("" + (int) DataMgr.getInstance().getCurrentMachineConfig().validDays);
		validSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn);
		refilllowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn);
		batterylowSwitchActor.setOpen(DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
	}

	@Override
	public void onActorEnter() {
		super.onActorEnter();
		// Subscribes this screen to each event code that handleEvent reacts to; onActorExit
		// detaches them all.
		MessageDispatcher.attachEventListener((short) 11, this);
		MessageDispatcher.attachEventListener((short) 9, this);
		MessageDispatcher.attachEventListener((short) 6, this);
		MessageDispatcher.attachEventListener((short) 49, this);
		MessageDispatcher.attachEventListener((short) 20, this);
		MessageDispatcher.attachEventListener((short) 23, this);
		MessageDispatcher.attachEventListener((short) 52, this);
		MessageDispatcher.attachEventListener((short) 86, this);
		MessageDispatcher.attachEventListener((short) 80, this);
		MessageDispatcher.attachEventListener((short) 83, this);
		MessageDispatcher.attachEventListener((short) 89, this);
		MessageDispatcher.attachEventListener((short) 92, this);
		MessageDispatcher.attachEventListener((short) 94, this);
		MessageDispatcher.attachEventListener((short) 102, this);
		MessageDispatcher.attachEventListener((short) 1016, this);
		MessageDispatcher.attachEventListener((short) 1018, this);
		MessageDispatcher.attachEventListener((short) 1015, this);

		// Requests the full device state on entry; replies arrive later as events handled in
		// handleEvent.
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
		// Work times are requested for indices 1 through 5.
		for (int i = 1; i <= 5; i++) {
			ProtocolController.get_Soap_disinfection_work_time(i);
		}

		ProtocolController.get_device_super_password();
		// isRead marks the coming completion as the end of this read. The two flags are cleared so
		// nothing from the read is sent back unless the user edits it. A waiting overlay (5)
		// covers the read.
		isRead = true;
		sendProfile = false;
		sendWarnData = false;
		addChild(new WaitingUI(5), "waitingUI", "", 5);
	}

	@Override
	public void onActorExit() {
		super.onActorExit();
		// The keyboard is hidden and every listener attached for this screen is detached when it
		// leaves the stage.
		Gdx.input.setOnscreenKeyboardVisible(false);
		MessageDispatcher.detachEventListener(this);
	}

	@Override
	public void handleEvent(DataBundle data) {
		short code = data.getEvent();
		// Code 1015 closes any open message, profile or dosage dialog and returns to the device
		// list.
		if (code == 1015) {
			GameManager.removeWindow(SendMessageDialog.class);
			GameManager.removeWindow(InputProfileDialog.class);
			GameManager.removeWindow(DosageSettingDialog.class);
			GameManager.removeWindow(FULMachineUI.this, Transition.MoveFromLeftToRightOut);
			GameManager.showWindow(new DeviceListUI(), true, Transition.MoveFromLeftToRightIn);
		} else if (code == 1016) {
			// Code 1016 carries a command byte in its content; only values 7, 50 and 53 are
			// handled.
			byte command = (Byte) data.getContent();
			if (command == 7) {
				updateProfile();
			} else if (command == 50) {
				// After 0.5 s, the waiting overlay is removed and the stop-working overlay is
				// shown or removed to match the config's work flag; the existence check keeps it
				// from being added twice.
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
			} else if (command == 53) {
				// During the initial read, completion only clears the waiting overlay after 0.5 s.
				if (isRead) {
					TimerUtil.delayCallback(0.5f, new Runnable() {
						@Override
						public void run() {
							removeChildByKey("waitingUI");
						}
					});
				} else if (!hasError && !isRead && !opeOff) {
					// After a send with no error and no off request, completion shows a success
					// toast, clears the overlay, and stores a copy of the current config in User,
					// saving it to storage.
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
		} else if (code == 1018) {
			// Code 1018 carries an error byte; the value 10 is ignored.
			byte error = (Byte) data.getContent();
			if (error == 10) {
				return;
			}
			// Only the first error after a send is reported, and none during the initial read or
			// after an off request. The overlay is removed and a dialog offers a retry.
			if (!hasError && !isRead && !opeOff) {
				hasError = true;
				removeChildByKey("waitingUI");
				final SendMessageDialog sendMessageDialog = new SendMessageDialog(I18N.formate(16, ""));
				sendMessageDialog.setLeftCallback(new Runnable() {
					@Override
					public void run() {
						// A retry forces the profile, warn data, total soap and soaping times to be
						// sent again, along with any other flags that are still raised.
						sendProfile = true;
						sendWarnData = true;
						sendTotalSoap = true;
						sendSoapTimes = true;
						// sendData resets hasError, so a further error after the retry can open a
						// new dialog.
						sendData();
						GameManager.removeWindow(sendMessageDialog);
					}
				});
				GameManager.showWindow(sendMessageDialog, true);
			}
		} else if (code == 11) {
			updateBattery();
		} else if (code == 9) {
			updateProfile();
		} else if (code == 52) {
			// Code 52 shows or removes the stop-working overlay from the work flag directly,
			// without the delay used for command 50.
			if (!DataMgr.getInstance().getCurrentMachineConfig().work) {
				if (getChildByKey("stopWorkingUI") == null) {
					addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
				}
			} else {
				removeChildByKey("stopWorkingUI");
			}
		} else if (code == 20) {
			updateWarnData();
		} else if (code == 80) {
			// The waiting overlay is removed only on every fifth code-80 event; the counter then
			// starts again from zero.
			if ((++set_day_work_time_count) == 5) {
				set_day_work_time_count = 0;
				removeChildByKey("waitingUI");
			}
		} else if (code == 92) {
			// Codes 92, 89, 86, 83 and 102 all trigger the same parameter redraw.
			updateParameter(false);
		} else if (code == 89) {
			updateParameter(false);
		} else if (code == 86) {
			updateParameter(false);
		} else if (code == 94) {
			updateParameter(false);
		} else if (code == 83) {
			updateParameter(false);
		} else if (code == 102) {
			updateParameter(false);
		}
	}


}
