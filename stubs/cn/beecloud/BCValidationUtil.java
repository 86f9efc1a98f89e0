// Stand-in for BeeCloud pay (not served): cn.beecloud.BCValidationUtil, only isStringValidURL, which
// really validates: an absolute http(s) URL with a host and only legal characters.
package cn.beecloud;

import java.net.URI;
import java.net.URISyntaxException;

public class BCValidationUtil {

    public static boolean isStringValidURL(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url); // rejects spaces and other illegal characters
            String scheme = uri.getScheme();
            String host = uri.getHost();
            return scheme != null
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    && host != null && !host.isEmpty();
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
