/*
 * Sets up the libGDX application: the TTF font path, logging switched off, I18N text for the
 * user's language, device configuration, data and TCM manager listeners, and then GameManager with
 * StartUI as the first window. Bluetooth is set up separately, and only when asked, through the
 * static initBluetooth. It fetches the platform BLE interface once and turns each of its callbacks
 * into a numbered event message that is posted to the render thread for MessageDispatcher
 * listeners. Pause stops an active scan and saves the user, resume asks to reopen Bluetooth on
 * Android, and dispose saves and unregisters. A static helper splits a byte array on a delimiter
 * sequence.
 */
package com.zalvefen.faner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.mgr.DataMgr;
import com.zalvefen.faner.mgr.TCMMgr;
import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.faner.ui.StartUI;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.FileUtils;

public class HygienekeyAPP implements ApplicationListener {

    /**
     * Shared by the static accessors and the lifecycle hooks. It stays null until initBluetooth
     * runs, which is why pause and resume test it before use.
     */
    private static BleInterface bluetoothInterface;

    @Override
    public void create() {
        FontManager.setPlatformTTFFontPath("font/DroidSansFallback.ttf");
        Gdx.app.setLogLevel(Application.LOG_NONE);

        // 初始化 I18N
        I18N.init("text/text", User.getInstance().language);

        // 加载设备配置信息
        Utils.loadDeviceConfig(Gdx.files.internal("config/device_config.json"));

        // 注册数据协议、TCM命令协议
        DataMgr.getInstance().registerEventListener();
        TCMMgr.getMgr().registerEventListener();

        // The managers register their listeners before GameManager starts and the first window is
        // created, so those listeners already exist when StartUI is built.
        GameManager.init(GameManager.ScreenOriention.Vertical, true);
        GameManager.setFps(40);
        GameManager.setTransitionTime(0.1f);
        GameManager.showWindow(new StartUI());
    }

    public static BleInterface getBluetoothInterface(){
        return bluetoothInterface;
    }

