/*
 * Draws a frame animation as a scene2d actor: act advances the elapsed time only while isAct is
 * set and picks the current frame, and draw renders that frame with the actor's position, size,
 * origin, scale, rotation, color and flip flags. All fields are public, so callers may also set
 * the time or frame directly.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimateActor extends Actor {
    /**
     * 动画
     */
    public Animation<TextureRegion> animation;
    /**
     * 状态时间
     */
    public float stateTime;
    public TextureRegion keyFrame;
    public boolean isAct;
    /**
     * 翻转
     */
    public boolean flipX, flipY;

    /**
     * 构造函数
     *
     * @param regions 动画帧
     */
    public AnimateActor(float duration, TextureRegion... regions) {
        animation = new Animation<TextureRegion>(duration, regions);
        // Sizes the actor to the first frame; an empty frame list throws here.
        setSize(regions[0].getRegionWidth(), regions[0].getRegionHeight());
    }

    public boolean isAct() {
        return isAct;
    }

    public void setAct(boolean act) {
        isAct = act;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public void setAnimationPlayMode(Animation.PlayMode playMode) {
        animation.setPlayMode(playMode);
    }

    public void setAnimationDuration(float duration) {
        animation.setFrameDuration(duration);
    }

    public void setKeyFrames(TextureRegion... tr) {
        TextureRegion[] keyFrames = animation.getKeyFrames();
        // A count differing from the current frame count is ignored, so frames are only swapped
        // one for one into the array getKeyFrames returns.
        if (tr.length != keyFrames.length) return;
        for (int i = 0; i < keyFrames.length; i++) {
            keyFrames[i] = tr[i];
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While paused the time stays put, so the frame is frozen; before any frame was chosen it
        // falls back to frame 0. With frame duration 0.1, time 0.25 and at least three frames, the
        // frame picked is index 2.
        if (isAct) {
            stateTime += delta;
            keyFrame = animation.getKeyFrame(stateTime);
        } else {
            if (keyFrame == null) {
                keyFrame = animation.getKeyFrames()[0];
            } else {
                keyFrame = animation.getKeyFrame(stateTime);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (keyFrame != null) {
            // 取出并保存原始颜色
            Color color = batch.getColor().cpy();
            // Tints the frame with the actor's own color.
            batch.setColor(getColor());
            // The region's bounds select the frame within its texture, and the flip flags mirror
            // it in place.
            batch.draw(keyFrame.getTexture(),
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation(),
                    keyFrame.getRegionX(), keyFrame.getRegionY(),
                    keyFrame.getRegionWidth(), keyFrame.getRegionHeight(),
                    isFlipX(), isFlipY());
            // 重置为原始颜色
            batch.setColor(color);
        }
    }
}
