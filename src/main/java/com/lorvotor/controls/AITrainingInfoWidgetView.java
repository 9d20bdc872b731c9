/*
 * Card showing a widget's title above its thumbnail, with a maximize icon that appears only while
 * the pointer is over the card. Hover enter and leave toggle the icon and re-run layout, so the
 * title narrows to make room for it. The full title is offered as a tooltip only when it is
 * clipped.
 */
package com.lorvotor.controls;

public class AITrainingInfoWidgetView extends CPInteractionView
{
    RoundedDynamicThumbnail _thumbnailView;
    CPOverflowLabel _title;
    CPIconButton _maximizeButton;

    public AITrainingInfoWidgetView(String contextId)
    {
        super(contextId);

        CPTheme theme = getCurrentTheme();

        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        setBorderWidth(getCurrentTheme().getBorderWidth1());
        setBorderColor(getCurrentTheme().getDividerColor().getNative());
        setCornerRadius(getCurrentTheme().getItemCornerRadius());

        _thumbnailView = new RoundedDynamicThumbnail(contextId);
        addView(_thumbnailView);

        _title = new CPOverflowLabel(contextId);
        _title.setFont(theme.getFontSizeBody(),theme.getRegularFont());
        _title.setTextColor(theme.getForegroundColor().getNative());
        _title.setTextClipping(true);
        addView(_title);

        _maximizeButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _maximizeButton.setIsHidden(true);
        _maximizeButton.setIcon(EMIcons.icons().getMaximizeIcon());
        _maximizeButton.setColor(NativeColorUtility.convertIntToNativeColor(getCurrentTheme().getForegroundColor().getColor()));
        addView(_maximizeButton);
    }

    /**
     * Layout must re-run because the title width depends on whether the button is visible.
     */
    @Override
    protected void handleMouseEnter(int x2, int y)
    {
        super.handleMouseEnter(x2, y);
        _maximizeButton.setIsHidden(false);
        triggerSizeChanged();
    }

    @Override
    protected void handleMouseLeave(int x, int y)
    {
        super.handleMouseLeave(x, y);
        _maximizeButton.setIsHidden(true);
        triggerSizeChanged();
    }

    @Override
    protected CPViewBase resolveTooltipContent()
    {
        // Returning null gives no tooltip when the title fits.
        if(_title.isOverflow() )
        {
            CPLabelTooltip tooltip = new CPLabelTooltip(getContextId(), _title.getText(), null, null);
            return tooltip;
        }

        return null;
    }

    @Override
    protected boolean getSupportsTooltips()
    {
        return true;
    }

    /**
     * The size is marked dirty because a new title can change the title's height and therefore the
     * thumbnail's top.
     */
    public void initialize(WidgetDocument dash)
    {
        _thumbnailView.setWidget(dash);
        _title.setText(dash.getName());

        markSizeDirty();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        CPTheme theme = getCurrentTheme();

        theme.getBorderWidth1();

        // padding5 is the gap between title and thumbnail, padding10 the top and bottom inset, and
        // padding15 the left and right inset.
        int top = theme.getPadding5();
        int middle = theme.getPadding10();
        int bottom = theme.getPadding15();


        // Width inside padding15 on both sides, clamped at 0 for very narrow cards; a width of 180
        // with padding15 of 15 gives 150.
        int constrainedWidth = Math.max(width - bottom - bottom, 0);

        int titleWidth = constrainedWidth;

        // The button sits as a square in the top-right corner and the title gives up that width; a
        // 24-wide button leaves the title 126 of 150.
        if (!_maximizeButton.getIsHidden()) {

            int buttonSize = _maximizeButton.getSizingGuide().getSize();
            measureView(_maximizeButton, (width - buttonSize), 0, buttonSize, buttonSize);

            titleWidth -= buttonSize;
        }

        _title.calculateSize(titleWidth, height);

        measureView(_title, bottom, middle, titleWidth, _title.getCalculatedHeight());

        // The thumbnail starts padding5 below the title and ends padding10 above the card's
        // bottom.
        int thumbnailY = middle + _title.getCalculatedHeight() + top;

        measureView(_thumbnailView, bottom, thumbnailY, constrainedWidth, height - (thumbnailY + middle));
    }

    @Override
    public void unload()
    {
        super.unload();
        _thumbnailView.unload();
    }
}
