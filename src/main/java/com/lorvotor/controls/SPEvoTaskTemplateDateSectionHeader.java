/*
 * Builds a section header cell with an uppercased title followed by a help icon button; clicking
 * the button shows its tooltip text for a fixed duration. The layout override places the button
 * just after the measured title and shrinks the title's width to make room.
 */
package com.lorvotor.controls;

public class SPEvoTaskTemplateDateSectionHeader extends CPGridViewItemSectionHeaderCell {
  /** @param contextId NSString * */
  public SPEvoTaskTemplateDateSectionHeader(String contextId, String title, String helpTitle, String sizingGuide, String cellId) {
    super(contextId, sizingGuide, cellId);
    
    setIgnoreDisabledOpacity(false);
    setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
    getTextLabel().setText(title.toUpperCase());
    
    _helpButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.STANDARD);
    _helpButton.setIcon(EMIcons.icons().getHelpIcon());
    _helpButton.setTooltip(helpTitle, null);
    // The click coordinates are ignored, so any click on the button shows the tooltip.
    _helpButton.addClickHandler(new PointExecutionBlock() {
      @Override
      public void invoke(int obj, int obj1) {
        SPEvoTaskTemplateDateSectionHeader.this.helpButtonClicked();
      }
    });
    getContentContainer().addView(_helpButton);
  }

  /** @property \private */
  CPIconButton _helpButton;

  void helpButtonClicked() {
    _helpButton.showTooltipForDuration(5.0);
  }

  @Override
  protected int textLabelAreaChanged(int leftOfTitleArea, int topOfTitleArea, int availableTitleWidth, int heightOfTitleArea) {
    // The square button sits padding past the title's end and is centred vertically. For example,
    // width 200, size 16, padding 8 and height 40 give top 12 and return 176.
    int size = _helpButton.getSizingGuide().getSize();
    int titleWidth = getTextLabel().getCalculatedWidth();
    CPTheme theme = getCurrentTheme();
    int padding = theme.getPadding3();
    
    // measure the helpButton after the text
    getContentContainer().measureView(_helpButton, leftOfTitleArea + titleWidth + padding, (heightOfTitleArea - size) / 2, size, size);
    
    // update our total available width
    return availableTitleWidth - (size + padding);
  }
}
