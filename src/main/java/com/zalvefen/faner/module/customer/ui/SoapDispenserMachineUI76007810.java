/*
 * Settings screen for a soap dispenser model with three dispensing modes (foam, liquid and spray
 * icons). The constructor re-lays out the inherited upGroup widgets, replaces the base mode
 * buttons with three icon buttons and three labelled pads, and rewires the dosage bar, the dosage
 * plus and minus buttons and the refill-volume edit image. A mode button and its pad share one
 * selection state, kept as isBright() being false, and getModeSetting reads that state back.
 * Listeners change the current SoapDispenserMachineConfig from DataMgr directly and raise flags
 * such as sendSoapTimes and sendTotalSoap, which sendData later consumes and clears.
 * updateParameter pushes the config back into the widgets, and updateTimeSet rebuilds the
 * scrolling list of time-slot rows.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.TimeItemScrollActor;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.ui.RefillSettingDialog;
import com.zalvefen.faner.ui.WaitingUI;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.ui.UIFactory;

/**
 * Screen for this dispenser model; mode1 and mode2 come from the superclass and are rebuilt here,
 * while mode3 and the pads are added by this class.
 */
public class SoapDispenserMachineUI76007810 extends SoapDispenserMachineUI {
    /**
     * Third mode button (spray icons); like the other mode buttons, it counts as selected when it
     * is not bright.
     */
    private Button mode3;
    /**
     * Text pads placed on each mode button; a click on a pad runs the same handler as its button,
     * and the pad shows the same selection through brightness and text colour.
     */
    private TextButton modePad1;
    private TextButton modePad2;
    private TextButton modePad3;

