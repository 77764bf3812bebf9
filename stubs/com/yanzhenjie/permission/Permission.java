/* Stand-in for AndPermission's Permission (see Rationale). */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class Permission {
    private Permission() {
    }

    /** Each permission's readable label from the system, each label once. */
    public static List<String> transformText(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        List<String> texts = new ArrayList<>();
        for (String permission : permissions) {
            String text;
            try {
                // Uses the system label, or else the name after the last dot. AndPermission gives
                // its own names per permission group instead.
                text = pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                text = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts;
    }
}
