/*
 * Turns a URL that may lack a host into an absolute one, using the scheme, host and port of a base
 * URL; an empty base gives an empty string.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URI;

public class UrlUtils {

    /**
     * 根据base url和待解析url 得出新的url
     *
     * @param baseUrl 基础Url（所有网址前面部分相同的Url）  例.http://192.168.0.1:8080/irdadmin
     * @param url     待解析Url   例.http://192.168.0.1:8080/irdadmin/uploads/icon/icon.png 或 /uploads/icon/icon.png
     * @return 解析后的Url   http://192.168.0.1:8080/irdadmin/uploads/icon/icon.png
     */
    public static String resolveUrl(String baseUrl, String url) {
        String newUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            newUrl = "";
        } else {
            URI baseUri = URI.create(baseUrl);

            URI imageUri = URI.create(url);
            if (imageUri.getHost() == null) {
                if (baseUri.getPort() != -1) {
                    newUrl = baseUri.getScheme() + "://" + baseUri.getHost() + ":" + baseUri.getPort() + url;
                } else {
                    newUrl = baseUri.getScheme() + "://" + baseUri.getHost() + url;
                }
            } else {
                newUrl = url;
            }
        }

        return newUrl;
    }
}
