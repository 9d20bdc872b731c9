/*
 * Edits the display format of a numeric document field through a one-column grid of rows: number
 * type, currency symbol, fraction digits, a thousands-separator checkbox, negative-number style
 * and large-number abbreviation. Each dropdown row opens a popup list, and each pick writes
 * straight into the field. It then refreshes that row's label, calls ensureButtonState, and copies
 * every format setting onto the numeric text box that edits the default value, so the box formats
 * numbers the same way. setupUI must run before layout or any handler, because it creates the grid
 * and all cells. The editor is invalid when that box reports a bad, too-large or too-small value.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;
import java.util.ArrayList;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class EMDocumentNumericFieldEditor extends EMDocumentFieldEditorBase
{
	/**
	 * Casts without a check, so any field that is not an EMDocumentNumericField fails here with a
	 * ClassCastException.
	 */
	protected EMDocumentNumericField getNumericField()
	{
		return (EMDocumentNumericField)getField();
	}
	
	public EMDocumentNumericFieldEditor(String contextId, EMDocumentNumericField field, EMDocumentFieldViewMode viewMode, ObjectBlock eventCallback)
	{
		super(contextId, field, viewMode, eventCallback);
	}
	
	/**
	 * Created in setupUI and null before it, so layoutAdditionalContent depends on setupUI having
	 * run first.
	 */
	private CPGridView _gridView;
	/**
	 * All cells exist for the editor's whole life; _currencySymbol is in the grid data only while
	 * the type is CURRENCY.
	 */
	private CPGridViewItemDropDownCell _numType, _currencySymbol, _fractionDigits, _negativeNumbers, _largeFormat;
	private CPGridViewItemCheckBoxCell _showThousandsSeparator;
	
	@Override
	protected int layoutAdditionalContent(int x, int y, int width, int height, boolean measureOnly)
	{
		// The row count comes from the data that initializeData last set: six rows for CURRENCY,
		// five otherwise.
		int items = _gridView.getDataSource().getData().size();
		
		// Separators are counted between rows only, matching ignoreLastRowSeparator; e.g. 5 rows,
		// rowHeight 44 and separator 1 give 5*44 + 4*1 = 224.
		int actualHeight = 
				items * _gridView.rowHeight +
				(items - 1) * _gridView.rowSeparatorHeight;
		
		// The grid is positioned, at the given y and the editor's current width, only on the
		// measuring pass; the computed height is returned on both passes.
		if (measureOnly)
			getContainerView().measureView(_gridView, 0, y, getCurrentWidth(), actualHeight, 1.0);
		
		return actualHeight;
	}
	
	@Override
	protected void setupUI(EMDocumentField field)
	{
		_gridView = new CPGridView(getContextId());
		// No header row, so the grid's height is rows plus separators only, as
		// layoutAdditionalContent assumes.
		_gridView.headerHeight = 0;
		_gridView.setNeverUseTopAndBottomSpacing(true);
		_gridView.rowSeparatorHeight = getCurrentTheme().getBorderWidth1();
		_gridView.rowSeparatorColor = getCurrentTheme().getDividerColor().getNative();
		_gridView.ignoreLastRowSeparator = true;
		// rowHeight and rowSeparatorHeight set here are the values layoutAdditionalContent
		// multiplies.
		_gridView.rowHeight = getCurrentTheme().getMediumHitSize();
		getContainerView().addView(_gridView);
		
		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this.getContextId(), null, null);
		// The column's data is the list of cell objects themselves, which is why initializeData
		// adds cells, not values.
		colDef.setDataIsListOfCells(true);
		
		CPGridViewSingleFieldMultiColumnDataSourceHelper ds = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
			this.getContextId(),
			colDef,
			1);
		
		_gridView.setDataSource(ds);
		
		_numType = createDropDownCell("numType", EMLocalizationKeys.type);
		_numType.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMDocumentNumericFieldEditor.this.showNumTypeList();
			}
		});
		
		// The type row's button shows a header (type name) over a sample value; this cast requires
		// createDropDownCell to have given that button type.
		CPIconHeaderedLabelButton b = (CPIconHeaderedLabelButton)_numType.getRightButton();
		b.setHeaderFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
		b.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		b.setUseDynamicHeaderOpacity(true);
		b.setOverrideLabelOpacity(getCurrentTheme().getDisabledOpacity());
		b.alignArrowToBottomText = false;
		b.alignBottomTextToRight = true;
		
		// Each init call reads the current field value into its cell before initializeData places
		// the cells in the grid.
		initNumType();
		
		_currencySymbol = createDropDownCell("currencySymbol", EMLocalizationKeys.currencySymbol);
		_currencySymbol.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMDocumentNumericFieldEditor.this.showCurrencySymbolList();
			}
		});
		
		initCurrencySymbol();
		
		_fractionDigits = createDropDownCell("fractionDigits", EMLocalizationKeys.fractionDigits);
		_fractionDigits.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMDocumentNumericFieldEditor.this.showFractionList();
			}
		});
		
		initFractionDigits();
		
		_showThousandsSeparator = createCheckboxCell(
				"showThousandsSeparator",
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.thousandsSeparator),
				new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMDocumentNumericFieldEditor.this.showThousandsSeparatorChanged();
					}
				});
		
		initShowThousandsSeparator();
		
		_negativeNumbers = createDropDownCell("negativeNumbers", EMLocalizationKeys.negativeNumbers);
		_negativeNumbers.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMDocumentNumericFieldEditor.this.showNegativeNumberList();
			}
		});
		
		initNegativeNumbers();
		
		_largeFormat = createDropDownCell("largeFormat", EMLocalizationKeys.largeNumberFormatting);
		_largeFormat.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMDocumentNumericFieldEditor.this.showLargeFormatList();
			}
		});
		
		initLargeFormat();
		
		// Called after every cell exists, since it adds them all to the data source.
		initializeData();
		
		// Read-only editors still show all rows, but all six cells are disabled.
		if (!this.getCanEdit())
		{
			_numType.disable();
			_currencySymbol.disable();
			_fractionDigits.disable();
			_negativeNumbers.disable();
			_largeFormat.disable();
			_showThousandsSeparator.disable();
		}
	}
	
	/**
	 * triggerSizeChanged is needed after the text change so the grid re-measures the cell for the
	 * new label width.
	 */
	private void setCellButtonText(CPGridViewItemDropDownCell cell, String value)
	{
		cell.getRightButton().setText(value);
		cell.triggerSizeChanged();
	}
	
	private void initNumType()
	{
		// Header is the localized type name; subtext is a sample number formatted in that type,
		// from getNumTypeSubHeader.
		String header = getNumTypeString(getNumericField().getNumericType());
		String subtext = getNumTypeSubHeader(getNumericField().getNumericType());
		
		CPIconHeaderedLabelButton b = (CPIconHeaderedLabelButton)_numType.getRightButton();
		b.setHeader(header);
		b.setText(subtext);
		_numType.triggerSizeChanged();
	}
	
	/**
	 * Offers NONE, AUTO, then K, M, B and T, in that order.
	 */
	private void showLargeFormatList()
	{
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		
		items.add(createLargeFormatItem(CPMKFormattingType.NONE));
		items.add(createLargeFormatItem(CPMKFormattingType.AUTO));
		
		items.add(createLargeFormatItem(CPMKFormattingType.K));
		items.add(createLargeFormatItem(CPMKFormattingType.M));
		items.add(createLargeFormatItem(CPMKFormattingType.B));
		items.add(createLargeFormatItem(CPMKFormattingType.T));
		
		showCellDropDown(_largeFormat, items);
	}
	
	/**
	 * The chosen format is captured in the action. Picking it stores it on the field, relabels the
	 * row and updates the default-value box. The item shows the letter or name, plus a description
	 * line, and is marked selected when it equals the field's current format.
	 */
	private CPPopupListItem createLargeFormatItem(final CPMKFormattingType fmt)
	{
		CancellableObjectBlock action = 
				new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cell)
			{
				EMDocumentNumericFieldEditor.this.getNumericField().setLargeNumberFormat(fmt);
				EMDocumentNumericFieldEditor.this.initLargeFormat();
				EMDocumentNumericFieldEditor.this.ensureButtonState();
				EMDocumentNumericFieldEditor.this.updateDefaultValueSpec();
				
				return true;
			}
		};
		
		String value = getLargeFormatString(fmt);
		String text = getLargeFormatSubText(fmt);
		boolean isSelected = getNumericField().getLargeNumberFormat() == fmt;
		
		CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, 0, value, text, isSelected, fmt, action);
		
		return item;
	}
	
	private void showNegativeNumberList()
	{
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		
		items.add(createNegativeNumberItem(FormatSettingsNegativeNumberMode.MINUS));
		items.add(createNegativeNumberItem(FormatSettingsNegativeNumberMode.PARENS));
		
		showCellDropDown(_negativeNumbers, items);
	}
	
	/**
	 * Same pattern as the large-format items; the visible text is a sample negative number
	 * formatted in this mode.
	 */
	private CPPopupListItem createNegativeNumberItem(final FormatSettingsNegativeNumberMode mode)
	{
		CancellableObjectBlock action = 
				new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cell)
			{
				EMDocumentNumericFieldEditor.this.getNumericField().setNegativeNumberMode(mode);
				EMDocumentNumericFieldEditor.this.initNegativeNumbers();
				EMDocumentNumericFieldEditor.this.ensureButtonState();
				EMDocumentNumericFieldEditor.this.updateDefaultValueSpec();
				
				return true;
			}
		};
		
		String value = getNegativeNumberString(mode);
		boolean isSelected = getNumericField().getNegativeNumberMode() == mode;
		
		CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, 0, value, isSelected, mode, action);
		
		return item;
	}
	
	/**
	 * The action casts its argument to Integer, so it relies on the popup passing the item's value
	 * (Integer.valueOf(x)), not the cell. One shared action serves all five items.
	 */
	private void showFractionList()
	{
		CancellableObjectBlock action = 
				new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cell)
			{
				EMDocumentNumericFieldEditor.this.getNumericField().setFractionDigitCount((Integer)cell);
				EMDocumentNumericFieldEditor.this.initFractionDigits();
				EMDocumentNumericFieldEditor.this.ensureButtonState();
				EMDocumentNumericFieldEditor.this.updateDefaultValueSpec();
				
				return true;
			}
		};
		
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		
		// Offers 0 to 4 digits; a stored count outside that range leaves no item selected.
		for (int x = 0; x <= 4; x++)
		{
			String value = NativeStringUtility.convertNumberToString(x);
			boolean isSelected = x == getNumericField().getFractionDigitCount();
			
			items.add(new CPPopupListItem(this.getContextId(), null, 0, value, isSelected, Integer.valueOf(x), action));
		}
		
		showCellDropDown(_fractionDigits, items);
	}
	
	/**
	 * Three types, each shown with a sample formatted value from getNumTypeSubHeader.
	 */
	private void showNumTypeList()
	{
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		
		items.add(createNumTypeItem(FormatSettingsNumberType.NUMBER, 1234.56));
		items.add(createNumTypeItem(FormatSettingsNumberType.CURRENCY, 1234.56));
		items.add(createNumTypeItem(FormatSettingsNumberType.PERCENT, 1.2345));
		
		showCellDropDown(_numType, items);
	}
	
	/**
	 * Anchors the popup list below the cell's right-hand button and returns whatever showList
	 * returns.
	 */
	private String showCellDropDown(CPGridViewItemDropDownCell cell, ArrayList items)
	{
		return CPPopupManager.showList(
			cell.getRightButton(), 
			null, 
			items, 
			CPPopupPosition.BELOW, 
			null, 
			null);
	}
	
	private String getNumTypeString(FormatSettingsNumberType type)
	{
		// CURRENCY and PERCENT have their own labels; every other type falls back to the number
		// label.
		String value = NativeEMLocalizeUtil.localize(
			type == FormatSettingsNumberType.CURRENCY ? 
					EMLocalizationKeys.currency : (type == FormatSettingsNumberType.PERCENT ?
							EMLocalizationKeys.percent : EMLocalizationKeys.number));
			
			return value;
	}
	
	/**
	 * Maps CURRENCY and PERCENT to themselves and every other value to NUMBER.
	 */
	private FormatSettingsNumberType toFormatNumberType(FormatSettingsNumberType x)
	{
		if (x == FormatSettingsNumberType.CURRENCY)
			return FormatSettingsNumberType.CURRENCY;
		else if (x == FormatSettingsNumberType.PERCENT)
			return FormatSettingsNumberType.PERCENT;
		else
			return FormatSettingsNumberType.NUMBER;
	}
	
	private String getNumTypeSubHeader(FormatSettingsNumberType type)
	{
		// Samples are 1234.56 for number and currency and 1.2345 for percent, always with two
		// fraction digits and a fixed "$" symbol rather than the field's own symbol.
		double value = 1234.56;
		
		if (type == FormatSettingsNumberType.PERCENT)
			value = 1.2345;
		
		String text = CPMKFormattingUtils.formatValue(
				value,
				CPMKFormattingType.NONE,
				FormatSettingsNegativeNumberMode.MINUS,
				FormatSettingsPositiveNumberMode.NO_SIGN,
				toFormatNumberType(type),
				2,
				true,
				"$",
				null);
		
		return text;
	}
	
	private CPPopupListItem createNumTypeItem(final FormatSettingsNumberType type, double value)
	{
		String header = getNumTypeString(type);
		String subHeader = getNumTypeSubHeader(type);
		
		// Selected when this type equals the field's stored type.
		boolean isSelected = type == getNumericField().getNumericType();
		
		return new CPPopupListItem(this.getContextId(), null, 0, header, subHeader, isSelected, type, new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cellObject)
			{
				EMDocumentNumericFieldEditor.this.setNumType(type);
				return true;
			}
		});
	}
	
	/**
	 * The order matters. The type is stored first, then initializeData rebuilds the rows, adding
	 * or removing the currency row. invalidatePopupSize follows because the row count, and so the
	 * editor height, may have changed.
	 */
	private void setNumType(FormatSettingsNumberType value)
	{
		getNumericField().setNumericType(value);
		initNumType();
		initializeData();
		invalidatePopupSize();
		ensureButtonState();
		
		updateDefaultValueSpec();
	}
	
	private void initFractionDigits()
	{
		// Shows the stored digit count as plain text, e.g. 2 shows "2".
		String text = NativeStringUtility.convertNumberToString(getNumericField().getFractionDigitCount());
		setCellButtonText(_fractionDigits, text);
	}
	
	private void initCurrencySymbol()
	{
		// The row label is the stored symbol as getCurrencySymbolText returns it, which is the
		// symbol unchanged.
		String symbol = getNumericField().getCurrencySymbol();
		String subText = getCurrencySymbolText(symbol);
		
		setCellButtonText(_currencySymbol, subText);
	}
	
	/**
	 * The list holds five preset symbols, then a free-text item for any other symbol, a position
	 * heading, and left and right alignment items. When this loop runs, only the five presets are
	 * in items, so it checks just them.
	 */
	private void showCurrencySymbolList()
	{
		ArrayList items = new ArrayList();
		
		items.add(createCurrencySymbolItem("$"));
		items.add(createCurrencySymbolItem("\u20AC"));
		items.add(createCurrencySymbolItem("\u00A3"));
		items.add(createCurrencySymbolItem("\u00A5"));
		items.add(createCurrencySymbolItem("\u20B9"));
		
		// The custom entry is selected when none of the preset symbols matches.
		boolean isCustomSelected = true;
		
		for (int x = 0, l = items.size(); x < l; x++)
		{
			CPPopupListItem item = (CPPopupListItem)items.get(x);
			
			if (item.getIsSelected())
			{
				isCustomSelected = false;
				break;
			}
		}
		
		// The text box is prefilled only when the stored symbol matches no preset.
		String customText = "";
		
		if (isCustomSelected)
		{
			customText = getNumericField().getCurrencySymbol();
		}
		
		String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.other);
		
		// Runs when the custom item is picked and stores whatever text its box holds at that
		// moment.
		CancellableObjectBlock action = 
				new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cell)
			{
				CPPopupListTextInputCell cell2 = (CPPopupListTextInputCell)cell;
				EMDocumentNumericFieldEditor.this.onCurrencySymbolChanged(cell, cell2.getTextView().getText());
				
				return false;
			}
		};
		
		// Called when text is entered in the custom box; it defers to
		// onCustomCurrencySymbolEntered, which skips unchanged text.
		StringObjectBlock textCallback = new StringObjectBlock()
		{
			@Override
			public void invoke(String text, Object cellObject)
			{
				CPPopupListTextInputCell cell = (CPPopupListTextInputCell)cellObject;
				EMDocumentNumericFieldEditor.this.onCustomCurrencySymbolEntered(cell);
			}
		};
		
		CPPopupListTextInputItem customItem = new CPPopupListTextInputItem(
			this.getContextId(),
			customText,
			text,
			textCallback,
			null,
			action);
		
		// Makes callbacks receive the CPPopupListTextInputCell itself, which action, textCallback
		// and gotFocusAction all cast to.
		customItem.returnCellInCallback = true;
		customItem.setIsSelected(isCustomSelected);
		customItem.maxWidth = NativeUIUtility.utility().densify(75);
		
		// On focus, text already in the box is applied right away; onCustomCurrencyGotFocus
		// ignores an empty box.
		customItem.gotFocusAction =
				new ObjectBlock()
		{
			@Override
			public void invoke(Object cellObject)
			{
				CPPopupListTextInputCell c = (CPPopupListTextInputCell)cellObject;
				EMDocumentNumericFieldEditor.this.onCustomCurrencyGotFocus(c);
			}
		};
		
		items.add(customItem);
		
		items.add(new CPPopupListItemLabel(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.position)));
		
		// Left is selected whenever the symbol is not aligned right; sharing selectionGroup
		// "align" with the right item groups the two choices together.
		CPPopupListItem left = new CPPopupListItem(
				this.getContextId(),
				null, 
				0,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.left),
				!getNumericField().getCurrencySymbolAlignedRight(),
				null,
				new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object cellObject)
					{
						EMDocumentNumericFieldEditor.this.getNumericField().setCurrencySymbolAlignedRight(false);
						EMDocumentNumericFieldEditor.this.ensureButtonState();
						EMDocumentNumericFieldEditor.this.updateDefaultValueSpec();
						
						return false;
					}
				});
		
		left.selectionGroup = "align";
		
		items.add(left);
		
		// Selecting right stores the alignment and updates the default-value box, but does not
		// touch the row label, which shows only the symbol.
		CPPopupListItem right = new CPPopupListItem(
				this.getContextId(),
				null, 
				0,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.right),
				getNumericField().getCurrencySymbolAlignedRight(),
				null,
				new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object cellObject)
					{
						EMDocumentNumericFieldEditor.this.getNumericField().setCurrencySymbolAlignedRight(true);
						EMDocumentNumericFieldEditor.this.ensureButtonState();
						EMDocumentNumericFieldEditor.this.updateDefaultValueSpec();
						
						return false;
					}
				});
		
		right.selectionGroup = "align";
		
		items.add(right);
		
		// Uses the longer showList overload directly instead of showCellDropDown, still anchored
		// below the currency row's button.
		CPPopupManager.showList(
			_currencySymbol.getRightButton(), 
			null, 
			items, 
			CPPopupPosition.BELOW, 
			null, 
			-1,
			-1,
			-1,
			-1,
			null,
			null);
	}
	
	/**
	 * Skips an empty box, so merely focusing a blank custom field never stores an empty symbol.
	 */
	private void onCustomCurrencyGotFocus(CPPopupListTextInputCell cell)
	{
		if (!CPStringUtility.isNullOrEmpty(cell.getTextView().getText()))
			onCustomCurrencySymbolEntered(cell);
	}
	
	/**
	 * Does nothing unless the cell has a gridView. A symbol is applied only when it differs from
	 * the stored one, e.g. stored "$" and typed "CHF" selects the custom row via triggerClick and
	 * stores "CHF"; typing "$" again does nothing.
	 */
	private void onCustomCurrencySymbolEntered(CPPopupListTextInputCell cell)
	{
		if (cell.gridView != null)
		{
			String text = cell.getTextView().getText();
			boolean areEqual = CPStringUtility.areStringsEqual(text, getNumericField().getCurrencySymbol());
			
			if (!areEqual)
			{
				cell.triggerClick();
				onCurrencySymbolChanged(cell, text);
			}
		}
	}
	
	/**
	 * Stores the symbol, then relabels the currency row and pushes the new settings to the
	 * default-value box.
	 */
	private void onCurrencySymbolChanged(Object cell, String symbol)
	{
		CPPopupListViewCellBase c = (CPPopupListViewCellBase)cell;
		
		getNumericField().setCurrencySymbol(symbol);
		initCurrencySymbol();
		ensureButtonState();
		updateDefaultValueSpec();
	}
	
	/**
	 * Each preset's action stores its own fixed symbol. Selection uses areStringsEqual against the
	 * stored symbol, so at most the matching preset is marked.
	 */
	private CPPopupListItem createCurrencySymbolItem(final String symbol)
	{
		CancellableObjectBlock action = 
				new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object cell)
			{
				EMDocumentNumericFieldEditor.this.onCurrencySymbolChanged(cell, symbol);
				return false;
			}
		};
		
		String subText = getCurrencySymbolText(symbol);
		boolean isSelected = CPStringUtility.areStringsEqual(getNumericField().getCurrencySymbol(), symbol);
		
		CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, 0, subText, isSelected, symbol, action);
		item.returnCellInCallback = true;
		return item;
	}
	
	private void initNegativeNumbers()
	{
		String value = getNegativeNumberString(getNumericField().getNegativeNumberMode());
		setCellButtonText(_negativeNumbers, value);
	}
	
	private String getNegativeNumberString(FormatSettingsNegativeNumberMode mode)
	{
		// A fixed sample of -1234.56 with two fraction digits shows how the given mode renders
		// negatives, e.g. MINUS versus PARENS.
		double value = -1234.56;
		
		String text = CPMKFormattingUtils.formatValue(
				value,
				CPMKFormattingType.NONE,
				mode,
				FormatSettingsPositiveNumberMode.NO_SIGN,
				FormatSettingsNumberType.NUMBER,
				2,
				true,
				null,
				null);
		
		return text;
	}
	
	private void initLargeFormat()
	{
		String value = getLargeFormatString(getNumericField().getLargeNumberFormat());
		setCellButtonText(_largeFormat, value);
	}
	
	/**
	 * AUTO and NONE get localized words, the four scales get their letter, and any other value
	 * gets an empty label.
	 */
	private String getLargeFormatString(CPMKFormattingType x)
	{
		if (x == CPMKFormattingType.AUTO)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.automatic);
		else if (x == CPMKFormattingType.NONE)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
		else if (x == CPMKFormattingType.T)
			return "T";
		else if (x == CPMKFormattingType.M)
			return "M";
		else if (x == CPMKFormattingType.B)
			return "B";
		else if (x == CPMKFormattingType.K)
			return "K";
		else return "";
	}
	
	/**
	 * AUTO and NONE return null, so their popup items have no description line; the four scales
	 * get a localized description.
	 */
	private String getLargeFormatSubText(CPMKFormattingType mode)
	{
		if (mode == CPMKFormattingType.AUTO || mode == CPMKFormattingType.NONE)
			return null;
		
		String key = 
				mode == CPMKFormattingType.T ? 
						EMLocalizationKeys.largeNumberDescriptionT :
							(mode == CPMKFormattingType.B ?
									EMLocalizationKeys.largeNumberDescriptionB :
										(mode == CPMKFormattingType.M ?
												EMLocalizationKeys.largeNumberDescriptionM :
													(mode == CPMKFormattingType.K ?
															EMLocalizationKeys.largeNumberDescriptionK : "")));
		
		return NativeEMLocalizeUtil.localize(key);
	}
	
	/**
	 * Rebuilds the rows in fixed order: type, currency (only for CURRENCY, and hidden otherwise),
	 * fraction digits, thousands separator, negative numbers, large format. updateData(true) makes
	 * the grid show the new list.
	 */
	private void initializeData()
	{
		ArrayList<Object> data = new ArrayList<Object>();
		data.add(_numType);
		
		if (getNumericField().getNumericType() == FormatSettingsNumberType.CURRENCY)
		{
			_currencySymbol.setIsHidden(false);
			data.add(_currencySymbol);
		}
		else
		{
			_currencySymbol.setIsHidden(true);
		}
		
		data.add(_fractionDigits);
		data.add(_showThousandsSeparator);
		data.add(_negativeNumbers);
		data.add(_largeFormat);
		
		_gridView.getDataSource().setData(data);
		_gridView.updateData(true);
	}
	
	private void initShowThousandsSeparator()
	{
		EMDocumentNumericField nf = (EMDocumentNumericField)getField();
		// The checkbox is the inverse of the stored flag: a hidden separator shows unchecked.
		CPCheckedState checkState = (nf.getHideCommaSeparator() ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
		_showThousandsSeparator.setCheckedState(checkState);
	}
	
	private void showThousandsSeparatorChanged()
	{
		// Any state other than CHECKED stores the separator as hidden.
		if (_showThousandsSeparator.getCheckBox().getState() == CPCheckedState.CHECKED)
		{
			getNumericField().setHideCommaSeparator(false);
		}
		else
		{
			getNumericField().setHideCommaSeparator(true);
		}
		
		ensureButtonState();
		updateDefaultValueSpec();
	}
	
	private void updateDefaultValueSpec()
	{
		// getDefaultValueEditor can return null before the box exists; the overload ignores null,
		// so this is then a no-op.
		updateDefaultValueSpec((CPGridViewItemNumericTextBoxCell)getDefaultValueEditor());
	}
	
	/**
	 * Copies all seven format settings from the field onto the box, so typed default values parse
	 * and display like the field.
	 */
	private void updateDefaultValueSpec(CPGridViewItemNumericTextBoxCell tb)
	{
		if (tb != null)
		{
			tb.setNumericType(getNumericField().getNumericType());
			tb.setCurrencySymbol(getNumericField().getCurrencySymbol());
			tb.setCurrencySymbolAlignedRight(getNumericField().getCurrencySymbolAlignedRight());
			tb.setLargeNumberFormat(getNumericField().getLargeNumberFormat());
			tb.setFractionDigitCount(getNumericField().getFractionDigitCount());
			tb.setNegativeNumberMode(getNumericField().getNegativeNumberMode());
			tb.setHideThousandsSeparator(getNumericField().getHideCommaSeparator());
		}
	}

	@Override
	protected CPViewBase createDefaultValueEditor(final ExecutionBlock callback)
	{
		// The format spec is applied before the change block is registered, so the box starts in
		// the field's current format.
		CPGridViewItemNumericTextBoxCell tb = new CPGridViewItemNumericTextBoxCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");
		tb.useBorder = true;
		tb.useShadow = false;
		tb.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
		tb.supportsHoverBackground = false;
		tb.setIgnoreDisabledOpacity(true);
		
		updateDefaultValueSpec(tb);
		
		// Each text change stores the box's parsed value on the field, then runs the base editor's
		// callback.
		tb.registerSelfRefTextChangedBlock(new ObjectBlock()
		{
			@Override
			public void invoke(Object cellObject)
			{
				CPGridViewItemNumericTextBoxCell cell = (CPGridViewItemNumericTextBoxCell)cellObject;
				EMDocumentNumericField nf = (EMDocumentNumericField)EMDocumentNumericFieldEditor.this.getField();
				
				nf.setDefaultDoubleValueToStoreOnSchema(cell.getValue());
				callback.invoke();
			}
		});
		
		return tb;
	}
	
	@Override
	protected boolean isInInvalidState()
	{
		// Invalid if the base rules fail or the default-value box reports an error.
		return super.isInInvalidState() || 
				editorIsInErrorState();
	}
	
	/**
	 * With no default-value editor there is nothing to validate, so this reports no error.
	 */
	private boolean editorIsInErrorState()
	{
		if (this.getDefaultValueEditor() == null)
			return false;
		
		CPGridViewItemNumericTextBoxCell cell = (CPGridViewItemNumericTextBoxCell)this.getDefaultValueEditor();
		
		return cell.getIsInvalidValue() || cell.getIsAboveMax() || cell.getIsBelowMin();
	}
	
	@Override
	protected String resolveFieldInInvalidStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.error);
	}
	
	@Override
	protected String resolveFieldInInvalidStateMessage()
	{
		// Above-max is checked before below-min. A value that is only unparseable gives a null
		// message even though editorIsInErrorState reports it.
		if (this.getDefaultValueEditor() == null)
			return super.resolveFieldInInvalidStateMessage();
		
		CPGridViewItemNumericTextBoxCell cell = (CPGridViewItemNumericTextBoxCell)this.getDefaultValueEditor();
		
		if (cell.getIsAboveMax())
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberAboveMaxMessage);
		else if (cell.getIsBelowMin())
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberBelowMinMessage);
		else
			return null;
	}
	
	/**
	 * Clears the value in the base editor, then empties the box too, so it shows no stale number.
	 */
	@Override
	protected void clearDefaultValue()
	{
		super.clearDefaultValue();
		
		if (getDefaultValueEditor() != null)
		{
			((CPGridViewItemNumericTextBoxCell)getDefaultValueEditor()).setValue(null);
		}
	}
	
	/**
	 * Fills the box from the field only when it is empty, so a value already typed is not
	 * overwritten before the base method runs.
	 */
	@Override
	protected void ensureDefaultValueInEditor(CPViewBase editor)
	{
		CPGridViewItemNumericTextBoxCell tb = (CPGridViewItemNumericTextBoxCell)editor;
		EMDocumentNumericField nf = (EMDocumentNumericField)getField();
		
		if (tb.getValue() == null)
			tb.setValue(nf.getDefaultDoubleValueToStoreOnSchema());
		
		super.ensureDefaultValueInEditor(editor);
	}
	
	/**
	 * After the base layout, re-measures the editor inset by padding5 at top and bottom; e.g. y
	 * 100, height 40 and padding 4 give y 104 and height 32.
	 */
	@Override
	protected void layoutDefaultValueEditor(
			CPViewBase parent, 
			CPViewBase defaultValueEditor, 
			int x, 
			int y, 
			int width, 
			int height)
	{
		super.layoutDefaultValueEditor(parent, defaultValueEditor, x, y, width, height);
		
		int pad5 = getCurrentTheme().getPadding5();
		
		parent.measureView(
			defaultValueEditor, 
			x, 
			y + pad5, 
			width, 
			height - (pad5 * 2), 
			1.0);
	}
	
	/**
	 * Returns the symbol unchanged; it is the shared point where the row label and preset items
	 * get their display text.
	 */
	private String getCurrencySymbolText(String x)
	{
		return x;
	}
}
