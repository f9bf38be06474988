// Stand-in for the Tencent X5 browser engine's QbSdk (com.tencent.smtt.sdk, TBS SDK). No X5 core is present:
// initX5Environment reports that the system WebView is in use, and openFileReader hands the file to whatever
// app on the device views its type (ACTION_VIEW, the file shared through AndPermission's FileProvider).
// openFileReader answers, as its result and to the callback, "opened" when a viewer was started,
// "filepath error" for a missing file, "no viewer" when none could take it.
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * The settings are only stored here and nothing reads them, while the SDK applies them to how
     * the X5 core is loaded.
     */
    public static void initTbsSettings(Map<String, Object> tbsSettings) {
        settings.putAll(tbsSettings);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static String openFileReader(Context context, String filePath, HashMap<String, String> extraParams,
            ValueCallback<String> callback) {
        String result;
        File file = new File(filePath);
        if (!file.isFile()) {
            result = "filepath error";
        } else {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            try {
                Uri uri = AndPermission.getFileUri(context, file);
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime != null ? mime : "*/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = "opened";
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                result = "no viewer";
            }
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
        return result;
    }
}
