/*
 * Grid cell, drawn as a radio option, for choosing between all tasks and the task structure only,
 * with a title, a subtitle and a document thumbnail preview. The constructor chooses the label
 * keys and thumbnail key from isAllTasks and builds the thumbnail stack: a background mat view, a
 * clipping container and the thumbnail view. layoutContent places the check box at the top right,
 * the title to its left, the subtitle centered at the bottom, and the thumbnail scaled into the
 * band between them. The cell height is fixed.
 */
package com.lorvotor.controls;

public class SPEvoTemplateTasksStructureCell extends CPGridViewItemCheckBoxCell
{

    public SPEvoTemplateTasksStructureCell(String contextId, boolean isAllTasks, String gridId, String id)
    {
        super(contextId, gridId, id);

        this._isAllTasks =isAllTasks;

        // Initialize
        // --------------------------------------

        this.setIsRadioButton(true);
        this.setCornerRadius(0);
        // The whole cell toggles the radio button, but checking it does not also select the grid
        // cell.
        this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        this.setCheckedStateSelectsCell(false);



        // Configure Text
        // -----------------------------

        String mainLabel = this._isAllTasks ? EMLocalizationKeys.allTasks : EMLocalizationKeys.tasksStructure;
        String subLabel = this._isAllTasks ? EMLocalizationKeys.allTasksSubtitle : EMLocalizationKeys.tasksStructureSubtitle;

        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(mainLabel));
        this.setFont(this.getCurrentTheme().getMediumFont());
        this.setOverrideFontSize(this.getCurrentTheme().getFontSizeH4());

        this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(subLabel));

        // Init Thumb
        // -----------------------------

        // Background

        this._thumbBackground = new CPView(this.getContextId());
        // The background view acts as a mat around the thumbnail, using the app background color.
        this._thumbBackground.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        this._thumbBackground.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        this.getContentContainer().addView(this._thumbBackground);

        // Thumbnail Container

        this._thumbContainer = new CPView(this.getContextId());
        this._thumbContainer.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        // Clipping makes the thumbnail follow the container's rounded corners.
        this._thumbContainer.setClipToBounds(true);
        this.getContentContainer().addView(this._thumbContainer);

        // Thumbnail View

        this._thumbnailView = new EMDocumentThumbnailView(contextId);
        this._thumbContainer.addView(this._thumbnailView);

        // Setup Thumbnail Instructions

        String thumbKey = isAllTasks ? EMTemplate.tasksThumnailKey : EMTemplate.tasksStructureOnlyThumnailKey;
        SPEvoTaskThumbInstructions instructions = new SPEvoTaskThumbInstructions(contextId, thumbKey, false);
        this._thumbnailView.setInstructions(instructions);

    }

    /**
     * Lays out the check box, title, subtitle and thumbnail in a single pass and always returns 0.
     */
    protected int layoutContent(int width, int height, boolean enabled)
    {
        // Layout Parameters
        // ------------------------------

        int itemSize = this.getSizingGuide().getButtonGuide().getSize();

        int y, o;

        // Layout CheckBox
        // ------------------------------

        int buttonX = width - this.getRightEdgePadding() - itemSize;

        y = this.getCurrentTheme().getPadding5();

        this.getContentContainer().measureView(this.getCheckBox(), buttonX, this.getCurrentTheme().getPadding5(), itemSize, itemSize, this.resolveOpacity(this.getRestOpacity(), true));

        // Layout Main Text
        // ------------------------------

        int textX = this.getLeftEdgePadding() + this.getIndentPadding();
        int textWidth = buttonX - textX - this.getIndentPadding();
        int textHeight;

        this.getTextLabel().calculateSize(textWidth);
        textHeight = this.getTextLabel().getCalculatedHeight();

        // Centers the title vertically against the check box square; if the title is taller than
        // the square, o is negative and the title extends above it.
        o = (itemSize - textHeight) / 2;

        this.getContentContainer().measureView(this.getTextLabel(), textX, y + o, textWidth, textHeight, this.resolveOpacity(this.getRestOpacity(), true));

        // Moves y below the check box row; the thumbnail band starts here.
        y += itemSize + this.getCurrentTheme().getPadding5();

        // Layout Sub Text
        // ------------------------------

        int availWidth = width - this.getLeftEdgePadding() - this.getRightEdgePadding();

        this.getSubTextLabel().calculateSize(availWidth);
        int subTextHeight = this.getSubTextLabel().getCalculatedHeight();
        // The subtitle is anchored to the bottom, padding10 above the cell edge, and centered
        // horizontally by its measured width.
        int subTextY = height - subTextHeight - this.getCurrentTheme().getPadding10();

        int subTextX = (width - this.getSubTextLabel().getCalculatedWidth()) / 2;

        this.getContentContainer().measureView(
            this.getSubTextLabel(), subTextX, subTextY,
            this.getSubTextLabel().getCalculatedWidth(), subTextHeight, this.resolveOpacity(this.getRestOpacity(), true));

        // Layout Thumbnail
        // ------------------------------

        int thumbBufferX = this.getCurrentTheme().getPadding10();
        float thumbRatioX = (float)EMDocumentThumbnailView.resolveRelativeWidth(false);
        float thumbRatioY = (float)EMDocumentThumbnailView.resolveRelativeHeight(false);

        int thumbMatY = this.getCurrentTheme().getPadding3();
        // The thumbnail may fill the space between the check box row and the subtitle, minus
        // padding10.
        int maxThumbHeight = subTextY - this.getCurrentTheme().getPadding10() - y;
        int thumbWidth = width - (2 * thumbBufferX) - (2 * thumbMatY);
        // Height follows the thumbnail's aspect ratio. With a 4:3 ratio, a width of 200 gives a
        // height of 150; if the max height is 120, the height becomes 120 and the width is
        // recomputed as 160.
        int thumbHeight = (int)((thumbRatioY / thumbRatioX) * thumbWidth);

        if (thumbHeight > maxThumbHeight)
        {
            thumbHeight = maxThumbHeight;
            thumbWidth = (int)(thumbHeight * (thumbRatioX / thumbRatioY));
        }

        // The mat is thumbMatY wider on each side, so the thumbnail sits inset inside it.
        int bgThumbWidth = thumbWidth + (2 * thumbMatY);
        int bgThumbHeight = thumbHeight + (2 * thumbMatY);

        int bgThumbX = (width - bgThumbWidth) / 2;
        // Centers the mat vertically within the available thumbnail band.
        int bgThumbY = y + ((maxThumbHeight - bgThumbHeight) / 2);
        this.getContentContainer().measureView(this._thumbBackground, bgThumbX, bgThumbY, bgThumbWidth, bgThumbHeight);
        this.getContentContainer().measureView(this._thumbContainer, bgThumbX + thumbMatY, bgThumbY + thumbMatY, thumbWidth, thumbHeight);
        this._thumbContainer.measureView(this._thumbnailView, 0, 0, thumbWidth, thumbHeight);

        // End
        // ------------------------------

        return 0;
    }

    public int getCalculatedHeight()
    {
        // The height is a fixed 240 density-scaled units, whatever the labels or thumbnail
        // contain.
        return NativeUIUtility.utility().densify(240);
    }

    boolean _isAllTasks;
    EMDocumentThumbnailView _thumbnailView;
    CPView _thumbBackground;
    CPView _thumbContainer;
}
