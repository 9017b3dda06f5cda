package com.cylerex.mosecret;

import android.app.Application;

import com.cylerex.imageloader.ImageLoader;
import com.cylerex.imageloader.ImageLoaderConfiguration;
import com.cylerex.mosecret.battery.manager.BatteryMonitorManager;
import com.cylerex.mosecret.battery.manager.ManagerLocator;
import com.cylerex.mosecret.battery.receiver.BatteryReceiver;
import com.cloud.tmc.miniapp.ByteAppManager;

/** The application: keeps its instance and the vault mode flags, and starts what the app's parts expect. */
public class SafeApp extends Application {

    private static SafeApp instance;

    /** True when the real vault is open, false for the fake vault. */
    public static boolean realMode = true;
    public static boolean fakeModeSupported;
    public static boolean fakeModeEnabled;

    public static SafeApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration(this));
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        ManagerLocator.register("battery_monitor_mgr", new BatteryMonitorManager(this, batteryReceiver));
        batteryReceiver.register(this);
        shared.runtime.context.CurrentActivity.register(this);
        ByteAppManager.init(this);
    }
}
