// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core, MIIT/MSA device-identifier SDK 1.0.x),
// which needs the vendor's native library. Here the device identifier is a random id made on first use and
// kept in this app's private preferences ("msa_mdid"), so it lasts for the install. InitSdk answers the
// listener at once and returns 0 (success).
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_mdid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        if (isLogOn) {
            Log.d("MdidSdkHelper", "oaid ready");
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
        return 0;
    }
}
