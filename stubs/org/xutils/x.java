/*
 * Stand-in for xUtils3 (org.xutils), which no registry here serves: only the members this app
 * calls. Real HTTP over HttpURLConnection on a worker thread, callbacks on the main thread.
 */
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {
    private static Application app;
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
