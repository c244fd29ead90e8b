/*
 * Builds one schedule row: two TimeScrollActor wheels for a start and an end time, plus one value
 * control chosen by type and stored under the key "baseGroup". Any change on a wheel or on the
 * control is forwarded to the parent listener as start time, end time, value and source, with
 * source 0 for the left wheel, 1 for the right wheel and 2 for the control. Wheel events read the
 * control's current value at that moment, while control events pass their own first value.
 * updateView pushes a stored TimeItem back into the wheels and the control. The 6210bt device
 * variant changes the background, the offsets, the visibility of the type 3 control and whether
 * updateView sets values.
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

public class ScrollTimeItem extends BaseGroup {
    //自定义类型
    private int type;

    /**
     * The parent listener. Nothing is reported until it is set, but the wheels and control still
     * change.
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;
    //左边模块

    private TimeScrollActor leftActor;

    //右边模块

    private TimeScrollActor rightActor;

    public ScrollTimeItem(final int type) {

        setTouchable(Touchable.enabled);
        // Type 3 and 5 use IntensityScrollActor, 4 uses NPScrollActor and 6 uses MMMScrollActor.
        // Any other type gets no control, and its wheel events report a value of 0.
        this.type = type;

        Image backImage = UIFactory.getImage("picture/pack_ui.txt", "itemback");
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
            backImage = UIFactory.getImage("picture/pack_ui.txt", "itemback2");
        }
        // Size is taken from the background before setScale, so the scale changes only how the
        // image is drawn, not the row size.
        setSize(backImage.getWidth(), backImage.getHeight());
        backImage.setScale(0.895f, 1.1f);
        addChild(backImage, "backImage", "", 2, new Vector2(30, 0));
        //左边模块
        leftActor = new TimeScrollActor(0, 0);
        // The ranges are offset by half an hour: starts run from 0:00 to 23:30 and ends from 0:30
        // to 24:00.
        leftActor.setStartEndTime(new TimeBean(0, 0), new TimeBean(23, 30));
        //右边模块
        rightActor = new TimeScrollActor(0, 0);
        rightActor.setStartEndTime(new TimeBean(0, 30), new TimeBean(24, 0));
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
            addChild(leftActor, "leftActor", "backImage", 2, new Vector2(80, 0));
        }else {
            addChild(leftActor, "leftActor", "backImage", 2, new Vector2(30, 0));
        }
        // Children are registered under string keys; the control is later found again through
        // getChildByKey("baseGroup").
        addChild(rightActor, "rightActor", "leftActor", 22, new Vector2(100, 0));
        leftActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... values) {
                if (onDataChangeListener != null) {
                    float normal = 0;
                    // The control is looked up on every event rather than kept in a field, and is
                    // cast according to type.
                    BaseGroup baseGroup = getChildByKey("baseGroup");
                    if (type == 3) {
                        IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
                        normal = actor.getCurrentIntensity();
                    }else if (type == 4) {
                        NPScrollActor actor = (NPScrollActor) baseGroup;
                        normal = actor.getNormalValue();
                    }else if (type == 6) {
                        MMMScrollActor actor = (MMMScrollActor) baseGroup;
                        int bean = actor.getmmmbean();
                        // The MMM step is turned into a number: 1 gives 0.05, 2 gives 0.10, 3
                        // gives 0.20, and anything else leaves 0.
                        if (bean == 1) {
                            normal = 0.05f;
                        }else if (bean == 2) {
                            normal = 0.10f;
                        }else if (bean == 3) {
                            normal = 0.20f;
                        }
                    }else if (type == 5) {
                        IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
                        normal = actor.getCurrentIntensity();
                    }
                    TimeBean minTime = leftActor.getCurrentTime();
                    TimeBean maxTime = rightActor.getCurrentTime();
                    // Source 0 marks a change on the start wheel.
                    onDataChangeListener.onDataChange(minTime, maxTime, normal, 0);
                }
            }
        });
        // Same value lookup as the left wheel, but reported with source 1.
        rightActor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
            @Override
            public void onDataChange(Object... values) {
                if (onDataChangeListener != null) {
                    float normal = 0;
                    BaseGroup baseGroup = getChildByKey("baseGroup");
                    if (type == 3) {
                        IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
                        normal = actor.getCurrentIntensity();
                    }else if (type == 4) {
                        NPScrollActor actor = (NPScrollActor) baseGroup;
                        normal = actor.getNormalValue();
                    }else if (type == 6) {
                        MMMScrollActor actor = (MMMScrollActor) baseGroup;
                        int bean = actor.getmmmbean();
                        if (bean == 1) {
                            normal = 0.05f;
                        }else if (bean == 2) {
                            normal = 0.10f;
                        }else if (bean == 3) {
                            normal = 0.20f;
                        }
                    }else if (type == 5) {
                        IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
                        normal = actor.getCurrentIntensity();
                    }
                    TimeBean minTime = leftActor.getCurrentTime();
                    TimeBean maxTime = rightActor.getCurrentTime();
                    onDataChangeListener.onDataChange(minTime, maxTime, normal, 1);
                }
            }
        });

        Image mask = UIFactory.getMaskImage(20, 5);
        mask.setColor(Color.BLACK);
        // A 20×5 black image placed as a separator between the two wheels.
        addChild(mask, "line", "leftActor", 22, new Vector2(35, 0));
        //根据type添加
        if (type == 3) {//Performance
            // Type 3 takes arguments 1 and 40, while type 5 below uses the same class with 2 and
            // 4.
            IntensityScrollActor actor = new IntensityScrollActor(1, 40);

            //Performance
            actor.setVisible(!DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt());

            actor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... values) {
                    if (onDataChangeListener != null) {
                        TimeBean minTime = leftActor.getCurrentTime();
                        TimeBean maxTime = rightActor.getCurrentTime();
                        // The control's own first value is forwarded unchanged with source 2,
                        // together with the current wheel times.
                        onDataChangeListener.onDataChange(minTime, maxTime, values[0], 2);
                    }
                }
            });
            addChild(actor, "baseGroup", "", 3, new Vector2(-30, 0));
        }else if (type == 4) {//NP
            NPScrollActor actor = new NPScrollActor();
            actor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... values) {
                    if (onDataChangeListener != null) {
                        TimeBean minTime = leftActor.getCurrentTime();
                        TimeBean maxTime = rightActor.getCurrentTime();
                        onDataChangeListener.onDataChange(minTime, maxTime, values[0], 2);
                    }
                }
            });
            addChild(actor, "baseGroup", "", 3, new Vector2(0, 0));
        }else if (type == 6) {//MMM
            MMMScrollActor actor = new MMMScrollActor();
            actor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... values) {
                    if (onDataChangeListener != null) {
                        TimeBean minTime = leftActor.getCurrentTime();
                        TimeBean maxTime = rightActor.getCurrentTime();
                        onDataChangeListener.onDataChange(minTime, maxTime, values[0], 2);
                    }
                }
            });
            addChild(actor, "baseGroup", "", 3, new Vector2(-25, 0));
        }else if (type == 5) {//A-L
            IntensityScrollActor actor = new IntensityScrollActor(2, 4);
            addChild(actor, "baseGroup", "", 3, new Vector2(-10, 0));
            actor.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                @Override
                public void onDataChange(Object... values) {
                    if (onDataChangeListener != null) {
                        TimeBean minTime = leftActor.getCurrentTime();
                        TimeBean maxTime = rightActor.getCurrentTime();
                        onDataChangeListener.onDataChange(minTime, maxTime, values[0], 2);
                    }
                }
            });
        }
    }
    /**
     * 设置滚轮上的值
     */
    public void setStartTime(TimeBean timeBean) {
        // Sets only the start wheel; nothing here calls the listener.
        leftActor.setCurrentTime(timeBean);
    }
    /**
     * Sets only the end wheel; pair it with setStartTime to place a range.
     */
    public void setEndTime(TimeBean timeBean) {
        rightActor.setCurrentTime(timeBean);
    }
    /**
     * Routes an int to the setter of this type's control; for types without a control the value is
     * ignored.
     */
    public void setRightValue(int value) {
        BaseGroup baseGroup = getChildByKey("baseGroup");
        if (type == 3) {
            IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
            actor.setIntensity(value);
        }else if (type == 4) {
            NPScrollActor actor = (NPScrollActor) baseGroup;
            actor.setNormal(value);
        }else if (type == 6) {
            MMMScrollActor actor = (MMMScrollActor) baseGroup;
            actor.setmmmBean(value);
        }else if (type == 5) {
            IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
            actor.setIntensity(value);
        }
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }


    /**
     * 更新界面
     */
    public void updateView(TimeItem timeItem, float qsntitymin, float qsntitymax) {
        // Both wheels are set first, and then the control is set unless the device is the 6210bt.
        leftActor.setCurrentTime(timeItem.fromTime);
        rightActor.setCurrentTime(timeItem.toTime);

        // The end wheel starts at 0:30, so an end stored as 0:00 is shown as 24:00, midnight at
        // the end of the day.
        if (timeItem.toTime.is0()) {
            rightActor.setCurrentTime(new TimeBean(24, 0));
        }
        // On the 6210bt device only the times are restored.
        if (DataMgr.getInstance().isdevice_type_Aroma_Diffuser_6210bt()) {
            return;
        }
        BaseGroup baseGroup = getChildByKey("baseGroup");
        if (type == 3) {
            IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
            actor.setIntensity((int)timeItem.value);
        }else if (type == 4) {//NP
            NPScrollActor actor = (NPScrollActor) baseGroup;
            actor.setNormal((int)timeItem.value);
            // For NP, a value of 1 selects qsntitymin as the interval and any other value selects
            // qsntitymax.
            actor.setTimeInterval(((int)timeItem.value == 1) ? qsntitymin : qsntitymax);
        }else if (type == 6) {
            MMMScrollActor actor = (MMMScrollActor) baseGroup;
            actor.setmmmBean((int)timeItem.value);
        }else if (type == 5) {
            IntensityScrollActor actor = (IntensityScrollActor) baseGroup;
            actor.setIntensity((int)timeItem.value);
        }
    }

    /**
     * Reads the end wheel's current time through copy(); getMinTime does the same for the start
     * wheel.
     */
    public TimeBean getMaxTime() {
        return rightActor.getCurrentTime().copy();
    }
    public TimeBean getMinTime() {
        return leftActor.getCurrentTime().copy();
    }


}
