/*
 * Shows a modal screen that connects one filter of a target dashboard to a value taken from the
 * current dashboard: either one of its global filters, a schema column, or a typed fixed value.
 * loadSubviews builds a header, a thumbnail of the target dashboard in that dashboard's own theme,
 * and an "equation" with the target filter on the left, an equals icon, and a selectable value
 * with a trash button on the right. viewDidLoad shows the existing connection when editing, or
 * otherwise tries to match one automatically by field name. Every chosen value goes through
 * valueSelected, which writes an ActionParameter into the cloned action. Done passes that action
 * to the filterConnected block and pops, while the header back arrow pops without calling it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;

public class RPLinkingFilterEditorViewController extends RPViewControllerBase
{
    private CPButtonAreaView _buttonArea;
    DashboardTheme _dashTheme;
    CPLabel _dashTitle;
    CPIconButton _deleteConnectionButton;
    CPIconLabelButton _doneButton;
    DynamicDashboardThumbnail _dynamicThumbnail;
    CPIconButton _equalButton;
    CPModalHeaderLabel _headerLabel;
    CPViewBase _leftEquationContainer;
    CPGridViewItemCell _leftLabelCell;
    CPGridViewItemIconCell _leftValueCell;
    String _popupId;
    CPViewBase _rightEquationContainer;
    CPGridViewItemCell _rightLabelCell;
    RPSelectedFilterCell _rightValueCell;
    CPScrollView _scrollView;
    CPInteractionView _scrollViewContainer;
    CPView _thumbnailContainer;
    
    /**
     * The target-dashboard filter being connected; its id is the namespace used to find, replace
     * or delete its parameter in _action.
     */
    GlobalFilter _filter;
    String _filterName;
    DashboardDocument _targetDash;
    DashboardDocument _currentDash;
    DashboardActionTriggerType _trigger;
    Action _action;
    ArrayList _schema;
    boolean _isEdit;
    ObjectBlock _filterConnected;
    private boolean _isXmlaPretenderProvider;
    
    /**
     * Every edit on this screen is made to the result of action.clone(), and that object is what
     * doneClicked hands to filterConnected; schema is read as BaseColumnSpec entries.
     */
    public RPLinkingFilterEditorViewController(GlobalFilter filter, DashboardDocument targetDash, DashboardDocument currentDash, DashboardActionTriggerType trigger, Action action, ArrayList schema, boolean isEdit, ObjectBlock filterConnected, boolean isXmlaPretenderProvider)
    {
        this._filter = filter;
        // The title is cached once and reused in the header subtitle and the left value cell.
        this._filterName = filter.getTitle();
        this._targetDash = targetDash;
        this._currentDash = currentDash;
        this._trigger = trigger;
        this._action = (Action)action.clone();
        this._schema = schema;
        this._isEdit = isEdit;
        this._filterConnected = filterConnected;
        this._isXmlaPretenderProvider = isXmlaPretenderProvider;
    }
    
    @Override
    public void loadSubviews()
    {
        super.loadSubviews();
        // The "%P" placeholder in the localized subtitle is replaced by the filter title.
        String subText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAFilterSubText), "%P", this._filterName);

        // The header's back block ignores its point arguments and only pops this controller.
        this._headerLabel = new CPModalHeaderLabel("filterHeader", NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAFilter), subText, new PointExecutionBlock()
                {
                    public void invoke(int arg1, int arg2)
                    {
                        headerBackClicked();
                    }
                }, null);
        
        this._headerLabel.setShowSeparator(true);
        this.getView().addView(this._headerLabel);
        

        // The thumbnail background and title colour come from the target dashboard's own theme,
        // while every other cell uses the app theme from ThemeManager.
        this._dashTheme = DashboardThemeManager.getTheme(this._targetDash.getThemeId());
        this._scrollView = new CPScrollView();
        this.getView().addView(this._scrollView);


        this._scrollViewContainer = new CPInteractionView();
        this._scrollViewContainer.setIsFocusable(false);
        this._scrollView.addView(this._scrollViewContainer);

        this._thumbnailContainer = new CPView();
        this._thumbnailContainer.setBackgroundColor(ColorUtility.convertToNative(this._dashTheme.getDashboardBackgroundColor()));
        this._thumbnailContainer.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._thumbnailContainer.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this._thumbnailContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this._scrollViewContainer.addView(this._thumbnailContainer);
        this._dashTitle = new CPLabel();
        this._dashTitle.setTextColor(ColorUtility.convertToNative(this._dashTheme.getForegroundColor()));
        this._dashTitle.setText(this._targetDash.getTitle());
        this._thumbnailContainer.addView(this._dashTitle);

        this._dynamicThumbnail = new DynamicDashboardThumbnail();
        this._dynamicThumbnail.setModel(null, this._targetDash);
        DynamicDashboardThumbnail thumbnail = this._dynamicThumbnail;
        thumbnail.showTitles = true;
        thumbnail.hideBorder = true;
        this._thumbnailContainer.addView(thumbnail);
        this._leftEquationContainer = new CPViewBase();
        this._scrollViewContainer.addView(this._leftEquationContainer);


        // Both left cells are disabled with disabled opacity ignored, so they show the target side
        // at normal strength but take no input.
        this._leftLabelCell = new CPGridViewItemCell(this.getSizingGuide().getName(), "leftLabel");
        this._leftLabelCell.getTextLabel().setText(this._targetDash.getTitle());
        this._leftLabelCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this._leftLabelCell.setFont(ThemeManager.theme().getMediumFont());
        this._leftLabelCell.setIgnoreDisabledOpacity(true);
        this._leftLabelCell.disable();
        this._leftEquationContainer.addView(this._leftLabelCell);
        this._leftValueCell = new CPGridViewItemIconCell(this.getSizingGuide().getName(), "leftValue");
        this._leftValueCell.setIcon(EMIcons.icons().getFilterIcon());
        this._leftValueCell.setIconOutline(true);
        this._leftValueCell.setIsFocusable(false);
        this._leftValueCell.setIgnoreDisabledOpacity(true);
        this._leftValueCell.disable();
        this._leftValueCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._leftValueCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this._leftValueCell.getTextLabel().setText(this._filterName);
        this._leftEquationContainer.addView(this._leftValueCell);
        // The equals button is created disabled and has no click handler; it only marks the
        // equation visually.
        this._equalButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        this._equalButton.disable();
        this._equalButton.setIcon(EMIcons.icons().getEqualsIcon());
        this._scrollViewContainer.addView(this._equalButton);
        this._rightEquationContainer = new CPViewBase();
        this._scrollViewContainer.addView(this._rightEquationContainer);


        this._rightLabelCell = new CPGridViewItemCell(this.getSizingGuide().getName(), "rightLabel");
        this._rightLabelCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this._rightLabelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisDashboard));
        this._rightLabelCell.setFont(ThemeManager.theme().getMediumFont());
        this._rightLabelCell.disable();
        this._rightLabelCell.setIgnoreDisabledOpacity(true);
        this._rightEquationContainer.addView(this._rightLabelCell);
        // This is the only interactive value cell; tapping it opens the selection popup in
        // filterCellClicked.
        this._rightValueCell = new RPSelectedFilterCell(this.getSizingGuide().getName());
        this._rightValueCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._rightValueCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this._rightValueCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValue));
        this._rightValueCell.addClickHandler(new PointExecutionBlock()
                {
                    public void invoke(int arg1, int arg2)
                    {
                        filterCellClicked();
                    }
                });
        this._rightEquationContainer.addView(this._rightValueCell);
        this._deleteConnectionButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        this._deleteConnectionButton.setIcon(EMIcons.icons().getTrashIcon());
        this._deleteConnectionButton.addClickHandler(new PointExecutionBlock()
                {
                    public void invoke(int arg1, int arg2)
                    {
                        deleteConnectionClicked();
                    }
                });
        this._rightEquationContainer.addView(this._deleteConnectionButton);
        this._buttonArea = new CPButtonAreaView();
        // When the button area changes size, the whole screen is laid out again so the scroll view
        // height stays in step.
        this._buttonArea.notifySizeChangedBlock = new ExecutionBlock()
                {
                    public void invoke()
                    {
                        triggerLayout();
                    }
                };
        this.getView().addView(this._buttonArea);
        // The Done button is kept so viewDidLoad and valueSelected can disable and enable it.
        this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new PointExecutionBlock()
                {
                    public void invoke(int arg1, int arg2)
                    {
                        doneClicked();
                    }
                }, CPIconButtonStyle.ACCENT);
    }
    
    /**
     * The large item guide supplies both the style name for the cells and the row height used as
     * the standard unit in layoutSubviews.
     */
    private CPItemLayoutGuide getSizingGuide()
    {
        return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
    }

    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editConnection));
        this.setTitleIcon(EMIcons.icons().getLinkIcon());
        // When editing, the existing parameter for this filter id is shown and the delete and Done
        // buttons stay visible and enabled. When adding, a failed auto-connect hides delete and
        // disables Done until valueSelected turns them back on.
        if (this._isEdit)
        {
            ActionParameter p = DashboardLinkingHelper.getActionParameterByFilterId(this._action, this._filter.getId());
            if (p != null)
            {
                this._rightValueCell.setValue(p, this._schema, this._currentDash);
            }
        }
        else if (!this.attemptAutoConnect())
        {
            this._deleteConnectionButton.setIsHidden(true);
            this._doneButton.disable();
        }
        this.setupNavBarButtons();
    }
    
    private void headerBackClicked()
    {
        this.getNavigationController().popViewController(true);
    }
    
    /**
     * Compares the target filter's selected field name, case-insensitively, first against each
     * global filter of the current dashboard, then against schema column identifiers, but only for
     * a SELECT_ROW trigger. The first match goes to valueSelected and returns true. For example, a
     * field "Region" matches a current filter whose field is "region" before any column is
     * checked.
     */
    private boolean attemptAutoConnect()
    {
        // The field name is lowercased once here, and each candidate is lowercased at comparison
        // time.
        String filterSelectedFieldName = DashboardLinkingHelper.getFilterSelectedFieldName(this._filter).toLowerCase();
        for (int i = 0; i < this._currentDash.getGlobalFilters().size(); i++)
        {
            GlobalFilter f = (GlobalFilter)this._currentDash.getGlobalFilters().get(i);
            String otherFilterName = DashboardLinkingHelper.getFilterSelectedFieldName(f);
            if (filterSelectedFieldName.equals(otherFilterName.toLowerCase()))
            {
                this.valueSelected(f);
                return true;
            }
        }
        if (this._trigger == DashboardActionTriggerType.SELECT_ROW)
        {
            for (int i = 0; i < this._schema.size(); i++)
            {
                BaseColumnSpec col = (BaseColumnSpec)this._schema.get(i);
                if (filterSelectedFieldName.equals(col.getIdentifier().toLowerCase()))
                {
                    this.valueSelected(col);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The callback is optional; the screen pops whether or not one was given.
     */
    private void doneClicked()
    {
        if (this._filterConnected != null)
        {
            this._filterConnected.invoke(this._action);
        }
        this.getNavigationController().popViewController(true);
    }
    
    /**
     * Removes this filter's parameter from the action and clears the cell. The helper is told
     * whether the filter is a DateGlobalFilter. The Done button's enabled state is left unchanged.
     */
    private void deleteConnectionClicked()
    {
        this._rightValueCell.clearValue();
        DashboardLinkingHelper.deleteActionParameterByFilterId(this._action, this._filter.getId(), this._filter instanceof DateGlobalFilter);
        this._deleteConnectionButton.setIsHidden(true);
        this.updateScreen();
    }

    /**
     * Opens the list of current-dashboard filters and columns (and a fixed-value option when it
     * passes null) anchored on the value cell. Its id is kept so valueSelected can close it.
     */
    private void filterCellClicked()
    {
        RPLinkFilterSelectionView selectView = new RPLinkFilterSelectionView(this._currentDash, this._schema, this._trigger, new ObjectBlock()
                {
                    public void invoke(Object obj)
                    {
                        valueSelected(obj);
                    }
                });

        // The popup is 250 units wide and as tall as its content, capped at 500 units. For
        // example, content 800 high is shown 500 high with scrolling, and content 300 high is
        // shown at 300.
        int adjustWidth = NativeUIUtility.utility().densify(250);
        int adjustHeight = NativeUIUtility.utility().densify(500);
        int contentHeight = selectView.getContentHeight();
        this._popupId = CPPopupManager.showContentPopup(this._rightValueCell, this._rightValueCell, selectView, adjustWidth, Math.min(contentHeight, adjustHeight), CPPopupPosition.AUTO, null, null);
    }
    
    /**
     * A non-null choice becomes an ActionParameter. It replaces the first parameter whose
     * namespace equals the filter id, or is appended when none exists, so reselecting does not add
     * a second entry for that filter. Null means the user asked for a fixed value: the list popup
     * closes and a text editor opens, and any non-empty text re-enters this method as a String,
     * while empty text is ignored.
     */
    private void valueSelected(Object obj)
    {
        if (obj != null)
        {
            ActionParameter p = DashboardLinkingHelper.createActionParameter(this._filter, obj, this._isXmlaPretenderProvider);
            boolean found = false;
            for (int i = 0; i < this._action.getParameters().size(); i++)
            {
                ActionParameter ci = this._action.getParameters().get(i);
                if (ci.getNamespace().equals(this._filter.getId()))
                {
                    found = true;
                    this._action.getParameters().set(i, p);
                    break;
                }
            }
            if (!found)
            {
                this._action.getParameters().add(p);
            }
            // A connection now exists, so it can be deleted and the screen can be confirmed.
            this._deleteConnectionButton.setIsHidden(false);
            this._doneButton.enable();
            this._rightValueCell.setValue(p, this._schema, this._currentDash);
            CPPopupManager.closePopup(this._popupId, true);
            this.updateScreen();
            
        }
        else
        {
            CPPopupManager.closePopup(this._popupId, true);
            CPPopupManager.showTextEditorPopup(this._rightValueCell, NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeAValue), NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterFixedValue), NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getEditIcon(),
                    new StringBlock()
                    {
                        public void invoke(String value)
                        {
                            if (!value.equals(""))
                                valueSelected(value);
                        }
                    });
        }
    }

    /**
     * Relayout only happens once the view has a real size, so calls made before the first layout,
     * such as from viewDidLoad, do nothing here.
     */
    private void updateScreen()
    {
        if (this.getView().getCurrentHeight() > 0 && this.getView().getCurrentWidth() > 0)
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
    }

    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);

        // Modal padding is resolved for this width before getPadding10 is read, so the padding
        // value depends on it.
        ThemeManager.theme().resolvePaddingForModal(width);
        int padding = ThemeManager.theme().getPadding10();
        this._headerLabel.calculateSizeToFit(width);
        int hLabelH = this._headerLabel.getCalculatedHeight();
        this.getView().measureView(this._headerLabel, 0, padding, width, hLabelH);
        // The thumbnail is a square 40% of the smaller dimension, centred horizontally. For
        // example, 1000 by 800 gives 320, placed at x 340.
        int idealThumbSize = (int)((double)(Math.min(width, height)) * 0.4d);
        int padding2 = ThemeManager.theme().getPadding20();
        int thumbLeft = (width - idealThumbSize) / 2;
        int thumbTop = padding2 + 0;
        this._scrollViewContainer.measureView(this._thumbnailContainer, thumbLeft, thumbTop, idealThumbSize, idealThumbSize);
        // The title row is 7.5% of the thumbnail. For example, 320 gives a 24-unit row, and the
        // font is 80% of it converted back from density units, at least 5 and at most the body
        // size.
        int titleH = (int)((double)idealThumbSize * 0.075d);
        float titleFont = (float)(Math.max(NativeUIUtility.utility().dedensify((int)((double)titleH * 0.8d)), 5));
        titleFont = Math.min(titleFont, (float)ThemeManager.theme().getFontSizeBody());
        this._dashTitle.setFont(titleFont, ThemeManager.theme().getMediumFont());
        this._dashTitle.calculateSizeToFit();
        this._thumbnailContainer.measureView(this._dashTitle, padding2, padding2, idealThumbSize - padding2 * 2, titleH);
        // The live thumbnail starts below the title plus a small gap and fills the square down to
        // the bottom padding.
        int dynamicY = padding2 + titleH + ThemeManager.theme().getPadding5();
        int dynamicH = idealThumbSize - dynamicY - padding2;
        this._thumbnailContainer.measureView(this._dynamicThumbnail, padding2, dynamicY, idealThumbSize - padding2 * 2, dynamicH);
        int equationY = idealThumbSize + padding2 + thumbTop;
        int standardH = this.getSizingGuide().getHeight();
        int standardDropDownW = NativeUIUtility.utility().densify(200);
        // The equation is two rows tall, one for a label and one for a value. Its width is two
        // dropdowns plus one row height for the equals icon, and totalW adds another row height
        // for the trash button.
        int equationH = standardH * 2;
        int equationW = standardDropDownW * 2 + standardH;
        int totalW = equationW + standardH;
        boolean isLandscape = false;
        // Side by side is used only when the full equation fits in 90% of the width. For example,
        // with a row height of 50 and a dropdown width of 200, totalW is 500, so a 600-wide view
        // (limit 540) lays out side by side and a 500-wide view (limit 450) stacks.
        if (totalW < width * 0.9d)
            isLandscape = true;
        int equationX = (width - equationW) / 2;
        if (isLandscape)
        {
            this._scrollViewContainer.measureView(this._leftEquationContainer, equationX, equationY, standardDropDownW, equationH);
            equationX += standardDropDownW;
        }
        else
        {
            // When stacked, each part is centred on its own line and equationY moves down past the
            // left block plus padding.
            this._scrollViewContainer.measureView(this._leftEquationContainer, (width - standardDropDownW) / 2, equationY, standardDropDownW, equationH);
            equationY += padding + equationH;
        }
        this._leftEquationContainer.measureView(this._leftLabelCell, 0, 0, standardDropDownW, standardH);
        this._leftEquationContainer.measureView(this._leftValueCell, 0, standardH, standardDropDownW, standardH);
        this._equalButton.calculateSizeToFit();
        int equalsH = this._equalButton.getCalculatedHeight();
        int equalsW = this._equalButton.getCalculatedWidth();
        this._deleteConnectionButton.calculateSizeToFit();
        int buttonH = this._deleteConnectionButton.getCalculatedHeight();
        int buttonW = this._deleteConnectionButton.getCalculatedWidth();
        if (isLandscape)
        {
            // Side by side, the equals icon is centred vertically on the second, value row: top +
            // rowH + rowH/2 - iconH/2.
            this._scrollViewContainer.measureView(this._equalButton, equationX, equationY + standardH + standardH / 2 - equalsH / 2, equalsW, equalsH, 1.0d);
            equationX += equalsW;
        }
        else
        {
            this._scrollViewContainer.measureView(this._equalButton, (width - equalsW) / 2, equationY, equalsW, equalsH, 1.0d);
            equationY += equalsH;
        }
        // The right block is one row height wider than a dropdown to hold the trash button beside
        // the value cell.
        if (isLandscape)
            this._scrollViewContainer.measureView(this._rightEquationContainer, equationX, equationY, standardDropDownW + standardH, equationH);
        else
            this._scrollViewContainer.measureView(this._rightEquationContainer, (width - standardDropDownW) / 2, equationY, standardDropDownW + standardH, equationH);
        
        this._rightEquationContainer.measureView(this._rightLabelCell, 0, 0, standardDropDownW, standardH);
        this._rightEquationContainer.measureView(this._rightValueCell, 0, standardH, standardDropDownW, standardH);
        // The trash button sits a small gap to the right of the value cell, on the value row.
        this._rightEquationContainer.measureView(this._deleteConnectionButton, standardDropDownW + ThemeManager.theme().getPadding5(), standardH, buttonW, buttonH, 1.0d);
        int buttonAreaH = this._buttonArea.getCalculatedHeight(width);

        this.getView().measureView(this._buttonArea, 0, height - buttonAreaH, width, buttonAreaH, 1.0d);

        // The scroll view fills the space between the header height and the bottom button area.
        int scrollViewH = height - hLabelH - buttonAreaH;
        this.getView().measureView(this._scrollView, 0, hLabelH, width, scrollViewH);
        
        // The content is at least the visible height, otherwise tall enough to reach the bottom of
        // the right equation block plus padding. equationY is that block's top in both layouts.
        this._scrollView.setContentSize(width, Math.max(scrollViewH, equationY + equationH + padding2));

    }
    
    @Override
    protected boolean getBackspaceCausesPop()
    {
        return true;
    }

    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon()
    {
        return true;
    }

    @Override
    protected boolean getHideCustomBackButton()
    {
        return true;
    }
}
