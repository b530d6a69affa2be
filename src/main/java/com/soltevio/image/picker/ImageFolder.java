/*
 * Holds one folder found by the media scan: its directory path, the path of its cover image, a
 * display name and an image count. The count is taken once at scan time.
 */
package com.soltevio.image.picker;

public class ImageFolder {
    private String dir;// 当前文件夹的路径
    private String cover;// 第一张图片的路径
    private String name;// 文件夹的名称
    private int count;// 当前文件夹的图片数量

    public ImageFolder(String dir, String cover, String name, int count) {
        this.dir = dir;
        this.cover = cover;
        this.name = name;
        this.count = count;
    }


    public String getDir() {
        return dir;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
