/*
 * Builds a four-digit PIN pad screen: ten digit buttons append to currentStr, four non-touchable
 * dots mirror how many digits are entered, and a delete label removes the last digit. When the
 * fourth digit arrives, a WaitingUI overlay is added and, half a second later, the digits are
 * handled according to the type given to the constructor. They are stored as both device and input
 * password and sent through ProtocolController, kept as a new password before DeviceListUI opens,
 * or set as the input password with a try limit and a dot shake on failure. While on stage the
 * window also listens to app lifecycle callbacks and to dispatcher events 1015, 1016 and 1018,
 * which switch windows or reset the input.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.TimerUtil;

/**
 * Implements LifecycleListener so pause() can react, but only while registered between
 * onActorEnter and onActorExit.
 */
public class PasswordSetUI extends BaseUI implements LifecycleListener {
    public static final int type_set_once_pwd = 1;//第一次设置密码
    public static final int type_set_set_pwd = 2;//设置密码
    /**
     * In this mode the digits go only to User.setNewPwd, and the screen is swapped for
     * DeviceListUI without touching DataMgr or the device.
     */
    public static final int type_first_pwd = 3;
    /**
     * Fixed at construction and read by both the digit handler and the back callback to pick a
     * branch; for a value other than the three constants, no branch runs after the fourth digit
     * and back shows a toast.
     */
    private int type;
    /**
     * Digits entered so far as text; its length is read as the number of dots to mark as entered.
     */
    private String currentStr = "";
    /**
     * Read whenever the screen leaves: true opens SettingUI, false opens the window class that
     * Utils.getUIClazzByMachineType picks from DataMgr.
     */
    private boolean returnToSetting;//标识密码界面一会退出时返回的界面

    /**
     * Run only in type_set_set_pwd mode, after canSetParameter() returns true for the new input
     * password; null is allowed and skipped.
     */
    private Runnable parameterPWD_callback;

    public void setParameterPWD_Callback(Runnable parameterPWD_callback) {
        this.parameterPWD_callback = parameterPWD_callback;
    }


    //数字按钮
    private TextButton num1, num2, num3, num4, num5, num6, num7, num8, num9, num0;
    //输入几个字节标识的按钮  （是圆点）
    private Button point1, point2, point3, point4;
    /**
     * Dots in left-to-right order, so index i is the dot for the (i+1)th digit and
     * changePointStatusWithPwd can index it by position in currentStr.
     */
    private Array<Button> pointArray;

    public void setReturnToSetting(boolean returnToSetting) {
        this.returnToSetting = returnToSetting;
    }

