/*
 * Plain mutable holder for raw pixel bytes, dimensions, row stride and flip flag.
 */
package com.sensetime.stmobile.model;

public class ImageFrame {
    public byte[] pixels;
    public int width;
    public int height;
    public int stride;
    public boolean flipped;
}
