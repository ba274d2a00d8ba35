/*
 * A serializable wallpaper category bean filled through its setters. Only id, name and cover have
 * getters, and those three are what PicassoCategoryViewBinder reads for the cell and the tap.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 壁纸分类
 */
public class PicassoCategoryBean implements Serializable {

    /**
     * Every field, counts and ranks included, is kept as a String, so any numeric use means
     * parsing it first.
     */
    private String count;
    private String ename;
    private String rname;
    private String coverTemp;
    private String name;
    /**
     * The grid cell shows cover, not icover, coverTemp or picassoCover.
     */
    private String cover;
    private String rank;
    private String icover;
    private String atime;
    private String type;
    private String id;
    private String picassoCover;

    public void setCount(String count) {
        this.count = count;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setCoverTemp(String coverTemp) {
        this.coverTemp = coverTemp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setIcover(String icover) {
        this.icover = icover;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicassoCover(String picassoCover) {
        this.picassoCover = picassoCover;
    }
}
