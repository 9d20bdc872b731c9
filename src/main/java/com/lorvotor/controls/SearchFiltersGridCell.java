/*
 * A header cell for a filter list. It shows a back button only at a nonzero hierarchy level, the
 * title both as a label and as a button, and a search button that opens a FilterSearchPopupManager
 * for the cell's snapshot. Constructor callbacks are held in a local capture object so the click
 * handlers can call them. The cell's data must be a FilterInfoSnapshot, and a
 * HierarchicalFilterSnapshot when hasHierarchy is set, because layout and the search click cast
 * getData to these types.
 */
package com.lorvotor.controls;

public class SearchFiltersGridCell extends CPGridViewCellBase
{
    CPIconLabelButton _backButton;
    CPOverflowLabel _titleLabel;
    CPIconLabelButton _titleButton;
    CPIconLabelButton _searchButton;

    
    /**
     * Built lazily on the first search click and cleared by dataSet, so a popup never outlives the
     * snapshot it was built for.
     */
    FilterSearchPopupManager _searchPopup;
    
    public SearchFiltersGridCell(String reuseId, ExecutionBlock searchPopupDismissedBlock, ExecutionBlock backButtonPressedBlock, ObjectBlock titleButtonPressedBlock)
    {
        super(reuseId);
        
        // Keeps the constructor's callback arguments for the anonymous click handlers below; any
        // of them may be null and is then skipped.
        final class InitCapture
        {
            public ExecutionBlock backButtonPressedBlock;

            public ExecutionBlock searchDismissedBlock;
            
            public ObjectBlock titleButtonPressedBlock;
        }
        InitCapture capture = new InitCapture();
        capture.searchDismissedBlock = searchPopupDismissedBlock;
        capture.backButtonPressedBlock = backButtonPressedBlock;
        capture.titleButtonPressedBlock = titleButtonPressedBlock;
        
        _backButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL, false);
        _backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        _backButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                if(capture.backButtonPressedBlock != null)
                {
                    capture.backButtonPressedBlock.invoke();
                }
            }
        });
        addView(_backButton);
        
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        _titleLabel.setIsFocusable(false);
        // A label click reports the title button, not the label, so the callback gets the same
        // argument whichever title element is clicked.
        _titleLabel.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                if(capture.titleButtonPressedBlock != null)
                {
                    capture.titleButtonPressedBlock.invoke(SearchFiltersGridCell.this._titleButton);
                }
            }
        });
        addView(_titleLabel);
        
        _titleButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL, true);
        _titleButton.setColor(NativeColorUtility.convertIntToNativeColor(0));
        _titleButton.setIsFocusable(false);
        _titleButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                if(capture.titleButtonPressedBlock != null)
                {
                    capture.titleButtonPressedBlock.invoke(SearchFiltersGridCell.this._titleButton);
                }
            }
        });
        addView(_titleButton);
        
        _searchButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, false);
        _searchButton.setIcon(EMIcons.icons().getSearchIcon());
        _searchButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                // The popup is created on the first click after the data is set, and reused until
                // new data is set.
                if(_searchPopup == null)
                {
                    // The popup is bound to the parent view, the current snapshot and the
                    // dismissed callback at the moment of first click.
                    _searchPopup = new FilterSearchPopupManager(((CPViewBase)getParent()), (FilterInfoSnapshot)SearchFiltersGridCell.this.getData(), capture.searchDismissedBlock);
                }
                
                CPPopupManager.showPopup(SearchFiltersGridCell.this, _searchPopup);
            }
        });
        addView(_searchButton);
    }
    
    /**
     * Dropping the popup forces the next search click to build one for the new data.
     */
    protected void dataSet()
    {
        super.dataSet();
        _searchPopup = null;
    }
    
    public void setEnabled(boolean enabled)
    {
        if(enabled)
        {
            _searchButton.enable();
        }
        else
        {
            _searchButton.disable();
        }
    }
    
    public void elementGotFocus()
    {
        // Focus arriving on the cell is passed forward at once, so the cell itself does not keep
        // keyboard focus.
        CPKeyboardEventManager.getCurrentFocusManager().moveFocusForward();
    }
    
    public void setTitleText(String title)
    {
        _titleLabel.setText(title);
        _titleButton.setText(title);

        // Title width depends on the text, so a layout pass is triggered after both elements are
        // updated.
        triggerSizeChanged();
    }
    
    /**
     * Lays out an optional back button, the title clamped between the back button and the square
     * search button, and the search button at the right edge.
     */
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        
        FilterInfoSnapshot snapshot = (FilterInfoSnapshot)getData();
        
        int padding10 = ThemeManager.theme().getPadding10();
        int xOffset = 0;

        int searchButtonSize = newHeight;

        boolean isButtonHidden = true;
        if(snapshot.hasHierarchy)
        {
            HierarchicalFilterSnapshot levelSnapshot = (HierarchicalFilterSnapshot)snapshot;
            int level = levelSnapshot.hierarchyLevel;
            
            // Level 0 is the top of the hierarchy and has no back button. Deeper levels reserve a
            // square slot of cell height at the left.
            if(level != 0)
            {
                _backButton.calculateSizeToFit();
                int buttonWidth = _backButton.getCalculatedWidth();
                int buttonHeight = _backButton.getCalculatedHeight();

                isButtonHidden = false;
                _backButton.setIsHidden(false);
                
                measureView(_backButton, xOffset, (newHeight / 2) - (buttonHeight / 2), buttonWidth, buttonHeight);
                xOffset = newHeight;
            }
            else
            {
                _backButton.setIsHidden(true);
            }
        }
        else
        {
            _backButton.setIsHidden(true);
        }

        // The title button's drop-down arrow is shown only when the back button is visible.
        if(isButtonHidden)
        {
            _titleButton.hideDropDownButton();
        }
        else
        {
            _titleButton.showDropDownButton();
        }

        _titleButton.calculateSizeToFit();
        int unclampedTitleButtonWidth = _titleButton.getCalculatedWidth();
        // Clamps the title width to the space left and to at least the cell height. With width
        // 300, height 40 and a back button, the space left is 220: a measured 150 stays 150, a
        // measured 400 becomes 220, and if the space left were 10 the result would be 40.
        int clampedTitleButtonWidth = Math.max(Math.min(unclampedTitleButtonWidth, (newWidth - searchButtonSize) - xOffset), newHeight);
        
        _titleLabel.calculateSize(clampedTitleButtonWidth);
        int titleHeight = _titleLabel.getCalculatedHeight();
        
        _titleLabel.getText();
        
        // The label sits padding10 inside the title button, vertically centered and drawn at rest
        // opacity. Its width loses padding10 only when the back button is shown.
        measureView(_titleLabel, xOffset + padding10, (newHeight / 2) - (titleHeight / 2) , clampedTitleButtonWidth - (isButtonHidden ? 0 : padding10), titleHeight, ThemeManager.theme().getRestOpacity());
        
        measureView(_titleButton, xOffset, 0, clampedTitleButtonWidth, newHeight);
        
        // The search button is a square of cell height flush with the right edge.
        measureView(_searchButton, newWidth - searchButtonSize, 0, searchButtonSize, newHeight);
    }
}
