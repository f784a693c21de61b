/*
 * Holds the floating view's x, y, size, offset and position and keeps them in SharedPreferences.
 * init builds an instance from stored values. Each plain setter updates the field and writes it
 * back, while the NotSave variants only set the field, which is how init avoids rewriting what it
 * just read. type and floatView live in memory only.
 */
package com.solrinix.dynamiccapsule.info;

import android.view.View;

import com.solrinix.dynamiccapsule.util.SharedPreferencesUtils;

public class FloatInfo {
    /**
     * Preference keys; changing one drops any value saved under the old key.
     */
    public static final String FLOAT_X_KEY = "FLOAT_x_KEY";
    public static final String FLOAT_Y_KEY = "FLOAT_y_KEY";
    public static final String FLOAT_W_KEY = "FLOAT_w_KEY";
    public static final String FLOAT_H_KEY = "FLOAT_h_KEY";
    public static final String FLOAT_POSITION_KEY = "FLOAT_position_KEY";
    public static final String FLOAT_OFFSET_KEY = "FLOAT_offset_KEY";
    private int type;

    /**
     * These defaults apply only to instances made with new; init replaces each of them from
     * preferences.
     */
    private int x = 0;
    private int y = 0;
    private int w = 50;
    private int h = 50;
    private int offset = 0;
    private int position = 0;

    /**
     * The view the island animations hide while they run and show again afterwards.
     */
    private View floatView;

    /**
     * Missing preferences fall back to x 1, y 1, w 35, h 35, offset 0 and position 1, not to the
     * field defaults.
     */
    public static FloatInfo init() {
        FloatInfo floatInfo = new FloatInfo();
        floatInfo.setXNotSave(SharedPreferencesUtils.getIntParam(FLOAT_X_KEY, 1));
        floatInfo.setYNotSave(SharedPreferencesUtils.getIntParam(FLOAT_Y_KEY, 1));
        // The island animations convert w, h and y with dip2px, so these are held in dp.
        floatInfo.setWNotSave(SharedPreferencesUtils.getIntParam(FLOAT_W_KEY, 35));
        floatInfo.setHNotSave(SharedPreferencesUtils.getIntParam(FLOAT_H_KEY, 35));
        floatInfo.setOffsetNotSave(SharedPreferencesUtils.getIntParam(FLOAT_OFFSET_KEY, 0));
        floatInfo.setPositionNotSave(SharedPreferencesUtils.getIntParam(FLOAT_POSITION_KEY, 1));
        return floatInfo;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
        SharedPreferencesUtils.setParam(FLOAT_X_KEY, x);
    }

    public void setXNotSave(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        // Saves before setting the field, unlike the other setters; the end state is the same.
        SharedPreferencesUtils.setParam(FLOAT_Y_KEY, y);
        this.y = y;
    }

    public void setYNotSave(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
        SharedPreferencesUtils.setParam(FLOAT_W_KEY, w);
    }

    public void setWNotSave(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
        SharedPreferencesUtils.setParam(FLOAT_H_KEY, h);
    }

    public void setHNotSave(int h) {
        this.h = h;
    }

    public int getType() {
        return type;
    }

    /**
     * Not persisted, so an instance from init always starts with type 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        SharedPreferencesUtils.setParam(FLOAT_OFFSET_KEY, offset);
    }

    public void setOffsetNotSave(int offset) {
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        SharedPreferencesUtils.setParam(FLOAT_POSITION_KEY, position);
    }

    public void setPositionNotSave(int position) {
        this.position = position;
    }

    public View getFloatView() {
        return floatView;
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

}
