/*
 * Edits a time window and time zone together. Two GMTTimeScrollActor pickers hold the start and
 * end times, and a GMTScrollActor picker holds the GMT offset. A change in any of the three fires
 * the single listener set via setOnDataChangeListener, reading every current value at that moment.
 * updateView, setStartTime and setEndTime push times in, and getMinTime/getMaxTime read them back.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class GMTTimeItemScrollActor extends BaseGroup {

    private final GMTTimeScrollActor leftActor, rightActor;

    public GMTTimeItemScrollActor() {
        setTouchable(Touchable.enabled);
        Image backImage = UIFactory.getImage("picture/pack_ui.txt", "itemback2");
        setSize(backImage.getWidth(), backImage.getHeight());
        addChild(backImage, "backImage", "");

        // The start picker runs from 0:00 to 23:30 and the end picker from 0:30 to 24:00, so the
        // end can reach the close of day.
        leftActor = new GMTTimeScrollActor(0, 0);
        leftActor.setStartEndTime(new TimeBean(0, 0), new TimeBean(23, 30));
        leftActor.setSize(160, 120);
        rightActor = new GMTTimeScrollActor(0, 0);
        rightActor.setStartEndTime(new TimeBean(0, 30), new TimeBean(24, 0));
        rightActor.setSize(160, 120);
        addChild(leftActor, "leftActor", "", 2, new Vector2(80, 250));
        addChild(rightActor, "rightActor", "leftActor", 22, new Vector2(100, 0));

        GMTScrollActor gmtActor = new GMTScrollActor();
        addChild(gmtActor, "gmtActor", "", 5, new Vector2(0, 50));

        // Each sub-picker's callback ignores its own arguments and sends start, end, 1, a source
        // flag (0 for the start picker, 1 for the others) and the current offset.
        leftActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... data) {
                if (onDataChangeListener != null) {
                    // The outer listener is read when the callback runs, so setting it after
                    // construction still takes effect.
                    onDataChangeListener.onDataChange(leftActor.getCurrentTime(), rightActor.getCurrentTime(), 1, 0, gmtActor.getCurrentGMT());
                }
            }
        });
        rightActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... data) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(leftActor.getCurrentTime(), rightActor.getCurrentTime(), 1, 1, gmtActor.getCurrentGMT());
                }
            }
        });
        gmtActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... data) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(leftActor.getCurrentTime(), rightActor.getCurrentTime(), 1, 1, gmtActor.getCurrentGMT());
                }
            }
        });

        // A 20x5 black bar placed relative to the start picker, between the two time pickers.
        Image image = UIFactory.getMaskImage(20, 5);
        image.setColor(Color.BLACK);
        addChild(image, "line", "leftActor", 22, new Vector2(35, 0));

        SmartLabel label = UIFactory.getSmartLabelPlatform("TimeZone ", FreeBitmapFont.FreePaint.config4);
        label.setColor(Color.BLACK);
        addChild(label, "label", "", 5, new Vector2(0, 200));
    }



    /**
     * 滑动改变数据时回调
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public void setStartTime(TimeBean timeBean) {
        leftActor.setCurrentTime(timeBean);
    }

    public void setEndTime(TimeBean timeBean) {
        rightActor.setCurrentTime(timeBean);
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Sets both pickers from the item; an end time for which is0() returns true is then replaced
     * by 24:00, so the end picker shows the close of the day.
     */
    public void updateView(TimeItem item) {
        leftActor.setCurrentTime(item.fromTime);
        rightActor.setCurrentTime(item.toTime);
        if (item.toTime.is0()) {
            rightActor.setCurrentTime(new TimeBean(24, 0));
        }
    }

    public TimeBean getMaxTime() {
        return rightActor.getCurrentTime().copy();
    }

    public TimeBean getMinTime() {
        return leftActor.getCurrentTime().copy();
    }

}
