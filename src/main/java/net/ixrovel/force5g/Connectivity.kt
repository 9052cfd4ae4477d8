/*
 * Describes the device's active network as a display string. isConnectedFast reads the active
 * NetworkInfo from ConnectivityManager and, if it is connected, passes its type and subtype to
 * isConnectionFast. That method maps Wi-Fi to one fixed text and mobile subtypes to a name or
 * speed label. isConnected gives only the yes/no check. No state is kept between calls, so a fresh
 * instance per call behaves the same.
 */
package net.ixrovel.force5g

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class Connectivity {
    /**
     * Subtype codes matched by the mobile branch below alongside the TelephonyManager constants;
     * as plain instance vals they are compared by value in the when.
     */
    val NETWORK_TYPE_EHRPD = 14
    val NETWORK_TYPE_EVDO_B = 12
    val NETWORK_TYPE_HSPAP = 15
    val NETWORK_TYPE_IDEN = 11
    val NETWORK_TYPE_LTE = 13

    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun isConnectedFast(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        var result: String
        // A missing or disconnected network yields "No NetWork Access", so the caller always gets
        // a string to show.
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            result = isConnectionFast(activeNetworkInfo.type, activeNetworkInfo.subtype)
        }else{
            result = "No NetWork Access"
        }
        return result
    }

    /**
     * Wi-Fi is decided by type alone, e.g. (TYPE_WIFI, any subtype) gives "CONNECTED VIA WIFI".
     * Any type other than Wi-Fi or mobile returns the empty string.
     */
    fun isConnectionFast(type: Int, subType: Int):String {
        var result = ""
        if (type == ConnectivityManager.TYPE_WIFI) {
            println("CONNECTED VIA WIFI")
            result = "CONNECTED VIA WIFI"
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // Unmatched subtypes leave the result empty
            when (subType) {
                TelephonyManager.NETWORK_TYPE_1xRTT -> result = "1xRTT"
                TelephonyManager.NETWORK_TYPE_CDMA -> result = "CDMA (3G) Speed: 2 Mbps"
                TelephonyManager.NETWORK_TYPE_EDGE -> result = "EDGE (2.75G) Speed: 120 Kbps"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> result = "EVDO_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> result = "EVDO_A"
                TelephonyManager.NETWORK_TYPE_GPRS -> result = "GPRS (2.5G) Speed: 50 Kbps"
                TelephonyManager.NETWORK_TYPE_HSDPA -> result = "HSDPA (4G) Speed: 14 Mbps"
                TelephonyManager.NETWORK_TYPE_HSPA -> result = "HSPA (4G) Speed: 1.7 Mbps"
                TelephonyManager.NETWORK_TYPE_HSUPA -> result = "HSUPA (3G) Speed: 23 Mbps"
                TelephonyManager.NETWORK_TYPE_UMTS -> result = "UMTS (3G) Speed: 7 Mbps"
                NETWORK_TYPE_EHRPD
                -> result = "EHRPD"
                NETWORK_TYPE_EVDO_B
                -> result = "NETWORK_TYPE_EVDO_B"
                NETWORK_TYPE_HSPAP
                -> result = "HSPA+ (4G) Speed: 20 Mbps"
                NETWORK_TYPE_IDEN
                -> result = "IDEN"
                NETWORK_TYPE_LTE
                -> result = "LTE (4G) Speed: 100+ Mbps"
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> result = "NETWORK TYPE UNKNOWN"
            }
        }
        return result
    }

}
