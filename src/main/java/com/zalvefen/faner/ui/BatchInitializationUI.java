/*
 * Shows a full-stage overlay for a batch operation, with a half-transparent backdrop, a title bar
 * with a back image, and a loading spinner above an "index/total" progress label. While on stage
 * it listens for event 1022, updates the label from the bundle's "current" and "total" ints, and
 * removes itself once current exceeds total. The back image runs a callback that by default opens
 * a confirmation dialog. Confirming unregisters the batch-setting listener, disconnects the active
 * device, dispatches a 1022 bundle that closes this overlay, and shows a toast.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.actor.LoadingActor;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.mgr.BatchDefaultSettingMgr;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class BatchInitializationUI extends BaseGroup implements EventListener {
    /**
     * Back action. The constructor installs the confirmation-dialog default, and setBackCallback
     * replaces it.
     */
    private Runnable callback;

    public BatchInitializationUI() {
        super(GameManager.StageWidth, GameManager.StageHeight);
        Image back = UIFactory.getMaskImage(getWidth(), getHeight());
        // Alpha 0.5 backdrop covering the whole stage behind the panel.
        back.setColor(87 / 255f, 80 / 255f, 77 / 255f, 0.5f);
        addChild(back, "_back", "", 5);

        Image backTitle = UIFactory.getMaskImage(500, 80);
        backTitle.setColor(0f, 145 / 255f, 1f, 1);
        addChild(backTitle, "titleBack", "", 1, new Vector2(0, 200));
        SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(112),
                FreeBitmapFont.FreePaint.config16);
        label.setColor(Color.BLACK);
        // Touches pass through the title label to the bar beneath.
        label.setTouchable(Touchable.disabled);
        addChild(label, "titleLabel", "titleBack");

        Image backButton = UIFactory.getImage("picture/pack_ui.txt", "back");
        addChild(backButton, "returnback", "titleBack", 2);
        // The callback field is read at click time, so a later setBackCallback takes effect
        // without re-adding the listener.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (callback != null) {
                    callback.run();
                }
            }
        });

        setBackCallback(new Runnable() {
            @Override
            public void run() {
                final SendMessageDialog dialog = new SendMessageDialog(I18N.get(113));
                dialog.setLeftText(I18N.get(11));
                // Only the left button is given an action here, and it performs the confirmed
                // exit.
                dialog.setLeftCallback(new Runnable() {
                    @Override
                    public void run() {
                        BatchDefaultSettingMgr.getInstance().unregisterEventListener();
                        // A device held by TCMMgr is disconnected through it. Otherwise DataMgr's
                        // device is dropped and all BLE connections are closed.
                        if (TCMMgr.getMgr().currentDeviceBean != null) { //普通设备断开
                            TCMMgr.getMgr().disconnectCurrentDevice();
                        } else {
                            DataMgr.getInstance().disconnectCurrentDevice();
                            PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
                        }
                        // current > total closes the progress view
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.setEvent((short) 1022);
                        dataBundle.set("current", 11);
                        dataBundle.set("total", 10);
                        MessageDispatcher.dispatchEventMessage(dataBundle);

                        RectangleToastActor.showWithText(I18N.get(114));
                        GameManager.removeWindow(dialog);
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });

        // Content panel below the title bar. The spinner and progress label are positioned
        // relative to it by key.
        Image contentBack = UIFactory.getMaskImage(500, 300);
        contentBack.setColor(new Color(250 / 255f, 250 / 255f, 250 / 255f, 1));
        addChild(contentBack, "contentBack", "titleBack", 25);

        LoadingActor loadingActor = new LoadingActor();
        loadingActor.setSize(150, 150);
        loadingActor.setColor(0, 145f / 255f, 1f, 1);
        loadingActor.setRadius(0.08f);
        addChild(loadingActor, "loadingActor", "contentBack", 1);

        // Shows "0/10" until the first 1022 event arrives.
        SmartLabel progressLabel = UIFactory.getSmartLabelPlatform("0/10", FreeBitmapFont.FreePaint.config14);
        progressLabel.setColor(Color.BLACK);
        addChild(progressLabel, "progressLabel", "loadingActor", 1);
    }

    public void setBackCallback(Runnable back) {
        this.callback = back;
    }

    /**
     * Writes index/total, so 3 and 10 give "3/10". The label is then re-placed against the
     * spinner, since its width may change.
     */
    public void updateProgress(int index, int total, ScanDeviceBean scanDeviceBean) {
        SmartLabel label = getChildByKey("progressLabel");
        if (label != null) {
            label.setText(index + "/" + total);
            setChildPosition("progressLabel", "loadingActor", 1);
        }
    }

    @Override
    public void onActorEnter() {
        // Listening begins on enter and this listener is detached in onActorExit, so 1022 events
        // sent while off stage are not handled here.
        MessageDispatcher.attachEventListener((short) 1022, this);
    }

    @Override
    public void onActorExit() {
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        if (dataBundle.getEvent() == 1022) {
            int current = dataBundle.getInt("current");
            int total = dataBundle.getInt("total");
            // The bundle built by the back dialog sets no "scanBean".
            ScanDeviceBean scanDeviceBean = (ScanDeviceBean) dataBundle.get("scanBean");
            // Example: current 11 with total 10 removes the overlay, while current 10 with total
            // 10 still shows "10/10".
            if (current > total) {
                remove();
                return;
            }
            updateProgress(current, total, scanDeviceBean);
        }
    }
}
