/*
 * Gives the root path of primary external storage, and opens a local file in the QbSdk file reader
 * with a fixed style, local mode and top bar color, then logs the string that call returns.
 */
package com.evmetec.wxhfds.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

public class FileReaderUtils {


    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();//获取系统跟目录
    }

    public static void openFileReader(Context context,String path){
        HashMap<String, String> map = new HashMap<>();
        map.put("style", "1");
        map.put("local", "true");
        map.put("topBarBgColor", "#1890FF");
        String result  = QbSdk.openFileReader(context, path, map, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                // The callback value is cast to String and not used further, so a value of any
                // other type would throw ClassCastException.
                String tbsReaderTag = (String) o;
            }
        });
        Log.i("====", "openFileReader: ===="+result);
    }



}
