/* Stand-in for xUtils3's IOUtil (see org.xutils.x). */
package org.xutils.common.util;

import java.io.Closeable;

public class IOUtil {
    /**
     * Close failures are swallowed without a trace here, whereas xUtils3's IOUtil logs them at
     * debug level.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
