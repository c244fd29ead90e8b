/*
 * Draws an optional back image at the actor's size, with a front region over it that is cropped to
 * show a fill amount horizontally, vertically, or both. The setPercent methods crop at once; the
 * progressTo methods start a timed fill from empty that act advances each frame. Cropping works by
 * moving the region's U2 or V texture coordinate, and draw uses the region's own pixel size, so
 * the front image is cut off rather than squeezed.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressActor extends Actor {
    private TextureRegion region, backRegion;
    private float percentX, percentY;
    private float duration;
    private float progressTime;
    private boolean startProgressX, startProgressY;
    private Vector2 regionOffset;
    private float maxX = 100f, maxY = 100f;


    public ProgressActor(TextureRegion region) {
        this.percentX = 1;
        this.percentY = 1;
        regionOffset = new Vector2();
        duration = 0.5f;
        this.region = region;
        // With no back image, the actor takes the front region's size.
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public ProgressActor(TextureRegion out, TextureRegion back) {
        this.percentX = 1;
        this.percentY = 1;
        duration = 0.5f;
        regionOffset = new Vector2();
        this.region = out;
        this.backRegion = back;
        // With a back image, the actor takes the back's size; the front may differ in size and is
        // drawn at its own pixel size.
        setSize(back.getRegionWidth(), back.getRegionHeight());
    }

    public ProgressActor(Texture region) {
        this(new TextureRegion(region));
    }

    public ProgressActor(Texture region, Texture back) {
        this(new TextureRegion(region), new TextureRegion(back));
    }

    public void setPercentX(float percent) {
        percentX = MathUtils.clamp(percent, 0, 1);
        // U2 is set straight to the percent, so the crop is measured from the left edge of the
        // texture. Example: a 200 px wide texture at 0.25 draws 50 px.
        region.setU2(percentX);
    }

    public void setPercentY(float percent) {
        percentY = MathUtils.clamp(percent, 0, 1);
        // V becomes 1 minus the percent, which keeps the bottom part, so the fill grows upward.
        region.setV(1f - percentY);
    }

    public void progressToPercentX(float percentTo) {
        // The target percent is also used as the duration in seconds, so filling to 0.6 takes 0.6
        // s.
        progressToPercentXWithDuration(percentTo, percentTo);
    }

    public void progressToPercentXWithDuration(float percentTo, float interval) {
        // X and Y share progressTime and duration, so starting either one restarts the clock for
        // any fill already running.
        progressTime = 0;
        startProgressX = true;
        percentX = percentTo;
        duration = interval;
    }

    public void startProgressToPercentY(float percentTo) {
        ProgressToPercentYWithDuration(percentTo, percentTo);

    }

    public void ProgressToPercentYWithDuration(float percentTo, float interval) {
        progressTime = 0;
        startProgressY = true;
        percentY = percentTo;
        this.duration = interval;
    }

    public float getPercentX() {
        return percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setRegionOffset(Vector2 offset) {
        this.regionOffset = offset;
    }

    public void setRegionOffset(float offsetX, float offsetY) {
        this.regionOffset = new Vector2(offsetX, offsetY);
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        if (startProgressX || startProgressY) {
            progressTime += delta;
        }
        // A duration of 0 or less jumps straight to the full target on the first frame. Example: a
        // duration of 0.5 at 0.25 s elapsed with a target of 0.8 gives U2 = 0.4.
        float fraction = duration > 0 ? progressTime / duration : 1f;
        if (startProgressX) {
            region.setU2(fraction * percentX);
            if (progressTime >= duration) {
                startProgressX = false;
            }
        }
        if (startProgressY) {
            region.setV(1f - fraction * percentY);
            if (progressTime >= duration) {
                startProgressY = false;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is copied and restored afterwards, so this actor's tint and alpha do
        // not carry into later draws.
        Color color = batch.getColor().cpy();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        if (backRegion != null) {
            batch.draw(backRegion, getX(), getY(), getOriginX(), getOriginY(),
                    getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        // regionOffset moves only the front region, which lets it sit inside the back image's
        // frame.
        batch.draw(region, getX() + regionOffset.x, getY() + regionOffset.y, getOriginX(), getOriginY(),
                region.getRegionWidth(), region.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setColor(color);
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }
}
