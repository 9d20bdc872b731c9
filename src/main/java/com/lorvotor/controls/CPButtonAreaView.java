/*
 * Lays out a strip of buttons in three groups (left, center and right) and computes the strip's
 * height. The center group can be replaced by a single stretch view that fills the leftover width.
 * Buttons added through the add and insert methods go into their group's list and are added as
 * child views. getCalculatedHeight measures the groups and decides whether everything fits on one
 * line; if not, it splits the visible buttons into several lines. It stores the widths, the line
 * count and the lines in fields, and sizeChanged reads those fields to place the buttons, so a
 * height calculation has to come before each layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPButtonAreaView extends CPButtonAreaViewBase
{
    ArrayList _centerButtons = new ArrayList();
    /**
     * Kept apart from _centerButtons; while it is set, the center width comes from the space left
     * over instead of from _centerButtons.
     */
    CPViewBase _centerStretchButton;
    int _centerStretchButtonMinWidth;
    /**
     * Width given to the stretch view by getCalculatedHeight and used by sizeChanged in
     * single-line layout.
     */
    int _centerStretchButtonWidth;
    ArrayList _leftButtons = new ArrayList();
    ArrayList _rightButtons = new ArrayList();
    /**
     * Sum of the visible widths in a group plus the gaps between them; it is recomputed with
     * condensed spacing when the buttons wrap.
     */
    int _leftWidth;
    int _rightWidth;
    int _centerWidth;
    /**
     * Set to 1 by each height calculation and raised for every extra line when the buttons wrap;
     * sizeChanged uses it to pick row or multi-line layout.
     */
    int _numberOfLines;
    /**
     * One list of views per line, in display order; null when everything fits on one line.
     */
    ArrayList _lines;
    
    public CPButtonAreaView() { this((String)null); }

    public CPButtonAreaView(String contextId)
    {
        super(contextId);
        this.setClipToBounds(false);
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // createButton reads the guide name when it builds a button, so changing the guide later
        // only affects buttons created after the change.
        this.setButtonSizingGuideName(CPTheme.buttonGuideStyleMedium);
    }
    
    private String _sizingGuide;
    public String setButtonSizingGuideName(String guide)
    {
        this._buttonSizingGuideName = guide;
        return guide;
    }
    private String _buttonSizingGuideName;
    public String getButtonSizingGuideName()
    {
        return this._buttonSizingGuideName;
    }

    public CPIconLabelButton addCenterButton(final PathIcon icon, final String label, PointExecutionBlock clickHandler, final CPIconButtonStyle style)
    {
        return createButton(this._centerButtons, icon, label, clickHandler, style);
    }
    /**
     * Only the latest view passed here is tracked as the stretch view; its minimum width is the
     * floor for both single-line and wrapped layout.
     */
    public void addCenterStretchButton(CPViewBase button, int minWidth)
    {
        this.addView(button);
        this._centerStretchButton = button;
        this._centerStretchButtonMinWidth = minWidth;
    }
    public void addCenterButton(CPViewBase button)
    {
        this._centerButtons.add(button);
        this.addView(button);
    }
    /**
     * Follows ArrayList.add(int, E): index must be between 0 and the current size, or
     * IndexOutOfBoundsException is thrown.
     */
    public void insertCenterButton(int index, CPViewBase button)
    {
        this._centerButtons.add(index, button);
        this.addView(button);
    }

    public CPIconLabelButton addLeftButton(final PathIcon icon, final String label, PointExecutionBlock clickHandler, final CPIconButtonStyle style)
    {
        return createButton(this._leftButtons, icon, label, clickHandler, style);
    }
    public void addLeftButton(CPViewBase button)
    {
        this._leftButtons.add(button);
        this.addView(button);
    }
    
    public CPIconLabelButton addRightButton(final PathIcon icon, final String label, PointExecutionBlock clickHandler, final CPIconButtonStyle style)
    {
        return createButton(this._rightButtons, icon, label, clickHandler, style);
    }
    /**
     * As addRightButton, at the given place among the right buttons.
     */
    public CPIconLabelButton insertRightButton(int index, final PathIcon icon, final String label, PointExecutionBlock clickHandler, final CPIconButtonStyle style)
    {
        // createButton appends the button and adds it as a child; the next two lines move it from
        // the end of the list to index. The child view is not touched.
        CPIconLabelButton button = createButton(this._rightButtons, icon, label, clickHandler, style);
        this._rightButtons.remove(button);
        this._rightButtons.add(index, button);
        return button;
    }
    public void addRightButton(CPViewBase button)
    {
        this._rightButtons.add(button);
        this.addView(button);
    }

    public void clearLeftButtons()
    {
        clearButtons(this._leftButtons);
    }

    public void clearRightButtons()
    {
        clearButtons(this._rightButtons);
    }

    /**
     * Detaches each view from this area before emptying the list, so no button stays on screen
     * without being tracked.
     */
    private void clearButtons(ArrayList buttons)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            this.removeView((CPViewBase)buttons.get(i));
        }
        buttons.clear();
    }
    
    private CPIconLabelButton createButton(ArrayList array, final PathIcon icon, final String label, PointExecutionBlock clickHandler, final CPIconButtonStyle style)
    {
        CPIconLabelButton iconButton = new CPIconLabelButton(this.getButtonSizingGuideName(), style);
        // Accent and bordered buttons are marked fixed-width; other styles keep their default
        // sizing.
        if (style == CPIconButtonStyle.ACCENT || style == CPIconButtonStyle.BORDERED)
            iconButton.setIsFixedWidth(true);
        iconButton.setIcon(icon);
        iconButton.setText(label);
        iconButton.addClickHandler(clickHandler);
        array.add(iconButton);
        this.addView(iconButton);
        return iconButton;
    }
    public void updateButtonState()
    {
    }
    
    public int getCalculatedHeight(int width)
    {
        super.calculateSizeToFit();
        int spacingAmount = ThemeManager.theme().getButtonAreaSpacing();
        int spacing2 = spacingAmount * 2;
        // Edge padding is taken off both sides before the groups are checked for fit.
        int availableWidth = width - spacing2;
        this._leftWidth = calculateTotalButtonWidth(this._leftButtons, spacingAmount);
        this._rightWidth = calculateTotalButtonWidth(this._rightButtons, spacingAmount);
        if (this._centerStretchButton != null)
        {
            // With width 400 and spacing 8, the available width is 384; with left 100 and right 80
            // the stretch view gets max(min, 384-100-80-16) = 188 and the center width is 204. The
            // total then equals 384 exactly, so the buttons only wrap when the minimum width wins.
            this._centerStretchButtonWidth = Math.max(this._centerStretchButtonMinWidth, availableWidth - this._leftWidth - this._rightWidth - spacing2);
            this._centerWidth = this._centerStretchButtonWidth + spacing2;
        }
        else
        {
            // calculateTotalButtonWidth refits each visible button first, so the center width
            // reflects current content.
            this._centerWidth = calculateTotalButtonWidth(this._centerButtons, spacingAmount);
        }
        // Resets to single-line state on every call, so lines from an earlier width are not kept.
        this._numberOfLines = 1;
        this._lines = null;
        
        // large mode
        int buttonAreaHeight;
        int buttonAreaInsetHeight;
        if (this._leftWidth + this._centerWidth + this._rightWidth > availableWidth)
        {
            this._lines = new ArrayList();
            ArrayList currentLine = new ArrayList();
            this._lines.add(currentLine);
            
            // Buttons are flattened in the order left, center, stretch, right, and lines are
            // filled in that order.
            ArrayList buttons = new ArrayList();
            ArrayUtility.addToCPReadOnlyList(buttons, this._leftButtons);
            ArrayUtility.addToCPReadOnlyList(buttons, this._centerButtons);
            if (this._centerStretchButton != null)
                buttons.add(this._centerStretchButton);
            ArrayUtility.addToCPReadOnlyList(buttons, this._rightButtons);
            
            int condensedSpacing = ThemeManager.theme().getButtonAreaCondensedSpacing();
            int lineWidth = width - condensedSpacing * 2;
            // The fit check below needs used + width + spacing <= lineWidth. Example: width 360,
            // spacing 6 gives lineWidth 348. Buttons of 150, 150 and 100 bring used to 162, then
            // 318; the third needs 424 > 348, so it starts line two.
            int usedWidth = condensedSpacing;
            for (int index = 0; index < buttons.size(); index++)
            {
                CPViewBase button = (CPViewBase)buttons.get(index);
                // Hidden buttons go into no line, so layoutLine never places them.
                if (button.getIsHidden())
                    continue;
                
                int buttonWidth = button.getCalculatedWidth();
                // The stretch button takes the rest of the current line, but no less than its
                // minimum width. When the rest is enough, used + width + spacing equals lineWidth
                // exactly and it stays; otherwise the check below moves it to a new line.
                if (button == _centerStretchButton)
                    buttonWidth = Math.max(this._centerStretchButtonMinWidth, lineWidth - (usedWidth + condensedSpacing));
                // Caps a button wider than a line; a capped button always fails the fit check
                // below and so starts a new line.
                if (buttonWidth > lineWidth)
                    buttonWidth = lineWidth;
                
                if (usedWidth + buttonWidth + condensedSpacing > lineWidth)
                {
                    _numberOfLines++;
                    currentLine = new ArrayList();
                    this._lines.add(currentLine);
                    usedWidth = condensedSpacing;
                    // On a new line the stretch view takes the whole line less spacing at both
                    // ends.
                    if (button == _centerStretchButton)
                        buttonWidth = lineWidth - (usedWidth + condensedSpacing);
                }
                
                usedWidth += buttonWidth + condensedSpacing;
                currentLine.add(button);
            }
            
            this._leftWidth = calculateTotalButtonWidth(this._leftButtons, condensedSpacing);
            this._rightWidth = calculateTotalButtonWidth(this._rightButtons, condensedSpacing);
            
            buttonAreaHeight = ThemeManager.theme().buttonAreaHeightForNumberOfLines(this._numberOfLines, this.getButtonSizingGuideName());
            // The bottom inset is added under the button rows in both branches.
            buttonAreaInsetHeight = this.resolveBottomInset();
        }
        else
        {
            buttonAreaHeight = ThemeManager.theme().buttonAreaHeightForNumberOfLines(1, this.getButtonSizingGuideName());
            buttonAreaInsetHeight = this.resolveBottomInset();
        }
            
        return buttonAreaHeight + buttonAreaInsetHeight;
    }

    /**
     * A positive inset is reduced by the theme's padding10 and floored at 0. With a padding of 10,
     * an inset of 34 gives 24 and an inset of 6 gives 0.
     */
    private int resolveBottomInset()
    {
        int buttonAreaInsetHeight = this.getBottomInset();
        if (buttonAreaInsetHeight > 0)
        {
            buttonAreaInsetHeight = Math.max(0, buttonAreaInsetHeight - ThemeManager.theme().getPadding10());
        }
        return buttonAreaInsetHeight;
    }

    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        // A set notifySizeChangedBlock replaces the parent notification. Without it, nothing is
        // triggered until the view has a parent.
        if (this.notifySizeChangedBlock != null)
        {
            this.notifySizeChangedBlock.invoke();
        }
        else
        {
            CPViewBase parent = (CPViewBase)this.getParent();
            if (parent != null) {
                parent.triggerSizeChanged();
                triggerSizeChanged();
            }
        }
    }
    
    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }
    
    /**
     * When non-null, inset changes call this block and do not trigger the parent.
     */
    public ExecutionBlock notifySizeChangedBlock;
    public void calculateAndTriggerSizeChanged()
    {
        // Does nothing before the view has a width, because lines cannot be computed for width 0.
        if (this.getCurrentWidth() > 0)
        {
            this.getCalculatedHeight(this.getCurrentWidth());
            this.triggerSizeChanged();
        }
    }
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // Buttons are centered in the height above the bottom inset.
        int buttonHeight = height - this.resolveBottomInset();
        
        // The line count comes from the last getCalculatedHeight call, not from the width passed
        // here.
        if (this._numberOfLines > 1)
        {
            layoutLargeMode(width, buttonHeight);
        }
        else
        {
            int edgePadding = ThemeManager.theme().getButtonAreaSpacing();
            
            layoutButtons(edgePadding, 0, buttonHeight, edgePadding, this._leftButtons);
            // The right group starts so that it ends edgePadding from the right edge. With width
            // 400, padding 8 and right width 80, it starts at 312 and ends at 392.
            layoutButtons(width - edgePadding - this._rightWidth, 0, buttonHeight, edgePadding, this._rightButtons);
            if (this._centerStretchButton != null)
            {

                int startLeft = edgePadding;
                // With no left buttons the stretch view starts at the edge padding; otherwise it
                // starts after the left group plus one gap.
                if (this._leftButtons.size() > 0)
                    startLeft += edgePadding + this._leftWidth;
                
                CPButtonLayoutGuide buttonGuide = ThemeManager.theme().resolveButtonGuide(this.getButtonSizingGuideName());
                // The stretch view takes the guide's button size as its height, centered
                // vertically.
                this.measureView(this._centerStretchButton, startLeft, (buttonHeight - buttonGuide.getSize()) / 2, this._centerStretchButtonWidth, buttonGuide.getSize(), 1.0);
            }
            else
            {
                // Centers the center group on the area's midpoint.
                layoutButtons(width / 2 - this._centerWidth / 2, 0, buttonHeight, edgePadding, this._centerButtons);
            }
        }
    }
    
    /**
     * Splits the height evenly between lines; any remainder from integer division stays empty at
     * the bottom (height 130 with 3 lines gives 43 per line).
     */
    protected void layoutLargeMode(int width, int height)
    {
        int condensedSpacing = ThemeManager.theme().getButtonAreaCondensedSpacing();
        
        int centerTop = 0;
        int centerHeight = height / this._numberOfLines;
        
        for (int lineIndex = 0; lineIndex < this._numberOfLines; lineIndex++)
        {
            this.layoutLine(lineIndex, centerTop, width, centerHeight, condensedSpacing);
            
            centerTop += centerHeight;
        }
    }
    protected void layoutLine(int lineIndex, int lineTop, int width, int lineHeight, int condensedSpacing)
    {
        // Button heights in wrapped lines are capped at the medium guide size, whatever guide this
        // area uses.
        int referenceButtonHeight = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleMedium).getSize();
        
        ArrayList line = (ArrayList)this._lines.get(lineIndex);
        int buttonCount = line.size();
        int lineWidth = calculateTotalButtonWidth(line, condensedSpacing);
        int availableWidth = width - condensedSpacing * 2;
        // A line that holds the stretch view measures as 0, so it is treated as full width. With
        // width 360 and spacing 6, it starts at 180 - 174 = 6.
        if (lineWidth == 0)
            lineWidth = availableWidth;
        int buttonStartX = width / 2 - lineWidth / 2;
        
        for (int index = 0; index < buttonCount; index++)
        {
            CPViewBase button = (CPViewBase)line.get(index);
            
            int buttonWidth = button.getCalculatedWidth();
            if (button == this._centerStretchButton)
                buttonWidth = width - (buttonStartX + condensedSpacing);
            
            if (buttonWidth > availableWidth)
                buttonWidth = availableWidth;
            
            int buttonHeight = button.getCalculatedHeight();
            buttonHeight = Math.min(buttonHeight, referenceButtonHeight);
            int buttonY = lineTop + lineHeight / 2 - buttonHeight / 2;
            
            this.measureView(button, buttonStartX, buttonY, buttonWidth, buttonHeight, 1.0);
            
            buttonStartX += buttonWidth + condensedSpacing;
        }
    }
    
    /**
     * The first parameter is the x position of the first button. Visible buttons are placed left
     * to right with the given gap, each centered vertically at its own calculated height.
     */
    protected void layoutButtons(int edgePadding, int top, int buttonHeight, int inbetweenSpacing, ArrayList buttons)
    {
        int startX = edgePadding;
        for (int buttonIndex = 0; buttonIndex < buttons.size(); buttonIndex++)
        {
            CPViewBase button = (CPViewBase)buttons.get(buttonIndex);
            if (button.getIsHidden())
                continue;
            
            int buttonWidth = button.getCalculatedWidth();
            int buttonHeightCalc = button.getCalculatedHeight();
            int buttonY = buttonHeight / 2 + top - buttonHeightCalc / 2;
            
            this.measureView(button, startX, buttonY, buttonWidth, buttonHeightCalc, 1.0);
            startX += buttonWidth + inbetweenSpacing;
        }
    }
    
    /**
     * Returns 0 for an empty list, and also when a visible stretch view is met. Example: visible
     * widths 60 and 40, one hidden button and spacing 8 give 108. If every button is hidden, the
     * result is minus one spacing.
     */
    private int calculateTotalButtonWidth(ArrayList buttons, int inbetweenSpacing)
    {
        int width = 0;
        int count = buttons.size();
        if (count > 0)
        {
            width = 0;
            int buttonCount = 0;
            boolean hitCenterStretchButton = false;
            for (int buttonIndex = 0; buttonIndex < count; buttonIndex++)
            {
                CPViewBase button = (CPViewBase)buttons.get(buttonIndex);
                if (button.getIsHidden())
                    continue;
                buttonCount++;
                if (button == this._centerStretchButton)
                {
                    hitCenterStretchButton = true;
                    break;
                }
                
                // Each button is refitted before its width is read, so the total reflects current
                // content.
                button.calculateSizeToFit();
                width += button.getCalculatedWidth();
            }
                
            width += inbetweenSpacing * (buttonCount - 1);
            
            if (hitCenterStretchButton)
                width = 0;
        }
        return width;
    }
}
