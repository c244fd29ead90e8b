/*
 * Builds and runs the home screen for a connected device of machine type 2. The screen shows a
 * profile label, a battery gauge, a 24-hour routine circle, refill-day and interval labels, and
 * send and off buttons. onActorEnter registers for dispatcher events and issues a batch of device
 * reads through ProtocolController. The replies arrive in handleEvent, which redraws the matching
 * part of the view from DataMgr's current machine config. Dialog and circle edits are written into
 * that shared config, and sendData later pushes slots, clock, interval, work days and week mask to
 * the device, with three flags deciding whether the completion event saves the config.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.IconTextButton;
import com.zalvefen.faner.actor.RoutineCircleActor;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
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
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

public class AircareHomeDeviceUI extends BaseUI{
	/**
	 * Counts replies in cycles of five and is reset to zero on reaching five. For event 34 the
	 * circle is redrawn at that point, which matches the five slot reads issued in onActorEnter.
	 */
	private int set_aroma_work_time_count;
	/**
	 * True once onActorEnter has issued its reads, and cleared by sendData. While it is true,
	 * completion and error events are not treated as the result of a write.
	 */
	private boolean isRead;
	/**
	 * Set by the off button and cleared by sendData, so the completion that follows a stop does
	 * not show the save toast.
	 */
	private boolean opeOff;
	/**
	 * Set on the first error event after a send. It blocks the success toast and any further error
	 * handling until the next sendData.
	 */
	private boolean hasError;
	public AircareHomeDeviceUI() {
		super(I18N.formate(63,I18N.get(94)));
		SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(
				I18N.formate(36, ""),
				FreeBitmapFont.FreePaint.config10);
		profileLabel.setColor(Color.BLACK);
		addChild(profileLabel, "profileLabel", "", 6, new Vector2(UIManager.leftrightGap + 40, -140));

		Button button = UIFactory.getButton("picture/pack_ui.txt", "pan");
		button.setOrigin(Align.center);
		button.setScale(0.8f);
		addChild(button, "pan", "profileLabel",
				22, new Vector2(10, 0));

		// A transparent 300 by 50 mask placed over the profile label row is the tap target that
		// opens the profile dialog.
		Image maskImage = UIFactory.getMaskImage(300, 50);
		maskImage.setColor(Color.CLEAR);
		maskImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				InputProfileDialog dialog = new InputProfileDialog(3);
				GameManager.showWindow(dialog, true);
				dialog.setOnProfileChangeListener(new InputProfileDialog.OnProfileChangeListener() {
					
					@Override
					public void onProfileChange(String newProfile) {
						// substring(1) on a name that is empty after trimming throws
						// StringIndexOutOfBoundsException.
						profileLabel
								.setText(I18N.formate(
										36,
										newProfile.trim().substring(1)));
						// The pencil is anchored to the label, so it must be repositioned whenever
						// the label's text width changes.
						setChildPosition("pan", "profileLabel",
								22, new Vector2(10, 0));
						// The label shows the trimmed name without its flag, but the untrimmed bytes are stored and
						// sent, encoded with the platform default charset.
						DataMgr.getInstance().getCurrentMachineConfig().setProfile(newProfile.getBytes());
						ProtocolController.set_device_profile(newProfile.getBytes());
					}
				});
				
			}
		});
		addChild(maskImage, "editImage", "profileLabel", 2);
		
		
		SmartLabel serialNumberLabel = UIFactory.getSmartLabelPlatform(
				"22015-00002",
				FreeBitmapFont.FreePaint.config1);
		serialNumberLabel.setColor(Color.GRAY);
		addChild(serialNumberLabel, "serialNumberLabel",
				"profileLabel", 11, new Vector2(0, -15));

		
		TextButton settingBtn = UIFactory.getTextButton(I18N.get(37),
				FreeBitmapFont.FreePaint.config1,
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt",
						"setting"));
		settingBtn.setTextColor(new Color(0.13725491f, 0.09803922f,0.08235294f,1));
		settingBtn.setTextOffset(0, -45);
		addChild(settingBtn, "setting", "", 7, new Vector2(-30
				- UIManager.leftrightGap, -140));
		settingBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameManager.showWindow(new SettingUI(), true,
						UIManager.Transition.MoveFromRightToLeftIn);
				GameManager.removeWindow(AircareHomeDeviceUI.this,
						UIManager.Transition.MoveFromRightToLeftOut);
			}
		});

		// The circle holds the user's time slots. Its change listener reuses the listener
		// interface declared by RefillSettingDialog.
		RoutineCircleActor routineCircleActor = new RoutineCircleActor();
		addChild(routineCircleActor, "routineCircleActor", "", 4, new Vector2(0, -320));
		routineCircleActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
			
			@Override
			public void onDataChange(Object... newData) {
				// The array is stored in the config before padding. Because it is the same
				// reference, the padding and value changes below also land in the stored config.
				Array<TimeItem> timeSetArray = (Array<TimeItem>)newData[0];
				DataMgr.getInstance().getCurrentMachineConfig().timeArray = timeSetArray;
				// Pad to five time slots with empty entries
				if(timeSetArray.size < 5){
					// Example: three slots from the circle give fillSize 2, so the array leaves
					// with five entries, the same count of slots the device is read and written
					// with.
					int fillSize = 5 - timeSetArray.size;
					for(int i = 0; i < fillSize; i++){
						TimeItem timeItem = new TimeItem();
						timeItem.fromTime = new TimeBean(2,0);
						timeItem.toTime = new TimeBean(2, 0);
						timeItem.value = 0;
						timeSetArray.add(timeItem);
					}
				}
				for(int i = 0 ; i < timeSetArray.size; i++){
					TimeItem timeBean = timeSetArray.get(i);
					// A slot with zero total minutes is marked off (0) and any other slot on (1).
					// sendData sends this value, and updateAircareDayworkTime uses it to skip
					// slots.
					if(timeBean.getTotalMinute() == 0){
						timeBean.value = 0;
					}else{
						timeBean.value = 1;
					}
				}
				// Only the labels are refreshed here; nothing reaches the device until the send
				// button is pressed.
				updateParameter();
			}
		});

		Image aromaImage = UIFactory.getImage("picture/device_ui.txt",
				Utils.getPictureByDeviceType_subType(2,
						DataMgr.getInstance().getMachinePwdType().getMachineSubType()));
		aromaImage.setOrigin(Align.center);
		// Keeps the aspect ratio at a fixed height of 300, so a 200 by 400 image becomes 150 by
		// 300.
		aromaImage.setSize(aromaImage.getWidth() / aromaImage.getHeight()
				* 300, 300);
		addChild(aromaImage, "aromaImage", "routineCircleActor");

		Image batteryback = UIFactory.getImage("picture/pack_ui.txt",
				"batteryback");
		batteryback.setOrigin(Align.center);
		batteryback.setScale(0.4f);
		addChild(batteryback, "batteryBack",
				"serialNumberLabel", 11, new Vector2(-20, 0));

		// updateBattery sets the fill through setPercentY and recolours it by level.
		ProgressActor battery = new ProgressActor(UIFactory.getTexture("picture/batteryfront.png"));
		battery.setColor(Color.GREEN);
		battery.setOrigin(Align.center);
		battery.setScale(0.4f);
		addChild(battery, "battery", "batteryBack",
				8, new Vector2(8, 10));

		SmartLabel batteryPercent = UIFactory.getSmartLabelPlatform("20%",
				FreeBitmapFont.FreePaint.config1);
		batteryPercent.setColor(Color.BLACK);
		addChild(batteryPercent, "batteryPercentLabel",
				"battery", 15, new Vector2(-10, 30));
		
		TextButton workBtn = UIFactory.getTextButton(I18N.get(44),
				FreeBitmapFont.FreePaint.config2,UIFactory.getPointDrawable());
		workBtn.setSize(120, 50);
		if(User.getInstance().isSpanish())
			workBtn.setSize(130, 50);
		workBtn.setColor(new Color(0,0.5686275f,1,1));
		workBtn.setTextColor(Color.BLACK);
		// The working and stop pills only show status, so they take no touches.
		workBtn.setTouchable(Touchable.disabled);
		addChild(workBtn, "working", "routineCircleActor", 13, new Vector2(20, -40));

		TextButton stopBtn = UIFactory.getTextButton(I18N.get(45),
				FreeBitmapFont.FreePaint.config2,UIFactory.getPointDrawable());
		stopBtn.setSize(120, 50);
		if(User.getInstance().isSpanish())
			stopBtn.setSize(130, 50);
		stopBtn.setTextColor(Color.BLACK);
		stopBtn.setTouchable(Touchable.disabled);
		
		stopBtn.setColor(new Color(0.8627451f,0.8627451f,0.8627451f,1));
		addChild(stopBtn, "stop", "working", 25,
				new Vector2(0, -20));

		TextButton aromaCartridge = UIFactory.getTextButton(I18N.get(46),
				FreeBitmapFont.FreePaint.config1,UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "preview"));
		aromaCartridge.setTextOffset(0, -45);
		if(User.getInstance().isChinese()){
			aromaCartridge.setTextOffset(0, -50);
		}else if(User.getInstance().isSpanish()){
			aromaCartridge.setTextOffset(-10, -45);
		}
		aromaCartridge.setTextColor(Color.BLACK);
		addChild(aromaCartridge, "preview", "setting", 25,
				new Vector2(0, -70));
		aromaCartridge.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				PreviewUI previewUI = new PreviewUI(
						DataMgr.getInstance().getCurrentMachineConfig());
				previewUI.setDemo(false);
				previewUI.setMachineType(2);
				GameManager.showWindow(previewUI, true,
						UIManager.Transition.MoveFromRightToLeftIn);
				GameManager.removeWindow(AircareHomeDeviceUI.this,UIManager.Transition.MoveFromRightToLeftOut);
			}

		});

		SmartLabel refilllife = UIFactory.getSmartLabelPlatform(I18N.get(20),
				FreeBitmapFont.FreePaint.config1);
		refilllife.setColor(Color.BLACK);
		addChild(refilllife, "refilllife", "routineCircleActor", 11, new Vector2(-30, -60));

		SmartLabel daysPercent = UIFactory.getSmartLabelPlatform("29/30",
				FreeBitmapFont.FreePaint.config2);
		daysPercent.setColor(Color.BLACK);
		addChild(daysPercent, "days", "refilllife",
				15, new Vector2(5, 0));

		SmartLabel dayLabel = UIFactory.getSmartLabelPlatform(I18N.get(24),
				FreeBitmapFont.FreePaint.config2);
		dayLabel.setColor(Color.BLACK);
		addChild(dayLabel, "daysLabel", "days",
				15, new Vector2(5, 0));

		Button editBtn = UIFactory.getButton("picture/pack_ui.txt",
				"pan");
		editBtn.setOrigin(Align.center);
		editBtn.setScale(0.7f);
		addChild(editBtn, "edit", "daysLabel", 15,
				new Vector2(10, 0));


		// A transparent mask over the refill row opens the refill-days dialog.
		Image mask = UIFactory.getMaskImage(320, 40);
		mask.setColor(Color.CLEAR);
		addChild(mask, "panImage", "refilllife", 2);
		mask.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RefillSettingDialog dialog = new RefillSettingDialog();
				dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
					@Override
					public void onDataChange(Object... newData) {
						// The Integer is unboxed. Refill and surplus days are both set to the
						// selection, so choosing 30 makes the label read 30/30.
						int refillDaySelect = (int)newData[0];
						DataMgr.getInstance().getCurrentMachineConfig().refillDays = refillDaySelect;
						DataMgr.getInstance().getCurrentMachineConfig().surplusDays = refillDaySelect;
						updateParameter();
					}
				});
				GameManager.showWindow(dialog, true);
				
			}

		});
		
		
		SmartLabel interval = UIFactory.getSmartLabelPlatform(I18N.formate(31,"15"),
				FreeBitmapFont.FreePaint.config1);
		interval.setColor(Color.BLACK);
		addChild(interval, "intervaLabel", "refilllife", 11, new Vector2(0, -30));
		

		IconTextButton sendButton = new IconTextButton(
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt",
						"send"), I18N.get(42),
				FreeBitmapFont.FreePaint.config14,UIFactory.getPointDrawable());
		// Each of the two bottom buttons takes half the window width.
		sendButton.setSize(getWidth()/2f, 80);
		sendButton.setIconOffset(-60, 0);
		sendButton.setColor(0, .5686275f,1,1f);
		sendButton.setTextOffset(20, -5);
		if(User.getInstance().isSpanish()){
			sendButton.setIconOffset(-65, 0);
			sendButton.setTextOffset(25, -5);
		}
		sendButton.setTextColor(new Color(0.99607843f,0.99607843f,0.99607843f,1));
		addChild(sendButton, "send", "", 8);
		sendButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendData();
			}

		});


		IconTextButton stopButton = new IconTextButton(
				UIFactory.getTextureRegionDrawable("picture/pack_ui.txt",
						"off"), I18N.get(43),
				FreeBitmapFont.FreePaint.config14,UIFactory.getPointDrawable());
		stopButton.setSize(getWidth()/2f, 80);
		stopButton.setIconOffset(-60, 0);
		stopButton.setColor(1, .29803923f,.4627451f,1f);
		stopButton.setTextOffset(20, -5);
		if(User.getInstance().isSpanish()){
			stopButton.setIconOffset(-90, 0);
			stopButton.setTextOffset(25, -5);
		}
		stopButton.setTextColor(new Color(0.99607843f,0.99607843f,0.99607843f,1));
		addChild(stopButton, "off", "", 9);
		stopButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				//发送正在停止命令
				ProtocolController.set_device_pause(true);
				
				DataMgr.getInstance().getCurrentMachineConfig().work = false;
				opeOff = true;
				ProtocolController.set_eeprom_stop();
				WaitingUI waitingUI = new WaitingUI(3);
				addChild(waitingUI, "waitingUI", "", 5);
			}

		});
		
		// Going back returns to the device list, then disconnects the current device and all BLE
		// devices.
		addBackCallback(new Runnable(){
			@Override
			public void run() {
				GameManager.removeWindow(AircareHomeDeviceUI.this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new DeviceListUI(), true,
						UIManager.Transition.MoveFromLeftToRightIn);
				DataMgr.getInstance().disconnectCurrentDevice();// 断开当前设备
				PlatformManager.getPlatformInterface(//断开所有设备
						BleInterface.class).disconnectAll();
			}
		});
	}

	private void sendData(){
		// The overlay is keyed "waitingUI" so that completion, error and stop events can remove
		// it.
		WaitingUI waitingUI = new WaitingUI(3);
		//设置等待界面
		addChild(waitingUI, "waitingUI", "", 5);
		// All three flags are cleared so that the replies to these writes count as the result of a
		// send.
		isRead = false;
		hasError = false;
		opeOff = false;
		RoutineCircleActor routineCircleActor = getChildByKey("routineCircleActor");
		// Takes the circle's slots, stores them in the config and pads them exactly as the
		// circle's change listener does.
		Array<TimeItem> timeArray = routineCircleActor.getTimeSetArray();
		DataMgr.getInstance().getCurrentMachineConfig().timeArray = timeArray;
		// Pad to five time slots with empty entries
		if(timeArray.size < 5){
			int fillSize = 5 - timeArray.size;
			for(int i = 0; i < fillSize; i++){
				TimeItem timeItem = new TimeItem();
				timeItem.fromTime = new TimeBean(2,0);
				timeItem.toTime = new TimeBean(2, 0);
				timeItem.value = 0;
				timeArray.add(timeItem);
			}
		}
		for(int i = 0 ; i < timeArray.size; i++){
			TimeItem timeItem = (TimeItem)timeArray.get(i);
			if(timeItem.getTotalMinute() == 0){
				timeItem.value = 0;
			}else{
				timeItem.value = 1;
			}
		}
		// The label divides this value by 60, so 900 displays as 15. It is cast to short for the
		// protocol.
		float workInterval =DataMgr.getInstance().getCurrentMachineConfig().getWorkInterval();
		// Slots are numbered from 1 on the device
		for(int i = 0 ; i < timeArray.size; i++){
			TimeItem timeItem = (TimeItem)timeArray.get(i);
			if(timeItem.getTotalMinute() == 0){
				timeItem.value = 0;
			}else{
				timeItem.value = 1;
			}
			// The device numbers its slots from 1, so indices 0 to 4 are sent as 1 to 5.
			ProtocolController.set_Aircare_day_worktime(i+1, timeItem.fromTime, timeItem.toTime, (int)timeItem.value);
		}
		ProtocolController.set_device_clock();
		ProtocolController.set_Aircare_Normal_interval((short)workInterval);
		ProtocolController.set_Aircare_work_days((short)DataMgr.getInstance().getCurrentMachineConfig().refillDays);
		ProtocolController.set_device_week_worktime(new byte[]{0x00,1,1,1,1,1,1,1,1});
		
		ProtocolController.set_device_warn_data(false, 0, false, true);
		// The eeprom stop command goes out 0.2 seconds after the batch of writes.
		TimerUtil.delayCallback(0.2f, new Runnable(){
			@Override
			public void run() {
				ProtocolController.set_eeprom_stop();
			}
		});
	}
	@Override
	public void updateView(Object data) {
		// Refreshes every part of the view from the current config.
		updateProfile();
		updateBattery();
		updateParameter();
		updateAircareDayworkTime();
	}

	private void updateProfile(){
		SmartLabel profileLabel = getChildByKey("profileLabel");
		profileLabel.setText(I18N
				.formate(36,DataMgr.getInstance().getCurrentMachineConfig().getProfile().trim().substring(1)));
		setChildPosition("pan", "profileLabel",
				22, new Vector2(10, 0));
		SmartLabel serialNumberLabel = getChildByKey("serialNumberLabel");
		serialNumberLabel.setText(DataMgr.getInstance().getMachinePwdType().getShowSequenceCode());
	}
	private void updateBattery(){
		ProgressActor battery = getChildByKey("battery");
		// batteryPercent is expected in the range 0 to 100 and is scaled to 0 to 1. For example,
		// 25 gives 0.25, which is below 0.3 and takes the red colour.
		battery.setPercentY(DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f);
		float value = DataMgr.getInstance().getCurrentMachineConfig().batteryPercent / 100f;
		if(value >= 0.3f) {
			battery.setColor(0, .5686275f,1,1f);
		} else{
			battery.setColor(1, 0,.23529412f,1f);
		}
		// The cast truncates, so 25.7 shows as "25%".
		int batteryPercent = (int)DataMgr.getInstance().getCurrentMachineConfig().batteryPercent;
		SmartLabel batteryPercentLabel = getChildByKey("batteryPercentLabel");
		batteryPercentLabel.setText(batteryPercent + "%");
	}
	private void updateParameter(){
		SmartLabel refillDayLabel = getChildByKey("days");
		// Shows surplus over refill days, such as "12/30". The following labels are re-anchored
		// because the text width changes.
		refillDayLabel.setText(
				DataMgr.getInstance().getCurrentMachineConfig().surplusDays + "/" + 
        		        DataMgr.getInstance().getCurrentMachineConfig().refillDays);
		setChildPosition("daysLabel", "days",
				15, new Vector2(5, 0));
		setChildPosition("edit", "daysLabel",
				15, new Vector2(10, 0));

		SmartLabel intervalTimeLabel = getChildByKey("intervaLabel");
		intervalTimeLabel.setText(I18N
				.formate(31,Integer.toString((int)(DataMgr.getInstance().getCurrentMachineConfig().getWorkInterval()/60))));
	}
	
	/**
	 * Converts the stored slots into 24 hourly flags for the circle. An hour is marked if any
	 * active slot covers it.
	 */
	private void updateAircareDayworkTime(){
		RoutineCircleActor routineCircleActor = getChildByKey("routineCircleActor");
		boolean[] timeSelect = new boolean[24];
		int fillIndex = 0;
		for(int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++){
			TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
			// Slots that are switched off, or that span no whole hour, mark nothing.
			if(item.value == 0 || item.getTotalHour() <= 0)
				continue;
			// A slot from 0 to 0 covers the whole day
			if(item.fromTime.h == item.toTime.h && item.fromTime.h == 0){
				// Marks all 24 hours and stops scanning, so any later slots are ignored.
				for(fillIndex = 0; fillIndex < 24; fillIndex++){
					timeSelect[fillIndex] = true;
				}
				break;
			}
			int fillStart = item.fromTime.h;
			int fillEnd = item.toTime.h;
			// Handles slots that wrap past midnight. A slot from 22 to 3 becomes 22 to 27 and
			// marks hours 22, 23, 0, 1 and 2; the end hour is exclusive.
			if(fillEnd < fillStart) fillEnd += 24;
			while(fillStart < fillEnd){
				timeSelect[fillStart % 24] = true;
				fillStart++;
			}
		}
		routineCircleActor.setTimeSelect(timeSelect);
	}

	@Override
	public void onActorEnter() {
		super.onActorEnter();
		// While this screen is shown, the system full-screen mode is restored 0.5 seconds after
		// the keyboard appears.
		PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {

			@Override
			public void onKeyboardChange(boolean shown, float keyboardHeight) {
				if (shown == true) {
					TimerUtil.delayCallback(0.5f, new Runnable() {
						@Override
						public void run() {
							PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
						}
					});
				}
			}
		});

		// These registrations are undone in onActorExit, which detaches this listener from every
		// event.
		MessageDispatcher.attachEventListener((short) 9, this);
		MessageDispatcher.attachEventListener((short) 11, this);
		MessageDispatcher.attachEventListener((short) 14, this);
		MessageDispatcher.attachEventListener((short) 43, this);
		MessageDispatcher.attachEventListener((short) 45, this);
		MessageDispatcher.attachEventListener((short) 34, this);
		MessageDispatcher.attachEventListener((short) 52, this);
		MessageDispatcher.attachEventListener((short) 1016, this);
		MessageDispatcher.attachEventListener((short) 1018, this);
		MessageDispatcher.attachEventListener((short) 1015, this);
		// Only requests are sent here; each reply updates the view later through handleEvent.
		ProtocolController.get_device_profile();
    	ProtocolController.get_device_pause();
    	ProtocolController.get_device_battery();
    	ProtocolController.get_device_clock();
    	for(int i = 0 ; i < 5; i++){
    		ProtocolController.get_Aircare_day_worktime(i+1);
    	}
    	ProtocolController.get_Aircare_work_days();
    	ProtocolController.get_Aircare_surplus_work_days();
    	ProtocolController.get_Aircare_Normal_interval();
    	// Set as soon as the reads are issued, before any reply arrives, so completions during
    	// loading do not trigger the save path.
    	isRead = true;
	}

	@Override
	public void onActorExit() {
		super.onActorExit();
		MessageDispatcher.detachEventListener(this);
		// The keyboard listener is cleared so it does not outlive this screen.
		PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(null);
	}

	@Override
	public void handleEvent(DataBundle bundle) {
		short event = bundle.getEvent();
		// A content of 3 returns to TCMDeviceListUI. Any other value, including null, returns to
		// DeviceListUI.
		if(event == 1015){
			Integer type = (Integer)bundle.getContent();
			if(type != null && type == 3){
				GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new TCMDeviceListUI(), true,
						UIManager.Transition.MoveFromLeftToRightIn);
			}else{
				GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new DeviceListUI(), true,
						UIManager.Transition.MoveFromLeftToRightIn);
			}
		}else if(event == 1016){
			// The content is unboxed as a Byte, so another boxed type would throw
			// ClassCastException.
			byte flag = (byte)bundle.getContent();
			// The overlay is removed, and the stop overlay is shown or removed according to the
			// config's work flag, as for event 52.
			if(flag == 50){
				removeChildByKey("waitingUI");
					if(!DataMgr.getInstance().getCurrentMachineConfig().work){
						addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
					}else{
						removeChildByKey("stopWorkingUI");
					}
			}else if(flag == 32){
				set_aroma_work_time_count++;
				if(set_aroma_work_time_count == 5){
					set_aroma_work_time_count = 0;
				}
			}else if(flag == 53){
				// The toast and the save happen only after a send that saw no error and was not
				// followed by the off button.
				if(!hasError && !isRead && !opeOff){
					TimerUtil.delayCallback(0.5f, new Runnable(){
						@Override
						public void run() {
							RectangleToastActor.showWithText(I18N.get(78));
							removeChildByKey("waitingUI");
							// Stores a copy of the current config in the user and persists the
							// user through FileUtils.
							User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
							FileUtils.getInstance().saveData(User.getInstance());
						}
					});
				}
			}
		}else if(event == 1018){
			// Only the first error after a send removes the overlay; later errors are ignored
			// until the next sendData.
			if(!hasError && !isRead){
				hasError = true;
				removeChildByKey("waitingUI");
			}
		}else if(event == 9){
			updateProfile();
		}else if(event == 11){
			updateBattery();
		}else if(event == 52){
			removeChildByKey("waitingUI");
			if(!DataMgr.getInstance().getCurrentMachineConfig().work){
				addChild(new StopWorkingUI(), "stopWorkingUI", "", 5);
			}else{
				removeChildByKey("stopWorkingUI");
			}
		}else if(event == 43 || event == 45 || event == 37){
			updateParameter();
		}else if(event == 34){
			// The circle is redrawn only on every fifth event of this kind, when all five slots
			// have had a chance to arrive.
			set_aroma_work_time_count++;
			if(set_aroma_work_time_count == 5){
				set_aroma_work_time_count = 0;
				updateAircareDayworkTime();
			}
		}
	}
}
