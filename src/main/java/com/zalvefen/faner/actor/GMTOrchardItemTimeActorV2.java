/*
 * Shows one row of a list: a name label and, for most names, a 12-hour time label, over a small
 * background. In customizable mode the row grows and reveals an embedded GMTTimeItemScrollActor
 * with start, end and time-zone pickers. update() changes the name text and pushes a TimeItem into
 * those pickers, and setOnDataChangeListener forwards the listener down to them. The item given to
 * the constructor is only stored and returned by getItem(); itemLabel is read only in the
 * constructor, to build the time text.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.ui.RefillSettingDialog;
import com.zalvefen.faner.utils.Utils;

import java.util.Objects;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class GMTOrchardItemTimeActorV2 extends BaseGroup {

    private FreeBitmapFont.FreePaint config;
    private GMTTimeItemScrollActor timeItemScrollActor;

    private TimeItem item, itemLabel;

    public GMTOrchardItemTimeActorV2(String name, TimeItem item, TimeItem itemLabel) {
        setTouchable(Touchable.enabled);
        this.item = item;
        this.itemLabel = itemLabel;

        // The group takes the background's size, so every later addChild positions against these
        // bounds.
        Image backImage = UIFactory.getImage("picture/pack_ui.txt", "itembacksmall");
        setSize(backImage.getWidth(), backImage.getHeight());
        addChild(backImage, "backImage", "");
        config = FreeBitmapFont.FreePaint.config10;
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            config = FreeBitmapFont.FreePaint.config10;
        }
        SmartLabel label = UIFactory.getSmartLabelPlatform(name, config);
        label.setColor(Color.BLACK);
        addChild(label, "label", "", 2, new Vector2(50, 0));
        // The time label is left out when the name equals the I18N entry 1141, so such rows show
        // only the name.
        if (!Objects.equals(name, I18N.get(1141))) {
            // itemLabel's time string is passed through Utils.change24TimeTo12 before display.
            SmartLabel timeLabel = UIFactory.getSmartLabelPlatform(Utils.change24TimeTo12(itemLabel.toTimeString()), config);
            timeLabel.setColor(Color.BLACK);
            addChild(timeLabel, "timeLabel", "", 3, new Vector2(-60, 0));
        }
        // The scroll actor is created hidden and with its own background hidden, so only this
        // row's background shows behind it once customizable mode turns it on.
        timeItemScrollActor = new GMTTimeItemScrollActor();
        addChild(timeItemScrollActor, "timeItemScrollActor", "backImage", 1, new Vector2(0, -20));
        timeItemScrollActor.setVisible(false);
        timeItemScrollActor.setChildVisible("backImage", false);
    }

    public void update(String str, TimeItem item) {
        SmartLabel smartLabel = getChildByKey("label");
        smartLabel.setText(str);
        timeItemScrollActor.updateView(item);
    }

    private boolean customizableOption;

    public boolean isCustomizableOption() {
        return customizableOption;
    }

    /**
     * Switches between the compact row and the enlarged editor layout, resizing the background
     * first because the later position calls use its new size.
     */
    public void setCustomizableOption(boolean customizableOption) {
        this.customizableOption = customizableOption;

        Image backImage = getChildByKey("backImage");
        if (this.customizableOption) {
            backImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "itemback2"));
            // Width is the drawable's minimum plus 14 and height is 3.2 times its minimum: a
            // 100x40 region becomes 114x128.
            backImage.setSize(backImage.getDrawable().getMinWidth() + 14, backImage.getDrawable().getMinHeight() * 3.2f);
            setSize(backImage.getWidth(), backImage.getHeight());
            setChildPosition("backImage", "", 1);
            timeItemScrollActor.setVisible(true);
            // The pickers are sized to the enlarged background so they fill the expanded row.
            timeItemScrollActor.setSize(backImage.getWidth(), backImage.getHeight());
            setChildPosition("label", "", 6, new Vector2(50, -10));
            setChildPosition("timeItemScrollActor", "backImage", 1, new Vector2(0, -30));
        } else {
            backImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "itembacksmall"));
            // The compact case restores the original drawable at its native size and puts the
            // label back at its starting offset.
            backImage.setSize(backImage.getDrawable().getMinWidth(), backImage.getDrawable().getMinHeight());
            setSize(backImage.getWidth(), backImage.getHeight());
            setChildPosition("label", "", 2, new Vector2(50, 0));
            timeItemScrollActor.setVisible(false);
        }
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        timeItemScrollActor.setOnDataChangeListener(onDataChangeListener);
    }

    public GMTTimeItemScrollActor getTimeItemScrollActor() {
        return timeItemScrollActor;
    }


    public void setBackgroundVisible(boolean visible) {
        setChildVisible("backImage", visible);
    }

    /**
     * This reports only this row's background, not the picker's own background.
     */
    public boolean isBackgroundVisible() {
        return getChildByKey("backImage").isVisible();
    }

    public TimeItem getItem() {
        return item;
    }
}
