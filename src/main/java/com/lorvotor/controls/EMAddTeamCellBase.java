/*
 * Abstract grid cell for the Add Team view: a themed card with an optional icon, a clipped team
 * name, a wrapping members summary and a bordered button in the bottom-right corner. Subclasses
 * supply the icon view and button sizing guide, set the texts through the protected setters and
 * override buttonClicked to handle clicks. sizeChanged positions every subview each time the cell
 * is resized.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 A generic base cell class to use for the various cells on the "Add Team" view.
 */
public abstract class EMAddTeamCellBase extends CPGridViewCellBase {
    /**
     * Inset from every edge for the icon, labels and button; set from the theme when the cell is
     * constructed.
     */
    protected int outerPadding = getTheme().getPadding20();

    CPLabel _teamNameLabel;
    CPIconLabelButton _button;
    CPLabel _teamMembersLabel;

    public EMAddTeamCellBase(String identifier) {
        super(identifier);

        setBackgroundColor(getTheme().getItemBackgroundColor().getNative());
        setCornerRadius(getTheme().getItemCornerRadius());
        getTheme().applyLevel1Shadow(this);

        _button = new CPIconLabelButton(getButtonSizingGuide(), CPIconButtonStyle.BORDERED);
        _button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                buttonClicked();
            }
        });
        addView(_button);

        _teamNameLabel = new CPLabel();
        _teamNameLabel.setTextClipping(true);
        _teamNameLabel.setTextColor(getTheme().getForegroundColor().getNative());
        _teamNameLabel.setFont(getTheme().getFontSizeH3(), getTheme().getMediumFont());
        addView(_teamNameLabel);

        _teamMembersLabel = new CPLabel();
        _teamMembersLabel.setTextWrapping(true);
        _teamMembersLabel.setTextColor(getTheme().getForegroundColor().getNative());
        _teamMembersLabel.setFont(getTheme().getFontSizeSecondary(), getTheme().getRegularFont());
        addView(_teamMembersLabel);

        setSupportsInteractionOpacity(true);
    }

    /**
     Exposes the button that is part of the EMAddTeamCellBase.
     */
    protected CPIconButton getButton() {
        return _button;
    }

    protected abstract CPViewBase getIconView();

    protected void setTeamName(String teamName) {
        _teamNameLabel.setText(teamName);
    }

    protected void setButtonText(String buttonTitle) {
        _button.setText(buttonTitle);
    }

    /**
     Hides the button on the cell. Remember to call showButton in order to display it again.
     */
    protected void hideButton() {
        _button.setIsHidden(true);
    }

    /**
     Shows the button on the cell.
     */
    protected void showButton() {
        _button.setIsHidden(false);
    }

    /**
     * Joins member names into one line, adding "and " before the last name and cutting off with
     * "and N more..." once a name after the first would push the running count past 85 characters.
     * Three or more names use ", " separators, two use a space: ["Ann","Bob"] gives "Ann and Bob",
     * ["Ann","Bob","Cy"] gives "Ann, Bob, and Cy". The first name is always kept whatever its
     * length, and an empty list gives an empty string.
     */
    protected void setMembers(ArrayList membersArray) {
        String teamMembersString = "";
        int count = membersArray.size();
        int charTotal = 0;
        for (int i = 0; i < count; i++) {
            String member = (String) membersArray.get(i);
            int memberLen = member.length();

            // N counts the members not shown, including the one that overflowed; the separator
            // already appended stays before "and".
            if (i != 0 && (charTotal + memberLen) > 85) {
                int numberMore = count - i;
                teamMembersString += "and " + numberMore + " more...";
                break;
            }

            if (i + 1 == count && i != 0) {
                teamMembersString += "and ";
                charTotal += 4;
            }

            teamMembersString += member;
            charTotal += memberLen;

            if (i + 1 < count) {
                if (count > 2) {
                    teamMembersString += ", ";
                } else {
                    teamMembersString += " ";
                }
                charTotal += 2;
            }
        }
        _teamMembersLabel.setText(teamMembersString);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);



        int itemPadding = getTheme().getPadding5();
        int buttonPadding = outerPadding;
        int iconHeight = 0;

        int contentWidth = width - (outerPadding * 2);
        double opacity = resolveOpacity(getTheme().getRestOpacity(), true);

        if (getIconView() != null) {
            iconHeight = getTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMedium).getIconSize();
            measureView(getIconView(), outerPadding, outerPadding, iconHeight, iconHeight, opacity);
        }

        _teamNameLabel.calculateSizeToFit(contentWidth);
        int teamNameHeight = _teamNameLabel.getCalculatedHeight();

        // The name is centred vertically on the icon; with no icon view iconHeight stays 0, so its
        // centre lies on the outerPadding line.
        int teamNameY = outerPadding + (iconHeight / 2) - (teamNameHeight / 2);
        measureView(_teamNameLabel, outerPadding, teamNameY, contentWidth, teamNameHeight, opacity);

        // Members start below whichever is taller, the name or the icon, plus the theme's small
        // item padding.
        int teamMembersY = outerPadding + Math.max(teamNameHeight, iconHeight) + itemPadding;
        _teamMembersLabel.calculateSizeToFit(contentWidth, getTheme().getSmallHitSize());
        int teamMembersHeight = _teamMembersLabel.getCalculatedHeight();
        measureView(_teamMembersLabel, outerPadding, teamMembersY, contentWidth, teamMembersHeight, opacity);

        _button.calculateSizeToFit();
        int buttonWidth = _button.getCalculatedWidth();
        int buttonHeight = _button.getCalculatedHeight();
        // The button is placed at its natural size, inset by outerPadding from the right and
        // bottom edges, and kept at full opacity while the other subviews use the resolved rest
        // opacity.
        measureView(_button, width - buttonPadding - buttonWidth, height - buttonPadding - buttonHeight, buttonWidth, buttonHeight, 1.0);

    }

    private CPTheme getTheme() {
        return ThemeManager.theme();
    }

    protected String getButtonSizingGuide() {
        return CPTheme.buttonGuideStyleMedium;
    }

    protected void buttonClicked() {
        // subclasses handle the button click
    }
}
