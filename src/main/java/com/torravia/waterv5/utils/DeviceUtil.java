/*
 * Device facts: the first non-loopback IPv4 address found across all network interfaces, plus the
 * Android release, brand and model from Build.
 */
package com.torravia.waterv5.utils;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 本机的 IPv4 地址（非回环），没有时为空文本
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Order follows getNetworkInterfaces, so with several active interfaces any
                    // one of their addresses may be returned. IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any error, including getNetworkInterfaces returning null when there are no
            // interfaces, ends in the empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
