package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Shows an icon, a title, an optional subtitle and one or two action buttons. If the view is too
 * small outside tooltip mode, it collapses to the icon and short text. Clicking that mini view
 * opens a full copy in a content popup.
 */
public class RPButtonErrorStateView extends CPInteractionView implements CPContentPopupDynamicSizingViewDelegate
{
    //region private members
    //region skinning properties
    DashboardTheme _theme;

    /**
     * One padding unit is used around and between every element. The size calculation and the
     * layout must use the same value.
     */
    int _padding = ThemeManager.theme().getPadding10();

    //endregion

    PathIcon _iconToShow;
    String _shortTextKey;

    String _titleText;

    ArrayList _triggers;

    String _subtitleText;

    String _actionText1;

    PathIcon _actionIcon1;

    ExecutionBlock _actionBlock1;

    String _actionText2;

    PathIcon _actionIcon2;

    ExecutionBlock _actionBlock2;

    //for if it requires two buttons
    boolean _hasSecondaryAction;

    //name of the expanded popup if applicable
    String _popupId;

    boolean _verticalLayoutInButtons;

    boolean _inTooltipMode;

    CPPopupPosition _tootipPosition;


    //screen components
    PathIconView _icon;
    CPLabel _shortTitleLabel;
    InteractiveLabel _titleLabel;
    CPLabel _subTitleLabel;
    CPIconLabelButton _actionButton1;
    CPIconLabelButton _actionButton2;


    //calculated content size, updated by calculateSizeInternal
    int _calcW;
    int _calcH;

    //endregion

    //region instantiation
    //region constructors
    /**
     * Initializes a new instance of the {@link RPButtonErrorStateView} class.
     */
    public RPButtonErrorStateView( CPPopupPosition tooltipPos)
    {
        // Kept so the copy opened from the mini view is given the same popup position.
        _tootipPosition=tooltipPos;

        //properties
        _popupId = null;

        //icon
        this._icon = new PathIconView();
        this._icon.outlineOnly = false;
        this.addView(_icon);

        //short title
        this._shortTitleLabel = new CPLabel();
        this._shortTitleLabel.setGravity(17);

        // Hidden until sizeChanged switches to the mini view.
        this._shortTitleLabel.setIsHidden(true);

        this.addView(_shortTitleLabel);

        //full title
        this._titleLabel = new InteractiveLabel();

        this._titleLabel.setTextWrapping(true);
        this.addView(_titleLabel);

        //subtitle
        this._subTitleLabel = new CPLabel();
        this._subTitleLabel.setGravity(17);

        // Stays hidden until setSubTitle receives non-empty text.
        this._subTitleLabel.setIsHidden(true);

        this._subTitleLabel.setTextClipping(true);

        this.addView(_subTitleLabel);

        //primary button
        this._actionButton1 = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED);
        this.addView(_actionButton1);


