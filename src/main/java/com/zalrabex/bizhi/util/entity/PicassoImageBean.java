/*
 * A serializable wallpaper image bean with an id and an image source; DBHelper.getImages builds it
 * from saved rows, and it is passed whole to the detail screen.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 壁纸图片
 */
public class PicassoImageBean implements Serializable {

    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
