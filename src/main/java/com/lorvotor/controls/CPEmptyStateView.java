/*
 * Shows a centred empty-state layout: an optional icon, a title, a subtitle, and optionally a hint
 * label, an add button with a secondary button beside it, and a progress spinner. Setters change
 * state or child views, and the layout is recomputed in sizeChanged, which update() and several
 * setters reach through triggerSizeChanged. sizeChanged sizes the text first and gives the icon
 * only the height that remains. A tap on the view runs the supplied action only while _allowAction
 * is set. Subclasses can add content below the hint through getIconLabelPadding,
 * getAdditionalContentHeight and layoutAdditionalContent.
 */
package com.lorvotor.controls;

import android.view.Gravity;

/**
 * Display a empty state illustration, with a title and actional text. Hint text may also be added.
 */
public class CPEmptyStateView extends CPInteractionView {
    /**
     * Runs on a tap of the whole view, but only while _allowAction is true; it is fixed at
     * construction and never replaced.
     */
    ExecutionBlock _action;
    PathIconView _iconView;
    CPLabel _majorLabel;
    CPLabel _minorLabel;
    CPLabel _hintLabel;
    /**
     * Set by removeAddIcon so that a later setAddAction with a null icon does not put back the
     * default plus icon.
     */
    boolean _removedIcon;
    CPIconLabelButton _addButton;
    /**
     * Read when the add button is clicked rather than captured, so setAddAction can swap the
     * action without adding another handler.
     */
    ObjectBlock _addAction;
    /**
     * Gate checked by the click handler; set true by the constructor only when an action is given,
     * and toggled by allowAction and the show/hide hint methods.
     */
    boolean _allowAction;
    ProgressDisplayView _progress;
    /**
     * Alpha passed to measureView for the title and subtitle; starts at the theme rest opacity and
     * can be replaced by setTitleFontsAndOpacity.
     */
    double _labelRestOpacity;
    /**
     * Fraction of the smaller of width and height that the icon may take before the max, min and
     * space limits are applied.
     */
    double _iconSizePercent;
    double _iconOpacity;
    /**
     * An icon whose fitted height falls below this is dropped entirely rather than drawn tiny.
     */
    int _minIconSize;
    int _maxIconSize;

    public double iconScale;

    /**
     * Zero or less means the title uses the theme font chosen by width in sizeChanged.
     */
    float _overrideTitleFontSize;
    float _overrideSubTitleFontSize;
    CPIconLabelButton _secondaryButton;

    /**
     * Content height recorded during layout: the text total plus the unclamped icon height, before
     * any subclass extra content.
     */
    private int _calculatedContentHeight;

    public CPEmptyStateView(String contextId, final PathIcon icon,
                            final String majorText, final String minorText) {
        // Creates a view without an action, hint, progress spinner or add button.
        this(contextId, null, null, icon, majorText, minorText, false, null, null, null);
    }

    public CPEmptyStateView(String contextId, final ExecutionBlock action, final String hintText, final PathIcon icon,
                            final String majorText, final String minorText,
                            final String addText, final ObjectBlock addAction) {
        // Keeps the progress spinner off and lets the add button use the default plus icon.
        this(contextId, action, hintText, icon, majorText, minorText, false, null, addText, addAction);

    }

