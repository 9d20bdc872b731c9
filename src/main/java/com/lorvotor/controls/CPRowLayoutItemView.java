/*
 * Card view for one row-layout item: a rounded, themed surface with a header strip holding an
 * optional icon, a clipped one-line title and right-aligned buttons, above a content container
 * that subclasses fill through layoutContent. When shadows are supported, children go into a
 * clipping container view alongside a shadow view; both are created lazily and kept in step on
 * corner radius and background colour. sizeChanged turns the expand and restore state plus any
 * running animation into a 0 to 1 progress value that layout uses to slide the header away. The
 * item is held by id and resolved through the parent panel, which cleanup clears.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPRowLayoutItemView extends CPInteractionView
{
    public CPRowLayoutItemView(String contextId, String recyclingId)
    {
        super(contextId);
        _recyclingId = recyclingId;
        CPTheme theme = getCurrentTheme();
        // setCornerRadius runs ensureContentContainer, so the shadow and container views exist
        // before getRootContainer is first used below.
        setCornerRadius(theme.getItemCornerRadius());
        // Applied after the container views exist so the colour reaches them as well.
        setBackgroundColor(theme.getItemBackgroundColor().getNative());
        _contentContainer = new CPViewBase(getContextId());
        getRootContainer().addView(_contentContainer);
        _headerArea = new CPView(getContextId());
        _headerArea.setBackgroundColor(theme.getItemBackgroundColor().getNative());
        getRootContainer().addView(_headerArea);
        _titleIcon = new PathIconView(getContextId());
        // Stays hidden until setTitleIcon receives a non-null icon, and layout gives it no space
        // while hidden.
        _titleIcon.setIsHidden(true);
        _headerArea.addView(_titleIcon);
        _titleLabel = new CPLabel(getContextId());
        _titleLabel.setTextWrapping(false);
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(theme.getFontSizeH4(), theme.getRegularFont());
        _headerArea.addView(_titleLabel);

        // getSupportsShadow is called from the constructor, so an override runs before the
        // subclass's own fields are initialised and must not depend on them.
        if (getSupportsShadow()) {
            theme.applyContainerShadow(getShadowView());
        }
    }

    /**
     * Returning false makes the view its own root container, with no shadow or clipping container
     * created.
     */
    protected boolean getSupportsShadow() {
        return true;
    }

    String _recyclingId;
    CPViewBase _contentContainer;
    CPView _headerArea;
    PathIconView _titleIcon;
    CPLabel _titleLabel;
    
    //Expansion and restore state of the view
    boolean _expanding, _expanded;
    /**
     * Expansion runs expanding() then expanded(), restoring runs restoring() then restored(), and
     * recycled() resets all three flags.
     */
    public void expanding()
    {
        _expanding = true;
    }
    public void expanded()
    {
        _expanding = false;
        _expanded = true;
        // Re-runs sizing so layout picks up the fully expanded value of 1.
        triggerSizeChanged();
    }

    public void ensureExpanded()
    {
        
    }
    
    boolean _restoring;
    public void restoring()
    {
        _restoring = true;
        // Clearing _expanded here makes the base layout value 0, while an animation in progress
        // runs from 1 down to 0.
        _expanded = false;
    }
    public void restored()
    {
        _restoring = false;
        triggerSizeChanged();
    }
    public void recycled()
    {
        _restoring = false;
        _expanding = false;
        _expanded = false;
    }
    public boolean getIsExpanding()
    {
        return _expanding;
    }
    public boolean getIsExpanded()
    {
        // Also true while the expansion is still animating.
        return _expanded || _expanding;
    }
    
    protected boolean getShouldHideHeaderOnExpansion()
    {
        return false;
    }
    public String getHeaderButtonSizingGuide()
    {
        return CPTheme.buttonGuideStyleSmall;
    }
    
    private int _maxItemWidth;
    public int setMaxItemWidth(int value)
    {
        _maxItemWidth = value;
        return value;
    }
    public int getMaxItemWidth()
    {
        return _maxItemWidth;
    }
    
    protected CPViewBase getContentContainer()
    {
        return _contentContainer;
    }
    protected CPViewBase getHeaderArea()
    {
        return _headerArea;
    }

    @Override
        protected void handleClick(int x, int y) {
            super.handleClick(x, y);
        }

    double _crv;
    @Override
    public void setCornerRadius(double value)
    {
        // Kept so getItemCornerRadius can report it, truncated to an int, so 6.8 gives 6.
        _crv = value;
        super.setCornerRadius(value);
        // Creates the shadow and container first so the radius reaches them even on the first call
        // from the constructor.
        ensureContentContainer();
        if (_shadowView != null)
        {
            _shadowView.setCornerRadius(value);
        }
        if (_containerView != null)
        {
            _containerView.setCornerRadius(value);
        }
    }
    protected int getItemCornerRadius()
    {
        return (int)_crv;
    }

    @Override
    public void setBackgroundColor(int value)
    {
        super.setBackgroundColor(value);
        if (_shadowView != null)
        {
            _shadowView.setBackgroundColor(value);
        }
        if (_containerView != null)
        {
            _containerView.setBackgroundColor(value);
        }
    }
    CPView _shadowView;
    protected CPView getShadowView()
    {
        // Still null when shadows are not supported.
        ensureContentContainer();
        return _shadowView;
    }

    public void hideShadow()
    {
        if (_shadowView != null) _shadowView.setIsHidden(true);
    }

    public void showShadow(){
        if (_shadowView != null) _shadowView.setIsHidden(false);
    }

    CPView _containerView;
    public void ensureContentContainer()
    {
        if (getSupportsShadow()) {
            if (_shadowView == null) {
                _shadowView = new CPView(getContextId());
                addView(_shadowView);
            }

            if (_containerView == null) {
                _containerView = new CPView(getContextId());
                // Clipping keeps the children of the container inside its bounds.
                _containerView.setClipToBounds(true);
                addView(_containerView);
            }
        }
    }
    protected CPView getRootContainer()
    {
        ensureContentContainer();
        return getSupportsShadow()
                ? _containerView
                : this;
    }
    public String getRecyclingId()
    {
        return _recyclingId;
    }

    ArrayList _headerButtonKeys;
    HashMap _headerButtonLookup;
    protected String addHeaderButton(CPIconButton button)
    {
        // Both collections are created together, so a null key list means no button was ever
        // added.
        if (_headerButtonKeys == null)
        {
            _headerButtonKeys = new ArrayList();
            _headerButtonLookup = new HashMap();
        }
        // The generated key is what callers pass back to remove or look up the button; key order
        // is insertion order, which layout places from the right edge leftwards.
        String key = NativeStringUtility.generateUID();
        _headerButtonKeys.add(key);
        _headerButtonLookup.put(key, button);
        _headerArea.addView(button);
        return key;
    }
    protected CPIconButton removeHeaderButton(String key)
    {
        // Returns null only when no button has ever been added.
        if (_headerButtonKeys != null)
        {
            _headerButtonKeys.remove(key);
            CPIconButton button = (CPIconButton)_headerButtonLookup.get(key);
            NativeDictionaryUtility.removeValue(_headerButtonLookup, key);
            _headerArea.removeView(button);
            return button;
        }
        return null;
    }
    protected CPIconButton resolveCollapsedStateHeaderButton(String key)
    {
        if (_headerButtonLookup != null && NativeDictionaryUtility.containsKey(_headerButtonLookup, key))
        {
            return (CPIconButton)_headerButtonLookup.get(key);
        }
        return null;
    }

    boolean _editModeDirty;
    boolean _editMode;
    public boolean setEditMode(boolean value)
    {
        // A call with the current value is ignored unless setItem has marked the mode dirty, in
        // which case it is reapplied in full.
        if (_editMode == value && 
            !_editModeDirty)
        {
            return value;
        }
        else
        {
            _editModeDirty = false;
        }
        _editMode = value;
        editModeChanged(value);
        triggerSizeChanged();
        if (value)
        {
            setPreferredCursor(CPCursors.GRAB);
        }
        else
        {
            setPreferredCursor(CPCursors.DEFAULT);
        }
        return value;
    }
    protected void editModeChanged(boolean value)
    {}
    public boolean getEditMode()
    {
        return _editMode;
    }

    int _rightButtonAreaStart;

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // A zero width or height skips layout entirely.
        if (width == 0 || height == 0)
        {
            return;
        }
        double layoutParam = _expanded
            ? 1.0D
            : 0.0D;
        CPLayoutParams layoutParams = getParams(this);
        boolean animating = (layoutParams != null) && layoutParams.getIsAnimating();
        if (animating)
        {
            //Handle adjusting the layout based on animation percentages when the container view animates
            //the cell being selected with this view will cause it to expand into full size, this is used to handle the header buttons animating it out gradually
            layoutParam = Math.min(1.0D, layoutParams.getPercent());
            // At 30 percent, restoring gives 0.7, expanding gives 0.3, and any other animation
            // forces 0.
            if (_restoring) layoutParam = 1 - layoutParam;
            else if (!_expanding) layoutParam = 0;
        }
        //Handle the layout
        layout(width, height, layoutParam);
    }
    
    protected void layout(int width, int height, double animationPercent)
    {
        //Handle size/position of the shadow/container
        if (_shadowView != null)
        {
            measureView(_shadowView, 0, 0, width, height, 1);
        }
        if (_containerView != null)
        {
            measureView(_containerView, 0, 0, width, height, 1);
        }

        //The padding about items in the rows
        CPTheme theme = getCurrentTheme();
        int padding15 = theme.getPadding15();

        //Handle layout for the label/icon
        int iconSize = 0;
        // With padding15 15, icon 16 and padding5 5, the label starts at 36 when the icon shows,
        // else at 15.
        int labelStart = padding15;
        if (!_titleIcon.getIsHidden())
        {
            iconSize = theme.resolveButtonGuide(CPTheme.buttonGuideStyleExtraTinyMouseOnly).getIconSize();
            labelStart = padding15 + iconSize + theme.getPadding5();
        }
        int headerHeight = theme.getSmallHitSize();
        int topY = 0;
        int heightToUse = headerHeight;
        double headerAlpha = 1.0D;

        //Shrink the header down to 0 if necessary in order to animate the headers in either from "off screen" or out to off screen
        if (getShouldHideHeaderOnExpansion())
        {
            // With header height 40 and progress 0.25, alpha is 0.75, topY is -10 and the used
            // height is 30.
            headerAlpha = 1-animationPercent;
            topY =(int)((-headerHeight) * animationPercent);
            heightToUse = (int)(headerHeight * headerAlpha);
        }
        
        //Handle the content container
        int contentTop = heightToUse;
        // The content starts below the shrunk header, so it grows as the header slides away.
        int contentHeight = height - contentTop;
        measureView(_contentContainer, 0, contentTop, width, contentHeight, 1.0D);
        layoutContent(width, contentHeight, animationPercent);
        
        //Handle the header view
        getRootContainer().measureView(_headerArea, 0, topY, width, headerHeight, headerAlpha);

        //Handle the header buttons
        _rightButtonAreaStart = width;
        int buttonPadding = theme.getPadding10();
        if (_headerButtonKeys != null)
        {
            //NOTE: These are measured in reverse order, laying them out from the right edge leftwards
            int nextX = width - padding15;
            // Walking backwards puts the last-added button at the far right.
            for (int i = _headerButtonKeys.size() - 1; i >= 0; i--)
            {
                //Resolve the button to measure
                String key = (String)_headerButtonKeys.get(i);
                
                CPIconButton button = (CPIconButton)_headerButtonLookup.get(key);
                // Hidden buttons take no space and leave nextX unchanged.
                if (!button.getIsHidden())
                {
                    //Measure the button to the right of the label text
                    button.calculateSizeToFit();
                    int buttonHeight = button.getCalculatedHeight();
                    int buttonWidth = button.getCalculatedWidth();
                    int buttonLeft = nextX - buttonWidth;
                    // Centred in the shrunk header height, not the full header height.
                    measureView(button, buttonLeft, (heightToUse / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, 1.0D);
                    nextX = buttonLeft - buttonPadding;
                }
            }
            // Marks where the buttons begin, including the gap left of the leftmost one; with no
            // buttons ever added it stays at the full width.
            _rightButtonAreaStart = nextX;
        }
        
        //Layout the title icon
        if (!_titleIcon.getIsHidden())
        {
            _headerArea.measureView(_titleIcon, padding15, (heightToUse / 2) - (iconSize / 2), iconSize, iconSize, theme.getDisabledOpacity());
        }

        //Layout the title label to fill the header excluding the right buttons
        int labelWidth = Math.max(1, width - labelStart - (width - _rightButtonAreaStart));
        _titleLabel.calculateSizeToFit(labelWidth);
        int labelHeight = _titleLabel.getCalculatedHeight();
        //NOTE: This is centered vertically in the header
        _headerArea.measureView(_titleLabel, labelStart, (heightToUse / 2) - (labelHeight / 2), labelWidth, labelHeight, 1.0D);
    }

    String _itemId;
    /**
     * Null when the view has no parent panel, for example after cleanup.
     */
    public CPRowLayoutItemInfo getItem() 
    {
        if (getParentPanel() != null)
        {
            return getParentPanel().resolveItemById(_itemId);
        }
        else
        {
            return null;
        }
    }

    protected void unhookingItem()
    {
        
    }

    public void setItem(CPRowLayoutItemInfo itemInfo)
    {
        // Marks edit mode dirty so the next setEditMode reapplies it for the new item even if the
        // value is unchanged.
        _editModeDirty = true;
        _itemId = itemInfo.getIdentifier();
        _titleLabel.setText(itemInfo.getName());
        itemSet();
    }

    protected void itemSet()
    {

    }

    public void setTitleIcon(PathIcon icon)
    {
        _titleIcon.setIsHidden(icon == null);
        _titleIcon.setIcon(icon);
    }

    public void setTitle(String title)
    {
        _titleLabel.setText(title);
    }

    public void setTitleVisibility(boolean hidden)
    {
        // The icon stays hidden when none has been set, even if hidden is false.
        _titleIcon.setIsHidden(!_titleIcon.hasIcon || hidden);
        _titleLabel.setIsHidden(hidden);
    }

    public void unhookItem()
    {
        unhookingItem();
        _itemId = null;
        // itemUnset runs cleanup, which drops the panel, so getItem then returns null.
        itemUnset();
    }

    protected void itemUnset()
    {
        cleanup();
    }
    
    @Override
    public void unload()
    {
        super.unload();
        // Unloading also drops the panel reference.
        cleanup();
    }
    /**
     * Hook for subclasses, called during layout with the content container's width and height and
     * the same animation progress.
     */
    protected void layoutContent(int updatedWidth, int updatedHeight, double animationPercent)
    {

    }

    CPRowLayoutPanel _panel;
    public CPRowLayoutPanel setParentPanel(CPRowLayoutPanel value)
    {
        _panel = value;
        return value;
    }
    public CPRowLayoutPanel getParentPanel()
    {
        return _panel;
    }

    public void cleanup()
    {
        _panel = null;
    }
}
