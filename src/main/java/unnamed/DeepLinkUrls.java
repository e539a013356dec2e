/*
 * Builds deep-link strings whose scheme is "epp-" plus AppConfig's bundle name, with the given id,
 * uid and resource values appended to the query as they are.
 */
package unnamed;

public class DeepLinkUrls {

	public static String userAddressListUrl(String portalUid) {
		String url = "epp-" + AppConfig.getBundleName() + "://addresslist_user?portal_uid=" + portalUid;
		return url;
	}

	public static String appInfoUrl(String appId, String resource) {
		String url = "epp-" + AppConfig.getBundleName() + "://appinfo?app_id=" + appId + "&resource=" + resource;
		return url;
	}
}
