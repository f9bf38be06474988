/*
 * Static lookups through BaseApplication.instance: the channel string from manifest meta-data, and
 * device identifiers from the telephony service and the network interfaces.
 */
package com.evmetec.wxhfds.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.evmetec.wxhfds.base.BaseApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Distribution channel (manifest meta-data UMENG_CHANNEL) and device identifiers. The identifier
 * lookups may throw (e.g. without READ_PHONE_STATE).
 */
public class ChannelUtil {

    public static String getChannel() {
        try {
            Context context = BaseApplication.instance;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block, a missing key, or a value that is not a string all give
            // an empty string.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /** Hardware address of wlan0, as "aa:bb:cc:dd:ee:ff". */
    public static String getMac() throws Exception {
        // A device without wlan0, or one that reports no hardware address, gives an empty string.
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; mac != null && i < mac.length; i++) {
            // Formatter treats a negative Byte as unsigned, so a byte of -1 prints ff rather than
            // a sign-extended value.
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
        }
        return sb.toString();
    }

    /** The first non-loopback IPv4 address of this device. */
    public static String getIp() throws Exception {
        // Interfaces and addresses are walked in enumeration order; only a 4-byte address, IPv4,
        // is taken, so IPv6 ones are skipped, and with none found the result is empty.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }
}
