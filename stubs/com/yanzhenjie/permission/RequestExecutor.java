/* Stand-in for AndPermission's RequestExecutor (see Rationale): go on with the request, or not. */
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
