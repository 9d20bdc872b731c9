/*
 * Builds the formatting rows of a column's field editor and writes the user's choices back into
 * that column's number or date formatting spec. addEditorItems appends row descriptors to a
 * caller-supplied list. Each row carries two blocks: one opens a popup or reacts to an edit, and
 * one copies the current spec value into the row for display. Each picker stores its popup id in a
 * shared field, so the chosen item's block can close that same popup. The block then writes the
 * spec, optionally mirrors the choice into default settings, and notifies the grid through the
 * update callback. Which rows appear depends on date aggregation, the presence of metadata
 * formatting and the spec's override flag.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;

import java.util.ArrayList;
import java.util.Calendar;

public class RPEditorFormattingSupport {
    /**
     * Symbols offered by the currency picker. An entry is marked selected when it equals the
     * spec's current symbol, and the chosen string is stored into the spec unchanged.
     */
    public static String CURRENCY_SYMBOL_DOLLAR = "$";
    public static String CURRENCY_SYMBOL_EURO = "€";
    public static String CURRENCY_SYMBOL_POUND = "£";
    public static String CURRENCY_SYMBOL_YEN = "¥";
    
    /**
     * Set only when addEditorItems builds number rows while the format type is CURRENCY. Otherwise
     * it keeps whatever an earlier call left, which is null before any such call.
     */
    private RPEditorSettingsInfo _currencySymbolInfo;
    /**
     * When true, date formats come from aggregation-specific lists and defaults. The
     * inherited-formatting switch is then neither offered nor treated as active.
     */
    private boolean _dateAggregatable;
    /**
     * Id of the popup most recently opened by a picker. Every select block closes the popup with
     * this id, so showCellPopup must have stored it before a selection fires.
     */
    private String _optionPopupId;
    
    private BaseColumnSpec _field;
    private boolean _isXmla;
    
    private DashboardDataType _dataType;
    private DateFormattingSpec _dateSpec;
    private NumberFormattingSpec _numberSpec;
    /**
     * Read by getDateFormats in every case. Written only when _updateDefaultSettings is true, and
     * then only for date format, currency, fraction digit, grouping separator and large-number
     * changes; negative format and format type changes are not written here.
     */
    private FormattingDefaultSettingsBase _defaultSettings;
    private boolean _updateDefaultSettings;
    
    /**
     * Receives a reload flag on every refresh. When it is null, edits still change the spec but
     * nothing is notified.
     */
    private ExecutionBoolBlock _updatedBlock;
    /**
     * Invoked with the old and new serialized format type, and only when the number format type
     * actually changes.
     */
    private DoubleStringBlock _updatedFormatTypeBlock;
    /**
     * Fixed sample moment used to preview every date format, so the list entries and the
     * inherited-formatting example all render the same date.
     */
    private Calendar _referenceDate;
    
    public RPEditorFormattingSupport(BaseColumnSpec field, boolean isXmla, DateFormattingSpec dateSpec, NumberFormattingSpec numberSpec, FormattingDefaultSettingsBase defaultSettings, boolean updateDefaultSettings, ExecutionBoolBlock updatedBlock, DoubleStringBlock updatedFormatTypeBlock)
    {
        _field = field;
        _isXmla = isXmla;
        // The data type is read once here and decides which branch addEditorItems takes and which
        // spec resolveFormattingSpec returns.
        _dataType = field.getType();
        _dateSpec = dateSpec;
        _numberSpec = numberSpec;
        _defaultSettings = defaultSettings;
        _updateDefaultSettings = updateDefaultSettings;
        _updatedBlock = updatedBlock;
        _updatedFormatTypeBlock = updatedFormatTypeBlock;
        Calendar today = Calendar.getInstance();
        // The sample is built from month OCTOBER, day 20, hour 13 and minute 35, with the year
        // taken from today's date through NativeDateUtility.getYearForDate.
        this._referenceDate = NativeDateUtility.createUtcDateForMonth(Calendar.OCTOBER, 20, NativeDateUtility.getYearForDate(today, true), 13, 35);
        
    }
    
    private NumberFormattingSpec getNumberSpec() {
        return this._numberSpec;
    }

    private DateFormattingSpec getDateSpec()
    {
        return this._dateSpec;
    }
    
    public RPEditorSettingsInfo getCurrencySymbolInfo()
    {
        return _currencySymbolInfo;
    }
    
    /**
     * Returns the assigned value. Set this before addEditorItems, because it controls both the
     * inherited-formatting switch and which date format list is used.
     */
    public boolean setDateAggregatable(boolean value)
    {
        return this._dateAggregatable = value;
    }
    
    public boolean getDateAggregatable()
    {
        return this._dateAggregatable;
    }

    private void refreshGrid()
    {
        this.refreshGrid(false);
    }
    
    /**
     * Only updateInheritedFormatting passes true here. Every other edit goes through the
     * no-argument overload, which passes false.
     */
    private void refreshGrid(boolean reloadData)
    {
        if (this._updatedBlock != null)
        {
            this._updatedBlock.invoke(reloadData);
        }
    }
    
    /**
     * Example: a number field with metadata formatting, not aggregated, not overriding and not
     * forced yields [inherited switch, spacer, negative numbers, large numbers]. The type,
     * currency, digits and separator rows are skipped because inheritance is active.
     */
    public void addEditorItems(final ArrayList result, boolean isReadOnly, boolean forceNumberAndDateFormatting)
    {
        boolean allowEdit = !isReadOnly;
        
        // XMLA date fields fall through to the NUMBER test below and fail it, so they get no
        // formatting rows at all.
        if (!this._isXmla && DashboardModelUtils.isDateBasedDataType(this._dataType))
        {
            boolean hasInheritableFormatting = this.addInheritedFormattingCell(result, forceNumberAndDateFormatting);
            
            // Forcing shows the explicit rows even while the metadata formatting is inherited.
            if (forceNumberAndDateFormatting || !this.isInheritedFormatting())
            {
                // In the date branch the spacer sits between the inherited switch and the format
                // row.
                if (hasInheritableFormatting) // spacer only when the inherited formatting cell was added
                {
                    result.add(RPEditorSettingsInfo.createProperty(null, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.SPACER, null, null));
                }
                
                // The label depends on the type: TIME gets the time format key, and other date
                // types get the date format key. The first block receives the cell and opens the
                // format list; the second fills in the rendered sample.
                RPEditorSettingsInfo format = RPEditorSettingsInfo.createProperty(allowEdit, (this._dataType == DashboardDataType.TIME) ? EMLocalizationKeys.timeFormat : EMLocalizationKeys.dateFormat, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                    public void invoke(Object args) {
                        showDateFormatList((RPEditorSettingsBaseCell) args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setupDateFormat((RPEditorSettingsInfo) oItem);
                    }
                });
                
                result.add(format);
            }
        }
        else if (this._dataType == DashboardDataType.NUMBER)
        {
            boolean hasInheritableFormatting = this.addInheritedFormattingCell(result, forceNumberAndDateFormatting);
            
            if (forceNumberAndDateFormatting || !this.isInheritedFormatting())
            {
                RPEditorSettingsInfo type = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.type, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                    public void invoke(Object args) {
                        showFormatTypePicker((RPEditorSettingsBaseCell)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object  oItem) {
                        setFormatType((RPEditorSettingsInfo)oItem);
                    }
                });
                
                result.add(type);
                
                // The currency row reflects the format type at the time of this call only.
                if (this.getNumberSpec().getFormatType() == DashboardNumberFormattingType.CURRENCY)
                {
                    this._currencySymbolInfo = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.currencySymbol, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        public void invoke(Object args) {
                            showCurrencySymbolPicker((RPEditorSettingsBaseCell)args);
                        }
                    }, new ObjectBlock() {
                        public void invoke(Object oItem) {
                            setCurrencySymbol((RPEditorSettingsInfo)oItem);
                        }
                    });
                    
                    result.add(this._currencySymbolInfo);
                }
                
                RPEditorSettingsInfo item = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.fractionDigits, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                    public void invoke(Object args) {
                        showFractionDigitsPicker((RPEditorSettingsBaseCell)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setFractionDigits((RPEditorSettingsInfo)oItem);
                    }
                });
                
                result.add(item);
            
                item = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.thousandsSeparator, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
                    public void invoke(Object args) {
                        updateThousandsSeparator((RPEditorSettingsInfo)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setThousandsSeparator((RPEditorSettingsInfo)oItem);
                    }
                });
                
                result.add(item);
            }
            
            
            // In the number branch the spacer comes after the explicit rows. When inheritance is
            // active, it therefore follows the switch directly.
            if (hasInheritableFormatting) // we always want spacer if the inherited formatting cell was added
            {
                result.add(RPEditorSettingsInfo.createProperty(null, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.SPACER, null, null));
            }
            
            // Forcing also suppresses the inherited switch. A forced number field therefore gets
            // only the type, optional currency, digits and separator rows.
            if (!forceNumberAndDateFormatting)
            {
                RPEditorSettingsInfo item = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.negativeNumbers, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                    public void invoke(Object args) {
                        showNegativeNumberPicker((RPEditorSettingsBaseCell)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setNegativeNumbers((RPEditorSettingsInfo)oItem);
                    }
                });
                
                result.add(item);
                
                item = RPEditorSettingsInfo.createProperty(allowEdit, EMLocalizationKeys.largeNumberFormatting, EMLocalizationKeys.formatting, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
                    public void invoke(Object args) {
                        updateLargeNumber((RPEditorSettingsInfo)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setLargeNumber((RPEditorSettingsInfo)oItem);
                    }
                });
                
                // Adds a subtitle under the large-number toggle.
                item.displaySubNameLocalizationKey = EMLocalizationKeys.largeNumberFormattingSub;
                
                result.add(item);
            }
        }
    }
    
    /**
     * Returns true exactly when the switch row was appended, which tells addEditorItems whether a
     * spacer is needed.
     */
    private boolean addInheritedFormattingCell(final ArrayList result, boolean forceNumberAndDateFormatting)
    {
        FormattingSpec metadataFormatting = this._field.getMetadataFormatting();
        
        // The inherited formatting switch is only offered when the field's metadata carries
        // formatting and the date is not aggregated.
        if (metadataFormatting != null && !forceNumberAndDateFormatting)
        {
            boolean isAggregated = this.getDateAggregatable();
            if (!isAggregated)
            {
                // The row title is the localized name of the metadata's number format type, or
                // else the raw date format string. Any metadata that is not a NumberFormattingSpec
                // is cast to DateFormattingSpec.
                RPEditorSettingsInfo item = RPEditorSettingsInfo.createProperty((metadataFormatting instanceof NumberFormattingSpec) ? NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeNumberFormattingType(((NumberFormattingSpec)metadataFormatting).getFormatType())) : ((DateFormattingSpec)metadataFormatting).getDateFormat(),
                        EMLocalizationKeys.formatting,
                        RPEditorSettingsDisplayValueType.EXTENDED_SWITCH, new ObjectBlock() {
                    public void invoke(Object args) {
                        updateInheritedFormatting((RPEditorSettingsInfo)args);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object oItem) {
                        setupInheritedFormattingCell((RPEditorSettingsInfo)oItem);
                    }
                });
                
                result.add(item);
                return true;
            }
        }
        
        return false;
    }

    private void setupInheritedFormattingCell(RPEditorSettingsInfo item)
    {
        // The switch shows "on" when the spec overrides the metadata, that is, when the formatting
        // is not inherited.
        item.displayBool = !this.isInheritedFormatting();
        
        FormattingSpec metadataFormatting = this._field.getMetadataFormatting();
        // Example: number metadata formats the sample 1234.56 with its own settings. Date metadata
        // renders _referenceDate with its own format string.
        String value = metadataFormatting instanceof NumberFormattingSpec ?
                DataChartVisualization.getFormattedNumberValue(1234.56, (NumberFormattingSpec)metadataFormatting) :
                    getStringForUTCDate(this._referenceDate, ((DateFormattingSpec)metadataFormatting).getDateFormat());
                    
                    // Substitutes the example value for the "%@" placeholder in the localized
                    // example sentence.
                    item.displaySubString = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataExampleFormattedValue), "%@", value);
                    
                    item.titleIcon = RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(this._dataType, metadataFormatting);
                    
                    // The text view is disabled while the switch is on, mirroring displayBool.
                    item.disableTextView = item.displayBool;
                    
                    item.displayStringValue = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataOverrideFormatting);
    }

    /**
     * The switch value arrives already toggled in item.displayBool. Turning it off clears the
     * override and merges the metadata formatting into the spec, so the spec holds the inherited
     * values. Either way the grid is refreshed with a data reload.
     */
    private void updateInheritedFormatting(RPEditorSettingsInfo item)
    {
        // if _overrideDefaultSettings is set to NO, inheritedFormatting is effectively on.

        FormattingSpec formattingSpec = this.resolveFormattingSpec();
        if (item.displayBool)
        {
            formattingSpec.setOverrideDefaultSettings(true);
        }
        else
        {
            formattingSpec.setOverrideDefaultSettings(false);
            DashboardModelUtils.mergeFormattingSpecs(formattingSpec, this._field.getMetadataFormatting());
        }
        
        this.refreshGrid(true);
    }

    private FormattingSpec resolveFormattingSpec()
    {
        // Non-NUMBER types, including all date-based types, resolve to the date spec.
        return (this._dataType == DashboardDataType.NUMBER) ? this.getNumberSpec() : this.getDateSpec();
    }

    /**
     * All three conditions must hold: not aggregated, metadata formatting present, and the spec
     * not overriding it. If any one fails, the field is treated as having its own formatting.
     */
    private boolean isInheritedFormatting()
    {
        return !this.getDateAggregatable() && this._field.getMetadataFormatting() != null && !this.resolveFormattingSpec().getOverrideDefaultSettings();
    }

    /**
     * Special date tokens are first resolved against the given calendar, and the resulting format
     * is then applied to that calendar.
     */
    public static String getStringForUTCDate(Calendar calendar, String format)
    {
        String jFormat = DashboardModelUtils.processSpecialDateFormatting(format, calendar);
        String d = DateUtility.getStringForUTCDate(calendar, jFormat);
        return d;
    }
    
    private void setupDateFormat(RPEditorSettingsInfo item)
    {
        // Shows the current date format applied to the sample date rather than the raw format
        // string.
        item.displayString = RPEditorFormattingSupport.getStringForUTCDate(this._referenceDate, this.getDateSpec().getDateFormat());
    }

    private void showDateFormatList(final RPEditorSettingsBaseCell cell)
    {
        // Copied to a local final variable so the anonymous select blocks built below can capture
        // it.
        final DashboardDataType datatype = this._dataType;
        ArrayList items = new ArrayList();
        
        ArrayList formats = this.getDateFormats();
        for (int i = 0; i < formats.size(); i++)
        {
            String format = (String)formats.get(i);
            // Selection is an exact string match, so a spec format that is not in the list leaves
            // no entry marked.
            boolean isSelected = format.equals(this.getDateSpec().getDateFormat());
            CPPopupListItem item = this.createItemForDateFormatType(format, isSelected, cell.getCurrentHeight(), datatype);
            items.add(item);
        }
        
        _optionPopupId = cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForDateFormatType(String format, boolean isCurrentFormat, int currentHeight, DashboardDataType dataType){
        
        // Holder object that carries the data type into the anonymous select block.
        final DateFormatTypeClosure closure = new DateFormatTypeClosure();
        closure.dataType = dataType;
        
        // The entry's label is the sample date rendered in this format, and its value is the
        // format string itself. The value is what the select block casts and passes to
        // dateFormatSelected.
        return new CPPopupListItem(null, 0, RPEditorFormattingSupport.getStringForUTCDate(this._referenceDate, format), isCurrentFormat, format, currentHeight, new CancellableObjectBlock() {
            public boolean invoke(Object oItem) {
                dateFormatSelected((String)oItem, closure.dataType);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        });
    }
    
    /**
     * Mutable holder for values the anonymous popup block reads when a format is picked.
     */
    class DateFormatTypeClosure{
        public DashboardDataType dataType;
    }
    
    /**
     * Writes the new format into the spec. When defaults are being updated, an aggregated field
     * stores the format per aggregation and a plain field stores it per data type. The grid is
     * then refreshed without a reload.
     */
    private void dateFormatSelected(String format, DashboardDataType dataType)
    {
        this.getDateSpec().setDateFormat(format);
        
        if (this._updateDefaultSettings)
        {
            if (this.getDateAggregatable())
            {
                this._defaultSettings.setDefaultDateAggregationFormat(dataType, this._field.getDateAggregation(), format);
            }
            else
            {
                this._defaultSettings.setDefaultDateFormat(dataType, format);
            }
        }
        
        this.refreshGrid();
    }

    private void setFormatType(RPEditorSettingsInfo item)
    {
        // Displays the localized name of the spec's current format type.
        item.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeNumberFormattingType(this.getNumberSpec().getFormatType()));
    }

    private void updateFormatType(String formatType)
    {
        // Parses the serialized string taken from the picker entry back into the enum.
        DashboardNumberFormattingType dashboardNumType = DashboardEnumDeserialization.readNumberFormattingType(formatType);
        DashboardNumberFormattingType existingValue = this.getNumberSpec().getFormatType();
        // Choosing the already-current type is a no-op, so the callback fires only on a real
        // change.
        if (dashboardNumType != existingValue)
        {
            this.getNumberSpec().setFormatType(dashboardNumType);
            if (null != this._updatedFormatTypeBlock)
            {
                // The old value is re-serialized from the enum, while the new value is passed
                // exactly as received from the picker.
                this._updatedFormatTypeBlock.invoke(DashboardEnumSerialization.writeNumberFormattingType(existingValue), formatType);
            }
        }
    }

    /**
     * Offers three types: NUMBER, CURRENCY and PERCENT. The entry matching the spec's current type
     * is marked.
     */
    private void showFormatTypePicker(final RPEditorSettingsBaseCell cell)
    {
        ArrayList optionItems = new ArrayList();
        
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            public boolean invoke(Object oItem) {
                updateFormatType((String)oItem);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };
        
        CPPopupListItem item;
        
        // The label is localized, but the value is the unlocalized serialized name, which
        // updateFormatType parses back with readNumberFormattingType.
        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.NUMBER)), this.getNumberSpec().getFormatType() == DashboardNumberFormattingType.NUMBER, DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.NUMBER), cell.getCurrentHeight(), selectBlock);
        optionItems.add(item);
        
        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.CURRENCY)), this.getNumberSpec().getFormatType() == DashboardNumberFormattingType.CURRENCY, DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.CURRENCY), cell.getCurrentHeight(), selectBlock);
        optionItems.add(item);
        
        item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.PERCENT)), this.getNumberSpec().getFormatType() == DashboardNumberFormattingType.PERCENT, DashboardEnumSerialization.writeNumberFormattingType(DashboardNumberFormattingType.PERCENT), cell.getCurrentHeight(), selectBlock);
        optionItems.add(item);
        
        _optionPopupId = cell.showCellPopup(optionItems);
    }

    private void setCurrencySymbol(RPEditorSettingsInfo item)
    {
        item.displayString = this.getNumberSpec().getCurrencySymbol();
    }

    private void showCurrencySymbolPicker(final RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();
        
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            public boolean invoke(Object oItem) {
                updateCurrencySymbol((String)oItem);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };
        
        // If the spec has no symbol, no entry is marked, and the null checks below avoid calling
        // equals on null.
        String existingValue = this.getNumberSpec().getCurrencySymbol();
        
        items.add(new CPPopupListItem(null, 0, CURRENCY_SYMBOL_DOLLAR, existingValue != null && existingValue.equals(CURRENCY_SYMBOL_DOLLAR), CURRENCY_SYMBOL_DOLLAR, cell.getCurrentHeight(), selectBlock));
        items.add(new CPPopupListItem(null, 0, CURRENCY_SYMBOL_EURO, existingValue != null && existingValue.equals(CURRENCY_SYMBOL_EURO), CURRENCY_SYMBOL_EURO, cell.getCurrentHeight(), selectBlock));
        items.add(new CPPopupListItem(null, 0, CURRENCY_SYMBOL_POUND, existingValue != null && existingValue.equals(CURRENCY_SYMBOL_POUND), CURRENCY_SYMBOL_POUND, cell.getCurrentHeight(), selectBlock));
        items.add(new CPPopupListItem(null, 0, CURRENCY_SYMBOL_YEN, existingValue != null && existingValue.equals(CURRENCY_SYMBOL_YEN), CURRENCY_SYMBOL_YEN, cell.getCurrentHeight(), selectBlock));
        
        _optionPopupId = cell.showCellPopup(items);
    }

    private void updateCurrencySymbol(String newValue)
    {
        // Stores the symbol, mirrors it into the defaults when enabled, and refreshes the grid
        // without a reload.
        this.getNumberSpec().setCurrencySymbol(newValue);
        
        if (this._updateDefaultSettings)
        {
            this._defaultSettings.setDefaultCurrencySymbol(newValue);
        }
        
        this.refreshGrid();
    }
    
    private void setFractionDigits(RPEditorSettingsInfo item)
    {
        // Shows the digit count as a decimal string, for example 2 becomes "2".
        item.displayString = Integer.toString(this.getNumberSpec().getDecimalDigits());
    }
    
    /**
     * Offers 0 through 10 digits, each carrying a boxed Integer value that the select block
     * unboxes. If the spec's current count lies outside 0..10, no entry is marked.
     */
    private void showFractionDigitsPicker(final RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();
        
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            public boolean invoke(Object oItem) {
                updateFractionDigits((Integer)oItem);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };
        
        CPPopupListItem item;
        
        item = new CPPopupListItem(null, 0, "0",  this.getNumberSpec().getDecimalDigits() == 0, Integer.valueOf(0), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "1",  this.getNumberSpec().getDecimalDigits() == 1, Integer.valueOf(1), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "2",  this.getNumberSpec().getDecimalDigits() == 2, Integer.valueOf(2), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "3",  this.getNumberSpec().getDecimalDigits() == 3, Integer.valueOf(3), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "4",  this.getNumberSpec().getDecimalDigits() == 4, Integer.valueOf(4), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "5",  this.getNumberSpec().getDecimalDigits() == 5, Integer.valueOf(5), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "6",  this.getNumberSpec().getDecimalDigits() == 6, Integer.valueOf(6), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "7",  this.getNumberSpec().getDecimalDigits() == 7, Integer.valueOf(7), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "8",  this.getNumberSpec().getDecimalDigits() == 8, Integer.valueOf(8), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "9",  this.getNumberSpec().getDecimalDigits() == 9, Integer.valueOf(9), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "10", this.getNumberSpec().getDecimalDigits() == 10, Integer.valueOf(10), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        _optionPopupId = cell.showCellPopup(items);
    }
    
    private void updateFractionDigits(int newValue)
    {
        // Applies the count to the spec before the defaults write and the refresh, so the grid
        // sees the new value.
        this.getNumberSpec().setDecimalDigits(newValue);
        
        if (this._updateDefaultSettings)
        {
            this._defaultSettings.setDefaultDecimalPlaces(newValue);
        }
        
        this.refreshGrid();
    }
    
    /**
     * The preview strings use the sample -1234.56. Any negative format other than MINUS_SIGN or
     * PARENTHESIS leaves displayString unchanged.
     */
    private void setNegativeNumbers(RPEditorSettingsInfo item)
    {
        if (this.getNumberSpec().getNegativeFormat() == DashboardNegativeFormatType.MINUS_SIGN)
        {
            item.displayString = "-1234.56";
        }
        else if (this.getNumberSpec().getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS)
        {
            item.displayString = "(1234.56)";
        }
    }
    
    private void showNegativeNumberPicker(final RPEditorSettingsBaseCell cell) {
        ArrayList items = new ArrayList();
        
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            public boolean invoke(Object oItem) {
                updateNegative((String)oItem);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };
        
        CPPopupListItem item;
        
        // The value is the serialized negative format type, which updateNegative reads back with
        // readNegativeFormatType.
        item = new CPPopupListItem(null, 0, "-1234.56", this.getNumberSpec().getNegativeFormat() == DashboardNegativeFormatType.MINUS_SIGN, DashboardEnumSerialization.writeNegativeFormatType(DashboardNegativeFormatType.MINUS_SIGN), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        item = new CPPopupListItem(null, 0, "(1234.56)", this.getNumberSpec().getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS, DashboardEnumSerialization.writeNegativeFormatType(DashboardNegativeFormatType.PARENTHESIS), cell.getCurrentHeight(), selectBlock);
        items.add(item);
        
        _optionPopupId = cell.showCellPopup(items);
    }

    /**
     * Changes only the spec and refreshes the grid; the default settings are not touched.
     */
    private void updateNegative(String value)
    {
        this.getNumberSpec().setNegativeFormat(DashboardEnumDeserialization.readNegativeFormatType(value));
        this.refreshGrid();
    }
    
    private void setThousandsSeparator(RPEditorSettingsInfo item)
    {
        // Copies the grouping-separator flag into the toggle row for display.
        item.displayBool = this.getNumberSpec().getShowGroupingSeparator();
    }
    
    /**
     * Receives the row after its toggle has changed and copies displayBool into the spec. It also
     * copies it into the defaults when enabled.
     */
    private void updateThousandsSeparator(RPEditorSettingsInfo item)
    {
        this.getNumberSpec().setShowGroupingSeparator(item.displayBool);
        
        if (this._updateDefaultSettings)
        {
            this._defaultSettings.setDefaultGroupingSeparator(item.displayBool);
        }
        
        this.refreshGrid();
    }

    private void setLargeNumber(RPEditorSettingsInfo item)
    {
        // Copies the large-number flag into the toggle row for display.
        item.displayBool = this.getNumberSpec().getApplyMkFormat();
    }
    
    /**
     * Same flow as the thousands separator: the spec is updated, then the defaults when enabled,
     * then the grid is refreshed without a reload.
     */
    private void updateLargeNumber(RPEditorSettingsInfo item)
    {
        this.getNumberSpec().setApplyMkFormat(item.displayBool);
        
        if (this._updateDefaultSettings)
        {
            this._defaultSettings.setDefaultMkFormat(item.displayBool);
        }
        
        this.refreshGrid();
    }

    /**
     * Aggregated fields get the format list for their current date aggregation. Other fields get
     * the list for their data type alone.
     */
    private ArrayList getDateFormats()
    {
        if (this.getDateAggregatable())
        {
            return this._defaultSettings.getFieldEditorDefaultAggregatedDateFormats(this._dataType, this._field.getDateAggregation());
        }
        else
        {
            return this._defaultSettings.getFieldEditorDefaultDateTimeFormats(this._dataType);
        }
    }
}
