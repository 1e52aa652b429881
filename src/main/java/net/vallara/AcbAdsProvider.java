package net.vallara;

/**
 * The ad library's user: OOo sets the app framework's user id, which ad requests carry.
 */
public class AcbAdsProvider {
    private static volatile String userId;

    public static void OOo(String id) {
        userId = id;
    }
}