    public SoapDispenserMachineUI76007810() {
        super(Utils.getDeviceName(DataMgr.getInstance().getMachinePwdType()), 1000);
        Vector2 startPoint = new Vector2(20, -280);
        //小屏一点
        if (GameManager.getScreenRatio() <= 0.5f) {
            startPoint.x = 0f;
        }
        upGroup.getChildByKey("modeLabel").setVisible(true);
        upGroup.setChildPosition("modeLabel", "batteryBack", 11, startPoint);
        upGroup.setChildPosition("foamShapeLabel", "modeLabel", 11, new Vector2(0, -40));
        upGroup.setChildVisible("foamShapeLabel", false);
        // The base layout's extra mode labels are not used by this model.
        upGroup.removeChildByKey("modeLabel1");
        upGroup.removeChildByKey("modeLabel2");
        SmartLabel dosageLabelTitle = upGroup.getChildByKey("dosageLabelTitle");
        dosageLabelTitle.setText(I18N.get(200));
        upGroup.setChildPosition("volumeLabel", "foamShapeLabel", 11, new Vector2(0, -40));
        upGroup.setChildPosition("dosageLabelTitle", "volumeLabel", 11, new Vector2(0, -30));
        upGroup.setChildPosition("refillStatusLabel", "dosageLabelTitle", 11, new Vector2(0, -20));
        if (User.getInstance().isChinese()) {
            // For Chinese, these two calls override the positions set just above and use 40 of
            // spacing instead of 30 and 20, so they must stay after them.
            upGroup.setChildPosition("dosageLabelTitle", "volumeLabel", 11, new Vector2(0, -40));
            upGroup.setChildPosition("refillStatusLabel", "dosageLabelTitle", 11, new Vector2(0, -40));
        }

        Vector2 tempVec = new Vector2();
        for (int i = 0; i < 7; i++) {
            // Seven day buttons are centred 73 apart: i=0 gives x=-219, i=3 gives 0 and i=6 gives
            // 219.
            tempVec.set((i - 3) * 73, 20);
            upGroup.setChildPosition("textButton" + i, "", 5, tempVec);
            upGroup.setChildPosition("weeklabel" + i, "textButton" + i, 1);
        }
        dosageLabelTitle.setPaint(FreeBitmapFont.FreePaint.config9);
        SmartLabel refillStatusLabel = upGroup.getChildByKey("refillStatusLabel");
        refillStatusLabel.setPaint(FreeBitmapFont.FreePaint.config9);
        upGroup.setChildPosition("dosageMinusButton", "dosageLabelTitle", 22, new Vector2(0, 0));
        upGroup.setChildPosition("dosage", "dosageMinusButton", 22);
        upGroup.setChildPosition("dosageAddButton", "dosage", 22, new Vector2(-20, 0));
        upGroup.setChildPosition("refillStatus", "dosage", 11, new Vector2(0, -10));
        upGroup.setChildPosition("mlLabel", "dosage", 1, new Vector2(0, 0));
        for (int i = 0; i < 5; i++) {
            upGroup.setChildVisible("foamButton" + i, false);
        }
        // Removing the base mode buttons frees the "mode1" and "mode2" keys for the new buttons
        // added below.
        upGroup.removeChildByKey("mode1");
        upGroup.removeChildByKey("mode2");

        mode1 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "FoamNormal"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "FoamSelected"));
        mode2 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "LiquidNormal"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "LiquidSelected"));
        mode3 = new Button(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "SprayNormal"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "SpraySelected"));
        upGroup.addChild(mode1, "mode1", "modeLabel", 22, new Vector2(60, 20));
        // Mode 1 starts out selected, because an un-bright button means the selected mode.
        mode1.setBright(false);
        mode1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode1();
            }
        });
        upGroup.addChild(mode2, "mode2", "mode1", 22, new Vector2(60, 0));
        mode2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode2();
            }
        });
        upGroup.addChild(mode3, "mode3", "mode2", 22, new Vector2(60, 0));
        mode3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode3();
            }
        });

        TextureRegionDrawable whiteDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "whitepad");
        TextureRegionDrawable blueDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad");
        FreeBitmapFont.FreePaint mTextFreePaint = FreeBitmapFont.FreePaint.config3;
        // Spanish text gets a different paint for the pad labels.
        if (User.getInstance().isSpanish()) {
            mTextFreePaint = FreeBitmapFont.FreePaint.config7;
        }
        modePad1 = new TextButton(I18N.get(201), mTextFreePaint, whiteDrawable, null, blueDrawable);
        modePad2 = new TextButton(I18N.get(202), mTextFreePaint, whiteDrawable, null, blueDrawable);
        modePad3 = new TextButton(I18N.get(203), mTextFreePaint, whiteDrawable, null, blueDrawable);
        // Each pad is shrunk to 60% of its natural size so it fits on its mode button.
        modePad1.setSize(modePad1.getWidth()*0.6f,modePad1.getHeight()*0.6f);
        modePad2.setSize(modePad2.getWidth()*0.6f,modePad2.getHeight()*0.6f);
        modePad3.setSize(modePad3.getWidth()*0.6f,modePad3.getHeight()*0.6f);

        upGroup.addChild(modePad1, "modePad1", "mode1", 25, new Vector2(0, 0));
        upGroup.addChild(modePad2, "modePad2", "mode2", 25, new Vector2(0, 0));
        upGroup.addChild(modePad3, "modePad3", "mode3", 25, new Vector2(0, 0));
        modePad1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode1();
            }
        });
        modePad2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode2();
            }
        });
        modePad3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleMode3();
            }
        });

        // The base listeners are dropped, so only the snapping drag logic below drives the dosage
        // bar.
        dosage.clearListeners();
        dosage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event keeps the touch from reaching ancestor actors while the bar
                // is being dragged.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Drag x is mapped onto the bar scale, with x=60 giving 0.4 and each 220 pixels
                // adding 1.0. The value is then snapped to 0.4, 0.8 or 1.2. For example, x=130
                // gives 70/220+0.4≈0.72, which snaps to 0.8.
                double progress = ((x - 60f) / 220f + 0.4);
                progress = MathUtils.clamp((float) progress, 0.4f, 1.2f);
                if (progress < 0.6f) {
                    progress = 0.4f;
                } else if (progress >= 0.6f && progress < 1.0f) {
                    progress = 0.8f;
                } else {
                    progress = 1.2f;
                }

                dosage.setProgress((float) progress);
                SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                // The snapped positions 0.4, 0.8 and 1.2 become 1, 2 and 3 soaping times, which is
                // the same range the plus and minus buttons keep.
                machineConfig.soaping_times = (int) (progress / 0.4f);
                // Total amount is the per-mode single amount times the count. For example, liquid
                // mode (10) with 2 times gives 20.
                machineConfig.soapingAmount = getModeSettingSingleSoapingAmount() * machineConfig.soaping_times;
                // Remaining dispenses are the unused soap divided by the amount per use, floored.
                // For example, total 3000, used 1000 and amount 20 give 100.
                machineConfig.remainCount = MathUtils.floor((machineConfig.totalSoap - machineConfig.usedSoapAmount) / machineConfig.soapingAmount);

                // Marks the soaping times and remaining count to be sent on the next sendData.
                sendSoapTimes = true;
                mlLabel.setText(String.valueOf(machineConfig.soaping_times));
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {

            }
        });

        Button dosageMinusButton = upGroup.getChildByKey("dosageMinusButton");
        dosageMinusButton.clearListeners();
        dosageMinusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                machineConfig.soaping_times--;
                // Soaping times never drops below 1; progress is 0.4 per step, so 1 maps to 0.4 on
                // the bar, matching the drag snap points.
                if (machineConfig.soaping_times < 1) {
                    machineConfig.soaping_times = 1;
                }
                float progress = machineConfig.soaping_times * 0.4f;
                dosage.setProgress(progress);
                machineConfig.soapingAmount = getModeSettingSingleSoapingAmount() * machineConfig.soaping_times;
                machineConfig.remainCount = MathUtils.floor((machineConfig.totalSoap - machineConfig.usedSoapAmount) / machineConfig.soapingAmount);

                sendSoapTimes = true;
                mlLabel.setText(String.valueOf(machineConfig.soaping_times));
            }
        });

        Button dosageAddButton = upGroup.getChildByKey("dosageAddButton");
        dosageAddButton.clearListeners();
        dosageAddButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                machineConfig.soaping_times++;
                // Soaping times is capped at 3, which is bar position 1.2, the top snap point of
                // the drag.
                if (machineConfig.soaping_times > 3) {
                    machineConfig.soaping_times = 3;
                }
                float progress = machineConfig.soaping_times * 0.4f;
                dosage.setProgress(progress);
                machineConfig.soapingAmount = getModeSettingSingleSoapingAmount() * machineConfig.soaping_times;
                machineConfig.remainCount = MathUtils.floor((machineConfig.totalSoap - machineConfig.usedSoapAmount) / machineConfig.soapingAmount);

                sendSoapTimes = true;
                mlLabel.setText(String.valueOf(machineConfig.soaping_times));
            }
        });

        Image editImage = upGroup.getChildByKey("editImage");
        editImage.clearListeners();
        upGroup.setChildPosition("editImage", "volumeValueLabel", 2, new Vector2(0, -70));
        editImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                final SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                // The dialog works in units of a tenth of totalSoap, so a total of 5000 is shown
                // as 500; 300 and 2000 are passed through as given.
                DosageSettingDialog dialog = new DosageSettingDialog(machineConfig.totalSoap / 10, 300, 2000);
                dialog.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... objects) {
                        int num = (Integer) objects[0];
                        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
                        // The entered number is scaled back by 10, so entering 500 stores a
                        // totalSoap of 5000.
                        machineConfig.totalSoap = num * 10;
                        volumeValueLabel.setText(I18N.formate(174, new Object[]{Integer.toString(machineConfig.totalSoap / 10)}));
                        upGroup.setChildPosition("editRollButton", "volumeValueLabel", 15, new Vector2(10, 0));
                        sendTotalSoap = true;
                        // A new volume counts as a full refill, so the used amount resets.
                        // Progress becomes 0, the bar goes to 1.2 and is blue, and the label reads
                        // 100%.
                        machineConfig.usedSoapAmount = 0;
                        float progress = machineConfig.usedSoapAmount * 1.0f / machineConfig.totalSoap;
                        float suplusPercent = 1 - MathUtils.clamp(progress, 0, 1);
                        // The bar is offset by 0.2, so its progress runs from 0.2 when empty to
                        // 1.2 when full.
                        refillStatus.setProgress(0.2f + suplusPercent);
                        refillStatus.setFrontDrawableColor(new Color(0x34 / 255f, 0x92 / 255f, 0xff / 255f, 1));
                        // Red is applied at 10% left or less, orange at 30% or less.
                        if (suplusPercent <= 0.1f) {
                            refillStatus.setFrontDrawableColor(Color.RED);
                        } else if (suplusPercent <= 0.3f) {
                            refillStatus.setFrontDrawableColor(Color.ORANGE);
                        }

                        // Remaining percentage is truncated to an int and kept within 0 to 100.
                        int suplusPercentInt = MathUtils.clamp((int) ((1 - progress) * 100), 0, 100);
                        SmartLabel suplusPercent1 = upGroup.getChildByKey("suplusPercent");
                        suplusPercent1.setText(suplusPercentInt + "%");
                        Image funnel = upGroup.getChildByKey("funnel");
                        // The funnel icon switches to its red variant below 30% remaining.
                        if (suplusPercentInt >= 30) {
                            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
                        } else {
                            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
                        }
                        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));
                    }
                });
                GameManager.showWindow(dialog, true);
            }
        });
    }

    @Override
    protected void updateParameter(boolean b) {
        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        if (machineConfig == null) {
            return;
        }
        // All mode buttons and pads are reset to unselected first, and then only the one matching
        // work_mode is darkened. A work_mode outside 1 to 3 leaves none selected, so
        // getModeSetting would then return 0.
        mode1.setBright(true);
        mode2.setBright(true);
        mode3.setBright(true);
        modePad1.setBright(true);
        modePad2.setBright(true);
        modePad3.setBright(true);
        modePad1.setTextColor(Color.BLACK);
        modePad2.setTextColor(Color.BLACK);
        modePad3.setTextColor(Color.BLACK);
        if (machineConfig.work_mode == 1) {
            mode1.setBright(false);
            modePad1.setBright(false);
            modePad1.setTextColor(Color.WHITE);
        } else if (machineConfig.work_mode == 2) {
            mode2.setBright(false);
            modePad2.setBright(false);
            modePad2.setTextColor(Color.WHITE);
        } else if (machineConfig.work_mode == 3) {
            mode3.setBright(false);
            modePad3.setBright(false);
            modePad3.setTextColor(Color.WHITE);
        }

        SmartLabel volumeValueLabel = upGroup.getChildByKey("volumeValueLabel");
        volumeValueLabel.setText(I18N.formate(174, new Object[]{Integer.toString(machineConfig.totalSoap/10)}));
        upGroup.setChildPosition("volumeValueLabel","volumeLabel",22,new Vector2(40,0));
        upGroup.setChildPosition("editRollButton","volumeValueLabel",15,new Vector2(10,0));

        // Soaping times becomes the bar position at 0.4 per step, so 2 times gives 0.8.
        float soapingTimes = machineConfig.soaping_times * 0.4f;
        dosage.setProgress(soapingTimes);
        // Example: used 750 of a total of 3000 gives 0.25 used and 0.75 remaining. The bar is then
        // at 0.95 and blue, and the label shows 75%.
        float usedProgress = machineConfig.usedSoapAmount * 1.0f / machineConfig.totalSoap;
        float suplusPercent = 1 - usedProgress;
        mlLabel.setText(String.valueOf(machineConfig.soaping_times));
        upGroup.setChildPosition("mlLabel", "dosage", 1);

        float suplusPercent1 = MathUtils.clamp(suplusPercent, 0, 1);
        refillStatus.setProgress(0.2f + suplusPercent1);
        refillStatus.setFrontDrawableColor(new Color(0x34 / 255f, 0x92 / 255f, 0xff / 255f, 1));
        // Same colour bands as the edit dialog: red at 10% or less remaining, orange at 30% or
        // less, blue otherwise.
        if (suplusPercent1 <= 0.1f) {
            refillStatus.setFrontDrawableColor(Color.RED);
        } else if (suplusPercent1 <= 0.3f) {
            refillStatus.setFrontDrawableColor(Color.ORANGE);
        }


        // The unclamped remainder is used here, and the int clamp keeps the text within 0% to
        // 100%.
        int suplusPercentInt = MathUtils.clamp((int) (suplusPercent * 100), 0, 100);
        SmartLabel suplusPercentLabel = upGroup.getChildByKey("suplusPercent");
        suplusPercentLabel.setText(suplusPercentInt + "%");
        Image funnel = upGroup.getChildByKey("funnel");
        if (suplusPercentInt >= 30) {
            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel"));
        } else {
            funnel.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "funnel_red"));
        }
        upGroup.setChildPosition("suplusPercent", "funnel", 15, new Vector2(-10, 20));
    }

    /**
     * Selects mode 1 on both its button and its pad and deselects the others, then stores the
     * mode. remainCount is not recomputed here; sendData recomputes it.
     */
    private void handleMode1() {
        mode1.setBright(false);
        mode2.setBright(true);
        mode3.setBright(true);
        modePad1.setBright(false);
        modePad2.setBright(true);
        modePad3.setBright(true);
        modePad1.setTextColor(Color.WHITE);
        modePad2.setTextColor(Color.BLACK);
        modePad3.setTextColor(Color.BLACK);
        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        machineConfig.work_mode = 1;
        // Mode 1 uses 4 per dispense, so 2 times gives 8. This matches
        // getModeSettingSingleSoapingAmount.
        machineConfig.soapingAmount = machineConfig.soaping_times * 4;
    }

    /**
     * Selects mode 2 on both its button and its pad and deselects the others.
     */
    private void handleMode2() {
        mode1.setBright(true);
        mode2.setBright(false);
        mode3.setBright(true);
        modePad1.setBright(true);
        modePad2.setBright(false);
        modePad3.setBright(true);
        modePad1.setTextColor(Color.BLACK);
        modePad2.setTextColor(Color.WHITE);
        modePad3.setTextColor(Color.BLACK);
        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        machineConfig.work_mode = 2;
        // Liquid mode uses 10 per dispense, so 3 times gives 30.
        machineConfig.soapingAmount = machineConfig.soaping_times * 10;
    }

    /**
     * Selects mode 3 on both its button and its pad and deselects the others.
     */
    private void handleMode3() {
        mode1.setBright(true);
        mode2.setBright(true);
        mode3.setBright(false);
        modePad1.setBright(true);
        modePad2.setBright(true);
        modePad3.setBright(false);
        modePad1.setTextColor(Color.BLACK);
        modePad2.setTextColor(Color.BLACK);
        modePad3.setTextColor(Color.WHITE);
        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        machineConfig.work_mode = 3;
        // Spray mode also uses 10 per dispense.
        machineConfig.soapingAmount = machineConfig.soaping_times * 10;
    }

    @Override
    public boolean sendData() {
        if (!canSendData()) return false;
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        isRead = false;
        hasError = false;
        opeOff = false;

        if (sendWeekDays) {
            sendWeekDays = false;
            // Byte 0 is fixed at 0, and each following byte is 0 for a bright day button and 1
            // otherwise. This requires weekArray to hold at most 7 entries.
            byte[] values = new byte[8];
            values[0] = 0;
            for (int i = 0; i < weekArray.size; i++) {
                values[i + 1] = (byte) (weekArray.get(i).isBright() ? 0 : 1);
            }
            ProtocolController.set_device_week_worktime(values);
        }

        if (sendWarnData) {
            sendWarnData = false;
            // An empty field stores 0 valid days; otherwise the text must parse as an int.
            if (validField.getText().length() <= 0) {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = 0;
            } else {
                DataMgr.getInstance().getCurrentMachineConfig().validDays = Integer.parseInt(validField.getText());
            }
            int paperFrontInt = (int) DataMgr.getInstance().getCurrentMachineConfig().validDays;
            ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, paperFrontInt, DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn,
                    DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);
        }

        if (sendProfile) {
            sendProfile = false;
            ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());
        }

        // The device clock is set on every send, whatever flags are raised.
        ProtocolController.set_device_clock();

        if (sendTimeitem) {
            sendTimeitem = false;
            for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
                TimeItem item = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                // Time slots are numbered from 1 on the device, in timeArray order.
                ProtocolController.set_Soap_disinfection_work_time(i + 1, item.fromTime, item.toTime, (int) item.value);
            }
        }

        SoapDispenserMachineConfig machineConfig = (SoapDispenserMachineConfig) DataMgr.getInstance().getCurrentMachineConfig();
        // The mode sent comes from the button selection, which overwrites whatever work_mode the
        // config held.
        machineConfig.work_mode = getModeSetting();
        // Remaining count is recomputed here from the current totals, because the mode handlers
        // change soapingAmount without updating it.
        machineConfig.remainCount = ((machineConfig.totalSoap - machineConfig.usedSoapAmount) / machineConfig.soapingAmount);
        System.out.println("total :" + machineConfig.totalSoap + "  " + machineConfig.usedSoapAmount + "  " + machineConfig.soapingAmount);
        // The work mode is sent unconditionally, unlike soaping times and total soap, which wait
        // for their flags.
        ProtocolController.set_Soap_disinfection_work_mode(machineConfig.work_mode);
        if (sendSoapTimes) {
            sendSoapTimes = false;
            ProtocolController.set_Soap_disinfection_soaping_time(machineConfig.soaping_times);
            ProtocolController.set_Soap_disinfection_remain_count(machineConfig.remainCount);
        }
        if (sendTotalSoap) {
            sendTotalSoap = false;
            ProtocolController.set_Soap_disinfection_total_Soap(machineConfig.totalSoap);
        }

        ProtocolController.set_eeprom_stop();
        return true;
    }


    @Override
    public int getModeSetting() {
        if (!mode1.isBright()) {
            return 1;
        } else if (!mode2.isBright()) {
            return 2;
        }else if (!mode3.isBright()){
            return 3;
        }
        return 0;
    }

    /**
     * Single-dispense amount for the selected mode: 4 for mode 1, 10 for modes 2 and 3, and 0 when
     * no mode is selected.
     */
    public int getModeSettingSingleSoapingAmount() {
        if (!mode1.isBright()) {
            return 4;
        } else if (!mode2.isBright()) {
            return 10;
        }else if (!mode3.isBright()){
            return 10;
        }
        return 0;
    }

    @Override
    protected void updateTimeSet() {
        Array<TimeItem> tempArray = new Array<TimeItem>();
        int open = 0;
        for (int i = 0; i < DataMgr.getInstance().getCurrentMachineConfig().timeArray.size; i++) {
            if (DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).value > 0 && DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i).getTotalMinute() >0){//过滤无效的时间段
                open++;
                tempArray.add(DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i));
            }
        }

        if (open > itemArray.size) {
            // New rows are named after the new size, and every row is renamed 1-based in the
            // binding loop below.
            for (int i = 0, s = open - itemArray.size; i < s; i++) {
                final TimeItemScrollActor item = new TimeItemScrollActor();
                itemArray.add(item);
                item.setName("scrollTimeItem" + itemArray.size);
                group.addActor(item);
            }
        } else if (open < itemArray.size) {
            for (int i = 0, s = itemArray.size - open; i < s; i++) {
                // Extra rows are removed from the end of the list and detached from the group.
                TimeItemScrollActor item = itemArray.removeIndex(itemArray.size - 1);
                item.remove();
            }
        }

        for (int i = 0; i < open; i++) {
            final TimeItemScrollActor item = itemArray.get(i);
            item.setName("scrollTimeItem" + (i + 1));
            item.updateView(tempArray.get(i));

            // itemIndex is the row's position among the filtered slots, which can differ from its
            // position in timeArray when slots were skipped.
            final int itemIndex = i;
            item.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... objects) {
                    handleScrollDataChange(itemIndex, objects);
                }
            });
            // clearListeners also drops capture listeners, so the long-click capture listener must
            // be added after it.
            item.clearListeners();
            item.addCaptureListener(new ScrollItemLongClickListener(item));
        }
        tempArray.clear();

        // Each row adds 142 to the base height, so 3 rows give groupHeight+426.
        group.setHeight(groupHeight + 142 * itemArray.size);
        scrollPane.invalidate();

        String lastKey = "upGroup";
        group.setChildPosition(lastKey, "", 4);
        Vector2 p = new Vector2(0, 0);
        if (User.getInstance().isChinese()) {
            p.y = -10;
        }

        for (int i = 0; i < itemArray.size; i++) {
            // The first row sits below upGroup with offset p, which is 0, or -10 for Chinese; each
            // later row sits 20 below the one before it.
            group.setChildPosition("scrollTimeItem" + (i + 1), lastKey, 25, p);
            p.set(0, -20);
            lastKey = "scrollTimeItem" + (i + 1);
            addRelativeKey = lastKey;
        }

        // Falls back to upGroup when no child exists under addRelativeKey, for example after every
        // row has been removed.
        lastKey = group.getChildByKey(addRelativeKey) != null ? addRelativeKey : "upGroup";
        group.setChildPosition("otherGroup", lastKey, 25, new Vector2(0, -20));
    }
}
