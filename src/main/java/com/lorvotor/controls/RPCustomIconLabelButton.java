/*
 * Icon-and-label button that keeps a widget editor delegate and shows either an image icon or a
 * vector path icon in its custom icon view, with image insets and clipping turned off so the icon
 * draws at full size.
 */
package com.lorvotor.controls;

public class RPCustomIconLabelButton extends CPIconLabelButton {
    public RPCustomIconLabelButton(String contextId, String sizingGuide, CPIconButtonStyle style, boolean supportsDropDn, WidgetEditorDelegate delegate) {
        super(contextId, sizingGuide, style, supportsDropDn);
        _editorDelegate = delegate;

        getCustomIconView().setDisableImageInsets(true);
        getCustomIconView().setDisableImageClipping(true);
    }

    WidgetEditorDelegate _editorDelegate;

    public void setIcon(PathIcon icon) {
        // An SdkImageIcon is shown as an image built from its source; any other icon is passed as
        // a path icon with no image.
        if (icon instanceof SdkImageIcon) {
            setCustomIcon(CPImage.createWithImage(((SdkImageIcon)icon).getSource()), null, null, null);
        }
        else {
            setCustomIcon(null, icon, null, null);
        }
    }
}
