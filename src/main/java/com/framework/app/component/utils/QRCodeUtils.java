/*
 * Extracts the number after the last slash of a scanned URL whose prefix equals a fixed host, and
 * returns -1 on any mismatch.
 */
package com.framework.app.component.utils;

public class QRCodeUtils {
    private static final String ELMETRA_CLUB_HOST = "http://sample.example";

    public static int onParseQRCode(String urlStr) {
        int id = -1;
        int lastIndex = urlStr.lastIndexOf("/");

        // A slash in first or last place leaves no host or no id, e.g. "x/" returns -1.
        if (lastIndex <= 0 || lastIndex >= urlStr.length() - 1) {
            return id;
        }

        String subUrlStr = urlStr.substring(0, lastIndex);
        String clubIdStr = urlStr.substring(lastIndex + 1);

        if (!subUrlStr.equals(ELMETRA_CLUB_HOST)) {
            return id;
        }

        try {
            id = Integer.valueOf(clubIdStr);
        } catch (Exception e) {

        }

        return id;
    }
}
