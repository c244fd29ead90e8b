/*
 * Turns the inherited machine-reading screen into a read-mode session. Entering the screen tells
 * the device to enter read mode, registers this screen for a set of message ids and lifecycle
 * events, clears the send flags, and shows a waiting overlay. The overlay is removed once two
 * day-work-time replies have arrived. Leaving through either the resume button or the back
 * callback exits read mode, swaps to the device list window and disconnects the current device.
 * Only the resume path also marks the wireless machine's initial setup as finished and delays the
 * disconnect by half a second.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.IconButton;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.TCMDeviceListUI;
import com.zalvefen.faner.ui.WaitingUI;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

public class SBI03ReadMachineUI extends SBI02ReadMachineUI{
	public SBI03ReadMachineUI(){
		

		// Hides the inherited setting button and its label, so this screen offers only resume and
		// back.
		upGroup.setChildVisible("setting", false);
        upGroup.setChildVisible("settingLabel", false);
        
        IconButton resume = getChildByKey("resume");
		// Removes the parent's click handling, so a tap on resume runs only the handler below.
		resume.clearListeners();
		resume.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Hides any open on-screen keyboard before the window is replaced.
				Gdx.input.setOnscreenKeyboardVisible(false);
				

            	ProtocolController.set_exit_tcm_read_mode(); 

            	ProtocolController.set_wireless_orchard_machine_initial_finished();

				GameManager.removeWindow(SBI03ReadMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
				
				// disconnect after the window transition has started
				TimerUtil.delayCallback(0.5f,new Runnable() {
					@Override
					public void run() {
						TCMMgr.getMgr().disconnectCurrentDevice();						
					}
				});
			}
		});	
		
		SmartLabel resumeLabel = UIFactory.getSmartLabelPlatform(I18N.get(176), FreeBitmapFont.FreePaint.config14);
		// With touch disabled, taps on the label fall through to the resume button beneath it.
		resumeLabel.setTouchable(Touchable.disabled);
		resumeLabel.setColor(Color.BLACK);		
		// The label is centred on the resume button, then shifted 20 px right and 5 px down.
		addChild(resumeLabel,"resumeLabel", "resume", Align.center, new Vector2(20, -5));
		
        // Replaces the inherited back behaviour. Unlike resume, this path does not send the
        // initial-finished command and disconnects immediately.
        clearBackCallback();
        addBackCallback(new Runnable() {
			@Override
			public void run() {                                             
            	ProtocolController.set_exit_tcm_read_mode();             
				GameManager.removeWindow(SBI03ReadMachineUI.this, UIManager.Transition.MoveFromLeftToRightOut);
				GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
				TCMMgr.getMgr().disconnectCurrentDevice();
			}
		});				
	}
	
	@Override 
	public void onActorEnter() {
		
		ProtocolController.set_into_tcm_read_mode();  
		
		// Listens for id 57 and stops listening for id 52, so the screen reacts to 57 but not to
		// 52.
		MessageDispatcher.attachEventListener((short) 57, this);		
		MessageDispatcher.detachEventListener(this, (short) 52);

		// Registers for app pause, resume and dispose callbacks, which requires this screen to
		// implement the libGDX lifecycle listener.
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
    	
    	MessageDispatcher.attachEventListener((short) 1028, this);
    	MessageDispatcher.attachEventListener((short) 1029, this);
    	
    	// Every entry starts a new read with all send flags cleared, so no flag carries over from
    	// an earlier visit.
    	isRead = true;
    	sendProfile = false;
		sendWarnData = false;
		sendTimeitem = false;
		sendWorkDays = false;
		sendWeekDays = false; 
    	// The overlay stays on screen until handleReturnAircareDayWorktime removes it by the key
    	// "waitingUI".
    	addChild(new WaitingUI(4), "waitingUI", "", 5);
	}
 
	@Override
	protected void onSetEEPROM_stopSuccess() {		
		// Replaces the inherited stop-success handling: this screen only reports that initial
		// setup has finished.
		ProtocolController.set_wireless_orchard_machine_initial_finished();		
	}	

	// refresh the UI once both day work time replies have arrived
	@Override
    protected void handleReturnAircareDayWorktime() {
    	
    	// Trace: the first reply raises the count to 1 and nothing else happens. The second raises
    	// it to 2, which resets it to 0, refreshes the time and parameter views, and removes the
    	// overlay.
    	set_day_work_time_count++;

    	if(set_day_work_time_count == 2){
    		
    		set_day_work_time_count = 0;
    		updateTimeSet(true);		

			updateParameter(false);

			removeChildByKey("waitingUI");
			
    	}

	}
}
