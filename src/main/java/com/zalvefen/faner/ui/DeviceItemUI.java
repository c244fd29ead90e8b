/*
 * Builds one 160-unit-high list row: a tinted separator line, the device picture scaled to 120
 * high, a name label, a profile label and a battery label. A click listener records where a touch
 * started and treats the release as a tap only if the finger stayed within 20 units and the list
 * was not scrolling. A tap either toggles this row's selection or hands the device to DeviceListUI
 * to connect. DeviceListUI switches the selectable flag through setSelectable and collects chosen
 * rows through isSelected and getScanDeviceBean.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.bean.ScanDeviceBean;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

/**
 * One scanned device in DeviceListUI: picture, name, profile and battery. A tap connects, or in batch mode
 * (selectable) toggles the row's selection.
 */
public class DeviceItemUI extends BaseGroup {
    /**
     * Returned by getScanDeviceBean, so DeviceListUI can collect the devices of the selected rows.
     */
    private ScanDeviceBean scanDeviceBean;
    /**
     * When true, a tap toggles the selection instead of connecting; DeviceListUI sets it from its
     * batch mode for each row.
     */
    private boolean selectable;
    private boolean selected;

    public DeviceItemUI(final ScanDeviceBean scanDeviceBean, final DeviceListUI deviceListUI) {
        super(GameManager.StageWidth, 160);
        this.scanDeviceBean = scanDeviceBean;

        Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
        line.setColor(189f / 255f, 230f / 255f, 1f, 1);
        addChild(line, "line", "", 5);

        Image image = UIFactory.getImage("picture/device_ui.txt", Utils.getPictureByDeviceType_subType(scanDeviceBean.protocolMachineType, scanDeviceBean.machineSubType));
        // Keeps the picture's aspect ratio at a height of 120; a 200x100 source becomes 240x120.
        image.setSize(120f * image.getWidth() / image.getHeight(), 120);
        addChild(image, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

        String name = scanDeviceBean.getTypeString(false);
        if (scanDeviceBean.shouldAddProOrHome()) {
            // The suffix is added only when the bean asks for it, e.g. a type string plus " Pro"
            // when isPro is true.
            name += scanDeviceBean.isPro ? " Pro" : " Home";
        }
        SmartLabel nameLabel = UIFactory.getSmartLabelPlatform(name, FreeBitmapFont.FreePaint.config14);
        nameLabel.setColor(Color.BLACK);
        addChild(nameLabel, "nameLabel", "", 2, new Vector2(UIManager.leftrightGap + 200, 20));

        // Profiles are shown without their first character, as on the device screens.
        String profile = scanDeviceBean.profileString.trim();
        // The length check lets an empty profile pass unchanged, since substring(1) on an empty
        // string would throw.
        SmartLabel profileLabel = UIFactory.getSmartLabelPlatform(I18N.formate(36, profile.length() > 0 ? profile.substring(1) : profile), FreeBitmapFont.FreePaint.config10);
        profileLabel.setColor(Color.GRAY);
        addChild(profileLabel, "profileLabel", "nameLabel", 11, new Vector2(0, -10));

        SmartLabel batteryLabel = UIFactory.getSmartLabelPlatform(scanDeviceBean.batteryPercent + "%", FreeBitmapFont.FreePaint.config10);
        batteryLabel.setColor(Color.GRAY);
        addChild(batteryLabel, "batteryLabel", "", 3, new Vector2(-UIManager.leftrightGap - 20, 0));

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            // Stage coordinates of the last touch down, compared in clicked to tell a still tap
            // from a drag.
            private float startX;
            private float startY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stage coordinates are used because a row dragged along with the finger keeps the
                // same local x and y, which would hide the movement.
                startX = event.getStageX();
                startY = event.getStageY();
                // The super call must run so ClickListener tracks the press and later calls
                // clicked.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // only a still tap counts; a tap during scrolling just stops the scroll
                if (deviceListUI.verticalScrollView.getVelocityY() == 0
                        && Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
                    // Toggles the selection and recolours the name, blue when selected and black
                    // when not; a second tap undoes the first.
                    if (selectable) {
                        selected = !selected;
                        setNameColor(selected ? new Color(0, 145 / 255f, 1, 1) : Color.BLACK);
                    } else {
                        deviceListUI.onDeviceItemClicked(scanDeviceBean);
                    }
                }
                // Any tap on a moving list halts it, whether or not the tap was accepted above.
                if (deviceListUI.verticalScrollView.getVelocityY() != 0) {
                    deviceListUI.verticalScrollView.setVelocityY(0);
                }
            }
        });
    }

    /**
     * Leaving batch mode also drops the selection.
     */
    public void setSelectable(boolean selectable) {
        // The name colour is not reset here; DeviceListUI repaints every name black after clearing
        // the flag.
        this.selectable = selectable;
        if (!selectable) {
            selected = false;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public ScanDeviceBean getScanDeviceBean() {
        return scanDeviceBean;
    }

    public void setNameColor(Color color) {
        // Uses the key given to the name label in the constructor.
        getChildByKey("nameLabel").setColor(color);
    }
}
