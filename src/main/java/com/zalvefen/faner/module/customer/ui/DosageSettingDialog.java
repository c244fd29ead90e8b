/*
 * Shows a dialog for entering a dosage as a whole number and passes an accepted value to a
 * listener. The constructor places a title, a caption, an underline, a unit label and a centred
 * text field, each one relative to an earlier child by key. The upper bound is checked on every
 * keystroke. The lower bound is checked only when the left action runs. The right action just
 * closes the dialog.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.ui.BaseDialog;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

public class DosageSettingDialog extends BaseDialog {

    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    /**
     * These are the defaults unless the three-argument constructor replaces them. The keystroke
     * filter and the left callback read these fields each time they run, so a later change takes
     * effect.
     */
    private int minDosage = 100;
    private int maxDosage = 3000;

    public DosageSettingDialog(int dosage) {
        FreeBitmapFont.FreePaint paint;
        SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(184), FreeBitmapFont.FreePaint.config12);
        label.setColor(Color.BLACK);
        addChild(label, "title", "upLine",
                10, new Vector2(0, 15));

        paint = new FreeBitmapFont.FreePaint();
        paint.setTextSize(32);


        SmartLabel sheetLabel = UIFactory.getSmartLabelPlatform(I18N.get(171) + ":", paint);
        sheetLabel.setColor(Color.BLACK);
        addChild(sheetLabel, "dosageLabel", "backImage",
                1, new Vector2(-130, 10));

        Image image = UIFactory.getMaskImage(150, 2);
        image.setColor(Color.BLACK);
        addChild(image, "lineImage2", "dosageLabel",
                15, new Vector2(10, 0));

        SmartLabel gramLabel = UIFactory.getSmartLabelPlatform(I18N.get(25), paint);
        gramLabel.setColor(Color.BLACK);
        addChild(gramLabel, "mlLabel", "lineImage2",
                15, new Vector2(10, 0));

        // The field starts with the given dosage. The left callback looks it up again by the key
        // "dosageField" and does not use this local.
        final TextField dosageField = new TextField(Integer.toString(dosage), 5,
                FreeBitmapFont.FreePaint.config12, Color.BLACK);
        dosageField.setColor(Color.BLACK);
        addChild(dosageField, "dosageField", "lineImage2",
                10, new Vector2(0, 0));
        dosageField.setAlignment(Align.center);
        dosageField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // A keystroke is accepted only if it is a digit, the text stays at four characters
                // or fewer, and the new number stays within maxDosage. With at most four digits
                // the parse cannot overflow. Example with the default bound: "300" plus '5' gives
                // 3005, which is above 3000 and is rejected; "300" plus '0' gives 3000 and is
                // accepted.
                if (Character.isDigit(c) && textField.getText().length() + 1 <= 4
                        && Integer.parseInt(textField.getText() + c) <= maxDosage) {
                    return true;
                }
                return false;
            }
        });

        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(DosageSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                TextField textField = getChildByKey("dosageField");
                // Empty text gets a toast and is never parsed, because Integer.parseInt would
                // throw on it.
                if (StringUtils.isEmpty(textField.getText())) {
                    RectangleToastActor.showWithText(I18N.get(96));
                    return;
                }
                int value = Integer.parseInt(textField.getText());
                // The filter lets low values such as "50" through while the user types, so the
                // full range is enforced here. The device type only picks which of two range
                // messages is shown.
                if (value < minDosage || value > maxDosage) {
                    //用途设定范围超出！
                    if (DataMgr.getInstance().isdevice_type_Soap_disinfection_7600_7810()){
                        RectangleToastActor.showWithText(I18N.get(204));
                    }else {
                        RectangleToastActor.showWithText(I18N.get(178));
                    }
                    return;
                }
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(value);
                }
                GameManager.removeWindow(DosageSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    public DosageSettingDialog(int dosage, int dosageMin, int dosageMax) {
        // The full setup runs first and the bounds are replaced afterwards. This works because the
        // filter and the callback read the fields when they run.
        this(dosage);
        minDosage = dosageMin;
        maxDosage = dosageMax;
    }


    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }
}
