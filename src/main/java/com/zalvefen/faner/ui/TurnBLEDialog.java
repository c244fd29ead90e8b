package com.zalvefen.faner.ui;

import com.zalvefen.faner.platform.BleInterface;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;

/**
 * Shown by DataMgr when Bluetooth is switched off. OK asks the platform to switch it on; DataMgr
 * closes this dialog when the on state arrives.
 */
public class TurnBLEDialog extends SendMessageDialog {
    public TurnBLEDialog() {
        super(I18N.get(99));
        setLeftText(I18N.get(11));
        setLeftCallback(new Runnable() {
            @Override
            public void run() {
                PlatformManager.getPlatformInterface(BleInterface.class).requestOpenBle();
                GameManager.removeWindow(TurnBLEDialog.this);
            }
        });
    }
}
