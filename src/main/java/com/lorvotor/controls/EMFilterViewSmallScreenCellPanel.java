/*
 * A rounded, bordered, clickable panel summarises one filter in two rows. The first row is a label
 * joining the logical operator, the field's display name and the operator; the logical operator is
 * left out for the first data item. The second row shows either a value cell filled in by the
 * filter item or a localized "choose" placeholder, depending on whether the item has a value.
 * sizeChanged stacks the rows inside padding at full opacity while hovered and at the theme's rest
 * opacity otherwise; the placeholder always uses the disabled opacity.
 */
package com.lorvotor.controls;

public class EMFilterViewSmallScreenCellPanel extends CPInteractionView
{
  private boolean _isFirstDataItem;
  private CPLabel _firstRowLabel;
  private EMFilterSmallScreenValueCell _valueCell;
  private CPLabel _noValueLabel;

  public EMFilterViewSmallScreenCellPanel(final ExecutionBlock valueCellAction)
  {
    CPTheme theme = ThemeManager.theme();
    this.setBackgroundColor(theme.getItemBackgroundColor().getNative());
    this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
    this.setBorderColor(theme.getDividerColor().getNative());
    this.setCornerRadius(theme.getItemCornerRadius());
    this.setDisableBackgroundHighlights(false);

    _firstRowLabel = new CPLabel();
    _firstRowLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());

    this.addView(_firstRowLabel);

    _valueCell = new EMFilterSmallScreenValueCell(CPTheme.buttonGuideStyleSmall);
    // Only a click on the value cell runs the action given to the constructor; clicks elsewhere on
    // the panel are handled by whoever owns it.
    _valueCell.addClickHandler(new PointExecutionBlock()
    {
      @Override
      public void invoke(int x, int y)
      {
        if (valueCellAction != null)
        {
          valueCellAction.invoke();
        }
      }
    });

    this.addView(_valueCell);

    _noValueLabel = new CPLabel();
    _noValueLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
    _noValueLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.choose));
    this.addView(_noValueLabel);
  }

  /**
   * Stores the flag without redrawing; it takes effect on the next initialize.
   */
  public boolean setIsFirstDataItem(boolean value)
  {
    _isFirstDataItem = value;
    return value;
  }

  public boolean getIsFirstDataItem()
  {
    return _isFirstDataItem;
  }

  public void initialize(EMFilterItemBase filterItem)
  {
    CPTheme theme = ThemeManager.theme();

    // For the first item the prefix is empty, so the text starts with a single space before the
    // display name.
    String prefix = _isFirstDataItem ? "" : filterItem.getLogicalOperatorDisplayString();

    String operatorString = filterItem.getOperatorDisplayString();
    String firstRowString = prefix + " " + filterItem.getDisplayName() + " " + operatorString;

    _firstRowLabel.setText(firstRowString);

    String value;

    if (filterItem.getHasValue())
    {
      filterItem.resolveDisplayValue();
    }
    else
    {
      value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.choose);
    }

    // Both the value cell and the item's cached content are reset before updateDisplayCell refills
    // the cell, so nothing from an earlier item is kept.
    _valueCell.reset();
    filterItem.resetCachedContent();

    if (filterItem.getHasValue())
    {
      // The value cell and placeholder are always shown one at a time, and sizeChanged lays out
      // whichever is visible.
      _noValueLabel.setIsHidden(true);
      _valueCell.setIsHidden(false);

      filterItem.updateDisplayCell(_valueCell);
    }
    else
    {
      _valueCell.setIsHidden(true);
      _noValueLabel.setIsHidden(false);
    }
    this.triggerSizeChanged();
  }

  @Override
  protected boolean getSupportsHighlightBackgroundView()
  {
    return true;
  }

  @Override
  public void sizeChanged(int width, int height)
  {
    super.sizeChanged(width, height);
    CPTheme theme = ThemeManager.theme();

    int cursorX = theme.getPadding10();
    int cursorY = theme.getPadding10();
    int contentWidth = width - theme.getPadding10() * 2;

    int gap = theme.getPadding10();
    // Hovering lifts the labels to full opacity; at rest they use the theme's reduced opacity.
    double opacity = this.getIsInHoverState() ? 1.0 : theme.getRestOpacity();

    _firstRowLabel.calculateSizeToFit();

    int firstRowLabelHeight = _firstRowLabel.getCalculatedHeight();

    measureView(_firstRowLabel, cursorX, cursorY, contentWidth, firstRowLabelHeight, opacity);

    cursorX = theme.getPadding10();
    // The second row starts padding5 below the first; e.g. padding10 of 10 and a label of 18 put
    // it at y = 33.
    cursorY += firstRowLabelHeight + theme.getPadding5();

    if (!_valueCell.getIsHidden())
    {
      _valueCell.calculateSizeToFit();

      int valueLabelHeight = _valueCell.getCalculatedHeight();

      measureView(_valueCell, cursorX, cursorY, contentWidth, valueLabelHeight, opacity);
    }
    else
    {
      // add no value label
      _noValueLabel.calculateSizeToFit();
      int noValueLabelHeight = _noValueLabel.getCalculatedHeight();
      measureView(_noValueLabel, cursorX, cursorY, contentWidth, noValueLabelHeight, theme.getDisabledOpacity());
    }

  }
}
