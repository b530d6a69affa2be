package com.cyderia.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * True for a mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * Calls the number at once.
     */
    public static void callMobile(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the SMS editor with the number and the text filled in.
     */
    public static void turnToSendSms(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A content URI for the file, served by the FileProvider with the given authority.
     */
    public static Uri parseUri(Context context, String authority, String path) {
        return FileProvider.getUriForFile(context, authority, new File(path));
    }

    /**
     * Hands the downloaded APK at path to the package installer.
     */
    public static void install(Context context, String authority, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(parseUri(context, authority, path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
