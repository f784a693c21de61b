/*
 * Immutable width and height pair carried as the payload of the floating window's size-update
 * event.
 */
package com.solrinix.dynamiccapsule.window;

/**
 * 悬浮窗的宽高，通过 "layout_update" 事件传递
 */
public class LayoutSize {
    private int width;
    private int height;

    public LayoutSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
