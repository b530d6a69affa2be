/*
 * Plain holder of a notification's title, content and url strings.
 */
package com.cyderia.data.module;

public class LocalNotification {
    public String title;
    public String content;
    public String url;
}
