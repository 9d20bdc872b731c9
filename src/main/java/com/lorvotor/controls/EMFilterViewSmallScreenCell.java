/*
 * A filter row for small screens shows a summary panel; tapping the panel or its value cell opens
 * a popup editor built for this cell. The popup id is kept so that detaching the cell closes an
 * editor that is still open. When the editor closes, the panel is rebuilt from whatever item the
 * cell then holds. Layout trims the panel's height to leave room for the base class divider, and
 * the static getIdealHeight works out a row height without needing a live cell.
 */
package com.lorvotor.controls;

public class EMFilterViewSmallScreenCell extends EMFilterViewCellBase
{
  public EMFilterViewSmallScreenCell(String itemStyle, String identifier, String suggestTeamId, String filterDocType, EMFilterScope scope, ExecutionBlock ensureButtonAction)
  {
    super(itemStyle, identifier, suggestTeamId, filterDocType, scope, ensureButtonAction);

    CPTheme theme = getTheme();
    CPView contentContainer = this.getContentContainer();

    // The value cell's action and the panel click both open the editor and store the same popup
    // id, so a second open replaces the stored id.
    _panel = new EMFilterViewSmallScreenCellPanel(new ExecutionBlock()
    {
      @Override
      public void invoke()
      {
        _popupId = showEditor();
      }
    });
    _panel.addClickHandler(new PointExecutionBlock()
    {
      @Override
      public void invoke(int x, int y)
      {
        _popupId = showEditor();
      }
    });

    contentContainer.addView(_panel);

    // Must exist before the first size change, since the base class positions it on every
    // sizeChanged.
    _divider = new CPViewBase();
    _divider.setBackgroundColor(theme.getDividerColor().getNative());
    contentContainer.addView(_divider);
  }

  private String _popupId;
  private EMFilterViewSmallScreenCellPanel _panel;

  private String showEditor()
  {
    EMAdvancedFilterViewSmallScreen filterView = new EMAdvancedFilterViewSmallScreen(this.getFilterDocType(), this.getScope(), this, this.getIsFirstDataItem());

    String popupId = EMAdvancedFilterViewSmallScreen.showPopup(_panel, filterView, new ExecutionBlock()
    {
      @Override
      public void invoke()
      {
        // Reads getData when the popup closes, so it picks up a replacement item if the field type
        // changed while editing.
        EMFilterViewSmallScreenCell.this.onDataSet((EMFilterItemBase) getData());
      }
    });
    return popupId;
  }

  public static int getIdealHeight()
  {
    CPTheme theme = ThemeManager.theme();

    CPLabel topRowLabel = new CPLabel();
    topRowLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
    // A sample holding both a tall capital and a descender, so the measured height covers a full
    // line of body text.
    topRowLabel.setText("Wj");
    topRowLabel.calculateSizeToFit();
    int topRowLabelHeight = topRowLabel.getCalculatedHeight();


    EMFilterSmallScreenValueCell valueCell = new EMFilterSmallScreenValueCell(CPTheme.buttonGuideStyleSmall);
    valueCell.calculateSizeToFit();
    int valueCellHeight = valueCell.getCalculatedHeight();

    // Example: padding20 of 20, label 18, padding5 of 5 and value cell 30 give 20 + (18 + 5) + 30
    // + 20 = 93.
    int result = theme.getPadding20() + (topRowLabelHeight + theme.getPadding5()) + valueCellHeight + theme.getPadding20();
    return result;
  }

  public static int getIconSize()
  {
    CPTheme theme = ThemeManager.theme();
    // Half of the theme's small hit size, e.g. 44 gives 22.
    return theme.getSmallHitSize() / 2;
  }

  @Override
  protected void onCellClicked(final CPGridViewCellBase cell)
  {
  }

  @Override
  public void onDataSet(EMFilterItemBase filterItem)
  {
    _panel.initialize(filterItem);
    this.triggerSizeChanged();
  }
  
  @Override
  public void onAttached()
  {
    super.onAttached();
    // Runs after the base attach so the path is bound; the panel uses the flag on its next
    // initialize call to decide whether the logical-operator prefix is shown.
    _panel.setIsFirstDataItem(this.getIsFirstDataItem());
  }

  @Override
  public void onDetached()
  {
    super.onDetached();

    // Closes an editor left open when the cell is detached; _popupId is not cleared afterwards.
    if (_popupId != null)
    {
      CPPopupManager.closePopup(_popupId, false);
    }
  }

  @Override
  protected void layoutCenterContentArea(int left, int right, int height, CPItemLayoutGuide layoutGuide)
  {
    EMFilterItemBase filterItem = (EMFilterItemBase) this.getData();

    CPView contentContainerView = getContentContainer();
    CPTheme theme = ThemeManager.theme();

    int topPadding = theme.getPadding10();
    // Example: height 100, padding10 of 10 and padding5 of 5 with status 1 give topPadding 15 and
    // contentHeight 75, leaving space for the top divider.
    int contentHeight = height - theme.getPadding10() * 2;

    switch (_groupingStatus)
    {
      case 0:

        break;
      case 1: // has divider at top
        topPadding += theme.getPadding5();
        contentHeight -= theme.getPadding5();
        break;
      case 2: // has divider at bottom
        contentHeight -= theme.getPadding5();
        break;
      case 3:

        break;
    }


    contentContainerView.measureView(_panel, left, topPadding, right - left, contentHeight);
  }
}
