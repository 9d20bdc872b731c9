/*
 * Configures the chat modal toolbar: it uses the item background and default interaction colours,
 * an H4 header font, a fixed small-hit-size height and no shadow.
 */
package com.lorvotor.controls;

public class EMChatToolbarBase extends EMAppModalToolbar {

    public EMChatToolbarBase(String ctxId) {
        super(ctxId);
    }

    protected CPThemeColor getToolbarBackground() {
        return getCurrentTheme().getItemBackgroundColor();
    }

    protected CPThemeColorSet getInteractiveColorSet() {
        return this.getCurrentTheme().getDefaultInteractionColorSet();
    }

    protected float getHeaderFontSize() {
        return getCurrentTheme().getFontSizeH4();
	}

    public int getCalculatedHeight() {
            // The height ignores content and always equals the theme's small hit size.
            return getCurrentTheme().getSmallHitSize();
    }

	protected boolean getSupportsShadow() {
    	return false;
	}
}
