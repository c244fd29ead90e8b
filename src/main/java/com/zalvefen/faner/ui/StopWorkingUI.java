/*
 * Overlays the screen, minus 100 in height, with a 60% white mask, a language-specific
 * stopped-work image and a full-width "on" button. Pressing the button shows a waiting view, sends
 * the clock and an unpause to the device, marks the current config as working, and 0.2 later sends
 * the EEPROM stop command. While on stage it listens for event 1016 and removes itself 0.5 after a
 * reply whose content byte is 50, but only if the current config is still marked as working.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.actor.IconTextButton;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.ProtocolController;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

public class StopWorkingUI extends BaseGroup implements EventListener {

    public StopWorkingUI() {
        super(GameManager.StageWidth, GameManager.StageHeight - 100);

        Image maskImage = UIFactory.getMaskImage(getWidth(), getHeight());
        maskImage.setColor(1, 1, 1, 0.6f);
        addChild(maskImage, "maskImage", "", 1);

        boolean isEng = User.getInstance().isEnglish();
        // Chinese and English pick their own images; any other language falls back to the Spanish
        // one.
        addChild(UIFactory.getImage("picture/pack_ui.txt", User.getInstance().isChinese() ? "stopwork_zh" :  isEng ? "stopwork_en" : "stopwork_es"), "stopworking", "", 4, new Vector2(0, -80));

        IconTextButton on = new IconTextButton(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "on"), I18N.get(71), FreeBitmapFont.FreePaint.config8, UIFactory.getPointDrawable());
        on.setSize(getWidth(), 80);
        on.setIconOffset(0, 10);
        on.setColor(1, (float) 76 / 255, (float) 118 / 255, 1);
        on.setTextOffset(0, -25);
        on.setTextColor(new Color((float) 254 / 255, (float) 254 / 255, (float) 254 / 255, 1));
        addChild(on, "on", "", 5);

        on.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WaitingUI ui = new WaitingUI(3);
                addChild(ui,"waitingUI","",5);

                ProtocolController.set_device_clock();
                ProtocolController.set_device_pause(false);

                MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig();
                // Set before the device replies, so the removal check on event 1016 succeeds once
                // the reply arrives.
                machineConfig.work = true;
                TimerUtil.delayCallback(0.2f, new Runnable() {
                    @Override
                    public void run() {
                        ProtocolController.set_eeprom_stop();
                    }
                });
            }
        });
    }

    @Override
    public void onActorEnter() {
        MessageDispatcher.attachEventListener((short) 1016, this);
    }

    @Override
    public void onActorExit() {
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        switch (dataBundle.getEvent()) {
            case 1016:
                // The content is compared as a byte, so only replies equal to 50 lead to the
                // delayed removal check; any other content leaves the overlay in place.
                if ((byte) dataBundle.getContent() == 50) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            MachineConfig machineConfig = DataMgr.getInstance().getCurrentMachineConfig();
                            // Re-reads the config after the delay and guards against null, so the
                            // overlay stays when there is no current config or it is not working.
                            if (machineConfig != null && machineConfig.work) {
                                remove();
                            }
                        }
                    });
                }
                break;

        }
    }
}
