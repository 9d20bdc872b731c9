/*
 * A grid data source for a tabbed field-settings editor: it reserves an extra section 0 with one
 * zero-height row, and draws a shared tab header cell above every other section when groups exist.
 * Row lookups go through resolveDataObjectForRow, which shifts the section index up by one before
 * asking the base helper. getCell and the row-height listener both read rows through that lookup.
 * getCell turns each row's display type into a reuse identifier, dequeues or builds the matching
 * cell class, and binds the row object. The header cell is built once from the groups map and the
 * selected group, and is refreshed on every request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldSettingsTabbedDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper {
    /**
     * Map keyed by group id; only its keys are read here, and displayHeaderForSection needs it
     * non-null and non-empty before any header shows.
     */
    private HashMap _groups;
    /**
     * Returns the argument it was given, so a call can be used as an expression.
     */
    public HashMap setGroups(HashMap value) {
        _groups = value;
        return value;
    }
    public HashMap getGroups() {
        return _groups;
    }
    
    private String _selectedGroup;
    /**
     * Calls equals on the argument, so passing null throws a NullPointerException; returns the
     * argument either way.
     */
    public String setSelectedGroup(String value) {
        if (!value.equals(_selectedGroup)) {
            _selectedGroup = value;
        }
        return value;
    }
    public String getSelectedGroup() {
        return _selectedGroup;
    }
    

    /**
     * Built lazily by the first getSectionHeaderCell call and reused afterwards, so its group
     * labels and tab order come from the groups present at that first call.
     */
    private RPFieldSettingsTabbedViewSectionHeaderCell _headerCell;
    /**
     * The groupChanged block is stored and later handed to the header cell; the two listeners
     * installed here make the grid ask this helper for row and header heights.
     */
    public FieldSettingsTabbedDSH(CPGridViewColumnDefinition field, ObjectBlock groupChanged) {
        super(field);
        _groupChanged = groupChanged;

        // Routes every row height query through heightForRowInSection, which reads the row via the
        // shifted resolveDataObjectForRow.
        this.rowHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int row, int section) {
                return heightForRowInSection(row, section);
            }
        };

        // Header height ignores row and section; every header gets the theme's large hit size.
        this.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int row, int section) {
                return heightForSectionHeader(row, section);
            }
        };
    }

    // region CPGridViewDataSourceDelegate Methods:
    public boolean displayHeaderForSection(CPGridView grid, int section) {
        // Section 0 never gets a header; every later section gets one once the groups map holds at
        // least one entry.
        return section != 0 && getGroups() != null && getGroups().size() > 0;
    }

    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath indexPath) {
            // This is the overriding resolveDataObjectForRow, so the base helper is asked for
            // section indexPath.sectionIndex + 1.
            RPEditorSettingsInfo o = (RPEditorSettingsInfo)resolveDataObjectForRow(indexPath);
        // The reserved section 0 and rows without a data object return no cell.
        if (o == null || indexPath.sectionIndex == 0) { 
            return null;
        }

        // Each display type gets its own reuse identifier, so a dequeued cell is always of the
        // class built for that type below; types not listed fall through to "icon".
        String identifier;
        if (o.displayType == RPEditorSettingsDisplayValueType.STRING1) {
            identifier = "string";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.BOOL) {
            identifier = "bool";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.RADIAL) {
            identifier = "radial";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.COLOR) {
            identifier = "color";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SMALL_COLOR) {
            identifier = "smallColor";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.NATIVE_COLOR) {
            identifier = "nativeColor";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.MIN_MAX) {
            identifier = "minmax";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.NUMERIC) {
            identifier = "numeric";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.BAND) {
            identifier = "band";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SHAPE) {
            identifier = "shape";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SWITCH) {
            identifier = "switch";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.LINKING) {
            identifier = "linking";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA) {
            identifier = "dsMetaData";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.CREDENTIAL) {
            identifier = "credential";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.CONTENT) {
            identifier = "content";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT) {
            identifier = "textInput";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.RICH_TEXT_INPUT) {
            identifier = "richTextInput";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.TITLE_INPUT) {
            identifier = "titleInput";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.LABEL) {
            identifier = "label";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SELECT) {
            identifier = "select";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.KEY_VALUE) {
            identifier = "keyValue";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE) {
            identifier = "selectKeyValue";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.INT_SLIDER) {
            identifier = "intSlider";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.MESSAGE) {
            identifier = "message";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.EMPTY_STATE) {
            identifier = "emptyState";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.EXTENDED_SWITCH) {
            identifier = "extendedSwitch";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.STRING_WITH_SHIFT) {
            identifier = "stringWithShift";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.HEADER) {
            identifier = "header";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.SPACER) {
            // SPACER skips the shared path: it uses an "empty" plain cell that receives no data,
            // and its background and focus are only set when the cell is first created.
            CPGridViewCellBase spacerCell = grid.dequeueReusableCellWithIdentifier("empty");
            if (spacerCell == null) {
                spacerCell = new CPGridViewCellBase(this.getContextId(), "empty");
                spacerCell.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
                spacerCell.setIsFocusable(false);
            }

            return spacerCell;
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD) {
            identifier = "textInputPassword";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.ACTION) {
            identifier = "action";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.BUTTON) {
            identifier = "button";
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.NUMERIC_WITH_SELECTION) {
            identifier = "numericWithSelection";
        }
        else {
            identifier = "icon";
        }

        // The identifier chosen above decides which pool of reusable cells is searched; a new cell
        // is built only when that pool is empty.
        CPGridViewCellBase cell = grid.dequeueReusableCellWithIdentifier(identifier);
        if (cell == null) {
            // This chain covers every type named in the identifier chain except SPACER, which has
            // already returned, so the identifier and the cell class stay paired; anything else
            // becomes an icon cell.
            if (o.displayType == RPEditorSettingsDisplayValueType.STRING1) {
                cell = new RPEditorSettingsStringCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.BOOL) {
                // BOOL and RADIAL share a cell class and differ only by the boolean flag; their
                // separate identifiers stop a reused cell built with one flag from serving the
                // other type.
                cell = new RPEditorSettingsBoolCell(getContextId(), identifier, true);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.RADIAL) {
                cell = new RPEditorSettingsBoolCell(getContextId(), identifier, false);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.COLOR) {
                // COLOR and SMALL_COLOR also share a class and differ only by the flag, kept apart
                // by the "color" and "smallColor" identifiers.
                cell = new RPEditorSettingsColorCell(getContextId(), identifier, true);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.SMALL_COLOR) {
                cell = new RPEditorSettingsColorCell(getContextId(), identifier, false);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.NATIVE_COLOR) {
                cell = new RPEditorSettingsNativeColorCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.MIN_MAX) {
                cell = new RPEditorSettingsMinMaxCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.NUMERIC) {
                cell = new RPEditorSettingsNumericCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.BAND) {
                // BAND rows use the conditional-formatting editor cell rather than an
                // editor-settings cell.
                cell = new RPRulesConditionalFormattingEditorCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.SHAPE) {
                cell = new RPEditorSettingsShapeCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.SWITCH) {
                cell = new RPEditorSettingsSwitchCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.LINKING) {
                cell = new RPEditorSettingsLinkingCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA) {
                cell = new RPEditorSettingsDataSourceMetadataCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.CREDENTIAL) {
                cell = new RPEditorSettingsCredentialCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.CONTENT) {
                cell = new RPEditorSettingsContentCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT) {
                cell = new RPEditorSettingsTextInputCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.TEXT_INPUT_PASSWORD) {
                cell = new RPEditorSettingsTextInputPasswordCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.TITLE_INPUT) {
                cell = new RPEditorSettingsTitleInputCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.RICH_TEXT_INPUT) {
                cell = new RPEditorSettingsRichTextInputCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.LABEL) {
                cell = new RPEditorSettingsLabelCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.ACTION) {
                cell = new RPEditorSettingsActionCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.BUTTON) {
                cell = new RPEditorSettingsButtonCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.SELECT) {
                cell = new RPEditorSettingsSelectCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.NUMERIC_WITH_SELECTION) {
                cell = new RPEditorSettingsNumericWithSelectionCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.KEY_VALUE) {
                cell = new RPEditorSettingsKeyValueCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.SELECT_KEY_VALUE) {
                cell = new RPEditorSettingsSelectKeyValueCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.INT_SLIDER) {
                cell = new RPEditorSettingsSliderCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.MESSAGE) {
                cell = new RPEditorSettingsMessageCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.EMPTY_STATE) {
                cell = new RPEditorSettingsEmptyStateCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.EXTENDED_SWITCH) {
                cell = new RPEditorSettingsExtendedSwitchCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.STRING_WITH_SHIFT) {
                cell = new RPEditorSettingsStringShiftCell(getContextId(), identifier);
            }
            else if (o.displayType == RPEditorSettingsDisplayValueType.HEADER) {
                cell = new RPEditorSettingsHeaderCell(getContextId(), identifier);
            }
            else {
                cell = new RPEditorSettingsIconCell(getContextId(), identifier);
            }
        }

        // Data is set on every call, so a reused cell always shows this row's object rather than
        // the one it last displayed.
        cell.setData(o);
        return cell;
    }

    /**
     * Builds a map from group id to localized title for the four known group ids; any other key in
     * the groups map is left out, and a non-String key throws a ClassCastException.
     */
    protected HashMap getDisplayGroups() {
        ArrayList keys = NativeDictionaryUtility.getKeys(getGroups());
        HashMap groups = new HashMap();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            // The general group is tested apart from the other three, but each known id still gets
            // exactly one localized title.
            if (key.equals(RPEditorFieldSettingsViewController.generalGroupId)) {
                groups.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.general));
            }
            else {
                if (key.equals(RPEditorStandardFieldSettingsViewController.formattingGroupId)) {
                    groups.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.formatting));
                }
                else if (key.equals(RPEditorFixedLineFieldSettingsViewController.colorStyleGroupId)) {
                    groups.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.colorStylesGroup));
                }
                else if (key.equals(RPEditorStandardFieldSettingsViewController.conditionalFormattingGroupId)) {
                    groups.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFConditionalFormatting));
                }
            }
        }

        return groups;
    }

    /**
     * The extra section is the reserved section 0 that resolveRowCount gives a single row.
     */
    public int getNumberOfSectionsInGrid() {
        // One custom header section.
        return super.getNumberOfSectionsInGrid() + 1;
    }

    public int getNumberOfColumnsInGrid() {
        return 1;
    }

    /**
     * Returns the known group ids in a fixed tab order (general, formatting, color style,
     * conditional formatting), keeping only those present in the map. For example, a map holding
     * conditional formatting and general gives [general, conditional formatting].
     */
    protected ArrayList getOrderedKeys(HashMap groups) {
        ArrayList keys = new ArrayList();
        if (groups.containsKey(RPEditorFieldSettingsViewController.generalGroupId)) {
            keys.add(RPEditorFieldSettingsViewController.generalGroupId);
        }

        if (groups.containsKey(RPEditorStandardFieldSettingsViewController.formattingGroupId)) {
            keys.add(RPEditorStandardFieldSettingsViewController.formattingGroupId);
        }

        if (groups.containsKey(RPEditorFixedLineFieldSettingsViewController.colorStyleGroupId)){
            keys.add(RPEditorFixedLineFieldSettingsViewController.colorStyleGroupId);
        }

        if (groups.containsKey(RPEditorStandardFieldSettingsViewController.conditionalFormattingGroupId)) {
            keys.add(RPEditorStandardFieldSettingsViewController.conditionalFormattingGroupId);
        }

        return keys;
    }

    /**
     * The same cell instance is returned for every section that shows a header.
     */
    public CPGridViewCellBase getSectionHeaderCell(CPGridView grid, int section) {
        if (_headerCell == null) {

            HashMap availableGroups = getDisplayGroups();
            ArrayList orderedKeys = getOrderedKeys(availableGroups);

            // The cell gets the localized titles and ordered ids computed at this first call only;
            // later calls refresh the selection and available groups but do not rebuild these.
            _headerCell = new RPFieldSettingsTabbedViewSectionHeaderCell(getContextId(), "sectionHeader", availableGroups, orderedKeys, getSelectedGroup(), _groupChanged);
        }

        // lock is set to true before the selection and groups are pushed to the cell, and it is
        // not reset here.
        _headerCell.lock = true;
        _headerCell.setSelectedGroup(getSelectedGroup());
        // The raw groups map from getGroups is passed here, not the localized map the cell was
        // built with.
        _headerCell.setAvailableGroups(getGroups());
        // The background is reapplied on every request, so the header follows the theme's current
        // main background color.
        _headerCell.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        return _headerCell;
    }

    /**
     * Width passed to the CONTENT view when it sizes itself to fit.
     */
    private int _prevW;
    /**
     * Section 0 and rows without data are 0 high, CONTENT rows take their embedded view's measured
     * height, and every other type uses heightForType.
     */
    private int heightForRowInSection(int row, int section) {
        CPCellPath path = new CPCellPath(row, section, 0);
        RPEditorSettingsInfo o = (RPEditorSettingsInfo) resolveDataObjectForRow(path);
        // A height of 0 makes the reserved section's single row invisible.
        if (o == null || section == 0) {
            return 0;
        }
        else if (o.displayType == RPEditorSettingsDisplayValueType.CONTENT) {
            if (o.contentCellView != null) {
                // calculateSizeToFit must run before getCalculatedHeight, since the height is read
                // from that calculation; a CONTENT row without a view is 0 high.
                o.contentCellView.calculateSizeToFit(_prevW);
                return o.contentCellView.getCalculatedHeight();
            }
            else {
                return 0;
            }
        }
        else {
            return heightForType(o.displayType);
        }
    }



    public int heightForSectionHeader(int row, int section) {
        return getCurrentTheme().getLargeHitSize();
    }

    /**
     * Fixed heights are design values scaled by densify for screen density; for example, SPACER is
     * densify(15) and MIN_MAX is densify(114). LINKING takes its height from the theme's linking
     * sizing guide, and every type not matched here falls through to the default item guide.
     */
    private int heightForType(RPEditorSettingsDisplayValueType type) {
        if (type == RPEditorSettingsDisplayValueType.SPACER) {
            return NativeUIUtility.utility().densify(15);
        }
        else if (type == RPEditorSettingsDisplayValueType.SMALL_COLOR) {
            return NativeUIUtility.utility().densify(68);
        }
        else if (type == RPEditorSettingsDisplayValueType.MIN_MAX) {
            return NativeUIUtility.utility().densify(114);
        }
        else if (type == RPEditorSettingsDisplayValueType.BAND) {
            return NativeUIUtility.utility().densify(100);
        }
        else if (type == RPEditorSettingsDisplayValueType.LINKING) {
            return getCurrentTheme().resolveItemGuide(RPEditorSettingsLinkingCell.getSizingGuideName()).getHeight();
        }
        else if (type == RPEditorSettingsDisplayValueType.DATA_SOURCE_META_DATA) {
            return NativeUIUtility.utility().densify(80);
        }
        else if (type == RPEditorSettingsDisplayValueType.TITLE_INPUT) {
            return NativeUIUtility.utility().densify(80);
        }
        else if (type == RPEditorSettingsDisplayValueType.MESSAGE) {
            return NativeUIUtility.utility().densify(60);
        }
        else if (type == RPEditorSettingsDisplayValueType.EMPTY_STATE) {
            return NativeUIUtility.utility().densify(80);
        }
        else if (type == RPEditorSettingsDisplayValueType.HEADER) {
            return NativeUIUtility.utility().densify(60);
        }

        // This covers every type not matched above, including STRING1, BOOL and the input types.
        return getCurrentTheme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
    }

    /**
     * For example, grid section 1, row 2 reads base section 2, row 2; the row and column indexes
     * are passed through unchanged.
     */
    public Object resolveDataObjectForRow(CPCellPath path) {
        // Bump the section up to skip the custom header.
        return super.resolveDataObjectForRow(new CPCellPath(path.rowIndex, path.sectionIndex +1, path.columnIndex));
    }

    /**
     * Unlike resolveDataObjectForRow, this does not shift the index: section 0 always has one row
     * whatever the data holds, and any other section passes its own index to the base helper.
     */
    protected int resolveRowCount(int section) {
        // The custom header section has a single row.
        if (section == 0) {
            return 1;
        }
        else {
            return super.resolveRowCount(section);
        }
    }
    // #endregion

    private ObjectBlock _groupChanged;

}
