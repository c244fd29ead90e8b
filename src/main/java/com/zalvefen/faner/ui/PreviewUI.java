/*
 * Builds a scrolling, read-only summary of one machine configuration: one fixed-height row per
 * schedule slot, then rows for refill days or intensity, work interval and the two warning flags,
 * depending on the config. The constructor reads the config once, so later changes to it are not
 * reflected. The back handler reopens a device screen chosen by the machineType field, so
 * setMachineType and setDemo must be called before the user presses back.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class PreviewUI extends BaseUI {
    /**
     * Only read by the back handler; passed on to the screen opened for machine type 1.
     */
    private boolean demo;
    /**
     * Set through setMachineType, independent of the config's own machineType; the default 0 makes
     * back open ProfessionalDeviceUI.
     */
    private int machineType;

    public PreviewUI(MachineConfig machineConfig){
        super(I18N.get(30));

        // With no config, the window keeps only its titled base layout; no rows are built and no
        // back handler is installed.
        if(machineConfig== null) {
            return;
        }

        Table table = new Table();
        table.align(Align.topLeft);
        ScrollPane pane = new ScrollPane(table);
        // The pane is 100 shorter than the window, leaving room for the bar it is anchored below.
        pane.setSize(getWidth(),getHeight()-100);
        pane.setForceScroll(false,true);
        addChild(pane,"scrollPane","topBar",25);

        User.getInstance().isSpanish();
        // Types 1 and 2 show nothing when there are no slots; if the first slot spans 00 to 00,
        // one fixed-text row replaces the whole slot list.
        if(machineConfig.machineType == 1 || machineConfig.machineType == 2) {
            if(machineConfig.timeArray.size>0) {
                if (machineConfig.timeArray.get(0).is00To00()) {
                    SmartLabel fromToCurrentTime = UIFactory.getSmartLabelPlatform(I18N.get(97), FreeBitmapFont.FreePaint.config14);
                    fromToCurrentTime.setColor(Color.BLACK);
                    BaseGroup item = new BaseGroup();
                    item.setSize(getWidth(), 150);
                    item.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line", "", 5);
                    item.addChild(fromToCurrentTime, "label", "", 2, new Vector2(40, 0));
                    table.add(item);
                    table.row();
                } else {
                    for (int i = 0; i < machineConfig.timeArray.size; i++) {
                        TimeItem timeItem = machineConfig.timeArray.get(i);
                        // Zero-length slots and slots with a non-positive value are both skipped,
                        // so a list of only such slots yields no schedule rows.
                        if (timeItem.getTotalMinute() <= 0) {
                            continue;
                        }
                        if (timeItem.value <= 0) {
                            continue;
                        }
                        // Each row is 150 tall, carries a divider image and the label inset 40
                        // from the left; row() after add stacks rows vertically.
                        SmartLabel fromToTime = UIFactory.getSmartLabelPlatform(timeItem.fromTime.getTime() + " - " + timeItem.toTime.getTime(), FreeBitmapFont.FreePaint.config14);
                        fromToTime.setColor(Color.BLACK);
                        BaseGroup item = new BaseGroup();
                        item.setSize(getWidth(), 150);
                        item.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line", "", 5);
                        item.addChild(fromToTime, "label", "", 2, new Vector2(40, 0));
                        table.add(item);
                        table.row();
                    }
                }
            }
        }
        else {
            // Other machine types list every slot of non-zero length, whatever its value.
            for (int i = 0; i < machineConfig.timeArray.size; i++) {
                TimeItem timeItem = machineConfig.timeArray.get(i);
                if (timeItem.getTotalMinute() <= 0) {
                    continue;
                }
                SmartLabel fromToTime = UIFactory.getSmartLabelPlatform(timeItem.fromTime.getTime() + " - " + timeItem.toTime.getTime(), FreeBitmapFont.FreePaint.config14);
                fromToTime.setColor(Color.BLACK);
                BaseGroup item = new BaseGroup();
                item.setSize(getWidth(), 150);
                item.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line", "", 5);
                item.addChild(fromToTime, "label", "", 2, new Vector2(40, 0));
                table.add(item);
                table.row();
            }
        }

        // Any type other than 1 shows "surplus/refill" days, e.g. surplusDays 12 and refillDays 30
        // give "12/30" between the two localized strings.
        if(machineConfig.machineType != 1) {
            SmartLabel refillDaysLabel = UIFactory.getSmartLabelPlatform(I18N.get(20) + " " + machineConfig.surplusDays + "/" + machineConfig.refillDays + I18N.get(24), FreeBitmapFont.FreePaint.config14);
            refillDaysLabel.setColor(Color.BLACK);
            BaseGroup refillItem = new BaseGroup();
            refillItem.setSize(getWidth(), 150);
            refillItem.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line", "", 5);
            refillItem.addChild(refillDaysLabel, "refillDaysLabel", "", 2, new Vector2(40, 0));
            table.add(refillItem);
            table.row();
        } else if (machineConfig.timeArray.size > 0) {
            // Type 1 shows an intensity taken only from the first slot's value: 90 and 60 pick
            // their own texts, any other value keeps the default text.
            TimeItem timeItem = machineConfig.timeArray.get(0);
            System.out.println("timeItem.value: " + timeItem.value);
            String intensity = I18N.get(41);
            if (timeItem.value == 90){
                intensity = I18N.get(39);
            } else if (timeItem.value == 60){
                intensity = I18N.get(40);
            }
            SmartLabel intenLabel = UIFactory.getSmartLabelPlatform(I18N.get(47) + " : " + intensity , FreeBitmapFont.FreePaint.config14);
            intenLabel.setColor(Color.BLACK);
            BaseGroup refillItem = new BaseGroup();
            refillItem.setSize(getWidth(), 150);
            refillItem.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line", "", 5);
            refillItem.addChild(intenLabel, "intensity", "", 2, new Vector2(40, 0));
            table.add(refillItem);
            table.row();
        }

        if(machineConfig.getWorkInterval()>0) {
            // The interval is divided by 60 and truncated to a whole number, e.g. 150 shows as
            // "2", and 59 is not shown as 0 only because the row needs an interval above 0.
            SmartLabel intervalMin = UIFactory.getSmartLabelPlatform(I18N.formate(31, new Object[]{Integer.toString((int)(machineConfig.getWorkInterval()/60f))})
                    , FreeBitmapFont.FreePaint.config14);
            intervalMin.setColor(Color.BLACK);
            BaseGroup intervalItem = new BaseGroup();
            intervalItem.setSize(getWidth(), 150);
            intervalItem.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line2", "", 5);
            intervalItem.addChild(intervalMin, "intervalMin", "", 2, new Vector2(40, 0));
            table.add(intervalItem);
            table.row();
        }

        if(machineConfig.refillLowWarn) {
            SmartLabel refillLowWarn = UIFactory.getSmartLabelPlatform(I18N.get(32), FreeBitmapFont.FreePaint.config14);
            refillLowWarn.setColor(Color.BLACK);
            // The warning text is wrapped to the row width minus the 40 left inset so long
            // translations stay inside the row.
            refillLowWarn.setShouldLayout(true);
            refillLowWarn.setTextWidth(getWidth()-40);
            BaseGroup refillItem = new BaseGroup();
            refillItem.setSize(getWidth(), 150);
            refillItem.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line3", "", 5);
            refillItem.addChild(refillLowWarn, "refill", "", 2, new Vector2(40, 0));
            table.add(refillItem);
            table.row();
        }

        if(machineConfig.batteryLowWarn) {
            SmartLabel batteryLowWarn = UIFactory.getSmartLabelPlatform(I18N.get(33), FreeBitmapFont.FreePaint.config14);
            batteryLowWarn.setColor(Color.BLACK);
            batteryLowWarn.setShouldLayout(true);
            batteryLowWarn.setTextWidth(getWidth()-40);
            BaseGroup refillItem = new BaseGroup();
            refillItem.setSize(getWidth(), 150);
            refillItem.addChild(UIFactory.getImage("picture/pack_ui.txt", "itemline"), "line4", "", 5);
            refillItem.addChild(batteryLowWarn, "battery", "", 2, new Vector2(40, 0));
            table.add(refillItem);
            table.row();
        }

        // Cleared first so only the handler registered next runs on back.
        clearBackCallback();
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                // The reopened screen is filled from DataMgr's current config, not the config this
                // preview was built from.
                GameManager.removeWindow(PreviewUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                if(machineType == 2) {
                    AircareHomeDeviceUI deviceUI = new AircareHomeDeviceUI();
                    deviceUI.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                    GameManager.showWindow(deviceUI, true, UIManager.Transition.MoveFromLeftToRightIn);
                } else if(machineType == 1) {
                    AromaHomeDeviceUI deviceUI = new AromaHomeDeviceUI(demo);
                    deviceUI.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                    GameManager.showWindow(deviceUI, true, UIManager.Transition.MoveFromLeftToRightIn);
                } else {
                    ProfessionalDeviceUI deviceUI = new ProfessionalDeviceUI();
                    deviceUI.updateView(DataMgr.getInstance().getCurrentMachineConfig());
                    GameManager.showWindow(deviceUI, true, UIManager.Transition.MoveFromLeftToRightIn);
                }
            }
        });
    }


    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }
}
