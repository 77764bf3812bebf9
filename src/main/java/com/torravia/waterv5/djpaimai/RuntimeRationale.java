/*
 * Shows a dialog explaining why the listed runtime permissions are needed, and the user's button
 * choice either continues or aborts the pending permission request held by the executor.
 */
package com.torravia.waterv5.djpaimai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torravia.waterv5.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * <p>Tip user the dangers of permission.</p>
 */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Permission.transformText turns the permission names into readable labels, which are
        // joined one per line into the rationale text.
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));
        // The dialog cannot be cancelled, so the request is resolved only through one of the two
        // buttons below.
        new AlertDialog.Builder(context)
                .setCancelable(false)

                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lets the pending permission request go ahead.
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Abandons the pending permission request.
                        executor.cancel();
                    }
                })
                .show();
    }
}