    /**
     * Only the first call fetches and wires the platform interface, and any later call returns at
     * once. Until this runs, getBluetoothInterface returns null.
     */
    public static void initBluetooth(){
        if(bluetoothInterface != null)  return;

        bluetoothInterface = PlatformManager.getPlatformInterface(BleInterface.class);    //获取蓝牙接口

        bluetoothInterface.addFilterBean(new BleInterface.FilterBean("",BleInterface.SERVICE_UUID, 13));
        bluetoothInterface.addFilterBean(new BleInterface.FilterBean("",BleInterface.SERVICE_UUID, 13));

        // Each platform callback below becomes an event message with a fixed short code, posted
        // through Gdx.app.postRunnable so dispatch happens on the render thread instead of the
        // thread that raised the callback. Payload values are captured as final parameters for the
        // runnable.
        bluetoothInterface.setBluetoothCallback(new BleInterface.BluetoothCallback(){

            @Override
            public void onStopScan() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1005 is also what pause dispatches after stopping a scan, so
                        // listeners see both stops the same way.
                        MessageDispatcher.dispatchEventMessage((short) 1005);
                    }
                });
            }

            @Override
            public void onReadRemoteRSSI(final BleInterface.BluetoothDeviceModel model, final int rssi) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.setEvent((short) 1006);
                        dataBundle.set("model", model);
                        dataBundle.set("rssi", rssi);
                        MessageDispatcher.dispatchEventMessage(dataBundle);
                    }
                });
            }

            @Override
            public void onDeviceDiscovered(final BleInterface.BluetoothDeviceModel model, final int rssi, final String serviceUUID, final byte[] manufacturerData) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.setEvent((short) 1007);
                        dataBundle.set("model", model);
                        dataBundle.set("rssi", rssi);
                        dataBundle.set("serviceUUID", serviceUUID);
                        dataBundle.set("manufacturerData", manufacturerData);
                        MessageDispatcher.dispatchEventMessage(dataBundle);
                    }
                });
            }

            // Carries the same keys as onDeviceDiscovered but uses event 1004, so listeners can
            // tell the two callbacks apart.
            @Override
            public void onDeviceDiscoveredUpdate(final BleInterface.BluetoothDeviceModel model, final int rssi, final String serviceUUID, final byte[] manufacturerData) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.setEvent((short) 1004);
                        dataBundle.set("model", model);
                        dataBundle.set("rssi", rssi);
                        dataBundle.set("serviceUUID", serviceUUID);
                        dataBundle.set("manufacturerData", manufacturerData);
                        MessageDispatcher.dispatchEventMessage(dataBundle);
                    }
                });
            }

            @Override
            public void onDeviceDisconnected(final BleInterface.BluetoothDeviceModel model, final int type) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Here the model is the bundle's main payload, passed through the
                        // constructor, and the disconnect type is added as an int under "type".
                        // The discovery events instead store the model under a key.
                        DataBundle dataBundle = new DataBundle((short) 1008, model);
                        dataBundle.setInt("type", type);
                        MessageDispatcher.dispatchEventMessage(dataBundle);
                    }
                });
            }

            @Override
            public void onDeviceConnected(final BleInterface.BluetoothDeviceModel model) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1009, model));
                    }
                });
            }

            @Override
            public void onDataAvailable(final BleInterface.BluetoothDeviceModel model, final String uuid, final byte[] data) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataBundle dataBundle = new DataBundle();
                        dataBundle.setEvent((short) 1010);
                        dataBundle.set("model", model);
                        dataBundle.set("uuid", uuid);
                        dataBundle.set("data", data);
                        MessageDispatcher.dispatchEventMessage(dataBundle);
                    }
                });
            }

            @Override
            public void onBleStateChange(final int state) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The state is boxed so it can serve as the bundle payload.
                        MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1011, Integer.valueOf(state)));
                    }
                });
            }

            @Override
            public void onBeginScan() {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MessageDispatcher.dispatchEventMessage((short) 1012);
                    }
                });
            }
        });

        // Called last, once the filters and the callback are registered.
        bluetoothInterface.init();
    }

    @Override
    public void render() {
        // glClear uses whatever clear color is already in effect, so the color set on the next
        // line applies from the following frame onward. The very first frame clears with GL's
        // default color.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // 250/255 on each channel, a near-white gray.
        Gdx.gl.glClearColor(0.98039215686f, 0.98039215686f, 0.98039215686f, 1.0f);
        GameManager.render();
    }

    @Override
    public void resize(int width, int height) {
        GameManager.resize(width, height);
    }

    @Override
    public void pause() {
        // Runs only while a scan is active. The scan is stopped and 1005 is dispatched directly on
        // this thread, not through postRunnable.
        if (bluetoothInterface != null && bluetoothInterface.isBleScanning()){
            bluetoothInterface.stopScan();
            MessageDispatcher.dispatchEventMessage((short) 1005);
        }
        // User data is saved on every pause as well as in dispose.
        FileUtils.getInstance().saveData(User.getInstance());
    }

    @Override
    public void resume() {
        // Asks to turn Bluetooth on only on Android, only after initBluetooth has run, and only
        // when the interface reports BLE_CLOSED.
        if (bluetoothInterface != null && bluetoothInterface.getBleState() == BleInterface.BLE_CLOSED && Gdx.app.getType() == Application.ApplicationType.Android){
            bluetoothInterface.requestOpenBle();
        }
    }

    @Override
    public void dispose() {
        // Saves first, then detaches the manager listeners, then tears down GameManager.
        FileUtils.getInstance().saveData(User.getInstance());
        DataMgr.getInstance().unregisterEventListener();
        TCMMgr.getMgr().unregisterEventListener();
        GameManager.dispose();
    }

    public static void main(String[] args){
        ArrayList<byte[]> segs = split(new byte[]{}, new byte[]{});
        for(int i=0;i<segs.size();i++){
            byte[] seg = segs.get(i);
            for(int j=0;j<seg.length;j++){
                System.out.print((int)seg[j]+"  ");
            }
            System.out.println("=====================");
        }
    }

    /**
     * Splits data on every occurrence of the byte sequence regex, scanning from left to right.
     * Example: data {1,0,0,2,0,0} with regex {0,0} matches at i=1, giving {1}, and at i=4, giving
     * {2}. The trailing delimiter leaves sub_b=6, equal to the length, so the result is [{1},{2}].
     */
    public static ArrayList<byte[]> split(byte[] data, byte[] regex){
        // Returns null, not an empty list, when either array is null or data is shorter than the
        // delimiter, so callers must check the result.
        if(data == null || regex == null || data.length < regex.length){
            return null;
        }
        ArrayList<byte[]> values = new ArrayList<byte[]>();
        int sub_b = 0;
        // The bound keeps data[i+j] inside the array. Matches never overlap: after a hit, i jumps
        // past the whole delimiter (regex.length-1 here plus the 1 below).
        for(int i=0;i<data.length-regex.length+1;){
            boolean match = true;
            int j=0;
            for(j=0;j<regex.length;j++){
                if(data[i+j] != regex[j]){
                    match = false;
                    break;
                }
            }
            if(match){
                // The segment runs from the end of the previous match to the start of this one. It
                // is empty when data begins with the delimiter or when two delimiters are
                // adjacent.
                byte []temp = new byte[i-sub_b];
                System.arraycopy(data,sub_b,temp,0,temp.length);
                sub_b = i+regex.length;
                i += regex.length-1;
                values.add(temp);
            }
            i += 1;
        }
        // With no match, the list holds the input array itself, not a copy. Otherwise the tail
        // after the last match is added only if it is non-empty, so a delimiter at the very end
        // adds no empty segment.
        if(values.size() == 0){
            values.add(data);
        }else if(sub_b < data.length){
            values.add(Arrays.copyOfRange(data, sub_b, data.length));
        }
        return values;
    }
}
