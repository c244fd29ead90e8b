/*
 * A row with a caption over a background image that can grow into a taller panel holding a
 * GMTTimeItemScrollActor for a time item. setCustomizableOption switches between the compact and
 * expanded looks: it swaps the background drawable, resizes the row and the scroll actor, and
 * moves the caption. The scroll actor stays hidden until that option is turned on. update
 * refreshes the caption and the scroll actor's view, and the data-change listener is handed
 * straight to the scroll actor.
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

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class OrchardItemTimeActorV2 extends BaseGroup {
    private TimeItem item;
    private GMTTimeItemScrollActor timeItemScrollActor;
    private FreeBitmapFont.FreePaint config;
    /**
     * Only reflects the last value given to setCustomizableOption; it starts false, matching the
     * compact look the constructor builds.
     */
    private boolean customizableOption;

    public OrchardItemTimeActorV2(String text, TimeItem item) {
        setTouchable(Touchable.enabled);
        this.item = item;
        Image img = UIFactory.getImage("picture/pack_ui.txt", "itembacksmall");
        setSize(img.getWidth(), img.getHeight());
        addChild(img, "backImage", "");

        //label
        config = FreeBitmapFont.FreePaint.config12;
        // On iOS the caption uses the smaller config10 font; every other platform keeps config12.
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
            config = FreeBitmapFont.FreePaint.config10;
        SmartLabel label = UIFactory.getSmartLabelPlatform(text, config);
        label.setColor(Color.BLACK);
        addChild(label, "label", "", 2, new Vector2(20, 0));
        timeItemScrollActor = new GMTTimeItemScrollActor();
        addChild(timeItemScrollActor, "timeItemScrollActor", "backImage", 1, new Vector2(0, -20));
        timeItemScrollActor.setVisible(false);
        // Hides the scroll actor's own background so that only this row's image shows behind it.
        timeItemScrollActor.setChildVisible("backImage",false);
    }

    /**
     * The item field is not replaced here, so getItem still returns the item given to the
     * constructor after an update.
     */
    public void update(String text, TimeItem item){
        ((SmartLabel)getChildByKey("label")).setText(text);
        timeItemScrollActor.updateView(item);
    }

    public boolean isCustomizableOption() {
        return customizableOption;
    }

    public void setCustomizableOption(boolean customizableOption) {
        this.customizableOption = customizableOption;
        Image backImage = getChildByKey("backImage");
        if (this.customizableOption) {
            backImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "itemback2"));
            // The expanded panel is 14 wider than the drawable and 3.2 times its height; for
            // example, a drawable 40 high gives a height of 128.
            backImage.setSize(backImage.getDrawable().getMinWidth() + 14f, backImage.getDrawable().getMinHeight() * 3.2f);
            setSize(backImage.getWidth(),backImage.getHeight());
            setChildPosition("backImage","",1);
            timeItemScrollActor.setVisible(true);
            // The scroll actor is given the full expanded size so it covers the whole panel.
            timeItemScrollActor.setSize(backImage.getWidth(),backImage.getHeight());

            setChildPosition("label","",6,new Vector2(20,-10));
            setChildPosition("timeItemScrollActor","backImage",1,new Vector2(0,-30));
        }else {
            backImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "itembacksmall"));
            // Back to the drawable's own size, and the row shrinks to match it.
            backImage.setSize(backImage.getDrawable().getMinWidth(), backImage.getDrawable().getMinHeight());
            setSize(backImage.getWidth(),backImage.getHeight());
            setChildPosition("label","",2,new Vector2(20,0));
            timeItemScrollActor.setVisible(false);
        }
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        timeItemScrollActor.setOnDataChangeListener(onDataChangeListener);
    }

    public GMTTimeItemScrollActor getTimeItemScrollActor() {
        return timeItemScrollActor;
    }

    public void setBackgroundVisible(boolean isVisible) {
        setChildVisible("backImage", isVisible);
    }

    public boolean isBackgroundVisible(){
        return getChildByKey("backImage").isVisible();
    }

    public TimeItem getItem() {
        return item;
    }

}
