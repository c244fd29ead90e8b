/*
 * Shows one shared bottom sheet of share targets over a dimming mask. addItem lays buttons out in
 * rows of itemCount, and show adds the sheet to a stage, which triggers setStage. setStage pads
 * the last row, sizes the sheet to its row count and slides it up from below this group's bottom
 * edge. Tapping the mask or any button slides the sheet back down, removes it and reports onCancel
 * or onItemSelected to the listener. Removal clears the static instance, so the next getInstance
 * starts an empty sheet.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class ShareGroup extends BaseGroup{
    /**
     * Number of cells per row; each cell is this group's width divided by it.
     */
    private int itemCount = 6;
    /**
     * Duration in seconds of each fade and slide; it is read when an animation starts, so
     * setAnimationInterval affects only later animations.
     */
    private float animationTime = 0.1f;
    /**
     * Names already added, kept only to reject duplicates in addItem.
     */
    private Array<String> itemName = new Array<>();
    private OnItemSelectListener onItemSelectListener;
    /**
     * Created lazily by getInstance and reset to null when the group leaves its stage.
     */
    private static ShareGroup instance;
    private Image maskImage;
    /**
     * Holds the item cells; its height is a quarter of this group's height per row, and it rests
     * at y = -height until setStage slides it up.
     */
    private Group group;

    private ShareGroup() {
        // The sheet stays untouchable until the slide-in finishes, so taps during the animation
        // are ignored.
        setTouchable(Touchable.disabled);
        maskImage = UIFactory.getMaskImage(0.6f);
        addChild(maskImage,"maskImage","");
        maskImage.setTouchable(Touchable.enabled);
        maskImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Blocks further taps so a second dismissal can't start while this one runs.
                setTouchable(Touchable.disabled);
                maskImage.addAction(Actions.fadeOut(animationTime));
                // remove runs only after the slide-down ends; detaching the group calls
                // setStage(null), which clears instance.
                group.addAction(Actions.sequence(Actions.moveBy(0, -group.getHeight(),animationTime), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })));
                if (onItemSelectListener != null){
                    onItemSelectListener.onCancel();
                }
            }
        });
        group = new Group();
        // The group starts one row tall; setStage recomputes its height once the row count is
        // known.
        group.setSize(getWidth(),getHeight()/4);
        group.setPosition(0,-group.getHeight());
        addActor(group);
    }


    public static ShareGroup getInstance(){
        if (instance == null){
            instance = new ShareGroup();
        }
        return instance;
    }


    /**
     * Acts on the shared instance rather than on this. Adding it to a stage is what starts the
     * layout and slide-in, and a call while it is already shown does nothing.
     */
    public void show(Stage stage){
        if (instance.getStage() == null){
            stage.addActor(instance);
        }
    }

    public void setAnimationInterval(float animationTime){
        this.animationTime = animationTime;
    }

    public void setOnItemSelectedListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void addItem(final String name, String icon){
        // Names are matched with equals, so the same name with another icon is ignored.
        if (itemName.contains(name,false))return;

        itemName.add(name);
        final TextButton button = new TextButton(name, FreeBitmapFont.FreePaint.config1, UIFactory.getTextureRegionDrawable(icon));
        button.setSize(getWidth()/(itemCount),group.getHeight());
        if (group.getChildren().size == 0){
            button.setPosition(0,0);
        }else {
            // When the last row is full, every existing cell moves up one cell height and the new
            // cell starts a bottom row at the left; otherwise it goes right of the last cell.
            if (group.getChildren().size%itemCount == 0){
                for (int i = 0; i < group.getChildren().size; i++) {
                    group.getChildren().get(i).setY(group.getChildren().get(i).getY()+group.getChildren().get(i).getHeight());
                }
                button.setPosition(0,0);
            }else {
                Actor actor = group.getChildren().get(group.getChildren().size - 1);
                button.setPosition(actor.getX()+actor.getWidth(), 0);
            }
        }
        group.addActor(button);
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setTouchable(Touchable.disabled);
                maskImage.addAction(Actions.fadeOut(animationTime));
                group.addAction(Actions.sequence(Actions.moveBy(0, -group.getHeight(),animationTime), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })));
                if (onItemSelectListener != null){
                    // The index is the button's position among the group's children, counted in
                    // add order.
                    onItemSelectListener.onItemSelected(group.getChildren().indexOf(button, true),name);
                }
            }
        });
    }

    @Override
    protected void setStage(final Stage stage) {
        super.setStage(stage);
        if (stage != null){
            // The whole stage ignores input until the slide-in completes and turns it back on.
            stage.getRoot().setTouchable(Touchable.disabled);
            // Pads with near-white images until the child count is a multiple of itemCount; 8
            // items with itemCount 6 get 4 fillers, making two full rows. An empty group gets
            // none.
            while(group.getChildren().size%itemCount!=0&&group.getChildren().size%itemCount<itemCount){
                Image image = UIFactory.getPointImage();
                image.setColor(.98f,.98f,.98f,1);
                image.setSize(group.getWidth()/itemCount,group.getHeight());
                Actor actor = group.getChildren().get(group.getChildren().size - 1);
                image.setPosition(actor.getX()+actor.getWidth(), 0);
                group.addActor(image);
            }
            group.setHeight(getHeight()/4*(group.getChildren().size%itemCount==0?group.getChildren().size/itemCount:group.getChildren().size/itemCount+1));
            group.setPosition(0,-group.getHeight());
            // Lays the cells out again from the top. Cell 0 goes top-left, each row start sits one
            // cell below the start of the row above, and the other cells follow the previous one.
            // With two rows of quarter-height cells, the rows land at y = height/4 and y = 0.
            for (int i = 0; i < group.getChildren().size; i++) {
                if (i == 0){
                    group.getChildren().get(i).setPosition(0,group.getHeight()-group.getChildren().get(i).getHeight());
                }else if (i%itemCount == 0){
                    group.getChildren().get(i).setPosition(0,group.getChildren().get(i-itemCount).getY()-group.getChildren().get(i).getHeight());
                }else {
                    group.getChildren().get(i).setPosition(group.getChildren().get(i-1).getX()+group.getChildren().get(i-1).getWidth(),group.getChildren().get(i-1).getY());
                }
            }
            // Brings the mask to alpha 0.6 over the same time as the slide.
            maskImage.addAction(Actions.alpha(0.6f,animationTime));
            group.addAction(Actions.sequence(Actions.moveBy(0, group.getHeight(),animationTime), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stage.getRoot().setTouchable(Touchable.enabled);
                    setTouchable(Touchable.enabled);
                }
            })));
        }else {
            // Dropping the reference on removal makes the next getInstance build a new, empty
            // sheet.
            instance = null;
        }
    }

}
