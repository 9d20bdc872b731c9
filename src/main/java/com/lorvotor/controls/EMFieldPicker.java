package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	@hidden
 */
public class EMFieldPicker extends CPViewBase implements CPPopupViewDelegate, CPCheckedItemStateDelegate
{
	//region Constructor
	
	/*
	callback takes the list of selected keys.
	If multiSelect is false, the list holds a single entry.
	 */

	public EMFieldPicker(String contextId,
		String schemaDocType,
		ArrayList schemaIds,
		boolean useProperyKeys,
		boolean multiSelect,
		ArrayList selectedFieldIds,
		CancellableStringObjectBlock fieldFilter,
		ListBlock callback)
	{
		super(contextId);

		this.setShouldAutoClose(true);

		//Set the callback
		_callback = callback;

		_multiSelect = multiSelect;

		//Header Area
		_headerArea = new CPViewBase(contextId);
		_headerArea.setBackgroundColor(this.getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
		this.addView(_headerArea);

		_schemaDocType = schemaDocType;
		_schemaIds = schemaIds;

		//Create the search box
		_searchBox = new CPGridViewItemTextBoxCell(this.getContextId(), true, CPTheme.itemGuideStyleSmall, "x");
		_searchBox.useBorder = true;
		_searchBox.setIcon(EMIcons.icons().getSearchIcon());
		_searchBox.setIconRestOpacity(this.getCurrentTheme().getDisabledOpacity());
		_searchBox.useDislabedBGColor();
		_searchBox.useShadow = false;
		_searchBox.setCharacterLimit(25);
		_searchBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.search));
		_searchBox.setFocusBorderColor(this.getCurrentTheme().getAccentColorTextOnly());
		_searchBox.supportsHoverBackground = false;
		_searchBox.setFont(this.getCurrentTheme().getBoldFont());
		_searchBox.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
		_searchBox.ensureStates();
		_searchBox.registerSelfRefTextChangedBlock(new ObjectBlock() {@Override public void invoke(Object param1) { searchTextChanged(); }});
		_searchBox.getTextView().setDisableNewLines(true);
		this.addView(_searchBox);

