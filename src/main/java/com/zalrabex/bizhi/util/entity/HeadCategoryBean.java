/*
 * A serializable bean for one category, with its id, display name and cover image, filled through
 * setters.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 头像分类 (also a video category)
 */
public class HeadCategoryBean implements Serializable {

    /**
     * _id is what HeadCategoryViewBinder sends as the "type" extra when the category is tapped.
     */
    private String _id;
    private String name;
    private String img;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