    public CPEmptyStateView(String contextId, final ExecutionBlock action, final String hintText, final PathIcon icon,
        final String majorText, final String minorText, boolean showProgress,
                            final PathIcon addIcon, final String addText, final ObjectBlock addAction) {
        super(contextId);

        setClipToBounds(true);

        // The view itself never takes focus; only its tap handler reacts.
        this.setIsFocusable(false);

        this._labelRestOpacity = this.getCurrentTheme().getRestOpacity();

        // Pixel limits scaled for screen density; callers can override them through setIconMaxSize
        // and setIconMinSize.
        _maxIconSize = NativeUIUtility.utility().densify(500);
        _minIconSize = NativeUIUtility.utility().densify(24);
        _iconSizePercent = 0.65;
        _iconOpacity = 1.0;
        this.iconScale = 1.0;

        _action = action;

        this.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if (_action != null && _allowAction)
                    _action.invoke();
            }
        });

        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());

        this.addView(_iconView = this.createIconView(icon));
        if (action == null) {
            // Without an action a tap does nothing, so both the view and its icon show the default
            // cursor.
            this.setCursor(CPCursors.DEFAULT);
            _iconView.setCursor(CPCursors.DEFAULT);
        }

        _majorLabel = new CPLabel(this.getContextId());

        _majorLabel.setTextWrapping(true);
        _majorLabel.setGravity(Gravity.CENTER);
        _majorLabel.setText(majorText);
        this.addView(_majorLabel);

        _minorLabel = new CPLabel(this.getContextId());
        _minorLabel.setGravity(Gravity.CENTER);
        _minorLabel.setTextWrapping(true);
        _minorLabel.setText(minorText);
        this.addView(_minorLabel);

        // The action and the add button are exclusive here: with an action, addAction is ignored
        // and the hint is added in its accent style instead.
        if (action != null) {
            this.setHintLabelText(hintText, true);

            _allowAction = true;
        }
        else if (addAction != null) {
            this.setAddAction(addIcon, addText, addAction);
        }

        // The spinner exists only when requested here; hideProgress and showProgress do nothing on
        // a view built without it.
        if (showProgress) {
            this.addView(_progress = new ProgressDisplayView(this.getContextId(), true,null, null));
            _progress.start();
        }

    }

    protected PathIconView createIconView(final PathIcon icon) {
        PathIconView iconView = new PathIconView(this.getContextId());
        // Draws the icon filled rather than as an outline.
        iconView.outlineOnly = false;
        iconView.setIcon(icon);
        return iconView;
    }

    public void setAddActionStyle(CPIconButtonStyle buttonStyle) {
        if (_addButton != null)
        {
            _addButton.changeButtonStyle(buttonStyle);
        }
    }

    public void removeAddIcon() {
        // Recorded even when no button exists yet, so a later setAddAction without an icon leaves
        // the button icon-less.
        _removedIcon = true;
        if (_addButton != null)
        {
            _addButton.setIcon(null);
            _addButton.update();
            this.triggerSizeChanged();
        }

    }

    public void setAddAction(final PathIcon addIcon, final String addText, final ObjectBlock addAction) {
        // The button and its click handler are created once; later calls only update text, icon,
        // action and visibility.
        if (_addButton == null) {
            this.addView(_addButton = new CPIconLabelButton(this.getContextId(),
                CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT));

            _addButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    _addAction.invoke(_addButton);
                }
            });
        }

        _addAction = addAction;

        _addButton.setText(addText);
        // A null icon gives the plus icon unless removeAddIcon was called earlier; an explicit
        // icon clears that flag.
        if (addIcon == null)
        {
            if (!_removedIcon)
            {
                _addButton.setIcon(UIPathIcons.icons().getPlusIcon());
            }
        }
        else
        {
            _removedIcon = false;
            _addButton.setIcon(addIcon);
        }

        _addButton.update();

        // Makes the button visible again after hideAddAction, with no relayout call of its own.
        _addButton.setIsHidden(false);

    }

    public void setTextWrapping(boolean majorWrap, boolean minorWrap, boolean hintWrap){
        _majorLabel.setTextWrapping(majorWrap);
        _minorLabel.setTextWrapping(minorWrap);
        // The hint flag is ignored while no hint label exists.
        if (_hintLabel != null)
            _hintLabel.setTextWrapping(hintWrap);
    }

    public void setTextClipping(boolean majorClip, boolean minorClip, boolean hintClip){
        _majorLabel.setTextClipping(majorClip);
        _minorLabel.setTextClipping(minorClip);
        if (_hintLabel != null)
            _hintLabel.setTextClipping(hintClip);
    }

    public void hideProgress() {
        if (_progress != null) {
            _progress.stop();
            _progress.setIsHidden(true);

            // Relayout frees the spinner's reserved space, since sizeChanged counts its size only
            // while it is visible.
            this.update();
        }
    }

    public void showProgress() {
        if (_progress != null) {
            _progress.start();
            // Flags the spinner for resizing so it lays out again after being hidden.
            _progress.markViewAsNeedSizeChanged();
            _progress.setIsHidden(false);
            this.update();
        }
    }

    public void hideAddAction() {
        if (_addButton != null) {
           // Only the hidden flag changes; the space disappears at the next sizeChanged.
           _addButton.setIsHidden(true);
        }
    }

    public void showAddAction() {
        if (_addButton != null) {
            _addButton.setIsHidden(false);
        }
    }

    /**
     * A null hintText leaves any existing hint untouched; otherwise the label is created on first
     * use and restyled on every call.
     */
    public void setHintLabelText(final String hintText, boolean importance) {
        // Add a 'show me' hint
        if (hintText != null) {
            if (_hintLabel == null) {
                _hintLabel = new CPLabel(this.getContextId());
                _hintLabel.setTextWrapping(true);
                _hintLabel.setGravity(Gravity.CENTER);

                this.addView(_hintLabel);
            }
            // Important hints use bold body text in the accent colour; others use smaller regular
            // text in the foreground colour.
            if(importance) {
                _hintLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getBoldFont());
                _hintLabel.setTextColor(this.getCurrentTheme().getAccentColorTextOnly().getNative());
            }else{
                _hintLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
                _hintLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
            }

            _hintLabel.setText(hintText);
        }
    }

    public void allowAction(boolean allow) {
        // Changes only whether taps run the action; cursors and hint visibility stay as they are.
        _allowAction = allow;
    }

    public void setIconMaxSize(int size) {
        // Limits here and in the setters below are read only in sizeChanged, so they take effect
        // at the next layout.
        _maxIconSize = size;
    }

    public void setIconMinSize(int size) {
        _minIconSize = size;
    }

    public void setIconScale(double percent) {
        // Sets the fraction of the smaller side used for the icon, for example 0.5 on a 400x800
        // view allows 200 pixels before the limits.
        _iconSizePercent = percent;
    }

    public void setIconColor(int color) {
        _iconView.setIntColor(color);
    }

    public void setIconOpacity(double opacity) {
        // Applied as the icon's alpha when sizeChanged places it.
        _iconOpacity = opacity;
    }

    public void updateColors(final CPThemeColorSet primaryColors, final CPThemeColorSet secondaryColors) {
        // Only the primary set is applied: its colour becomes the background and its foreground
        // colour goes to the icon, title and subtitle.
        this.setBackgroundColor(primaryColors.getNative());

        _iconView.setIconColor(primaryColors.getForeground().getNative());

        _majorLabel.setTextColor(primaryColors.getForeground().getNative());
        _minorLabel.setTextColor(primaryColors.getForeground().getNative());

    }

    public void setSubTitleTextColor(int colorValue){
        _minorLabel.setTextColor(colorValue);
    }

    public PathIconView getIconView() {
        return _iconView;
    }

    public void updateEmptyState(final PathIcon icon,
                                 final String majorText, final String minorText) {
        _iconView.setIcon(icon);
        _majorLabel.setText(majorText);
        _minorLabel.setText(minorText);

        // The icon re-renders for the new icon before the relayout that sizes the new texts.
        _iconView.render(false);
        this.update();

    }

    public void updateEmptyState(final PathIcon icon,
                                    final String majorText, final String minorText, final String addText, final PathIcon addIcon) {

        // Assumes the add button already exists; the icon is set directly, bypassing the plus
        // default and the removed-icon flag.
        _addButton.setText(addText);
        _addButton.setIcon(addIcon);
        _addButton.update();
        this.updateEmptyState(icon, majorText, minorText);
    }

    public void hideShowMeLabel() {
        // Hides the hint and switches off the tap action, with default cursors so the view no
        // longer looks clickable.
        this.hideHintLabel();
        this.setCursor(CPCursors.DEFAULT);
        _iconView.setCursor(CPCursors.DEFAULT);

        _allowAction = false;

    }

    public void unhideShowMeLabel() {
        this.showHintLabel();
        // Cursors turn clickable only when an action exists, although taps are allowed again in
        // either case.
        if (_action != null) {
            this.setCursor(CPCursors.CLICKABLE);
            _iconView.setCursor(CPCursors.CLICKABLE);
        }

        _allowAction = true;
    }

    public boolean getActionAllowed() {
        return _allowAction;
    }

    public void hideHintLabel() {
        if (_hintLabel != null) {
            _hintLabel.setIsHidden(true);
        }
    }

    public void showHintLabel() {
        if (_hintLabel != null) {
            _hintLabel.setIsHidden(false);
        }
    }

    public void addSecondaryButton(final PathIcon secondaryIcon, final String secondaryText,
                                   final ObjectBlock secondaryAction) {
        // Each call builds a new bordered button; sizeChanged shows it only next to a visible add
        // button, on its left.
        _secondaryButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);

        _secondaryButton.setText(secondaryText);
        _secondaryButton.setIcon(secondaryIcon);
        _secondaryButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // The button passes itself to the action, as the add button does.
                secondaryAction.invoke(_secondaryButton);
            }
        });

        this.addView(_secondaryButton);

    }

    public void update() {
        // Every relayout goes through triggerSizeChanged, which ends in sizeChanged.
        this.triggerSizeChanged();
    }

    protected int setCalculatedContentHeight(int height) {
        // Returns the value it stores.
        return this._calculatedContentHeight = height;
    }

    protected int getCalculatedContentHeight() {
        return this._calculatedContentHeight;
    }

    public void setTitleFontsAndOpacity(float titleFontSize, float subTitleFontSize, double opacity){
        // Sizes of zero or less restore the theme fonts; the opacity applies to both title and
        // subtitle.
        this._overrideTitleFontSize = titleFontSize;
        this._overrideSubTitleFontSize = subTitleFontSize;
        this._labelRestOpacity = opacity;

       this.triggerSizeChanged();
    }


    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Starting icon size, for example 400x800 with 0.65 gives min(260, max size) = 260 pixels.
        int iconMaxHeight = Math.min((int)(Math.min(width, height) * _iconSizePercent), _maxIconSize);

        // On wide areas the title gets a larger bold font and the gaps after the title and
        // subtitle grow by one padding unit.
        boolean isWide = this.getCurrentTheme().isLargeArea(width);
        int maxTextWidth;

        if (_overrideTitleFontSize <= 0f) {
            if (!isWide) {
                _majorLabel.setFont(this.getCurrentTheme().getFontSizeH3(), this.getCurrentTheme().getMediumFont());
            } else {
                _majorLabel.setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
            }
        } else
            _majorLabel.setFont(_overrideTitleFontSize, this.getCurrentTheme().getMediumFont());

        if(_overrideSubTitleFontSize <= 0f)
            _minorLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        else
            _minorLabel.setFont(_overrideSubTitleFontSize, this.getCurrentTheme().getRegularFont());

        int padding = this.getCurrentTheme().getPadding3();
        int padding40 = this.getCurrentTheme().getPadding40();
        int padding10 = this.getCurrentTheme().getPadding10();

        // Text is wrapped within the width minus Padding40 on each side, never below zero.
        maxTextWidth = Math.max(0, width - padding40 * 2);

        int iconLabelPadding = getIconLabelPadding();

        _majorLabel.calculateSizeToFit(maxTextWidth);
        int majorTextWidth = _majorLabel.getCalculatedWidth();
        int majorTextHeight = _majorLabel.getCalculatedHeight();

        _minorLabel.calculateSizeToFit(maxTextWidth);
        int minorTextWidth = _minorLabel.getCalculatedWidth();
        int minorTextHeight = _minorLabel.getCalculatedHeight();

        int hintTextWidth = 0;
        int hintTextHeight = 0;

        // Hidden or absent hint and add button contribute zero width and height, so they take no
        // space.
        if (_hintLabel != null && _hintLabel.getIsHidden() == false) {
            _hintLabel.calculateSizeToFit(maxTextWidth);
            hintTextWidth = _hintLabel.getCalculatedWidth();
            hintTextHeight = _hintLabel.getCalculatedHeight();
        }

        int addTextWidth = 0;
        int addTextHeight = 0;

        if (_addButton != null && _addButton.getIsHidden() == false) {
            _addButton.calculateSizeToFit();
            addTextWidth = _addButton.getCalculatedWidth();
            addTextHeight = _addButton.getCalculatedHeight();
        }

        // With no icon, no height is reserved for it.
        if (_iconView.hasIcon == false)
            iconMaxHeight = 0;

        int progressSize = 0;
        int progressReservedHeight = 0;

        // A visible spinner reserves Padding15 above a square half the large hit size.
        if (_progress != null && _progress.getIsHidden() == false) {
            progressReservedHeight = this.getCurrentTheme().getPadding15();
            progressSize = (int) (this.getCurrentTheme().getLargeHitSize() * .5);
        }

        int iconLabelSpacing = this.getCurrentTheme().getPadding10();
        int majorLabelSpacing = padding;

        if (isWide) {
            majorLabelSpacing = padding * 2;
            iconLabelSpacing += padding;
        }

        // The same visibility tests as above decide which parts the height total and the layout
        // include.
        boolean hasHint = !(_hintLabel == null || _hintLabel.getIsHidden() == true);
        boolean hasAddButton = !(_addButton == null || _addButton.getIsHidden() == true);
        boolean hasHintAndAddButton = hasHint && hasAddButton;
        boolean shouldProgressLayout = _progress != null;

        // Measure elements
        int iconLabelYPadding = 0;
        // The title height plus the gap that follows it starts the total.
        iconLabelYPadding = majorTextHeight + majorLabelSpacing;

        // Write the label Y but only increment it if it is showing.
        // PROGRESS we need to add spacing for it. BUT ONLY WHEN IT IS SHOWING!
        int totalContentHeight = iconLabelYPadding +
                minorTextHeight +
                iconLabelSpacing +
                (hasHint ? (hintTextHeight + (hasHintAndAddButton == true ? iconLabelSpacing : padding)) : 0) +
                (hasAddButton ? (addTextHeight + padding10) : 0) +
                (shouldProgressLayout ? (progressReservedHeight + progressSize) : 0) +
                iconLabelPadding;

        // Recorded before the icon is reduced to fit, so it can exceed the view height.
        this.setCalculatedContentHeight(totalContentHeight+iconMaxHeight);

        // Subclass extra content is measured here in non-layout mode, with currentYPosition 0.
        int contentHeight = totalContentHeight + this.getAdditionalContentHeight(maxTextWidth, height, 0);

        // We may be out of space so adjust available size for icon
        iconMaxHeight = Math.min(iconMaxHeight, height - contentHeight);
        if (iconMaxHeight < _minIconSize) {
            iconMaxHeight = 0;
        }else
        {
            contentHeight += iconMaxHeight;
        }

        // Centres the whole stack vertically: height 800 and content 460 give a top of 170.
        int yOffset = (height / 2) - (contentHeight / 2);
        int xOffset = width / 2;
        int iconYOffset = yOffset;
        // The icon is square, so its height is also its width for centring.
        int xPos = xOffset - iconMaxHeight / 2;

        int labelPos = xOffset - majorTextWidth / 2;
        int minorPos  = xOffset - minorTextWidth / 2;
        int hintPos = xOffset - hintTextWidth / 2;
        int addPos = xOffset - addTextWidth / 2;
        int currentYPosition = iconYOffset;

        this.measureView(_iconView, xPos, currentYPosition, iconMaxHeight, iconMaxHeight, this._iconOpacity);
        // The icon label padding goes after the icon, matching its place in the height total.
        currentYPosition += iconMaxHeight + iconLabelPadding;

        this.measureView(_majorLabel, labelPos, currentYPosition, majorTextWidth, majorTextHeight, this._labelRestOpacity);
        currentYPosition += majorTextHeight + majorLabelSpacing;

        this.measureView(_minorLabel, minorPos, currentYPosition, minorTextWidth, minorTextHeight, this._labelRestOpacity);

        currentYPosition += minorTextHeight + iconLabelSpacing;

            if (hasHint) {
                this.measureView(_hintLabel, hintPos, currentYPosition, hintTextWidth, hintTextHeight, 1.0);
                currentYPosition += hintTextHeight + (hasHintAndAddButton == true ? iconLabelSpacing : padding);
            }

        // Subclass content is laid out below the hint with measure true and the full width, and
        // its returned height moves later items down.
        currentYPosition += layoutAdditionalContent(true, width, height, currentYPosition);

        // The secondary button shows only beside a visible add button; with no add button it is
        // never placed.
        if (hasAddButton && _secondaryButton != null && !_secondaryButton.getIsHidden()) {

            _secondaryButton.calculateSizeToFit();
            int secondaryButtonWidth = _secondaryButton.getCalculatedWidth();
            int secondaryButtonHeight = _secondaryButton.getCalculatedHeight();

            // Both buttons are centered together as one row
            int buttonsXPos = xOffset - (addTextWidth + secondaryButtonWidth) / 2;
            measureView(_secondaryButton, buttonsXPos, currentYPosition, secondaryButtonWidth, secondaryButtonHeight, 1.0);
            measureView(_addButton, buttonsXPos + secondaryButtonWidth + iconLabelSpacing, currentYPosition, addTextWidth, addTextHeight, 1.0);
            currentYPosition += (Math.max(secondaryButtonHeight, addTextHeight) + padding10);

        } else {
            if (hasAddButton) {

                this.measureView(_addButton, addPos, currentYPosition, addTextWidth, addTextHeight, 1.0);
                currentYPosition += (addTextHeight + padding10);

            }
        }

            // The spinner is placed whenever it exists; when hidden its size here is zero.
            if (shouldProgressLayout) {
                this.measureView(_progress, xOffset - progressSize / 2, currentYPosition + progressReservedHeight, progressSize, progressSize, 1.0);
            }
    }

    public void useSecondaryColors(){

    }

    /**
     * Get Content icon label spacing
     */
    protected int getIconLabelPadding(){
        // Zero here, so nothing separates the icon from the title.
        return 0;
    }

    /**
     * Get Content height if we want to override the empty state height
     * @param maxTextWidth
     * @param height
     * @param currentYPosition
     */
    protected int getAdditionalContentHeight(int maxTextWidth, int height, int currentYPosition){
        // Reuses the layout hook in non-layout mode, so a subclass that overrides only
        // layoutAdditionalContent still has its height counted.
        return layoutAdditionalContent(false, maxTextWidth, height, currentYPosition);
    }


    /**
     * Layout Additional content if we want to override the empty state height
     * @param measure
     * @param maxTextWidth
     * @param height
     * @param currentYPosition
     */
    protected int layoutAdditionalContent(boolean measure, int maxTextWidth, int height, int currentYPosition){
        // Returns the height used; zero means no extra content and no shift of the buttons or
        // spinner.
        return 0;
    }



    @Override
    public void unload() {
        super.unload();

        // Stops the spinner before unloading it, so it does not keep running after the view is
        // gone.
        if (_progress != null) {
            _progress.stop();
            _progress.unload();
        }

    }

}
