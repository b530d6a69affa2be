/*
 * Reads the screen width in pixels from the context's display metrics and returns it in a small
 * holder.
 */
package com.cyderia.ydt.common.helper;

import android.content.Context;

public class ViewHelper {

    /**
     * Returns the size of the screen in pixels.
     */
    public static ScreenSize getScreenSize(Context context) {
        // Only the width is read; the holder has no height.
        return new ScreenSize(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static class ScreenSize {

        private int width;

        public ScreenSize(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }
}
