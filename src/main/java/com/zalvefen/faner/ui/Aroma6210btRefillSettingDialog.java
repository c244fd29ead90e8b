/*
 * Refill-days dialog built on BaseDialog. It shows a title, labels, a divider and a centred text
 * field prefilled with the current machine config's refillDays. The field's filter limits typing
 * to three digits. The left (OK) button parses the field, rejects empty text or values outside
 * 1–999 with a toast, passes the value to the listener if one is set, then closes the window and
 * hides the keyboard. The right button only closes and hides the keyboard. Children are added
 * under string keys, and OK reads the field back through the key "meterField".
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.mgr.DataMgr;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

public class Aroma6210btRefillSettingDialog extends BaseDialog{
	/**
	 * When this is null, OK still validates and closes but reports the value to no one.
	 */
	private RefillSettingDialog.OnDataChangeListener onDataChangeListener;
	public Aroma6210btRefillSettingDialog() {
		final SmartLabel tipLabel = UIFactory.getSmartLabelPlatform(I18N.get(265), FreeBitmapFont.FreePaint.config9);
		tipLabel.setColor(Color.BLACK);
		addChild(tipLabel, "title", "upLine", 10, new Vector2(30,15));
		final SmartLabel rollLabel = UIFactory.getSmartLabelPlatform(I18N.get(260), FreeBitmapFont.FreePaint.config5);
		rollLabel.setColor(Color.BLACK);
		addChild(rollLabel,"rollLabel", "title", 25,new Vector2(20,-50));
		Image image = UIFactory.getMaskImage(120, 2);
		image.setColor(Color.BLACK);
		addChild(image,"lineImage2","rollLabel",15,new Vector2(20,0));
		SmartLabel litreTipLabel = UIFactory.getSmartLabelPlatform(I18N.get(267), FreeBitmapFont.FreePaint.config5);
		litreTipLabel.setColor(Color.BLACK);
		addChild(litreTipLabel, "meterLabel", "lineImage2", 15, new Vector2(10, 0));
		// The prefill comes straight from refillDays, so a stored value outside 1–999 shows up as
		// is. It is then rejected when OK is pressed.
		TextField litreTextField = new TextField(Integer.toString(DataMgr.getInstance().getCurrentMachineConfig().refillDays), 5, FreeBitmapFont.FreePaint.config9, Color.BLACK);
		litreTextField.setColor(Color.BLACK);
		addChild(litreTextField, "meterField", "lineImage2", 10, new Vector2(-20, 0));
		litreTextField.setAlignment(Align.center);
		litreTextField.setTextFieldFilter(new TextField.TextFieldFilter() {  
		    // The check runs on each typed character, against the current text plus that
		    // character. With "12" typed, '3' gives "123" and is accepted, and a further '4' fails
		    // the length rule.
		    public boolean acceptChar(TextField textField, char c) {
		    	if(!Character.isDigit(c)){  
                    return false;  
                }  
                // 长度限制  
                if(textField.getText().length() + 1 > 3){  
                    return false;  
                }  
                // 数值范围限制  
                if(Integer.parseInt((textField.getText()+c)) > 999){  
                    return false;  
                }  
                return true;  
		    }  
		});
		setRightCallback(new Runnable() {
			@Override
			public void run() {
				// Cancel does not notify the listener, so refillDays and the listener see no
				// change.
				GameManager.removeWindow(Aroma6210btRefillSettingDialog.this);
				Gdx.input.setOnscreenKeyboardVisible(false);
			}
		});
		setLeftCallback(new Runnable() {
			@Override
			public void run() {
				TextField meterTextField = getChildByKey("meterField");
				// The field can be emptied by deleting, and parseInt on empty text would throw.
				// That makes this check necessary.
				if(StringUtils.isEmpty(meterTextField.getText())){
					RectangleToastActor.showWithText(I18N.get(266));
					return;
				}
				int meterValue = Integer.parseInt(meterTextField.getText());
				// The filter lets "0" through, so the lower bound catches zero here.
				if(meterValue < 1 || meterValue > 999){
					RectangleToastActor.showWithText(I18N.get(266));
					return;
				}
				if(onDataChangeListener != null){
					onDataChangeListener.onDataChange(meterValue);
				}
				// The listener runs before the window is removed, so it still sees the dialog
				// attached.
				GameManager.removeWindow(Aroma6210btRefillSettingDialog.this);
				Gdx.input.setOnscreenKeyboardVisible(false);
			}
		});
	}
	
	/**
	 * The callbacks read this field at click time, so it may be set after construction.
	 */
	public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}
	
}
