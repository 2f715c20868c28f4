/*
 * Creates DeepLinkAction objects from a URI string or an Intent. When StringUtils.isBlank reports
 * the string as blank, fromUri returns null, so callers must check its result. fromIntent always
 * builds an action.
 */
package io.zalvitra.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class NavigationFactory {

    public static DeepLinkAction fromUri(String uriString, Bundle bundle, ActionType type) {
        if (!StringUtils.isBlank(uriString)) {
            final Uri uri = Uri.parse(uriString);
            if (uri != null) {
                return new DeepLinkAction(uri, bundle, type);
            } else
                return null;
        }
        return null;
    }

    public static DeepLinkAction fromIntent(Intent intent, ActionType type) {
        return new DeepLinkAction(intent, type);
    }

}
