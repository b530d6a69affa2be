/*
 * Builds a query URL for a user's image on a fixed image host from the user id, kind and size; the
 * hash variant also appends a fixed fhash parameter.
 */
package com.cyderia.lib.util;

public class ImageUtil {

    private static final String IMAGE_HOST = "http://image.freight.example:9527/pp/get.php";

    public static String getImageUrl(String userId, String kind, int size) {
        return IMAGE_HOST + "?fuserid=" + userId + "&fsize=" + size + "&fos=" + kind;
    }

    public static String getImageUrlWithHash(String userId, String kind, int size) {
        return IMAGE_HOST + "?fuserid=" + userId + "&fsize=" + size + "&fos=" + kind + "&fhash=0";
    }
}
