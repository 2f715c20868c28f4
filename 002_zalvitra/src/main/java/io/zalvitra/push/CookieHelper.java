/*
 * Static helpers around the WebView CookieManager: one reads a single cookie value by key from the
 * URL's cookie string, one stores cookies and persists them, and one derives a short hex checksum
 * from a hex string.
 */
package io.zalvitra.push;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

public final class CookieHelper {
    public static String getCookieValue(String url, String cookieKey) {
        String cookieValue = null;
        String cookie = null;
        CookieManager cookieManager = CookieManager.getInstance();

        cookie = cookieManager.getCookie(url);
        if (cookie != null) {
            // Matches the key anywhere in the cookie string and keeps the text up to the next
            // semicolon: with "a=1; sid=xyz" and key "sid=", value is "sid=xyz" and the result is
            // "xyz". No cookie or no match returns null.
            int start = cookie.indexOf(cookieKey);
            if (start >= 0) {
                String value = cookie.substring(start).split(";")[0];
                if (!TextUtils.isEmpty(value)) {
                    cookieValue = value.replace(cookieKey, "");
                }

            }
        }

        return cookieValue;
    }

    public static void setCookie(String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        // flush is available only from API 21; it writes the cookie store to persistent storage
        // immediately.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        }
    }

    // 4자리(끝은 남은 자리) 16진수 묶음을 번갈아 두 합계에 더한 뒤, 각 합계의 16진수를 뒤집어 앞 4자리(더 짧으면 전부)씩 이어 붙임
    public static String computeChecksum(String pushNo) {
        int xSum = 0;
        int ySum = 0;
        // Example: "12345678abcd" gives xSum 0x1234+0xabcd=0xbe01 and ySum 0x5678, so the result
        // is "10eb8765". Non-hex text throws NumberFormatException, and an empty string yields
        // "00".
        for (int i = 0; i < pushNo.length(); i += 4) {
            if (i % 8 == 0) {
                xSum += Integer.parseInt(pushNo.substring(i, Math.min(i + 4, pushNo.length())), 16);
            } else {
                ySum += Integer.parseInt(pushNo.substring(i, Math.min(i + 4, pushNo.length())), 16);
            }
        }
        String xHex = new StringBuilder(Integer.toHexString(xSum)).reverse().toString();
        String yHex = new StringBuilder(Integer.toHexString(ySum)).reverse().toString();
        return xHex.substring(0, Math.min(4, xHex.length())) + yHex.substring(0, Math.min(4, yHex.length()));
    }
}
