/*
 * Starts the app on the host, confirms its first dialog, and checks the fonts of two labels. The
 * skip button's label and, after tapping it, the next screen's title must have a glyph for each
 * character of their text. Text is found by walking the stage's actor tree, and the button's inner
 * label is read through reflection.
 */
package org.welnetia.framework.actor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalvefen.faner.hygienekey.R;

import stubs.Host;

/** Labels and text buttons draw their text with fonts built for it by the platform renderer. */
@RunWith(RobolectricTestRunner.class)
public class SmartLabelTest {

    @Test
    public void labelsAndTheSkipButtonGetGlyphsOfTheirText() throws Exception {
        Host host = Host.start("");
        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.waitSeconds(1);
        // The skip button's text is the localized word followed by a space and 2, and its inner
        // label must hold exactly that text.
        Label skip = (Label) textLabel(find(GameManager.getStage().getRoot(), I18N.get(89) + " 2"));
        assertTrue(skip.getText().toString(), skip.getText().toString().equals(I18N.get(89) + " 2"));
        assertGlyphs(skip, I18N.get(89) + " 2");

        host.tap(I18N.get(89));
        Label title = (Label) find(GameManager.getStage().getRoot(), I18N.get(8));
        assertNotNull(host.screenTexts().toString(), title);
        assertGlyphs(title, I18N.get(8));
    }

    private static void assertGlyphs(Label label, String text) {
        BitmapFont.BitmapFontData data = label.getStyle().font.getData();
        float width = 0;
        for (char c : text.toCharArray()) {
            BitmapFont.Glyph glyph = data.getGlyph(c);
            assertNotNull(text + ": " + c, glyph);
            // A space may have zero width, but every other character needs a drawn glyph.
            assertTrue(text + ": " + c, c == ' ' || glyph.width > 0);
            width += glyph.xadvance;
        }
        // Where the font has a W, it must be wider than a space.
        assertTrue(data.getGlyph('W') == null || data.getGlyph('W').width > data.getGlyph(' ').width);
        // The preferred width may fall short of the summed advances by at most one pixel.
        assertTrue(label.getPrefWidth() + " < " + width, label.getPrefWidth() >= width - 1);
    }

    private static Object textLabel(Actor button) throws Exception {
        assertNotNull(button);
        // The label is read from the textLabel field through reflection.
        java.lang.reflect.Field field = TextButton.class.getDeclaredField("textLabel");
        field.setAccessible(true);
        return field.get(button);
    }

    /**
     * A depth-first search that returns the first Label or TextButton whose text equals the given
     * text, or null if none does.
     */
    private static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) return actor;
            if (actor instanceof TextButton && text.equals(((TextButton) actor).getText())) return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
