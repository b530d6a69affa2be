package com.cyderia.data.module;

/**
 * One slide of the advertisement list: its text, the image URL and the page it opens.
 */
public class AD {
    public String text;
    public String img;
    public String url;
}
