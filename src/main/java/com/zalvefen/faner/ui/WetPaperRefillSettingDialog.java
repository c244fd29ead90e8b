/*
 * Builds the wet paper refill dialog from the base dialog's back image and OK/cancel labels, plus
 * a title and two rows: paper length and dosage. The rows are laid out with addRow, each placed
 * relative to the actor above it. The cancel callback only closes the window. The OK callback
 * reads both fields back by key, shows a toast and stays open on the first failed check, and on
 * success notifies the optional listener before closing. Both paths hide the on-screen keyboard
 * after removing the window.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.TextField;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

/**
 * Refill dialog of the wet paper machine: roll length in metres (10 to 1000) and total dosage in
 * millilitres (100 to 3000). Confirming passes (Integer length, Short dosage) to the listener.
 */
public class WetPaperRefillSettingDialog extends BaseDialog {
    /**
     * Typed by RefillSettingDialog's listener interface; while null, a valid OK just closes the
     * dialog.
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public WetPaperRefillSettingDialog(int paperLength, int dosage) {
        // The base dialog already created this actor; it is fetched by key and added again with a
        // new scale, alignment and offset.
        final Image backImage = getChildByKey("backImage");
        backImage.setScale(0.85f, 1);
        addChild(backImage, "backImage", "", Align.center, new Vector2(45f, 150f));

        final SmartLabel okLabel = getChildByKey("okLabel");
        okLabel.setColor(new Color(0x50e696ff));
        addChild(okLabel, "okLabel", "midLine", 23, new Vector2(-20f, -10f));

        final SmartLabel cancelLabel = getChildByKey("cancelLabel");
        cancelLabel.setColor(new Color(0x50e696ff));
        addChild(cancelLabel, "cancelLabel", "midLine", 22, new Vector2(20f, -10f));

        final SmartLabel title = UIFactory.getSmartLabelPlatform(I18N.get(131), FreeBitmapFont.FreePaint.config9);
        title.setColor(Color.BLACK);
        addChild(title, "title", "upLine", 10, new Vector2(30f, 15f));

        addRow("paper", I18N.get(132), I18N.get(133), paperLength, "title", 4);
        // This row is anchored to "paperLabel", the key the first call built as key + "Label", so
        // the paper row must be added first.
        addRow("dosage", I18N.get(171), I18N.get(25), dosage, "paperLabel", 4);

        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(WetPaperRefillSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                TextField paperField = getChildByKey("paperField");
                TextField dosageField = getChildByKey("dosageField");
                // The emptiness test must come before parsing, because Integer.parseInt throws
                // NumberFormatException on an empty string.
                if (StringUtils.isEmpty(paperField.getText()) || StringUtils.isEmpty(dosageField.getText())) {
                    RectangleToastActor.showWithText(I18N.get(96));
                    return;
                }
                // The length is checked before the dosage is parsed, so a length of 5 shows the
                // length toast even when the dosage is also out of range.
                int paper = Integer.parseInt(paperField.getText());
                if (paper < 10 || paper > 1000) {
                    RectangleToastActor.showWithText(I18N.get(134));
                    return;
                }
                int dosageValue = Integer.parseInt(dosageField.getText());
                if (dosageValue < 100 || dosageValue > 3000) {
                    RectangleToastActor.showWithText(I18N.get(178));
                    return;
                }
                if (onDataChangeListener != null) {
                    // After the range check the dosage is at most 3000, well under
                    // Short.MAX_VALUE, so the short cast does not change it.
                    onDataChangeListener.onDataChange(paper, (short) dosageValue);
                }
                GameManager.removeWindow(WetPaperRefillSettingDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    /**
     * One row of label, underlined digit field and unit, below the actor named relativeKey.
     */
    private void addRow(String key, String labelText, String unitText, int value, String relativeKey, final int maxDigits) {
        final SmartLabel label = UIFactory.getSmartLabelPlatform(labelText, FreeBitmapFont.FreePaint.config5);
        label.setColor(Color.BLACK);
        // Only the first row, hung under the title, moves 20 right; later rows sit 50 below the
        // previous label with no horizontal shift.
        addChild(label, key + "Label", relativeKey, 11, new Vector2(relativeKey.equals("title") ? 20f : 0f, -50f));
        final Image line = UIFactory.getMaskImage(120f, 2f);
        line.setColor(Color.BLACK);
        addChild(line, key + "Line", key + "Label", 15, new Vector2(20f, 0f));
        final SmartLabel unit = UIFactory.getSmartLabelPlatform(unitText, FreeBitmapFont.FreePaint.config5);
        unit.setColor(Color.BLACK);
        addChild(unit, key + "Unit", key + "Line", 15, new Vector2(10f, 0f));
        // The field is anchored to the underline with no offset, so its centred digits sit on the
        // 120-wide line.
        final TextField field = new TextField(Integer.toString(value), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
        field.setWidth(120);
        field.setColor(Color.BLACK);
        field.setAlignment(Align.center);
        field.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Only digits are accepted, and only while the current text is shorter than
                // maxDigits; with 4, a field holding "1000" rejects a fifth character.
                return Character.isDigit(c) && textField.getText().length() + 1 <= maxDigits;
            }
        });
        addChild(field, key + "Field", key + "Line", 10, new Vector2(0f, 0f));
    }

    /**
     * Set this after construction, before the user can press OK.
     */
    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }
}
