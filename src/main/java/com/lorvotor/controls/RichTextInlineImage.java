/*
 * Inline element wrapping a RichTextImage together with its layout width and height; accept
 * dispatches to visitInlineImage.
 */
package com.lorvotor.controls;

public class RichTextInlineImage extends RichTextInline {

	private RichTextImage _image;
	private int _layoutWidth;
	private int _layoutHeight;
	
	public RichTextInlineImage() {
	}
	
	/**
	 * Wraps an existing CPImage with no url, so the wrapper's getDataUri falls back to the image's
	 * own data uri.
	 */
	public RichTextInlineImage(CPImage image) {
		setImage(new RichTextImage(image));
	}
	
	public RichTextImage setImage(RichTextImage value) {
		return _image = value;
	}

	public RichTextImage getImage() {
		return _image;
	}

	public int setLayoutWidth(int value) {
		return _layoutWidth = value;
	}

	public int getLayoutWidth() {
		return _layoutWidth;
	}

	public int setLayoutHeight(int value) {
		return _layoutHeight = value;
	}

	public int getLayoutHeight() {
		return _layoutHeight;
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitInlineImage(this);
	}
}
