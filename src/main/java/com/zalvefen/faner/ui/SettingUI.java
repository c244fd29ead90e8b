/*
 * Builds the settings screen, with buttons to change the password, send a test or reset command,
 * restore defaults and open advanced settings, plus three language buttons, a help toast and a
 * version label. The test, reset and default buttons store their action in buttonIndex. Orchard v2
 * devices get their protocol commands at once; other devices first pass a rate-limit check and
 * canSendData, which may open a password screen that replays the stored action. Device replies
 * reach handleEvent only between onActorEnter and onActorExit, and buttonIndex then picks the
 * toast, clears the waiting overlay and, for defaults, saves the config.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.DefaultSettingMgr;
import com.zalvefen.faner.platform.ProtocolController;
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
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

public class SettingUI extends BaseUI implements LifecycleListener{

	
	/**
	 * Children are registered under string keys that later calls to getChildByKey,
	 * setChildPosition and setChildVisible look up. Renaming a key means changing every one of
	 * those lookups, and updateButton casts each of them to TextButton.
	 */
	public SettingUI(){
		super(I18N.get(1));
		
		// Read once and dereferenced when deciding whether the advanced button is shown, so a
		// current machine config must exist before this screen is constructed.
		MachineConfig curMachineConfig = DataMgr.getInstance().getCurrentMachineConfig();
		
		final TextButton changePWDButton = UIFactory.getTextButton(I18N.get(2), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "buttonback"));
		changePWDButton.setTextColor(Color.BLACK);
        addChild(changePWDButton, "changeButton", "topBar", 25, new Vector2(0,-100));
        {
        	changePWDButton.setVisible(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_pro());
	        // This check can only hide the button, never show it again, so either this condition
	        // or the Aroma Diffuser pro check above is enough to hide it.
	        MachineConfig.MachinePwdType mpt = DataMgr.getInstance().getMachinePwdType();
	        if( mpt.getMachineType() == 4 &&
	        		( mpt.getMachineSubType() == 1000 ||
	        		  mpt.getMachineSubType()==89 ))
	        {
	        	changePWDButton.setVisible(false);
	        }
        }
        
        changePWDButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The value passed to the password screen is whether the child keyed
				// "chineseButton" is visible, which setChangeLanguageButtonVisible toggles. It
				// stays true when that child is absent.
				boolean shouldChangeHex = true;
				Actor englishButton = getChildByKey("chineseButton");
				if(englishButton != null) {
					shouldChangeHex = englishButton.isVisible();
				}
				// The new window is shown before this one is removed, so the two transitions play
				// together.
				GameManager.showWindow( new ChangePasswordUI(shouldChangeHex), true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(SettingUI.this, UIManager.Transition.MoveFromRightToLeftOut );
			}
		});
		
		final TextButton testButton = UIFactory.getTextButton(I18N.get(3), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "buttonback"));
		testButton.setTextColor(Color.BLACK);
        addChild(testButton, "test", "changeButton", 25, new Vector2(0,-60));
        
        testButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Set before any branch so that both the password callback built in canSendData
				// and the reply handling in handleEvent know which action to finish.
				buttonIndex = 1;
				// The broadcast variant expects no reply: after the broadcast package, clock and
				// test commands it shows the success toast on a fixed 2-second timer.
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_V2_Broadcast()){
					WaitingUI waitingUI = new WaitingUI(2f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					ProtocolController.write_tcm_boardcast_data_package((byte)0x0C, (byte)0x0F);
					ProtocolController.set_device_clock();
					ProtocolController.set_device_test();
					
					TimerUtil.delayCallback(2f, new Runnable() {
						@Override
						public void run() {
							RectangleToastActor.showWithText(I18N.get(199));
						}
					});
					return ;
				}else
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
					WaitingUI waitingUI = new WaitingUI(2f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					ProtocolController.set_device_clock();
					ProtocolController.set_device_test();
					
					return ;
				}
				
				// When the one-minute password-attempt limit says no, only a hint dialog appears
				// and nothing is sent to the device.
				if( !DataMgr.getInstance().canTryInputPWD_1Min() ){
					GameManager.showWindow(new HintDialog(I18N.get(101)), true );
					return ;
				}
				// canSendData either allows the action now or redirects to a password screen and
				// returns false, so test() runs here only in the first case.
				if( canSendData()){
					SettingUI.this.test();
				}
			}
		});
        
        final TextButton resetButton = UIFactory.getTextButton(I18N.get(4), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "buttonback"));
		resetButton.setTextColor(Color.BLACK);
        addChild(resetButton, "reset", "test", 25, new Vector2(0,-60));
        
        resetButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same flow as the test button, but it sends the reset-days command, and
				// buttonIndex 2 picks the reset toast and overlay handling on reply.
				buttonIndex = 2;
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_V2_Broadcast()){
					WaitingUI waitingUI = new WaitingUI(2f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					ProtocolController.write_tcm_boardcast_data_package((byte)0x0C, (byte)0x10);
					ProtocolController.set_device_clock();
					ProtocolController.reset_device_days();
					
					TimerUtil.delayCallback(2f, new Runnable() {
						@Override
						public void run() {
							RectangleToastActor.showWithText(I18N.get(199));
						}
					});
					return ;
				}
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
					WaitingUI waitingUI = new WaitingUI(2f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					ProtocolController.set_device_clock();
					ProtocolController.reset_device_days();
					return ;
				}
				if( !DataMgr.getInstance().canTryInputPWD_1Min() ){
					GameManager.showWindow(new HintDialog(I18N.get(101)), true );
					return ;
				}
				if( canSendData()){
					SettingUI.this.reset();
				}
			}
		});
        
        final TextButton defaultButton = UIFactory.getTextButton(I18N.get(5), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "buttonback"));
		defaultButton.setTextColor(Color.BLACK);
		if( !User.getInstance().isEnglish()){
			defaultButton.setTextFontsize(0.9f, 0.9f);
		}else{
			defaultButton.setTextFontsize(1f , 1f);
		}
        addChild(defaultButton, "defaultSet", "reset", 25, new Vector2(0,-60));
        
        defaultButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buttonIndex = 3;
				// Broadcast defaults are applied locally through DefaultSettingMgr. The current
				// config is copied into the user record and saved to file right away, and a toast
				// follows on a 4-second timer rather than a device reply.
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_V2_Broadcast()){
					WaitingUI waitingUI = new WaitingUI(5f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					DefaultSettingMgr.getInstance().defaultSet_SBI_02_Broadcast();
					
					MachineConfig config = DataMgr.getInstance().getCurrentMachineConfig().copy();
					User.getInstance().addOrUpdateMachineConfig(config);
					FileUtils.getInstance().saveData(User.getInstance());
					
					TimerUtil.delayCallback(4.0f, new Runnable() {
						@Override
						public void run() {
							RectangleToastActor.showWithText(I18N.get(199), 1.0f, 2);
						}
					});
					return ;
				}else
				if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
					WaitingUI waitingUI = new WaitingUI(5f);
					SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
					
					// Unlike defaultSetting(), which schedules the EEPROM stop 0.2 s later, this
					// path sends it straight after the defaults.
					DefaultSettingMgr.getInstance().defaultSet_SBI_02();
					
					ProtocolController.set_eeprom_stop();
					return ;
				}
				if( !DataMgr.getInstance().canTryInputPWD_1Min() ){
					GameManager.showWindow(new HintDialog(I18N.get(101)), true );
					return ;
				}
				// When parameters may not be set and the password type matches the 8023 check, a
				// fixed four-digit password is staged and written to the device instead. A 1016
				// reply with cmd 4 then runs handleChangePwdSuccess, which calls defaultSetting().
				// A 1018 reply with cmd 4 rolls the staged password back.
				if( !DataMgr.getInstance().getMachinePwdType().canSetParameter() &&
						DataMgr.getInstance().getMachinePwdType().isEqualTo8023()){
					User.getInstance().preUpdateToNewPwd("1234");
					ProtocolController.set_device_pwd("1234".getBytes());
					ProtocolController.setTempPwd("1234".getBytes());
					return ;
				}
				if( canSendData()){
					SettingUI.this.defaultSetting();
				}
			}
		});
        TextButton languageButton = UIFactory.getTextButton(I18N.get(258), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "buttonback" ));
        languageButton.setTextColor(Color.BLACK);
        if( !User.getInstance().isEnglish()){
            languageButton.setTextFontsize(0.9f, 0.9f);
        }else{
            languageButton.setTextFontsize(1f , 1f);
        }
        addChild(languageButton, "advancedSet", "defaultSet", 25, new Vector2(0,-60));
        languageButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Both flags are set on DataMgr before the machine screen is created, so that
                    // screen can read them when it builds.
                    DataMgr.getInstance().openWetPaperTestOption = true;
                    DataMgr.getInstance().fromAdvancedSettings = true;
                    // Same navigation as the back callback, except for the two flags set above.
                    BaseUI ui = (BaseUI)GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance()));
                    ui.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                    GameManager.showWindow( ui, true, UIManager.Transition.MoveFromLeftToRightIn);
                    GameManager.removeWindow(SettingUI.this, UIManager.Transition.MoveFromLeftToRightOut );
                }
            });
        // The advanced-settings button stays visible only for machine type 11. The layout keeps
        // its slot either way, because the language buttons are still anchored to it.
        if( curMachineConfig.machineType != 11 ) {
            languageButton.setVisible(false);
        }

		
		// switch language
		TextButton englishButton = UIFactory.getTextButton("ENGLISH", FreeBitmapFont.FreePaint.config9, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
		englishButton.setTextColor(Color.BLACK);
        addChild(englishButton, "englishButton", "advancedSet", 11, new Vector2(0,-60));

        // Each language button updates both the stored user preference and the live I18N table,
        // saves the user file, then calls updateButton to relabel and re-highlight.
        englishButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				User.getInstance().setLanguage("en_US");
				I18N.setLanguage("en_US");
				FileUtils.getInstance().saveData( User.getInstance() );
				updateButton();
			}
		});
        
    	TextButton chineseButton = UIFactory.getTextButton("中文", FreeBitmapFont.FreePaint.config9, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
    	chineseButton.setTextColor(Color.BLACK);
        addChild(chineseButton, "chineseButton", "englishButton", 22, new Vector2(10,0));

        chineseButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				User.getInstance().setLanguage("zh_CN");
				I18N.setLanguage("zh_CN");
				FileUtils.getInstance().saveData( User.getInstance() );
				updateButton();
			}
		});
        
        TextButton spanishButton = UIFactory.getTextButton("ESPAÑOL", FreeBitmapFont.FreePaint.config9, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
        spanishButton.setTextColor(Color.BLACK);
        addChild(spanishButton, "spanishButton", "chineseButton", 22, new Vector2(10, 0));

        spanishButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                User.getInstance().setLanguage("es_ES");
                I18N.setLanguage("es_ES");
                FileUtils.getInstance().saveData(User.getInstance());
                updateButton();
            }
        });

        TextButton helpButton = UIFactory.getTextButton(I18N.get(7), FreeBitmapFont.FreePaint.config12, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "help"));
        helpButton.setTextColor(Color.BLACK);
        helpButton.setTextOffset(0, -70);
        // Anchored to defaultSet rather than to the language row. setChangeLanguageButtonVisible
        // later moves it to a smaller offset from the same anchor.
        addChild(helpButton, "help", "defaultSet", 25, new Vector2(0,-260));

        helpButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
		    	RectangleToastActor.showWithText(I18N.get(7));
			}
		});
        
        
        // Hand paper machines hide the first three action buttons and move defaultSet up under the
        // top bar. The language row is re-anchored straight to defaultSet, skipping the
        // advanced-settings slot.
        if(DataMgr.getInstance().device_type_paper_machine_hand()){
        	changePWDButton.setVisible(false);
        	testButton.setVisible(false);
        	resetButton.setVisible(false);
        	
        	setChildPosition("defaultSet", "topBar", 25, new Vector2(0,-300));
			setChildPosition("englishButton", "defaultSet", 11, new Vector2(0,-60));
			setChildPosition("chineseButton", "englishButton", 22, new Vector2(10,0));
			setChildPosition("spanishButton", "chineseButton", 22, new Vector2(10, 0));
            setChildPosition("help", "defaultSet", 25, new Vector2(0,-200));
        }
        
        // version
        String versionNameString = "V: "+PlatformManager.getPlatformInterface(PlatformInterface.class).getVersionName();
        SmartLabel versionLabel = UIFactory.getSmartLabelPlatform(versionNameString, FreeBitmapFont.FreePaint.config5);
        versionLabel.setColor(Color.GRAY);
        addChild(versionLabel, "version", "", 5, new Vector2(0,10));
        
        // Back always rebuilds the screen for the current machine type from DataMgr and fills it
        // from the current config; it does not return to whatever window was shown before.
        addBackCallback(new Runnable() {
			@Override
			public void run() {
				BaseUI ui = (BaseUI)GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance()));
		        ui.updateView(DataMgr.getInstance().getCurrentMachineConfig());
		        GameManager.showWindow(ui, true, UIManager.Transition.MoveFromLeftToRightIn);
				GameManager.removeWindow(SettingUI.this, UIManager.Transition.MoveFromLeftToRightOut);
			}
		});
		
		// Applies the language-dependent texts and the highlighted language background. It needs
		// every keyed button above to exist already.
		updateButton();
		// Called after all children are added, so the inherited console pane keeps z-index 99
		// relative to them.
		showConsolePane1.setZIndex(99);
	}
	
	/**
	 * Remains 0 until one of the three action buttons is pressed. After that it holds 1 for test,
	 * 2 for reset and 3 for defaults, and the value persists between presses.
	 */
	private int buttonIndex;
	
	/**
	 * Sends the clock and then the test command. The 2-second timer shows the done toast and
	 * removes the overlay even if no reply arrives, and a 53 reply toasts again from handleEvent.
	 */
	private void test() {
		WaitingUI waitingUI = new WaitingUI(2f);
		SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
		
		ProtocolController.set_device_clock();
		ProtocolController.set_device_test();

		TimerUtil.delayCallback(2f, new Runnable() {
			@Override
			public void run() {
				RectangleToastActor.showWithText(I18N.get(78));
				SettingUI.this.removeChildByKey("waitingUI");
			}
		});
	}
	/**
	 * The overlay uses WaitingUI's default timing and is removed by handleEvent when the 53 reply
	 * arrives with buttonIndex 2. The EEPROM stop follows 0.2 s after the reset-days command.
	 */
	private void reset() {
		WaitingUI waitingUI = new WaitingUI();
		SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
		
		ProtocolController.set_device_clock();
		ProtocolController.reset_device_days();

		TimerUtil.delayCallback(0.2f, new Runnable() {
			@Override
			public void run() {
				ProtocolController.set_eeprom_stop();
			}
		});
	}
	private void defaultSetting() {

		// Keeps the password-type sequence code from index 10 onward and prefixes the first
		// character of the config profile. For example, a sequence code "ABCDEFGHIJ5678" with
		// profile "R..." gives "R5678". A code shorter than 10 characters makes substring throw,
		// and an empty profile makes charAt throw.
		String hexProfile = DataMgr.getInstance().getMachinePwdType().getSequenceCode().substring(10) ;
		String profile = DataMgr.getInstance().getCurrentMachineConfig().getProfile().charAt(0)+hexProfile ;
		String profileString = Utils.getStringWithProfileLengthString(profile);
		
		// The stored password type is removed and the user saved before any branch runs. This
		// happens even when a branch below redirects to the password screen instead of sending
		// defaults.
		User.getInstance().removeMachinePwdType( DataMgr.getInstance().getMachinePwdType().getSequenceCode() );
		FileUtils.getInstance().saveData(User.getInstance());
		
		if( DataMgr.getInstance().isdevice_type_Aroma_Diffuser_home() ){
	        
			WaitingUI waitingUI = new WaitingUI();
			SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
			
			// demo is set only through setDemo and is read only here, for Aroma home devices.
			if( demo ){
				DefaultSettingMgr.getInstance().defaultSet_Aroma_home_demo( profileString);
			}else{
				DefaultSettingMgr.getInstance().defaultSet_Aroma_home_routine( profileString );
			}
			
		}else
		if( DataMgr.getInstance().isdevice_type_Aircare_home()){
			
			WaitingUI waitingUI = new WaitingUI();
			SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
        
			DefaultSettingMgr.getInstance().defaultSet_Aircare_home( profileString );
		}else		
		if( DataMgr.getInstance().isdevice_type_Aroma_Diffuser_pro() ){
			// Pro, paper, wet-paper and soap devices all need parameter permission. Without it
			// they open PasswordSetUI(2) set to return here and leave this screen, and no defaults
			// are sent.
			if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
                PasswordSetUI ui = new PasswordSetUI(2);
                ui.setReturnToSetting( true );
                GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}else{
				WaitingUI waitingUI = new WaitingUI();
				SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
        
				DefaultSettingMgr.getInstance().defaultSet_Aroma_pro( profileString );
			}
			
		}else
		if( DataMgr.getInstance().isdevice_type_Aircare_pro() ){
			if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
                PasswordSetUI ui = new PasswordSetUI(2);
                ui.setReturnToSetting( true );
                GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}else{
				WaitingUI waitingUI = new WaitingUI();
				SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
        
				DefaultSettingMgr.getInstance().defaultSet_Aircare_pro( profileString );
			}

		}else if ( DataMgr.getInstance().device_type_paper_machine()){

			if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
				
                PasswordSetUI ui = new PasswordSetUI(2);
                ui.setReturnToSetting( true );
                GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}else{
				WaitingUI waitingUI = new WaitingUI();
				SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
        
				if( DataMgr.getInstance().device_type_paper_machine_hand() ){
					DefaultSettingMgr.getInstance().defaultSet_hand_paper_machine( profileString );
				}else{
					
					// Non-hand paper machines reset the day counter before the defaults are sent.
					// Hand paper machines skip that step.
					ProtocolController.reset_device_days();
					DefaultSettingMgr.getInstance().defaultSet_paper_machine( profileString );
				}
			}
			
		}else if ( DataMgr.getInstance().device_type_wet_paper_machine()){

			if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
				
                PasswordSetUI ui = new PasswordSetUI(2);
                ui.setReturnToSetting( true );
                GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}else{
				WaitingUI waitingUI = new WaitingUI();
				SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
				
				ProtocolController.reset_device_days();
		        if(DataMgr.getInstance().device_type_wet_paper_machine_med002()){
					DefaultSettingMgr.getInstance().defaultSet_wet_paper_machine_med002( profileString );
		        }else{
		        	DefaultSettingMgr.getInstance().defaultSet_wet_paper_machine1( profileString );
		        }
			}
		}
        else if( DataMgr.getInstance().isdevice_type_Soap_disinfection() ){
			
			if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
				
                PasswordSetUI ui = new PasswordSetUI(2);
                ui.setReturnToSetting( true );
                GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
        		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}else{
				WaitingUI waitingUI = new WaitingUI();
				SettingUI.this.addChild(waitingUI, "waitingUI", "", 5);
				
				// Only the 7900 and 7600/7810 soap types have default sets. Any other soap device
				// gets the overlay but no defaults.
				if( DataMgr.getInstance().isdevice_type_Soap_disinfection_7900() ){
					DefaultSettingMgr.getInstance().defaultSet_Soap_disinfection( profileString );
				}else
				if( DataMgr.getInstance().isdevice_type_Soap_disinfection_7600_7810() ){
					DefaultSettingMgr.getInstance().defaultSet_Soap_disinfection76007810( profileString );
				}
			}
		}else{
            DataMgr.getInstance().isdevice_type_Pest_Control();
        }
		// Scheduled after every branch, including the ones that redirected to the password screen,
		// 0.2 s after the commands above.
		TimerUtil.delayCallback(0.2f, new Runnable() {
			@Override
			public void run() {
				ProtocolController.set_eeprom_stop();
			}
		});
	}
	
	/**
	 * Returns false without any UI when no machine config is current. When parameter setting is
	 * not allowed, it opens PasswordSetUI(2) with a callback and leaves this screen, so the
	 * pending action completes only after the password is accepted.
	 */
	private boolean canSendData(){
		if( DataMgr.getInstance().getCurrentMachineConfig() == null ) return false;
		if( !DataMgr.getInstance().getMachinePwdType().canSetParameter()){
			PasswordSetUI ui = new PasswordSetUI(2);
	        ui.setReturnToSetting( true );
	        // replay the pending action once the parameter password is entered
	        ui.setParameterPWD_Callback(
	        		new Runnable() {
						@Override
						public void run() {
							// The callback runs the method on this SettingUI instance, chosen by
							// buttonIndex at the time the callback fires. Any other value does
							// nothing.
							if( buttonIndex == 1 ){
								test();
							}else if( buttonIndex == 2 ){
								reset();
							}else if( buttonIndex == 3 ){
								defaultSetting();
							}
						}
					}
	        		);
	        GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
    		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
    		// The toast is shown after the window switch, so it appears over the password screen.
    		RectangleToastActor.showWithText(I18N.get(85));
    		return false;
		}
		return true;
	}

	private boolean demo;

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	/**
	 * Casts each keyed child to TextButton, so every key used here must still refer to a
	 * TextButton.
	 */
	private void updateButton(){
		((TextButton) getChildByKey("changeButton")).setText(I18N.get(2));
		((TextButton) getChildByKey("test")).setText(I18N.get(3));
		((TextButton) getChildByKey("reset")).setText(I18N.get(4));
		{
			TextButton defaultButton = ((TextButton) getChildByKey("defaultSet"));
			defaultButton.setText(I18N.get(5));
			// Non-English text is drawn at 0.9 scale, matching the sizes chosen in the
			// constructor.
			if( !User.getInstance().isEnglish() ){
				defaultButton.setTextFontsize(0.9f, 0.9f);
			}else {
				defaultButton.setTextFontsize(1.0f, 1.0f);
			}
		}
		{
			TextButton languageButton = ((TextButton) getChildByKey("advancedSet"));
			languageButton.setText(I18N.get(258));
			if( !User.getInstance().isEnglish() ){
				languageButton.setTextFontsize(0.9f, 0.9f);
			}else {
				languageButton.setTextFontsize(1.0f, 1.0f);
			}
		}
		
		TextButton englishButton = ((TextButton) getChildByKey("englishButton"));
		TextButton chineseButton = ((TextButton) getChildByKey("chineseButton"));
		TextButton spanishButton = ((TextButton) getChildByKey("spanishButton"));
		// All three language buttons are first given the alternate background, then the active
		// language gets the normal one. English is checked first, then Spanish, and any other
		// language highlights the Chinese button.
		englishButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback2"));
		chineseButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback2"));
		spanishButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback2"));
		
		if( User.getInstance().isEnglish() ){
			englishButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
		}else if( User.getInstance().isSpanish() ){
			spanishButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
		}else{
			chineseButton.updateNormal(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "smallbuttonback"));
		}
		
		((TextButton) getChildByKey("help")).setText(I18N.get(7));
		// The title is re-read too, because it was fixed from I18N when the constructor called
		// super.
		setTitle(I18N.get(1));
	}

	public void setChangeLanguageButtonVisible(boolean visible) {
		setChildVisible("englishButton", visible);
		setChildVisible("chineseButton", visible);
		setChildVisible("spanishButton", visible);
		// The help button moves to −110 below defaultSet when the language row is shown and −50
		// when hidden, replacing the constructor's −260 (or −200 for hand paper machines).
		setChildPosition("help", "defaultSet", 25, new Vector2(0, visible ? -110 : -50));
	}

	@Override
	public void updateTime() {
		// Orchard v2 devices show the current time formatted in GMT with a prefix. For example,
		// 14:05 UTC becomes "GMT 14:05". Every other device type uses BaseUI's clock.
		if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
	        Calendar c = Calendar.getInstance();
	        SimpleDateFormat f = new SimpleDateFormat( "HH:mm" );
			f.setTimeZone(TimeZone.getTimeZone("GMT"));

	        setTime("GMT "+f.format(c.getTime()));
		}else{
			super.updateTime();
		}
	}

	@Override
	public void onActorEnter(){
    	super.onActorEnter();
    	
		// The broadcast variant turns off the inherited battery timer, which fits sending commands
		// without waiting for replies.
		if(DataMgr.getInstance().isDevice_Type_Orchard_machine_V2_Broadcast()){
			setStartGetBatteryTimer(false);
		}
    	// The lifecycle listener and the four event registrations last only while the screen is on
    	// stage. onActorExit removes both, so pause() and handleEvent do nothing once the screen
    	// is gone.
    	Gdx.app.addLifecycleListener(this); 
    	MessageDispatcher.attachEventListener((short) 1016, this);
    	MessageDispatcher.attachEventListener((short) 1018, this);
    	
    	MessageDispatcher.attachEventListener((short) 1015, this);
    	
    	MessageDispatcher.attachEventListener((short) 49, this);
    } 
    
	@Override
    public void onActorExit(){
    	super.onActorExit();
    	Gdx.app.removeLifecycleListener(this);
		MessageDispatcher.detachEventListener(this);
    }

	@Override
	public void handleEvent(DataBundle data) {
		short event = data.getEvent();
		// The content must be an Integer. A count of 3 opens the TCM device list, and any other
		// value, including null, opens the standard device list.
		if (event == 1015) {
			Integer deviceCount = (Integer)data.getContent();
			if (deviceCount != null && deviceCount == 3) {
				GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow( new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
			} else {
				GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow( new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
			}
			return;
		}
		if (event == 1016) {
			// Unboxing the content as a Byte assumes every 1016 and 1018 event carries a non-null
			// Byte. Command 4 is the password-change reply, and 53 completes the action stored in
			// buttonIndex.
			byte cmd = (Byte) data.getContent();
			if (cmd == 4) {
				handleChangePwdSuccess();
			} else if (cmd == 53) {
				if(buttonIndex == 1){
					if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
						RectangleToastActor.showWithText(I18N.get(199));
					}else{
						RectangleToastActor.showWithText(I18N.get(78));
					}
					// Non-orchard devices clear the overlay after 1 s. Orchard devices wait for
					// the sum of the three mandrel times plus 400, divided by 1000. For example,
					// 1000 + 2000 + 1500 + 400 = 4900 gives 4.9 s. The cast requires the current
					// config to be an OrcharMachineBean.
					float delaySeconds = 1.0f;
					if(DataMgr.getInstance().isDevice_Type_Orchard_machine()){
	    				OrcharMachineBean orcharMachineBean = (OrcharMachineBean)DataMgr.getInstance().getCurrentMachineConfig();
	    				delaySeconds = (orcharMachineBean.mandrelPressStopTime + orcharMachineBean.mandrelPressTime + orcharMachineBean.mandrelReturnTime + 400) / 1000.0f;	
	    			}
					TimerUtil.delayCallback(delaySeconds, new Runnable() {
						@Override
						public void run() {
							SettingUI.this.removeChildByKey("waitingUI");
						}
					});
				} else if(buttonIndex == 2){
					if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
						RectangleToastActor.showWithText(I18N.get(199));
					}else{
						RectangleToastActor.showWithText(I18N.get(78));
					}
					this.removeChildByKey("waitingUI");
				}else if(buttonIndex == 3){
					if(DataMgr.getInstance().isDevice_Type_Orchard_machine_v2()){
						RectangleToastActor.showWithText(I18N.get(199));
					}else{
						RectangleToastActor.showWithText(I18N.get(92), 1.0f, 2);
					}
					this.removeChildByKey("waitingUI");
					
					// The current config is stored in the user record and saved first. Only then
					// is DataMgr's current config replaced by the result of copy().
					User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig());
					FileUtils.getInstance().saveData(User.getInstance());
        			
        			DataMgr.getInstance().setCurrentMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
				}
			}
		} else if (event == 1018) {
			byte cmd = (Byte) data.getContent();
			if (cmd == 4) {
				handleChangePwdFailed();
			}
		} else if (event == 49) {
			// When the password type asks for a one-time password, PasswordSetUI(1) opens and
			// returns here afterward. Otherwise the event is ignored.
			if( DataMgr.getInstance().getMachinePwdType().shouldInputOncePWD() ){
	            PasswordSetUI ui = new PasswordSetUI(1);
	            ui.setReturnToSetting( true );
	            GameManager.showWindow( ui, true, UIManager.Transition.MoveFromRightToLeftIn);
	    		GameManager.removeWindow(this, UIManager.Transition.MoveFromRightToLeftOut );
			}
		} else if (event == 1028) {
			handleGetDecryptData(data);
        } else if (event == 1029) {
			handleWriteDecryptData(data);
        }
	}
	
	/**
	 * Reached through a 1016 reply with command 4. It asks the device for its password, stores
	 * ProtocolController.tempSetpwd against the current sequence code, and then runs
	 * defaultSetting().
	 */
	private void handleChangePwdSuccess() {
		System.out.println("=================== setting ui ");
		ProtocolController.get_device_pwd();
		User.getInstance().updateDevicePWD( DataMgr.getInstance().getMachinePwdType().getSequenceCode(),
				ProtocolController.tempSetpwd );
		defaultSetting();
	}

	/**
	 * Undoes the password staged before sending, reports the failure and clears the overlay, so
	 * the default action is dropped.
	 */
	private void handleChangePwdFailed() {
		User.getInstance().rollbackNewPwdToLastState();
		RectangleToastActor.showWithText(I18N.get(159), 2);
		
		this.removeChildByKey("waitingUI");
	}
	
	@Override
	public void pause() {
		// Only adapter devices are disconnected when the app pauses. This runs only while the
		// screen is registered as a lifecycle listener.
		if(DataMgr.getInstance().device_type_adapter()){
	        DataMgr.getInstance().disconnectCurrentDevice();
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}

}
