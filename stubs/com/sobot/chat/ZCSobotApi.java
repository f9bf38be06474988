// Stand-in for the Sobot customer-service chat SDK's ZCSobotApi (com.sobot.chat). There is no chat service
// here: it keeps the Information of the last openZCChat (readable through getLastInformation()), logs the
// request when debug is on, and tells the user the chat is not available.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {
    private static boolean showDebug;
    private static Information lastInformation;

    /**
     * Empty here, while the SDK's call sets up its chat service with this app key and partner id.
     */
    public static void initSobotSDK(Context context, String appkey, String partnerid) {
    }

    public static void setShowDebug(boolean showDebug) {
        ZCSobotApi.showDebug = showDebug;
    }

    public static void openZCChat(Context context, Information info) {
        lastInformation = info;
        if (showDebug) {
            Log.d("sobot", "chat requested by partnerid " + info.getPartnerid());
        }
        Toast.makeText(context, "Customer service chat is not available in this build", Toast.LENGTH_LONG).show();
    }

    public static Information getLastInformation() {
        return lastInformation;
    }
}
