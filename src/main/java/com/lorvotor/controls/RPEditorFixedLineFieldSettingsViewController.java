/*
 * Lets the user edit one fixed line of a category chart widget: its title, fixed value,
 * aggregation, formatting, color, thickness and line style. Every getter and updater looks the
 * line up again through getFixedLineWithIdentifier, using the edited field's identifier, and
 * writes changes directly onto the returned line object as each setting changes. The "update line"
 * button then passes the widget's visualization data spec to the update handler and closes the
 * dialog. createSettingTabs builds a general tab and a color/style tab, and each row pairs a
 * change callback with a setup callback that fills its displayed value from the line. Fields whose
 * name starts with the fixed-value prefix also get a numeric text box between the title and the
 * grid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartLineStyle;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.FixedLine;
import com.lorvotor.reportplus.dashboardmodel.FixedLineData;
import com.lorvotor.reportplus.dashboardmodel.FixedLineFixedValue;
import com.lorvotor.reportplus.dashboardmodel.IFixedLine;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

// Settings dialog for a fixed line of a category chart; changes are applied to the fixed line in the widget's data spec.
public class RPEditorFixedLineFieldSettingsViewController extends RPEditorFieldSettingsViewController
{
    /**
     * Key for the color/style tab in tabs; the general tab uses generalGroupId from the base
     * class.
     */
    public static String colorStyleGroupId = "GROUP-COLORSTYLE";
    /**
     * Assigned only when the edited line's type is FIXED_VALUE; otherwise it keeps its previous
     * value.
     */
    private RPEditorSettingsInfo _fixedValueSetting;
    /**
     * Kept so lineStyleSelected can set the row's displayString before reloading the grid.
     */
    private RPEditorSettingsInfo _lineStyleSetting;
    /**
     * Created only when _isFixedValue is true and null otherwise; layoutDialog reads it only under
     * the same flag.
     */
    private CPNumericTextView _numericFixedValue;
    /**
     * Kept so thicknessSelected can set the row's displayString before reloading the grid.
     */
    private RPEditorSettingsInfo _thicknessSetting;
    private boolean _isFixedValue;
    
    public RPEditorFixedLineFieldSettingsViewController(String contextId, IDataClientFactory clientFactory, BaseColumnSpec baseColumnSpec, boolean isNumeric, DoubleObjectBlock fieldUpdatedHandler, ObjectBlock dataSpecUpdatedHandler, WidgetEditorDelegate editorDelegate)
    {
        super(contextId, clientFactory, baseColumnSpec, isNumeric, fieldUpdatedHandler, dataSpecUpdatedHandler, editorDelegate);
        
        // Decided once from the field name prefix, not from the line's type, and fixed for the
        // dialog's lifetime; it controls whether the numeric box is created and laid out.
        this._isFixedValue = NativeStringUtility.startsWith(this.editedField.getName(), FixedLine.FIXED_LINE_FIXEDVALUE_PREFIX);
    }
    
    @Override
    public void addButtonArea()
    {
        super.addButtonArea();
        
        // Edits are already applied to the line while settings change, so committing only hands
        // the widget's current data spec to the handler and then closes the dialog.
        this.updateFieldButton = this.buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesUpdateLine), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                dataSpecUpdatedHandler.invoke(widgetProxy.widget.getVisualizationDataSpec());
                close();
            }
        }, CPIconButtonStyle.ACCENT);
    }
    
    @Override
    public void addEditableLabel()
    {
        // When the line has no stored title, it is seeded from the field's display caption, so the
        // editable title always starts with text; this writes to the line even if the dialog is
        // later cancelled.
        IFixedLine editedFixedLine = this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
        if (editedFixedLine.getTitle() == null)
            editedFixedLine.setTitle(this.editedField.getDisplayCaption());
        this.editableFieldTitle = new CPEditableTitle(this.getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object newTitle) {
                        // Every title edit goes through titleChanged, which ignores an empty
                        // title.
                        titleChanged(((String) newTitle));
                    }
                }, EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon());
        this.editableFieldTitle.setTitle(editedFixedLine.getTitle());
        this.editableFieldTitle.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
        this.getView().addView(this.editableFieldTitle);
    }
    
	@Override
	protected void createAdditionalUIElements()
    {
        // The icon follows the field's data type, using the same utility that filters use.
        this.setTitleIcon(FiltersUtility.utility(this.getContextId()).getIconForDataType(this.fieldDataType));
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesLineSettings));
        
        // Returns immediately unless the field is a fixed-value line.
        this.addFixedValueLabel();
    }
	
	@Override
    protected ArrayList createSettingTabs()
    {
		ArrayList items = new ArrayList();
        {
            // Clearing first means each call replaces both tab lists instead of adding to entries
            // left by an earlier call.
            this.tabs.clear();
            // Here the branch depends on the line's type, not on the name prefix; only FIXED_VALUE
            // lines get the value row, followed by a spacer row.
            if (this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).getLineType() == DashboardChartLineType.FIXED_VALUE) {
                // createProperty takes a change callback followed by a setup callback; the setup
                // callback fills the row's display value from the line, and the change callback
                // writes the edited value back.
                this._fixedValueSetting = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesFixedValue),
                        "", RPEditorSettingsDisplayValueType.NUMERIC,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                lineFixedValueChanged((RPEditorSettingsInfo) sender);
                            }
                        },

                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                setupLineFixedValue((RPEditorSettingsInfo) sender);
                            }
                        });
                items.add(this._fixedValueSetting);
                items.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
            }
            // The function row, with an edit icon as its trigger, is offered only for calculated
            // fields.
            if (this.isCalculatedField) {
                RPEditorSettingsInfo functionSetting = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.function, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                showCalculatedFieldEditor((RPEditorSettingsBaseCell) sender);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object setting) {
                                setFunction((RPEditorSettingsInfo) setting);
                            }
                        });
                functionSetting.triggerIcon = EMIcons.icons().getEditIcon();
                items.add(functionSetting);
            }
            // Aggregation is offered only for lines whose field name has no fixed-line prefix;
            // setAggregation and updateAggregation cast the line to FixedLineData and rely on
            // this.
            if (this.isFieldAggregatable && !FixedLine.containsFixedLinePrefix(this.editedField.getName())) {
                items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.aggregation, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                showAggregationPicker((RPEditorSettingsBaseCell) sender);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object setting) {
                                setAggregation((RPEditorSettingsInfo) setting);
                            }
                        }));
            }
            // Formatting rows are appended to the end of the general tab's list.
            this.fieldFormatting.addEditorItems(items, false, false, false);
            
            // Second tab: color, thickness and line style, all grouped under the style heading.
            ArrayList renderingItems = new ArrayList();
            renderingItems.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesLineColor), NativeEMLocalizeUtil.localize(EMLocalizationKeys.style), RPEditorSettingsDisplayValueType.NATIVE_COLOR,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            lineColorChanged((RPEditorSettingsInfo) sender);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            setupLineColor((RPEditorSettingsInfo) sender);
                        }
                    }));
            this._thicknessSetting = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesThickness), NativeEMLocalizeUtil.localize(EMLocalizationKeys.style), RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            showLineThickness((RPEditorSettingsBaseCell) sender);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            setupLineThickness((RPEditorSettingsInfo) sender);
                        }
                    });
            renderingItems.add(this._thicknessSetting);
            this._lineStyleSetting = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesLineStyle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.style), RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            showLineStyle((RPEditorSettingsBaseCell) sender);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            setupLineStyle((RPEditorSettingsInfo) sender);
                        }
                    });
            renderingItems.add(this._lineStyleSetting);
            // The general list stored here is the same list that is returned.
            this.tabs.put(RPEditorFieldSettingsViewController.generalGroupId, items);
            this.tabs.put(colorStyleGroupId, renderingItems);
            // Called only after both tabs are in place, so the selection can resolve to either of
            // them.
            this.selectTab();
        }
        return items;
    }
	
	@Override
    protected NumberFormattingSpec getFieldNumberFormattingSpec()
    {
        // Only NUMBER fields get a formatting spec; every other data type gets null.
        if (this.fieldDataType == DashboardDataType.NUMBER)
            return this.getFieldLineNumberSpec();
        return null;
    }
    
    @Override
    protected void layoutDialog(int fullWidth, int fullHeight)
    {
		CPItemLayoutGuide guide = this.getCurrentTheme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide());
        // Horizontal offset of cell content in the grid: the cell's left edge padding plus its
        // indent.
        int theBuffer = guide.getLeftEdgePadding() + guide.getIndentPadding();
        
        int padding = this.getCurrentTheme().resolvePaddingForModalGridContent(fullWidth);
        int buttonCalcHeight = this.buttonArea.getCalculatedHeight(fullWidth);
        // Running y position; views are stacked top-down from zero.
        int traversingHeight = 0;

        int margin = this.getCurrentTheme().getPadding10();
        
        // The title is placed at x = margin, so a padding of theBuffer - margin starts its text
        // theBuffer from the dialog edge, in line with the grid cells; for example, 16 + 8 = 24
        // and a margin of 10 give a padding of 14.
        this.editableFieldTitle.setPadding(theBuffer - margin);
        
        // Width inside a margin on both sides; for example, 400 - 2 × 10 = 380.
        int internalBoxWidth = fullWidth - (2 * margin);
        int calcHeight = this.editableFieldTitle.calculateSize(internalBoxWidth);
        this.getView().measureView(this.editableFieldTitle, margin, traversingHeight, this.editableFieldTitle.getCalculatedWidth(), calcHeight);
        traversingHeight += this.editableFieldTitle.getCalculatedHeight();
        // The numeric box sits directly under the title and pushes the grid down by its height.
        if (this._isFixedValue)
        {
            calcHeight = this._numericFixedValue.calculateHeightForWidth(internalBoxWidth);
            this.getView().measureView(this._numericFixedValue, margin, traversingHeight, this._numericFixedValue.getCalculatedWidth(), calcHeight);
            traversingHeight += calcHeight;
        }
        
        // The grid takes the remaining height between the stacked views and the button area; for
        // example, with fullHeight 600, buttons 60, title 50 and box 40, the grid starts at y = 90
        // with height 600 - 60 - 90 = 450.
        this.measureView(this.gridView, padding, traversingHeight, fullWidth - (2 * padding), fullHeight - buttonCalcHeight - traversingHeight);
        // The button area is pinned to the bottom at full width.
        this.measureView(this.buttonArea, 0, fullHeight - buttonCalcHeight, fullWidth, buttonCalcHeight);
    }
    
    @Override
    protected void setAggregation(RPEditorSettingsInfo setting)
    {
        // Shows the data field's current aggregation, serialized and then localized; the cast
        // assumes a data line, as guaranteed by the condition that adds this row.
        setting.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(((FixedLineData) (this.getFixedLineWithIdentifier(this.editedField.getIdentifier()))).getDataField().getAggregation()));
    }
    
    @Override
    protected void titleChanged(String newTitle)
    {
        // An empty title is ignored, leaving the line, the field and the label unchanged.
        if (!newTitle.equals(""))
        {
            IFixedLine editedFixedLine = this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
            editedFixedLine.setTitle(newTitle);
            // Data lines also carry the title as the label of their data field, so both stay in
            // step.
            if (editedFixedLine.getLineType() == DashboardChartLineType.DATA)
            {
                ((FixedLineData) editedFixedLine).getDataField().setLabel(newTitle);
            }
            
            // The edited field's user caption is updated as well, so the field and the line show
            // the same name.
            this.editedField.setUserCaption(newTitle);
            
            this.editableFieldTitle.setTitle(newTitle);
            // The layout is redone because the new title can change the title view's height, and
            // the grid's position follows from that height.
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }
    
    @Override
    protected void updateAggregation(String newAggregation)
    {
        ((FixedLineData) (this.getFixedLineWithIdentifier(this.editedField.getIdentifier()))).getDataField().setAggregation(DashboardEnumDeserialization.readAggregationType(newAggregation));
        
        // The grid is refreshed so the aggregation row shows the new value.
        this.refreshGrid(false);
    }
    
    private void addFixedValueLabel()
    {
        if (!this._isFixedValue)
            return;
        // Starts at the line's stored value, with NaN shown as 0. The typed value is written to the
        // line only when focus is lost or Enter is pressed.
        this._numericFixedValue = new CPNumericTextView(this.getContextId(), true);
        // The cast relies on the name-prefix check above, which marks the field as a fixed-value
        // line.
        FixedLineFixedValue storedLine = (FixedLineFixedValue) this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
        this._numericFixedValue.setValue(Double.isNaN(storedLine.getValue()) ? 0 : storedLine.getValue());
        this._numericFixedValue.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedLinesEnterValue));

        // The same block handles both triggers, so leaving the box and pressing Enter commit the
        // same way.
        ExecutionBlock updateLabelBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                updateFieldLineValue();
            }
        };
        // Fired when the numeric box loses focus.
        this._numericFixedValue.registerLostFocus(updateLabelBlock);
        // Fired when Enter is pressed in the numeric box.
        this._numericFixedValue.registerEnterKeyPressed(updateLabelBlock);
        
        this.getView().addView(this._numericFixedValue);
    }
    
    private CPPopupListItem createItemForLineStyle(String name, int rowHeight)
    {
        // The popup item's name is the serialized style; it is parsed back to the enum and
        // compared with the line's current style to decide the check mark.
        boolean isChecked = this.getFieldLineStyle() == DashboardEnumDeserialization.readDashboardChartLineStyle(name);
        // The name is also used as the action tag, so the selection handler receives the
        // serialized style string.
        CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, 0, name, isChecked, name, rowHeight, new CancellableObjectBlock()
        {
            public boolean invoke(Object actionTag)
            {
                lineStyleSelected((String) actionTag);
                return true;
            }
        });
        return item;
    }
    
    private CPPopupListItem createItemForThickness(String name, int rowHeight)
    {
        // The stored thickness is formatted with Double.toString and compared as text with the
        // option name to decide the check mark.
        boolean isChecked = Double.toString(this.getFieldLineThickness()).equals(name);
        // As with line styles, the option text serves as both label and action tag.
        CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, 0, name, isChecked, name, rowHeight, new CancellableObjectBlock()
        {
            public boolean invoke(Object actionTag)
            {
                thicknessSelected((String) actionTag);
                return true;
            }
        });
        return item;
    }
    
    private Number getFieldLineColor()
    {
        // The color is a Number that may be null; setupLineColor treats null as the widget
        // background color.
        return this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).getColor();
    }
    
    private NumberFormattingSpec getFieldLineNumberSpec()
    {
        IFixedLine fixedLine = this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
        // Names without a fixed-line prefix mean a data line, whose formatting lives on its data
        // field; other lines keep formatting on the line itself.
        if (!FixedLine.containsFixedLinePrefix(this.editedField.getName()))
        {
            return (NumberFormattingSpec) ((FixedLineData) fixedLine).getDataField().getFormatting();
        }
        return fixedLine.getFormatting();
    }
    
    private DashboardChartLineStyle getFieldLineStyle()
    {
        return this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).getLineStyle();
    }
    
    private double getFieldLineThickness()
    {
        return this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).getThickness();
    }
    
    private IFixedLine getFixedLineWithIdentifier(String identifier)
    {
        // Returns null when the widget's spec is not a category spec or when no line matches.
        VisualizationDataSpec dataSpec = this.widgetProxy.widget.getVisualizationDataSpec();
        if (!(dataSpec instanceof CategoryVisualizationDataSpec))
            return null;
        CategoryVisualizationDataSpec categoryVisualizationDataSpec = (CategoryVisualizationDataSpec) dataSpec;
        // Linear scan in list order; the first match wins.
        for (int i = 0; i < categoryVisualizationDataSpec.getFixedLines().size(); i++)
        {
            IFixedLine fixedLine = (IFixedLine) categoryVisualizationDataSpec.getFixedLines().get(i);
            // A line matches on its own identifier or, for DATA lines with a data field, on that
            // field's identifier.
            if (fixedLine.getIdentifier() != null && fixedLine.getIdentifier().equals(identifier))
                return fixedLine;
            if (fixedLine.getLineType() == DashboardChartLineType.DATA)
            {
                if (((FixedLineData) fixedLine).getDataField() != null)
                {
                    if (((FixedLineData) fixedLine).getDataField().getIdentifier().equals(identifier))
                        return fixedLine;
                }
            }
        }
        return null;
    }
    
    private void lineColorChanged(RPEditorSettingsInfo setting)
    {
        this.updateFieldLineColor(setting.displayString);
    }
    
    private void lineFixedValueChanged(RPEditorSettingsInfo settingInfo)
    {
        IFixedLine fixedLine = this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
        // A null numeric means nothing usable was entered, so the stored value is left unchanged.
        if (!NativeDataLayerUtility.isNullDouble(settingInfo.displayNumeric))
            ((FixedLineFixedValue) fixedLine).setValue(NativeDataLayerUtility.unwrapDouble(settingInfo.displayNumeric));
    }
    
    private void lineStyleSelected(String lineStyle)
    {
        DashboardChartLineStyle newStyle = DashboardEnumDeserialization.readDashboardChartLineStyle(lineStyle);
        // The row text is set before the model change and the grid reload, so the reloaded row
        // shows the chosen style.
        this._lineStyleSetting.displayString = lineStyle;
        this.updateFieldLineStyle(newStyle);
        this.gridView.reloadData();
    }
    
    private void setupLineColor(RPEditorSettingsInfo cell)
    {
        DashboardTheme theme = DashboardThemeManager.manager(this.getContextId()).getTheme(this.widgetProxy.themeId);
        int[] chartColors;

        // The palette is the theme's background colors when there are any, otherwise its chart
        // colors.
        if (theme.getBackgroundColors() != null && theme.getBackgroundColors().length != 0)
            chartColors = theme.getBackgroundColors();
        else
            chartColors = theme.getChartColors();
        
        Number currentLineColorNumber = this.getFieldLineColor();
        // With no stored color, the widget background color counts as current and is not
        // customized.
        int currentLineColor = currentLineColorNumber == null ? theme.getWidgetBackgroundColor() : currentLineColorNumber.intValue();
        boolean isColorCustomized = currentLineColorNumber == null ? false : true;
        // A color already offered by the theme is not listed again as a custom color
        if (isColorCustomized && currentLineColor == theme.getWidgetBackgroundColor())
            isColorCustomized = false;
        // A stored color found in the palette is offered at its palette position, not as an extra
        // entry.
        if (isColorCustomized && chartColors != null)
        {
            for (int i = 0; i < chartColors.length; i++)
            {
                if (chartColors[i] == currentLineColor)
                {
                    isColorCustomized = false;
                    break;
                }
            }
        }
        
        // Layout: index 0 is the widget background, then the custom color if there is one, then
        // the palette; for example, a 3-color palette with a custom color gives 5 entries:
        // [background, custom, p0, p1, p2].
        int colorsArraySize = 0;
        colorsArraySize += isColorCustomized ? 2 : 1;
        colorsArraySize += chartColors == null ? 0 : chartColors.length;
        int allColors[] = new int[colorsArraySize];
        
        allColors[0] = theme.getWidgetBackgroundColor();
        
        if (isColorCustomized)
        {
            allColors[1] = currentLineColorNumber.intValue();
        }
        
        int startIndex = isColorCustomized ? 2 : 1;
        // The palette is copied after the fixed entries; i - startIndex maps each slot back to its
        // palette index.
        for (int i = startIndex; i < colorsArraySize; i++)
        {
            allColors[i] = chartColors[i - startIndex];
        }
        cell.colors = allColors;
        
        // The first index holding the current color is selected, so a background color that also
        // appears in the palette selects index 0; the current color is always present in the
        // array, so a match is always found.
        for (int i = 0; i < colorsArraySize; i++)
        {
            if (allColors[i] == currentLineColor)
            {
                cell.colorIndex = i;
                return;
            }
        }
    }
    
    private void setupLineFixedValue(RPEditorSettingsInfo settingInfo)
    {
        FixedLineFixedValue fixedLineFixedValue = (FixedLineFixedValue) this.getFixedLineWithIdentifier(this.editedField.getIdentifier());
        // A NaN value is shown as 0, matching the numeric box's initial value.
        settingInfo.displayNumeric = Double.isNaN(fixedLineFixedValue.getValue()) ? 0 : fixedLineFixedValue.getValue();
    }
    
    private void setupLineStyle(RPEditorSettingsInfo cell)
    {
        cell.selectionIconOutlineOnly = false;
        // The serialized style name is shown here, the same text used for the popup item names.
        cell.displayString = DashboardEnumSerialization.writeDashboardChartLineStyle(this.getFieldLineStyle());
    }
    
    private void setupLineThickness(RPEditorSettingsInfo cell)
    {
        cell.selectionIconOutlineOnly = false;
        // Shown as Double.toString text, the same form that createItemForThickness compares
        // against.
        cell.displayString = Double.toString(this.getFieldLineThickness());
    }
    
    private void showLineStyle(RPEditorSettingsBaseCell sender)
    {
        ArrayList cellPopupItems = new ArrayList();
 
        // Four styles in a fixed order: dashed, dotted, dash-dot, solid; each row uses the cell's
        // current height.
        cellPopupItems.add(this.createItemForLineStyle(DashboardEnumSerialization.writeDashboardChartLineStyle(DashboardChartLineStyle.DASHED), sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForLineStyle(DashboardEnumSerialization.writeDashboardChartLineStyle(DashboardChartLineStyle.DOTTED), sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForLineStyle(DashboardEnumSerialization.writeDashboardChartLineStyle(DashboardChartLineStyle.DASH_DOT), sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForLineStyle(DashboardEnumSerialization.writeDashboardChartLineStyle(DashboardChartLineStyle.SOLID), sender.getCurrentHeight()));
          
        sender.showCellPopup(cellPopupItems);
    }
    
    private void showLineThickness(RPEditorSettingsBaseCell sender)
    {
        ArrayList cellPopupItems = new ArrayList();
        
        cellPopupItems.add(this.createItemForThickness("2", sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForThickness("3", sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForThickness("4", sender.getCurrentHeight()));
        cellPopupItems.add(this.createItemForThickness("5", sender.getCurrentHeight()));
      
        sender.showCellPopup(cellPopupItems);
    }
    
    private void thicknessSelected(String thickness)
    {
        // The row text keeps the option string as chosen, and the line stores its numeric value.
        this._thicknessSetting.displayString = thickness;
        this.updateFieldLineThickness(NativeDataLayerUtility.toDouble(thickness));
        this.gridView.reloadData();
    }
    
    private void updateFieldLineColor(String color)
    {
        // The color row reports a hex string, which is converted to an int color before it is
        // stored on the line.
        this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).setColor(NativeColorUtility.convertHexStringToColorInt(color));
    }
    
    /**
     * @param lineStyle
     *            line style value
     */
    private void updateFieldLineStyle(DashboardChartLineStyle lineStyle)
    {
        this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).setLineStyle(lineStyle);
    }
    
    /**
     * @param thickness
     *            line thickness value
     */
    private void updateFieldLineThickness(double thickness)
    {
        this.getFixedLineWithIdentifier(this.editedField.getIdentifier()).setThickness(thickness);
    }
    
    private void updateFieldLineValue()
    {
        // The box text is converted with 0.0 passed as the default, and the result is stored on
        // the line; the cast again relies on the name-prefix check.
        double value = NativeStringUtility.convertToDouble(this._numericFixedValue.getText(), 0.0);
        ((FixedLineFixedValue) (this.getFixedLineWithIdentifier(this.editedField.getIdentifier()))).setValue(value);
    }
}
