/*
 * Builds a modal dialog for editing one numeric setting, with the setting chosen by parameterType
 * codes 0x01 to 0x09 (any other code adds no field). The constructor adds one branch of widgets: a
 * label, an underline, a unit label, a text field whose filter rejects keystrokes that would break
 * its length or maximum, and sometimes a hint label. The left callback finds that field again by
 * its string key, parses it, checks the allowed range, passes the result to the registered
 * listener and closes. The right callback only closes. The listener must be set before the left
 * button is pressed, or the value is dropped.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.SwitchActor;
import com.zalvefen.faner.actor.TextField;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

/**
 * Dialog whose layout and save logic both branch on the same parameterType, so the two chains of
 * if-branches must be kept in step: each save branch looks up the field key its layout branch
 * registered.
 */
public class WetPaperOptionSettingDialog extends BaseDialog {
    /**
     * Receives the result on a valid save; stays null until setOnDataChangeListener is called, and
     * while null the save still closes the dialog.
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;
    /**
     * Written only by the switch in the 0x01 layout, yet passed to the listener for every
     * parameter type, so it is false unless the user toggles that switch.
     */
    private boolean single;

    /**
     * parameter is the current stored value used to prefill the field; for type 0x01 it is in
     * hundredths, while the other types show it as a plain integer.
     */
    public WetPaperOptionSettingDialog(int parameter, final byte parameterType) {
        // The back image, ok label and cancel label are taken from the base dialog's existing
        // children and added again under the same keys with this dialog's own scale, anchor and
        // offset.
        final Image backImage = getChildByKey("backImage");
        backImage.setScale(0.85f, 1);
        // Later children are positioned against keys such as "title", "midLine" and "upLine", so
        // every anchor key must name a child added before it.
        addChild(backImage, "backImage", "", Align.center, new Vector2(45f, 150f));

        // The ok and cancel labels share one colour and are placed either side of "midLine" with
        // mirrored x offsets of -20 and 20.
        final SmartLabel okLabel = getChildByKey("okLabel");
        okLabel.setColor(new Color(0x50e696ff));
        addChild(okLabel, "okLabel", "midLine", 23, new Vector2(-20f, -10f));

        final SmartLabel cancelLabel = getChildByKey("cancelLabel");
        cancelLabel.setColor(new Color(0x50e696ff));
        addChild(cancelLabel, "cancelLabel", "midLine", 22, new Vector2(20f, -10f));

        // 标题
        final SmartLabel title = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config9);
        // The title starts with empty text and nothing in this class changes it, but it is still
        // added, because every branch anchors its first label to "title".
        title.setColor(Color.BLACK);
        addChild(title, "title", "upLine", 10, new Vector2(30f, 15f));

