/*
 * Shows a numeric field for the batch's starting serial and a start button. The button hides the
 * on-screen keyboard and refuses an empty field with a toast. Otherwise it runs the callback the
 * list set, which can read the number through getStartIndex. While on stage the panel listens for
 * keyboard changes: it slides the whole stage up by the keyboard height while the field has focus,
 * and back down when the keyboard closes.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * Bottom panel of the device list in batch mode: the first serial number of the batch and the
 * button that starts it. What starting does is given by the list through setStartCallback.
 */
public class BatchOperationUI extends BaseGroup {
    protected TextField textField;
    /**
     * Null until setStartCallback is called; a tap on start then does nothing beyond the keyboard
     * and empty checks.
     */
    private Runnable startCallback;

    public BatchOperationUI() {
        super(GameManager.StageWidth, 160);
        // The background also keeps taps on the panel from reaching the list behind it.
        Image back = UIFactory.getMaskImage(getWidth(), getHeight());
        back.setColor(new Color(250 / 255f, 250 / 255f, 250 / 255f, 1));
        addChild(back, "back", "", 5);
        Image line = UIFactory.getMaskImage(getWidth(), 2);
        line.setColor(189f / 255f, 230f / 255f, 1f, 1);
        addChild(line, "line", "", 4);

        SmartLabel label = UIFactory.getSmartLabelPlatform(I18N.get(107), FreeBitmapFont.FreePaint.config14);
        label.setColor(Color.BLACK);
        addChild(label, "startLabel", "", 2, new Vector2(40, 0));

        textField = new TextField("1", 5, FreeBitmapFont.FreePaint.config14, Color.BLACK);
        textField.setColor(Color.BLACK);
        textField.setWidth(130);
        addChild(textField, "textField", "startLabel", 22, new Vector2(10, 0));
        textField.setTextFieldFilter(new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Digits only, and a character is accepted only while the text is under five
                // characters. The field therefore holds at most 99999, and getStartIndex cannot
                // overflow an int.
                return Character.isDigit(c) && textField.getText().length() + 1 <= 5;
            }
        });
        Image fieldLine = UIFactory.getMaskImage(130, 2);
        fieldLine.setColor(Color.BLACK);
        addChild(fieldLine, "fieldLine", "textField", 25);

        TextButton startButton = UIFactory.getTextButton(I18N.get(115), FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
        startButton.setColor(0, 145 / 255f, 1, 1);
        startButton.setSize(240, 80);
        startButton.setTextColor(Color.BLACK);
        addChild(startButton, "startButton", "", 3, new Vector2(-40, 0));
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.input.setOnscreenKeyboardVisible(false);
                // Keeps an empty field from reaching getStartIndex, where Integer.parseInt would
                // throw.
                if (StringUtils.isEmpty(textField.getText())) {
                    RectangleToastActor.showWithText(I18N.get(96));
                    return;
                }
                if (startCallback != null) {
                    startCallback.run();
                }
            }
        });
    }

    public void setStartCallback(Runnable startCallback) {
        this.startCallback = startCallback;
    }

    public int getStartIndex() {
        // Leading zeros are dropped, e.g. "007" gives 7. The text must be non-empty, which the
        // start button checks before running the callback.
        return Integer.parseInt(textField.getText());
    }

    /**
     * Called each time batch mode is entered.
     */
    public void initState() {
        // With focus cleared, the keyboard listener lifts the stage only after the field is tapped
        // again.
        GameManager.getStage().setKeyboardFocus(null);
    }

    @Override
    public void onActorEnter() {
        // move the stage up while the serial field is being edited with the keyboard open
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isVisible, float height) {
                // On close, focus is dropped and the stage root slides back to y = 0 over 0.2 s.
                if (!isVisible) {
                    GameManager.getStage().setKeyboardFocus(null);
                    GameManager.getStage().getRoot().addAction(Actions.moveTo(0, 0, 0.2f));
                } else {
                    // Fields other than this one leave the stage where it is; for this one the
                    // root moves up by the reported keyboard height.
                    if (GameManager.getStage().getKeyboardFocus() == textField) {
                        GameManager.getStage().getRoot().addAction(Actions.moveTo(0, height, 0.2f));
                    }
                    // Full screen is restored half a second after every keyboard opening,
                    // whichever actor has focus.
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActorExit() {
        // Clearing the listener on exit stops the panel from moving the stage after it has left.
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(null);
    }
}
