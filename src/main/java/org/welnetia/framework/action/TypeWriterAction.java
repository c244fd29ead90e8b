/*
 * Reveals a label's text one character prefix at a time as a timed action: setActor records the
 * label's full text and leaves only its first character, then each update shows a prefix whose
 * length grows with progress. setActor must run before update, since update reads the recorded
 * text.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TypeWriterAction extends AbstractTemporalAction {

    private String originalText;

    public TypeWriterAction() {
    }

    public TypeWriterAction(float duration) {
        super(duration);
    }

    public TypeWriterAction(float duration, Interpolation interpolation) {
        super(duration, interpolation);
    }

    @Override
    public void setActor(Actor actor) {
        super.setActor(actor);
        if (actor != null) {
            if (!(actor instanceof Label)) {
                // super.setActor has already run, so the action is attached to the actor when this
                // throws.
                throw new IllegalArgumentException("actor must be label");
            }
            Label label = (Label) actor;
            originalText = label.getText().toString();
            // An empty label text makes charAt(0) throw here.
            label.setText(String.valueOf(originalText.charAt(0)));
        }
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        Label label = (Label) actor;

        // The length truncates toward zero: with 10 characters, 0.35 shows 3 and 1 shows the whole
        // text.
        int i = (int) (originalText.length() * percent);
        String s = originalText.substring(0, i);
        label.setText(s);
    }
}