		//Create the schema picker
		_schemaPicker = new CPIconHeaderedLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
	    _schemaPicker.setHeader(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSchemaTypeName),
	    		EMManager.managerForDocType(this.getContextId(), schemaDocType).resolveDocumentTypeName(null, false)));
	    _schemaPicker.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
	    _schemaPicker.setIsHidden(true); //Unhidden below when a field reports a schema
		_schemaPicker.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int px, int py)
			{
				schemaPickerClicked();				
			}
			
		});
		this.addView(_schemaPicker);

		//Create the field type picker
		_fieldTypePicker = new CPIconHeaderedLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_fieldTypePicker.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldType));
		_fieldTypePicker.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		_fieldTypePicker.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int px, int py)
			{
				fieldTypePickerClicked();				
			}
		});
		this.addView(_fieldTypePicker);

		_useProperyKeysInsteadOfFieldIds = useProperyKeys;

		// A non-null list is not copied. Selection changes in cellCheckedStateChanged edit the
		// caller's list in place, and the callback receives this same instance.
		if (selectedFieldIds == null)
		{
			_selectedFieldIds = new ArrayList();
		}
		else
		{
			_selectedFieldIds = selectedFieldIds;
		}

		//Create the grid view
		_gridView = new CPGridView(this.getContextId());
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		_gridView.setScrollbarsAlwaysVisible(false, true);
		this.addView(_gridView);

		//Setup the datasource
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String cellTypeId)
			{
				return createCell(cellTypeId);			
			}
		}));
		_gridView.setDataSource(_dsh);

		//Figure out which buttons to show
		_supportedFieldTypes = new HashMap();
		_selectedSchemas = new HashMap();
		_selectedFieldTypes = new HashMap();

		CPLabel label = new CPLabel(this.getContextId());

		//Popup item used for measuring
		CPPopupListItem measuringItem = new CPPopupListItem(this.getContextId(), null, null, null, null);
		measuringItem.alwaysShowRadialSelectionIndicator = true;		

		//Create the list of all items
		_allItems = new ArrayList();

		//List of items, so we don't duplicate them for nested fields
		HashMap existingInfoItems = new HashMap();

		//Get all the items
		EMDocumentSchemaManager sm = EMDocumentSchemaManager.manager(this.getContextId());
		for (int i = 0; i < schemaIds.size(); i++)
		{
			String schemaId = (String)schemaIds.get(i);
			EMDocumentSchema schema = sm.resolveSchema(schemaDocType, schemaId);
			if (schema != null)
			{
				ArrayList fieldIds = schema.resolveFieldIds();
				for (int j = 0; j < fieldIds.size(); j++)
				{
					String fieldId = (String)fieldIds.get(j);
					EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldId);
					ArrayList allFieldIds = field.resolveAllIndividualFieldIds();
					for (int k = 0; k < allFieldIds.size(); k++)
					{
						String id = (String)allFieldIds.get(k);
						EMFieldInfoItem infoItem;
						// Each id is handled once across all schemas. An id the filter rejects is
						// stored as a placeholder with a null key, so later schemas skip it
						// without calling the filter again, and it never reaches _allItems.
						if (NativeDictionaryUtility.containsKey(existingInfoItems, id) == false)
						{
							if (fieldFilter != null && fieldFilter.invoke(id, field) == false)
							{
								infoItem = new EMFieldInfoItem(null, null, null, null, null, false);
								existingInfoItems.put(id, infoItem);
							}
							else
							{
								infoItem = new EMFieldInfoItem(id, field.resolvePropertyKey(id), field.resolveIconForFieldId(id), field.resolveNameForFieldId(id), field.getFieldTypeCatagory(), field.getIsDefaultField());
								// Used as a set, with "" as the value. It holds the type
								// categories of kept items only, and limits which types the field
								// type popup offers.
								_supportedFieldTypes.put(field.getFieldTypeCatagory(), "");
								existingInfoItems.put(id, infoItem);

								//Measure
								measuringItem.icon = infoItem.getIcon();
								measuringItem.name = infoItem.getName();
								measuringItem.description = infoItem.getDescription();
								measuringItem.calculateSizeToFit(label);
								// Tracks the widest kept item. getCalculatedWidth uses it, but
								// never returns less than the theme's very small dialog width.
								_maxWidth = Math.max(_maxWidth, measuringItem.calculatedWidth);

								_allItems.add(infoItem);
							}
						}
						else
						{
							infoItem = (EMFieldInfoItem)existingInfoItems.get(id);
						}

						// Placeholders have a null key, so they never take a schema. The schema
						// picker starts hidden and is shown only once a kept item accepts a
						// schema.
						if (infoItem.getKey() != null && infoItem.addSchema(schema))
						{
							_schemaPicker.setIsHidden(false);
						}
					}
				}
			}
		}

		//Button area
		_buttonArea = new CPButtonAreaView(this.getContextId());
		_buttonArea.setIsHidden(true);
		_buttonArea.setButtonSizingGuideName(CPTheme.buttonGuideStyleSmall);
		this.addView(_buttonArea);

		// The field type picker is hidden when the manager offers no new-field types for the
		// schema resolved with a null id.
		EMLinkedDocumentManager m = EMManager.managerForDocType(this.getContextId(), _schemaDocType);
		ArrayList schemas = new ArrayList();
		schemas.add(EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(_schemaDocType, null));
		ArrayList fields = m.createListOfSupportedNewFields(schemas);
		_filedTypeFields = fields;
		if (fields == null || fields.size() == 0)
		{
			_fieldTypePicker.setIsHidden(true);
		}

		// With fewer than 8 kept items, the search box and the field type picker are hidden.
		// Layout and height only place the header row while the search box is visible, so the
		// schema picker is not positioned either.
		if (_allItems.size() < 8)
		{
			_searchBox.setIsHidden(true);

			_fieldTypePicker.setIsHidden(true);
			_fieldTypePicker.setIsHidden(true);
		}

		//Sort the list
		_allItems = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("SortName"), _allItems, true);
		_dsh.setData(_allItems);
	}

	//endregion

	//region Data

	public void addAdditionalItem(String id, PathIcon icon, String name, String subText)
		{
		// The id is used as both key and property key, so the item reports the same value
		// whichever id mode the picker uses.
		EMFieldInfoItem infoItem = new EMFieldInfoItem(id, id, icon, name, "", false);
		if (subText != null)
		{
			// subText only changes where the item sorts.
			infoItem.setSortName(subText);
		}
		_allItems.add(infoItem);
		//Sort the list
		_allItems = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("SortName"), _allItems, true);
		// This resets the grid to every item and ignores the current search text and filters until
		// searchTextChanged runs again.
		_dsh.setData(_allItems);
		_dsh.invalidateData();
		}

	//endregion

	//region Search

	private void searchTextChanged()
	{
		String b = _searchBox.getText();
		String s;
		if (b != null)
		{
			// Null text counts as empty, and surrounding whitespace is ignored. Empty text turns
			// the text filter off.
			s = NativeStringUtility.trim(b);
		}
		else
		{
			s = "";
		}

		ArrayList validItems = new ArrayList();

		//Iterate over the data
		ArrayList keys = NativeDictionaryUtility.getKeys(_selectedSchemas);
		boolean filterSchemaTypes = keys.size() > 0;
		boolean filterFieldTypes = _selectedFieldTypes.size() > 0;
		boolean displaySearchTerms = s.length() > 0;
		for (int i = 0; i < _allItems.size(); i++)
		{
			EMFieldInfoItem item = (EMFieldInfoItem)_allItems.get(i);
			// The three filters are combined with AND, and a filter with nothing selected passes
			// every item. For the schema filter, an item passes if it supports any selected
			// schema.
			if ((displaySearchTerms == false || NativeStringUtility.contains(item.getName(), s) == true) && (filterSchemaTypes == false || item.supportsSchemaIds(keys)) && (filterFieldTypes == false || NativeDictionaryUtility.containsKey(_selectedFieldTypes, item.getFieldType())))
			{
				//Add the item to the valid items
				validItems.add(item);
			}
		}

		_dsh.setData(validItems);

		//Update the grid view so that it displays the new data
		_gridView.updateData(true);
	}

	//endregion

	//region Schema filter
	private void schemaPickerClicked()
	{
		//Create and show a popup list consisting of the available
                //Schemas in the current document

		//The popup list items
		ArrayList items = new ArrayList();

		//Create an item for each schema
		//Skip any entries which do not have a name
		EMDocumentSchemaManager sm = EMDocumentSchemaManager.manager(this.getContextId());
		for (int i = 0; i < _schemaIds.size(); i++)
		{
			String schemaId = (String)_schemaIds.get(i);
				EMDocumentSchema schema = sm.resolveSchema(_schemaDocType, schemaId);
			// Schemas without a name get no popup entry, so they cannot be selected as a filter.
			if (schema != null && schema.getHasName())
			{
				CPPopupListItem schemaItem = new CPPopupListItem(this.getContextId(), schema.resolveDisplayIcon(), 0, schema.resolveDisplayName(), NativeDictionaryUtility.containsKey(_selectedSchemas, schemaId), schemaId, new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object param1)
					{
						schemaPicked((String)param1);
						return false;
					}
				});
				schemaItem.allowMultipleSelection = true;
				schemaItem.alwaysShowRadialSelectionIndicator = true;
				schemaItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
				items.add(schemaItem);
			}
		}

		//Show the popup list
		CPIconHeaderedLabelButton labelButton = _schemaPicker;
		CPPopupManager.showList(labelButton, labelButton, items, CPPopupPosition.BELOW, null, null);
	}

	/**
	 * Toggles membership in _selectedSchemas. The keys are used as a set.
	 */
	private void schemaPicked(String schemaId)
	{
		//Toggle
		if (NativeDictionaryUtility.containsKey(_selectedSchemas, schemaId))
		{
			NativeDictionaryUtility.removeValue(_selectedSchemas, schemaId);
		}
		else
		{
			_selectedSchemas.put(schemaId, "");
		}

		//Update text
		if (_selectedSchemas.size() == 0)
		{
			_schemaPicker.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		}
		else
		{
			_schemaPicker.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nSelected), Integer.toString(_selectedSchemas.size())));
		}

		// The label text changes width, and sizeChanged places the field type picker right after
		// the schema picker, so layout is redone.
		triggerSizeChanged();

		_schemaPicker.triggerSizeChanged();
		_schemaPicker.markViewAsDirty();

		//Update the filter in the grid view
		//Perform the search
		searchTextChanged();
	}

	//endregion

	//region Field type filter
	private void fieldTypePickerClicked()
	{
		//Create and show a popup list consisting of the available
                //Field types the current manager supports

		//The popup list items
		ArrayList items = new ArrayList();

		//Resolve the current manager
		EMManager.managerForDocType(this.getContextId(), _schemaDocType);

		//Create an item for each field
		for (int i = 0; i < _filedTypeFields.size(); i++)
		{
			EMDocumentField df = (EMDocumentField)_filedTypeFields.get(i);

			//Only display the field type if one of the listed fields has it
			if (NativeDictionaryUtility.containsKey(_supportedFieldTypes, df.getFieldTypeCatagory()))
			{
				CPPopupListItem fieldItem = new CPPopupListItem(this.getContextId(), df.resolveDisplayIcon(), 0, df.getFieldTypeDisplayName(), NativeDictionaryUtility.containsKey(_selectedFieldTypes, df.getFieldTypeCatagory()), df.getFieldTypeCatagory(), new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object param1)
					{
						fieldTypeClicked((String)param1);
						return false;
					}			
				});
				fieldItem.allowMultipleSelection = true;
				fieldItem.alwaysShowRadialSelectionIndicator = true;
				fieldItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
				items.add(fieldItem);
			}
		}

		//Show the popup list
		CPIconHeaderedLabelButton labelButton = _fieldTypePicker;
		CPPopupManager.showList(labelButton, labelButton, items, CPPopupPosition.BELOW, null, null);
	}

	/**
	 * Same toggle and refresh sequence as schemaPicked, applied to field types.
	 */
	private void fieldTypeClicked(String s)
	{
		//Toggle
		if (NativeDictionaryUtility.containsKey(_selectedFieldTypes, s))
		 NativeDictionaryUtility.removeValue(_selectedFieldTypes, s);
		else
	 		_selectedFieldTypes.put(s, "");

		//Update text
		if (_selectedFieldTypes.size() == 0)
			_fieldTypePicker.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		else
			_fieldTypePicker.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nSelected), Integer.toString(_selectedFieldTypes.size())));

		triggerSizeChanged();

		_fieldTypePicker.triggerSizeChanged();
		_fieldTypePicker.markViewAsDirty();

		//Update the filter in the grid view
		//Perform the search
		searchTextChanged();
	}

	//endregion

