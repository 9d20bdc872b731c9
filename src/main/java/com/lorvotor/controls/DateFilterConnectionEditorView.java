/*
 * Edits how one widget is connected to the dashboard's date filter, producing a main binding plus
 * an optional second binding for the filter's "to" field. When the main binding's source is a
 * parameter, it targets "from" with EQUALS, and an extra cell lets the user pick a "to" parameter,
 * which updateSecondBinding turns into the second binding. Any other source makes the main binding
 * target "range" with BETWEEN and drops the second binding. loadSubviews builds the extra label
 * and cell, bindingSourceChanged switches between the two modes and redoes layout, and
 * updateFilter hands both bindings to the caller only when the editor is valid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;

import java.util.ArrayList;

public class DateFilterConnectionEditorView extends FilterConnectionEditorViewBase
{
    /**
     * The date update block is not given to the base constructor; it is stored here and invoked by
     * updateFilter and bindingRemoved with both bindings at once.
     */
    public DateFilterConnectionEditorView (DateGlobalFilter dateFilter, Widget connectedWidget, Binding binding, Binding secondBinding, FilterInfoSnapshot snapshot, DoubleObjectBlock dateBindingUpdated, ExecutionBlock bindingRemoved, ExecutionBlock viewClosed)
    {
        super(dateFilter, connectedWidget, binding, snapshot, null, bindingRemoved, viewClosed);

        _dateFilter = dateFilter;
        _secondBinding = secondBinding == null ? null : (Binding)secondBinding.clone();
        _dateBindingUpdatedBlock = dateBindingUpdated;
        // loadSubviews runs only after the fields above are set, because it reads _dateFilter
        // through getFilterName and reads _secondBinding.
        loadSubviews();
    }

    /**
     * Stays null until loadSubviews creates it, which is why sizeChanged checks it before laying
     * out the "to" row.
     */
    RPEditorSettingsStringCell _fieldCellTo;
    RPEditorSettingsInfo _fieldCellToInfo;

    CPLabel _fieldToLabel;

    RPEditorSettingsInfo _operatorCellInfo;
    RPEditorSettingsInfo _filterCellInfo;

    DateGlobalFilter _dateFilter;

    /**
     * Set to null when the source leaves parameter mode; it can exist without a source, which
     * loadSubviews and bindingSourceChanged show as the select-a-parameter prompt.
     */
    Binding _secondBinding;
    DoubleObjectBlock _dateBindingUpdatedBlock;

    protected void loadSubviews()
    {
        // Mutable holder, so the anonymous callbacks below can share the clicked cell, the
        // parameter list and the popup block across the asynchronous parameter load.
        final LoadSubviewsState state = new LoadSubviewsState();

        super.loadSubviews();

        _operatorCellInfo = new RPEditorSettingsInfo();

        _operatorCellInfo.titleIcon = FiltersUtility.utility().getIconForBindingOperator(_binding.getOperator());
        _operatorCellInfo.titleIcon.color = ThemeManager.theme().getForegroundColor().getColor();
        _operatorCellInfo.displayNameLocalizationKey = FiltersUtility.utility().convertBindingOperatorToString(_binding.getOperator());

        _operatorCellInfo.itemClickedAction = new ObjectBlock()
        {
            public void invoke(Object item)
            {
                // The operator cannot be changed here; its button is hidden.
            }
        };

        _operatorCell.setData(_operatorCellInfo);
        // Hiding the button makes the operator read-only here; only bindingSourceChanged changes
        // the operator, and it then refreshes this cell.
        _operatorCell.getButton().setIsHidden(true);

        _filterCellInfo = new RPEditorSettingsInfo();

        _filterCellInfo.displayNameLocalizationKey = getFilterName();
        _filterCellInfo.titleIcon = EMIcons.icons().getFilterOutlineIcon();
        _filterCellInfo.titleIcon.color = ThemeManager.theme().getForegroundColor().getColor();

        // An empty path leaves the filter cell's display icon blank.
        _filterCellInfo.displayIcon = new PathIcon(0, 0, new ArrayList());
        _filterCellInfo.triggerIcon = null;

        _filterCellInfo.itemClickedAction = new ObjectBlock()
        {
            public void invoke(Object item)
            {
                // The filter cannot be changed here; its button is hidden.
            }
        };

        _filterCell.getButton().setIsHidden(true);

        // The main binding starts with the filter's title as its target field name;
        // bindingSourceChanged later replaces it with "from" or "range".
        DateGlobalFilterBindingTarget dateGlobalFilterBindingTarget = new DateGlobalFilterBindingTarget();
        dateGlobalFilterBindingTarget.setGlobalFilterFieldName(getFilterName());
        _binding.setTarget(dateGlobalFilterBindingTarget);

        _fieldToLabel = new CPLabel();
        _fieldToLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toDateParameter));
        _fieldToLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _fieldToLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        _scrollViewContainer.addView(_fieldToLabel);

        _fieldCellToInfo = new RPEditorSettingsInfo();

        // On click, progress is shown on the cell, the widget's data-source parameters are loaded
        // into state.parameters, then progress is hidden and the list opens anchored on the cell.
        _fieldCellToInfo.itemClickedAction = new ObjectBlock()
        {
            public void invoke(Object item)
            {
                state.cell = (RPEditorSettingsBaseCell) item;
                state.parameters = new ArrayList();
                state.displayPopupBlock = new ExecutionBlock()
                {
                    public void invoke()
                    {
                        CPPopupManager.showList(state.cell.getPopupRelativeView(), state.cell, state.parameters, CPPopupPosition.AUTO, null, null);
                    }
                };

                // Picking a parameter renames the cell after it, gives it the date icon and
                // rebuilds the second binding with that parameter as its source.
                CancellableObjectBlock selectBlock = new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        PropertyDescriptor parameter = (PropertyDescriptor)item;

                        RPEditorSettingsInfo cellInfo;
                        cellInfo = (RPEditorSettingsInfo) state.cell.getData();
                        cellInfo.displayNameLocalizationKey = parameter.getName();
                        cellInfo.titleIcon = FiltersUtility.utility().getIconForDataType(DashboardDataType.DATE);
                        state.cell.setData(cellInfo);

                        updateSecondBinding(parameter);

                        return true;
                    }
                };

                // Marks the list entry whose name equals the second binding's parameter name; with
                // no second binding or no source, no entry is marked.
                CancellableObjectBlock isSelected = new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        PropertyDescriptor parameter = (PropertyDescriptor)item;
                        ParameterBindingSource parameterSource = _secondBinding == null ? null : (ParameterBindingSource)_secondBinding.getSource();
                        return parameterSource != null && parameter.getName().equals(parameterSource.getParameterName());
                    }
                };

                ProgressHelper.showProgress(state.cell);

                // The popup opens only inside the completion block, so the list appears after
                // loadParameters has filled state.parameters.
                loadParameters(_connectedWidget.getDataSpec().getDataSourceItem(), snapshot.dashboard.getDataSources(), state.parameters, true, new ExecutionBlock()
                {
                    public void invoke()
                    {
                        ProgressHelper.hideProgress(state.cell, false);

                        state.displayPopupBlock.invoke();
                    }
                }, selectBlock, isSelected);
            }
        };

        // A parameter-based main binding with no "to" counterpart gets a second binding built from
        // a blank descriptor: it gets the "to" target and EQUALS, and a source only if the
        // descriptor has a name.
        if (_binding != null && _binding.getSource() instanceof ParameterBindingSource && _secondBinding == null)
        {        	
            updateSecondBinding(new PropertyDescriptor());
        }

        _fieldCellTo = new RPEditorSettingsStringCell("toCell");

        // Three states: no second binding hides the cell; a second binding with an empty source
        // shows it with the prompt; one with a source shows the parameter name and puts the filter
        // cell into "from" mode.
        if (_secondBinding == null || isEmptyBindingSource(_secondBinding.getSource()))
        {
            _fieldCellToInfo.displayNameLocalizationKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAParameter);
            _fieldCellToInfo.titleIcon = null;
            _fieldCellTo.setIsHidden(_secondBinding == null);
        }
        else
        {
            _fieldCellToInfo.displayNameLocalizationKey = getBindingSourceName(_secondBinding.getSource());
            _fieldCellToInfo.titleIcon = FiltersUtility.utility().getIconForDataType(DashboardDataType.DATE);
            _fieldCellTo.setIsHidden(false);

            _filterCellInfo.displayNameLocalizationKey = EMLocalizationKeys.from;
            switchParametersMode(true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fromDateParameter));
        }

        // The "to" label is shown and hidden together with its cell.
        _fieldToLabel.setIsHidden(_fieldCellTo.getIsHidden());

        _fieldCellTo.setData(_fieldCellToInfo);
        _filterCell.setData(_filterCellInfo);
        _scrollViewContainer.addView(_fieldCellTo);
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int padding = ThemeManager.theme().resolvePaddingForModal(width);
        int cellHeight = ThemeManager.theme().getLargeHitSize();
        int smallPadding = ThemeManager.theme().getPadding10();
        // Stacks the "to" label and then its cell below _top, and ends the scroll content after
        // them; e.g. with _top 100, padding10 10, label height 20, hit size 44 and modal padding
        // 16: label at y 110, cell at 140, content height 140 + 44 + 16 = 200.
        int currY = _top + smallPadding;

        int cellWidth = (width - padding * 2 - smallPadding * 2) / 3;
        int subviewX = ThemeManager.theme().getPadding10();

        if (_fieldCellTo != null)
        {
            _fieldToLabel.calculateSizeToFit();
            int labelHeight = _fieldToLabel.getCalculatedHeight();
            measureView(_fieldToLabel, subviewX, currY, width - subviewX * 2, labelHeight, ThemeManager.theme().getRestOpacity());
            currY += labelHeight + subviewX;

            _scrollViewContainer.measureView(_fieldCellTo, 0, currY, width, cellHeight);
            currY += cellHeight;

            currY += padding;
            _scrollView.setContentSize(_scrollView.getContentWidth(), currY);
        }
    }

    protected void bindingSourceChanged(BindingSource source)
    {
        // A parameter source switches to from/to mode and anything else to single-range mode;
        // either way the operator and filter cells are refreshed and size is recalculated.
        if (source instanceof ParameterBindingSource)
        {
            // A parameter supplies one date, so the main binding compares with EQUALS against
            // "from", while the second binding supplies "to".
            _binding.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);

            if (_secondBinding == null || isEmptyBindingSource(_secondBinding.getSource()))
            {
                _fieldCellToInfo.displayNameLocalizationKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAParameter);
                _fieldCellToInfo.titleIcon = null;                
            }
            else
            {
                _fieldCellToInfo.displayNameLocalizationKey = getBindingSourceName(_secondBinding.getSource());
                _fieldCellToInfo.titleIcon = FiltersUtility.utility().getIconForDataType(DashboardDataType.DATE);
            }

            _fieldCellTo.setData(_fieldCellToInfo);
            _fieldCellTo.setIsHidden(false);

            DateGlobalFilterBindingTarget fromDateGlobalFilterBindingTarget = new DateGlobalFilterBindingTarget();
            fromDateGlobalFilterBindingTarget.setGlobalFilterFieldName("from");

            _binding.setTarget(fromDateGlobalFilterBindingTarget);

            _filterCellInfo.displayNameLocalizationKey = EMLocalizationKeys.from;
            switchParametersMode(true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fromDateParameter));
        }
        else
        {
            _fieldCellTo.setIsHidden(true);
            // Leaving parameter mode drops the "to" binding, so updateFilter then reports null for
            // it, and the main binding covers the whole range with BETWEEN.
            _secondBinding = null;
            _binding.setOperator(DashboardGlobalFilterBindingOperatorType.BETWEEN);

            DateGlobalFilterBindingTarget rangeDateGlobalFilterBindingTarget = new DateGlobalFilterBindingTarget();
            rangeDateGlobalFilterBindingTarget.setGlobalFilterFieldName("range");

            _binding.setTarget(rangeDateGlobalFilterBindingTarget);

            _filterCellInfo.displayNameLocalizationKey = getFilterName();
            switchParametersMode(false, null);
        }

        _fieldToLabel.setIsHidden(_fieldCellTo.getIsHidden());

        // The operator cell is refreshed from the operator just chosen in either branch.
        _operatorCellInfo.displayNameLocalizationKey = FiltersUtility.utility().convertBindingOperatorToString(_binding.getOperator());
        _operatorCellInfo.titleIcon = FiltersUtility.utility().getIconForBindingOperator(_binding.getOperator());
        _operatorCell.setData(_operatorCellInfo);

        _filterCell.setData(_filterCellInfo);

        triggerSizeChanged();
    }

    private String getFilterName()
    {
        // Falls back to the localized date filter text only when the title is null; an empty title
        // is returned as is.
        String filterName = _dateFilter.getTitle();
        if (filterName == null)
        {
            filterName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter);
        }

        return filterName;
    }

    protected void bindingRemoved()
    {
        if (_dateBindingUpdatedBlock != null)
        {
            // Removal is reported by invoking the update block with two nulls.
            _dateBindingUpdatedBlock.invoke(null, null);
        }
    }
    
    private void updateSecondBinding(PropertyDescriptor parameter) 
    {
        // Null clears the second binding; any other descriptor yields a fresh binding on "to" with
        // EQUALS, which gets a parameter source only when the descriptor has a name.
        if (parameter == null) 
        {
            _secondBinding = null;
        } 
        else 
        {
            _secondBinding = new Binding();

            DateGlobalFilterBindingTarget toDateGlobalFilterBindingTarget = new DateGlobalFilterBindingTarget();
            toDateGlobalFilterBindingTarget.setGlobalFilterFieldName("to");

            _secondBinding.setTarget(toDateGlobalFilterBindingTarget);
            _secondBinding.setOperator(DashboardGlobalFilterBindingOperatorType.EQUALS);

            if (parameter.getName() != null) 
            {
                ParameterBindingSource pbs = new ParameterBindingSource();
                pbs.setParameterName(parameter.getName());

                _secondBinding.setSource((BindingSource)pbs);
            }
        }
    }

    protected void updateFilter()
    {
        // Reports both bindings only when isValid passes; the second one is null in range mode.
        if (_dateBindingUpdatedBlock != null && isValid())
        {
            _dateBindingUpdatedBlock.invoke(_binding, _secondBinding);
        }
    }

    protected boolean isDateFilterEditor()
    {
        return true;
    }

    /**
     * Its fields are public and reassigned inside the callbacks, which a captured local variable
     * could not be.
     */
    class LoadSubviewsState
    {
        public RPEditorSettingsBaseCell cell;
        public ExecutionBlock displayPopupBlock;
        public ArrayList parameters;
    }
}
