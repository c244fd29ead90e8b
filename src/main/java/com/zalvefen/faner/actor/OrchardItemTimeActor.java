/*
 * A touchable row sized to its small background image, with a black caption on the left and the
 * item's time range on the right. The TimeItem is kept only so callers can read it back through
 * getItem. setBackgroundVisible hides or shows the background without changing the row's size.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvefen.faner.bean.TimeItem;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class OrchardItemTimeActor extends BaseGroup {

    private TimeItem item;

    public OrchardItemTimeActor(String text, TimeItem item) {
        setTouchable(Touchable.enabled);
        this.item = item;
        Image img = UIFactory.getImage("picture/pack_ui.txt", "itembacksmall");
        setSize(img.getWidth(), img.getHeight());
        addChild(img, "backImage", "");

        SmartLabel label = UIFactory.getSmartLabelPlatform(text, FreeBitmapFont.FreePaint.config14);
        label.setColor(Color.BLACK);
        addChild(label, "label", "", 2, new Vector2(20, 0));

        // Each hour and minute below 10 gets a leading zero, so 9:5 to 17:30 shows as 09:05 -
        // 17:30.
        SmartLabel timeLabel = UIFactory.getSmartLabelPlatform((item.fromTime.h < 10 ? "0" : "") + item.fromTime.h + ":" + (item.fromTime.m < 10 ? "0" : "") + item.fromTime.m + " " + "-"
                + " " + (item.toTime.h < 10 ? "0" : "") + item.toTime.h + ":" + (item.toTime.m < 10 ? "0" : "") + item.toTime.m, FreeBitmapFont.FreePaint.config14);
        timeLabel.setColor(Color.BLACK);
        addChild(timeLabel, "timeLabel", "", 3, new Vector2(-20, 0));
    }

    public void setBackgroundVisible(boolean isVisible) {
        setChildVisible("backImage", isVisible);
    }

    public TimeItem getItem() {
        return item;
    }

}
