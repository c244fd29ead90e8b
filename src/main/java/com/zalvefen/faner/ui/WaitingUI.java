package com.zalvefen.faner.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvefen.faner.actor.LoadingActor;

import org.welnetia.framework.GameManager;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

/**
 * Full-stage overlay with a spinner that swallows touches while a device command is pending. It
 * removes itself after the given seconds; a value of 0 or less keeps it until it is removed by key.
 */
public class WaitingUI extends BaseGroup {

    public WaitingUI() {
        this(10);
    }

    public WaitingUI(float seconds) {
        super(GameManager.StageWidth, GameManager.StageHeight);
        // The mask is the touchable child that stops taps reaching the window below.
        Image back = UIFactory.getMaskImage(getWidth(), getHeight());
        back.setColor(87 / 255f, 80 / 255f, 77 / 255f, 0.5f);
        addChild(back, "_back", "", 5);

        LoadingActor loadingActor = new LoadingActor();
        loadingActor.setSize(150, 150);
        loadingActor.setColor(0, 145f / 255f, 1f, 1);
        loadingActor.setRadius(0.08f);
        addChild(loadingActor, "loadingActor", "", 1);

        // The action lives on this overlay, so it goes away with it when the owner removes it first.
        if (seconds > 0) {
            addAction(Actions.delay(seconds, Actions.removeActor()));
        }
    }
}
