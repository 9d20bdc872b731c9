/*
 * A button that shows either its own icon and text or a row of member icons, chosen by the member
 * list passed to setMembers. setMembers stores the count in _memberCount, fills the member views
 * and sets which of them are hidden, and builds a tooltip. layoutButton, layoutAdditionalContent,
 * calculateSizeToFit and getCalculatedWidth then branch on that count and the mode flags. With one
 * member or fewer and labels on, or with two labelled members in non-compact mode, they defer to
 * the superclass. In the other cases the class lays out icons and an optional "+N" label itself,
 * and stores the measured width in _mcw. That means calculateSizeToFit must run after setMembers
 * and before getCalculatedWidth.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMMemberPickerButton extends CPIconLabelButton
{
    /**
     * Returned by getIconToLayout whenever there is at least one member, so the superclass
     * positions it where its own icon would go.
     */
    EMMultiTeamIconView _member1Icon;
    EMMultiTeamIconView _member2Icon;
    EMMultiTeamIconView _member3Icon;
    /**
     * Holds the first member's short name in the one- and two-member cases, or the "+N" excess
     * count when icons are grouped.
     */
    CPLabel _member1Label;
    /**
     * Only shown and laid out in the two-member labelled case, by layoutAdditionalContent.
     */
    CPLabel _member2Label;

    /**
     * When true, adjacent member icons overlap by getIconOverlap instead of being separated by
     * icon-label padding.
     */
    public boolean useIconOverlap;
    /**
     * Lowers getMinCount from 3 to 2 and turns off the two-member labelled layout.
     */
    public boolean compactMode;
    public boolean noLabelsMode;
    /**
     * When true, setMembers counts and shows the list returned by EMMemberManager.flattenMembers
     * instead of the list passed in.
     */
    public boolean flattenMembers;
    /**
     * Only skips placing and measuring the "+N" label; setMembers still sets its text and its
     * hidden state.
     */
    public boolean hideExcessCountLabel;

    /**
     * When non-null and non-empty, becomes the first line of the tooltip above the member names.
     */
    public String tooltipTitleText;

    /**
     * Width computed by calculateSizeToFit, returned by getCalculatedWidth in every case except
     * one member or fewer with labels on.
     */
    int _mcw;
    /**
     * Member count from the last setMembers, after flattening; every layout and sizing method
     * branches on it.
     */
    int _memberCount;

    /**
     * Adds the three member icon views as subviews and creates the two member labels; the member
     * views stay hidden or visible as setMembers decides.
     */
    public EMMemberPickerButton(String labelText, PathIcon iconToUse, String sizingGuide)
    {
        super(sizingGuide, CPIconButtonStyle.STANDARD, true);

        this.setText(labelText);
        this.setIcon(iconToUse);

        this._member1Icon = new EMMultiTeamIconView();
        this.addView(this._member1Icon);

        this._member2Icon = new EMMultiTeamIconView();
        this.addView(this._member2Icon);

        this._member3Icon = new EMMultiTeamIconView();
        this.addView(this._member3Icon);

        this._member1Label = this.createLabel();
        this._member2Label = this.createLabel();
    }

    public EMMemberPickerButton(String contextId, String labelText, PathIcon iconToUse, String sizingGuide)
    {
        this(labelText, iconToUse, sizingGuide);
        // Set after the common constructor has run.
        _contextId = contextId;
    }

    @Override
    protected void updateFont()
    {
        super.updateFont();

        // Both labels are created together at the end of the constructor, so checking one covers
        // calls that arrive before they exist.
        if (_member1Label != null)
        {
            _member1Label.setFont(resolveFontSize(), resolveFont());
            _member2Label.setFont(resolveFontSize(), resolveFont());
        }
    }

    @Override
    public void setColor(int value)
    {
        super.setColor(value);

        if (_member1Label != null)
        {
            _member1Label.setTextColor(value);
            _member2Label.setTextColor(value);
        }
    }

    private int getIconOverlap()
    {
        // Four density-scaled units; getMemberIconSpacing negates it.
        return NativeUIUtility.utility().densify(4);
    }

    boolean _showNoneWhenEmpty;
    /**
     * When set, an empty member list shows the text "None".
     */
    public void setShowNoneWhenEmpty(boolean value)
    {
        _showNoneWhenEmpty = value;
    }

    /**
     * Replaces the displayed members and must be followed by sizing and layout, which read the
     * _memberCount stored here.
     */
    public void setMembers(ArrayList members)
    {
        ArrayList memberList = members;
        int memberCount = 0;

        if (this.flattenMembers)
        {
            memberList = EMMemberManager.flattenMembers(members, false, false);
        }

        // A null list is treated the same as an empty one.
        if (memberList == null)
        {
            memberCount = 0;
        }
        else
        {
            memberCount = memberList.size();
        }

        // Opacity is reset first so a button dimmed by an earlier empty list returns to full
        // opacity.
        this.setRestOpacity(1);
        _memberCount = memberCount;

        if (memberCount == 0)
        {
            // With no members the button is dimmed and shows its own icon and text, with every
            // member view hidden.
            this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());

            // Arguments are hidden flags in the order: own icon, own label, then member icons 1 to
            // 3, then member labels 1 and 2.
            this.updateHiddentStates(false, false, true, true, true, true, true);

            if (_showNoneWhenEmpty)
            {
                this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
            }
        }
        else if (memberCount == 1)
        {
            boolean shouldHideLabels = this.noLabelsMode;

            // One member replaces the button's own icon and label with that member's icon and,
            // unless noLabelsMode is on, its short name.
            this.updateHiddentStates(true, true, false, true, true, shouldHideLabels, true);

            EMMember member = (EMMember)memberList.get(0);

            this._member1Icon.setMember(member);

            if (shouldHideLabels == false)
            {
                this._member1Label.setText(member.getShortName());
            }

        }
        else if (memberCount == 2 && this.compactMode == false && this.noLabelsMode == false)
        {
            // This branch requires noLabelsMode to be false, so shouldHideLabels is always false
            // here and both names are shown.
            boolean shouldHideLabels = this.noLabelsMode;

            this.updateHiddentStates(true, true, false, false, true, shouldHideLabels, shouldHideLabels);

            EMMember member = (EMMember)memberList.get(0);

            this._member1Icon.setMember(member);

            if (shouldHideLabels == false)
            {
                this._member1Label.setText(member.getShortName());
            }

            member = (EMMember)memberList.get(1);

            this._member2Icon.setMember(member);


            if (shouldHideLabels == false)
            {
                this._member2Label.setText(member.getShortName());
            }
        }
        else
        {
            // Reached for three or more members, or for two members in compact or no-labels mode.
            // For example, five members in non-compact mode give minCount 3, three icons and the
            // label "+2". In compact mode, minCount is 2, so the third icon is filled but hidden
            // and the label reads "+3".
            boolean displayMember3Icon = false;
            int minCount = Math.min(memberCount, this.getMinCount());

            EMMember member = null;

            member = (EMMember)memberList.get(0);
            this._member1Icon.setMember(member);

            member = (EMMember)memberList.get(1);
            this._member2Icon.setMember(member);

            displayMember3Icon = memberCount >= 3;

            if (displayMember3Icon)
            {
                member = (EMMember)memberList.get(2);
                this._member3Icon.setMember(member);
            }

            if (memberCount > minCount)
            {
                // The third icon is hidden when minCount is 2, even though it was filled above.
                this.updateHiddentStates(true, true, false, false, minCount < 3, false, true);

                // For example, seven members in non-compact mode give 7 - 3, so the text is "+4".
                this._member1Label.setText(CPStringUtility.updateStringWithParams("+%1", Integer.toString(memberCount - minCount)));
            }
            else
            {
                // No remainder to count: the label is hidden, and the third icon shows only when
                // there are at least three members.
                this.updateHiddentStates(true, true, false, false, !displayMember3Icon, true, true);
            }
        }

        // The tooltip lists every member's full name, one per line, including those collapsed into
        // "+N". With no members it is set to null.
        String fullTooltipText = null;
        if (memberCount > 0)
        {
            String tooltipText = "";
            int i = 0;

            if (this.tooltipTitleText != null && !("".equals(this.tooltipTitleText)))
            {
                tooltipText += this.tooltipTitleText + "\n";
            }

            while (i < memberCount)
            {
                EMMember member = (EMMember)memberList.get(i);

                tooltipText += member.getName();

                // Newlines go only between names, so there is no trailing blank line.
                if (i != memberCount - 1)
                {
                    tooltipText += "\n";
                }

                i++;
            }

            fullTooltipText = tooltipText;
        }

        this.setTooltip(fullTooltipText, null);
    }

    /**
     * The number of icons shown before the rest are collapsed into the "+N" label.
     */
    protected int getMinCount()
    {
        if (this.compactMode == true)
        {
            return 2;
        }

        return 3;
    }

    /**
     * Each argument true hides its view. The button's own label is null-checked because getLabel
     * may return null.
     */
    private void updateHiddentStates(boolean icon, boolean label, boolean member1Icon, boolean member2Icon, boolean member3Icon, boolean member1Label, boolean member2Label)
    {
        this._member1Icon.setIsHidden(member1Icon);
        this._member2Icon.setIsHidden(member2Icon);
        this._member3Icon.setIsHidden(member3Icon);
        this._member1Label.setIsHidden(member1Label);
        this._member2Label.setIsHidden(member2Label);

        this.getIconView().setIsHidden(icon);

        if (this.getLabel() != null)
        {
            this.getLabel().setIsHidden(label);
        }
    }

    /**
     * A negative spacing pulls each following icon back over the previous one.
     */
    private int getMemberIconSpacing()
    {
        int memberIconSpacing = 0;

        if (this.useIconOverlap)
        {
            memberIconSpacing = -this.getIconOverlap();
        }
        else
        {
            memberIconSpacing = this.getIconLabelPadding();
        }

        return memberIconSpacing;
    }

    @Override
    protected void layoutButton(int width, int height)
    {
        // Same conditions that setMembers uses for the empty, single and two-member labelled
        // cases, so the superclass lays these out through getIconToLayout, getLabelToLayout and
        // layoutAdditionalContent.
        if (this._memberCount <= 1 && this.noLabelsMode == false || this._memberCount == 2 && this.compactMode == false && this.noLabelsMode == false)
        {
            super.layoutButton(width, height);
        }
        else
        {
            int currentX = 0;

            int minCount = Math.min(_memberCount, this.getMinCount());
            int iconSize = this.getIconSize();

            currentX = this.getIconEdgePadding();
            // For example, with four members, non-compact and no overlap, the icons start at edge
            // padding e and are laid out at e, e+s+p and e+2s+2p, where s is the icon size and p
            // the padding. The "+1" label then starts at e+3s+3p.
            currentX += this.layoutMemberIcon(this._member1Icon, currentX, height);

            if (minCount >= 2)
            {
                currentX += this.getMemberIconSpacing();
                currentX += this.layoutMemberIcon(this._member2Icon, currentX, height);

                if (minCount >= 3)
                {
                    currentX += this.getMemberIconSpacing();
                    currentX += this.layoutMemberIcon(this._member3Icon, currentX, height);
                }

                // Place the excess count label after the icons if necessary.
                if (_memberCount > minCount && hideExcessCountLabel == false)
                {
                    currentX += this.getIconLabelPadding();

                    this._member1Label.calculateSizeToFit();
                    int labelWidth = this._member1Label.getCalculatedWidth();
                    int labelHeight = this._member1Label.getCalculatedHeight();

                    // Vertically centred: half the height minus half the label height.
                    this.measureView(this._member1Label, currentX, (height / 2) - (labelHeight / 2), labelWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), true));

                    currentX += labelWidth;
                }
            }

            if (this.getHasDropDown())
            {
                currentX += this.getIconLabelPadding();

                this.layoutDropDown(currentX, (height / 2) - (this.getDropDownSize() / 2), height);
            }

            currentX += this.getIconEdgePadding();
        }
    }

    /**
     * Places a square icon-sized view centred vertically at x and returns the width used, so
     * callers can advance their x.
     */
    protected int layoutMemberIcon(CPViewBase view, int x, int height)
    {
        int iconSize = this.getIconSize();
        this.measureView(view, x, (height / 2) - (iconSize / 2), iconSize, iconSize, this.resolveOpacity(this.getRestOpacity(), true));

        return iconSize;
    }

    /**
     * Except in the two-member labelled case, this defers to the superclass. In that case it
     * places the second icon and name from x, each preceded by padding, and returns the x past a
     * trailing padding.
     */
    @Override
    protected int layoutAdditionalContent(int x, int height)
    {
        if (_memberCount != 2 || this.compactMode || this.noLabelsMode)
        {
            return super.layoutAdditionalContent(x, height);
        }

        int currentX = x;

        int iconSize = this.getIconSize();
        currentX += this.getIconLabelPadding();

        currentX += this.layoutMemberIcon(this._member2Icon, currentX, height);

        currentX += this.getIconLabelPadding();

        this._member2Label.calculateSizeToFit();

        int labelWidth = _member2Label.getCalculatedWidth();
        int labelHeight = _member2Label.getCalculatedHeight();
        this.measureView(_member2Label, currentX, (height / 2) - (labelHeight / 2), labelWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), true));

        currentX += labelWidth + this.getIconLabelPadding();

        return currentX;
    }

    @Override
    protected CPViewBase getIconToLayout()
    {
        // While members are shown, the superclass layout positions the first member icon and label
        // in place of the button's own.
        if (_memberCount > 0)
        {
            return _member1Icon;
        }

        return super.getIconToLayout();
    }

    @Override
    protected CPLabel getLabelToLayout()
    {
        if (_memberCount > 0)
        {
            return _member1Label;
        }

        return super.getLabelToLayout();
    }

    @Override
    public boolean getHasIcon()
    {
        // Members count as an icon even when the button has none of its own.
        return super.getHasIcon() || _memberCount > 0;
    }

    @Override
    public void calculateSizeToFit()
    {
        if (this._memberCount <= 1)
        {
            // With no labels and at most one member, the width is edge padding, one icon, edge
            // padding and the drop-down, with no padding before the drop-down.
            if (this.noLabelsMode)
            {
                int memberWidth = this.getIconEdgePadding();
                memberWidth += this.getIconSize();
                memberWidth += this.getIconEdgePadding();

                if (this.getHasDropDown())
                {
                    memberWidth += this.getDropDownSize();
                }

                this._mcw = memberWidth;
            }
            else
            {
                super.calculateSizeToFit();
            }
        }
        else if (this._memberCount == 2 && this.compactMode == false && this.noLabelsMode == false)
        {
            // The width is the superclass width plus padding, icon, padding, the second name and
            // padding. This matches the distance layoutAdditionalContent advances.
            super.calculateSizeToFit();

            // Second member icon and label follow the content measured by the superclass.
            int memberWidth = super.getCalculatedWidth();
            memberWidth += this.getIconLabelPadding();
            memberWidth += this.getIconSize();
            memberWidth += this.getIconLabelPadding();

            _member2Label.calculateSizeToFit();
            memberWidth += _member2Label.getCalculatedWidth();
            memberWidth += this.getIconLabelPadding();

            this._mcw = memberWidth;
        }
        else
        {
            // Counts of 0 and 1 take the first branch, so minCount is at least 2 here and minCount
            // - 1 spacings are never negative.
            int minCount = Math.min(this._memberCount, this.getMinCount());
            int memberWidth = 0;

            // One edge padding on each side
            memberWidth = this.getIconEdgePadding();

            memberWidth += this.getIconSize() * minCount;
            // For example, compact mode with four members and overlap on gives e + 2s - 4dp + e,
            // plus the "+2" label width and one padding.
            memberWidth += this.getMemberIconSpacing() * (minCount - 1);

            if (this.getHasDropDown())
            {
                memberWidth += this.getIconLabelPadding();
                memberWidth += this.getDropDownSize();
            }

            memberWidth += this.getIconEdgePadding();
            // add in the excess count label.
            if (_memberCount > minCount && hideExcessCountLabel == false)
            {
                // measure the actual label so we have a good width.
                _member1Label.calculateSizeToFit();
                memberWidth += _member1Label.getCalculatedWidth();
                memberWidth += this.getIconLabelPadding();
            }

            this._mcw = memberWidth;
        }
    }

    @Override
    public int getCalculatedWidth()
    {
        // Matches the first superclass branch of layoutButton; the two-member labelled case
        // returns _mcw, which already includes the superclass width.
        if (this._memberCount <= 1 && this.noLabelsMode == false)
        {
            return super.getCalculatedWidth();
        }

        return this._mcw;
    }

    @Override
    public void unload()
    {
        super.unload();

        // The three member icon views are unloaded along with the button itself.
        this._member1Icon.unload();
        this._member2Icon.unload();
        this._member3Icon.unload();
    }
}