public ObjectBlock setUpdateInfoItemBlock(ObjectBlock value)
{
	_updateInfoItemBlock = value;
	return value;
}

//Executed at bind time, gives a chance to update the EMFieldInfoItem
public ObjectBlock getUpdateInfoItemBlock()
{
	return _updateInfoItemBlock;
}

private CPGridViewCellBase createCell(String cellTypeId)
{
	EMFieldPickerCell cell = new EMFieldPickerCell(getContextId(), CPTheme.itemGuideStyleMedium, cellTypeId);
	cell.setCheckedStateDelegate(this);
	// Cells show radio buttons when only one field may be selected.
	cell.setIsRadioButton(!_multiSelect);
	cell.setUpdateInfoItemBlock(this.getUpdateInfoItemBlock());

	cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);

	//If we're not closing automatically, we'll want to update the state
	//Of the cell immediately
	if (this.getShouldAutoClose() == false)
	{
		// Without auto-close the popup stays open, so every click must reach
		// cellCheckedStateChanged to keep the checks current.
		cell.setAlwaysFireCheckStateChanged(true);
	}

	return cell;
}

//region Static helpers

/*
Presents a list of fields that are valid for being filters for the doc-type.
 */
//If filterKey is provided, the field that corresponds to that filter key is selected initially.
//If filterKey is NOT provided, nothing is selected initially.
public static String showPickerForFilter(CPViewBase viewToShowFrom, String docType, String filterKey, final StringBlock callback)
{
	//Data provider
	EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(docType);

	if (provider != null)
	{
		//Filter provider
		final EMDocumentFieldFiltersProvider filterProvider = provider.getFilterProvider();
		if (filterProvider != null)
		{

			//Get and filter out the right descriptors
			final ArrayList descriptorKeys = filterProvider.getFilterDescriptorKeys();

			// With no filterKey, the selection starts empty.
			ArrayList initiallySelectedFieldIds = new ArrayList();
			if (filterKey != null)
			{
				initiallySelectedFieldIds.add(filterKey);
			}

			// Returns the popup id from showContentPopup. It returns null when the doc type has no
			// provider or no filter provider, and then nothing is shown.
			return EMFieldPicker.show(viewToShowFrom,
				CPPopupPosition.BELOW,
				provider.getSchemaDocType(),
				provider.getSchemaIds(),
				true, //Use property keys
				false, //Multi select
				initiallySelectedFieldIds, new CancellableStringObjectBlock()
			{
				@Override
				public boolean invoke(String param1, Object param2)
				{
					return canDisplayField(descriptorKeys, param1, (EMDocumentField)param2);				
				}		
			}, new ListBlock()
				{
					@Override
					public void invoke(ArrayList arr)
					{
						// Only the first selected id is passed on. An empty list does not invoke
						// the callback.
						if (arr.size() > 0)
						{
							callback.invoke((String)arr.get(0));
						}			
					}	
				});
		}
	}
	return null;
}