        // Dosage branch: the only type that accepts a decimal value and the only one with the
        // single-mode switch.
        if (parameterType == 0x01) {
            final SmartLabel mlLabel = UIFactory.getSmartLabelPlatform(I18N.get(226), FreeBitmapFont.FreePaint.config5);
            mlLabel.setColor(Color.BLACK);
            addChild(mlLabel, "dosageLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage1", "dosageLabel", 15, new Vector2(20f, 0f));
            final SmartLabel timeUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(25), FreeBitmapFont.FreePaint.config5);
            timeUnitLabel.setColor(Color.BLACK);
            addChild(timeUnitLabel, "mlLabel", "lineImage1", 15, new Vector2(10f, 0f));
            // 剂量以0.01为单位保存
            final TextField mlField = new TextField(parameter == 0 ? "" : Float.toString(parameter / 100f), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            // The prefill divides parameter by 100 to show units, for example 250 becomes "2.5"; a
            // stored 0 leaves the field empty, so the save check asks for a value instead of
            // showing "0.0".
            mlField.setColor(Color.BLACK);
            addChild(mlField, "mlField", "lineImage1", 10, new Vector2(-25f, 0f));
            mlField.setAlignment(Align.center);
            // The filter runs on each typed character against the text as it would be after that
            // character, which is why the character is appended before parsing.
            mlField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    try {
                        // Parsing the candidate text rejects characters that cannot form a float:
                        // a lone "." as the first character throws and is refused, while "1."
                        // parses as 1.0 and is allowed.
                        float value = Float.parseFloat(textField.getText() + c);
                        // Caps the text at four characters, enough for values such as "9.99".
                        if (textField.getText().length() + 1 > 4) {
                            return false;
                        }
                        // Keeps the typed value at most 10, for example "1" followed by "2" gives
                        // 12 and is refused; the save step below narrows this further.
                        if (value > 10) {
                            return false;
                        }
                    } catch (Exception e) {
                        // Any parse failure means the character is refused, so the field keeps its
                        // previous text.
                        return false;
                    }

                    return true;
                }
            });
            final SwitchActor.SwitchStyle switchStyle = new SwitchActor.SwitchStyle(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchback"),
                    UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchfront"), UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "wet_switchslide"));
            // The switch always starts unchecked whatever was stored before, so single is false
            // until the user changes it.
            final SwitchActor singleSwitchActor = new SwitchActor(false, switchStyle);
            singleSwitchActor.setOrigin(Align.center);
            singleSwitchActor.setScale(0.6f);
            addChild(singleSwitchActor, "singleSwitchActor", "dosageLabel", 11, new Vector2(-20f, -40f));
            // The listener copies each toggle into the single field, which the save step reads
            // later.
            singleSwitchActor.setOnCheckChangeListener(new SwitchActor.OnCheckChangeListener() {
                @Override
                public void onCheckChanged(Actor checkedActor, boolean isChecked) {
                    single = isChecked;
                }
            });
            final SmartLabel singleLabel = UIFactory.getSmartLabelPlatform(I18N.get(241), FreeBitmapFont.FreePaint.config4);
            singleLabel.setColor(Color.BLACK);
            addChild(singleLabel, "singleLabel", "singleSwitchActor", 22, new Vector2(10f, 0f));
        } else if (parameterType == 0x02) {
            final SmartLabel delayTimeLabel = UIFactory.getSmartLabelPlatform(I18N.get(227), FreeBitmapFont.FreePaint.config5);
            delayTimeLabel.setColor(Color.BLACK);
            addChild(delayTimeLabel, "delayTimeLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage2", "delayTimeLabel", 15, new Vector2(20f, 0f));
            final SmartLabel timeUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config5);
            timeUnitLabel.setColor(Color.BLACK);
            addChild(timeUnitLabel, "delayTimeUnitLabel", "lineImage2", 15, new Vector2(10f, 0f));
            // Unlike the dosage field, this and the remaining fields show the parameter as an
            // integer even when it is 0.
            final TextField mlField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            mlField.setColor(Color.BLACK);
            addChild(mlField, "msField", "lineImage2", 10, new Vector2(-25f, 0f));
            mlField.setAlignment(Align.center);
            mlField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    // Only digits pass, so signs, spaces and decimal points can never reach the
                    // integer parse in the save step through typing.
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    // Checks length before parsing, so the candidate has at most three digits and
                    // always fits an int; "20" followed by "1" gives 201 and is refused.
                    if (textField.getText().length() + 1 > 3
                            || Integer.parseInt(textField.getText() + c) > 200) {
                        return false;
                    }
                    return true;
                }
            });
            final SmartLabel delayTimeHitLabel = UIFactory.getSmartLabelPlatform("(*0 ~ 200ms)", FreeBitmapFont.FreePaint.config6);
            delayTimeHitLabel.setColor(Color.GRAY);
            addChild(delayTimeHitLabel, "delayTimeHitLabel", "lineImage2", 6, new Vector2(0f, -30f));
        } else if (parameterType == 0x03) {
            // 占空比
            final SmartLabel dutyRatioLabel = UIFactory.getSmartLabelPlatform(I18N.get(239), FreeBitmapFont.FreePaint.config5);
            dutyRatioLabel.setColor(Color.BLACK);
            addChild(dutyRatioLabel, "dutyRatioLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage3", "dutyRatioLabel", 15, new Vector2(20f, 0f));
            final SmartLabel sprayingFrequencyUnitLabel = UIFactory.getSmartLabelPlatform("%", FreeBitmapFont.FreePaint.config5);
            sprayingFrequencyUnitLabel.setColor(Color.BLACK);
            addChild(sprayingFrequencyUnitLabel, "sprayingFrequencyUnitLabel", "lineImage3", 15, new Vector2(10f, 0f));
            final TextField drField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            drField.setColor(Color.BLACK);
            addChild(drField, "drField", "lineImage3", 10, new Vector2(-25f, 0f));
            drField.setAlignment(Align.center);
            // Same shape as the delay filter, with the ceiling lowered to 100, so "10" followed by
            // "1" is refused.
            drField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    if (textField.getText().length() + 1 > 3
                            || Integer.parseInt(textField.getText() + c) > 100) {
                        return false;
                    }
                    return true;
                }
            });
            final SmartLabel dutyRatioHitLabel = UIFactory.getSmartLabelPlatform("(*0 ~ 100)", FreeBitmapFont.FreePaint.config6);
            dutyRatioHitLabel.setColor(Color.GRAY);
            addChild(dutyRatioHitLabel, "dutyRatioHitLabel", "lineImage3", 6, new Vector2(0f, -30f));
        } else if (parameterType == 0x04) {
            // 间隔时间
            final SmartLabel intervalLabel = UIFactory.getSmartLabelPlatform(I18N.get(234), FreeBitmapFont.FreePaint.config5);
            intervalLabel.setColor(Color.BLACK);
            addChild(intervalLabel, "intervalLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage4", "intervalLabel", 15, new Vector2(20f, 0f));
            final SmartLabel intervalUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config5);
            intervalUnitLabel.setColor(Color.BLACK);
            addChild(intervalUnitLabel, "intervalUnitLabel", "lineImage4", 15, new Vector2(10f, 0f));
            final TextField intervalField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            intervalField.setColor(Color.BLACK);
            addChild(intervalField, "intervalField", "lineImage4", 10, new Vector2(-25f, 0f));
            intervalField.setAlignment(Align.center);
            // Five digits at most 99999, well within int, so the parse cannot overflow before the
            // 10000 check refuses it.
            intervalField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    if (textField.getText().length() + 1 > 5
                            || Integer.parseInt(textField.getText() + c) > 10000) {
                        return false;
                    }
                    return true;
                }
            });
            // The interval hint is anchored to intervalLabel rather than to the underline, unlike
            // the delay and duty-ratio hints.
            final SmartLabel intervalFieldValueTipLabel = UIFactory.getSmartLabelPlatform("*" + I18N.get(286), FreeBitmapFont.FreePaint.config6);
            intervalFieldValueTipLabel.setColor(Color.BLACK);
            addChild(intervalFieldValueTipLabel, "intervalFieldValueTipLabel", "intervalLabel", 25, new Vector2(100f, -30f));
        } else if (parameterType == 0x05) {
            // 保底转纸时间
            final SmartLabel keepRollingSheetTimeLabel = UIFactory.getSmartLabelPlatform(I18N.get(236), FreeBitmapFont.FreePaint.config5);
            keepRollingSheetTimeLabel.setColor(Color.BLACK);
            addChild(keepRollingSheetTimeLabel, "keepRollingSheetTimeLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage5", "keepRollingSheetTimeLabel", 15, new Vector2(20f, 0f));
            final SmartLabel keepRollingSheetTimeUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config5);
            keepRollingSheetTimeUnitLabel.setColor(Color.BLACK);
            addChild(keepRollingSheetTimeUnitLabel, "keepRollingSheetTimeUnitLabel", "lineImage5", 15, new Vector2(10f, 0f));
            final TextField keepRollingSheetTimeField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            keepRollingSheetTimeField.setColor(Color.BLACK);
            addChild(keepRollingSheetTimeField, "keepRollingSheetTimeField", "lineImage5", 10, new Vector2(-25f, 0f));
            keepRollingSheetTimeField.setAlignment(Align.center);
            keepRollingSheetTimeField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    if (textField.getText().length() + 1 > 5
                            || Integer.parseInt(textField.getText() + c) > 10000) {
                        return false;
                    }
                    return true;
                }
            });
        } else if (parameterType == 0x06) {
            // 喷洒开启时间
            final SmartLabel sprayingTimeLabel = UIFactory.getSmartLabelPlatform(I18N.get(238), FreeBitmapFont.FreePaint.config5);
            sprayingTimeLabel.setColor(Color.BLACK);
            addChild(sprayingTimeLabel, "sprayingTimeLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage6", "sprayingTimeLabel", 15, new Vector2(20f, 0f));
            final SmartLabel sprayingTimeUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(228), FreeBitmapFont.FreePaint.config5);
            sprayingTimeUnitLabel.setColor(Color.BLACK);
            addChild(sprayingTimeUnitLabel, "sprayingTimeUnitLabel", "lineImage6", 15, new Vector2(10f, 0f));
            final TextField sprayingTimeField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            sprayingTimeField.setColor(Color.BLACK);
            addChild(sprayingTimeField, "sprayingTimeField", "lineImage6", 10, new Vector2(-25f, 0f));
            sprayingTimeField.setAlignment(Align.center);
            sprayingTimeField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    // Four characters cover the 2000 ceiling; "200" followed by "1" gives 2001 and
                    // is refused.
                    if (textField.getText().length() + 1 > 4
                            || Integer.parseInt(textField.getText() + c) > 2000) {
                        return false;
                    }
                    return true;
                }
            });
            final SmartLabel sprayingTimeFieldValueTipLabel = UIFactory.getSmartLabelPlatform("*" + I18N.get(287), FreeBitmapFont.FreePaint.config6);
            sprayingTimeFieldValueTipLabel.setColor(Color.BLACK);
            addChild(sprayingTimeFieldValueTipLabel, "sprayingTimeFieldValueTipLabel", "sprayingTimeLabel", 25, new Vector2(100f, -30f));
        } else if (parameterType == 0x07) {
            // 喷洒频率
            final SmartLabel sprayingFrequencyLabel = UIFactory.getSmartLabelPlatform(I18N.get(240), FreeBitmapFont.FreePaint.config5);
            sprayingFrequencyLabel.setColor(Color.BLACK);
            addChild(sprayingFrequencyLabel, "sprayingFrequencyLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage7", "sprayingFrequencyLabel", 15, new Vector2(20f, 0f));
            final SmartLabel sprayingFrequencyUnitLabel = UIFactory.getSmartLabelPlatform("Hz", FreeBitmapFont.FreePaint.config5);
            sprayingFrequencyUnitLabel.setColor(Color.BLACK);
            addChild(sprayingFrequencyUnitLabel, "sprayingFrequencyUnitLabel", "lineImage7", 15, new Vector2(10f, 0f));
            final TextField sprayingFrequencyField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            sprayingFrequencyField.setColor(Color.BLACK);
            addChild(sprayingFrequencyField, "sprayingFrequencyField", "lineImage7", 10, new Vector2(-25f, 0f));
            sprayingFrequencyField.setAlignment(Align.center);
            // Same digit, length and ceiling rules as the interval field: five digits and at most
            // 10000.
            sprayingFrequencyField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    if (textField.getText().length() + 1 > 5
                            || Integer.parseInt(textField.getText() + c) > 10000) {
                        return false;
                    }
                    return true;
                }
            });
            final SmartLabel sprayingFrequencyFieldValueTipLabel = UIFactory.getSmartLabelPlatform("*" + I18N.get(288), FreeBitmapFont.FreePaint.config6);
            sprayingFrequencyFieldValueTipLabel.setColor(Color.BLACK);
            addChild(sprayingFrequencyFieldValueTipLabel, "sprayingFrequencyFieldValueTipLabel", "sprayingFrequencyLabel", 25, new Vector2(100f, -30f));
        } else if (parameterType == 0x08) {
            // 出纸次数
            final SmartLabel outPaperCountLabel = UIFactory.getSmartLabelPlatform(I18N.get(248), FreeBitmapFont.FreePaint.config5);
            outPaperCountLabel.setColor(Color.BLACK);
            addChild(outPaperCountLabel, "outPaperCountLabel", "title", 25, new Vector2(100f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage8", "outPaperCountLabel", 15, new Vector2(20f, 0f));
            final SmartLabel outPaperCountUnitLabel = UIFactory.getSmartLabelPlatform(I18N.get(247), FreeBitmapFont.FreePaint.config5);
            outPaperCountUnitLabel.setColor(Color.BLACK);
            addChild(outPaperCountUnitLabel, "outPaperCountUnitLabel", "lineImage8", 15, new Vector2(10f, 0f));
            final TextField outPaperCountField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            outPaperCountField.setColor(Color.BLACK);
            addChild(outPaperCountField, "outPaperCountField", "lineImage8", 10, new Vector2(-25f, 0f));
            outPaperCountField.setAlignment(Align.center);
            outPaperCountField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    // A length limit of one means the field holds a single digit, so the user has
                    // to delete the digit before typing a new one.
                    if (textField.getText().length() + 1 > 1
                            || Integer.parseInt(textField.getText() + c) > 5) {
                        return false;
                    }
                    return true;
                }
            });
        } else if (parameterType == 0x09) {
            // 灵敏度等级
            final SmartLabel sensingDistanceLevelLabel = UIFactory.getSmartLabelPlatform(I18N.get(268), FreeBitmapFont.FreePaint.config5);
            sensingDistanceLevelLabel.setColor(Color.BLACK);
            addChild(sensingDistanceLevelLabel, "sensingDistanceLevelLabel", "title", 25, new Vector2(120f, -70f));
            final Image lineImage = UIFactory.getMaskImage(100f, 2f);
            lineImage.setColor(Color.BLACK);
            addChild(lineImage, "lineImage9", "sensingDistanceLevelLabel", 15, new Vector2(20f, 0f));
            final TextField sensingDistanceLevelField = new TextField(Integer.toString(parameter), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
            sensingDistanceLevelField.setColor(Color.BLACK);
            addChild(sensingDistanceLevelField, "sensingDistanceLevelField", "lineImage9", 10, new Vector2(-25f, 0f));
            sensingDistanceLevelField.setAlignment(Align.center);
            sensingDistanceLevelField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                    // Allows one digit at most 7; typing 0 is accepted here but refused on save,
                    // which requires 1 to 7.
                    if (textField.getText().length() + 1 > 1
                            || Integer.parseInt(textField.getText() + c) > 7) {
                        return false;
                    }
                    return true;
                }
            });
            final SmartLabel fieldValueTipLabel = UIFactory.getSmartLabelPlatform("*" + I18N.get(270), FreeBitmapFont.FreePaint.config6);
            fieldValueTipLabel.setColor(Color.BLACK);
            addChild(fieldValueTipLabel, "fieldValueTipLabel", "sensingDistanceLevelLabel", 25, new Vector2(100f, -30f));
        }

        // Cancel path: closes the window and hides the on-screen keyboard without calling the
        // listener, so edits are discarded.
        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(WetPaperOptionSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });

        // Confirm path: validates the field for the current type; on any failure it shows a toast
        // and returns with the dialog still open, so the user can correct the value.
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                // Both outputs start at 0 and the listener always gets both; each type fills only
                // one, leaving dataInt 0 for the short types and dataShort 0 for type 0x07.
                short dataShort = 0;
                // 只有喷洒频率以int传递
                int dataInt = 0;
                // Each branch fetches its field by the key used in the matching layout branch;
                // renaming a key in only one place makes the lookup fail to find the field.
                if (parameterType == 0x01) {
                    final TextField mlField = getChildByKey("mlField");
                    // An empty field is refused before parsing, because parsing empty text would
                    // throw.
                    if (StringUtils.isEmpty(mlField.getText())) {
                        // 剂量不能为空
                        RectangleToastActor.showWithText(I18N.get(229));
                        return;
                    }
                    try {
                        // Converts units to hundredths by multiplying by 100 and truncating to
                        // short, for example "2.5" gives 250.
                        dataShort = (short) (Float.parseFloat(mlField.getText()) * 100);
                    } catch (NumberFormatException e) {
                        // Text such as "1." parses, but a value the parser cannot read ends here
                        // with the same toast as an empty field.
                        RectangleToastActor.showWithText(I18N.get(229));
                        return;
                    }
                    // Accepts 100 to 999 hundredths, meaning 1.00 to 9.99, so "10" gives 1000 and
                    // is refused here even though the filter allowed it.
                    if (dataShort < 100 || dataShort > 999) {
                        // 剂量为1.00~9.99范围
                        RectangleToastActor.showWithText(I18N.get(229));
                        return;
                    }
                } else if (parameterType == 0x02) {
                    final TextField msField = getChildByKey("msField");
                    if (StringUtils.isEmpty(msField.getText())) {
                        // 延时时间不能为空
                        RectangleToastActor.showWithText(I18N.get(230));
                        return;
                    }
                    // The filter limits this text to three digits no greater than 200, so the
                    // short parse stays in range whenever the text was entered by typing.
                    dataShort = Short.parseShort(msField.getText());
                    if (dataShort < 0 || dataShort > 200) {
                        // 延时时间为0~200范围
                        RectangleToastActor.showWithText(I18N.get(230));
                        return;
                    }
                } else if (parameterType == 0x03) {
                    final TextField drField = getChildByKey("drField");
                    if (StringUtils.isEmpty(drField.getText())) {
                        // 占空比不能为空
                        RectangleToastActor.showWithText(I18N.get(242));
                        return;
                    }
                    // Same pattern as the delay branch, with the range 0 to 100.
                    dataShort = Short.parseShort(drField.getText());
                    if (dataShort < 0 || dataShort > 100) {
                        // 占空比为0~100
                        RectangleToastActor.showWithText(I18N.get(242));
                        return;
                    }
                } else if (parameterType == 0x04) {
                    final TextField intervalField = getChildByKey("intervalField");
                    if (StringUtils.isEmpty(intervalField.getText())) {
                        // 间隔时间不能为空
                        RectangleToastActor.showWithText(I18N.get(243));
                        return;
                    }
                    // At most 10000, which fits the short maximum of 32767; values below 10 are
                    // refused next.
                    dataShort = Short.parseShort(intervalField.getText());
                    if (dataShort < 10 || dataShort > 10000) {
                        // 间隔时间为10~10000范围
                        RectangleToastActor.showWithText(I18N.get(243));
                        return;
                    }
                } else if (parameterType == 0x05) {
                    final TextField keepRollingSheetTimeField = getChildByKey("keepRollingSheetTimeField");
                    if (StringUtils.isEmpty(keepRollingSheetTimeField.getText())) {
                        // 保底转纸时间不能为空
                        RectangleToastActor.showWithText(I18N.get(244));
                        return;
                    }
                    // Same bounds as the interval check except that 0 is allowed.
                    dataShort = Short.parseShort(keepRollingSheetTimeField.getText());
                    if (dataShort < 0 || dataShort > 10000) {
                        // 保底转纸时间为0~10000范围
                        RectangleToastActor.showWithText(I18N.get(244));
                        return;
                    }
                } else if (parameterType == 0x06) {
                    final TextField sprayingTimeField = getChildByKey("sprayingTimeField");
                    if (StringUtils.isEmpty(sprayingTimeField.getText())) {
                        // 喷洒开启时间不能为空
                        RectangleToastActor.showWithText(I18N.get(245));
                        return;
                    }
                    // The lower bound of 500 is enforced only here, not while typing.
                    dataShort = Short.parseShort(sprayingTimeField.getText());
                    if (dataShort < 500 || dataShort > 2000) {
                        // 喷洒开启时间为500~2000范围
                        RectangleToastActor.showWithText(I18N.get(245));
                        return;
                    }
                } else if (parameterType == 0x07) {
                    final TextField sprayingFrequencyField = getChildByKey("sprayingFrequencyField");
                    if (StringUtils.isEmpty(sprayingFrequencyField.getText())) {
                        // 喷洒频率不能为空
                        RectangleToastActor.showWithText(I18N.get(246));
                        return;
                    }
                    // Parsed as int into dataInt, while dataShort stays 0 for this type.
                    dataInt = Integer.parseInt(sprayingFrequencyField.getText());
                    // Accepts 50 to 10000; a typed "40" passes the filter but is refused here.
                    if (dataInt < 50 || dataInt > 10000) {
                        // 喷洒频率为50~10000范围
                        RectangleToastActor.showWithText(I18N.get(246));
                        return;
                    }
                } else if (parameterType == 0x08) {
                    final TextField outPaperCountField = getChildByKey("outPaperCountField");
                    if (StringUtils.isEmpty(outPaperCountField.getText())) {
                        // 出纸次数不能为空
                        RectangleToastActor.showWithText(I18N.get(250));
                        return;
                    }
                    // The filter already limits this to 0 through 5, so the check below only has
                    // to reject 0 and 1.
                    dataShort = Short.parseShort(outPaperCountField.getText());
                    if (dataShort < 2 || dataShort > 5) {
                        // 出纸次数为2~5范围
                        RectangleToastActor.showWithText(I18N.get(250));
                        return;
                    }
                } else if (parameterType == 0x09) {
                    final TextField sensingDistanceLevelField = getChildByKey("sensingDistanceLevelField");
                    if (StringUtils.isEmpty(sensingDistanceLevelField.getText())) {
                        // 灵敏距离等级不能为空
                        RectangleToastActor.showWithText(I18N.get(269));
                        return;
                    }
                    // A single digit always fits a short; only 0 can fall outside the 1 to 7 check
                    // that follows.
                    dataShort = Short.parseShort(sensingDistanceLevelField.getText());
                    if (dataShort < 1 || dataShort > 7) {
                        // 灵敏距离等级为1~7范围
                        RectangleToastActor.showWithText(I18N.get(269));
                        return;
                    }
                }

                // Reached only after the branch for the current type passed; an unknown
                // parameterType skips every branch and reports both values as 0.
                if (onDataChangeListener != null) {
                    // single is included for every type although only the dosage switch can set
                    // it.
                    onDataChangeListener.onDataChange(dataShort, dataInt, single);
                }
                // The window is removed after the listener returns, so the listener runs while the
                // dialog is still on screen.
                GameManager.removeWindow(WetPaperOptionSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    /**
     * Registers or replaces the single listener; passing null makes saves close the dialog
     * silently.
     */
    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }
}
