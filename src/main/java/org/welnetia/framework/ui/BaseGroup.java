/*
 * Concrete group with empty lifecycle hooks. It can place a mask image the size of the group,
 * keyed "_back", beneath its children to tint the group or to catch clicks.
 */
package org.welnetia.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.welnetia.framework.GameManager;

public class BaseGroup extends AbstractGroup {
	
	public BaseGroup() {
		this(GameManager.StageWidth, GameManager.StageHeight);
	}

	public BaseGroup(float width, float height) {
		super(width, height);
	}


	public void setBackgroundColor(Color color) {
		Image back = getChildByKey("_back");
		if(back == null){
			back = UIFactory.getMaskImage(getWidth(), getHeight());
			// A z-index of -1 becomes 0, so the mask sits below the existing children.
			addChild(back, "_back", "", Relative_Center, new Vector2(0,0), -1);
		}
		
		back.setColor(color);
	}

	/**
	 * Reuses the "_back" mask if setBackgroundColor made one. Otherwise it adds a fully
	 * transparent mask, so clicks within the group's area hit a child. Each call adds another
	 * listener, and all of them fire.
	 */
	public void addClickCallback(Runnable runnable) {
		Image back = getChildByKey("_back");
		if(back == null){
			back = UIFactory.getMaskImage(getWidth(), getHeight());
			addChild(back, "_back", "", Relative_Center, new Vector2(0,0), -1);
			back.setColor(new Color(1f, 1f, 1f, 0f));
		}
		ClickListener cl = new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (runnable != null)
					runnable.run();
			}

		};

		back.addListener(cl);
	}

	@Override
	public void onActorInit() {
		
	}

	@Override
	public void onActorEnter() {
		
		
	}

	@Override
	public void onActorExit() {
		
	}

}
