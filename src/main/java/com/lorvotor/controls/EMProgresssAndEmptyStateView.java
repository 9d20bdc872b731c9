/*
 * A themed overlay that shows either a centered progress indicator or an empty or error state,
 * optionally with an action button. The mode is fixed at construction. Simple mode pairs an
 * EMSimpleEmptyStateView with a CPIconLabelButton of its own, stacked and centered by sizeChanged.
 * Normal mode hands icon, text and action to an EMEmptyStateView that fills the whole view. Child
 * views are created on first use and reused after that. Showing progress hides the empty-state
 * children, and showing an empty state hides progress. hideProgress and hideEmptyState also hide
 * the overlay itself, and the flags _isEmpty and _isInErrorState record which state was last
 * requested.
 */
package com.lorvotor.controls;

public class EMProgresssAndEmptyStateView extends CPViewBase {

    /**
     * The overlay starts hidden and stays hidden until showProgress or setEmptyState makes it
     * visible. useSimpleEmptyStateMode is only assigned here, so the choice of child views never
     * changes afterwards.
     */
    public EMProgresssAndEmptyStateView(boolean useSimpleEmptyStateMode) {
        
        _useSimpleEmptyStateMode = useSimpleEmptyStateMode;
        
        setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
        setIsHidden(true);
        
    }

    public EMProgresssAndEmptyStateView(String contextId, boolean useSimpleEmptyStateMode) {
        this(useSimpleEmptyStateMode);
        _contextId = contextId;
    }
    
    /**
     * Stays null until the first showProgress; after that the same indicator is reused and only
     * hidden or shown.
     */
    ProgressDisplayView _progressView;
    
    EMEmptyStateView _normalEmptyStateView;
    
    CPThemeColorSet _colorSet;
    
    public void showProgress() {
        // endEmptyState hides both empty-state children and the overlay itself, so the overlay is
        // made visible again further down. Reversing that order would leave the overlay hidden.
        endEmptyState();
        
        // The indicator is built and themed only once; later calls just unhide and restart it.
        if (_progressView == null) {
            _progressView = new ProgressDisplayView(true, null, null);
            _progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor().getColor());
            addView(_progressView);
        }
        
        ensureColors();
        
        _progressView.setIsHidden(false);
        _progressView.start();
        
        setIsHidden(false);
        
