/*
 * Shows a message dialog: the text wraps at 400 wide, left-aligned below the background image,
 * with the top divider hidden. The right button removes the dialog itself; the left button only
 * gets its label here.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;

public class SendMessageDialog extends BaseDialog {
    public SendMessageDialog(String message){
        setChildVisible("upLine",false);
        SmartLabel messageLabel = UIFactory.getSmartLabelPlatform(message,FreeBitmapFont.FreePaint.config12);
        messageLabel.setColor(Color.BLACK);
        messageLabel.setWrap(true);
        messageLabel.setWidth(400);
        messageLabel.setAlignment(Align.left);
        addChild(messageLabel,"messageLabel","backImage",1, new Vector2(0,20));
        setLeftText(I18N.get(17));
        setRightText(I18N.get(18));
        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(SendMessageDialog.this);
            }
        });
    }
}
