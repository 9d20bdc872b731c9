/*
 * Shows a document title that wraps, optionally above a clipped parent-title line with a subtask
 * icon that indents the title. setText decides whether the parent line is visible. layoutView does
 * both jobs: it places views when called from sizeChanged, and only measures when called from
 * getCalculatedHeight.
 */
package com.lorvotor.controls;

public class EMDocumentTitleDisplayView extends CPViewBase
{
  /**
   * When set, setText keeps the parent line hidden even if a parent title is given.
   */
  boolean _alwaysHideParent;
  
  CPLabel _titleLabel;
  CPLabel _parentTitleLabel;
  PathIconView _subTaskIcon;
  
  public EMDocumentTitleDisplayView(String contextID) {
    super(contextID);
    _titleLabel = new CPLabel(getContextId());
    _titleLabel.setTextWrapping(true);
    _titleLabel.setTextClipping(false);
    _titleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
    addView(_titleLabel);
    
    _parentTitleLabel = new CPLabel(getContextId());
    _parentTitleLabel.setTextClipping(true);
    _parentTitleLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
    addView(_parentTitleLabel);
    
    _subTaskIcon = new PathIconView(getContextId());
    _subTaskIcon.outlineOnly = false;
    _subTaskIcon.setIcon(EMIcons.icons().getChildIcon());
    addView(_subTaskIcon);
  }
  
  public void setText(String titleText, String parentTitle) {
    // A null parent title hides both the parent label and the icon.
    if (parentTitle == null || getAlwaysHideParentTitleLabel()) {
      _parentTitleLabel.setIsHidden(true);
      _subTaskIcon.setIsHidden(true);
    }
    else {
      _parentTitleLabel.setIsHidden(false);
      _subTaskIcon.setIsHidden(false);
      _parentTitleLabel.setText(parentTitle);
    }
    
    _titleLabel.setText(titleText);
  }
  
  public boolean setAlwaysHideParentTitleLabel(boolean b) {
  	_alwaysHideParent = b;
  	// Passing false does not show the parent line right away; the next setText call decides.
  	if (b) {
  	  _parentTitleLabel.setIsHidden(true);
  	  _subTaskIcon.setIsHidden(true);
  	}
  	return b;
  }
  
  public boolean getAlwaysHideParentTitleLabel() {
  	return _alwaysHideParent;
  }
  
  @Override
  public void sizeChanged(int width, int height) {
    super.sizeChanged(width, height);
    
    layoutView(width, true);
  }
  
  public int getCalculatedHeight(int width) {
    markViewAsNeedSizeChanged();
    return layoutView(width, false);
  }
  
  public int layoutView(int width, boolean layout) {
    int y = 0;
    int size = getCurrentTheme().getIndicatorIconSize();
    int xOffset = 0;
    
    // In both modes y advances by the parent label height. When laying out it advances before the
    // icon, so the icon sits under the parent line. When measuring it advances afterwards, which
    // gives the same total.
    if (!_parentTitleLabel.getIsHidden()) {
      _parentTitleLabel.calculateSizeToFit(width);
      int h = _parentTitleLabel.getCalculatedHeight();

      if (layout) {
        // The parent label and icon are drawn at the theme's disabled opacity.
        measureView(_parentTitleLabel, 0, y, width, h, getCurrentTheme().getDisabledOpacity());
        y = y + h;
      }

      xOffset = size;
      if (layout) {
        measureView(_subTaskIcon, 0, y, xOffset, xOffset, getCurrentTheme().getDisabledOpacity());
      }
      else {
        y = y + h;
      }
      
      // The title is indented by the icon size. With width 300 and icon 16, it is laid out at x 16
      // with width 284.
      width = width - xOffset;
    }
    
    _titleLabel.calculateSizeToFit(width);
    int ph = _titleLabel.getCalculatedHeight();
    
    if (layout) {
      measureView(_titleLabel, xOffset, y, width, ph, 1);
    }
    
    y = y + ph;
    
    return y;
  }
}
