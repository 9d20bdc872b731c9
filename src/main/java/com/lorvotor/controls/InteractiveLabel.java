/*
 * Shows text whose trigger words respond to pointer input. The canvas created in setup owns the
 * text, fonts, colors and layout, and this view forwards those settings to it. The pointer
 * handlers share _interactiveTriggerIndex and _isOverTrigger. A press records which trigger was
 * hit, a move toggles the highlight as the pointer leaves or returns to that trigger, and a
 * release runs the action only if it lands on the same trigger, then clears all of this state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class InteractiveLabel extends CPViewBase
{
    /**
     * Null until setup runs, and most methods reach through it, so calling them earlier throws
     * NullPointerException.
     */
    InterativeLabelCanvas _label;
    boolean _isOverTrigger;
    /**
     * Word index of the trigger pressed in the current gesture, or -1 when the press began off any
     * trigger.
     */
    int _interactiveTriggerIndex;

    public InteractiveLabel() { }

    public InteractiveLabel(String contextId)
    {
        super(contextId);
    }

    public int getLabelTextAlignment()
    {
        return _label.textAlignment;
    }

    public int setLabelTextAlignment(int textAlignment)
    {
        // Returns the value just assigned, not the previous alignment.
        return _label.textAlignment = textAlignment;
    }

    public void setup()
    {
        super.setup();
        _label = new InterativeLabelCanvas();
        _label.setClipToBounds(false);
        addView(_label);
        this.setClipToBounds(false);
    }

    public void setColors(int textColor, int interationColor)
    {
        _label.textColor = textColor;
        _label.interationColor = interationColor;
    }

    public void setText(String text, ArrayList triggers)
    {
        _label.setText(text, triggers);
    }

    public void setTextWrapping(boolean wrapping)
    {
        _label.wordWrap = wrapping;
    }

    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        // Lays the canvas over the whole view, from 0,0 to the new width and height.
        measureView(_label, 0,0,w,h);
    }

    /**
     * A press on any trigger, even one without an action, claims the press and records its index.
     * Highlighting is skipped when isMoving marks a down replayed from a move.
     */
    protected boolean handlePointerDown(int x, int y, boolean isMoving)
    {
        boolean processed = false;
        _isOverTrigger = false;
        InteractionTrigger trigger = _label.resolveWordForLocation(x, y);
        if (trigger != null)
        {
            processed = true;
            _interactiveTriggerIndex = trigger.wordIndex;
            _isOverTrigger = true;
            if (!isMoving)
                _label.setHighlight(this._interactiveTriggerIndex);
        }
        else
        {
            // The release handler fires an action only when this index matches the released
            // trigger, so -1 keeps a press that began off any trigger from firing one.
            _interactiveTriggerIndex = -1;
            processed = super.handlePointerDown(x, y, isMoving);
        }
        return processed;
    }

    protected boolean handlePointerMove(int x, int y)
    {
        boolean processed = false;
        int wordIndx = isOverTriggerWord(x, y);
        // Only the trigger pressed at down counts, and only if it has an action. Pressing word 2
        // and dragging onto word 5 removes the highlight rather than moving it. A pressed trigger
        // without an action never matches, so its highlight is cleared on the first move.
        if ((wordIndx > -1) && (wordIndx == this._interactiveTriggerIndex))
        {
            if (!_isOverTrigger)
            {
                _isOverTrigger = true;
                _label.setHighlight(_interactiveTriggerIndex);
            }
            processed = super.handlePointerMove(x, y);
        }
        else
        {
            if (_isOverTrigger)
            {
                _isOverTrigger = false;
                _label.setHighlight(-1);
            }
            processed = super.handlePointerMove(x, y);
        }
        return processed;
    }

    /**
     * Unlike resolveWordForLocation alone, this ignores triggers without an action, so they
     * neither highlight on move nor show the clickable cursor.
     */
    private int isOverTriggerWord(int x, int y)
    {
        InteractionTrigger trigger = _label.resolveWordForLocation(x, y);
        if (trigger != null && trigger.action != null)
             return trigger.wordIndex;

        return -1;
    }

    protected void handleMouseMoveWhileNotDown(int x, int y)
    {
        if (isOverTriggerWord(x, y) > -1)
            setCursor(CPCursors.CLICKABLE);
        else
            setCursor(CPCursors.DEFAULT);

        super.handleMouseMoveWhileNotDown(x, y);
    }

    protected boolean handlePointerUp(int x, int y)
    {
        // The base handler runs first, and the trigger check can then override its result with
        // true.
        boolean processed = super.handlePointerUp(x, y);
        InteractionTrigger trigger = _label.resolveWordForLocation(x, y);
        // Down on word 3 and up on word 3 invokes that trigger's action. Up on word 4 only resets
        // the state below.
        if ((trigger != null) && (_interactiveTriggerIndex == trigger.wordIndex))
        {
            if (trigger.action != null)
                trigger.action.invoke();
            processed =  true;
        }
        // This reset runs on every release, so no highlight or pressed index carries into the next
        // gesture.
        _label.setHighlight( -1);
        _interactiveTriggerIndex = -1;
        _isOverTrigger = false;
        return processed;
    }

    protected void handleClick(int x, int y)
    {
        super.handleClick(x,y);
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }

    public void setFont(float fontSize, String fontName)
    {
        // Uses the body font for trigger words too.
        setFont(fontSize, fontName, fontName);
    }

    public void setFont(float fontSize, String fontName, String triggerFontName)
    {
        _label.setFont(fontSize, fontName, triggerFontName);
    }

    public void calculateSizeToFit()
    {
        // Measures with 0 as the width limit. The result is read back through getCalculatedWidth
        // and getCalculatedHeight.
        _label.calculate(0);
    }

    public void calculateSizeToFit(int maxWidth)
    {
        _label.calculate(maxWidth);
    }

    /**
     * Reads the width the canvas stored at its last measurement, such as from calculateSizeToFit.
     */
    public int getCalculatedWidth()
    {
        return _label.measuredWidth;
    }

    public int getCalculatedHeight()
    {
        return _label.measuredHeight;
    }

    public void render(boolean enableGPUAcceleration)
    {
        _label.render(enableGPUAcceleration);
    }

}
