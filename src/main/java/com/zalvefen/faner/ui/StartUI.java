/*
 * Runs the start splash: a grid of six images, a skip button that counts down from 3, and a
 * repeating timer that leaves the screen on its third tick. Both the skip click and the third tick
 * stop the timer, remove this window and open the password setup screen, with a toast, when the
 * user has no new password, otherwise the device list. While the screen is shown it listens for
 * event 1023 and then reloads advertisement textures from the writable path; leaving the screen
 * detaches the listener and disposes those textures.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.AdvertiseMgr;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.ResourceManager;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.TimerUtil;

public class StartUI extends BaseUI {
    private Array<Image> advertiseArray = new Array<>();
    private Array<Texture> advertiseTextures = new Array<>();

    public StartUI(){
        this("");
    }

    public StartUI(String title){
        super(title);
        setBackButtonVisible(false);

        Image statusBar = getChildByKey("statusBar");
        // 0.98039216 is 250/255, giving both bars the same near-white gray.
        statusBar.setColor(0.98039216f, 0.98039216f, 0.98039216f,1);

        Image topBar = getChildByKey("topBar");
        topBar.setColor(0.98039216f, 0.98039216f, 0.98039216f,1);

        setChildVisible("_timeLabel", false);

        skipButton = new TextButton(I18N.get(89) + " 3", FreeBitmapFont.FreePaint.config14, UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "skipback"));
        skipButton.setTextColor(Color.BLACK);
        // The button is enlarged, 1.3 times wider and 1.05 times taller, when the user's language
        // is Spanish.
        if (User.getInstance().isSpanish()) {
            skipButton.setSize(skipButton.getWidth() * 1.3f,skipButton.getHeight()*1.05f);
        }
        addChild(skipButton, "skipButton", "topBar",13, new Vector2(-20, 20));

        skipButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stopping the timer first keeps a later tick from removing the window and opening
                // a second next screen.
                if (timer != null) {
                    TimerUtil.scheduleStop(timer);
                    timer = null;
                }
                GameManager.removeWindow(StartUI.this, UIManager.Transition.MoveFromRightToLeftOut);

                if(!User.getInstance().hasNewPwd()) {
                    RectangleToastActor.showWithText(I18N.get(160),2);
                    GameManager.showWindow(new PasswordSetUI(3), true, UIManager.Transition.MoveFromRightToLeftIn);
                } else {
                    GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                }
            }
        });

        // Lays out three rows of two: each left cell is anchored below the previous row's left
        // cell with offset (0, -10), and each right cell sits beside its left neighbour with
        // offset (10, 0). Tracing i = 0..2: baseGroup1 hangs off topBar, baseGroup2 is placed
        // beside baseGroup1, and baseGroup3 goes below baseGroup1.
        Vector2 position = new Vector2(-145, -70);
        String lastKey = "topBar";
        int align = 25;
        final TextureRegionDrawable cyclebutton = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "machineback");
        for (int i = 0; i < 6; i++) {
            BaseGroup baseGroup = new BaseGroup();
            baseGroup.setSize(280, 280);
            // Only the first cell shows the plain icon; cells 1 to 5 show a round background with
            // the image "machine" + i scaled to 0.6 around its center.
            if(i == 0) {
                baseGroup.addChild(UIFactory.getImage("picture/pack_ui.txt", "icon"), "image", "");

            } else {
                    Image back = new Image(cyclebutton);
                    baseGroup.addChild(back, "back", "");

                Image image = UIFactory.getImage("picture/pack_ui.txt", "machine" + i);
                image.setOrigin(Align.center);
                image.setScale(0.6f);
                baseGroup.addChild(image, "image", "");
            }
            baseGroup.setOrigin(Align.center);
            addChild(baseGroup, "baseGroup" + (i + 1), lastKey, align, position);
            // For odd i this names the current row's left cell, the anchor of the next row; for
            // even i it is overwritten just below.
            lastKey = "baseGroup" + i;
            position.set(0, -10);
            if (i % 2 == 0) {
                lastKey = "baseGroup" + (i + 1);
                position.set(10, 0);
                align = 22;
            } else {
                align = 25;
            }
        }

        timer = TimerUtil.scheduleRepert(1, new Runnable() {
            @Override
            public void run() {
                // Ticks 1 and 2 update the label to 2 and then 1; the third tick navigates.
                count++;
                if (count == 3) {
                    TimerUtil.scheduleStop(timer);
                    timer = null;
                    GameManager.removeWindow(StartUI.this, UIManager.Transition.MoveFromRightToLeftOut);

                    if(!User.getInstance().hasNewPwd()) {
                        RectangleToastActor.showWithText(I18N.get(160),2);
                        GameManager.showWindow(new PasswordSetUI(3), true, UIManager.Transition.MoveFromRightToLeftIn);
                    } else {
                        GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromRightToLeftIn);
                    }
                } else {
                    skipButton.setText(I18N.get(89) + " " + (3 - count));
                }
            }
        });
        ResourceManager.load("picture/device_ui.txt", TextureAtlas.class);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // ResourceManager.update() runs on each act after the normal actor update, while the
        // device atlas queued in the constructor is loaded.
        ResourceManager.update();
    }


    @Override
    public void onActorEnter() {
        super.onActorEnter();
        setStartGetBatteryTimer(false);
        MessageDispatcher.attachEventListener((short) 1023, this);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        MessageDispatcher.detachEventListener(this);
        // Releasing the textures here frees their GPU memory when the screen leaves the stage.
        disposeAdvertiseTextures();
    }

    private void disposeAdvertiseTextures() {
        for (Texture texture : advertiseTextures) {
            texture.dispose();
        }
        advertiseTextures.clear();
        advertiseArray.clear();
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        switch (dataBundle.getEvent()) {
            case 1023:
                handle_show_advertise_image();
                break;
        }
    }

    private void handle_show_advertise_image() {
        String writablePath = PlatformManager.getPlatformInterface(PlatformInterface.class).getWritablePath();

        String fileDir = writablePath + "advertisePicture/" ;
        // Textures from an earlier event are released before the new set is loaded, so repeated
        // 1023 events do not accumulate them.
        disposeAdvertiseTextures();
        for(int i =0;i<AdvertiseMgr.getInstance().pictureCount;i++) {
            // Files are numbered from 1; a missing file is skipped, so list positions can differ
            // from file numbers.
            FileHandle fileHandle = Gdx.files.absolute(fileDir + "picture" + (i + 1) + ".jpg");
            if (fileHandle.exists()) {
                Texture texture = new Texture(fileHandle);
                advertiseTextures.add(texture);
                Image image = new Image(texture);
                advertiseArray.add(image);
            }
        }
    }

    private TextButton skipButton;
    private int count;
    /**
     * Null whenever no countdown is running; both exit paths reset it after stopping.
     */
    private Action timer;
}
