/*
 * Presents a popup picker for the items of a document items field, with an optional selection area
 * from the subclass, a search box, an item editor (only when editing is allowed), a grid of
 * checkbox cells and a button area. The selection is held twice, as a list of items and a map
 * keyed by item id, and every change rebuilds or trims both together. loadData creates the item
 * list that searching and adding read, so it must run before either. Typing filters the grid and,
 * when editing is allowed and no name matches exactly, offers a footer that switches into add
 * mode. When the popup closes, the action receives the chosen id or ids, and the field is told to
 * update if an item was added.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EMDocumentItemsTypesPicker extends CPViewBase implements CPPopupViewDelegate, CPCheckedItemStateDelegate
{
	public EMDocumentItemsTypesPicker(String contextId, EMDocumentItemsTypeField field, ArrayList selectedValues, boolean isSingleSelection, boolean adjustForPermissions, CancellableObjectBlock action)
	{
		super(contextId);
		setIsFocusable(true);

		_field = field;
		_singleSelection = isSingleSelection;
		// Editing is allowed only when the caller asks for a permission check and the field allows
		// editing this document.
		_canEdit = false;
		if (adjustForPermissions)
		{
			_canEdit = field.getCanEditThisDocument();
		}
		_searchHeight = this.getCurrentTheme().getSmallHitSize();
		_searchPadding = this.getCurrentTheme().getPadding10();
		_action = action;
		
		// Must run before createSelectionArea, which receives the freshly built _selectedValues.
		this.resetLookupDictionary(selectedValues);
		CPViewBase selectionArea = createSelectionArea(_selectedValues);
		_selectionAreaView = selectionArea;
		
		if (_selectionAreaView != null)
		{
			this.addView(_selectionAreaView);
		}
		
		_searchBox = new CPDialogTextBox(this.getContextId(), false, this.getSizingGuide(), "x");
		_searchBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
		
		_searchBox.registerTextChanged(new ExecutionBlock()
		{
			public void invoke()
			{
				searchTextChanged();
			}
		});
		
		_searchBox.getTextView().registerEnterKeyPressed(new ExecutionBlock()
		{
			public void invoke()
			{
				searchBoxEnterKeyPressed();
			}
		});
		
		_searchBox.setIcon(UIPathIcons.icons().getSearchIcon());
		_searchBox.setOverrideHintTextOpacity(this.getCurrentTheme().getRestOpacity());
		_searchBox.addButton(EMIcons.icons().getCloseCircleIcon(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new ExecutionBlock()
		{
			public void invoke()
			{
				clearSearchBox();
			}
		});
		
		// The clear button stays hidden until searchTextChanged sees non-blank text.
		_searchBox.toggleButton(false);
		_searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
		
		this.addView(_searchBox);

		// The editor exists only when editing is allowed; add mode is entered only through
		// _canAddItem, which searchTextChanged sets from _canEdit.
		if (_canEdit)
		{
			_itemEditor = _field.createFieldEditorItemCell(this.getSizingGuide(), "addView", false, new ObjectBlock()
			{
				public void invoke(Object participant)
				{
					toggleAddMode(false);
				}
			});
			
			// Pressing enter in the editor adds the item as well
			_itemEditor.registerEnterPressed(new ObjectBlock()
			{
				public void invoke(Object participant)
				{
					itemAdded();
				}
			});
			_itemEditor.getTextEditor().setOverrideFontSize(this.getCurrentTheme().resolveItemGuide(this.getSizingGuide()).getFontSize());
			_itemEditor.registerNameValueChanged(new StringBlock()
			{
				public void invoke(String value)
				{
					addItemValueChanged(value);
				}
			});
			
			_itemEditor.setIsHidden(true);
			
			this.addView(_itemEditor);
		}

		_border = new CPViewBase(this.getContextId());
		_border.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
		_borderSize = this.getCurrentTheme().getBorderWidth1();
		this.addView(_border);
		// The border separates the selection area from the search box, so it is hidden when the
		// subclass supplies no selection area.
		_border.setIsHidden(_selectionAreaView == null);

		_grid = new CPGridView(contextId);
		_grid.rowHeight = this.getCurrentTheme().resolveItemGuide(this.getSizingGuide()).getHeight();
		_grid.rowSeparatorHeight = 0;
		_grid.headerHeight = 0;
		// A single column whose cells come from createCell; the footer cell comes from
		// createFooterCell.
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String reuseIdentifier)
			{
				return createCell(reuseIdentifier);
			}
		}));
		_dsh.sectionFooterCellGenerator = new CreateCellBlock()
		{
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path)
			{
				return createFooterCell(gridView, path);
			}
		};
		this.addView(_grid);
		
		CPButtonAreaView v = new CPButtonAreaView(this.getContextId());
		_buttonArea = v;
		// Multi selection gets a Close button; single selection closes on the first pick, so the
		// button area starts hidden.
		if (_singleSelection == false)
		{
			_closeButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					closePicker();
				}
			}, CPIconButtonStyle.BORDERED);
		}
		else
		{
			_buttonArea.setIsHidden(true);
		}
		
		// The add button is created in both modes but stays hidden until toggleAddMode shows it.
		_addButton = _buttonArea.addCenterButton(UIPathIcons.icons().getPlusIcon(), getAddItemText(), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				itemAdded();
			}
		}, CPIconButtonStyle.ACCENT);
		_addButton.setIsHidden(true);
		this.addView(_buttonArea);
	}

	protected abstract String getAddItemText(); 
	
	protected abstract String getNewItemText();

	protected abstract CPGridViewItemCheckBoxCell createCheckBoxCell(String sizingGuide, String reuseIdentifier);

	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	/**
	 * Hook for subclasses; both the selection rebuild and the closing callback pass id lists
	 * through it.
	 */
	protected ArrayList orderItems(ArrayList selectedValues)
	{
		return selectedValues;
	}
	
	/**
	 * Rebuilds the full item list from the field's ordered ids and hands it to the grid; the name
	 * lookup keeps only the last item for a repeated name.
	 */
	protected void loadData()
	{
	
		_allItemsLookup = new HashMap();
		_allItems = new ArrayList();
		
		ArrayList eb = this.resolveItemsFromField(_field);
		for (int i = 0; i < eb.size(); i++)
		{
			String s = (String)eb.get(i);
			EMDocumentItemsTypeFieldItem item = _field.resolveFieldItemById(s);
			_allItemsLookup.put(item.getName(), item);
			_allItems.add(item);
		}
		
		_dsh.setData(_allItems);
		
		_grid.setDataSource(_dsh);
	}
	
	/**
	 * Hook that decides which item ids the grid lists.
	 */
	protected ArrayList resolveItemsFromField(EMDocumentItemsTypeField field)
	{
		return field.getOrderedItemIds();
	}
	
	protected CPViewBase getSelectionArea()
	{
		return _selectionAreaView;
	}
	
	protected ArrayList getSelectedValues()
	{
		return _selectedValues;
	}
	
	/**
	 * Enter starts add mode only while the footer offers a new item.
	 */
	void searchBoxEnterKeyPressed()
	{
		if (_canAddItem)
		{
			addLabelClicked();
		}
	}
	
	/**
	 * Keeps the add button disabled for an empty name or one that already exists; for example,
	 * typing an existing name "Urgent" disables it.
	 */
	void addItemValueChanged(String value)
	{
		if (CPStringUtility.isNullOrEmpty(value) == true || NativeDictionaryUtility.containsKey(_allItemsLookup, value))
		{
			_addButton.disable();
		}
		else
		{
			_addButton.enable();
		}
	}
	
	/**
	 * Unresolvable ids are dropped; the list keeps the order of the given ids, so a repeated id is
	 * listed twice but stored once in the map.
	 */
	void resetLookupDictionary(ArrayList selectedValues)
	{
		_selectedValuesLookup = new HashMap();
		_selectedValues = new ArrayList();
		if (selectedValues != null)
		{
			for (int i = 0; i < selectedValues.size(); i++)
			{
				String s = (String)selectedValues.get(i);
				EMDocumentItemsTypeFieldItem item = _field.resolveFieldItemById(s);
				if (item != null)
				{
					_selectedValuesLookup.put(s, item);
					_selectedValues.add(item);
				}
			}
		}
	}

	
	/**
	 * Returns the footer only while adding is offered, reusing a dequeued "footerCell" when
	 * available; otherwise the footer height is zero.
	 */
	protected CPGridViewCellBase createFooterCell(CPGridView gridView, CPCellPath path)
	{
		if (_canAddItem == true)
		{
			CPGridViewButtonFooterCell footerCell = (CPGridViewButtonFooterCell)gridView.dequeueReusableCellWithIdentifier("footerCell");
			
			if (footerCell == null)
			{
				footerCell = new CPGridViewButtonFooterCell(this.getContextId(), this.getNewItemText(), new ObjectBlock()
				{
					public void invoke(Object item)
					{
						addLabelClicked();
					}
				}, this.getSizingGuide(), "footerCell");
				footerCell.setCornerRadius(0d);
				footerCell.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
			}
			return footerCell;
		}
		else
		{
			return null;
		}
	}
	
	protected EMDocumentItemsTypeField getField()
	{
		return _field;
	}
	
	
	/**
	 * Adds the editor's item to the field and to the local lists, then rebuilds the selection with
	 * the new id (replacing it in single mode), leaves add mode and, in single mode, closes. The
	 * field update itself waits until popupClosing.
	 */
	void itemAdded()
	{
		EMDocumentItemsTypeFieldItem item = _itemEditor.resolveItem();
		
		_fieldNeedsUpdate = true;
		_field.addItem(item);
		_allItemsLookup.put(item.getName(), item);
		_allItems.add(item);

		ArrayList selectedValues = null;
		
		if (_singleSelection == true)
		{
			selectedValues = new ArrayList();
		}
		else
		{
			// HashMap key order is unspecified, which is why the ids pass through orderItems.
			selectedValues = NativeDictionaryUtility.getKeys(_selectedValuesLookup);
		}
		
		selectedValues.add(item.getIdentifier());
		selectedValues = orderItems(selectedValues);
		this.resetLookupDictionary(selectedValues);
		
		_dsh.invalidateData();
		this.selectionUpdated();
		this.toggleAddMode(false);
		
		if (_singleSelection == true)
		{
			this.closePopup();
		}
	}
	
	private void addLabelClicked()
	{
		
		// Seeds the editor with a new item named after the search text, a fresh unique id and the
		// field's next suggested colour index.
		_itemEditor.setFieldItem(_field.createItem(_searchBox.getText(), CPStringUtility.generateUniquieID(), _field.resolveNextSuggestedColorIndex()));
		_itemEditor.setData(_searchBox.getText());
		
		this.toggleAddMode(true);
	}
	
	void toggleAddMode(boolean add)
	{
		// Clearing first means the search box is empty whenever add mode is entered or left.
		clearSearchBox();
		
		_isInAddMode = add;
		_itemEditor.setIsHidden(!_isInAddMode);
		_addButton.setIsHidden(!_isInAddMode);
		_searchBox.setIsHidden(_isInAddMode);
		_grid.setIsHidden(_isInAddMode);
		if (_closeButton != null)
		{
			_closeButton.setIsHidden(_isInAddMode);
		}
		
		if (_isInAddMode == false)
		{
			_addButton.elementLostFocus();
			_searchBox.getTextView().setFocus();
		}
		else
		{
			if (_closeButton != null)
			{
				_closeButton.elementLostFocus();
			}
			
			_itemEditor.setFocus();
			_itemEditor.getTextEditor().getTextView().moveCaretToTheEnd();
			_addButton.enable();
		}
		
		// The area hides only when there is nothing to show, that is, single selection outside add
		// mode.
		if (_addButton.getIsHidden() && _closeButton == null)
		{
			_buttonArea.setIsHidden(true);
		}
		else
		{
			_buttonArea.setIsHidden(false);
		}
		
		// The popup may not be managed locally, in which case only the size change below is
		// triggered.
		CPLocalPopupManager lpm = (CPLocalPopupManager)CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getPopupId());
		if (lpm != null)
		{
			lpm.animateInvalidateBounds();
		}
		this.triggerSizeChanged();
	}
	
	
	private void clearSearchBox()
	{
		_searchBox.setText("");
	}
	
	void searchTextChanged()
	{

		int oldCount = _dsh.getData().size();
		
		String searchText = NativeStringUtility.trim(_searchBox.getText());
		
		_searchBox.toggleButton(CPStringUtility.isNullOrEmpty(searchText) == false);
		
		// Reset on each keystroke; an exact name match below turns it off again.
		_canAddItem = _canEdit;
		
		_grid.sectionFooterHeight = 0;
		
		ArrayList items = new ArrayList();
		if (searchText.length() > 0)
		{
			for (int i = 0; i < _allItems.size(); i++)
			{
				EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)_allItems.get(i);

				if (NativeStringUtility.contains(item.getName(), searchText))
				{
					if (_canAddItem == true)
					{
						// For example, with items "Urgent" and "Urgent review", the search
						// "Urgent" lists both but offers no new item, while "Urg" lists both and
						// offers one.
						if (CPStringUtility.areStringsEqual(item.getName(), searchText))
						{
							_canAddItem = false;
						}
					}
					
					items.add(item);
				}
				
			}
			
			if (_canAddItem == true)
			{
				// The footer takes exactly one row's height.
				_grid.sectionFooterHeight = _grid.rowHeight;
			}
		}
		else
		{
			// An empty search shows every item and never offers adding.
			_canAddItem = false;
			items = _allItems;
		}
		
		_dsh.setData(items);
		_grid.updateData(true);

		// Only when the result count changes: with no results Enter is rebound to add; with
		// results, focus moves to the first cell and the Enter handler is removed.
		if (oldCount != items.size())
		{
			if (items.size() <= 0)
			{
				_searchBox.getTextView().registerEnterKeyPressed(new ExecutionBlock()
				{
					public void invoke()
					{
						searchBoxEnterKeyPressed();
					}
				});
				_searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = false;
			}
			else
			{
				_grid.setFocusToCell(new CPCellPath(0, 0, 0));
				_searchBox.getTextView().registerEnterKeyPressed(null);
				_searchBox.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
			}
		}
		
		if (items.size() > 0)
		{
			CPKeyboardEventManager.manager(this.getContextId()).getCurrentFocusManager().setCurrentActiveElement(_grid, true);
		}
		
	}
	
	/**
	 * Removes each id from both selection structures, then refreshes the grid and the layout.
	 */
	protected void removeItemsFromSelection(ArrayList itemIds)
	{
		for (int i = 0; i < itemIds.size(); i++)
		{
			
			String s = (String)itemIds.get(i);
			
			EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)_selectedValuesLookup.get(s);
			_selectedValues.remove(item);
			NativeDictionaryUtility.removeValue(_selectedValuesLookup, s);
		}
		
		_grid.updateData(true);
		this.selectionUpdated();
	}
	
	void closePicker()
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}
	
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// For example, selection height 40, border 1, padding 10, search height 32, total height
		// 400 and button area 50 give the search at y 51 and a grid from y 93 that is 257 high.
		int yl = 0;
		
		if (_selectionAreaView != null)
		{
			int hOfTopView = _selectionAreaView.calculateHeightForWidth(width);
			this.measureView(_selectionAreaView, 0, 0, width, hOfTopView);
			this.measureView(_border, 0, hOfTopView, width, _borderSize);
			yl = hOfTopView + _borderSize;
		}
		
		yl += _searchPadding;
		
		if (_isInAddMode)
		{
			this.measureView(_itemEditor, 0, yl, width, _searchHeight);	
		}
		else
		{
			// The search box is inset by the padding on both sides; the editor uses the full
			// width.
			this.measureView(_searchBox, _searchPadding, yl, width - (_searchPadding * 2), _searchHeight);
		}
		
		yl = yl + _searchHeight + _searchPadding;
		
		int buttonAreaHeight = 0;
		
		if (_buttonArea.getIsHidden() == false)
		{
			buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
			
			this.measureView(_buttonArea, 0, (height - buttonAreaHeight), width, buttonAreaHeight);
		}
		
		// The grid takes whatever height remains between the search row and the buttons.
		int listHeight = height - buttonAreaHeight - yl;
		
		this.measureView(_grid, 0, yl, width, listHeight);
	}
	
	@Override
	public int getCalculatedWidth()
	{
		// Fixed width; getCalculatedHeight measures the selection area against it.
		return NativeUIUtility.utility().densify(300);
	}
	
	@Override
	public int getCalculatedHeight()
	{
		// For example, no selection area, search height 32 and padding 10 give 52, plus 5 rows of
		// 40 gives 252, which is under the cap.
		int yl = 0;
		
		if (_selectionAreaView != null)
		{
			int hOfTopView = _selectionAreaView.calculateHeightForWidth(this.getCalculatedWidth());
			yl = hOfTopView + _borderSize;
		}
		
		yl = yl + _searchHeight + (_searchPadding * 2);
		
		// In add mode the grid is hidden, so its rows add no height.
		if (_isInAddMode == false)
		{
			yl = yl + (_grid.rowHeight * _dsh.getData().size());
		}
		if (_buttonArea.getIsHidden() == false)
		{
			yl = yl + _buttonArea.getCalculatedHeight(this.getCalculatedWidth());
		}
		
		// Capped at 500 density-independent units, so the grid scrolls beyond that.
		return Math.min(NativeUIUtility.utility().densify(500), yl);
	}
	private CPGridViewItemCheckBoxCell createCell(String reuseIdentifier)
	{
		CPGridViewItemCheckBoxCell cell = createCheckBoxCell(this.getSizingGuide(), reuseIdentifier);
		cell.setCheckedStateDelegate(this);
		if (_singleSelection == true)
		{
			// Single selection shows radio buttons instead of checkboxes.
			cell.setIsRadioButton(true);
		}
		return cell;
	}

	/**
	 * Default of null means no selection area and a hidden border.
	 */
	protected CPViewBase createSelectionArea(ArrayList selectedValues)
	{
		return null;
	}

	// CPPopupViewDelegate implementation
	
	public String setPopupId(String value)
	{
		_popupId = value;
		return _popupId;
	}
	public String getPopupId()
	{
		return _popupId;
	}

	public void popupClosing()
	{
		// Single selection reports the first selected id or null; multi selection reports all
		// selected ids through orderItems. The action's return value is ignored.
		if (_action != null)
		{
			if (_singleSelection == true)
			{
				// single selection reports only the first selected item
				if (_selectedValues.size() > 0)
				{
					EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)_selectedValues.get(0);
					_action.invoke(item.getIdentifier());
				}
				else
				{
					_action.invoke(null);
				}
			}
			else
			{
				_action.invoke(this.orderItems(NativeDictionaryUtility.getKeys(_selectedValuesLookup)));
			}
		}
		// Set only by itemAdded, so the field is told to update only after new items were added.
		if (_fieldNeedsUpdate)
		{
			_field.triggerUpdate();
		}
	}

	@Override
	public void cleanupAfterPopupCloses()
	{
		// nothing to cleanup
	}
	
	public void popupFinishedShowing()
	{
		// Only for non-touch input: the search box takes focus and the grid becomes the active
		// focus element.
		if (PlatformInfo.getIsPrimaryInputTouch() == false)
		{
			CPFocusManager fm = CPKeyboardEventManager.manager(this.getContextId()).getCurrentFocusManager();
			if (fm != null)
			{
				_searchBox.setFocus();
				fm.setCurrentActiveElement(_grid, false);
			}
		}
	}

	// end CPPopupViewDelegate implementation
	
	
	// CPCheckedItemStateDelegate 
	protected void selectionUpdated()
	{
		// Only relayouts, for example when the selection area grows.
		this.triggerSizeChanged();
	}
	
	
	
	/**
	 * Checking rebuilds the selection with the item's id (replacing it in single mode); unchecking
	 * removes the item from both structures. Either change closes the popup in single mode.
	 */
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState value)
	{
		
		EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)cell.getData();
		
		if (CPCheckedState.CHECKED == value)
		{
		
			// go through ordered items each time to keep sort order
			
			ArrayList selectedValues = null;
			if (_singleSelection == true)
			{
				selectedValues = new ArrayList();
			}
			else
			{
				selectedValues = NativeDictionaryUtility.getKeys(_selectedValuesLookup);
			}
			selectedValues.add(item.getIdentifier());
			selectedValues = orderItems(selectedValues);
			this.resetLookupDictionary(selectedValues);
		}
		else
		{
			_selectedValues.remove(item);
			NativeDictionaryUtility.removeValue(_selectedValuesLookup, item.getIdentifier());
		}
		
		_grid.updateData(false);
		this.selectionUpdated();
		
		if (_singleSelection == true)
		{
			this.closePopup();
		}
	}

	private void closePopup()
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}


	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)cell.getData();
		
		// A cell is checked when its item's id is in the selection map.
		if (NativeDictionaryUtility.containsKey(_selectedValuesLookup, item.getIdentifier()))
		{
			return CPCheckedState.CHECKED;
		}
		else
		{
			return CPCheckedState.NOT_CHECKED;
		}
	}

	// end CHECKED STATE IMPLEMENTATION

	ArrayList _selectedValues;
	/**
	 * Keyed by item id, with the same items as _selectedValues.
	 */
	HashMap _selectedValuesLookup;
	EMDocumentItemsTypeField _field;
	boolean _singleSelection;
	boolean _canEdit;
	int _searchHeight;
	int _searchPadding;
	CancellableObjectBlock _action;
	CPDialogTextBox _searchBox;
	EMDocumentItemsTypeFieldItemEditor _itemEditor;
	boolean _isInAddMode;
	CPViewBase _border;
	CPViewBase _selectionAreaView;
	int _borderSize;
	CPGridView _grid;
	/**
	 * Keyed by item name, unlike the selection map, so it serves the duplicate-name check in
	 * addItemValueChanged.
	 */
	HashMap _allItemsLookup;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	ArrayList _allItems;
	boolean _canAddItem;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _closeButton;
	CPIconLabelButton _addButton;
	private String _popupId;
	/**
	 * Set by itemAdded and read in popupClosing.
	 */
	boolean _fieldNeedsUpdate;
	
}
