package org.welnetia.framework.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public class BaseActor extends AbstractActor{

	/**
	 * repeat action for the alpha tint effect
	 */
	private RepeatAction repeatAction;

	public BaseActor(Texture t) {
		super(t);
	}
	
	public BaseActor(Texture t, boolean hasImage) {
		super(new TextureRegion(t), hasImage);
	}
	
	public BaseActor(TextureRegion tr){
		super(tr, false);
	}

	/**
	 * Starts or stops a repeating fade between 0.6 and full alpha.
	 * 
	 * @param start
	 *            true to start the effect, false to stop it
	 */
	public void setStartTintWithAlpha(boolean start) {

		// A single action instance is kept while the effect runs, so the identity check below keeps it from stacking.
		// One full fade cycle lasts 1.6 seconds. Stopping leaves alpha wherever the fade was at
		// that moment.
		if (repeatAction == null) {
			float alpha = 0.6f;
			repeatAction = Actions.forever(Actions.sequence(Actions.alpha(alpha, 0.8f), Actions.alpha(1f, 0.8f)));
		}

		if (start) {
			if (!getActions().contains(repeatAction, true)) {
				addAction(repeatAction);
			}
		} else {
			removeAction(repeatAction);
			repeatAction = null;
		}
	}
}
