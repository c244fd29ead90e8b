/*
 * Draws a texture region with the actor's color and transform, and gives touch feedback by fading
 * or growing it while it is pressed. It also keeps named rectangle and circle hit areas whose
 * offsets are placed against the actor's scaled bounds. The scale setters record the first nonzero
 * scale as an "original", and the reset methods restore it, keeping or adding a horizontal mirror.
 * Lookups and overlap tests write into a few shared scratch shapes, so a shape returned with scale
 * true is overwritten by later calls. When the actor is detached, it runs a removal callback,
 * disposes an owned texture and clears its actions and listeners.
 */
package org.welnetia.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class AbstractActor extends Actor {
    /**
     * Values for mode, which the click listener reads to pick fading or scaling feedback; any
     * other value gives no feedback.
     */
    public final static int mode_alpha = 1;
    public final static int mode_scale = 2;

    /**
     * Scratch shapes are created lazily by the first addHitArea of each kind, so they are only
     * non-null once a hit area of that kind exists.
     */
    private Circle realHitAreaCircle;
    private Rectangle realHitAreaRect;
    private ObjectMap<String, Circle> hitAreaCircle;
    private ObjectMap<String, Rectangle> hitAreaRect;

    private Circle tempCircle;
    private Rectangle tempRectangle;

    private Runnable removeCallback;
    private float originalScaleX;
    private float originalScaleY;
    private boolean flipX;
    private boolean flipY;

    /**
     * When true, the region's texture is disposed and the region dropped as soon as the actor
     * loses its parent.
     */
    private boolean ownTexture;

    private int mode = mode_scale;

    protected TextureRegion region;

    /**
     * Seconds accumulated by act since construction.
     */
    protected float deltaTime;

    public AbstractActor(TextureRegion region) {
        this(region, false);
    }

    public AbstractActor(Texture texture) {
        this(texture, false);
    }

    public AbstractActor(Texture texture, boolean ownTexture) {
        this(new TextureRegion(texture), ownTexture);
    }

    /**
     * A null region leaves the size at zero, and draw then passes that null region to the batch.
     */
    public AbstractActor(TextureRegion region, boolean ownTexture) {
        this.region = region;
        this.ownTexture = ownTexture;
        deltaTime = 0f;

        if (region != null) {
            setSize(region.getRegionWidth(), region.getRegionHeight());
            setOrigin(Align.center);
        }

        // The press and release steps are paired: alpha goes 1.0 to 0.6 and back, or scale goes
        // 1.0 to 1.1 and back. A touchDown rejected by ClickListener returns false, so no matching
        // touchUp is received for it.
        addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                if (mode == mode_alpha)
                    setColor(getColor().r, getColor().g, getColor().b, getColor().a - 0.4f);
                else if (mode == mode_scale)
                    scaleBy(0.1f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (mode == mode_alpha)
                    setColor(getColor().r, getColor().g, getColor().b,
                            getColor().a + 0.4f);
                else if (mode == mode_scale)
                    scaleBy(-0.1f);
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }


    /**
     * The origin is re-centred on every resize, so scaling and rotation in draw always pivot
     * around the middle.
     */
    public void setSize(float width, float height) {
        super.setSize(width, height);
        setOrigin(Align.center);
    }

    /**
     * Left edge of the drawn box after scaling about the centre, e.g. width 100 at scale 1.2 gives
     * 120 wide, so x shifts by -10.
     */
    public float getX_Scale() {
        return getX() + (getWidth() - getWidth_Scale()) / 2f;
    }

    public float getY_Scale() {
        return getY() + (getHeight() - getHeight_Scale()) / 2f;
    }


    /**
     * Right alignment returns the scaled right edge and left returns the scaled left edge.
     * Anything else returns the centre, e.g. left 40 plus 120/2 gives 100.
     */
    public float getX_Scale(int align) {
        float x = getX_Scale();

        if ((align & Align.right) != 0)
            x += getWidth_Scale();
        else if ((align & Align.left) != 0)
            x += 0;
        else
            x += getWidth_Scale() / 2f;

        return x;
    }

    public float getY_Scale(int align) {
        float y = getY_Scale();

        if ((align & Align.top) != 0)
            y += getHeight_Scale();
        else if ((align & Align.bottom) != 0)
            y += 0;
        else
            y += getHeight_Scale() / 2f;

        return y;

    }

    /**
     * The absolute value keeps a mirrored actor (negative scale) from reporting a negative width.
     */
    public float getWidth_Scale() {
        return getWidth() * Math.abs(getScaleX());

    }

    public float getHeight_Scale() {
        return getHeight() * Math.abs(getScaleY());
    }


    /**
     * The scale given is recorded as the original only while no original has been recorded, i.e.
     * it is still zero.
     */
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        if (originalScaleX == 0)
            originalScaleX = scaleX;

        if (originalScaleY == 0)
            originalScaleY = scaleY;
    }

    public void setScale(float scale) {
        super.setScale(scale);

        if (originalScaleX == 0)
            originalScaleX = scale;

        if (originalScaleY == 0)
            originalScaleY = scale;
    }

    public void setScaleX(float scale) {
        super.setScaleX(scale);

        if (originalScaleX == 0)
            originalScaleX = scale;
    }

    public void setScaleY(float scale) {
        super.setScaleY(scale);

        if (originalScaleY == 0)
            originalScaleY = scale;
    }


    /**
     * scene2d calls this with null whenever the actor is removed, including when addActor moves it
     * from one group to another. The callback runs before disposal, so it can still reach the
     * region.
     */
    protected void setParent(Group parent) {
        super.setParent(parent);

        if (parent == null) {
            if (removeCallback != null) removeCallback.run();

            if (ownTexture) {
                region.getTexture().dispose();
                region = null;
            }

            clear();
        }
    }

    public void setRemoveCallback(Runnable runnable) {
        removeCallback = runnable;
    }

    public void setOwnTexture(boolean ownTexture) {
        this.ownTexture = ownTexture;
    }

    public boolean isOwnTexture() {
        return ownTexture;
    }

    /**
     * The region is flipped only when its flip state differs from the request, so repeated calls
     * don't toggle it back. Because the region object is stored as passed in, any other holder of
     * it sees the flip.
     */
    public void setFlipX(boolean flip) {
        flipX = flip;
        if (region == null) {
            return;
        }

        if (flip && !region.isFlipX()) {
            region.flip(true, false);
        } else if (!flip && region.isFlipX()) {
            region.flip(true, false);
        }
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipY(boolean flip) {
        flipY = flip;
        if (region == null) {
            return;
        }

        if (flip && !region.isFlipY()) {
            region.flip(false, true);
        } else if (!flip && region.isFlipY()) {
            region.flip(false, true);
        }
    }

    public boolean isFlipY() {
        return flipY;
    }

    public float getDeltaTime() {
        return deltaTime;
    }


    /**
     * The first shape stored under a name is kept and later ones are ignored. x and y are offsets
     * from the scaled bottom-left corner, while width and height are not scaled.
     */
    public void addHitArea(String hitAreaName, Rectangle rectangle) {
        if (hitAreaRect == null) {
            hitAreaRect = new ObjectMap<String, Rectangle>();
            realHitAreaRect = new Rectangle();
            tempRectangle = new Rectangle();
        }

        if (!hitAreaRect.containsKey(hitAreaName)) {
            hitAreaRect.put(hitAreaName, rectangle);
        }

    }

    /**
     * Circle offsets are measured from the centre of the scaled box, and the radius is not scaled.
     */
    public void addHitArea(String hitAreaName, Circle circle) {
        if (hitAreaCircle == null) {
            hitAreaCircle = new ObjectMap<String, Circle>();
            tempCircle = new Circle();
            realHitAreaCircle = new Circle();
        }

        if (!hitAreaCircle.containsKey(hitAreaName)) {
            hitAreaCircle.put(hitAreaName, circle);
        }

    }

    public ObjectMap<String, Circle> getHitAreaCircle() {
        return hitAreaCircle;
    }

    public ObjectMap<String, Rectangle> getHitAreaRect() {
        return hitAreaRect;
    }


    /**
     * With scale false, this returns the stored rectangle itself, so editing it changes the hit
     * area. With scale true, it returns the shared tempRectangle.
     */
    public Rectangle getCollitionRectangle(String key, boolean scale) {
        Rectangle rectangle;

        if (hitAreaRect == null) {
            return null;
        }

        rectangle = hitAreaRect.get(key);

        if (rectangle != null) {
            if (scale) {
                tempRectangle.set(getX_Scale() + rectangle.x,
                        getY_Scale() + rectangle.y,
                        rectangle.width, rectangle.height);
                rectangle = tempRectangle;
            }
            return rectangle;
        } else return null;
    }

    /**
     * With scale true, the result is tempCircle, which the four-float hitAreaCircle also
     * overwrites.
     */
    public Circle getCollisionCircle(String key, boolean scale) {
        Circle circle;

        if (hitAreaCircle == null) {
            return null;
        }

        circle = hitAreaCircle.get(key);

        if (circle != null) {
            if (scale) {
                tempCircle.set(getX_Scale(Align.center) + circle.x, getY_Scale(Align.center) + circle.y, circle.radius);
                circle = tempCircle;
            }

            return circle;

        } else return null;
    }

    public void removeHitAreaRectangle(String key) {
        if (hitAreaRect != null) {
            hitAreaRect.remove(key);
        }
    }

    public void removeHitAreaCircle(String key) {
        if (hitAreaCircle != null) {
            hitAreaCircle.remove(key);
        }
    }

    /**
     * Returns degrees counterclockwise from +Y, in the range -180 to 180: (0,1) gives 0, (-1,0)
     * gives 90 and (1,0) gives -90.
     */
    public static float convertVectorToAngle(Vector2 vector) {
        return (float) (Math.atan2(-vector.x, vector.y) * 57.295776f);
    }

    /**
     * Inverse of convertVectorToAngle, writing into and returning the given vector; 90 degrees
     * gives (-1,0).
     */
    public static Vector2 convertAngleToVector(Vector2 rawDirection, float angle) {
        double radians = angle * 0.017453292f;
        rawDirection.x = -(float) Math.sin(radians);
        rawDirection.y = (float) Math.cos(radians);

        return rawDirection;
    }

    /**
     * A negative scale serves as the facing direction.
     */
    public boolean isFlipDirectionX() {
        return getScaleX() < 0;
    }

    public boolean isFlipDirectionY() {
        return getScaleY() < 0;
    }

    /**
     * Restores the original scale while keeping the current facing, e.g. original 2 and scaleX
     * -2.2 (pressed) becomes -2.
     */
    public void resetToScaleXWithFlipX() {
        if (isFlipDirectionX()) {
            resetToAntiOriginalScaleX();
        } else {
            resetToOriginalScaleX();
        }
    }

    /**
     * Actions are cleared first, so a running scale action cannot overwrite the reset on the next
     * act.
     */
    public void resetToScheduleAction() {
        clearActions();
        resetToScaleXWithFlipX();
    }

    /**
     * Zero means nothing was recorded, so 1 is used. Because setScale records while the stored
     * value is zero, this call then stores 1 as the original.
     */
    public void resetToOriginalScaleX() {
        setScale(originalScaleX == 0 ? 1f : originalScaleX, originalScaleY == 0 ? 1f : originalScaleY);
    }

    public void resetToAntiOriginalScaleX() {
        setScale(originalScaleX == 0 ? -1f : -originalScaleX, originalScaleY == 0 ? 1f : originalScaleY);
    }

    public void setOriginalScaleX(float originalScaleX) {
        this.originalScaleX = originalScaleX;
    }

    public void setOriginalScaleY(float originalScaleY) {
        this.originalScaleY = originalScaleY;
    }

    public float getOriginalScaleX() {
        return originalScaleX;
    }

    public float getOriginalScaleY() {
        return originalScaleY;
    }

    /**
     * Moves the stored circle to world space in realHitAreaCircle before testing it against the
     * given circle.
     */
    public boolean hitAreaCircle(String key, Circle hitArea) {
        if (hitAreaCircle == null) {
            return false;
        }

        if (hitAreaCircle.containsKey(key)) {
            Circle base = hitAreaCircle.get(key);
            realHitAreaCircle.set(getX_Scale(Align.center) + base.x, getY_Scale(Align.center) + base.y, base.radius);

            if (realHitAreaCircle.overlaps(hitArea)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The argument circle is built in tempCircle, replacing any scaled circle returned earlier by
     * getCollisionCircle.
     */
    public boolean hitAreaCircle(String key, float x, float y, float radius) {
        if (hitAreaCircle == null) {
            return false;
        }

        if (hitAreaCircle.containsKey(key)) {
            Circle base = hitAreaCircle.get(key);

            realHitAreaCircle.set(getX_Scale(Align.center) + base.x, getY_Scale(Align.center) + base.y, base.radius);
            tempCircle.set(x, y, radius);

            if (realHitAreaCircle.overlaps(tempCircle)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Of the overlap tests, only this one checks its argument shape for null.
     */
    public boolean hitAreaRectangle(String key, Rectangle hitArea) {
        if (hitArea == null) {
            return false;
        }

        if (hitAreaRect == null) {
            return false;
        }

        if (hitAreaRect.containsKey(key)) {
            Rectangle rectangle = hitAreaRect.get(key);
            realHitAreaRect.set(getX_Scale() + rectangle.x,
                    getY_Scale() + rectangle.y,
                    rectangle.width, rectangle.height);

            if (realHitAreaRect.overlaps(hitArea)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The argument box is built in tempRectangle, replacing any scaled rectangle returned earlier
     * by getCollitionRectangle.
     */
    public boolean hitAreaRectangle(String key, float x, float y, float width, float height) {
        if (hitAreaRect == null) {
            return false;
        }

        if (hitAreaRect.containsKey(key)) {
            Rectangle rectangle = hitAreaRect.get(key);
            realHitAreaRect.set(getX_Scale() + rectangle.x,
                    getY_Scale() + rectangle.y,
                    rectangle.width, rectangle.height);
            tempRectangle.set(x, y, width, height);

            if (realHitAreaRect.overlaps(tempRectangle)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A float sum never exceeds MAX_VALUE except by overflowing to infinity, which compares
     * greater, so the counter restarts at 0 then.
     */
    public void act(float delta) {
        super.act(delta);

        deltaTime += delta;

        if (deltaTime > Float.MAX_VALUE) deltaTime = 0;
    }

    /**
     * The batch colour is copied because setColor changes the batch's own Color object. Drawing
     * uses the unscaled position and width, and the batch scales them around the centred origin,
     * which matches getX_Scale and getY_Scale.
     */
    public void draw(Batch batch, float parentAlpha) {
        Color color = batch.getColor().cpy();
        Color actorColor = getColor();
        batch.setColor(actorColor.r, actorColor.g, actorColor.b, actorColor.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        batch.setColor(color);
    }
}