private static boolean canDisplayField(ArrayList descriptorKeys, String key, EMDocumentField docField)
{
	boolean keepItem = false;
	String propKey = docField.resolvePropertyKey(key);
		// A field is kept if either its field id or its property key is one of the filter
		// descriptor keys.
		if (descriptorKeys.contains(key) == true || descriptorKeys.contains(propKey) == true)
		{
			keepItem = true;
		}
	return keepItem;
}
//endregion

	//region Layout

	@Override
	public int getCalculatedHeight()
	{
		//Add the header height if the search box is visible
		int height = 0;
		if (_searchBox.getIsHidden() == false)
		{
			//Search box
			height += this.getOuterPadding();
			height += this.getSearchBoxHeight();

			// The field type picker's height stands in for the whole picker row.
			if (_fieldTypePicker.getIsHidden() == false || _schemaPicker.getIsHidden() == false)
			{
				//Measure the pickers
				_fieldTypePicker.calculateSizeToFit();
				height += _fieldTypePicker.getCalculatedHeight();
				height += this.getSpacing();
			}

			//Bottom padding
			height += this.getOuterPadding();
		}

		//Add button area height
		if (_buttonArea.getIsHidden() == false)
		{
			height += _buttonArea.getCalculatedHeight(this.getCalculatedWidth());
		}
		
		//Add results
		height += (_allItems.size() * _gridView.rowHeight);

		// Capped at the theme's medium dialog height. Beyond that the grid scrolls.
		return Math.min(height, this.getCurrentTheme().getMediumDialogHeight());
	}

	@Override
	public int getCalculatedWidth()
	{
		return Math.max(this.getCurrentTheme().getVerySmallDialogWidth(), _maxWidth);
	}

	private int getOuterPadding()
	{
		return this.getCurrentTheme().getDisplayAreaPadding();
	}

	private int getSpacing()
	{
		return this.getCurrentTheme().getPadding10();
	}

	private int getSearchBoxHeight()
	{
		return this.getCurrentTheme().getSmallHitSize();
	}

	public void addBottomButton(CPIconButton button)
	{
		_buttonArea.addLeftButton(button);
		_buttonArea.setIsHidden(false);
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		int headerHeight = 0;
		int runningX;
		if (_searchBox.getIsHidden() == false)
		{
			int boxHeight = this.getSearchBoxHeight();
			int xPad = this.getOuterPadding();
			int _searchBoxWidth = newWidth - xPad*2;
			this.measureView(_searchBox, xPad, xPad, _searchBoxWidth, boxHeight, 1.0);

			// The picker row starts one spacing below the search box. Outer padding is used for
			// both the x and y inset.
			int runningY = xPad + boxHeight + this.getSpacing();
			runningX = xPad;

			int pickerHeight = 0;

			if (_schemaPicker.getIsHidden() == false)
			{
				_schemaPicker.calculateSizeToFit();
				int pickerWidth = _schemaPicker.getCalculatedWidth();
				pickerHeight = _schemaPicker.getCalculatedHeight();

				// Shifted left by half its label edge padding, so the label text lines up with the
				// search box edge.
				runningX -= (_schemaPicker.getLabelEdgePadding() / 2);
				this.measureView(_schemaPicker, runningX, runningY, pickerWidth, pickerHeight, 1.0);
				runningX += pickerWidth;
			}

			if (_fieldTypePicker.getIsHidden() == false)
			{
				_fieldTypePicker.calculateSizeToFit();
				int pickerWidth = _fieldTypePicker.getCalculatedWidth();
				pickerHeight = _fieldTypePicker.getCalculatedHeight();

				this.measureView(_fieldTypePicker, runningX, runningY, pickerWidth, pickerHeight, 1.0);
			}

			if (pickerHeight > 0)
			{
				// The header ends one outer padding below the pickers. If no picker is visible, it
				// ends at runningY, which already includes the spacing.
				headerHeight = runningY + pickerHeight + xPad;
			}
			else
			{
				headerHeight = runningY;
			}
		}

		this.measureView(_headerArea, 0, 0, newWidth, headerHeight, 1.0);

		//New height needed for the grid view
		int contentHeight = newHeight;
		if (_buttonArea.getIsHidden() == false)
		{
			int buttonHeight = _buttonArea.getCalculatedHeight(newWidth);
			// The button area is pinned to the bottom. The grid fills the space between the header
			// and the buttons.
			this.measureView(_buttonArea, 0, contentHeight - buttonHeight, newWidth, buttonHeight, 1.0);
			contentHeight -= buttonHeight;
		}

		this.measureView(_gridView, 0, headerHeight, newWidth, contentHeight - headerHeight, 1.0);
	}
	//endregion

	//region Overridden
	private void close(boolean animated)
	{
		CPPopupManager popupManager = CPPopupManager.manager(this.getContextId());
		popupManager.closePopup(this.getPopupId(), animated);
	}

	private String _popupId;
	@Override
	public  String setPopupId(String value) { _popupId = value;			return value; }
	@Override
	public  String getPopupId() { return _popupId; }

	//Whether to auto-close the view or not.
	private boolean _shouldAutoClose;
	public  boolean setShouldAutoClose(boolean value)
	{
		_shouldAutoClose = value;
		return value;
	}
	public boolean getShouldAutoClose()
	{
		return _shouldAutoClose;
	}

	//endregion

	@Override
	public void popupFinishedShowing()
	{ }

	@Override
	public void popupClosing()
	{ }

	@Override
	public void cleanupAfterPopupCloses()
	{
	}
	
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
	{
		EMFieldInfoItem infoItem = (EMFieldInfoItem)cell.getData();

		// Ids are reported, and matched in isCellChecked, as property keys or as field keys
		// according to useProperyKeys. The initial selection must use the same kind.
		String id = _useProperyKeysInsteadOfFieldIds == true ? infoItem.getPropKey() : infoItem.getKey();
		if (_multiSelect == true)
		{
    		//Add or remove
			if (state == CPCheckedState.CHECKED)
    		{
    			// Multi-select adds on CHECKED and removes on any other state. The callback gets
    			// the whole current list, and the popup stays open.
    			_selectedFieldIds.add(id);
    		}
    		else
    		{
    			_selectedFieldIds.remove(id);
    		}

    		if (_callback != null)
    		{
    			_callback.invoke(_selectedFieldIds);
    		}

    		//Don't close
    		//And we're done
			return;
		}
		else
		{
			//Single select
			_selectedFieldIds.clear();
	    	
	    	//Selected
	    	_selectedFieldIds.add(id);

	    	if (_callback != null)
	    	{
	    		_callback.invoke(_selectedFieldIds);
	    	}
		}

		//EVERYTHING BELOW IS single-item select only now

		if (this.getShouldAutoClose() == true)
		{
    		//Close
    		this.close(true);
		}
		else
		{
			// Refresh so the previously chosen radio button shows as unchecked.
			_gridView.updateData(true);
		}
	}

	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		EMFieldInfoItem infoItem = (EMFieldInfoItem)cell.getData();

		String id = _useProperyKeysInsteadOfFieldIds == true ? infoItem.getPropKey() : infoItem.getKey();
		// Matches by the same id kind that cellCheckedStateChanged records.
		if (_selectedFieldIds.contains(id) == true)
		{
			return CPCheckedState.CHECKED;
		}
		else
		{
			return CPCheckedState.NOT_CHECKED;
		}
	}

	private static String show(CPViewBase viewToShowFrom, CPPopupPosition popupPosition, String schemaDocType, ArrayList schemaIds, boolean useProperyKeys, boolean multiSelect, ArrayList selectedFieldIds, CancellableStringObjectBlock fieldFilter, ListBlock callback)
	{
		EMFieldPicker fieldPicker = new EMFieldPicker(viewToShowFrom.getContextId(), schemaDocType, schemaIds, useProperyKeys, multiSelect, selectedFieldIds, fieldFilter, callback);
		return fieldPicker.show(viewToShowFrom, popupPosition);
	}

	public String show(CPViewBase viewToShowFrom, CPPopupPosition popupPosition)
	{
		// A width and height of -1 are passed through to showContentPopup. Returns whatever popup
		// id that call produces.
		return CPPopupManager.showContentPopup(viewToShowFrom, viewToShowFrom, this, -1, -1, popupPosition, null, null);
	}
	
	//DATA
	HashMap _selectedFieldTypes; //keys: String
	HashMap _supportedFieldTypes; //keys: String
	HashMap _selectedSchemas; //keys: String
	String _schemaDocType;
	boolean _multiSelect;
	ArrayList _schemaIds; //ArrayList<String>
	CPGridViewItemTextBoxCell _searchBox;
	private ObjectBlock _updateInfoItemBlock;
	ArrayList _selectedFieldIds; //ArrayList<String>

	//The callback.
	ListBlock _callback;
	
	//Views
	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPIconHeaderedLabelButton _schemaPicker;
	CPIconHeaderedLabelButton _fieldTypePicker;
	CPViewBase _headerArea;
	CPButtonAreaView _buttonArea;

	ArrayList _allItems; //<EMFieldInfoItem>

	//Maximum width
	int _maxWidth;

	//Whether to report property keys instead of field ids
	boolean _useProperyKeysInsteadOfFieldIds;

	//Fields offered by the field type picker
	ArrayList _filedTypeFields; //EMDocumentField
}
