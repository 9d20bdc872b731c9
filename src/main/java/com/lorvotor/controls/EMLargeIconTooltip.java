/*
 * Popup content showing a large icon above a footer that holds a title, a wrapped description and
 * a close button. show hands a new instance to CPPopupManager. The popup reports its container
 * width through contentPopupContainerSizeChanged, and that width drives both the forced menu
 * position on small areas and the text width used in getCalculatedHeight. The width is fixed at
 * densify(400), and sizeChanged stacks icon, footer, title and description from top to bottom
 * using the same paddings that getCalculatedHeight adds up.
 */
package com.lorvotor.controls;

public class EMLargeIconTooltip extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate
{
    /**
     * Id that close uses to dismiss this popup; it has to be set through setPopupId for the close
     * button to reach the right popup.
     */
    private String _popupId;
    /**
     * Last container width reported by the popup; zero until the first report arrives.
     */
    int _popupWidth;
    PathIconView _icon = new PathIconView();
    CPViewBase _footerView;
    int _iconPadding;
    int _iconHeight;
    int _hPadding, _vPadding;
    CPLabel _titleLabel;
    CPLabel _descLabel;
    CPIconButton _closeButton;

    public EMLargeIconTooltip(String title, String description, PathIcon pathIcon)
    {
        _icon.outlineOnly = false;
        _icon.setIconColor(CPTheme.clearColor().getNative());
        _icon.setIcon(pathIcon);
        addView(_icon);

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        _footerView = new CPViewBase();
        _footerView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_footerView);

        _iconPadding = ThemeManager.theme().getPadding10();
        _iconHeight = NativeUIUtility.utility().densify(250);
        _hPadding = ThemeManager.theme().getPadding25();
        _vPadding = ThemeManager.theme().getPadding15();

        _titleLabel = new CPLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        _titleLabel.setText(title);
        addView(_titleLabel);

        _descLabel = new CPLabel();
        _descLabel.setTextWrapping(true);
        _descLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _descLabel.setText(description);
        addView(_descLabel);

        _closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(EMIcons.icons().getCloseCircleIcon());
        _closeButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                close();
            }
        });
        addView(_closeButton);
    }

    private void close()
    {
        CPPopupManager.closePopup(getPopupId(), true);
    }

    public String setPopupId(String id)
    {
        return _popupId = id;
    }

    public String getPopupId()
    {
        return _popupId;
    }

    public CPPopupPosition getForcedPopupPosition()
    {
        // Small containers force the MENU position; otherwise NONE leaves placement unforced.
        return ThemeManager.theme().isSmallArea(_popupWidth) ? CPPopupPosition.MENU : CPPopupPosition.NONE;
    }

    public void contentPopupContainerSizeChanged(int width, int height)
    {
        _popupWidth = width;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int iconTop = _iconPadding;
        measureView(_icon, iconTop, iconTop, width - iconTop * 2, _iconHeight, 1);

        // The footer starts below the icon and its bottom padding, and fills the rest of the
        // height; for example, padding 10 and icon height 250 put it at 270.
        int footerTop = iconTop + (_iconHeight + _iconPadding);
        measureView(_footerView, 0, footerTop, width, height - footerTop, 1);

        int yOffset = footerTop + _vPadding;
        _titleLabel.calculateSizeToFit();

        int titleHeight = _titleLabel.getCalculatedHeight();
        int viewWidth = width - _hPadding * 2;
        measureView(_titleLabel, _hPadding, yOffset, viewWidth, titleHeight, 1);

        yOffset += titleHeight + _vPadding;
        // The description wraps at the padded width, so its height reflects the number of wrapped
        // lines.
        _descLabel.calculateSizeToFit(viewWidth);

        int descHeight = _descLabel.getCalculatedHeight();
        measureView(_descLabel, _hPadding, yOffset, viewWidth, descHeight, 1);

        _closeButton.calculateSizeToFit();
        int size = _closeButton.getCalculatedHeight();
        // The close button sits at the top-right corner over the icon area, sized as a square from
        // its calculated height.
        measureView(_closeButton,width - size,0,size,size,1);
    }

    @Override
    public boolean canContentPopupBeFullScreen()
    {
        return false;
    }

    @Override
    public int getCalculatedHeight() {

        _titleLabel.calculateSizeToFit();

        int titleHeight = _titleLabel.getCalculatedHeight();
        int calcWidth = getCalculatedWidth();
        // On small areas the description wraps at the popup's own width instead of the fixed
        // width, so the height matches the narrower layout; at width 400 with hPadding 25, text
        // wraps at 350.
        int viewWidth = (ThemeManager.theme().isSmallArea(_popupWidth) ? _popupWidth : calcWidth) - _hPadding * 2;

        _descLabel.calculateSizeToFit(viewWidth);
        int descHeight = _descLabel.getCalculatedHeight();

        // Mirrors sizeChanged: icon padding, icon and icon padding, then vPadding before the
        // title, between the title and description, and after the description.
        return _iconPadding + _iconHeight + _iconPadding + _vPadding + titleHeight + _vPadding + descHeight + _vPadding;
    }

    @Override
    public int getCalculatedWidth()
    {
        return NativeUIUtility.utility().densify(400);
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
        // nothing to do
    }

    @Override
    public void popupClosing()
    {
        // nothing to do
    }

    @Override
    public void popupFinishedShowing()
    {
        // nothing to do
    }

    public static String show(CPViewBase parent, String title, String description, PathIcon pathIcon)
    {
        // Returns the string that CPPopupManager.showContentPopup yields, with a new tooltip
        // instance passed in as the popup content.
        return CPPopupManager.showContentPopup(parent, parent,
                new EMLargeIconTooltip(title, description, pathIcon), -1, -1,
                CPPopupPosition.AUTO, null, null);
    }
}
