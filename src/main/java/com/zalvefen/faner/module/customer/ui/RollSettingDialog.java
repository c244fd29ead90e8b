/*
 * Shows a dialog for entering a roll length as a whole number from 10 to 1000 and passes an
 * accepted value to a listener. The constructor places a title, a caption, an underline, a unit
 * label and a centred text field by key, relative to earlier children. Typing is limited to four
 * digits with a value no higher than 1000. The left action checks the full range before it
 * notifies the listener and closes, and the right action only closes.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.ui.BaseDialog;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

public class RollSettingDialog extends BaseDialog {

    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public RollSettingDialog(int meter) {
        FreeBitmapFont.FreePaint paint;
        SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(131), FreeBitmapFont.FreePaint.config12);
        label.setColor(Color.BLACK);
        addChild(label, "title", "upLine",
                10, new Vector2(0, 15));

        paint = new FreeBitmapFont.FreePaint();
        paint.setTextSize(32);


        SmartLabel rollLabel = UIFactory.getSmartLabelPlatform(I18N.get(132), paint);
        rollLabel.setColor(Color.BLACK);
        addChild(rollLabel, "rollLabel", "backImage",
                1, new Vector2(-130, 10));

        Image image = UIFactory.getMaskImage(150, 2);
        image.setColor(Color.BLACK);
        addChild(image, "lineImage2", "rollLabel",
                15, new Vector2(10, 0));

        SmartLabel meterLabel = UIFactory.getSmartLabelPlatform(I18N.get(133), paint);
        meterLabel.setColor(Color.BLACK);
        addChild(meterLabel, "meterLabel", "lineImage2",
                15, new Vector2(10, 0));

        final TextField meterField = new TextField(Integer.toString(meter), 5,
                FreeBitmapFont.FreePaint.config12, Color.BLACK);
        meterField.setColor(Color.BLACK);
        addChild(meterField, "meterField", "lineImage2",
                10, new Vector2(0, 0));
        meterField.setAlignment(Align.center);
        meterField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // A keystroke is rejected if it is not a digit, would make the text longer than
                // four characters, or would push the value past 1000. Example: "100" plus '1'
                // gives 1001 and is refused; "100" plus '0' gives 1000 and is accepted.
                if (Character.isDigit(c) && textField.getText().length() + 1 <= 4
                        && Integer.parseInt(textField.getText() + c) <= 1000) {
                    return true;
                }
                return false;
            }
        });

        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(RollSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                TextField textField = getChildByKey("meterField");
                // Empty text gets a toast and never reaches Integer.parseInt, which would throw on
                // it.
                if (StringUtils.isEmpty(textField.getText())) {
                    RectangleToastActor.showWithText(I18N.get(96));
                    return;
                }
                int value = Integer.parseInt(textField.getText());
                // The lower bound is enforced only here, because the filter lets short values such
                // as "5" through while the user is still typing.
                if (value < 10 || value > 1000) {
                    RectangleToastActor.showWithText(I18N.get(134));
                    return;
                }
                // Without a listener the dialog still closes, and the value is not passed
                // anywhere.
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(value);
                }
                // Both the accept path and the right action remove the window first and then hide
                // the on-screen keyboard.
                GameManager.removeWindow(RollSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }
}
