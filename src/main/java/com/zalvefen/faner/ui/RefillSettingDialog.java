/*
 * Builds the refill editor for the current machine config, stacking up to two rows of label, line,
 * unit and field, each row under the one before. The keys that addRow derives (spec, days, mlh
 * plus "Field") are the keys that the confirm callback and readInt later look up. The input
 * filters keep typed text to digits, or to one decimal number. The confirm callback validates each
 * field in row order, stopping at the first bad one after a toast. It then passes the values to
 * the listener and closes the dialog. Cancel closes the dialog without calling the listener.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.mgr.DataMgr;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

/**
 * Refill dialog of the current machine. Machine type 2 edits the refill days and returns
 * (Integer days); type 4 the refill spec and the days, returning (Integer spec, Integer days);
 * other types the refill spec and the consumption per hour, returning (Integer spec, Float ml_per_h).
 */
public class RefillSettingDialog extends BaseDialog {
    private OnDataChangeListener onDataChangeListener;

    public RefillSettingDialog() {
        final MachineConfig config = DataMgr.getInstance().getCurrentMachineConfig();
        // Captured as final so both button callbacks see the type the rows were built for.
        final int machineType = config.machineType;

        SmartLabel title = UIFactory.getSmartLabelPlatform(I18N.get(machineType == 2 ? 265 : 21), FreeBitmapFont.FreePaint.config9);
        title.setColor(Color.BLACK);
        addChild(title, "title", "upLine", 10, new Vector2(30, 15));

        // Holds the key of the actor the next row is placed under: the title first, then the spec
        // label.
        String lastKey = "title";
        if (machineType != 2) {
            // The spec is a whole number of shots (type 4) or millilitres.
            addRow("spec", I18N.get(19), I18N.get(machineType == 4 ? 23 : 25),
                    Integer.toString((int) config.refillSpec), lastKey, new TextField.TextFieldFilter() {
                        @Override
                        public boolean acceptChar(TextField textField, char c) {
                            // With "1234" typed, a fifth digit is accepted; with "12345" typed, a
                            // sixth is rejected.
                            return Character.isDigit(c) && textField.getText().length() + 1 <= 5;
                        }
                    });
            lastKey = "specLabel";
        }
        // Only types 2 and 4 get a days row; every other type gets the consumption row instead.
        if (machineType == 2 || machineType == 4) {
            addRow("days", I18N.get(20), I18N.get(24), Integer.toString(config.refillDays), lastKey,
                    new TextField.TextFieldFilter() {
                        @Override
                        public boolean acceptChar(TextField textField, char c) {
                            // At most three digits, so days go up to 999.
                            return Character.isDigit(c) && textField.getText().length() + 1 <= 3;
                        }
                    });
        } else {
            addRow("mlh", "", I18N.get(26), Float.toString(config.ml_per_h), lastKey,
                    new TextField.TextFieldFilter() {
                        @Override
                        public boolean acceptChar(TextField textField, char c) {
                            // Digits and one '.', at most five characters, e.g. "12.5".
                            if (!(Character.isDigit(c) || c == '.') || textField.getText().length() + 1 > 5) {
                                return false;
                            }
                            try {
                                // A trial parse rejects characters that break the number: "12"
                                // plus '.' gives "12." and is accepted, while "1.2" plus '.'
                                // fails, so the field keeps a single point. A lone '.' also fails,
                                // so the text cannot start with a point.
                                Float.parseFloat(textField.getText() + c);
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            return true;
                        }
                    });
        }

        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(RefillSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                // The order of the values follows the rows, and the listener reads them by index.
                Object[] values;
                if (machineType == 2) {
                    Integer days = readInt("daysField");
                    // A null result means readInt already showed a toast; the dialog stays open
                    // for correction.
                    if (days == null) return;
                    values = new Object[]{days};
                } else if (machineType == 4) {
                    // The spec is checked before the days, so only the first bad field gets a
                    // toast.
                    Integer spec = readInt("specField");
                    if (spec == null) return;
                    Integer days = readInt("daysField");
                    if (days == null) return;
                    values = new Object[]{spec, days};
                } else {
                    Integer spec = readInt("specField");
                    if (spec == null) return;
                    TextField field = getChildByKey("mlhField");
                    if (StringUtils.isEmpty(field.getText())) {
                        RectangleToastActor.showWithText(I18N.get(96));
                        return;
                    }
                    float mlh;
                    // Guards against text that slipped past the filter, such as a prefilled value.
                    try {
                        mlh = Float.parseFloat(field.getText());
                    } catch (NumberFormatException e) {
                        RectangleToastActor.showWithText(I18N.get(96));
                        return;
                    }
                    // Zero or less is refused with its own message, just as readInt refuses it for
                    // whole numbers.
                    if (mlh <= 0) {
                        RectangleToastActor.showWithText(I18N.get(22));
                        return;
                    }
                    values = new Object[]{spec, mlh};
                }
                // The listener runs before the dialog is removed; without a listener, confirming
                // just closes it.
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(values);
                }
                GameManager.removeWindow(RefillSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    /**
     * One row: label, underlined field and unit, placed under the actor named relativeKey.
     */
    private void addRow(String key, String labelText, String unitText, String value, String relativeKey,
                        TextField.TextFieldFilter filter) {
        SmartLabel label = UIFactory.getSmartLabelPlatform(labelText, FreeBitmapFont.FreePaint.config5);
        label.setColor(Color.BLACK);
        // Only the first row, placed under the title, is indented by 20 units.
        addChild(label, key + "Label", relativeKey, 11, new Vector2(relativeKey.equals("title") ? 20 : 0, -50));
        Image line = UIFactory.getMaskImage(120, 2);
        line.setColor(Color.BLACK);
        addChild(line, key + "Line", key + "Label", 15, new Vector2(20, 0));
        SmartLabel unit = UIFactory.getSmartLabelPlatform(unitText, FreeBitmapFont.FreePaint.config5);
        unit.setColor(Color.BLACK);
        addChild(unit, key + "Unit", key + "Line", 15, new Vector2(10, 0));
        TextField field = new TextField(value, 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
        field.setWidth(120);
        field.setColor(Color.BLACK);
        field.setAlignment(Align.center);
        field.setTextFieldFilter(filter);
        // The field sits on top of the line, and its key (e.g. "specField") is the one readInt
        // looks up.
        addChild(field, key + "Field", key + "Line", 10, new Vector2(0, 0));
    }

    /**
     * Returns the field as a number above 0, or shows a toast and returns null. Day fields are
     * limited to three digits, spec fields to five.
     */
    private Integer readInt(String fieldKey) {
        TextField field = getChildByKey(fieldKey);
        if (StringUtils.isEmpty(field.getText())) {
            RectangleToastActor.showWithText(I18N.get(96));
            return null;
        }
        // The digit-only filters keep typed text at no more than 99999, so the parse fits in an
        // int.
        int value = Integer.parseInt(field.getText());
        if (value <= 0) {
            // Each kind of field gets its own message for a zero value, so the user knows which
            // row to fix.
            RectangleToastActor.showWithText(I18N.get(fieldKey.equals("daysField") ? 266 : 22));
            return null;
        }
        return value;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public interface OnDataChangeListener {
        void onDataChange(Object... values);
    }
}
