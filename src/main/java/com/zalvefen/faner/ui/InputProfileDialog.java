/*
 * Shows a profile dialog whose content depends on the type passed in: a tappable list for import,
 * or a filtered text field for save-as and rename. Both variants keep the first character of the
 * current profile as the flag. The selected list label is the one piece of state the list's click
 * listeners and the confirm callback share. The confirm button validates the input, removes the
 * dialog, and only then calls the listener. The listener must therefore be set through
 * setOnProfileChangeListener before the user confirms, or the result is dropped. Cancel removes
 * the dialog and calls no listener.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.actor.VerticalScrollView;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;

/**
 * Profile dialog. The first character of a profile is a flag that is never shown.
 * Type 1 (import) lists the saved profiles of the current machine type that share the current
 * flag and returns the picked name without the flag. Types 2 (save as) and 3 (rename) take a
 * name of up to 8 letters or digits and return the current flag plus the name, padded to the
 * 9-character profile length.
 */
public class InputProfileDialog extends BaseDialog {
    private OnProfileChangeListener onProfileChangeListener;
    private SmartLabel selectedLabel;

    public InputProfileDialog(final int type) {
        setChildVisible("upLine", false);
        // The current profile must have at least one character; substring(0, 1) throws on an empty
        // one.
        final String currentProfile = DataMgr.getInstance().getCurrentMachineConfig().getProfile();
        final String flag = currentProfile.substring(0, 1);

        // Type 1 and type 2 each get their own title; any other type, such as rename, gets a
        // formatted title with an empty argument.
        String titleText = type == 1 ? I18N.get(116) : type == 2 ? I18N.get(117) : I18N.formate(36, "");
        SmartLabel title = UIFactory.getSmartLabelPlatform(titleText, FreeBitmapFont.FreePaint.config12);
        title.setColor(Color.BLACK);
        addChild(title, "titleLabel", "backImage", 4, new Vector2(0, -30));

        if (type == 1) {
            Image back = getChildByKey("backImage");
            VerticalScrollView listView = new VerticalScrollView();
            // The list is 100 units narrower and 200 units shorter than the dialog backdrop.
            listView.setSize(back.getWidth() - 100, back.getHeight() - 200);
            addChild(listView, "profileList", "titleLabel", 25, new Vector2(0, -10));
            Array<MachineConfig> configs = User.getInstance().getMachineConfigArray(
                    DataMgr.getInstance().getCurrentMachineConfig().machineType);
            // The null check in the loop condition leaves the list empty when the machine type has
            // no saved configs.
            for (int i = 0; configs != null && i < configs.size; i++) {
                String profile = configs.get(i).getProfile().trim();
                // With flag X, a saved "Xwork" is listed as "work", a profile starting with any
                // other letter is skipped, and a bare "X" is skipped.
                if (profile.length() <= 1 || !profile.startsWith(flag)) {
                    continue;
                }
                final SmartLabel item = UIFactory.getSmartLabelPlatform(profile.substring(1), FreeBitmapFont.FreePaint.config12);
                item.setColor(Color.BLACK);
                item.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Only one label is highlighted at a time; the previous choice goes back
                        // to black before the new one turns blue.
                        if (selectedLabel != null) {
                            selectedLabel.setColor(Color.BLACK);
                        }
                        selectedLabel = item;
                        item.setColor(0, 180 / 255f, 1, 1);
                    }
                });
                listView.addActor(item);
            }
            setLeftCallback(new Runnable() {
                @Override
                public void run() {
                    // Confirming with nothing picked shows a toast, and the dialog stays open.
                    if (selectedLabel == null) {
                        RectangleToastActor.showWithText(I18N.get(72));
                        return;
                    }
                    // The dialog is removed before the listener runs, so the listener may open
                    // another window.
                    GameManager.removeWindow(InputProfileDialog.this);
                    if (onProfileChangeListener != null) {
                        // The listener gets the shown text, which is the name without the flag.
                        onProfileChangeListener.onProfileChange(selectedLabel.getText().toString());
                    }
                }
            });
        } else {
            // Renaming starts from the trimmed current profile minus its flag; save-as starts
            // empty.
            final TextField field = new TextField(type == 3 ? currentProfile.trim().substring(1) : "", 5,
                    FreeBitmapFont.FreePaint.config12, Color.BLACK);
            field.setWidth(300);
            field.setColor(Color.BLACK);
            field.setAlignment(Align.center);
            field.setMaxLength(Constants.profile_length);
            field.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    // Only letters and digits can be typed, so spaces and symbols never reach the
                    // name.
                    return Character.isLetterOrDigit(c);
                }
            });
            addChild(field, "profileField", "titleLabel", 25, new Vector2(0, -40));

            Image underline = UIFactory.getMaskImage(300, 2);
            underline.setColor(35.0f / 255.0f, 25.0f / 255.0f, 21.0f / 255.0f, 1f);
            addChild(underline, "underline", "profileField", 25, new Vector2(0, -5));

            setLeftCallback(new Runnable() {
                @Override
                public void run() {
                    // A blank name shows a toast and keeps the dialog open; the trim only matters
                    // for text that was prefilled.
                    String name = field.getText().trim();
                    if (name.isEmpty()) {
                        RectangleToastActor.showWithText(I18N.get(96));
                        return;
                    }
                    GameManager.removeWindow(InputProfileDialog.this);
                    // Hides the keyboard that the text field brought up.
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    if (onProfileChangeListener != null) {
                        // With flag X and the name "work", the string "Xwork" goes through
                        // Utils.getStringWithProfileLengthString before it reaches the listener.
                        onProfileChangeListener.onProfileChange(Utils.getStringWithProfileLengthString(flag + name));
                    }
                }
            });
        }
        setRightCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(InputProfileDialog.this);
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
    }

    public void setOnProfileChangeListener(OnProfileChangeListener onProfileChangeListener) {
        this.onProfileChangeListener = onProfileChangeListener;
    }

    /**
     * For import the argument is a bare name; for save-as and rename it is the flag plus the name,
     * as built above.
     */
    public interface OnProfileChangeListener {
        void onProfileChange(String profile);
    }
}
