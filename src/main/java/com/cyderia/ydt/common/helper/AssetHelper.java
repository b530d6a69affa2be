/*
 * Copies an asset into memory in 4096-byte chunks and decodes the bytes as UTF-8 only once the
 * whole stream is read, so a multi-byte character split across two chunks still decodes correctly.
 * The stream is closed in finally on both the success and the failure path.
 */
package com.cyderia.ydt.common.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

    /**
     * Returns the whole content of an asset file read as UTF-8, or "" when it can't be read.
     */
    public static String getFileContent(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file and a failed read both return "", so callers cannot tell them apart.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
