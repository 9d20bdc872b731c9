/*
 * A button that sums up a list of selected state values. With no states it is dimmed and blank.
 * With one it shows that value's icon, title and optional colour. With several it shows up to
 * getMinCount() icons and a "+N" label for the rest. Titles, icons and colours come from the
 * blocks given to setBlocks or from subclass overrides. setStates records the count, and
 * layoutButton, calculateSizeToFit and getCalculatedWidth read it to choose between the base
 * button's handling and a custom row of icons.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPickerButtonBase extends CPIconLabelButton
{
    /**
     * Icon views for the second and third states, added as children beside the base button's own
     * icon view.
     */
    PathIconView _icon1, _icon2;
    /**
     * _stateCount is the count last given to setStates; _mcw holds the width calculateSizeToFit
     * computed for several states.
     */
    int _stateCount, _mcw;
    
    public EMPickerButtonBase(String sizingGuide, CPIconButtonStyle iconButtonStyle, boolean supportsDropDn)
    {
        super(sizingGuide, iconButtonStyle, supportsDropDn);

        this.setText(" ");

        _icon1 = new PathIconView();
        _icon1.outlineOnly = false;
        this.addView(_icon1);
                
        _icon2 = new PathIconView();
        _icon2.outlineOnly = false;
        this.addView(_icon2);
    }
    
    public EMPickerButtonBase(String contextId, String sizingGuide, CPIconButtonStyle iconButtonStyle, boolean supportsDropDn)
    {
        this(sizingGuide, iconButtonStyle, supportsDropDn);
        // Same as the other constructor, then stores contextId in the inherited field.
        _contextId = contextId;
    }

    StringForStringBlock _titleBlock;
    ColorForStringBlock _colorBlock;
    IconForStringBlock _iconBlock;

    /**
     * Blocks giving the title, colour and icon of a state, for a button that is not a subclass of
     * its own; any may be null.
     */
    public void setBlocks(StringForStringBlock titleBlock, ColorForStringBlock colorBlock, IconForStringBlock iconBlock)
    {
        _titleBlock = titleBlock;
        _colorBlock = colorBlock;
        _iconBlock = iconBlock;
    }

    /**
     * Most icons shown at once, and the number of icon slots used for width and layout; subclasses
     * may override it.
     */
    protected int getMinCount()
    {
        return 3;
    }
    
    public void setStates(ArrayList states)
    {
        // Null counts as an empty list. Opacity is reset to full so the dimming of an earlier
        // empty state does not carry over.
        int count = states == null ? 0 : states.size();
        this.setRestOpacity(1);
        
        String text;
        
        _stateCount = count;
        int minCount;

        if (count == 0)
        {
            this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
            this.updateHiddentStates(false, false, true, true);
            this.setIcon(null);
            this.setText(" ");
            this.update();
        }
        else if(count == 1)
        {
            this.updateHiddentStates(false, false, true, true);
            
            String s1 = (String)states.get(0);
            this.setIcon(this.getIconForValue(s1));
            this.setText(this.getTitleForValue(s1));
            // The colour block is used only for a single state, and only a non-null colour changes
            // the icon colour.
            CPThemeColor color = _colorBlock != null ? _colorBlock.invoke(s1) : null;
            if (color != null)
            {
                this.setIconColor(color.getNative());
            }
            
            this.update();
        }
        else
        {
            // Example: 5 states give minCount 3, icons for states 0 to 2 and the label "+2". 2
            // states give minCount 2, a hidden icon2 and no label.
            minCount = Math.min(count, this.getMinCount());
            this.setIcon(this.getIconForValue((String)states.get(0)));
            
            this.update();
            
            _icon1.setIcon(this.getIconForValue((String)states.get(1)));
            _icon1.render(false);
            
            boolean icon2Hidden;
            if (count >= 3)
            {
                _icon2.setIcon(this.getIconForValue((String)states.get(2)));
                _icon2.render(false);
            
                icon2Hidden = false;
            }
            else
            {
                icon2Hidden = true;
            }
            
            // The label counts the states that get no icon; it is hidden when every state has an
            // icon.
            if (count > minCount)
            {
                this.updateHiddentStates(false, false, false, false);
                text = "+%1";
                text = CPStringUtility.updateStringWithParams(text, 
                    Integer.toString(count - minCount));
                this.setText(text);
            }
            else
            {
                this.updateHiddentStates(false, true, false, icon2Hidden);
            }
        }
        
        String tip = null, title;

        // The tooltip joins every title with newlines and none after the last; with no states it
        // is set to null.
        if (count > 0)
        {
            tip = "";

            for (int i=0; i < count; i++)
            {
                title = this.getTitleForValue((String)states.get(i));
                tip += title;
                if (i == count - 1)
                    continue;
                tip += "\n";
            }
        }
        
        this.setTooltip(tip, null);
    }
    
    /**
     * Sets the visibility of the main icon view, the label and both extra icons in one call.
     */
    private void updateHiddentStates(boolean iconViewHidden, boolean labelHidden, boolean icon1Hidden, boolean icon2Hidden)
    {
        _icon1.setIsHidden(icon1Hidden);
        _icon2.setIsHidden(icon2Hidden);
        this.getIconView().setIsHidden(iconViewHidden);
        this.getLabel().setIsHidden(labelHidden);
    }
    
    @Override
    protected void layoutButton(int width, int height)
    {
        // Zero or one state uses the base layout.
        if (_stateCount <= 1)
        {
            super.layoutButton(width, height);
            return;
        }
        
        int minCount = Math.min(_stateCount, this.getMinCount());
        
        // Icons sit left to right from the edge padding, each moving x on by the icon size plus
        // the icon-label padding. icon2 is placed only when minCount is at least 3.
        int x = this.getIconEdgePadding();
        int s = this.getIconSize();
        
        x += this.layoutIcon(this.getIconView(), x, height);
        x += this.getIconLabelPadding();
        
        x += this.layoutIcon(_icon1, x, height);
        x += this.getIconLabelPadding();
        
        if (minCount >= 3)
        {
            x += this.layoutIcon(_icon2, x, height);
            x += this.getIconLabelPadding();
        }
        
        // The "+N" label is sized to its text and centred vertically after the icons.
        if (_stateCount > minCount)
        {
            int w, h;
            this.getLabel().calculateSizeToFit();
            w = this.getLabel().getCalculatedWidth();
            h = this.getLabel().getCalculatedHeight();
            
            this.measureView(
                this.getLabel(),
                x,
                height / 2 - h / 2,
                w,
                h, this.resolveOpacity(this.getRestOpacity(), true));
            
            x += w;
            x += this.getIconLabelPadding();
        }

        // The drop-down indicator, when present, follows the last placed element.
        if (this.getHasDropDown())
        {
            int dropDownSize = this.getDropDownSize();
            this.layoutDropDown(x, height / 2 - dropDownSize / 2, height);
        }
    }
    
    /**
     * Places a square icon of getIconSize() at x, centred vertically (height 24 with size 16 gives
     * y 4), and returns the width it used.
     */
    protected int layoutIcon(CPViewBase iconView, int x, int height)
    {
        int s = this.getIconSize();
        
        this.measureView(
            iconView, 
            x, 
            height / 2 - s / 2, 
            s, 
            s,
            this.resolveOpacity(this.getRestOpacity(), true));
            
        return s;
    }
    
    protected PathIcon getIconForValue(String value){
        return _iconBlock != null ? _iconBlock.invoke(value) : null;
    }
    
    protected String getTitleForValue(String value){
        return _titleBlock != null ? _titleBlock.invoke(value) : null;
    }
    
    /**
     * For several states the width is the edge padding on both sides, minCount icons each with
     * padding, the drop-down size, and the label width plus padding when there are more states
     * than icons. Example: padding 4, icon 16, icon-label padding 2, 3 icons and no drop-down or
     * label give 4 + 48 + 6 + 4 = 62.
     */
    @Override
    public void calculateSizeToFit()
    {  
        if (_stateCount <= 1)
        {
            super.calculateSizeToFit();
            return;
        }
        
        int minCount = Math.min(_stateCount, this.getMinCount());
        
        _mcw = this.getIconEdgePadding();            
        _mcw += this.getIconSize() * minCount;
        _mcw += this.getIconLabelPadding() * minCount;
    
        if (this.getHasDropDown())
            _mcw += this.getDropDownSize();
        
        _mcw += this.getIconEdgePadding();
        
        if (_stateCount > minCount)
        {
            this.getLabel().calculateSizeToFit();            
            _mcw += this.getLabel().getCalculatedWidth();
            _mcw += this.getIconLabelPadding();
        }
    }
    
    /**
     * Returns _mcw for several states, so calculateSizeToFit must run after setStates for this
     * width to be current.
     */
    @Override
    public int getCalculatedWidth()
    {
        if (_stateCount <= 1)
            return super.getCalculatedWidth();
            
        return _mcw;
    }    
}
