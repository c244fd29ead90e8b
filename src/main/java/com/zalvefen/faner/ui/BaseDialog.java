/*
 * Base modal dialog that fills the stage. It draws a half-transparent backdrop, a background image
 * stretched to 1.2 times its height, and horizontal lines above and below the content. A short
 * vertical divider splits the OK and cancel labels. Each label dims to half alpha while pressed
 * and goes back to full alpha on release. A click runs the left or right Runnable, or removes the
 * dialog when none is set. Subclasses add content under string keys and replace the callbacks.
 * setLeftText and setRightText change a button's text, restore its size and position, and
 * optionally swap its callback.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class BaseDialog extends BaseGroup{
	/**
	 * Null means the matching button simply removes the dialog.
	 */
	private Runnable leftCallback;
	private Runnable rightCallback;
	public BaseDialog() {
		super(GameManager.StageWidth, GameManager.StageHeight);
		Image back = UIFactory.getMaskImage(getWidth(), getHeight());
		// The dark tint at 50% alpha covers the whole stage behind the dialog box.
		back.setColor(0x57 / 255f, 0x50 / 255f, 0x4d / 255f, 0.5f);
		addChild(back,"_back","",5);
		Image image = UIFactory.getImage("picture/pack_ui.txt", "dialogback");
		// Only the height grows, by a factor of 1.2. The width keeps the image's own size.
		image.setSize(image.getWidth(), image.getHeight() * 1.2f);
		addChild(image, "backImage", "", 1, new Vector2(0,150));
		
		{
			Image line = UIFactory.getMaskImage(1);
			// Both dividers are 100 units narrower than the background image and 2 units thick.
			line.setSize(image.getWidth() - 100, 2);
			line.setColor(Color.BLACK);
			addChild(line,"upLine", "backImage", 4,new Vector2(0,-70));	
		}
		Image line = UIFactory.getMaskImage(1);
		line.setSize(image.getWidth() - 100, 2);
		line.setColor(Color.BLACK);
		addChild(line,"downLine", "backImage", 5,new Vector2(0,70));
		
		Image midLine = UIFactory.getMaskImage(1);
		midLine.setSize(2, 40);
		midLine.setColor(Color.BLACK);
		// The divider anchors both buttons. OK sits at x offset -20 and cancel at +20 from it.
		addChild(midLine,"midLine","downLine",25,new Vector2(1,-10));
		final SmartLabel okLabel = UIFactory.getSmartLabelPlatform(I18N.get(11), FreeBitmapFont.FreePaint.config13);
		okLabel.setColor(0, 180 / 255f, 1, 1);
		okLabel.setSize(200, 60);
		okLabel.setAlignment(Align.center);
		addChild(okLabel, "okLabel","midLine",23,new Vector2(-20,-10));
		okLabel.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only alpha changes, as press feedback. touchUp resets it to 1, whatever it was
				// before.
				okLabel.setColor(okLabel.getColor().r, okLabel.getColor().g, okLabel.getColor().b, 0.5f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				okLabel.setColor(okLabel.getColor().r, okLabel.getColor().g, okLabel.getColor().b,1f);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A supplied callback replaces the default close, so it has to remove the window
				// itself, as the refill dialog does.
				if(leftCallback != null){
					leftCallback.run();
				}else{
					GameManager.removeWindow(BaseDialog.this);	
				}
			}
			
		});
		final SmartLabel cancelLabel = UIFactory.getSmartLabelPlatform(I18N.get(12), FreeBitmapFont.FreePaint.config13);
		cancelLabel.setColor(0, 180 / 255f, 1, 1);
		cancelLabel.setSize(200, 60);
		cancelLabel.setAlignment(Align.center);
		addChild(cancelLabel, "cancelLabel", "midLine", 22,new Vector2(20, -10));
		cancelLabel.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				cancelLabel.setColor(cancelLabel.getColor().r, cancelLabel.getColor().g, cancelLabel.getColor().b, 0.5f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				cancelLabel.setColor(cancelLabel.getColor().r, cancelLabel.getColor().g, cancelLabel.getColor().b,1f);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// As with OK, a callback here takes over closing the dialog.
				if(rightCallback != null){
					rightCallback.run();
				}else{
					GameManager.removeWindow(BaseDialog.this);
				}
			}
			
		});
	}
	public void setLeftCallback(Runnable leftCallback){
		this.leftCallback = leftCallback;
	}
	public void setRightCallback(Runnable rightCallback){
		this.rightCallback = rightCallback;
	}
	
	public void setLeftText(String text){
		// Keeps the current callback. Passing null to the two-argument form brings back the
		// default close.
		setLeftText(text, this.leftCallback);
	}
	public void setLeftText(String text,Runnable leftCallback){
		SmartLabel okLabel = getChildByKey("okLabel");
		okLabel.setText(text);
		// setText can change the label's size, so the constructor's size, alignment and position
		// are applied again.
		okLabel.setSize(200, 60);
		okLabel.setAlignment(Align.center);
		setChildPosition("okLabel", "midLine",23,new Vector2(-20,-10));	
		this.leftCallback = leftCallback;
	}
	public void setRightText(String text){
		// Keeps the current callback, so only the text changes.
		setRightText(text, this.rightCallback);
	}
	public void setRightText(String text,Runnable rightCallback){
		SmartLabel cancelLabel = getChildByKey("cancelLabel");
		cancelLabel.setText(text);
		cancelLabel.setSize(200, 60);
		// Re-centres the label and places it back at +20 from the divider, matching the
		// constructor.
		cancelLabel.setAlignment(Align.center);
		setChildPosition("cancelLabel", "midLine", 22, new Vector2(20, -10));
		this.rightCallback = rightCallback;
	}
}
