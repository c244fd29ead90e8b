/*
 * Collects four digits from an on-screen pad, showing progress with four points, and acts on each
 * complete entry half a second after the fourth digit. The first entry is compared with User's
 * stored password, and a match switches the prompt. The next entry is staged in User, set as
 * ProtocolController's temporary key and written with set_device_pwd behind a waiting overlay.
 * Events 1016 and 1018 carrying command 4 finish or roll back that write, and 1015 returns to one
 * of the device lists.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.platform.ProtocolController;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

/**
 * Changes the management password from SettingUI: the current password is checked first, then
 * the new one is written to the connected device. DataMgr stores it when the device acknowledges
 * command 4; the previous password is kept so devices still using it are moved over on connect.
 */
public class ChangePasswordUI extends BaseUI {
    /**
     * True: the digits go to the device as characters ('1' = 0x31). False (orchard screens, whose
     * passwords are raw values): as the digit values themselves.
     */
    private boolean shouldChangeHex;
    /**
     * False while the current password is asked for.
     */
    private boolean inputNewPwd;
    /**
     * Digits typed so far, 0 to 4 characters; at 4 it stays full until submit clears it.
     */
    private String currentStr = "";
    /**
     * The four progress points, in order from the left.
     */
    private Array<Button> pointArray = new Array<>();

