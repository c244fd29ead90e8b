/*
 * Turns SendMessageDialog into a single-button notice. It hides the divider and cancel label,
 * left-aligns the message at a fixed offset, and relabels the remaining left button so that it
 * closes this dialog.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.SmartLabel;

public class HintDialog extends SendMessageDialog {
    public HintDialog(String message) {
        super(message);
        setChildVisible("midLine", false);
        setChildVisible("cancelLabel", false);
        setChildPosition("messageLabel", "backImage", 1, new Vector2(20, 30));
        ((SmartLabel) getChildByKey("messageLabel")).setAlignment(Align.left);
        setLeftText(I18N.get(11));
        // The OK label is re-placed against the hidden midline, so it takes the single button's
        // spot.
        setChildPosition("okLabel", "midLine", 1, new Vector2(0, -5));
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(HintDialog.this);
            }
        });
    }
}
