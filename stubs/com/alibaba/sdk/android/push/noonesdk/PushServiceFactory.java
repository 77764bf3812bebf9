/*
 * Stand-in for Aliyun push's PushServiceFactory (see MessageReceiver): the device id is made once
 * and kept in the app's preferences.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushServiceFactory {
    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        service = new CloudPushService(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    public static class CloudPushService {
        private final SharedPreferences sp;

        CloudPushService(Context context) {
            sp = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        }

        public String getDeviceId() {
            String id = sp.getString("device_id", null);
            if (id == null) {
                // This stub makes a random id and keeps it locally, while Aliyun's device id comes
                // from registering with its push service.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
            return id;
        }
    }
}
