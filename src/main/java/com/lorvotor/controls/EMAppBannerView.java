/*
 * Abstract accent-coloured strip with a wrapping title, an optional action button and an optional
 * overflow button. Subclasses supply getKind, the button action and the overflow menu entries.
 * layoutBanner does both jobs: calculateHeight calls it to measure only, and sizeChanged calls it
 * to measure and place the views. Because both share the same arithmetic, the measured height
 * matches the laid-out height. The overflow button opens a popup list that is rebuilt on every
 * click.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMAppBannerView extends CPView {

    CPLabel _titleLabel;

    CPIconLabelButton _button;

    CPIconButton _overflowButton;

    /**
     * The cast picks the String constructor, giving a null context id.
     */
    public EMAppBannerView() { this((String)null); }

    public EMAppBannerView(String contextId) {
        super(contextId);
        setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());

        _titleLabel = new CPLabel();
        _titleLabel.setTextWrapping(true);
        _titleLabel.setTextColor(ThemeManager.theme().getAccentColor().getForeground().getNative());
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
        addView(_titleLabel);

        _button = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _button.setAccentColor(ThemeManager.theme().getAccentInverseColor());
        // The click coordinates are ignored; the click only reaches the buttonClicked hook.
        _button.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg0, int arg1) {

                buttonClicked();
            }

        });
        addView(_button);

        _overflowButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
        _overflowButton.applyInteractionColorSet(ThemeManager.theme().getAccentColor());
        _overflowButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg0, int arg1) {

                overflowClicked();
            }

        });
        addView(_overflowButton);
    }

    protected CPIconLabelButton getButton() {
        return _button;
    }

    public void setOverflowVisibility(boolean canBeArchived) {
        _overflowButton.setIsHidden(!canBeArchived);
    }

    public void setButtonVisibility(boolean hasChannels) {
        _button.setIsHidden(!hasChannels);
    }

    abstract public String getKind();

    /**
     * Matches when the subclass's kind equals the given string, as decided by
     * CPStringUtility.areStringsEqual.
     */
    public boolean isKind(String kind) {
        return CPStringUtility.areStringsEqual(getKind(), kind);
    }

    public void setText(String text) {
        _titleLabel.setText(text);
    }

    private void overflowClicked() {
        // A new list is built on each click so subclasses can add entries that reflect current
        // state; with the base hook the list stays empty.
        ArrayList items = new ArrayList();
        addOverflowItems(items);

        // The popup is anchored to the overflow button and opens below it.
        CPPopupManager.showList(_overflowButton, _overflowButton, items, CPPopupPosition.BELOW, null, null);
    }

    protected void addOverflowItems(ArrayList arg0) {
    }

    protected void buttonClicked() {
        //subclasses implement
    }

    protected void setButtonText(String text) {
        _button.setText(text);
    }

    protected void setButtonIcon(PathIcon icon) {
        _button.setIcon(icon);
    }

    /**
     * An inactive button is drawn plain instead of accented.
     */
    protected void setButtonStyle(boolean inactive) {
        _button.changeButtonStyle(inactive ? CPIconButtonStyle.STANDARD : CPIconButtonStyle.ACCENT);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        layoutBanner(width, true);
    }

    /**
     * Runs the layout arithmetic without placing any view, for callers that need the height first.
     */
    public int calculateHeight(int width) {
        return layoutBanner(width, false);
    }

    /**
     * Returns the banner height for a given width and, when reallyLayout is true, places the
     * title, the overflow button and the action button. Hidden buttons add zero to both width and
     * height.
     */
    private int layoutBanner(int width, boolean reallyLayout) {
        
        int defaultSpacing = ThemeManager.theme().getPadding10();
        int buttonHeight = 0, buttonWidth = 0;
        int extraButtonHeight = 0;
        
        // The overflow button is treated as a square, so its height also serves as its width.
        if (!_overflowButton.getIsHidden()) {
            _overflowButton.calculateSizeToFit();
            extraButtonHeight = _overflowButton.getCalculatedHeight();
        }
        
        if (!_button.getIsHidden()) {
            _button.calculateSizeToFit();
            buttonWidth = _button.getCalculatedWidth();
            buttonHeight = _button.getCalculatedHeight();
        }
        
        
        int vertSpacing = ThemeManager.theme().getPadding5();
        int leftPadding = ThemeManager.theme().getDisplayAreaPadding();
        
        
        
        // Example: width 400, spacing 10, button width 100, overflow size 32 and left padding 16
        // give 400 - (20 + 100 + 32 + 16) = 232 for the label.
        int labelWidth = width - (defaultSpacing * 2 + buttonWidth + extraButtonHeight + leftPadding);
        
        _titleLabel.calculateSizeToFit(labelWidth);
        
        int labelHeight = _titleLabel.getCalculatedHeight();
        
        // The height fits the taller of the label and the button plus vertical padding above and
        // below: a label of 40, a button of 32 and padding 5 give 50.
        int calcH = Math.max(labelHeight, buttonHeight) + vertSpacing * 2;
        
        if (reallyLayout)
        {
        	
            // The label is centred vertically: 50 / 2 - 40 / 2 = 5.
            measureView(_titleLabel, leftPadding, calcH / 2 - labelHeight / 2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
            
            // x moves leftward from the right edge: the overflow button takes the rightmost slot,
            // then the action button ends at x. With the numbers above the button runs from 258 to
            // 358, leaving a 10 gap after the label, which ends at 248.
            int x = width - defaultSpacing;
    		
    		if (!_overflowButton.getIsHidden()) {
                x -= extraButtonHeight;
                measureView(
                        _overflowButton, 
                        x,
                        calcH / 2 - extraButtonHeight / 2,
                        extraButtonHeight, 
                        extraButtonHeight,
                        1.0
                );
    		}
    		// When the overflow button is hidden, x stays at width - spacing, so the action button
    		// moves to the right edge.
    		if (!_button.getIsHidden()) {
                measureView(
                        _button,
                        x - buttonWidth, 
                        calcH / 2 - buttonHeight / 2,
                        buttonWidth,
                        buttonHeight,
                        1.0
                );
    		}
        }
        
        return calcH;
    }
}
