/*
 * Keeps saved wallpapers, avatars and video wallpapers in three SQLite tables keyed by id. Private
 * helpers do insert-or-replace, delete, a row-exists check and a full read, and each table's
 * public methods are thin wrappers over them. Getters read columns by index, so each projection
 * must list its columns in the order the setters use them. Every call opens the database and runs
 * on the caller's thread, so callers must keep these calls off the main thread to avoid blocking
 * it.
 */
package com.zalrabex.bizhi.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.entity.UserEntity;
import com.zalrabex.bizhi.util.entity.VideowpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collections: wallpaper images, avatars and video wallpapers. Lists come newest first.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String IMAGES = "images";
    private static final String HEADS = "heads";
    private static final String VIDEOS = "videos";
    /**
     * This order fixes the indices 0 to 9 that getVideos reads, so reordering it without changing
     * that method puts values into the wrong fields.
     */
    private static final String[] VIDEO_COLUMNS = {"id", "tag", "video", "duration", "favnum", "category", "img", "user", "view_video", "nickname"};

    public DBHelper(Context context) {
        // Version 1 with an empty onUpgrade: raising the version alone would leave existing tables
        // unchanged.
        super(context, "bizhi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (id TEXT PRIMARY KEY, img TEXT)");
        // Only insertHead writes columns a, b and c, and getHeads does not read them.
        db.execSQL("CREATE TABLE heads (id TEXT PRIMARY KEY, thumb TEXT, tag TEXT, a TEXT, b TEXT, c TEXT)");
        db.execSQL("CREATE TABLE videos (id TEXT PRIMARY KEY, tag TEXT, video TEXT, duration TEXT, favnum TEXT,"
                + " category TEXT, img TEXT, user TEXT, view_video TEXT, nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Arguments alternate between column name and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last pair. CONFLICT_REPLACE deletes any row with the
     * same id and inserts the new one, so saving an item twice keeps one row but gives it a new,
     * higher rowid, which puts it at the top of the newest-first list.
     */
    private void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void delete(String table, String id) {
        // Deleting an id that is not stored matches no rows and raises nothing.
        getWritableDatabase().delete(table, "id = ?", new String[]{id});
    }

    private boolean exists(String table, String id) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id"}, "id = ?", new String[]{id}, null, null, null);
        try {
            // moveToFirst is true exactly when at least one row matched, and the finally closes
            // the cursor even if that call throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private Cursor all(String table, String[] columns) {
        // Order comes from rowid, not from a stored time, and the caller owns the returned cursor
        // and must close it.
        return getReadableDatabase().query(table, columns, null, null, null, null, "rowid DESC");
    }

    public void insertImage(String id, String img) {
        insert(IMAGES, "id", id, "img", img);
    }

    public void deleteImage(String id) {
        delete(IMAGES, id);
    }

    public boolean isExistsImage(String id) {
        return exists(IMAGES, id);
    }

    public List<PicassoImageBean> getImages() {
        List<PicassoImageBean> list = new ArrayList<>();
        Cursor cursor = all(IMAGES, new String[]{"id", "img"});
        // Gives an empty list, never null, when the table has no rows.
        while (cursor.moveToNext()) {
            PicassoImageBean bean = new PicassoImageBean();
            bean.setId(cursor.getString(0));
            bean.setImg(cursor.getString(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public void insertHead(String id, String thumb, String tag, String a, String b, String c) {
        insert(HEADS, "id", id, "thumb", thumb, "tag", tag, "a", a, "b", b, "c", c);
    }

    public void deleteHead(String id) {
        delete(HEADS, id);
    }

    public boolean isExistsHead(String id) {
        return exists(HEADS, id);
    }

    public List<HeadImageBean> getHeads() {
        List<HeadImageBean> list = new ArrayList<>();
        Cursor cursor = all(HEADS, new String[]{"id", "thumb", "tag"});
        while (cursor.moveToNext()) {
            HeadImageBean bean = new HeadImageBean();
            bean.setId(cursor.getString(0));
            bean.setThumb(cursor.getString(1));
            bean.setTag(cursor.getString(2));
            // Each avatar gets an empty UserEntity, because the heads table stores no user data.
            bean.setUserEntity(new UserEntity());
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public void insertVideo(VideowpBean bean) {
        // Getters that return null are stored as SQL NULL and come back as null from getVideos.
        insert(VIDEOS, "id", bean.getId(), "tag", bean.getTag(), "video", bean.getVideo(), "duration", bean.getDuration(),
                "favnum", bean.getFavnum(), "category", bean.getCategory(), "img", bean.getImg(), "user", bean.getUser(),
                "view_video", bean.getViewVideo(), "nickname", bean.getNickname());
    }

    public void deleteVideo(String id) {
        delete(VIDEOS, id);
    }

    public boolean isExistsVideo(String id) {
        return exists(VIDEOS, id);
    }

    public List<VideowpBean> getVideos() {
        List<VideowpBean> list = new ArrayList<>();
        Cursor cursor = all(VIDEOS, VIDEO_COLUMNS);
        while (cursor.moveToNext()) {
            VideowpBean bean = new VideowpBean();
            bean.setId(cursor.getString(0));
            bean.setTag(cursor.getString(1));
            bean.setVideo(cursor.getString(2));
            bean.setDuration(cursor.getString(3));
            bean.setFavnum(cursor.getString(4));
            bean.setCategory(cursor.getString(5));
            bean.setImg(cursor.getString(6));
            bean.setUser(cursor.getString(7));
            bean.setViewVideo(cursor.getString(8));
            bean.setNickname(cursor.getString(9));
            list.add(bean);
        }
        cursor.close();
        return list;
    }
}
