/*
 * Shows a time range as two scrolling time pickers over a background image, with a black dash
 * between them. The left picker covers 0:00–23:30 and the right 0:30–24:00. Any change in either
 * picker is forwarded to one outer listener with both current times. Callers set the times through
 * setStartTime/setEndTime or updateView and read them back as copies.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class TimeItemScrollActor extends BaseGroup {
	private TimeScrollActor leftActor, rightActor;
	private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

	public TimeItemScrollActor() {
		setTouchable(Touchable.enabled);
		Image backImage = UIFactory.getImage("picture/pack_ui.txt", "itemback2");
		// Machine type 11 uses a different background.
		if (DataMgr.getInstance().getCurrentMachineConfig().machineType == 11) {
			backImage = UIFactory.getImage("picture/pack_ui.txt", "wet_itemback");
		}
		// The group size is taken before the scale is applied; setScale does not change the
		// image's width or height, so the stretched background does not alter the group size.
		this.setSize(backImage.getWidth(), backImage.getHeight());
		backImage.setScale(0.895f, 1.1f);
		addChild(backImage, "backImage", "", 2, new Vector2(30, 0));

		leftActor = new TimeScrollActor(0, 0);
		leftActor.setStartEndTime(new TimeBean(0, 0), new TimeBean(23, 30));
		rightActor = new TimeScrollActor(0, 0);
		rightActor.setStartEndTime(new TimeBean(0, 30), new TimeBean(24, 0));
		addChild(leftActor, "leftActor", "backImage", 2, new Vector2(80, 0));
		addChild(rightActor, "rightActor", "leftActor", 22, new Vector2(100, 0));

		// Both pickers report the full range, left time then right time, followed by 1 and then 0
		// for a left-picker change or 1 for a right-picker change.
		leftActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
			@Override
			public void onDataChange(Object... args) {
				if (onDataChangeListener != null)
					onDataChangeListener.onDataChange(leftActor.getCurrentTime(), rightActor.getCurrentTime(), 1, 0);
			}
		});
		rightActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
			@Override
			public void onDataChange(Object... args) {
				if (onDataChangeListener != null)
					onDataChangeListener.onDataChange(leftActor.getCurrentTime(), rightActor.getCurrentTime(), 1, 1);
			}
		});

		Image line = UIFactory.getMaskImage(20, 5);
		line.setColor(Color.BLACK);
		addChild(line, "line", "leftActor", 22, new Vector2(40, 0));
	}

	public void setStartTime(TimeBean time) {
		leftActor.setCurrentTime(time);
	}

	public void setEndTime(TimeBean time) {
		rightActor.setCurrentTime(time);
	}

	public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	// 시간을 설정한다
	public void updateView(TimeItem item) {
		leftActor.setCurrentTime(item.fromTime);
		rightActor.setCurrentTime(item.toTime);
		// An end time for which is0() holds is shown as 24:00, the right picker's upper bound.
		if (item.toTime.is0()) {
			rightActor.setCurrentTime(new TimeBean(24, 0));
		}
	}

	/**
	 * These return copy() of the picker's time rather than the picker's own object.
	 */
	public TimeBean getMaxTime() {
		return rightActor.getCurrentTime().copy();
	}

	public TimeBean getMinTime() {
		return leftActor.getCurrentTime().copy();
	}
}
