/*
 * Builds a full-stage page with a coloured status bar showing the time, a title bar with a
 * clickable title that scrolls when too long, a back button, and a scrollable log pane. Children
 * are registered by string key through addChild and fetched later with getChildByKey, so setTitle,
 * setTime, updateTime and setBackButtonVisible depend on the keys set in the constructor. Entering
 * the stage starts a 2-second clock refresh and a 60-second battery request, and registers for
 * events 1028 and 1029. Leaving the stage stops both timers. The protected data handlers turn a
 * DataBundle's byte array into a timestamped hex line appended to the log pane.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.VerticalScrollView;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;

import java.util.Calendar;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.EventListener;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

/**
 * 基类页面
 *
 */
public class BaseUI extends BaseGroup implements EventListener {
    /**
     * Runs on each click of the title table; while null, title clicks do nothing.
     */
    private Runnable titleClickCallback;

    /**
     * Every registered callback runs in insertion order on each back-button click.
     */
    private Array<Runnable> backCallback;

    public BaseUI(String titleStr) {
        super(GameManager.StageWidth, GameManager.StageHeight);
        setBackgroundColor(new Color(250 / 255f, 250 / 255f, 250 / 255f, 1));

        //顶部状态栏
        Image statusBar = UIFactory.getMaskImage(getWidth(), 40);
        statusBar.setColor(0f, 145 / 255f, 1f, 1);
        addChild(statusBar, "statusBar", "", 4);
        SmartLabel smartLabel = UIFactory.getSmartLabelPlatform(Utils.getCurrentTimeString(), FreeBitmapFont.FreePaint.config4);
        smartLabel.setColor(Color.BLACK);
        // Keyed "_timeLabel" so that setTime and updateTime can replace its text later.
        addChild(smartLabel, "_timeLabel", "statusBar");

        //标题
        Image bottomBar = UIFactory.getMaskImage(getWidth(), 60);
        bottomBar.setColor(0f, 145 / 255f, 1f, 1);
        // The title bar is placed relative to "statusBar". The title label is reached afterwards
        // only through the "titleTable" key.
        addChild(bottomBar, "topBar", "statusBar", 25);
        Table table = new Table();
        // Clipping hides whatever part of a long title extends past the table, which is two thirds
        // of the page width. startTitleAction slides the label inside this window.
        table.setClip(true);
        table.setSize(getWidth() / 3 * 2, 60);
        addChild(table, "titleTable", "topBar");
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (titleClickCallback != null) {
                    titleClickCallback.run();
                }
            }
        });
        SmartLabel title = UIFactory.getSmartLabelPlatform(titleStr, FreeBitmapFont.FreePaint.config12);
        title.setColor(Color.BLACK);
        // This puts the label's left edge at 0 and its vertical centre at 30, half of the 60-high
        // bar.
        title.setPosition(0, 30, Align.left);
        // The label must stay the table's first child, because setTitle, startTitleAction and
        // getTitle all look it up at index 0.
        table.add(title);
        // Runs after the label is added, so the scroll check compares the table width with the new
        // label's preferred width.
        setTitle(titleStr);

        backCallback = new Array<>();
        Button backButton = UIFactory.getButton("picture/pack_ui.txt", "back");
        addChild(backButton, "backButton", "topBar", 2, new Vector2(10, 0));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (backCallback != null) {
                    // Index loop over the libGDX Array. Callbacks added during a click are also
                    // reached, because size is re-read on each pass.
                    for (int i = 0; i < backCallback.size; i++) {
                        backCallback.get(i).run();
                    }
                }
            }
        });

        //消息框
        showConsolePane1 = new VerticalScrollView();
        // Fixed 420x420 pane. The culling rectangle matches its bounds, so only children inside
        // that area are drawn.
        showConsolePane1.setSize(420, 420);
        showConsolePane1.setCullingArea(new Rectangle(0, 0, showConsolePane1.getWidth(), showConsolePane1.getHeight()));
        showConsolePane1.setForceScroll(true, true);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
    }

    /**
     * Log pane filled by handleGetDecryptData and handleWriteDecryptData.
     */
    protected VerticalScrollView showConsolePane1;

    public void setTitleClickCallback(Runnable callback) {
        this.titleClickCallback = callback;
    }

    /**
     * Returns quietly if the title table does not exist yet. Any running scroll is cleared and the
     * label is reset to the left edge, so startTitleAction starts from a known position and
     * decides again whether the new text needs scrolling.
     */
    public void setTitle(String title) {
        Table titleTable = getChildByKey("titleTable");
        if (titleTable == null) {
            return;
        }
        SmartLabel label = (SmartLabel) titleTable.getChildren().get(0);
        if (label != null) {
            label.setText(title);
            label.clearActions();
            label.setPosition(0, 30, Align.left);
        }
        startTitleAction();
    }

    // scrolls the title back and forth when it is wider than the title table
    private void startTitleAction() {
        // Example: a 400-wide table with a 600-wide label moves by -200 over (600-400)/10 = 20
        // seconds, which is 10 pixels per second. It then pauses 1 s, jumps back to the left edge,
        // and waits 0.5 s before the loop repeats.
        final Table titleTable = getChildByKey("titleTable");
        final SmartLabel label = (SmartLabel) titleTable.getChildren().get(0);
        if (titleTable.getWidth() < label.getPrefWidth()) {
            // The loop is added only when no action is running, so repeated calls do not stack
            // several moves on the label.
            if (label.getActions().size <= 0) {
                label.addAction(Actions.forever(Actions.sequence(Actions.moveBy(
                        titleTable.getWidth() - label.getPrefWidth(),
                        0, (label.getPrefWidth() - titleTable.getWidth()) / 10f),
                        Actions.delay(1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                label.setPosition(0, 30, Align.left);
                            }
                        }),
                        Actions.delay(0.5f))));
            }
        } else {
            // A title that fits stops any leftover scroll and keeps the position setTitle gave it.
            label.clearActions();
        }
    }

    public String getTitle() {
        // Reads the text back from the first child of the title table.
        return ((SmartLabel) ((Table) getChildByKey("titleTable")).getChildren().get(0)).getText().toString();
    }

    public void setTime(String time) {
        ((SmartLabel) getChildByKey("_timeLabel")).setText(time);
        // Re-places the label inside the status bar after its text changes, since the new text may
        // have a different width.
        setChildPosition("_timeLabel", "statusBar", 1);
    }

    public void updateTime() {
        ((SmartLabel) getChildByKey("_timeLabel")).setText(Utils.getCurrentTimeString());
        setChildPosition("_timeLabel", "statusBar", 1);
    }

    /**
     * 设置返回按钮可见
     */
    public void setBackButtonVisible(boolean visible) {
        getChildByKey("backButton").setVisible(visible);
    }

    public void addBackCallback(Runnable callback) {
        // Callbacks accumulate: each one added runs on every back click until clearBackCallback is
        // called.
        backCallback.add(callback);
    }

    public void clearBackCallback() {
        backCallback.clear();
    }

    /**
     * Repeating timer that requests device battery. It is null when stopped, and onActorEnter uses
     * that to decide whether to start one.
     */
    protected Action deviceBatteryTimer;

    /**
     * True stops any existing timer and replaces it, so the field refers only to the new timer.
     * False stops and clears the timer if one exists.
     */
    public void setStartGetBatteryTimer(boolean start) {
        if (!start) {
            if (deviceBatteryTimer != null) {
                TimerUtil.scheduleStop(deviceBatteryTimer);
                deviceBatteryTimer = null;
            }
        } else {
            TimerUtil.scheduleStop(deviceBatteryTimer);
            deviceBatteryTimer = TimerUtil.scheduleRepert(60, new Runnable() {
                public void run() {
                    ProtocolController.get_device_battery();
                }
            });
        }
    }

    /**
     * Repeating timer that calls updateTime every 2 seconds; null when stopped.
     */
    protected Action batteryTimer;

    public void setStartUpdateTimer(boolean start) {
        if (!start) {
            if (batteryTimer != null) {
                TimerUtil.scheduleStop(batteryTimer);
                batteryTimer = null;
            }
        } else {
            // 启动定时器，同步时间
            TimerUtil.scheduleStop(batteryTimer);
            batteryTimer = TimerUtil.scheduleRepert(2, new Runnable() {
                public void run() {
                    updateTime();
                }
            }, true);
        }
    }

    public void updateView(Object object) {

    }

    @Override
    public void onActorEnter() {
        // Each timer starts only when its field is null, so entering after
        // setStartUpdateTimer(true) or setStartGetBatteryTimer(true) does not create a second one.
        if (batteryTimer == null) { //启动定时器，同步时间
            batteryTimer = TimerUtil.scheduleRepert(2, new Runnable() {
                public void run() {
                    updateTime();
                }
            }, true);
        }
        //启动获取电池电量
        if (deviceBatteryTimer == null) {
            deviceBatteryTimer = TimerUtil.scheduleRepert(60,
                    new Runnable() {
                        public void run() {
                            ProtocolController.get_device_battery();
                        }
                    });
        }
        // handleEvent in this class ignores every bundle, so any reaction to 1028 or 1029 has to
        // come from an override.
        MessageDispatcher.attachEventListener((short) 1028, this);
        MessageDispatcher.attachEventListener((short) 1029, this);
    }

    @Override
    public void onActorExit() {
        // Both fields are nulled so the next onActorEnter starts fresh timers.
        if (batteryTimer != null) {
            TimerUtil.scheduleStop(batteryTimer);
            batteryTimer = null;
        }
        if (deviceBatteryTimer != null) {
            TimerUtil.scheduleStop(deviceBatteryTimer);
            deviceBatteryTimer = null;
        }
    }

    protected void handleGetDecryptData(DataBundle dataBundle) {
        byte[] bytes = (byte[]) dataBundle.getContent();
        // Trims the pane when it holds more than 30 children: the count above 30 is removed before
        // the new line is appended.
        if (showConsolePane1.getChildren().size > 30) {
            int m = showConsolePane1.getChildren().size - 30;
            for (int i = 0; i < m; i++) {
                showConsolePane1.getChildren().get(i).remove();
            }
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Fields are not zero-padded, so 9:05:03 prints as 9:5:3.
        String time = hour + ":" + minute + ":" + second;
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        sb.append(" get: ");
        int b;
        for (byte _b : bytes) {
            b = _b & 0xFF;
            // Each byte is formatted by Utils.toHex and followed by a space.
            sb.append(Utils.toHex((byte) b)).append(" ");
        }
        SmartLabel label = UIFactory.getSmartLabelPlatform(sb.toString(), FreeBitmapFont.FreePaint.config2);
        label.setColor(Color.ORANGE);
        label.setShouldLayout(true);
        // Wraps the text at 420, the pane's width. Each line sits in its own 80-high row group
        // stacked by the scroll view.
        label.setTextWidth(420);
        BaseGroup group = new BaseGroup(getWidth() - 20, 80);
        group.addChild(label, "label", "", 2, new Vector2(0, 0));
        showConsolePane1.addActor(group);
        // Layout runs before scrollToBottom so that the new row counts in the scroll extent.
        showConsolePane1.layout();
        showConsolePane1.scrollToBottom();
    }

    /**
     * Works like handleGetDecryptData, but tags the line " write: " and colours it red instead of
     * orange.
     */
    protected void handleWriteDecryptData(DataBundle dataBundle) {
        byte[] bytes = (byte[]) dataBundle.getContent();
        if (showConsolePane1.getChildren().size > 30) {
            int m = showConsolePane1.getChildren().size - 30;
            for (int i = 0; i < m; i++) {
                showConsolePane1.getChildren().get(i).remove();
            }
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String time = hour + ":" + minute + ":" + second;
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        sb.append(" write: ");
        int b;
        for (byte _b : bytes) {
            b = _b & 0xFF;
            sb.append(Utils.toHex((byte) b)).append(" ");
        }
        SmartLabel label = UIFactory.getSmartLabelPlatform(sb.toString(), FreeBitmapFont.FreePaint.config2);
        label.setColor(Color.RED);
        label.setShouldLayout(true);
        label.setTextWidth(420);
        BaseGroup group = new BaseGroup(getWidth() - 20, 80);
        group.addChild(label, "label", "", 2, new Vector2(0, 0));
        showConsolePane1.addActor(group);
        showConsolePane1.layout();
        showConsolePane1.scrollToBottom();
    }

}
