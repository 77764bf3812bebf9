/*
 * Stand-in for PictureSelector 2 (com.luck.picture.lib), which no registry here serves: the
 * selection goes to the system's picker, and what comes back is read as LocalMedia paths.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The picked items' file paths, looked up in MediaStore. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector takes the list from the result Intent's extras and gives an empty list
        // for a null Intent. Here the system picker's URIs are looked up in MediaStore instead, so
        // create() must have run first and data must not be null.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            String path = uri.getPath();
            if ("content".equals(uri.getScheme())) {
                try (Cursor c = appContext.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        path = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                }
            }
            result.add(new LocalMedia(path));
        }
        return result;
    }
}