    public ChangePasswordUI(boolean shouldChangeHex) {
        super(I18N.get(2));
        this.shouldChangeHex = shouldChangeHex;

        SmartLabel tipLabel = UIFactory.getSmartLabelPlatform(I18N.get(9), FreeBitmapFont.FreePaint.config14);
        tipLabel.setColor(Color.BLACK);
        addChild(tipLabel, "tipLabel", "topBar", 25, new Vector2(0, -150));

        // digits 1-9 in three rows, 0 under 8, laid out as in PasswordSetUI
        TextureRegionDrawable padDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "bluepad");
        for (int i = 0; i < 10; i++) {
            // (i + 1) % 10 gives 1..9 for i = 0..8 and 0 for i = 9.
            final String digit = String.valueOf((i + 1) % 10);
            TextButton num = UIFactory.getTextButton(digit, FreeBitmapFont.FreePaint.config18, padDrawable);
            if (i == 0) {
                addChild(num, "num1", "topBar", 11, new Vector2((getWidth() - 80 - num.getWidth() * 3) / 2, -400));
            } else if (i == 9) {
                addChild(num, "num0", "num8", 11, new Vector2(0, -20));
            } else if (i % 3 == 0) {
                addChild(num, "num" + (i + 1), "num" + (i - 2), 11, new Vector2(0, -20));
            } else {
                // Any other key goes to the right of the key before it, e.g. num2 beside num1.
                addChild(num, "num" + (i + 1), "num" + i, 22, new Vector2(40, 0));
            }
            num.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    inputDigit(digit);
                }
            });
        }

        TextureRegionDrawable pointCircleDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "pwdcircle");
        TextureRegionDrawable pointBulkDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "pwdblue");
        for (int i = 0; i < 4; i++) {
            Button point = new Button(pointCircleDrawable, pointBulkDrawable);
            point.setTouchable(Touchable.disabled);
            if (i == 0) {
                addChild(point, "point1", "num1", 12, new Vector2(0 - 5, 20));
            } else {
                addChild(point, "point" + (i + 1), "point" + i, 22, new Vector2(50, 0));
            }
            pointArray.add(point);
        }

        final SmartLabel del = UIFactory.getSmartLabelPlatform(I18N.get(28), FreeBitmapFont.FreePaint.config14);
        del.setColor(Color.BLACK);
        del.setSize(100, 100);
        del.setAlignment(Align.center);
        addChild(del, "del", "num0", 22, new Vector2(60, 0));
        del.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // There is nothing to delete when the entry is empty, and a full entry is already
                // waiting for submit.
                if (currentStr.length() == 0 || currentStr.length() == 4) {
                    return;
                }
                currentStr = currentStr.substring(0, currentStr.length() - 1);
                changePointStatusWithPwd();
            }
        });

        addBackCallback(new Runnable() {
            @Override
            public void run() {
                backToSetting();
            }
        });
    }

    private void inputDigit(String digit) {
        // A complete entry is being handled; further taps wait until it is cleared.
        if (currentStr.length() == 4) {
            return;
        }
        currentStr += digit;
        changePointStatusWithPwd();
        if (currentStr.length() == 4) {
            // Lets the fourth point show as filled before the entry is acted on.
            TimerUtil.delayCallback(0.5f, new Runnable() {
                @Override
                public void run() {
                    submit();
                }
            });
        }
    }

    private void submit() {
        // With shouldChangeHex false, each character becomes its value, e.g. "1234" (0x31..0x34)
        // becomes 1, 2, 3, 4.
        byte[] pwd = currentStr.getBytes();
        if (!shouldChangeHex) {
            for (int i = 0; i < pwd.length; i++) {
                pwd[i] -= '0';
            }
        }
        // Cleared before either branch, so the retry after a wrong current password and the
        // new-password step both start from an empty entry.
        currentStr = "";
        changePointStatusWithPwd();
        if (!inputNewPwd) {
            // The converted bytes are rebuilt into a String, so the comparison uses the same form
            // that would be sent to the device.
            if (!User.getInstance().isEqualToNewPwd(new String(pwd))) {
                Gdx.input.vibrate(200);
                RectangleToastActor.showWithText(I18N.get(87));
                return;
            }
            // Stays true from here on, so every later entry on this screen, including a retry
            // after a refusal, is taken as the new password.
            inputNewPwd = true;
            ((SmartLabel) getChildByKey("tipLabel")).setText(I18N.get(10));
            setChildPosition("tipLabel", "topBar", 25, new Vector2(0, -150));
            return;
        }
        addChild(new WaitingUI(10), "waitingUI", "", 5);
        // Staged so a refusal (1018) can roll it back; DataMgr commits it on the acknowledgement.
        User.getInstance().preUpdateToNewPwd(new String(pwd));
        // Set before the write, so the key for the acknowledgement is in place when the reply
        // arrives.
        ProtocolController.setTempPwd(pwd);
        ProtocolController.set_device_pwd(pwd);
    }

    private void changePointStatusWithPwd() {
        for (int i = 0; i < pointArray.size; i++) {
            // Points not yet reached get setBright(true) and the others false; with two digits,
            // points 2 and 3 are bright.
            pointArray.get(i).setBright(i >= currentStr.length());
        }
    }

    private void backToSetting() {
        GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
        SettingUI settingUI = new SettingUI();
        // The orchard form also hides the language button on the rebuilt settings screen.
        if (!shouldChangeHex) {
            settingUI.setChangeLanguageButtonVisible(false);
        }
        GameManager.showWindow(settingUI, true, UIManager.Transition.MoveFromLeftToRightIn);
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // Listens for the acknowledgement (1016), the refusal (1018) and the return to a device
        // list (1015).
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        // Events that arrive after the screen is removed no longer reach it.
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle data) {
        short event = data.getEvent();
        if (event == 1015) {
            // Only 3 (adapter link) returns to the TCM list; any other value or null to the BLE list.
            Integer type = (Integer) data.getContent();
            GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
            if (type != null && type == 3) {
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            } else {
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            }
        } else if (event == 1016) {
            // The content is expected to be a Byte command code; only 4, the password write, is
            // acted on.
            byte cmd = (Byte) data.getContent();
            if (cmd == 4) {
                removeChildByKey("waitingUI");
                RectangleToastActor.showWithText(I18N.get(78));
                // After this dispatch: a SettingUI attached during it would take this 4 as the
                // acknowledgement of its own "1234" write.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        backToSetting();
                    }
                });
            }
        } else if (event == 1018) {
            byte cmd = (Byte) data.getContent();
            if (cmd == 4) {
                // Undoes the staging from submit; the screen stays on the new-password step, so
                // the next four digits are another attempt.
                User.getInstance().rollbackNewPwdToLastState();
                RectangleToastActor.showWithText(I18N.get(159), 2);
                removeChildByKey("waitingUI");
            }
        }
    }
}
