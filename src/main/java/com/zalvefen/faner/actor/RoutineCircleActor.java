/*
 * Draws a 540×540 ring of 24 hour segments and lets the user toggle them by dragging across them
 * or lifting a finger on them, one segment per 15 degrees, numbered clockwise from the top.
 * timeSelect holds one flag per hour. change remembers which segment the current gesture has
 * already flipped, so a drag does not flip it again on every move. On touch up the selection is
 * trimmed when it has more than five runs of consecutive hours, or otherwise filled when fewer
 * than four hours are selected. getTimeSetArray then turns the runs into TimeItem ranges padded to
 * five entries and passes them to the listener. draw reads the same timeSelect array every frame.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.ui.UIFactory;

public class RoutineCircleActor extends Actor {

    /**
     * region is one ring segment, drawn 24 times at different rotations; numberRegion is drawn
     * once at the centre.
     */
    private TextureRegion   region, numberRegion;
    //每个圆环的状态，是否选中
    private boolean         timeSelect[];
    //点击拖动判断，是否点击过这个圆环
    private boolean         change[];

    /**
     * Receives the corrected selection as an Array of TimeItem after every touch up.
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public RoutineCircleActor() {
        // Index i stands for the hour from i:00 to (i+1):00, as getTimeSetArray maps it; draw and
        // every scan assume exactly 24 entries.
        timeSelect = new boolean[24];
        change     = new boolean[24];

        // The hit test, the angle maths and the drawing radius are all derived from this width and
        // height.
        setSize(540, 540);
        //一个圆环的纹理
        region = UIFactory.getRegion("picture/pack_ui.txt", "timeblock");
        //圆环中数字的纹理
        numberRegion = UIFactory.getRegion("picture/pack_ui.txt", "circlenumber");
        //触摸处理
        addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //判断是否在圆环外点击，不处理点击事件
                if (x < 0
                        || x > getWidth()
                        || y < 0
                        || y > getHeight()) {
                    // Returning false means the ClickListener receives no drag or up events for a
                    // touch that starts outside the bounds.
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                //点击到圆环中心，不处理
                float r2 = Vector2.dst2(x, y, getWidth()/2, getHeight()/2);
                // r2 is the squared distance and 10000 is 100 squared, so drags within 100 units
                // of the centre change nothing.
                if (r2 < 10000) {
                    return ;
                }
                //这里是点击区域可左可右来回拖动方式
                //求角度，两个向量的夹角
                float degree = (float) (Math.atan2(getWidth()/2 - x, y - getHeight()/2) * 180 / Math.PI);
                //调整角度
                degree = (degree + 360) % 360;
                //转换成百点钟,这里表示点的是第几个圆环
                int index = 23 - (int)(degree / 15);
                //判断是否点击过这个范围
                for (int i = 0; i < change.length; i ++) {
                    // Clearing every other flag means that leaving a segment and coming back flips
                    // it again, while moving inside one segment flips it only once.
                    if (i != index) {
                        change[i] = false;
                    }
                }
                if (!change[index]) {
                    change[index] = true;
                    timeSelect[index] = !timeSelect[index];
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The same mapping runs here, so a plain tap toggles the segment under the finger.
                // If the drag already flipped that segment, change blocks a second flip. Unlike
                // the drag, this path has no centre dead zone.
                super.touchUp(event, x, y, pointer, button);
                //这里是点击区域可左可右来回拖动方式
                //求角度
                float degree = (float) (Math.atan2(getWidth()/2 - x, y - getHeight()/2) * 180 / Math.PI);
                //调整角度
                degree = (degree + 360) % 360;
                //转换成百点钟,这里表示点的是第几个圆环
                int index = 23 - (int)(degree / 15);
                //判断是否点击过这个范围
                for (int i = 0; i < change.length; i ++) {
                    if (i != index) {
                        change[i] = false;
                    }
                }
                if (!change[index]) {
                    change[index] = true;
                    timeSelect[index] = !timeSelect[index];
                }

                //一次手指在屏幕上的滑行完成，所有已点击过的选择标志重置
                for (int i = 0; i < change.length; i ++) {
                    // Cleared so that the next gesture starts with no segment marked as already
                    // flipped.
                    change[i] = false;
                }


                //设置不管怎样，点击完成后的转盘，都不能大于5个时间段
                //再重新统计一下，看是否时间段>5个了
                if (getTimeSetCount() > 5) {//自动删除，但是有一个小提示

                    // The else-if applies at most one correction per touch up; texts come from
                    // I18N ids 73 and 88.
                    RectangleToastActor.showWithText(I18N.get(73));

                    deleteTimeSetLessthan5();
                }else if (getWorktimeCount() < 4) {//自动扩大，但是有一个小提示

                    RectangleToastActor.showWithText(I18N.get(88));

                    enlargeTimeToFour();
                }
                if (onDataChangeListener != null) {
                    //从这里把选中的内容返回出去
                    Array<TimeItem> array = getTimeSetArray();
                    onDataChangeListener.onDataChange(array);
                }
            }

        });
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * 统计时间段的个数
     * @return 连续选中的时间段数
     */
    public int getTimeSetCount() {
        //一个集合
        boolean isDetect = false;
        int count = 0;

        // Counts runs of consecutive selected hours by scanning 0 to 23 without wrapping. A run
        // that crosses midnight counts twice: hours 22, 23, 0 and 1 give 2.
        for (int i = 0; i < timeSelect.length; i ++) {
            //找到第一个，停下来计算下一个
            if (!isDetect && timeSelect[i]) {
                // A run that starts at the last index is already complete, so it is counted at
                // once instead of entering detect state.
                if (i == timeSelect.length - 1) {
                    count ++;
                }else {
                    isDetect = true;
                }
            }

            //当发现一个集合后现在又遇到未选中情况，则表示一个集合结束
            if (isDetect && !timeSelect[i]) {

                isDetect = false;
                count ++;
            }

            // No unselected hour follows index 23, so a run that reaches it is closed here.
            if (isDetect && timeSelect[i] && i == timeSelect.length - 1) {//这种情况在选中状态一直持续到最后一个

                isDetect = false;
                count ++;
            }
        }

        return count;
    }

    private int getWorktimeCount() {

        // Total selected hours, from 0 to 24.
        int count = 0;
        for (int i = 0; i < timeSelect.length; i ++) {
            if (timeSelect[i]) {
                count ++;
            }
        }
        return count;
    }

    private void enlargeTimeToFour() {

        // Selects unselected hours from index 0 upward until the total reaches 4. Example: only
        // hour 10 is selected, so hours 0, 1 and 2 are added, giving 4.
        int worktimeCount = getWorktimeCount();
        //依次把未选中的时段选中，直到总时长达到4小时
        int addTime = 0;
        for (int i = 0; i < timeSelect.length; i ++) {

            if (!timeSelect[i]) {
                timeSelect[i] = true;
                addTime ++;

                if ((worktimeCount + addTime) >= 4) {
                    break;
                }
            }
        }

    }
    /**
     * 删除时间段数大于于5个的时间段
     */
    public void deleteTimeSetLessthan5() {
        // Uses the same run scan as getTimeSetCount but stops when the fifth run closes. Example:
        // single hours 0, 2, 4, 6, 8 and 10 are selected. The fifth run closes at i = 9, so hours
        // 10 to 23 are cleared and the sixth run disappears.
        boolean isDetect = false;
        int count = 0;

        for (int i = 0; i < timeSelect.length; i ++) {
            //找到第一个，停下来计算下一个
            if (!isDetect && timeSelect[i]) {
                if (i == timeSelect.length - 1) {
                    count ++;
                }else {
                    isDetect = true;
                }
            }

            //当发现一个集合后现在又遇到未选中情况，则表示一个集合结束
            //当发现选中转向未选中的状态时，把集合数+1
            if (isDetect && !timeSelect[i]) {
                isDetect = false;
                count ++;
            }

            if (isDetect && timeSelect[i] && i == timeSelect.length - 1) {//这种情况在选中状态一直持续到最后一个

                isDetect = false;
                count ++;
            }
            //当找到第5个集合时，把后面所有的选中设置为未选中
            if (count == 5) {
                // Clearing starts at i + 1 because i is either the unselected hour that ended the
                // run or index 23.
                for (int setNot = i + 1; setNot < timeSelect.length; setNot ++) {
                    timeSelect[setNot] = false;
                }
                return;
            }
        }
    }

    /**
     * Builds one TimeItem per run, from its first hour to the hour after its last: hours 8, 9 and
     * 10 give 8:00 to 11:00, and a run ending at 23 gives 24:00. Fewer than five runs are padded
     * with 1:00 to 1:00 placeholders.
     */
    public Array<TimeItem> getTimeSetArray() {
        //和上面统计集合数的逻辑一样
        boolean isDetect = false;
        //统计出来的结果
        Array<TimeItem> array = new Array<TimeItem>();
        //时间段,from为开始
        TimeItem optionalItem = null;
        for (int i = 0; i < timeSelect.length; i ++) {
            //找到第一个，停下来计算下一个
            if (!isDetect && timeSelect[i]) {
                if (i == timeSelect.length - 1) {
                    isDetect = false;
                    //获取集合
                    optionalItem = new TimeItem();
                    optionalItem.fromTime = new TimeBean(i, 0);
                    optionalItem.toTime = new TimeBean(i + 1, 0);
                    array.add(optionalItem);
                    optionalItem = null;
                }else {
                    //当在for循环提前发现了一个集合的开始
                    isDetect = true;
                    //获取集合
                    optionalItem = new TimeItem();
                    optionalItem.fromTime = new TimeBean(i, 0);
                }
            }

            //当发现一个集合后现在又遇到未选中情况，则表示一个集合结束
            //当发现选中转向未选中的状态时，把集合数+1
            if (isDetect && !timeSelect[i]) {
                isDetect = false;
                // i is the first unselected hour, so toTime is an exclusive end.
                optionalItem.toTime = new TimeBean(i, 0);
                //将该集合加入待选列表
                array.add(optionalItem);
                optionalItem = null;
            }

            if (isDetect && timeSelect[i] && i == timeSelect.length - 1) {//这种情况在选中状态一直持续到最后一个

                isDetect = false;
                //结束该集合
                optionalItem.toTime = new TimeBean(i + 1, 0);
                //将该集合加入待选列表
                array.add(optionalItem);

                optionalItem = null;
            }
        }
        // This is negative when there are more than five runs; the loop is then skipped and every
        // run is returned.
        int blank = 5 - array.size;
        //填充空位
        for (int i = 0; i < blank; i ++) {
            //防止空指针,用相同的起止时间占位
            TimeItem timeItem = new TimeItem();
            timeItem.fromTime = new TimeBean(1, 0);
            timeItem.toTime = new TimeBean(1, 0);
            array.add(timeItem);
        }

        return array;
    }

    public boolean[] getTimeSelect() {
        // This is the live array, so a caller's writes change what draw shows and what the next
        // counts see.
        return timeSelect;
    }

    public void setTimeSelect(boolean[] timeSelect) {
        // A null or wrong-length array is ignored, keeping the 24 entries that the loops and draw
        // rely on. An accepted array is stored by reference, so its owner and this actor share it.
        if (timeSelect == null || timeSelect.length != this.timeSelect.length) {
            return ;
        }
        this.timeSelect = timeSelect;
    }

    @Override
    public void act(float delta) {
        // Only delegates; the ring has no per-frame logic.
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is copied so it can be restored at the end and later actors keep their
        // tint.
        Color color = new Color(batch.getColor());
        batch.setColor(getColor());
        float x = getX(Align.center);
        float y = getY(Align.center);
        // i counts counter-clockwise from the top, so segment i shows hour 23 - i. For example, i
        // = 0 sits at 7.5 degrees left of the top and shows hour 23, matching the touch mapping.
        // The radius, half the size minus half a segment, keeps segments inside the bounds.
        for (int i = 0; i < 24; i ++) {
            if (timeSelect[23 - i]) {
                batch.setColor(0, 145f / 255, 1, 1);//蓝色
            }else {
                batch.setColor(220f / 255, 220f / 255, 220f / 255, 1);//灰色
            }
            float sinAngle = 15 * i;
            sinAngle += 15f / 2;//偏移半格(7.5度)，使所有色块居中
            float angle = (float) (Math.PI * sinAngle / 180);
            float left   = x - ((getWidth()/2 - region.getRegionWidth()/2) * MathUtils.sin(angle)) - region.getRegionWidth()/2;
            float bottom = y + ((getHeight()/2 - region.getRegionHeight()/2) * MathUtils.cos(angle)) - region.getRegionHeight()/2;
            batch.draw(region, left, bottom, region.getRegionWidth() / 2, region.getRegionHeight() / 2, region.getRegionWidth(), region.getRegionHeight(), getScaleX(), getScaleY(), sinAngle);
            // Resets the tint after each segment so the next one starts from the actor colour
            // before its own colour is chosen.
            batch.setColor(getColor());
        }
        //绘制数字
        batch.draw(numberRegion, getX() + getWidth()/2  - numberRegion.getRegionWidth()/2,
                                    getY() + getHeight()/2 - numberRegion.getRegionHeight()/2, getOriginX(), getOriginY(), numberRegion.getRegionWidth(),
                            numberRegion.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        // Puts back the colour saved at the start.
        batch.setColor(color);
    }

}