    public PasswordSetUI(int type){
        super(I18N.get(8));
        this.type = type;

        //tip的描述
        Image note = UIFactory.getImage("picture/pack_ui.txt", User.getInstance().isChinese()?"pwdnote_zh":User.getInstance().isSpanish()?"pwdnote_es":"pwdnote_en");

        // Scales the note image to the window width less 80 while keeping its aspect ratio: a
        // 400x100 image in a 560-wide window becomes 480 by 120.
        note.setSize(getWidth() - 80, (getWidth() - 80) * note.getHeight() / note.getWidth());
        // Default offset from the top bar is -60; Chinese uses -80 and Spanish -30 instead.
        Vector2 pos = new Vector2(0, - 40 - 20);
        if (User.getInstance().isChinese()) {
            pos.y = -80;
        }else if (User.getInstance().isSpanish()) {
            pos.y = -30;
        }
        addChild(note, "note", "topBar", 25, pos);


        //数字1-9和0，构成了下面的九宫格数字
        TextureRegionDrawable padDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt","bluepad");
        Vector2 num1Position = new Vector2(0, - 400);

        num1 = UIFactory.getTextButton("1", FreeBitmapFont.FreePaint.config18,padDrawable);
        // Left margin that centres the grid: the window width minus 80 (the two x offsets of 40
        // given to num2 and num3) minus three button widths, halved; with width 600 and buttons of
        // 120 this is (600 - 80 - 360) / 2 = 80.
        num1Position.x = (getWidth() - 80 - num1.getWidth() * 3) / 2;
        if (User.getInstance().isSpanish()) {
            num1Position.y = -480;
        }
        // num1 anchors the whole pad: every other digit is placed relative to it or to a
        // neighbour, point1 is placed from it, and del chains from num0.
        addChild(num1, "num1", "topBar", 11, num1Position);
        num2 = UIFactory.getTextButton("2", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num2, "num2", "num1", 22, new Vector2(40, 0));
        num3 = UIFactory.getTextButton("3", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num3, "num3", "num2", 22, new Vector2(40, 0));


        num4 = UIFactory.getTextButton("4", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num4, "num4", "num1", 11, new Vector2(0, -20));
        num5 = UIFactory.getTextButton("5", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num5, "num5", "num4", 22, new Vector2(40, 0));
        num6 = UIFactory.getTextButton("6", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num6, "num6", "num5", 22, new Vector2(40, 0));

        num7 = UIFactory.getTextButton("7", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num7, "num7", "num4", 11, new Vector2(0, -20));
        num8 = UIFactory.getTextButton("8", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num8, "num8", "num7", 22, new Vector2(40, 0));
        num9 = UIFactory.getTextButton("9", FreeBitmapFont.FreePaint.config18,padDrawable);
        addChild(num9, "num9", "num8", 22, new Vector2(40, 0));

        num0 = UIFactory.getTextButton("0", FreeBitmapFont.FreePaint.config18,padDrawable);
        // 0 is placed under 8, the middle column; del is then placed beside it.
        addChild(num0, "num0", "num8", 11, new Vector2(0, -20));


        // Filled in digit order so that the list index equals the digit each button appends.
        Array<TextButton> numberButtonArray = new Array<>();
        numberButtonArray.add(num0);
        numberButtonArray.add(num1);
        numberButtonArray.add(num2);
        numberButtonArray.add(num3);
        numberButtonArray.add(num4);
        numberButtonArray.add(num5);
        numberButtonArray.add(num6);
        numberButtonArray.add(num7);
        numberButtonArray.add(num8);
        numberButtonArray.add(num9);
        for (int i = 0; i < numberButtonArray.size; i++) {
            // Copy of the loop index for the anonymous listener to capture; it is the digit
            // appended, e.g. the button at index 7 (num7) appends "7".
            int temp = i;
            numberButtonArray.get(i).addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    currentStr += String.valueOf(temp);

                    changePointStatusWithPwd();
                    // Only the click that makes the length exactly four submits; the overlay is
                    // added first and the work is delayed by 0.5 seconds.
                    if (currentStr.length() == 4) {

                        // Added under the key waitingUI, which later code removes by key on a
                        // reset or after a device reply.
                        WaitingUI waitingUI = new WaitingUI(10f);
                        addChild(waitingUI, "waitingUI", "", 5);
                        TimerUtil.delayCallback(0.5f, new Runnable() {
                            @Override
                            public void run() {
                                // The delayed task reads currentStr and type when it runs, not at
                                // the moment the fourth digit was clicked.
                                if (type == type_set_once_pwd) {
                                    //存机子和输入密码都是此密码
                                    DataMgr.getInstance().getMachinePwdType().setDevicePWD(currentStr.getBytes());
                                    // Device and input password get the same bytes from
                                    // String.getBytes, which uses the platform default charset;
                                    // for ASCII digits that is one byte per digit.
                                    DataMgr.getInstance().getMachinePwdType().setInputPWD(currentStr.getBytes());
                                    //给蓝牙同时也设置一份临时密码
                                    ProtocolController.setTempPwd(currentStr.getBytes());
                                    // Stores both passwords on the User keyed by the machine's
                                    // sequence code, persists User with FileUtils, and only then
                                    // sends the device password; this branch does not close the
                                    // screen, leaving that to handleEvent.
                                    User.getInstance().updateDevicePWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), DataMgr.getInstance().getMachinePwdType().getDevicePWD());
                                    User.getInstance().updateInputPWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), DataMgr.getInstance().getMachinePwdType().getInputPWD());
                                    User.getInstance().setNewPwd(currentStr);
                                    FileUtils.getInstance().saveData(User.getInstance());
                                    ProtocolController.set_device_pwd(DataMgr.getInstance().getMachinePwdType().getDevicePWD());
                                }else if (type == type_first_pwd) {
                                    User.getInstance().setNewPwd(currentStr);
                                    // Removes this window before showing DeviceListUI, both with
                                    // left-to-right transitions.
                                    GameManager.removeWindow(PasswordSetUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                                    GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                                }else if(type == type_set_set_pwd){
                                    // The entered digits become the input password and are stored
                                    // on the User and saved before canSetParameter() is consulted.
                                    DataMgr.getInstance().getMachinePwdType().setInputPWD(currentStr.getBytes());

                                    User.getInstance().updateInputPWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), DataMgr.getInstance().getMachinePwdType().getInputPWD());
                                    FileUtils.getInstance().saveData(User.getInstance());
                                    User.getInstance().setNewPwd(currentStr);
                                    // Success path: the stop time is reset and the optional
                                    // callback runs; the screen itself is not closed here.
                                    if (DataMgr.getInstance().getMachinePwdType().canSetParameter()) {
                                        DataMgr.getInstance().resetStopTryPWD_time();
                                        if (parameterPWD_callback != null) {
                                            parameterPWD_callback.run();
                                        }
                                    }else {
                                        //当尝试次数达到限制时 就先退出界面等待一段时间
                                        DataMgr.getInstance().addPWD_tryCount();
                                        // addPWD_tryCount runs first, so canTryInputPWD sees a
                                        // count that includes this attempt; when it returns false
                                        // the stop time is set and the screen leaves.
                                        if (!DataMgr.getInstance().canTryInputPWD()) {
                                            DataMgr.getInstance().setStopTryPWD_time();
                                            //震动
                                            Gdx.input.vibrate(200);
                                            //密码错误
                                            RectangleToastActor.showWithText(I18N.get(87) + " " + I18N.get(102));


                                            // Shows the next window before removing this one; the
                                            // return below skips the dot shake.
                                            if (returnToSetting) {
                                                GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                                            }else {
                                                GameManager.showWindow(GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance())), true, UIManager.Transition.MoveFromLeftToRightIn);
                                            }
                                            //动画退出当前界面
                                            GameManager.removeWindow(PasswordSetUI.this, UIManager.Transition.MoveFromLeftToRightOut);


                                            return;
                                        }

                                        //震动
                                        Gdx.input.vibrate(200);
                                        //让圆点抖动
                                        for (int i1 = 0; i1 < pointArray.size; i1++) {
                                            // Captured so that only the first dot's finishing step
                                            // resets the input; the other three dots shake without
                                            // it.
                                            int index = i1;

                                            // Each dot shakes three times by moving -3, +6, -3,
                                            // ending where it started, for 3 x 0.15 = 0.45 seconds
                                            // before the run step.
                                            pointArray.get(i1).addAction(Actions.sequence(
                                                    Actions.repeat(3, Actions.sequence(
                                                            Actions.moveBy(-3, 0, 0.05f),
                                                            Actions.moveBy(6, 0, 0.05f),
                                                            Actions.moveBy(-3, 0, 0.05f)
                                                    )),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // After the shake this clears currentStr, redraws
                                                            // the dots and removes the overlay, so the pad
                                                            // accepts a new entry.
                                                            if(index == 0) {
                                                                RectangleToastActor.showWithText(I18N.get(87));
                                                                currentStr = "";
                                                                changePointStatusWithPwd();
                                                                removeChildByKey("waitingUI");
                                                            }
                                                        }
                                                    })
                                            ));
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }




        //圆点
        TextureRegionDrawable pointCircleDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "pwdcircle");
        // The dots show entry through setBright: changePointStatusWithPwd sets false for entered
        // digits and true for the rest.
        TextureRegionDrawable pointBulkDrawable = UIFactory.getTextureRegionDrawable("picture/pack_ui.txt", "pwdblue");

        point1 = new Button(pointCircleDrawable, pointBulkDrawable);
        addChild(point1, "point1", "num1", 12, new Vector2(0 - 5, 20));
        if (User.getInstance().isSpanish()) {
            // In Spanish point1 is re-placed 10 units lower than the default offset from num1.
            setChildPosition("point1","num1", 12, new Vector2(0 - 5, 20 - 10));
        }

        point2 = new Button(pointCircleDrawable, pointBulkDrawable);
        addChild(point2, "point2", "point1", 22, new Vector2(50, 0));
        point3 = new Button(pointCircleDrawable, pointBulkDrawable);
        addChild(point3, "point3", "point2", 22, new Vector2(50, 0));
        point4 = new Button(pointCircleDrawable, pointBulkDrawable);
        addChild(point4, "point4", "point3", 22, new Vector2(50, 0));

        pointArray = new Array<>();
        pointArray.add(point1);
        pointArray.add(point2);
        pointArray.add(point3);
        pointArray.add(point4);

        for (int i = 0; i < pointArray.size; i++) {
            // Dots only display state, so touch is disabled on each of them.
            pointArray.get(i).setTouchable(Touchable.disabled);
        }

        //删除
        final SmartLabel del = UIFactory.getSmartLabelPlatform(I18N.get(28), FreeBitmapFont.FreePaint.config14);
        del.setColor(Color.BLACK);
        // A 100x100 box around the text gives a larger hit area than the text alone.
        del.setSize(100, 100);
        del.setAlignment(Align.center);
        addChild(del, "del", "num0", 22, new Vector2(60, 0));
        del.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Dims the label to 60% alpha while pressed, keeping its RGB; touchUp restores
                // full alpha.
                del.setColor(del.getColor().r,del.getColor().g,del.getColor().b,0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                super.touchUp(event, x, y, pointer, button);
                del.setColor(del.getColor().r,del.getColor().g,del.getColor().b,1);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Empty input has nothing to delete; returning here avoids substring(0, -1).
                if (currentStr.length() == 0) {
                    return;
                }

                // Drops the last digit: "123" becomes "12", and the dots are redrawn for two.
                currentStr = currentStr.substring(0, currentStr.length() - 1);

                changePointStatusWithPwd();
            }
        });

        //返回
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                // In first-set mode back only shows a toast and the user stays here; set mode
                // instead leaves to SettingUI or the machine window depending on returnToSetting.
                if (type == type_set_once_pwd) {
                    RectangleToastActor.showWithText(I18N.get(85));
                }else if(type == type_set_set_pwd){
                    GameManager.removeWindow(PasswordSetUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                    if (returnToSetting) {
                        GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                    }else {
                        GameManager.showWindow(GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance())), true, UIManager.Transition.MoveFromLeftToRightIn);
                    }
                }else {
                    // Every other type, including type_first_pwd, also just shows a toast.
                    RectangleToastActor.showWithText(I18N.get(85));
                }
            }
        });
    }

    /**
     * Sets every dot bright, then sets the first currentStr.length() dots not bright; with "12",
     * dots 1 and 2 are not bright and dots 3 and 4 are. It needs a length of at most four, the
     * size of pointArray.
     */
    private void changePointStatusWithPwd(){
        for (int i = 0; i < pointArray.size; i++) {
            pointArray.get(i).setBright(true);
        }

        for (int i = 0; i < currentStr.length(); i++) {
            pointArray.get(i).setBright(false);
        }

    }

    @Override
    public void pause() {
        // On app pause, the current device is disconnected when DataMgr.device_type_adapter()
        // returns true.
        if (DataMgr.getInstance().device_type_adapter()) {
            DataMgr.getInstance().disconnectCurrentDevice();

        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // Registers for lifecycle callbacks and the three dispatcher events handled in
        // handleEvent; onActorExit undoes both.
        Gdx.app.addLifecycleListener(this);
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        Gdx.app.removeLifecycleListener(this);
        // A single call is used for the three events attached in onActorEnter.
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle data) {

        short what = data.getEvent();
        if(what == 1015){
            // Content is an Integer; 3 opens TCMDeviceListUI, while null or any other value opens
            // DeviceListUI, each after this window is removed.
            Integer deviceType = (Integer) data.getContent();
            if (deviceType != null && deviceType == 3) {
                GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            }else {
                GameManager.removeWindow(this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            }
        }else if(what == 1016){

            // Content is cast to Byte and unboxed; only 4 and 53 act, other values are ignored.
            byte pwState = (Byte)data.getContent();
            if (pwState == 4) {
                // On 4 the device password held in DataMgr is passed to ProtocolController.setPwd
                // and the overlay is removed at once; the window switch is posted below.
                ProtocolController.setPwd(true, DataMgr.getInstance().getMachinePwdType().getDevicePWD());

                removeChildByKey("waitingUI");

                // The next window is shown after this dispatch: shown during it, it would get this
                // same 1016/4 (SettingUI then takes it for its own password reset and sends the
                // factory defaults).
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.removeWindow(PasswordSetUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                        if (returnToSetting) {
                            GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                        }else {
                            GameManager.showWindow(GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance())), true, UIManager.Transition.MoveFromLeftToRightIn);
                        }
                    }
                });
            }else if(pwState == 53){

                // On 53 the toast, overlay removal, saving a copy of the current machine config to
                // User and the window switch all run after 0.5 seconds.
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        RectangleToastActor.showWithText(I18N.get(78));
                        removeChildByKey("waitingUI");
                        //save device
                        User.getInstance().addOrUpdateMachineConfig(DataMgr.getInstance().getCurrentMachineConfig().copy());
                        // Persists User right after the config is added, so the saved data
                        // includes the device.
                        FileUtils.getInstance().saveData(User.getInstance());

                        GameManager.removeWindow(PasswordSetUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                        if (returnToSetting) {
                            GameManager.showWindow(new SettingUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                        }else {
                            GameManager.showWindow(GameManager.createWindow(Utils.getUIClazzByMachineType(DataMgr.getInstance())), true, UIManager.Transition.MoveFromLeftToRightIn);
                        }
                    }
                });
            }
        }else if(what == 1018){

            Byte key_event = (Byte) data.getContent();
            // The Byte is unboxed for the compare; on 4 the pad is reset the same way as after a
            // failed shake: toast, empty input, redrawn dots, overlay removed.
            if (key_event == 4){
                //清空输入框和圆点
                RectangleToastActor.showWithText(I18N.get(87));
                currentStr = "";
                changePointStatusWithPwd();
                removeChildByKey("waitingUI");
            }

        }
    }
}
