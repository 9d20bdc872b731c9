/*
 * Grid cell that previews a choice as a bold title above a document thumbnail. The thumbnail sits
 * in a clipping container inside a rounded, accent-bordered background. setUpCell supplies the
 * title and instructions, decides whether the border shows, and renders. sizeChanged then fits the
 * thumbnail to the cell at the thumbnail view's relative aspect ratio, centred horizontally below
 * the title.
 */
package com.lorvotor.controls;

public class EMWorkspaceConfigThumbnailCell extends CPGridViewItemCellBase {

 CPLabel _title;
 EMDocumentThumbnailView _thumbnailView;
 CPView _thumbContainer;
 CPView _thumbBackground;
 EMDocumentThumbnailInstructions _instructions;
 

 public EMWorkspaceConfigThumbnailCell(String contextId, String itemStyle, String identifier) {
    super(contextId, itemStyle, identifier);
    setCornerRadius(0f);
    
    _title = new CPLabel(contextId);
    _title.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());
    getContentContainer().addView(_title);
    
    _thumbBackground = new CPView(contextId);
    _thumbBackground.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
    _thumbBackground.setCornerRadius(getCurrentTheme().getItemCornerRadius());
    _thumbBackground.setBorderColor(getCurrentTheme().getAccentColor().getNative());
    getContentContainer().addView(_thumbBackground);
    
    _thumbContainer = new CPView(getContextId());
    _thumbContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
    // Clips the thumbnail to the container's rounded bounds.
    _thumbContainer.setClipToBounds(true);
    _thumbBackground.addView(_thumbContainer);

    _thumbnailView = new EMDocumentThumbnailView(contextId);
    _thumbContainer.addView(_thumbnailView);
}

public void setUpCell(boolean isBaseTheme, String title, EMDocumentThumbnailInstructions defaultThumbnailInstructions) {
    _title.setText(title);
    // Only the base theme gets a visible accent border, three density units wide; the others get
    // width 0.
    if (isBaseTheme) {
        _thumbBackground.setBorderWidth(NativeUIUtility.utility().densify(3));
    } else {
        _thumbBackground.setBorderWidth(0);
    }
    _instructions = defaultThumbnailInstructions;
    _thumbnailView.setInstructions(defaultThumbnailInstructions);
    _thumbnailView.render(false);
}

public EMDocumentThumbnailInstructions getInstructions() {
    return _instructions;
}

/**
 * Fixed at 200 density units, whatever the content.
 */
public static int getCellHeight() {
    return NativeUIUtility.utility().densify(200);
}

@Override
public void sizeChanged(int width, int height) {
    super.sizeChanged(width, height);
    int startY = getCurrentTheme().getPadding15();
    int startX = getCurrentTheme().getPadding15();

    _title.calculateSizeToFit();
    int titleHeight = _title.getCalculatedHeight();
    getContentContainer().measureView(_title, startX, startY, _title.getCalculatedWidth(), titleHeight);
    startY += titleHeight;

    // Cell height minus the title's bottom edge, minus a bottom margin (startX reused, padding15),
    // minus two padding5.
    int availableHeight = height - startY - startX - getCurrentTheme().getPadding5() * 2;
    int padding = getCurrentTheme().getPadding3();
    // Width minus the side margins on both sides and the inner padding on both sides.
    int availableWidth = width - startX * 2 - padding * 2;
    
    float thumbnailRelativeWidth = EMDocumentThumbnailView.resolveRelativeWidth(false);
    float thumbnailRelativeHeight = EMDocumentThumbnailView.resolveRelativeHeight(false);
    // Height the thumbnail would need at full width. Example: relative size 4 by 3 with
    // availableWidth 300 gives 225. If availableHeight is 150, the width shrinks to 4/3 × 150 =
    // 200 and the height becomes 150.
    int targetHeight = (int)((thumbnailRelativeHeight / thumbnailRelativeWidth) * availableWidth);
    int thumbWidth;
    int thumbHeight;
    if (targetHeight > availableHeight) {
        //width needs to be smaller
         thumbWidth = (int)((thumbnailRelativeWidth / thumbnailRelativeHeight) * availableHeight);
         thumbHeight = availableHeight;
    } else {
        thumbWidth = availableWidth;
        thumbHeight = targetHeight;
    }
    // The inner padding is added back so the background frames the thumbnail by that padding on
    // every side. With padding 3, 200x150 becomes 206x156.
    thumbWidth += padding * 2;
    thumbHeight += padding * 2;
    startY += getCurrentTheme().getPadding10();
    // The background is centred horizontally and placed padding10 below the title.
    getContentContainer().measureView(_thumbBackground, (width - thumbWidth) / 2, startY, thumbWidth, thumbHeight);
    // The container is inset by the padding, and the thumbnail view fills the container exactly.
    _thumbBackground.measureView(_thumbContainer, padding, padding, thumbWidth - padding * 2, thumbHeight - padding * 2);
    _thumbContainer.measureView(_thumbnailView, 0, 0, thumbWidth - padding * 2, thumbHeight - padding * 2);
}



}
