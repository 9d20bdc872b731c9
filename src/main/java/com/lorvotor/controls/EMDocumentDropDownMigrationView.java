/*
 * Builds the panel where a user reviews and remaps the drop-down values of one field during a
 * schema migration. The constructor collects the value mappings of the target schema and of the
 * target child schema into one list. It feeds that list to a grid through a single-field
 * data-source helper, with rows grouped by "GroupingKey". When there are at least two mappings and
 * a target field has a default value, it also adds a "change all" bar that holds a disabled pill
 * showing that default and a switch. Turning the switch on pushes each schema's default item into
 * every mapping; edits in a cell come back through mappingChanged. layoutContents stacks the bar,
 * the optional section header, the column labels, a separator and the grid from top to bottom.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentDropDownMigrationView extends EMDocumentSchemaMigrationBaseView implements CPGridViewCellSetupDelegate {
	String _fieldKey;
	CPView _containerView;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPLabel 		_fromHeaderLabel;
    CPLabel 		_toHeaderLabel;
    CPViewBase _headerSepView;
    
    
	// top container - only supported in select all mode
    CPView _changeAllContainer;
    CPLabel _changeAllLabel;
    EMDropDownPillButton _allButton;
    
    // non-top-container
    CPView _sectionHeaderContainer;
    CPLabel _sectionLabel;
    CPSwitch _switch;
    
    /**
     * Row height for the grid is taken from this item guide in the constructor.
     */
    String _sizingGuide = CPTheme.itemGuideStyleLarge;
    
    
    
	public EMDocumentDropDownMigrationView(String contextId, String fieldKey, EMDocumentSchemaMigrationHelper migrationHelper, ExecutionBlock ensureBtnState, ExecutionBlock invalidateSize)
	{
		super(contextId, migrationHelper, ensureBtnState, invalidateSize);

		_fieldKey = fieldKey;
		
		this.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());

		_containerView = new CPView(this.getContextId());
		_containerView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		_containerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		_containerView.setClipToBounds(true);
		addView(_containerView);
		
		// setup grid view
		_gridView = new CPGridView(this.getContextId());
		// The grid draws no header of its own, because the "current" and "new" column labels are
		// separate views laid out above it.
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = this.getCurrentTheme().getBorderWidth1();
		_gridView.rowHeight = this.getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
		// This value is returned by heightForSectionHeader for every section after the first, and
		// layoutContents adds it once when the grid has more than one section.
		_gridView.sectionHeaderHeight = getCurrentTheme().getPadding10();
		_containerView.addView(_gridView);
		
		// Passing this view as the column's delegate makes cellDataSet run for each cell, while
		// new cells come from createCell.
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), this, new CreateNewCellBlock(){
    		public CPGridViewCellBase invoke(String identifier) {
    			return createCell(identifier);

    		}
    	}));
		
		_dsh.sectionHeaderCellGenerator = new CreateCellBlock(){
    		public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {
    			return createSectionHeaderCell(cellPath);
    		}
    	};
		// Rows are split into sections by the value each mapping holds under this key.
		_dsh.sectionKey = "GroupingKey";
		
		_dsh.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {

			public int invoke(int index, int sectionIndex) {
				return heightForSectionHeader(sectionIndex);
			}};

		// Both field lookups use target schemas, the main one and the child one. So the header
		// name and the default value come from the target field, not the source.
		EMDocumentSchema toSchema = getMigrationHelper().getToSchema();
		
		EMDocumentDropDownField fromDocField = (EMDocumentDropDownField)toSchema.getFieldThatSupportsFieldKey(_fieldKey);
		EMDocumentDropDownField fromChildDocField = null;
		
		EMDocumentSchema childSchema = migrationHelper.getToChildSchema();
		if(childSchema != null)
		{
			fromChildDocField = (EMDocumentDropDownField)childSchema.getFieldThatSupportsFieldKey(_fieldKey);
		}
		
		// The main target field's name is preferred and the child field's name is the fallback.
		String fieldName = null;
		if(fromDocField != null)
		{
			fieldName = fromDocField.getName();
		}
		else if(fromChildDocField != null)
		{
			fieldName = fromChildDocField.getName();
		}
		
		HashMap localizationValues = new HashMap();
		ArrayList mappingForReadOnly = new ArrayList();
		
		
		// FROM
		_fromHeaderLabel = new CPLabel(this.getContextId());
		_fromHeaderLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.currentX), fieldName));
		_fromHeaderLabel.setFont(getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_containerView.addView(_fromHeaderLabel);
		
		_toHeaderLabel = new CPLabel(this.getContextId());
		_toHeaderLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newX), fieldName));
		_toHeaderLabel.setFont(getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_containerView.addView(_toHeaderLabel);
		
		_headerSepView = new CPViewBase(this.getContextId());
		_headerSepView.setBackgroundColor(_gridView.rowSeparatorColor);
		_containerView.addView(_headerSepView);
		
		
		ArrayList<EMDocumentDropDownCheckboxCell> checkboxCells = new ArrayList();
		
		// Mappings are only listed when the target schema actually has the field. Main-schema
		// mappings are added first and child mappings after them, which fixes their order in the
		// grid.
		EMDocumentFieldMigrationMappings fieldMappings = getMigrationHelper().resolveMappingsForField(_fieldKey);
		if(fieldMappings != null && fromDocField != null)
		{
			fieldMappings.resolveNumberOfInvalidMappings();		
			ArrayUtility.addToCPReadOnlyList(mappingForReadOnly, fieldMappings.returnAllValueMappings());
		}
		
		EMDocumentFieldMigrationMappings childFieldMapping = getMigrationHelper().resolveChildMappingsForField(_fieldKey);
		if(childFieldMapping != null && fromChildDocField != null)
		{
			childFieldMapping.resolveNumberOfInvalidMappings();
			ArrayUtility.addToCPReadOnlyList(mappingForReadOnly, childFieldMapping.returnAllValueMappings());
		}
		
		EMDocumentDropDownField fieldToCheckDefaultValueWith;
		
		// The main field's default wins over the child field's default. When neither has one, the
		// value is null and the change-all bar is never built.
		if(fromDocField != null && toSchema.doesFieldHaveDefaultValue(fromDocField))
		{
			fieldToCheckDefaultValueWith = fromDocField;
		} else if(childSchema != null && fromChildDocField != null && childSchema.doesFieldHaveDefaultValue(fromChildDocField))
		{
			fieldToCheckDefaultValueWith = fromChildDocField;
		} else {
			fieldToCheckDefaultValueWith = null;
		}


		// For example, with a single mapping the bar, the section header and _switch all stay
		// null. cellDataSet then never sets select-all mode, and layoutContents skips both top
		// blocks.
		if(mappingForReadOnly.size() > 1 && fieldToCheckDefaultValueWith != null)
		{
			
			_changeAllContainer = new CPView(this.getContextId());
			_changeAllContainer.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
			_changeAllContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
			this.addView(_changeAllContainer);
			
			_changeAllLabel = new CPLabel(this.getContextId());
			_changeAllLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeAllTo));
			_changeAllLabel.setFont(getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
			_changeAllContainer.addView(_changeAllLabel);
			
			_allButton = new EMDropDownPillButton(this.getContextId(), CPTheme.buttonGuideStyleMedium);
			
			// The default id is resolved to an item so the pill can show it. The pill is disabled
			// but keeps full opacity, so it shows the default without acting as a picker.
			String defaultString = fieldToCheckDefaultValueWith.resolveDefaultStringValue(toSchema);
			EMDocumentDropDownFieldItem toItem = fieldToCheckDefaultValueWith.resolveItemById(defaultString);
			
				_allButton.setIgnoreDisabledOpacity(true);
				_allButton.disable();
			_allButton.setItem(toItem);
			_changeAllContainer.addView(_allButton);
			
			// The section header container exists only in this mode. Its presence pushes the
			// column labels down one small row in layoutContents.
			_sectionHeaderContainer = new CPView(getContextId());
			_sectionHeaderContainer.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
			_containerView.addView(_sectionHeaderContainer);
			
			_sectionLabel = new CPLabel(getContextId());
			_sectionLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getBoldFont());
			_sectionLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.remapManually));
			_sectionHeaderContainer.addView(_sectionLabel);
			
			// The switch is placed in the change-all bar, where layoutContents right-aligns it.
			// Its state is read back in cellDataSet and switchChanged.
			_switch = new CPSwitch(getContextId(), new ExecutionBoolBlock(){
				public void invoke(boolean argument) {
					switchChanged(argument);
				}});
			_switch.setValue(false, false, false);
			_changeAllContainer.addView(_switch);
		}
		
		// The data is set on the helper before the helper is attached as the grid's data source.
		_dsh.setData(mappingForReadOnly);
		_gridView.setDataSource(_dsh);
	}
	
	private CPGridViewCellBase createSectionHeaderCell(CPCellPath cellPath) {
		
		// A cell dequeued under the "sectionHeader" identifier is reused; otherwise a new one is
		// created with that same identifier, so later dequeues can find it. A corner radius of 0
		// keeps headers flush inside the rounded container.
		CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)_gridView.dequeueReusableCellWithIdentifier("sectionHeader");
		if (cell == null) {
			
			cell = new CPGridViewItemSectionHeaderCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "sectionHeader", true);
			cell.setCornerRadius(0);
		}
		
		return cell;
	}
	
	private int heightForSectionHeader(int groupIndex)
	{
		// The first group gets no header: index 0 returns 0, and index 1 returns
		// sectionHeaderHeight (padding 10).
		if (groupIndex == 0) {
			
			return 0;
		}
		
		return _gridView.sectionHeaderHeight;
	}

	private void switchChanged(boolean newValue)
	{
		// Turning the switch on overwrites the target item of every main and child mapping with
		// that schema's default. Turning it off leaves the mapped items as they are and only
		// refreshes the button state and the grid.
		if(newValue)
		{
			updateAllMappings(getMigrationHelper().getToSchema(), getMigrationHelper().resolveMappingsForField(_fieldKey));
			updateAllMappings(getMigrationHelper().getToChildSchema(), getMigrationHelper().resolveChildMappingsForField(_fieldKey));
		}
		
		ensureButtonState();
		_gridView.updateData(true);
	}
	
	
	/**
	 * Each schema's own matching field supplies the default, so main and child mappings can
	 * receive different items. If mappings is null, or the schema has no such field or no default,
	 * nothing changes.
	 */
	private void updateAllMappings(EMDocumentSchema toSchema, EMDocumentFieldMigrationMappings mappings)
	{
		if(mappings != null)
		{
			EMDocumentDropDownField toFieldThatMatches = (EMDocumentDropDownField)toSchema.getFieldThatSupportsFieldKey(_fieldKey);
			
			if(toFieldThatMatches != null)
			{
				// only remap when the field has a default value to push
				if(toSchema.doesFieldHaveDefaultValue(toFieldThatMatches))
				{
					String defaultString = toFieldThatMatches.resolveDefaultStringValue(toSchema);
					EMDocumentDropDownFieldItem toItem = toFieldThatMatches.resolveItemById(defaultString);
					
					ArrayList allMappings = mappings.returnAllValueMappings();
					
					for(int i = 0; i < allMappings.size(); i++)
					{
						EMDocumentDropdownFieldValueMigrationMapping m = (EMDocumentDropdownFieldValueMigrationMapping)allMappings.get(i);
						m.setToItem(toItem);
					}
				}
			}
		}
	}

	/**
	 * A child mapping gets the target child schema when one exists and otherwise falls back to the
	 * main target schema.
	 */
	public void cellDataSet(CPGridViewCellBase cell)
	{
		// push the matching schema and select all mode to the cell
		EMDocumentDropdownFieldValueMigrationMapping fieldData = (EMDocumentDropdownFieldValueMigrationMapping)cell.getData();

		EMDocumentSchema mappingSchema = getMigrationHelper().getToSchema();
		if(fieldData.getIsChildSchemaMapping())
		{
			EMDocumentSchema toSchema =  getMigrationHelper().getToChildSchema();
			if(toSchema != null)
			{
				mappingSchema = toSchema;
			}
		}
		
		EMDocumentDropDownMigrationCell migrationCell =  (EMDocumentDropDownMigrationCell)cell;
		migrationCell.setSchema(mappingSchema);
		
		// Select-all mode is pushed only when the switch exists, that is, in change-all mode.
		if(_switch != null)
		{
			migrationCell.setIsSelectAllMode(_switch.getValue());
		}
	}
	
    private CPGridViewCellBase createCell(String identifier)
    {    	
    	EMDocumentSchemaMigrationHelper helper = getMigrationHelper();
    	// Each cell gets the document type, field key and reuse identifier, plus a callback into
    	// mappingChanged for when the user edits its mapping.
    	EMDocumentDropDownMigrationCell cell = new EMDocumentDropDownMigrationCell(this.getContextId(), helper.getDocType(), _fieldKey, identifier, new ExecutionBlock(){
			public void invoke() {
				mappingChanged();				
			}});
    	
    	return cell;
    }

    
	/**
	 * Unlike switchChanged, this also invalidates the size, so the parent re-lays out this view
	 * after a cell edit.
	 */
	private void mappingChanged()
	{
		ensureButtonState();
		_gridView.updateData(true);
		invalidateSize();
	}

	/**
	 * Views are placed only when measureOnly is true; otherwise only the height is computed. The
	 * result is containerY plus the container's content height.
	 */
	protected int layoutContents(int width, int height, boolean measureOnly)
	{
		int headerPadding = getCurrentTheme().getPadding15();
		int cellHeight = _gridView.rowHeight;
		int cellSmallHeight = getCurrentTheme().getSmallHitSize();
		// y of the main container, below the optional change all container
		int containerY = 0;
		
		if(_changeAllContainer != null)
		{
			// The label, pill and switch are each centred vertically in a bar one grid row tall.
			// The pill starts after the label with a padding-10 gap, and the switch is
			// right-aligned inside the header padding.
			if(measureOnly)
			{
				_changeAllLabel.calculateSizeToFit();
				int labelWidth = _changeAllLabel.getCalculatedWidth();
				int labelHeight = _changeAllLabel.getCalculatedHeight();
				
				_changeAllContainer.measureView(_changeAllLabel, headerPadding, (cellHeight/2) - (labelHeight/2), labelWidth, labelHeight, getCurrentTheme().getRestOpacity());
				int buttonX = headerPadding + labelWidth + getCurrentTheme().getPadding10();
				
				_allButton.calculateSizeToFit();
				int buttonWidth = _allButton.getCalculatedWidth();
				int buttonHeight = _allButton.getCalculatedHeight();
				
				int buttonY = (cellHeight / 2) - (buttonHeight / 2);
				
				_changeAllContainer.measureView(_allButton, buttonX, buttonY, buttonWidth, buttonHeight, 1);
			
				_switch.calculateSizeToFit();
				int switchWidth = _switch.getCalculatedWidth();
				int switchHeight = _switch.getCalculatedHeight();
				
				_changeAllContainer.measureView(_switch, width - switchWidth - headerPadding, (cellHeight/2) - (switchHeight/2), switchWidth, switchHeight, 1);
				
				measureView(_changeAllContainer, 0, 0, width, cellHeight, 1);
			}
			
			// With a row height of 48 and padding 10, the main container starts at y = 58, below
			// the bar and its gap.
			containerY = cellHeight + getCurrentTheme().getPadding10();
		}
		
		int currentY = 0;
		
		if(_sectionHeaderContainer != null)
		{

			if(measureOnly)
			{
				_sectionLabel.calculateSizeToFit();
				int localizeWidth = _sectionLabel.getCalculatedWidth();
				int labelHeight = _sectionLabel.getCalculatedHeight();
				_sectionHeaderContainer.measureView(_sectionLabel, headerPadding, cellSmallHeight/2 - labelHeight/2, localizeWidth, labelHeight, getCurrentTheme().getRestOpacity());
				
				// layout section header
				_containerView.measureView(_sectionHeaderContainer, 0, 0, width, cellSmallHeight, 1);
			}
			
			// The section header takes one small-hit-size row at the top of the container, and the
			// column labels sit in the next such row.
			currentY += cellSmallHeight;
		}

		// measure header labels
		if(measureOnly)
		{
			// get sizes
			_fromHeaderLabel.calculateSizeToFit();
			int fromLabelWidth = _fromHeaderLabel.getCalculatedWidth();
			int fromLabelHeight = _fromHeaderLabel.getCalculatedHeight();
			
			_toHeaderLabel.calculateSizeToFit();
			int toLabelWidth = _toHeaderLabel.getCalculatedWidth();
			int toLabelHeight = _toHeaderLabel.getCalculatedHeight();
			
			// The "current" label is left-aligned and the "new" label is right-aligned. Both are
			// centred in the same small row and drawn at disabled opacity.
			_containerView.measureView(_fromHeaderLabel, headerPadding, currentY + cellSmallHeight / 2 - fromLabelHeight / 2, fromLabelWidth, fromLabelHeight, getCurrentTheme().getDisabledOpacity());
			_containerView.measureView(_toHeaderLabel, width - headerPadding - toLabelWidth, currentY + cellSmallHeight / 2 - toLabelHeight / 2, toLabelWidth, toLabelHeight, getCurrentTheme().getDisabledOpacity());
		}
		
		currentY += cellSmallHeight;
		
		if(measureOnly)
		{
			_containerView.measureView(_headerSepView, 0, currentY, width, _gridView.rowSeparatorHeight, 1);
		}
		
		currentY += _gridView.rowSeparatorHeight;
		
		// measure grid
		int totalCellHeight = (cellHeight + _gridView.rowSeparatorHeight) * _dsh.getData().size();
	
		// Only one section header height is added here, however many sections follow the first.
		if(_dsh.getNumberOfSectionsInGrid() > 1)
		{
			// two sections
			totalCellHeight+= _gridView.sectionHeaderHeight;
		}
		
		if(measureOnly)
		{
			// since grid is bottom view, do measuring here
			totalCellHeight -= (height < getPrevCalculatedHeight() ? (getPrevCalculatedHeight() - height) : 0);
			_containerView.measureView(_gridView, 0, currentY, width, totalCellHeight, 1);
		}

		currentY += totalCellHeight;
		
		// layout container
		if(measureOnly)
		{
			// The container starts below the optional bar and is exactly as tall as its stacked
			// contents.
			measureView(_containerView, 0, containerY, width, currentY, 1);
		}
		
		return containerY + currentY;
	}
    
    /**
     * Cells get no overflow items.
     */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
    
    public void cellClicked(CPGridViewCellBase cell)
	{
		
	}
}
