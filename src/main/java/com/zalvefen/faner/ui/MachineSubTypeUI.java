/*
 * Builds a scrollable picker that lists device configurations in six headed sections and reports
 * the row the user taps. Each section asks Utils for a list by type/subtype arguments and renders
 * one 200-high row per DeviceConfigBean, with a divider, a device image and a caption. Every row's
 * listener shares the scroll pane and the listener field. A still tap passes the bean and a fixed
 * per-section code to the listener, then closes the window. The listener is read at tap time, so
 * it can be set after construction, but it must be set before a tap for the choice to be reported.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.bean.DeviceConfigBean;
import com.zalvefen.faner.utils.Utils;

import java.util.ArrayList;

import org.welnetia.framework.FreeBitmapFont.FreePaint;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.UIManager.Transition;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class MachineSubTypeUI extends BaseUI {
	/**
	 * Shared by every row listener, which reads and clears its vertical velocity to tell a tap
	 * apart from a scroll.
	 */
	private ScrollPane scrollPane;
	/**
	 * Single-column layout: each heading group and each device row is added and then followed by
	 * row(), so entries stack vertically.
	 */
	private Table table;
	/**
	 * Stays null until setOnDataChangeListener is called; each tap checks for null, so a tap with
	 * no listener only closes the window.
	 */
	private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

	/**
	 * All content is built here, once; the device lists are fetched a single time, so data that
	 * changes later in Utils is not shown until a new instance is made.
	 */
	public MachineSubTypeUI() {
		super("Please select the device subtype");
		// Back closes the window with the same transition as a selection, but it does not notify
		// the listener.
		addBackCallback(new Runnable() {
			@Override
			public void run() {
				GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
			}
		});
		table = new Table();
		// Aligns the content to the top of the table, so a short list starts under the heading
		// area instead of being centred in the pane.
		table.top();
		scrollPane = new ScrollPane(table);
		// The pane spans the full width and is 136 units shorter than the screen; it is then
		// positioned relative to the "topBar" child.
		scrollPane.setSize(getWidth(), getHeight() - 136);
		// Forces vertical scrolling so drags are handled the same way whether or not the rows
		// overflow the pane.
		scrollPane.setForceScroll(false, true);
		addChild(scrollPane, "scrollPane", "topBar", 25, new Vector2(0, 0));

		// Section heading: an 80-high full-width group holding a black label, added as its own
		// table row above that section's devices.
		SmartLabel smartLabelPlatform = UIFactory.getSmartLabelPlatform("Aroma_Diffuser_Home", FreePaint.config14);
		smartLabelPlatform.setColor(Color.BLACK);
		BaseGroup group = new BaseGroup(getWidth(), 80);
		group.addChild(smartLabelPlatform, "aromaHomeLabel", "", 2, new Vector2(20, 0));
		table.add(group);
		table.row();
		// Section fetched with argument 1; an empty list leaves the heading with no rows under it,
		// and a selection here reports code 1.
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_subType = Utils.getDeviceMapByDeviceType_subType(1);
		for (int i = 0; i < deviceMapByDeviceType_subType.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_subType.get(i);
			// Each device row is a full-width group, 200 high, so all rows have the same height
			// whatever their image size.
			BaseGroup item = new BaseGroup(getWidth(), 200);

			// Light-blue divider, 60 units narrower than the row and 5 high, built from a mask
			// image and tinted with setColor.
			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			// The picture is looked up in "picture/device_ui.txt" by the bean's deviceModel, so
			// each model needs a matching entry there.
			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			// Scales to a height of 140 and keeps the aspect ratio; for example, a 280×200 source
			// becomes 140·280/200 = 196 wide and 140 high.
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			// The caption joins the English name, " Home " and the model, and the button is drawn
			// with the point drawable as its background.
			TextButton button = UIFactory.getTextButton(bean.en_name + " Home " + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			// With touch disabled, hit testing skips the button and the row group becomes the
			// touch target, so a single listener on the row handles the whole area.
			button.setTouchable(Touchable.disabled);
			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			// The group must be touchable for its ClickListener to receive touchDown and clicked
			// at all.
			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				// The press origin is kept per listener instance and overwritten on each
				// touchDown, so only the latest press is compared.
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Stage coordinates are used because the row itself moves while the pane
					// scrolls; local coordinates would hide how far the finger actually travelled.
					startX = event.getStageX();
					startY = event.getStageY();
					// Calling super keeps ClickListener's press tracking, which clicked depends on
					// to fire.
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// only a still tap selects; a tap during scrolling just stops the scroll
					if (scrollPane.getVelocityY() == 0) {
						// Each axis has a tolerance under 20 stage units; a press at (100,300)
						// released at (112,315) selects, while a release at (100,325) moves 25 and
						// is ignored.
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								// Reports the bean together with this section's code 1; the
								// listener is called before the window is removed.
								onDataChangeListener.onDataChange(bean, 1);
							}
							// The window is closed whether or not a listener is set, so a
							// selection always dismisses the picker.
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					// Checked after the selection test, so a tap during a fling stops the scroll
					// without selecting; a tap on a still pane skips this.
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}

		// Second section: it fetches with argument 1, captions the rows with " Pro ", and a
		// selection reports code 3.
		SmartLabel smartLabelPlatform2 = UIFactory.getSmartLabelPlatform("Aroma_Diffuser_Pro", FreePaint.config14);
		smartLabelPlatform2.setColor(Color.BLACK);
		BaseGroup group2 = new BaseGroup(getWidth(), 80);
		group2.addChild(smartLabelPlatform2, "aromaProLabel", "", 2, new Vector2(20, 0));
		table.add(group2);
		table.row();
		// The list is fetched again rather than reused, so each loop works on its own ArrayList.
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_subType2 = Utils.getDeviceMapByDeviceType_subType(1);
		for (int i = 0; i < deviceMapByDeviceType_subType2.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_subType2.get(i);
			BaseGroup item = new BaseGroup(getWidth(), 200);

			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			TextButton button = UIFactory.getTextButton(bean.en_name + " Pro " + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			button.setTouchable(Touchable.disabled);
			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					startX = event.getStageX();
					startY = event.getStageY();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (scrollPane.getVelocityY() == 0) {
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								// Code 3 identifies this second section to the listener; the rest
								// of the tap handling matches the first section.
								onDataChangeListener.onDataChange(bean, 3);
							}
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}

		// Third section: it fetches with type 2 and subtype 2, and a selection reports code 2.
		SmartLabel smartLabelPlatform3 = UIFactory.getSmartLabelPlatform("Aircare_Home", FreePaint.config14);
		smartLabelPlatform3.setColor(Color.BLACK);
		BaseGroup group3 = new BaseGroup(getWidth(), 80);
		group3.addChild(smartLabelPlatform3, "aircareHomeLabel", "", 2, new Vector2(20, 0));
		table.add(group3);
		table.row();
		// The batch variant takes two arguments, here 2 and 2; each returned bean becomes one row
		// in the same layout as above.
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_BatchSubType = Utils.getDeviceMapByDeviceType_BatchSubType(2, 2);
		for (int i = 0; i < deviceMapByDeviceType_BatchSubType.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_BatchSubType.get(i);
			BaseGroup item = new BaseGroup(getWidth(), 200);

			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			TextButton button = UIFactory.getTextButton(bean.en_name + " Home" + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			button.setTouchable(Touchable.disabled);

			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					startX = event.getStageX();
					startY = event.getStageY();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (scrollPane.getVelocityY() == 0) {
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								onDataChangeListener.onDataChange(bean, 2);
							}
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}

		// Fourth section: it fetches with arguments 2 and 1, and the caption is just the name and
		// the model separated by a space.
		SmartLabel smartLabelPlatform4 = UIFactory.getSmartLabelPlatform("Three effector", FreePaint.config14);
		smartLabelPlatform4.setColor(Color.BLACK);
		BaseGroup group4 = new BaseGroup(getWidth(), 80);
		group4.addChild(smartLabelPlatform4, "toiletPro", "", 2, new Vector2(20, 0));
		table.add(group4);
		table.row();
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_BatchSubType2 = Utils.getDeviceMapByDeviceType_BatchSubType(2, 1);
		for (int i = 0; i < deviceMapByDeviceType_BatchSubType2.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_BatchSubType2.get(i);
			BaseGroup item = new BaseGroup(getWidth(), 200);

			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			TextButton button = UIFactory.getTextButton(bean.en_name + " " + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			button.setTouchable(Touchable.disabled);
			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					startX = event.getStageX();
					startY = event.getStageY();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (scrollPane.getVelocityY() == 0) {
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								// Reports code 4 for beans from the (2, 1) query.
								onDataChangeListener.onDataChange(bean, 4);
							}
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}

		// Fifth section: it fetches with arguments 2 and 2, captions the rows with " Pro ", and a
		// selection reports code 4.
		SmartLabel smartLabelPlatform5 = UIFactory.getSmartLabelPlatform("Aircare_Diffuser_Pro", FreePaint.config14);
		smartLabelPlatform5.setColor(Color.BLACK);
		BaseGroup group5 = new BaseGroup(getWidth(), 80);
		group5.addChild(smartLabelPlatform5, "aircarePro", "", 2, new Vector2(20, 0));
		table.add(group5);
		table.row();
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_BatchSubType3 = Utils.getDeviceMapByDeviceType_BatchSubType(2, 2);
		for (int i = 0; i < deviceMapByDeviceType_BatchSubType3.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_BatchSubType3.get(i);
			BaseGroup item = new BaseGroup(getWidth(), 200);

			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			TextButton button = UIFactory.getTextButton(bean.en_name + " Pro " + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			button.setTouchable(Touchable.disabled);
			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					startX = event.getStageX();
					startY = event.getStageY();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (scrollPane.getVelocityY() == 0) {
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								// Code 4 here as well, so the listener gets the same code from
								// this section and from the fourth.
								onDataChangeListener.onDataChange(bean, 4);
							}
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}

		// Sixth section: it fetches with arguments 7 and 1, and a selection reports code 9.
		SmartLabel smartLabelPlatform6 = UIFactory.getSmartLabelPlatform("Bluetooth_Paper_Machine_Pro", FreePaint.config14);
		smartLabelPlatform6.setColor(Color.BLACK);
		BaseGroup group6 = new BaseGroup(getWidth(), 80);
		group6.addChild(smartLabelPlatform6, "paperMachine", "", 2, new Vector2(20, 0));
		table.add(group6);
		table.row();
		// An empty result for (7, 1) leaves only the heading, since the loop body never runs.
		ArrayList<DeviceConfigBean> deviceMapByDeviceType_BatchSubType4 = Utils.getDeviceMapByDeviceType_BatchSubType(7, 1);
		for (int i = 0; i < deviceMapByDeviceType_BatchSubType4.size(); i++) {
			final DeviceConfigBean bean = deviceMapByDeviceType_BatchSubType4.get(i);
			BaseGroup item = new BaseGroup(getWidth(), 200);

			Image line = UIFactory.getMaskImage(getWidth() - 60, 5);
			line.setColor(189f / 255f, 230f / 255f, 1f, 1);
			item.addChild(line, "line", "", 5);

			Image child = UIFactory.getImage("picture/device_ui.txt", bean.deviceModel);
			child.setSize(140f * child.getWidth() / child.getHeight(), 140);
			item.addChild(child, "image", "", 2, new Vector2(UIManager.leftrightGap + 20, 0));

			TextButton button = UIFactory.getTextButton(bean.en_name + " Pro " + bean.deviceModel, FreePaint.config11, UIFactory.getPointDrawable());
			button.setSize(500, 60);
			button.setTouchable(Touchable.disabled);
			button.setColor(0 / 255f, 145f / 255f, 1f, 1);
			button.setTextColor(Color.BLACK);
			item.addChild(button, "button", "image", 22, new Vector2(20, 0));

			item.setTouchable(Touchable.enabled);
			item.addListener(new ClickListener() {
				private float startX;
				private float startY;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					startX = event.getStageX();
					startY = event.getStageY();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (scrollPane.getVelocityY() == 0) {
						if (Math.abs(event.getStageX() - startX) < 20 && Math.abs(event.getStageY() - startY) < 20) {
							if (onDataChangeListener != null) {
								// Code 9 is the value the listener receives for rows from the (7,
								// 1) list.
								onDataChangeListener.onDataChange(bean, 9);
							}
							GameManager.removeWindow(MachineSubTypeUI.this, Transition.MoveFromUpToDownOut);
						}
					}
					if (scrollPane.getVelocityY() != 0) {
						scrollPane.setVelocityY(0);
					}
				}
			});
			table.add(item);
			table.row();
		}
	}

	@Override
	public void onActorEnter() {
		super.onActorEnter();
		// After the base class's enter handling, passes false to BaseUI's battery timer switch
		// every time this screen enters.
		setStartGetBatteryTimer(false);
	}

	/**
	 * Replaces any earlier listener; passing null stops reporting, but taps still close the
	 * window.
	 */
	public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

}
