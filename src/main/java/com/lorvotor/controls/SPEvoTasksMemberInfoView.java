/*
 * Shows a member list as one icon for the first member and a "+N" label for the rest, with every
 * name in the tooltip. setMembers decides which parts are hidden. calculateSizeToFit then adds up
 * the visible parts into _calcW and _calcH for the getters, and sizeChanged places the label left
 * of the icon, each centred vertically.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksMemberInfoView extends CPInteractionView {
    public SPEvoTasksMemberInfoView(String buttonGuideName) {
        _buttonGuide = buttonGuideName;

        _member1Icon = new EMTeamIconView();
        addView(_member1Icon);

        _member1Label = new CPLabel();
        _member1Label.setFont(getButtonGuide().getFontSize(), getButtonGuide().getFont());
        addView(_member1Label);
    }

    /**
     * setMembers unhides the icon only for a non-empty list, so after a call this tells whether
     * that list had members.
     */
    public boolean getHasMembers() {
        return !_member1Icon.getIsHidden();
    }

    int _calcW, _calcH;
    /**
     * Hides both parts first, so a shorter list than last time leaves no stale icon or count. A
     * null list and an empty list are handled the same way: nothing is shown and the tooltip is
     * null. Elements are cast to EMMember.
     */
    public void setMembers(ArrayList members) {
        
        _member1Icon.setIsHidden(true);
        _member1Label.setIsHidden(true);

        int memberCount =0;
        if(members == null)
            memberCount = 0; 
        else
            memberCount = members.size(); 
        String tt = null;

        if (memberCount > 0) {
            EMMember firstMember = (EMMember) members.get(0);
            _member1Icon.setMember(firstMember);
            _member1Icon.setIsHidden(false);

            // The tooltip joins all names, the first one included, with newlines: three members
            // give "A\nB\nC".
            tt = "";
            for (int i = 0; i < memberCount; i++) {
                if (i > 0) {
                    tt = tt + "\n";
                }
                tt = tt + ((EMMember) members.get(i)).getName();
            }

            // The label counts only members beyond the one the icon shows. Three members pass "2"
            // into the "+%1" pattern, and a single member leaves the label hidden.
            if (memberCount > 1) {
                _member1Label.setText(CPStringUtility.updateStringWithParams("+%1",
                        Integer.toString(memberCount - 1)));
                _member1Label.setIsHidden(false);
            }
        }

        setTooltip(tt, null);
    }

    public void setTextColor(int color) {
        _member1Label.setTextColor(color);
    }

    /**
     * Width is the icon size, plus padding and label width when the label shows; height is the
     * taller part. For example icon 20, padding 4 and label 15×12 give 39×20. Both stay 0 when
     * nothing is visible.
     */
    public void calculateSizeToFit() {
        super.calculateSizeToFit();

        _calcW = 0;
        _calcH = 0;

        // size icon
        if (!_member1Icon.getIsHidden()) {
            int iconW = getButtonGuide().getIconSize();
            _calcW += iconW;
            if (_calcH < iconW) {
                _calcH = iconW;
            }
        }

        // size label
        if (!_member1Label.getIsHidden()) {
            _calcW += ThemeManager.theme().getPadding3();
            _member1Label.calculateSizeToFit();
            int labelW = _member1Label.getCalculatedWidth();
            int labelH = _member1Label.getCalculatedHeight();
            _calcW += labelW;
            if (_calcH < labelH) {
                _calcH = labelH;
            }
        }
    }

    public int getCalculatedHeight() {
        return _calcH;
    }

    public int getCalculatedWidth() {
        return _calcW;
    }

    /**
     * Uses the label size from the last calculateSizeToFit. The label goes at x 0 and the icon
     * after it plus padding, so the order differs from the order in which calculateSizeToFit adds
     * them. The icon is measured even when hidden.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int posX = 0;
        if (!_member1Label.getIsHidden()) {
            int labelW = _member1Label.getCalculatedWidth();
            int labelH = _member1Label.getCalculatedHeight();

            measureView(_member1Label, posX, height / 2 - labelH / 2, labelW, labelH, resolveOpacity(
                    1.0, true));
            posX += labelW;

            posX += ThemeManager.theme().getPadding3();
        }

        int iconW = getButtonGuide().getIconSize();

        measureView(_member1Icon, posX, height / 2 - iconW / 2, iconW, iconW, resolveOpacity(1.0,
                true));
    }

    private CPButtonLayoutGuide getButtonGuide() {
        return ThemeManager.theme().resolveButtonGuide(_buttonGuide);
    }

    EMTeamIconView _member1Icon;
    CPLabel _member1Label;
    private String _buttonGuide;
}
