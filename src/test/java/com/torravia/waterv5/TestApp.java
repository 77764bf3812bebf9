package com.torravia.waterv5;

import com.torravia.waterv5.djpaimai.App;
import com.torravia.waterv5.utils.PreferenceUtil;
import com.torravia.waterv5.utils.ResUtil;
import com.torravia.waterv5.utils.SettingSPUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric starts it for each test. A JVM keeps static fields across tests, so the
 * singletons that hold the application are set to this one first, as in a new process.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(App.class, "instance", this);
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "context", this);
        ReflectionHelpers.setStaticField(ResUtil.class, "context", this);
        ReflectionHelpers.setStaticField(SettingSPUtils.class, "instance", null);
        super.onCreate();
    }
}
