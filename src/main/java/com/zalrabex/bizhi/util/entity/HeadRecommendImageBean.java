/*
 * A serializable heading bean for a recommendation section, whose title is read by
 * HeadRecommendImageViewBinder.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 头像推荐的标题行
 */
public class HeadRecommendImageBean implements Serializable {

    private String _id;
    private String title;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
