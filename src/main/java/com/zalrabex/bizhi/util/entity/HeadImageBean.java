/*
 * A serializable avatar bean that travels whole as an Intent extra, so every field, including the
 * nested UserEntity, must stay Serializable.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 头像
 */
public class HeadImageBean implements Serializable {

    private String id;
    private String tag;
    /**
     * thumb is the image the grid cell loads, and it is also the value DBHelper keeps in its thumb
     * column.
     */
    private String thumb;
    private UserEntity userEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }
}
