/*
 * Drives a device-provisioning screen: it writes a serial sequence (machine type, day/year string
 * and serial code), then default settings and optionally a super password, and it can also erase
 * the EEPROM or initialize the machine type. Button handlers start a chain of ProtocolController
 * requests. Replies arrive as MessageDispatcher events in handleEvent, which issues the next
 * request until sendDataAfter ends it with set_eeprom_stop. The fields machineType and
 * useInputDevice are shared by the handlers and the event replies, and they decide which branch
 * each reply takes. Event listeners must be attached in onActorEnter before any reply can be
 * handled, and they are detached in onActorExit.
 */
package com.zalvefen.faner.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvefen.faner.actor.TextField;
import com.zalvefen.faner.bean.DeviceConfigBean;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.DefaultSettingMgr;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.Logger;
import org.welnetia.framework.UIManager;
import org.welnetia.framework.actor.RectangleToastActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.StringUtils;
import org.welnetia.framework.utils.TimerUtil;

import java.util.Locale;

/**
 * A window that reacts to device replies only while it is on stage. The constructor builds widgets
 * according to the machine type, and the remaining methods form the request and reply chain.
 */
public class WriteSequenceConfigUI extends BaseUI {
    /**
     * These fields are created only when the machine type is nonzero and stay null otherwise. That
     * is why handleEvent null-checks textField, and why only the send button, which exists
     * alongside them, sets useInputDevice.
     */
    private TextField deviceTextField, dayYearTextField, textField;
    /**
     * Labels shown as "Machine Type: …", picked by indexing with the machine type. The initialize
     * keys 1, 2, 3, 4, 9, 10 and 11 map to entries in this array.
     */
    private final String[] strings = new String[]{"None", "Aroma_Diffuser_Home", "Aircare_Home", "Aroma_Diffuser_Pro", "Aircare_Pro", "Soap_disinfection", "Pest_Control",
            "Three effector", "Adapter", "Sensor Autocut Towel Dispenser", "Toilet Lid", "Wet Paper Machine"};
    /**
     * machineType can change after construction when the initialize dialog picks a type, and
     * sendDataPre branches on it. setSuperpwdCount counts event 1016 replies whose key is 75.
     */
    private int machineType, setSuperpwdCount;
    /**
     * True only after the send button is pressed, and false after erase or initialize.
     * setSequenceCode reads it to choose between the on-screen fields and the serial count stored
     * in User.
     */
    private boolean useInputDevice;

    /**
     * Uses the default title and passes the machine type on unchanged.
     */
    public WriteSequenceConfigUI(int machineType) {
        this("Sequence--Default_Setting", machineType);
    }

