package com.lorvotor.controls;

/**
 * The horizontal alignment of an image (CPImageView.setImageHorizontalAlignment); no caller names
 * a value yet.
 */
public enum ImageHorizontalAlignment {
}
