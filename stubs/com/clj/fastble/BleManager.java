/*
 * Stand-in for FastBle (com.clj.fastble), which no registry here serves: the app only
 * initialises it; scanning and GATT go through the platform's Bluetooth API.
 */
package com.clj.fastble;

import android.app.Application;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private Application context;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }
}
