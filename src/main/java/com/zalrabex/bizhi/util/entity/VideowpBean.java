/*
 * A serializable video wallpaper bean whose ten String fields map one to one onto the columns of
 * DBHelper's videos table.
 */
package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * 动态壁纸
 */
public class VideowpBean implements Serializable {

    /**
     * The fields follow the order of DBHelper.VIDEO_COLUMNS, and getVideos reads by column index,
     * so a new field means changing the table, that array, insertVideo and getVideos together.
     */
    private String tag;
    private String video;
    private String duration;
    private String favnum;
    private String category;
    /**
     * img is the preview that the grid cell loads, and nickname is the label shown under it.
     */
    private String img;
    private String user;
    /**
     * id is the primary key of the videos table, so saving a bean whose id is already stored
     * replaces the stored row.
     */
    private String id;
    private String viewVideo;
    private String nickname;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFavnum() {
        return favnum;
    }

    public void setFavnum(String favnum) {
        this.favnum = favnum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewVideo() {
        return viewVideo;
    }

    public void setViewVideo(String viewVideo) {
        this.viewVideo = viewVideo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
