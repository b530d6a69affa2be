/*
 * Plain data holder for one item to share: its type (text, image, link or mini program) plus an
 * optional title, description, thumbnail, text, image path, URL and a free tag. Builder collects
 * the same fields through chained setters, and build copies them into a new instance. Which fields
 * are read depends on the type, as ShareFactory.WXShare shows.
 */
package com.cyderia.lib.util;

import android.graphics.Bitmap;

public class ShareContent {

    public static final int TYPE_TEXT = 0x01;
    public static final int TYPE_IMAGE = 0x02;
    public static final int TYPE_LINK = 0x03;
    public static final int TYPE_MINI_PROGRAM = 0x04;

    public int type;
    public Bitmap thumbImage;
    public String title;
    public String content;
    public String text;
    /**
     * Local file path, read only for image shares.
     */
    public String image;
    public String url;

    /**
     * For shares other than mini programs, ShareFactory casts tag to Integer and uses it as the
     * send scene; for mini programs its string form becomes the invitation parameter, so the type
     * it must hold depends on the share type.
     */
    public Object tag;

    public static Builder create(int type) {
        return new Builder(type);
    }

    public ShareContent(int type, Bitmap thumbImage, String title, String content, String text, String image, String url, Object tag) {
        this.type = type;
        this.thumbImage = thumbImage;
        this.title = title;
        this.content = content;
        this.text = text;
        this.image = image;
        this.url = url;
        this.tag = tag;
    }

    public static class Builder {

        public int type;
        public Bitmap thumbImage;
        public String title;
        public String content;
        public String text;
        public String image;
        public String url;

        public Object tag;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setThumbImage(Bitmap thumbImage) {
            this.thumbImage = thumbImage;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(type, thumbImage, title, content, text, image, url, tag);
        }
    }
}