        // Asks for a new layout so sizeChanged places the indicator in the center.
        triggerSizeChanged();
    }
    
    /**
     * Returns false after stopProgress even if the overlay itself is still visible, because only
     * the indicator's own hidden flag is checked.
     */
    public boolean getIsShowingProgress() {
        return _progressView != null && !_progressView.getIsHidden();
    }
    
    CPIconLabelButton _actionButton;
    
    /**
     * The style is not stored anywhere. If the button (simple mode) or the empty-state child
     * (normal mode) doesn't exist yet, the call has no effect, so it must follow addAction or
     * setEmptyState.
     */
    public void setAddActionStyle(CPIconButtonStyle style) {
        if (_useSimpleEmptyStateMode) {
            if (_actionButton != null) {
                _actionButton.changeButtonStyle(style);
            }
        }
        else {
            if (_normalEmptyStateView != null) {
                _normalEmptyStateView.setAddActionStyle(style);
            }
        }
    }
    
    public void removeAddIcon() {
        // The stored icon is cleared as well, so later addAction calls also build the action
        // without an icon.
        _addIcon = null;
        
        if (_useSimpleEmptyStateMode) {
            if (_actionButton != null) {
                _actionButton.setIcon(null);
            }
        }
        else {
            if (_normalEmptyStateView != null) {
                _normalEmptyStateView.removeAddIcon();
            }
        }
    }
    
    /**
     * A null block removes the action. Otherwise the block is kept in _currentAction, which the
     * simple-mode button calls when clicked.
     */
    public void addAction(String localizedText, ObjectBlock block) {
        if (block == null) {
            clearAction();
        }
        else {
            _currentAction = block;
            
            if (_useSimpleEmptyStateMode) {
                if (_actionButton == null) {
                    // The button is created once and reused by later addAction calls, which only
                    // change its icon and text.
                    _actionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
                    _actionButton.setIgnoreDisabledOpacity(true);
                    _actionButton.addClickHandler(new PointExecutionBlock() {
                        @Override
                        public void invoke(int x, int y) {
                            actionClicked();
                        }
                    });
                    
                    addView(_actionButton);
                }
                
                // When no icon is stored, setIcon is skipped, so the button keeps whatever icon it
                // already had; removeAddIcon clears the icon explicitly.
                if (_addIcon != null) {
                    _actionButton.setIcon(_addIcon);
                }
                
                _actionButton.setText(localizedText);
            }
            else {
                // Builds the normal child without icon or text, so an action can be added before
                // any empty state has been set.
                if (_normalEmptyStateView == null) {
                    _normalEmptyStateView = new EMEmptyStateView(null, null, null, null);
                    _normalEmptyStateView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                    addView(_normalEmptyStateView);
                }
                
                // In normal mode the block goes straight to the child; _currentAction is only read
                // by the simple-mode button.
                _normalEmptyStateView.setAddAction(_addIcon, localizedText, block);
                _normalEmptyStateView.markViewAsNeedSizeChanged();
            }
            triggerSizeChanged();
        }
    }
    
    public void setAddIcon(PathIcon icon) {
        _addIcon = icon;
    }
    
    PathIcon _addIcon;
    
    ObjectBlock _currentAction;
    
    /**
     * Runs on a simple-mode button click and passes the button itself to the block.
     */
    private void actionClicked() {
        if (_currentAction != null) {
            _currentAction.invoke(_actionButton);
        }

    }
    /**
     * Simple mode removes and drops the button, so the next addAction builds a new one. Normal
     * mode only hides the action inside the existing child.
     */
    public void clearAction() {
        _currentAction = null;
        
        if (_useSimpleEmptyStateMode) {
            if (_actionButton != null) {
                removeView(_actionButton);
                _actionButton = null;
                triggerSizeChanged();
            }
        }
        else {
            if (_normalEmptyStateView != null) {
                _normalEmptyStateView.hideAddAction();
                _normalEmptyStateView.markViewAsNeedSizeChanged();
            }
        }
    }
    
    /**
     * colorSet is dereferenced right away, so null is not accepted. It is stored so that
     * ensureColors can recolor a simple child that is created later.
     */
    public void setColors(CPThemeColorSet colorSet) {
        _colorSet = colorSet;
        
        setBackgroundColor(_colorSet.getNative());
        
        ensureColors();
    }
    
    /**
     * Only the simple child's foreground is themed here. Nothing happens until both a color set
     * and a simple child exist.
     */
    private void ensureColors() {
        if (_colorSet != null) {
            if (_simpleEmptyStateView != null) {
                _simpleEmptyStateView.setColor(_colorSet.getForeground());
            }
        }
    }
    
    /**
     * Hides and stops the indicator but leaves the overlay visible, unlike hideProgress.
     */
    public void stopProgress() {
        if (_progressView != null) {
            _progressView.setIsHidden(true);
            _progressView.stop();
        }
    }
    
    /**
     * Returns true only when the indicator was visible; in that case the whole overlay is hidden
     * too. setEmptyState calls this first and then shows the overlay again.
     */
    public boolean hideProgress() {
        if (_progressView != null && !_progressView.getIsHidden()) {
            stopProgress();
            setIsHidden(true);
            return true;
        }
        return false;
    }
    
    EMSimpleEmptyStateView _simpleEmptyStateView;
    
    /**
     * Set to true by showEmptyState and to false by showErrorState and hideEmptyState.
     * setEmptyState and showProgress leave it unchanged.
     */
    boolean _isEmpty;
    
    public boolean getIsInEmptyState() {
        return _isEmpty;
    }
    
    boolean _useSimpleEmptyStateMode;
    
    public void showEmptyState(PathIcon icon, String title, String explainer) {
        _isEmpty = true;
        _isInErrorState = false;
        setEmptyState(icon, title, explainer);
    }
    
    /**
     * Changes the content without touching the state flags, which lets showErrorState reuse it.
     * The first call creates the child for the current mode, and later calls update that child in
     * place.
     */
    public void setEmptyState(PathIcon icon, String title, String explainer) {
        hideProgress();
        if (_useSimpleEmptyStateMode) {
            if (_simpleEmptyStateView == null) {
                _simpleEmptyStateView = new EMSimpleEmptyStateView(icon, title, explainer);
                addView(_simpleEmptyStateView);
            }
            else {
                _simpleEmptyStateView.update(icon, title, explainer);
            }
            
            _simpleEmptyStateView.setIsHidden(false);
        }
        else {
            if (_normalEmptyStateView == null) {
                _normalEmptyStateView = new EMEmptyStateView(null, icon, title, explainer);
                // The normal child copies the overlay's current background, so a setColors call
                // made before this point carries over. Later setColors calls do not reach it.
                _normalEmptyStateView.setBackgroundColor(this.getBackgroundColor());
                addView(_normalEmptyStateView);
            }
            else {
                _normalEmptyStateView.updateEmptyState(icon, title, explainer);
            }
            
            _normalEmptyStateView.setIsHidden(false);
        }
        
        ensureColors();
        setIsHidden(false);
        
        triggerSizeChanged();
    }
    
    boolean _isInErrorState;
    
    public boolean getIsInErrorState() {
        return _isInErrorState;
    }
    
    /**
     * Example: showErrorState(null, null, null, null, retry) shows the localized ohNo title, the
     * errorLoadingResults explainer and a retry action with the refresh icon. When actionTitle is
     * given, actionIcon is used as is, even if it is null.
     */
    public void showErrorState(String errorMessage, String explainer, String actionTitle, PathIcon actionIcon, ObjectBlock actionBlock) {
        _isEmpty = false;
        _isInErrorState = true;
        
        if (errorMessage == null) {
            errorMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ohNo);
        }
        
        if (explainer == null) {
            explainer = NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults);
        }
        
        setEmptyState(EMIcons.icons().getEmptyMaintenanceIcon(), errorMessage, explainer);
        
        if (actionBlock == null) {
            clearAction();
        }
        else {
            if (actionTitle == null) {
                actionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.retry);
                
                // Writing _addIcon here means the icon is also kept for later addAction calls.
                _addIcon = EMIcons.icons().getRefreshIcon();
            }
            else {
                _addIcon = actionIcon;
            }
            
            addAction(actionTitle, actionBlock);
        }
    }
    
    /**
     * Only the normal child has an icon scale, so in simple mode this call has no effect.
     */
    public void setIconScale(double scale) {
        if (_normalEmptyStateView != null) {
            _normalEmptyStateView.setIconScale(scale);
        }
    }
        
    /**
     * Caps the simple empty state's icon at size pixels.
     */
    public void setIconMaxSize(int size) {
        // Only ever lowers the size. With a current size of 64, passing 48 sets it to 48, while
        // passing 80 keeps 64. Nothing happens before the simple child exists.
        if (_simpleEmptyStateView != null && _simpleEmptyStateView._iconSize > size) {
            _simpleEmptyStateView._iconSize = size;
            triggerSizeChanged();
        }
    }

    /**
     * Font sizes of the simple empty state's title and message, and the opacity both are drawn
     * with.
     */
    public void setTitleFontsAndOpacity(int titleFontSize, int messageFontSize, double opacity) {
        // Does nothing until a simple empty state has been shown, so call it after showEmptyState.
        if (_simpleEmptyStateView != null) {
            _simpleEmptyStateView._titleLabel.setFont(titleFontSize, ThemeManager.theme().getMediumFont());
            _simpleEmptyStateView._messageLabel.setFont(messageFontSize, ThemeManager.theme().getRegularFont());
            _simpleEmptyStateView._labelOpacity = opacity;
            triggerSizeChanged();
        }
    }

    public void hideEmptyState() {
        _isInErrorState = false;
        _isEmpty = false;

        endEmptyState();
    }
    
    /**
     * Shared by showProgress and hideEmptyState. It does not change any flags.
     */
    private void endEmptyState() {
        if (_simpleEmptyStateView != null) {
            _simpleEmptyStateView.setIsHidden(true);
        }
        
        if (_normalEmptyStateView != null) {
            _normalEmptyStateView.setIsHidden(true);
        }
        
        setIsHidden(true);
    }
    
    private int _offsetTop;
    
    /**
     * Only stores the offset and returns its argument; the offset is applied at the next
     * sizeChanged.
     */
    public int setOffsetTop(int offsetTop) {
        _offsetTop = offsetTop;
        return offsetTop;
    }
    
    public int getOffsetTop() {
        return _offsetTop;
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        int offsetTop = getOffsetTop();
        if (_progressView != null) {
            // The indicator side is a quarter of the smaller dimension, capped at densify(100).
            // For width 400 and height 300 that gives 75, placed at x = 200 - 37 = 163 and y = 150
            // + offset - 37, using integer division.
            int progressWidth = (int)Math.min(Math.min((double)width, (double)height) * 0.25, NativeUIUtility.utility().densify(100));
            int progressHeight = progressWidth;
            measureView(_progressView, width / 2 - progressWidth / 2, height / 2 + offsetTop - progressHeight / 2, progressWidth, progressHeight);
        }
        
        if (_simpleEmptyStateView != null) {
            _simpleEmptyStateView.calculateSizeToFit();
            int emptyStateWidth = _simpleEmptyStateView.getCalculatedWidth();
            int emptyStateHeight = _simpleEmptyStateView.getCalculatedHeight();

            int buttonHeight = 0;
            int buttonWidth = 0;
            if (_actionButton != null) {
                _actionButton.calculateSizeToFit();
                buttonHeight = _actionButton.getCalculatedHeight();
                buttonWidth = _actionButton.getCalculatedWidth();
            }
            
            // The empty state and the button are centered together as one block. For height 600,
            // offset 0, empty-state height 120 and button height 40, the block top is 300 - 80 =
            // 220, and the button starts at 340.
            int topCombined =  offsetTop + height / 2 - (emptyStateHeight + buttonHeight) / 2;

            
            measureView(_simpleEmptyStateView, width / 2 - emptyStateWidth / 2, topCombined, emptyStateWidth, emptyStateHeight, 1);
            
            topCombined += emptyStateHeight;
            
            if (_actionButton != null) {
                measureView(_actionButton, width / 2 - buttonWidth / 2, topCombined, buttonWidth, buttonHeight, 1);
            }
        }
        else {
            if (_normalEmptyStateView != null) {
                // The normal child fills the whole overlay and ignores the top offset.
                measureView(_normalEmptyStateView, 0, 0, width, height, 1);
            }
        }
    }
    
    @Override
    public void unload() {
        super.unload();
        // The indicator is unloaded explicitly after the base unload.
        if (_progressView != null) {
            _progressView.unload();
        }
    }
    

}
