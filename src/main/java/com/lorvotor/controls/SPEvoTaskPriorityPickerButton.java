/*
 * A button that shows a task's priorities as up to getMinCount pills (two by default), with a "+N"
 * label for the rest. setPriorities decides which parts are hidden, stores the count, sets the
 * opacity and builds the tooltip. calculateSizeToFit and layoutButton size and place the parts
 * from that stored count, so setPriorities must run before measuring or layout for the result to
 * match. getCalculatedWidth returns the width cached by the last calculateSizeToFit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**@nodoc
 * */
public class SPEvoTaskPriorityPickerButton extends CPIconLabelButton 
{
    SPEvoTasksPriorityPillView _icon1 , _icon2;
    /**
     * _mcw is the width cached by calculateSizeToFit. _priorityCount is the last count passed to
     * setPriorities.
     */
    int _mcw, _priorityCount;
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public SPEvoTaskPriorityPickerButton(String rmv) {
        super(rmv,CPIconButtonStyle.STANDARD, true);
        setText(" ");
        
        _icon1 = new SPEvoTasksPriorityPillView(rmv);
        // The pills are disabled but keep full opacity and a clickable cursor, so they look like
        // part of the button.
        _icon1.disable();
        _icon1.setIgnoreDisabledOpacity(true);
        _icon1.setCursor(CPCursors.CLICKABLE);
        
        addView(_icon1);
        
        _icon2 = new SPEvoTasksPriorityPillView(rmv);
        _icon2.disable();
        _icon2.setIgnoreDisabledOpacity(true);
        _icon2.setCursor(CPCursors.CLICKABLE);
        addView(_icon2);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    public void setPriorities(ArrayList<String> priorities) {
        int count = 0;
        if(priorities != null) {
            count = priorities.size();
        }
        // Opacity is reset on every call. Only an empty or null list dims the button and hides the
        // label and both pills.
        setRestOpacity(1.d);
        _priorityCount = count;
        
        if(count == 0) {
            setRestOpacity(ThemeManager.theme().getDisabledOpacity());
            updateHiddentStates(true, true, true);
        }
        else if(count == 1) {
            updateHiddentStates(true, false, true);
            _icon1.setPriority(priorities.get(0), false);
        }
        else {
            // Example with getMinCount 2: five priorities gives shownCount 2, both pills and the
            // label "+3". Exactly two priorities gives both pills and no label.
            int shownCount = Math.min(count, getMinCount());
            _icon1.setPriority(priorities.get(0), false);
            
            boolean hideIcon2;
            // The second pill is filled only when the count reaches getMinCount. A subclass
            // returning a higher minimum hides it here.
            if(count >= getMinCount()) {
                _icon2.setPriority(priorities.get(1), false);
                hideIcon2 = false;
            }
            else {
                hideIcon2 = true;
            }
            
            // Overflow shows the label and both pills, with the label text set to the number of
            // priorities not shown.
            if(count > shownCount) {
                updateHiddentStates(false, false, false);
                setText(CPStringUtility.updateStringWithParams("+%1", Integer.toString(count - shownCount)));
            }
            else {
                updateHiddentStates(true, false, hideIcon2);
            }
        }
        
        // update tooltip
        String tooltip = null;
        if(count > 0) {
            tooltip = "";
            // The tooltip lists each priority's title on its own line with no trailing newline. It
            // stays null when there are no priorities.
            for(int i = 0; i < count; i++) {
                tooltip += EMTask.titleForPriority(priorities.get(i));
                
                if (i != (count - 1))
                    tooltip += "\n";
            }
        }
        
        setTooltip(tooltip, null);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    private void updateHiddentStates(boolean hideLabel, boolean hideIcon1, boolean hideIcon2) {
        _icon1.setIsHidden(hideIcon1);
        _icon2.setIsHidden(hideIcon2);
        
        getLabel().setIsHidden(hideLabel);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void layoutButton(int w, int h) {
        // Order from left: icon view, first pill, second pill only when shownCount reaches the
        // minimum, "+N" label only on overflow, then the drop-down. Each part is followed by the
        // icon-label padding.
        int shownCount = Math.min(_priorityCount, getMinCount());
        getIconSize();
        int x = getIconEdgePadding();
        
        x += layoutStatusIcon(getIconView(), x, h)+getIconLabelPadding();
        x += layoutStatusIcon(_icon1, x, h)+getIconLabelPadding();
        if(shownCount >= getMinCount()) {
            x += layoutStatusIcon(_icon2, x, h)+getIconLabelPadding();
        }
        
        if(_priorityCount > shownCount) {
            getLabel().calculateSizeToFit();
            int cw = getLabel().getCalculatedWidth();
            int ch = getLabel().getCalculatedHeight();
            
            measureView(getLabel(), x, (h/2)-(ch/2), cw, ch, resolveOpacity(getRestOpacity(), true));
            x += cw+getIconLabelPadding();
        }
        
        // The drop down shows up on the RHS of the glyph label button
        if (getHasDropDown())
            layoutDropDown(x, (h/2)-(getDropDownSize()/2), h);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected int layoutStatusIcon(CPViewBase icon, int x, int h) {
        // Centers the view vertically in height h and returns its width, so callers can advance x.
        icon.calculateSizeToFit();
        
        int cw = icon.getCalculatedWidth();
        int ch = icon.getCalculatedHeight();
        
        measureView(icon, x, (h/2)-(ch/2), cw, ch, resolveOpacity(getRestOpacity(), true));
        return cw;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void calculateSizeToFit() {
        // Width is edge padding, plus the widths of the visible pills, plus one padding per shown
        // priority, plus the drop-down size and the second edge padding. For example, three
        // priorities add two paddings, then label width and one more padding.
        int shownCount = Math.min(_priorityCount, getMinCount());
        _mcw = getIconEdgePadding();
        
        if(!_icon1.getIsHidden()) {
            _icon1.calculateSizeToFit();
            _mcw += _icon1.getCalculatedWidth();
            
            if(!_icon2.getIsHidden()) {
                _icon2.calculateSizeToFit();
                _mcw += _icon2.getCalculatedWidth();
            }
        }

        _mcw += getIconLabelPadding()*shownCount;
        
        if(getHasDropDown()) {
            _mcw += getDropDownSize();
        }
        
        _mcw += getIconEdgePadding();
        
        if(_priorityCount > shownCount) {
            getLabel().calculateSizeToFit();
            _mcw += getLabel().getCalculatedWidth();
            _mcw += getIconLabelPadding();
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public int getCalculatedWidth() {
        return _mcw;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected int getMinCount() {
        // The largest number of priority pills shown before the rest are summed in the "+N" label.
        return 2;
    }
}