        this._actionButton2 = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED);

        // Both buttons are built with the same guide style, so one height serves either button
        // row.
        this._buttonH = _actionButton1.getSizingGuide().getSize();

        this.addView(_actionButton2);
    }
    //endregion

    //endregion

    //region public methods

    public void setPopupId(String id)
    {
        _popupId = id;
    }

    /**
     * This sets the theme for the widgets used in this view.
     *
     * @param theme is the currently applied DashboardTheme. Passed in to allow accessors to pull from it.
     */
    public void setTheme( DashboardTheme theme)
    {
        _theme = theme;

        // Every widget takes the theme foreground color. A null theme throws here because it is
        // dereferenced.
        _icon.setIntColor(_theme.getForegroundColor());
        _icon.render(false);

        _actionButton1.setColor(_theme.resolveNativeColor(_theme.getForegroundColor()));
        _actionButton1.setBorderColor(_theme.resolveNativeColor(_theme.getForegroundColor()));

        _actionButton2.setColor(_theme.resolveNativeColor(_theme.getForegroundColor()));
        _actionButton2.setBorderColor(_theme.resolveNativeColor(_theme.getForegroundColor()));

        _shortTitleLabel.setTextColor(_theme.resolveNativeColor(_theme.getForegroundColor()));

        _titleLabel.setColors(_theme.getForegroundColor(),_theme.getForegroundColor());

        _subTitleLabel.setTextColor(_theme.resolveNativeColor(_theme.getForegroundColor()));
    }
    /**
     * This does the actual sizing work for the action.
     *
     * @param width is the container's width since the calling method has access to the actual view's width or height for tooltip purposes.
     */
    private void calculateSizeInternal( int width)
    {
        // Labels get the width minus padding on both sides, e.g. 300 - 2*10 = 280.
        int textWidth = width - 2*_padding;

        //pseudo-flow layout
        setElementsFontSize();
        int requiredHeight = 0;
        _verticalLayoutInButtons = false;

        //first button always needed
        _actionButton1.calculateSizeToFit();
        int button1W = _actionButton1.getCalculatedWidth();
        int button2W = 0;

        // With one button, the content must fit the button plus padding on each side.
        _calcW =  button1W + 2*_padding;

        //check button 2
        if(_hasSecondaryAction)
        {
            _actionButton2.calculateSizeToFit();
            button2W = _actionButton2.getCalculatedWidth();
            // Side by side, the buttons need both widths plus one padding gap, e.g. 100 + 10 + 80
            // = 190.
            _calcW = _padding + button1W + button2W;
            //needs to go on a second line and both buttons need to be same width
            if(_inTooltipMode && _calcW > textWidth)
            {
                //both the same width
                _calcW = Math.max(button1W,button2W);
                // Stacking only happens in tooltip mode. Outside it, buttons that are too wide
                // instead push the view into the mini view.
                _verticalLayoutInButtons = true;
            }
        }

        // Content is never narrower than the text width. If the buttons need more, _calcW exceeds
        // the available width and sizeChanged treats the view as too small.
        _calcW = Math.max(textWidth, _calcW);
        //full labels
        _titleLabel.calculateSizeToFit(_calcW);
        _subTitleLabel.calculateSizeToFit(_calcW);

        int titleH = _titleLabel.getCalculatedHeight();
        //top padding, icon height, and title

        int subtitleH = 0;
        if(!_subTitleLabel.getIsHidden())
        {
            subtitleH = _subTitleLabel.getCalculatedHeight();
        }

        // Worked example with padding 10, icon 40, title 36 and no subtitle: 40 + 10 + 36 = 86.
        // Adding 40 + button 30 gives 156, and stacked buttons add another 40 for 196.
        requiredHeight = ThemeManager.theme().getPadding40() + _padding + titleH + subtitleH+ (subtitleH > 0 ? _padding: 0);
        //bottom padding and one or two  buttons
        requiredHeight += _padding*4 + _buttonH  + (_verticalLayoutInButtons? _buttonH + _padding: 0);


        _calcH = requiredHeight;

    }

    //region helper methods
    private void setElementsFontSize()
    {
        int fontSize = ThemeManager.theme().getFontSizeBody();
        _shortTitleLabel.setFont(fontSize, ThemeManager.theme().getBoldFont());

        _titleLabel.setFont(fontSize, ThemeManager.theme().getRegularFontName() ,ThemeManager.theme().getBoldFontName());

        _subTitleLabel.setFont(fontSize, ThemeManager.theme().getRegularFont());
    }
    /**
     * Opens a copy of this view in full mode inside a content popup.
     */
    private void showFullModeTooltip()
    {
        // The popup gets a new instance with the same content, while this view stays in place.
        RPButtonErrorStateView copiedContent = duplicateEmptyState();

        // This must be set before sizing, so buttons stack instead of the copy collapsing into a
        // mini view again.
        copiedContent._inTooltipMode = true;
        // _availW is zero until contentPopupContainerSizeChanged has stored a width.
        copiedContent.calculateSizeInternal(_availW);

        // The popup width adds padding on both sides, matching the width check in sizeChanged. The
        // id is stored on the copy so its buttons close the popup after running their action.
        copiedContent.setPopupId(CPPopupManager.showContentPopup(_icon, this, copiedContent, copiedContent._calcW + _padding * 2, copiedContent._calcH, _tootipPosition, null, null));
    }
    private RPButtonErrorStateView duplicateEmptyState()
    {
        RPButtonErrorStateView copiedContent = new RPButtonErrorStateView(_tootipPosition);
        copiedContent.setTheme(this._theme);

        copiedContent.setPrimaryAction(this._actionIcon1, this._actionText1, this._actionBlock1);
        // setSecondaryAction turns the flag on, so it is only called when a secondary action
        // exists. setParameters below sets the flag again to the same value.
        if (_hasSecondaryAction)
        {
            copiedContent.setSecondaryAction(this._actionIcon2, this._actionText2, this._actionBlock2);
        }

        //finally set the parameters that make up the rest and keep track
        copiedContent.setParameters(this._iconToShow, this._shortTextKey, this._titleText, this._triggers, this._subtitleText, !this._hasSecondaryAction);

        return copiedContent;
    }
    //endregion
    //size of the popup container, used when showing the tooltip
    int _availW;
    int _availH;

    /**
     * Height of one button row, taken from the primary button's sizing guide.
     */
    int _buttonH;

    /**
     * Initializes the UI elements to be displayed based on the parameters.
     *
     * @param icon is the PathIcon object that represents our main icon. Can be null.
     * @param shortTextKey is the localization key for the static text blurb.
     * @param title is the text that will be part of the main prompt.
     * @param subtitle is the optional subtitle that can be blank.
     */
    public void setParameters( PathIcon icon,  String shortTextKey,  String title, ArrayList triggers,  String subtitle,  boolean hasNoSecondaryAction)
    {
        //set the icon to the view
        this._icon.setIcon(icon);
        this._icon.render(true);

        this._iconToShow = icon;

        //set the short text for the header
        this._shortTextKey = shortTextKey;
        // The key is kept as well as the localized text so a copy can localize it again.
        this._shortTitleLabel.setText(NativeEMLocalizeUtil.localize(shortTextKey));

        //set the main error text here
        _titleLabel.setText(title, triggers);
        _titleLabel.render(true);

        this._titleText = title;
        // Title and triggers are kept only so duplicateEmptyState can rebuild the same content.
        this._triggers = triggers;

        //set the subtitle if it has it
        setSubTitle(subtitle);

        // The argument is inverted: false enables the second button. Calling this after
        // setSecondaryAction with true turns the second button off again.
        _hasSecondaryAction = !hasNoSecondaryAction;

        //once all has been set, make sure we call our methods if we have a frame
        this.triggerSizeChanged();
    }

    /**
     * This sets the subtitle summary text. The label is hidden when the text is null or empty.
     *
     * @param subtitle is the string to set to dispay. Can be nil.
     */
    public void setSubTitle( String subtitle)
    {
        this._subtitleText = subtitle;

        //set the text of the label to show if it has it
        this._subTitleLabel.setIsHidden(CPStringUtility.isNullOrEmpty(this._subtitleText));
        this._subTitleLabel.setText(this._subtitleText);
    }

    /**
     * This method creates the first action Button with the passed in parameters.
     *
     * @param icon is the PathIcon to be displayed on/next to the button.
     * @param text is the text to be displayed.
     * @param execution is the execution block should the user click on this item.
     */
    public void setPrimaryAction( PathIcon icon,  String text, ExecutionBlock execution)
    {
        //icon
        this._actionIcon1 = icon;
        _actionButton1.setIcon(icon);

        //text
        _actionText1 = text;

        //initialize button1
        _actionButton1.setIsHidden(false);
        _actionButton1.setText(text);

        // The handler reads this field at click time, so the most recently set block is the one
        // that runs.
        _actionBlock1 = execution;

        //click
        _actionButton1.addClickHandler(new PointExecutionBlock(){

             public void invoke( int x,  int y) {
                if (_actionBlock1 != null)
                {
                    _actionBlock1.invoke();
                }

                // _popupId is only set on a copy shown by showFullModeTooltip. The popup closes
                // after the action has run.
                if (_popupId != null)
                {
                    CPPopupManager.closePopup(_popupId, false);
                }
            }

        });

        _actionButton1.getIconView().render(true);
    }

    /**
     * This method creates the optional secondary action button for the action area.
     *
     * @param icon is the PathIcon to be displayed on/next to the button.
     * @param text is the text to be displayed.
     * @param execution is the execution block should the user click on this item. If it is null, this will remain a informational button that does not close the popup.
     */
    public void setSecondaryAction( PathIcon icon,  String text, ExecutionBlock execution)
    {
        //icon
        this._actionIcon2 = icon;
        _actionButton2.setIcon(icon);

        //text
        _actionText2 = text;
        // Any call enables the second button, even when execution is null.
        this._hasSecondaryAction = true;

        _actionButton2.setText(text);

        _actionBlock2 = execution;

        //click if we have something to process, if not don't give it an action
        if (execution != null)
        {
            // With a null execution no handler is attached, so clicking neither runs anything nor
            // closes the popup.
            _actionButton2.addClickHandler(new PointExecutionBlock() {

                public void invoke( int x,  int y) {
                    if (_actionBlock2 != null)
                    {
                        _actionBlock2.invoke();
                    }

                    if (_popupId != null)
                    {
                        CPPopupManager.closePopup(_popupId, false);
                    }
                }
            });
        }

        _actionButton2.getIconView().render(true);

    }

    /**
     * This method takes the given frame size of the view and sets the elements frames accordingly to lay out the actual view.
     *
     * @param availableW is the desired width of the content view.
     * @param availableH is the desired height of the content view.
     */
    public void sizeChanged(int availableW, int availableH)
    {
        // Sizing is recalculated on every resize, so the mini/full decision follows the current
        // size.
        super.sizeChanged(availableW,availableH);

        //make sure the fonts are set correctly every update incase the theme changes
        setElementsFontSize();

        //see if the sizing is smaller than the original requested size
        calculateSizeInternal(availableW);

        //flip view sizing if CV is less than specified amount
        boolean calculatedTooSmall = _calcH > availableH || _calcW + _padding * 2 > availableW;

        //outside tooltip mode, a view too small for the full content shows only the icon and short text
        boolean showingMiniView = calculatedTooSmall && !_inTooltipMode;

        int titleH =_titleLabel.getCalculatedHeight();
        int subtileH = 0;
        if(this._subTitleLabel.getIsHidden())
        {
        }

        else
        {
            subtileH =_subTitleLabel.getCalculatedHeight();
        }

        int iconSize = ThemeManager.theme().getPadding40();

        // Centers the content vertically, e.g. (300 - 156) / 2 = 72. When the content is as tall
        // as or taller than the view, it starts one padding from the top instead.
        int shift = (availableH - _calcH)/2;
        //new down shift amount
        int shiftedDown = shift > 0 ? shift: _padding;

        //always toggle the hidden states since the view may have been resized
        _shortTitleLabel.setIsHidden(!showingMiniView);
        // The hidden states are reapplied on each resize because the view can switch between mini
        // and full mode.
        _titleLabel.setIsHidden(showingMiniView);
        _subTitleLabel.setIsHidden(showingMiniView || CPStringUtility.isNullOrEmpty(_subtitleText));

        _actionButton1.setIsHidden(showingMiniView);
        _actionButton2.setIsHidden(showingMiniView);

        //mini view: icon and short text centered in the view
        if (showingMiniView)
        {
            int shortTextW = (availableW) - _padding * 2;
            //allow clicking to trigger popup
            this.addClickHandler(new PointExecutionBlock(){

                 public void invoke( int x,  int y) {
                    showFullModeTooltip();
                }});

            //blurb and x bounds to match
            _shortTitleLabel.calculateSizeToFit(shortTextW);
            int shortTextH = _shortTitleLabel.getCalculatedHeight();

            int iconGap = ThemeManager.theme().getPadding3();
            // Icon, gap and short text are centered as one block, e.g. 40 + 3 + 20 = 63. In a
            // 100-high view it starts at 18.
            int miniViewH = iconSize + shortTextH + iconGap;
            int minViewY = (availableH - miniViewH) / 2;
            measureView(_icon, (availableW / 2) - (iconSize / 2), minViewY, iconSize, iconSize, 1.0);
            // The short text is drawn at the theme's disabled opacity.
            measureView(_shortTitleLabel, _padding, minViewY + iconSize + iconGap, shortTextW, shortTextH, ThemeManager.theme().getDisabledOpacity());
        }
        else
        {
            //remove the click if it hads it since we hide the mini view
            this.addClickHandler(null);

            //areas are...padding, icon, padding, main title, padding, subtitle?, padding, button 1 h?, padding, button 2
            measureView(_icon, (availableW / 2) - (iconSize/2), shiftedDown, iconSize, iconSize, 1.0);
            int titleY =  shiftedDown + iconSize + _padding;

            int tFW = _titleLabel.getCalculatedWidth();
            measureView(_titleLabel, (availableW - tFW) / 2, titleY, _calcW, titleH, 1.0);

            //let this get put above if it has it otherwise buttons go overlapping blurb
            int subY = titleY + titleH + _padding;
            if(!_subTitleLabel.getIsHidden())
            {

                int subTitleW = _subTitleLabel.getCalculatedWidth();
                measureView(_subTitleLabel, (availableW - subTitleW) / 2, subY, subTitleW, subtileH, 1.0);
                //add some padding after if subtitle is there
                subY += (subtileH + _padding);
            }

            //determine if one or two sized buttons
            int primaryW = _actionButton1.getCalculatedWidth();
            if (_hasSecondaryAction)
            {
                int secondButtonW = _actionButton2.getCalculatedWidth();

                //stack them if its a vertical layout
                if(_verticalLayoutInButtons)
                {
                    //take the max button size, apply to both
                    int biggestButton = Math.max(primaryW, secondButtonW);
                    // Stacked buttons share the widest width and the same x.
                    int firstButtonX = (availableW - biggestButton) / 2;
                    //button dimensions are center for both
                    measureView(_actionButton1, firstButtonX, subY,biggestButton, _buttonH, 1.0);

                    // The second row sits one button height plus padding lower, matching the extra
                    // height added in calculateSizeInternal.
                    subY += _buttonH;
                    subY += _padding;
                    measureView(_actionButton2,firstButtonX, subY,biggestButton, _buttonH, 1.0);
                }

                else
                {
                    //center buttons as a group
                    int startX = (availableW - (_padding + primaryW + secondButtonW)) / 2;
                    measureView(_actionButton1, startX, subY, primaryW, _buttonH, 1.0);
                    int secondX = startX + primaryW + _padding;
                    measureView(_actionButton2, secondX, subY, secondButtonW, _buttonH, 1.0);
                }
            }

            else
            {
                //center main button
                int startX = (availableW - primaryW) / 2;
                measureView(_actionButton1, startX,subY, primaryW, _buttonH, 1.0);
            }
            //make sure rendering and other time events kick off in subviews
            _titleLabel.render(true);
        }
    }

    public void refresh()
    {
        // Reruns the size and layout pass with the current frame.
        triggerSizeChanged();
    }

    public void applyTheme(DashboardTheme theme)
    {
        setTheme(theme);
    }
    public void contentPopupContainerSizeChanged(int widthToSet, int heightToSet)
    {

        // Stored for showFullModeTooltip, which sizes the copy to this width.
        _availW = widthToSet;
        _availH = heightToSet;

    }
    public CPPopupPosition getForcedPopupPosition()
    {

        return CPPopupPosition.NONE;
    }
    public boolean canContentPopupBeFullScreen()
    {

        // The full-mode copy is never shown full screen.
        return false;
    }

}