    public WriteSequenceConfigUI(String title, int machineType) {
        super(title);
        this.machineType = machineType;

        // strings is indexed by machine type, so the constructor accepts only 0 to 11. Type 0 means
        // no type and hides the sequence inputs.
        SmartLabel machineTypeText = UIFactory.getSmartLabelPlatform("Machine Type: " + strings[machineType], FreeBitmapFont.FreePaint.config14);
        machineTypeText.setColor(Color.BLACK);
        addChild(machineTypeText, "deviceType", "", 6, new Vector2(40, -140));

        // The sequence inputs and the send button exist only for a known type. For type 0 the
        // screen shows just erase, initialize and a note.
        if (machineType != 0) {
            SmartLabel sequence = UIFactory.getSmartLabelPlatform("Input:", FreeBitmapFont.FreePaint.config14);
            sequence.setColor(Color.BLACK);
            addChild(sequence, "label", "", 6, new Vector2(40, -200));

            Image image = UIFactory.getMaskImage(385, 4);
            addChild(image, "line", "label", 15, new Vector2(10, 0));

            SmartLabel tip = UIFactory.getSmartLabelPlatform("(MachineType+Time+SerialCode)", FreeBitmapFont.FreePaint.config10);
            tip.setColor(Color.BLACK);
            addChild(tip, "desc", "line", 11, new Vector2(0, -15));

            // The type field is fixed to the type padded to five digits, and it cannot be edited.
            deviceTextField = new TextField(String.format(Locale.ROOT, "%05d", machineType), 5, FreeBitmapFont.FreePaint.config14, Color.BLACK);
            deviceTextField.setColor(Color.BLACK);
            deviceTextField.setWidth(130);
            deviceTextField.setTouchable(Touchable.disabled);
            addChild(deviceTextField, "deviceTextField", "line", 10, new Vector2(5, 0));

            Image image1 = UIFactory.getMaskImage(15, 5);
            image1.setColor(Color.BLACK);
            image1.setTouchable(Touchable.disabled);
            addChild(image1, "hen1", "deviceTextField", 22, new Vector2(-15, 0));

            // Shown for display only. getSequenceStringFromTextField calls
            // Utils.getDayYearString() again instead of reading this field.
            dayYearTextField = new TextField(Utils.getDayYearString(), 5, FreeBitmapFont.FreePaint.config14, Color.BLACK);
            dayYearTextField.setColor(Color.BLACK);
            dayYearTextField.setWidth(130);
            dayYearTextField.setTouchable(Touchable.disabled);
            addChild(dayYearTextField, "dayYearTextField", "hen1", 22, new Vector2(5, 0));

            Image image2 = UIFactory.getMaskImage(15, 5);
            image2.setColor(Color.BLACK);
            image2.setTouchable(Touchable.disabled);
            addChild(image2, "hen2", "dayYearTextField", 22, new Vector2(-15, 0));

            // Starts with the stored serial code for this type. It is refreshed after the device
            // accepts a sequence (event 1016, key 1).
            textField = new TextField(User.getInstance().getSequenceCodeString(machineType), 5, FreeBitmapFont.FreePaint.config14, Color.BLACK);
            textField.setColor(Color.BLACK);
            textField.setWidth(130);
            addChild(textField, "textField", "hen2", 22, new Vector2(10, 0));
            // Lets only digits through, up to five characters, so the serial part never needs
            // trimming. Shorter input is zero-padded on the left later, for example "42" becomes
            // "00042".
            textField.setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    // The check is length + 1 <= 5, so a character is accepted only while fewer
                    // than five are present.
                    if (Character.isDigit(c) && (textField.getText().length() + 1 <= 5)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextButton sendButton = UIFactory.getTextButton("Send sequence,default\nsetting,super password", FreeBitmapFont.FreePaint.config14, UIFactory.getPointDrawable());
            sendButton.setColor(0, 145 / 255f, 1, 1);
            sendButton.setSize(500, 80);
            sendButton.setTextColor(Color.BLACK);
            addChild(sendButton, "sendButton", "", 4, new Vector2(0, -300));
            sendButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    WaitingUI waitingUI = new WaitingUI(15);
                    // Added under the key "waitingUI", which the event 1016 key 53 handler and the
                    // erase timer later remove by that key.
                    addChild(waitingUI, "waitingUI", "", 5);
                    // Must be set before sendDataPre so that the eventual setSequenceCode reads
                    // the on-screen serial instead of the stored count.
                    useInputDevice = true;
                    sendDataPre();
                }
            });
        }

        TextButton eraseButton = UIFactory.getTextButton("Erase EEPROM", FreeBitmapFont.FreePaint.config16, UIFactory.getPointDrawable());
        eraseButton.setColor(0, 145 / 255f, 1, 1);
        eraseButton.setSize(500, 80);
        eraseButton.setTextColor(Color.BLACK);
        addChild(eraseButton, "eraseButton", "", 5, new Vector2(0, 40));
        eraseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The right button only closes the dialog. The left button runs the erase.
                SendMessageDialog sendMessageDialog = new SendMessageDialog("Are you sure to erase EEPROM？");
                sendMessageDialog.setRightText("Cancel", new Runnable() {
                    @Override
                    public void run() {
                        GameManager.removeWindow(sendMessageDialog);
                    }
                });
                sendMessageDialog.setLeftText("Sure", new Runnable() {
                    @Override
                    public void run() {
                        useInputDevice = false;
                        GameManager.removeWindow(sendMessageDialog);
                        WaitingUI waitingUI = new WaitingUI(5);
                        addChild(waitingUI, "waitingUI", "", 5);
                        ProtocolController.erase_eeprom_data();
                        // The success toast, and the close and disconnect that follow it, are
                        // driven by the 3 s and then 1 s timers, not by any device reply.
                        TimerUtil.delayCallback(3, new Runnable() {
                            @Override
                            public void run() {
                                RectangleToastActor.showWithText("Erase EEPROM successfully");
                                TimerUtil.delayCallback(1, new Runnable() {
                                    @Override
                                    public void run() {
                                        removeChildByKey("waitingUI");
                                        GameManager.removeWindow(WriteSequenceConfigUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                                        // Adapter connections are closed through TCMMgr. Other
                                        // devices are closed through DataMgr and the BLE
                                        // interface's disconnectAll.
                                        if (DataMgr.getInstance().device_type_adapter()) {
                                            TCMMgr.getMgr().disconnectCurrentDevice();
                                        } else {
                                            DataMgr.getInstance().disconnectCurrentDevice();
                                            PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                GameManager.showWindow(sendMessageDialog, true);
            }
        });

        TextButton initialButton = UIFactory.getTextButton("Initialize machine type", FreeBitmapFont.FreePaint.config16, UIFactory.getPointDrawable());
        initialButton.setColor(0, 145 / 255f, 1, 1);
        initialButton.setSize(500, 80);
        initialButton.setTextColor(Color.BLACK);
        // When there is no send button (type 0), the button is anchored to "topBar" with a larger
        // offset of -120 instead of 40 below the send button.
        addChild(initialButton, "initialButton", machineType != 0 ? "sendButton" : "topBar", 25, new Vector2(0, machineType != 0 ? -40 : -120));
        initialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MachineSubTypeUI machineSubTypeUI = new MachineSubTypeUI();
                machineSubTypeUI.setOnDataChangeListener(new RefillSettingDialog.OnDataChangeListener() {
                    @Override
                    public void onDataChange(Object... datas) {
                        // The dialog passes the chosen config bean first and an Integer key
                        // second. The key becomes the new machine type.
                        DeviceConfigBean bean = (DeviceConfigBean) datas[0];
                        int key = (Integer) datas[1];

                        WaitingUI waitingUI = new WaitingUI(15);
                        addChild(waitingUI, "waitingUI", "", 5);
                        // Cleared so that any later sequence write uses the serial count stored in
                        // User for the new type, not the text fields.
                        useInputDevice = false;
                        // Keys 1 to 4 switch the protocol mode (home for 1 and 2, pro for 3 and 4)
                        // and then send the sub type and type. The sequence chain restarts only
                        // when event 1016 key -2 arrives. Keys 9, 10 and 11 skip set_device_type
                        // and call sendDataPre directly. Any other key still shows the waiting UI
                        // but sends nothing.
                        if (key == 1) {
                            // Both this screen's field and the current machine config are updated,
                            // so later reply handlers and DataMgr readers see the new type.
                            WriteSequenceConfigUI.this.machineType = 1;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 1;
                            ProtocolController.changeToHome();
                            ProtocolController.set_device_sub_type(1);
                            ProtocolController.set_device_type(1);
                        } else if (key == 3) {
                            WriteSequenceConfigUI.this.machineType = 3;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 3;
                            ProtocolController.changeToPro();
                            ProtocolController.set_device_sub_type(1);
                            ProtocolController.set_device_type(3);

                        } else if (key == 2) {
                            WriteSequenceConfigUI.this.machineType = 2;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 2;
                            ProtocolController.changeToHome();
                            // Types 2 and 4 take the sub type from the chosen bean's index, while
                            // types 1 and 3 always send sub type 1.
                            ProtocolController.set_device_sub_type(bean.index);
                            ProtocolController.set_device_type(2);
                        } else if (key == 4) {
                            WriteSequenceConfigUI.this.machineType = 4;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 4;
                            ProtocolController.changeToPro();
                            ProtocolController.set_device_sub_type(bean.index);
                            ProtocolController.set_device_type(4);
                        } else if (key == 9) {
                            WriteSequenceConfigUI.this.machineType = 9;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 9;
                            ProtocolController.changeToPro();
                            sendDataPre();
                        } else if (key == 10) {
                            WriteSequenceConfigUI.this.machineType = 10;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 10;
                            ProtocolController.changeToPro();
                            sendDataPre();
                        } else if (key == 11) {
                            WriteSequenceConfigUI.this.machineType = 11;
                            DataMgr.getInstance().getCurrentMachineConfig().machineType = 11;
                            // Only type 11 stores the bean index as the sub type in the machine
                            // password record.
                            DataMgr.getInstance().getMachinePwdType().setMachineSubType(bean.index);
                            ProtocolController.changeToPro();
                            sendDataPre();
                        }
                    }
                });
                GameManager.showWindow(machineSubTypeUI, true, UIManager.Transition.MoveFromDownToUpIn);
            }
        });

        if (machineType == 0) {
            SmartLabel tips = UIFactory.getSmartLabelPlatform("Note：\n　　No machine type,please select any type of machine to initialize", FreeBitmapFont.FreePaint.config14);
            tips.setColor(Color.BLACK);
            tips.setTextWidth(500);
            tips.setWrap(true);
            addChild(tips, "desc", "", 5, new Vector2(0, 30));
        }

        // Each time the soft keyboard appears, after 0.5 s the stage loses keyboard focus and full
        // screen is restored. This listener is removed in onActorExit.
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(new PlatformInterface.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, float keyboardHeight) {
                if (isShow) {
                    TimerUtil.delayCallback(0.5f, new Runnable() {
                        @Override
                        public void run() {
                            GameManager.getStage().setKeyboardFocus(null);
                            PlatformManager.getPlatformInterface(PlatformInterface.class).setSystemFullScreen(true);
                        }
                    });
                }
            }
        });

        // Does the same as event 1015: it closes this window, disconnects, returns to the matching
        // device list, sets isApp to true and shows "APP".
        addBackCallback(new Runnable() {
            @Override
            public void run() {
                GameManager.removeWindow(WriteSequenceConfigUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                if (DataMgr.getInstance().device_type_adapter()) {
                    TCMMgr.getMgr().disconnectCurrentDevice();
                    GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                } else {
                    DataMgr.getInstance().disconnectCurrentDevice();
                    PlatformManager.getPlatformInterface(BleInterface.class).disconnectAll();
                    GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
                }
                DataMgr.getInstance().isApp = true;
                RectangleToastActor.showWithText("APP");
            }
        });
    }


    /**
     * The single place where the two sources of the sequence meet. It is called from sendDataPre
     * and from the event 6 and 1016 key 4 replies.
     */
    private void setSequenceCode() {
        if (useInputDevice) {
            setDeviceSequenceCode();
        } else {
            setSequenceByUserBean(machineType);
        }
    }

    /**
     * Sends the sequence and also stores its bytes as the sequence code. The 1016 key 1 handler
     * and sendDataAfter later read that stored code back.
     */
    private void setDeviceSequenceCode() {
        String sequenceString = getSequenceStringFromTextField();
        System.out.println("sequenceString: " + sequenceString);
        ProtocolController.set_device_sequence(sequenceString);
        DataMgr.getInstance().getMachinePwdType().setSequenceCode(sequenceString.getBytes());
    }

    private void setSequenceByUserBean(int deviceType) {
        String sequenceString = getSequenceStringByUserBean(deviceType);
        // The code is stored even when empty, but it is sent to the device only when it is not
        // empty.
        DataMgr.getInstance().getMachinePwdType().setSequenceCode(sequenceString.getBytes());
        if (StringUtils.isEmpty(sequenceString)) {
            Logger.logln("sequenceString : " + sequenceString);
        } else {
            ProtocolController.set_device_sequence(sequenceString);
        }
    }

    //通过机器类型，获取保存在user文件里的序列
    private String getSequenceStringByUserBean(int deviceType) {
        String deviceTypeString = Integer.toString(deviceType);
        String dayNumberString = Utils.getDayYearString();
        String sequenceCodeString = User.getInstance().getSequenceCodeString(deviceType);
        String sequenceString = "";
        // Pads the type to five digits, for example type 3 becomes "00003". A type that already
        // has five or more digits gets no padding.
        for (int i = deviceTypeString.length(); i < 5; i++) {
            sequenceString += "0";
        }
        sequenceString += deviceTypeString;
        sequenceString += dayNumberString;
        // Pads the serial to five digits, for example "17" becomes "00017". Readers later take
        // substring(10) as the serial part, which lines up only when the day/year part is also
        // five characters long.
        for (int i = sequenceCodeString.length(); i < 5; i++) {
            sequenceString += "0";
        }
        sequenceString += sequenceCodeString;
        return sequenceString;
    }

    private String getSequenceStringFromTextField() {
        // This field already holds the type padded to five digits and cannot be touched, so the
        // padding loop below normally adds nothing.
        String deviceTypeString = deviceTextField.getText();
        String dayNumberString = Utils.getDayYearString();
        String sequenceCodeString = textField.getText();
        int length = deviceTypeString.length();
        String sequenceString = "";
        for (int i = length; i < 5; i++) {
            sequenceString += "0";
        }
        sequenceString += deviceTypeString;
        sequenceString += dayNumberString;

        int sequenceCodeLength = sequenceCodeString.length();
        // An empty serial field becomes "00000". The input filter caps the serial at five digits.
        for (int i = sequenceCodeLength; i < 5; i++) {
            sequenceString += "0";
        }
        sequenceString += sequenceCodeString;
        return sequenceString;
    }

    /**
     * Types 1 and 2 write the sequence at once. Every other type first requests the device
     * password, and the event 6 reply continues the chain.
     */
    private void sendDataPre() {
        if (machineType != 1 && machineType != 2) {
            ProtocolController.get_device_pwd();
        } else {
            setSequenceCode();
        }
    }

    private void sendDataAfter() {
        // Takes everything after the first ten characters of the stored sequence (the serial
        // part), reformats it with the Utils helper, and passes it with the machine type to the
        // default-setting manager.
        String perSequenceString = Utils.getStringWithProfileLengthString(DataMgr.getInstance().getMachinePwdType().getSequenceCode().substring(10));
        DefaultSettingMgr.getInstance().defaulSetByMachineType(machineType, perSequenceString);
        if (DefaultSettingMgr.getInstance().isSuperPWDSet()) DefaultSettingMgr.getInstance().defaultSetSuperPassword();
        // set_eeprom_stop is sent 0.2 s after the default-setting and super-password calls, so it
        // always comes after them.
        TimerUtil.delayCallback(0.2f, new Runnable() {
            @Override
            public void run() {
                ProtocolController.set_eeprom_stop();
            }
        });
    }

    @Override
    public void onActorEnter() {
        super.onActorEnter();
        // The screen handles only the event ids registered here. detachEventListener(this) on exit
        // removes all of them together.
        MessageDispatcher.attachEventListener((short) 1016, this);
        MessageDispatcher.attachEventListener((short) 1018, this);
        MessageDispatcher.attachEventListener((short) 1015, this);
        MessageDispatcher.attachEventListener((short) 9, this);
        MessageDispatcher.attachEventListener((short) 6, this);
        MessageDispatcher.attachEventListener((short) 77, this);

        setStartGetBatteryTimer(false);
    }

    @Override
    public void onActorExit() {
        super.onActorExit();
        MessageDispatcher.detachEventListener(this);
        // Clears the keyboard listener installed by the constructor so it does not outlive this
        // window.
        PlatformManager.getPlatformInterface(PlatformInterface.class).setOnKeyboardChangeListener(null);
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        short eventType = dataBundle.getEvent();
        if (eventType == 1015) {
            // A content of 3 returns to the adapter device list. Any other value, null included,
            // returns to the regular device list.
            Integer type = (Integer) dataBundle.getContent();
            if (type != null && type == 3) {
                GameManager.removeWindow(WriteSequenceConfigUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new TCMDeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            } else {
                GameManager.removeWindow(WriteSequenceConfigUI.this, UIManager.Transition.MoveFromLeftToRightOut);
                GameManager.showWindow(new DeviceListUI(), true, UIManager.Transition.MoveFromLeftToRightIn);
            }
            DataMgr.getInstance().isApp = true;
            RectangleToastActor.showWithText("APP");
        } else if (eventType == 1016) {
            byte key = (Byte) dataBundle.getContent();
            if (key == 1) {
                // Parses the serial part of the sequence just written and stores it plus one as
                // this type's next serial. For example, a stored "…00017" saves count 18. The
                // change is then persisted through FileUtils.
                int sequenceCount = Integer.parseInt(DataMgr.getInstance().getMachinePwdType().getSequenceCode().substring(10));
                User.getInstance().setSequenceCodeCount(machineType, sequenceCount + 1);
                if (textField != null) {
                    textField.setText(User.getInstance().getSequenceCodeString(machineType));
                }
                FileUtils.getInstance().saveData(User.getInstance());
                RectangleToastActor.showWithText("Set serial number successfully");
                // Type 3 goes straight to the default settings. Other types first request the
                // super password, and sendDataAfter then runs when event 77 arrives.
                if (machineType == 3) {
                    sendDataAfter();
                } else {
                    ProtocolController.get_device_super_password();
                }
            } else if (key == 4) {
                // Stores "1234" as the device password in DataMgr and sends it with setPwd before
                // writing the sequence.
                byte[] pwd = new byte[]{'1', '2', '3', '4'};
                DataMgr.getInstance().getMachinePwdType().setDevicePWD(pwd);
                ProtocolController.setPwd(true, pwd);
                setSequenceCode();
            } else if (key == 75) {
                setSuperpwdCount++;
                // The toast fires only on exactly the 30th key-75 reply. Later replies keep
                // increasing the count without showing it again.
                if (setSuperpwdCount == 30) {
                    RectangleToastActor.showWithText("set super pwd successfully", 2);
                }
            } else if (key == 53) {
                TimerUtil.delayCallback(0.5f, new Runnable() {
                    @Override
                    public void run() {
                        RectangleToastActor.showWithText("Set factory configuration successfully");
                        removeChildByKey("waitingUI");
                        // The profile label is created once and then found again by its key, so
                        // repeated key-53 replies only update its text and position.
                        SmartLabel profileLabel = getChildByKey("profileLabel");
                        if (profileLabel == null) {
                            profileLabel = UIFactory.getSmartLabelPlatform("Profile : " + DataMgr.getInstance().getCurrentMachineConfig().getProfile(), FreeBitmapFont.FreePaint.config16);
                            profileLabel.setColor(Color.BLACK);
                            addChild(profileLabel, "profileLabel", "initialButton", 25, new Vector2(0, -40));
                        }
                        profileLabel.setText("Profile : " + DataMgr.getInstance().getCurrentMachineConfig().getProfile());
                        setChildPosition("profileLabel", "initialButton", 25, new Vector2(0, -40));
                    }
                });
            } else if (key == -2) {
                RectangleToastActor.showWithText("Set the device type to be successful");
                DataMgr.getInstance().getCurrentMachineConfig().machineType = machineType;
                // Types 1 and 2 mark the protocol as home, matching the changeToHome calls made
                // for them during initialization. The sequence chain then starts again through
                // sendDataPre.
                if (machineType == 2 || machineType == 1) {
                    ProtocolController.home = true;
                } else {
                    ProtocolController.home = false;
                }
                sendDataPre();
            }
        } else if (eventType == 1018) {
            byte errorCode = (Byte) dataBundle.getContent();
        } else if (eventType == 6) {
            // If the device password is not "1234", a temporary "1234" is set, the User records
            // for the current sequence code are updated, and the new password is sent. Otherwise
            // the sequence is written at once.
            if (!isPasswordEqualTo1234()) {
                byte[] pwd = new byte[]{'1', '2', '3', '4'};
                ProtocolController.setTempPwd(pwd);
                User.getInstance().updateDevicePWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), pwd);
                User.getInstance().updateInputPWD(DataMgr.getInstance().getMachinePwdType().getSequenceCode(), pwd);
                ProtocolController.set_device_pwd(pwd);
            } else {
                setSequenceCode();
            }
        } else if (eventType == 77) {
            sendDataAfter();
        }
    }

    /**
     * Decodes the stored password bytes with the platform default charset and compares the result
     * to "1234".
     */
    private boolean isPasswordEqualTo1234() {
        byte[] password = DataMgr.getInstance().getMachinePwdType().getDevicePWD();
        String pwd = new String(password);
        if (pwd.equals("1234")) {
            return true;
        } else {
            return false;
        }
    }
}
