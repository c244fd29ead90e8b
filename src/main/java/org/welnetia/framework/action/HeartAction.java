package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 心形线
 */
public class HeartAction extends AbstractTemporalAction {
    /**
     * 临时向量
     */
    private final Vector2 temp = new Vector2();
    /**
     * 原点
     */
    private Vector2 originPosition;

    /**
     * 使用Vector2创建
     *
     * @param duration       持续时长
     * @param originPosition 中心原点
     */
    public HeartAction(final float duration, final Vector2 originPosition) {
        super(duration);
        // The vector is kept, not copied, and read on every update, so changing it during the run
        // moves the heart.
        this.originPosition = originPosition;
    }

    /**
     * 使用Vector2创建 指定{@link Interpolation }动画速度渐进函数
     *
     * @param interpolation  动画速度渐进函数
     * @param duration       持续时长
     * @param originPosition 中心原点
     */
    public HeartAction(final float duration, final Vector2 originPosition, Interpolation interpolation) {
        super(duration, interpolation);
        this.originPosition = originPosition;
    }

    /**
     * 使用xy位置创建
     *
     * @param duration  持续时长
     * @param originalX 中心原点X
     * @param originalY 中心原点Y
     */
    public HeartAction(final float duration, final float originalX, final float originalY) {

        // Builds a new vector, so later changes to the caller's numbers have no effect.
        this(duration, new Vector2(originalX, originalY));
    }

    /**
     * 使用xy位置创建 指定{@link Interpolation } 动画速度渐进函数
     *
     * @param interpolation 动画速度渐进函数
     * @param duration      持续时长
     * @param originalX     中心原点X
     * @param originalY     中心原点Y
     */
    public HeartAction(final float duration, final float originalX, final float originalY, Interpolation interpolation) {

        this(duration, new Vector2(originalX, originalY), interpolation);
    }

    @Override
    protected void update(final float percent) {
        super.update(percent);
        this.valueAt(temp, percent);
        // The scale of 10 gives a width of ±160 around the origin. The top cusp is 50 above it at
        // percent 0, and the bottom tip is 170 below it at percent 0.5.
        actor.setPosition(originPosition.x + temp.x * 10, originPosition.y + temp.y * 10);
    }

    private void valueAt(Vector2 v, float a) {
        //平面直角坐标轴公式
        v.x = (float) (16 * Math.pow(Math.sin(2 * Math.PI * a), 3));
        // At a = 0 this is 13 − 5 − 2 − 1 = 5. At a = 0.5 it is −13 − 5 + 2 − 1 = −17.
        v.y = (float) (13 * Math.cos(2 * Math.PI * a) - 5 * Math.cos(4 * Math.PI * a) - 2 * Math.cos(6 * Math.PI * a) - Math.cos(8 * Math.PI * a));
    }
}
