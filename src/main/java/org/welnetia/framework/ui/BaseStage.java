package org.welnetia.framework.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The stage GameManager creates. It adds nothing to AbstractStage.
 */
public class BaseStage extends AbstractStage {

	public BaseStage(Viewport viewport) {
		super(viewport);
	}

	public BaseStage(Viewport viewport, Batch batch) {
		super(viewport, batch);
	}

	@Override
	public void onStageEnter() {
	}

	@Override
	public void onStageExit() {
	}
}
