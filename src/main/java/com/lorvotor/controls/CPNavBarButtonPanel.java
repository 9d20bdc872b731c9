/*
 * Holds an ordered row of buttons, lays them out side by side inside a given width, and moves
 * keyboard focus between them. Buttons are added and cleared as a set; sizeButtons measures each
 * at its natural size, and restrictButtons places them left to right, shrinking the wider ones
 * when the row overflows. Focus is tracked by _currentSelectedIndex, which the container
 * callbacks, the left/right key commands and manual focus all update, so each path must leave it
 * at -1 or at a valid index.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPNavBarButtonPanel extends CPViewBase implements DynamicFocusableContainer
{
    /**
     * Buttons in the order they were added, which is also their left-to-right layout order; every
     * entry is cast to CPInteractionView.
     */
    ArrayList _list;
    /**
     * Index into _list of the button holding focus, or -1 when none does.
     */
    int _currentSelectedIndex;

    public CPNavBarButtonPanel()
    {
        _list = new ArrayList();
        _currentSelectedIndex = -1;
        // The panel itself is not focusable; focus is given to its buttons through
        // _currentSelectedIndex.
        this.setIsFocusable(false);

    }

    public void addButton(CPInteractionView button, boolean addFromRight, CPThemeColorSet colorSet)
    {
        _list.add(button);
        button.setClipToBounds(true);
        button.applyInteractionColorSet(colorSet);
        this.addView(button);
        triggerSizeChanged();

    }

    public void clearButtons()
    {
        for (int i = 0, count = _list.size(); i < count; i++)
        {
            this.removeView((CPInteractionView)_list.get(i));
        }

        // Clears the inherited focus bookkeeping as well, so no removed button stays registered
        // for focus.
        this.focusElements.clear();

        _list.clear();
        // Resets the selection because the old index would no longer point at a valid button.
        _currentSelectedIndex = -1;

        triggerSizeChanged();
    }

    public void setTintColor(CPThemeColorSet colorSet)
    {
        for (int i = 0, count = _list.size(); i < count; i++)
        {
            ((CPInteractionView)_list.get(i)).applyInteractionColorSet(colorSet);
        }
    }

    /**
     * Measures each button at its calculated size at the origin and returns the sum of their
     * widths. barHeight is not read; positions are set later by restrictButtons.
     */
    public int sizeButtons(int barHeight)
    {
        int totalWidth = 0;
        CPInteractionView button;
        for (int i = 0, count = _list.size(); i < count; i++)
        {
            button = (CPInteractionView)_list.get(i);
            button.calculateSizeToFit();
            int btnWid = button.getCalculatedWidth();
            int btnHyt = button.getCalculatedHeight();

            measureView(button, 0, 0, btnWid, btnHyt, 1.0);
            totalWidth += btnWid;
        }
        return totalWidth;
    }

    public void restrictButtons(int totalWidth, int barHeight)
    {
        if (_list.size() > 0)
        {
            // Measures first so the current widths read below are the buttons' natural sizes.
            sizeButtons(barHeight);
            // Fair share per button, e.g. 300 wide with 3 buttons gives 100.
            int ideal = totalWidth / _list.size();
            boolean scaleToSize = false;
            int totalWidthRequired = 0;
            int remainder = ideal;
            int currWidth = ideal;
            int currHeight = ideal;
            int count = _list.size();
            int wideCount = 0;
            for (int i = 0; i < count; i++)
            {
                currWidth = ((CPInteractionView)_list.get(i)).getCurrentWidth();
                if (currWidth < ideal)
                {
                    // Collects the space narrower buttons leave unused, on top of the starting
                    // value of ideal.
                    remainder += (ideal - currWidth);
                }
                else
                {
                    wideCount++;
                }
                totalWidthRequired += currWidth;
            }
            if (totalWidthRequired <= totalWidth)
            {
                scaleToSize = false;
                remainder = ideal;
            }
            else
            {
                scaleToSize = true;
                // Splits the spare space evenly among the wide buttons. With widths 50, 150, 200
                // in 300: remainder becomes 150, wideCount 2, so the wide ones get 100 + 50/2 =
                // 125, and 50 + 125 + 125 = 300. When the row overflows at least one button is at
                // or above ideal, so wideCount is never zero here.
                remainder = ideal + (remainder - ideal) / wideCount;
            }
            int xPos = 0;
            int yPos = 0;
            for (int i = 0; i < count; i++)
            {
                CPInteractionView btn = (CPInteractionView)_list.get(i);
                currHeight = btn.getCurrentHeight();
                currWidth = btn.getCurrentWidth();
                // Only buttons at or above the ideal width take a share of the remainder; narrower
                // ones keep their width.
                if (scaleToSize == true && currWidth >= ideal)
                {
                    currWidth = remainder;
                }
                // Centers each button vertically in the bar.
                yPos = barHeight / 2 - currHeight / 2;
                measureView(btn, xPos, yPos, currWidth, currHeight, 1.0);
                xPos += currWidth;
            }
        }
    }

    private CPInteractionView getButtonAtIndex(int index)
    {
        // Returns null for any out-of-range index, including -1.
        if (index >= 0 && _list.size() > index)
        {
            return (CPInteractionView)_list.get(index);
        }
        return null;
    }

    /// <summary>
    /// There are protocol methods which help the sheet track currently focused
    /// elements.
    /// </summary>
    private void clearCurrentFocusElement()
    {
        if (_currentSelectedIndex >= 0)
        {
            // The index is at least 0 here, and callers keep it within the list, so the lookup
            // returns a button.
            CPInteractionView elementThatIsFocused = getButtonAtIndex(_currentSelectedIndex);
            // note:  the element might remain focused.  Just remove its
            // visual disposition as if it is focused, and let the element
            // learn that it has lost focus if it cares to.
            elementThatIsFocused.elementLostFocus();
        }
    }

    private void giveCurrentFocusElementFocus()
    {
        // Precondition: _currentSelectedIndex must name an existing button, otherwise the lookup
        // returns null.
        getButtonAtIndex(_currentSelectedIndex).elementGotFocus();
    }

    private int numberOfFocusableElements()
    {
        int retval = 0;

        for (int i = 0; i < this._list.size(); i++)
        {
            if (isButtonAtIndexFocusable(i))
            {
                retval++;
            }
        }

        return retval;
    }

    private boolean isButtonAtIndexFocusable(int buttonIndex)
    {
        CPInteractionView anElement = getButtonAtIndex(buttonIndex);
        // A button counts only when it is focusable, not hidden and not disabled.
        return anElement.getIsFocusable() && ! anElement.getIsHidden() && ! anElement.isDisabled();
    }

    /// <summary>
    /// the element which previously had focus is being moved to without
    /// being reintroduced to the container.
    /// </summary>
    public void elementLostFocus()
    {
        super.elementLostFocus();

        // Removes the focused look from the selected button but keeps the index, so focus can
        // resume at the same place.
        clearCurrentFocusElement();
    }

    private int getNextIndex(int currentIndex)
    {
        // With no selection (-1) there is no next button.
        if (currentIndex >= 0)
        {
            for (int j = currentIndex + 1; j < _list.size(); j++)
            {
                if (isButtonAtIndexFocusable(j))
                {
                    return j;
                }
            }
        }
        return -1;
    }

    private int getPrevIndex(int currentIndex)
    {
        // Index 0 has nothing before it, and -1 means no selection; both return -1.
        if (currentIndex > 0)
        {
            for (int j = currentIndex - 1; j >= 0; j--)
            {
                if (isButtonAtIndexFocusable(j))
                {
                    return j;
                }
            }
        }
        return -1;
    }

    public boolean capturesBackwardFocus()
    {
        // True only while a focusable button lies before the selected one, so the panel can handle
        // the move itself.
        return getPrevIndex(_currentSelectedIndex) >= 0;
    }

    public boolean capturesForwardFocus()
    {
        return getNextIndex(_currentSelectedIndex) >= 0;
    }

    public void containerGotForwardFocus()
    {
        if (this.numberOfFocusableElements() > 0)
        {
            // start from the first focusable button.
            _currentSelectedIndex = 0;

            // Index 0 may be hidden or disabled; since at least one button is focusable,
            // getNextIndex from 0 finds it.
            if (! isButtonAtIndexFocusable(_currentSelectedIndex))
            {
                _currentSelectedIndex = getNextIndex(_currentSelectedIndex);
            }

            this.giveCurrentFocusElementFocus();
        }
    }


    public void containerGotBackwardFocus()
    {
        if (this.numberOfFocusableElements() > 0)
        {
            // start from the last focusable button.
            _currentSelectedIndex = this._list.size() - 1;
            
            // The last button may be unusable; getPrevIndex then finds the last usable one, which
            // exists because the count above is positive.
            if (! isButtonAtIndexFocusable(_currentSelectedIndex))
            {
                _currentSelectedIndex = getPrevIndex(_currentSelectedIndex);
            }

            giveCurrentFocusElementFocus();
        }
    }

    public boolean containerHasFocusableElements()
    {
        return this.numberOfFocusableElements() > 0;
    }

    public void elementInContainerGotManualFocus( CPViewBase element)
    {
        for (int i = 0; i < _list.size(); i++)
            
        {
            CPViewBase iElement = (CPViewBase)_list.get(i);

            // Matches by reference, so only the same button object updates the selection.
            if (iElement == element)
            {
                // update the current index.
                _currentSelectedIndex = i;

                // set the newly focused element as focused.
                giveCurrentFocusElementFocus();                
            }
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands()
    {
        // The command list is rebuilt on every call, so the keys offered reflect the selection at
        // that moment.
        ArrayList commands = super.getSupportedKeyCommands();
        
        if (numberOfFocusableElements() > 0)
        {
            // 21: d-pad left
            commands.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock(){

                public void invoke(CPKeyCombo combo)
                {
                    moveBack();
                }

            }));

            // 22: d-pad right
            commands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock(){

                public void invoke(CPKeyCombo combo)
                {
                    moveForward();
                }

            }));

            // Enter and space are offered only while a button is selected, since they click the
            // selected one.
            if (this.getButtonAtIndex(_currentSelectedIndex) != null)
            {
                // 66: enter
                commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock(){

                    public void invoke(CPKeyCombo combo)
                    {
                        triggerItemClicked();
                    }

                }));

                // 62: space
                commands.add(new CPKeyCommand(new CPKeyCombo(62), new CPKeyboardCommandBlock(){

                    public void invoke(CPKeyCombo combo)
                    {
                        triggerItemClicked();
                    }

                }));
            }
        }

        return commands;
    }

    /// <summary>
    /// These methods are called from keypresses, low level, but delegated.
    /// </summary>
    private void moveBack()
    {
        int prevIndex = getPrevIndex(_currentSelectedIndex);
        // At the first focusable button the key does nothing and focus stays put.
        if (prevIndex < 0)
        {
            return;
        }
        // The old button loses its focused look before the index moves, and the new one gains it
        // after.
        clearCurrentFocusElement();
        _currentSelectedIndex = prevIndex;
        giveCurrentFocusElementFocus();
    }

    private void moveForward()
    {
        int nextIndex = getNextIndex(_currentSelectedIndex);
        // At the last focusable button the key does nothing.
        if (nextIndex < 0)
        {
            return;
        }
        clearCurrentFocusElement();
        _currentSelectedIndex = nextIndex;
        giveCurrentFocusElementFocus();
    }

    private void triggerItemClicked()
    {
        // Guards against a click request arriving when no button is selected.
        CPInteractionView anElement = getButtonAtIndex(_currentSelectedIndex);
        if (anElement != null)
        {
            anElement.triggerClick();
        }
    }
}
