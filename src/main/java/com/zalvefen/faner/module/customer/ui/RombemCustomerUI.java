/*
 * Adapts the inherited device screen for one brand, all in the constructor. It hides the inherited
 * title, battery, volume, day and low-level warning widgets by their child keys. It adds a brand
 * logo and a full-width title frame to the top bar, tints the status and top bars light grey, and
 * swaps in a larger device picture. It depends on the parent having already created every child
 * key it looks up.
 */
package com.zalvefen.faner.module.customer.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.ui.ProfessionalDeviceUI;

import org.welnetia.framework.UIManager;
import org.welnetia.framework.ui.UIFactory;

public class RombemCustomerUI extends ProfessionalDeviceUI{
	public RombemCustomerUI(){
		setChildVisible("titleTable", false);
		
		setChildVisible("batteryBack", false);
		setChildVisible("battery", false);
		setChildVisible("mlLabel", false);
		setChildVisible("ml", false);
		setChildVisible("mlhLabel", false);
		setChildVisible("mlh", false);
		setChildVisible("editml", false);
		setChildVisible("editmlh", false);
		setChildVisible("dayLabel", false);
		setChildVisible("day", false);
		setChildVisible("batteryPercentLabel", false);
		setChildVisible("refilllowActor", false);
		setChildVisible("batterylowActor", false);
		setChildVisible("refilllowLabel", false);
		setChildVisible("batterylowLabel", false);
		
		Image logoActor = UIFactory.getImage("picture/pack_ui.txt", "rombemlogo");
		// The logo is centred in the top bar and then moved 15 px to the right.
		addChild(logoActor,"titleImage","topBar",Align.center,new Vector2(15, 0));
		
		((Image)getChildByKey("statusBar")).setColor(250/255.0f, 250/255.0f, 250/255.0f,1);
		((Image)getChildByKey("topBar")).setColor(250/255.0f, 250/255.0f, 250/255.0f,1);
		
		
		// The frame takes the full stage width so it spans the top bar on any screen, and it is 10
		// px taller than its packed image.
		Image titleFrame = UIFactory.getImage("picture/pack_ui.txt", "titleframe");
		// 增大高度到自适应屏幕的宽度
		titleFrame.setSize(UIManager.StageWidth, titleFrame.getHeight() + 10);
		addChild(titleFrame,"titleFrame","topBar");
		// A z-index of 4 places the frame above any top-bar siblings with a lower index.
		titleFrame.setZIndex(4);
		
		
		Image deviceImage = getChildByKey("deviceImage");
		deviceImage.setDrawable(UIFactory.getTextureRegionDrawable("picture/device_ui.txt","ROMBEM")); 
		// The size is 1.2 times the region's minimum size, so a 100x80 region is drawn at 120x96.
		deviceImage.setSize(deviceImage.getDrawable().getMinWidth() * 1.2f, deviceImage.getDrawable().getMinHeight() * 1.2f);
		
		// The device picture is re-centred in upGroup after resizing, then moved 40 px left and 30
		// px up.
		upGroup.setChildPosition("deviceImage", "", Align.center, new Vector2(-40,30));
	}
}
