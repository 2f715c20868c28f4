/*
 * Reads and writes WebView cookies through the process-wide CookieManager, and folds a hex string
 * into an eight-character hex checksum.
 */
package io.zalvitra.push;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

public final class CookieUtils {
    public static String getCookieValue(String domain, String cookieName) {
        String cookieVal = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie;
        // Matching is by text: the value starts at the first place cookieName appears, runs to the
        // next ';' and has every cookieName occurrence removed. For example, "a=1; sid=abc; b=2"
        // with "sid=" yields "abc", and null is returned when there is no cookie or no match.
        if ((cookie = cookieManager.getCookie(domain)) != null)
            if (cookie.indexOf(cookieName) >= 0) {
                String cookieNameVal = cookie.substring(cookie.indexOf(cookieName));
                String[] arrays = cookieNameVal.split(";");
                if (!TextUtils.isEmpty(arrays[0]))
                    cookieVal = arrays[0].replace(cookieName, "");
            }
        return cookieVal;
    }

    public static void setCookie(String domain, String param) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(domain, param);
        // flush writes the cookie store to persistent storage right away; the method exists from
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                cookieManager.flush();
    }

    public static String computeHexChecksum(String longHex) {
        int odd = 0;
        int even = 0;
        int blockLen = 4;
        int blockIdx = 0;
        // longHex length must be a multiple of 4, or the last substring runs past the end. Blocks
        // at positions 0, 8, 16 and so on add to odd and the rest add to even, each block adding 0
        // to 0xffff.
        while (blockIdx < longHex.length()) {
            if (blockIdx % (2 * blockLen) == 0) {
                String block = longHex.substring(blockIdx, blockIdx + blockLen);
                int blockValue = Integer.parseInt(block, 16);
                odd = blockValue + odd;
            } else {
                String block = longHex.substring(blockIdx, blockIdx + blockLen);
                int blockValue = Integer.parseInt(block, 16);
                even = blockValue + even;
            }
            blockIdx += blockLen;
        }
        String hexOdd = Integer.toHexString(odd);
        // Each sum's hex is reversed and its first four digits kept, so each sum needs at least
        // four hex digits. For "10002000", odd is 0x1000 and even is 0x2000, giving "0001" +
        // "0002" = "00010002".
        StringBuilder oddReversed = (new StringBuilder(hexOdd)).reverse();
        String oddReversedHex = oddReversed.substring(0, blockLen);
        String hexEven = Integer.toHexString(even);
        StringBuilder evenReversed = (new StringBuilder(hexEven)).reverse();
        String evenReversedHex = evenReversed.substring(0, blockLen);
        return oddReversedHex + evenReversedHex;
    }
}
