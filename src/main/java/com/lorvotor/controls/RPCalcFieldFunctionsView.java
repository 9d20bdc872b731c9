/*
 * A searchable, sectioned list of expression functions, grouped by localized category name.
 * Functions load through RPCalcFieldEditorUtility.getFunctions; functionsLoaded keeps the full
 * list, marks each function available or not against _availableFunctions, and feeds the result to
 * the grid. Row heights are measured with off-screen labels and cached by function name and grid
 * width. Search filters the availability-filtered list, and tapping a row returns that function's
 * call template through the callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class RPCalcFieldFunctionsView extends CPViewBase implements CPGridViewCellSetupDelegate
{
	/**
	 * The full list as loaded, kept so that updateWithAvailableFunctions can re-filter without
	 * loading again.
	 */
	ArrayList _allFunctions;
	/**
	 * The list after the availability filter; search always starts from it.
	 */
	ArrayList _functionData;
	String _itemSizingGuide;
	/**
	 * Maps a function name to a second map, from grid width (as a string) to row height.
	 */
	HashMap _cellHeights;
	ArrayList<String> _availableFunctions;
	/**
	 * When true, unavailable functions are left out instead of shown disabled.
	 */
	boolean _showOnlyEnabledFunctions;

	ObjectBlock _functionSelectedBlock;

	CPSearchBar _functionsSearchBar;
	CPGridView _functionsGrid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _functionsDsh;

	/**
	 * These labels are never added to the view; they only measure the three text rows a function
	 * cell shows.
	 */
	CPOverflowLabel _nameMeasureLabel;
	CPOverflowLabel _descriptionMeasureLabel;
	CPOverflowLabel _formulaMeasureLabel;

	public RPCalcFieldFunctionsView(String itemSizingGuide, ArrayList<String> availableFunctions, boolean showOnlyEnabledFunctions, ObjectBlock functionSelectedBlock)
	{
		super();

		this._itemSizingGuide = itemSizingGuide;
		this._cellHeights = new HashMap();
		this._availableFunctions = availableFunctions;
		this._showOnlyEnabledFunctions = showOnlyEnabledFunctions;
		this._functionSelectedBlock = functionSelectedBlock;

		this._functionsSearchBar = new CPSearchBar(EMIcons.icons().getSearchIcon(), EMIcons.icons().getCloseIcon(), new ObjectBlock() {

			@Override
			public void invoke(Object t) {
				filterFunctions((String) t);
			}
		});
		this.addView(this._functionsSearchBar);

		this._functionsGrid = new CPGridView();
		this._functionsGrid.headerHeight = 0;
		this._functionsGrid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		this._functionsGrid.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
		this._functionsGrid.rowSpacing = 0;
		this.addView(this._functionsGrid);

		this._functionsDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
			new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return createFunctionCell(reuseIdentifier);
			}

		}));

		// Rows are grouped by each descriptor's LocalizedCategoryName, and createSectionHeaderCell
		// shows that key in upper case.
		this._functionsDsh.sectionKey = "LocalizedCategoryName";
		this._functionsGrid.setDataSource(this._functionsDsh);

		// Results arrive in functionsLoaded, which ignores a null result.
		RPCalcFieldEditorUtility.getFunctions(new ObjectBlock() {

			@Override
			public void invoke(Object data) {
				functionsLoaded(data);
			}
		});

		this._functionsDsh.rowHeightListener = new CPGridViewRowHeightBlock() {

			@Override
			public int invoke(int rowIndex, int sectionIndex) {
				return heightForRow(rowIndex, sectionIndex);
			}
		};

		this._functionsDsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			@Override
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path) {
				return createSectionHeaderCell(gridView, path.sectionIndex);
			}
		};

		this._nameMeasureLabel = new CPOverflowLabel();
		this._nameMeasureLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

		this._descriptionMeasureLabel = new CPOverflowLabel();
		this._descriptionMeasureLabel.setTextWrapping(true);
		this._descriptionMeasureLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

		this._formulaMeasureLabel = new CPOverflowLabel();
		this._formulaMeasureLabel.setTextWrapping(true);
		this._formulaMeasureLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
	}

	public String getItemSizingGuide()
	{
		return this._itemSizingGuide;
	}

	void refreshScreen()
	{
		if (this.getCurrentWidth() > 0 && this.getCurrentHeight() > 0)
		{
			this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
		}
	}

	public void updateWithAvailableFunctions(ArrayList<String> availableFunctions)
	{
		this._availableFunctions = availableFunctions;
		// If nothing has loaded yet, _allFunctions is null and functionsLoaded returns without
		// changing anything.
		this.functionsLoaded(this._allFunctions);
	}

	private void functionsLoaded(Object data)
	{
		if (data != null)
		{
			this._allFunctions = (ArrayList)data;
			this._functionData = filterAvailableFunctions(this._allFunctions);
			this._functionsDsh.setData(this._functionData);

			this._functionsGrid.updateData(true);
		}
	}

	private ArrayList filterAvailableFunctions(ArrayList functions)
	{
		// With no availability list, the loaded descriptors are returned as they are, with their
		// own enabled flags and without cloning.
		if (this._availableFunctions == null || this._availableFunctions.size() == 0)
		{
			return functions;
		}

		ArrayList filtered = new ArrayList();
		int count = functions.size();
		for (int i = 0; i < count; i++)
		{
			// Each descriptor is cloned, and its enabled flag is set on the clone that goes into
			// the result.
			ExprFunctionDescriptor fd = (ExprFunctionDescriptor)((ExprFunctionDescriptor)functions.get(i)).clone();
			// Example: available ["sum", "avg"] enables SUM and disables MAX, and MAX is dropped
			// when _showOnlyEnabledFunctions is set.
			fd.setIsEnabled(stringListContainsIgnoringCase(this._availableFunctions, fd.getName()));
			if (!this._showOnlyEnabledFunctions || fd.getIsEnabled())
			{
				filtered.add(fd);
			}
		}

		return filtered;
	}

	private static boolean stringListContainsIgnoringCase(ArrayList<String> list, String value)
	{
		if (list == null || list.size() == 0)
		{
			return false;
		}

		// Both sides are compared in lower case, and an empty list matches nothing.
		String valueToCompare = value.toLowerCase();
		int i;
		int count = list.size();
		for (i = 0; i < count; i++)
		{
			String listValue = list.get(i);
			if ((listValue == null && value == null) || valueToCompare.equals(listValue.toLowerCase()))
			{
				return true;
			}
		}

		return false;
	}

	private int heightForRow(int rowIndex, int sectionIndex)
	{
		CPCellPath cp = new CPCellPath(rowIndex, sectionIndex, 0);
		ExprFunctionDescriptor fd = (ExprFunctionDescriptor)this._functionsDsh.resolveDataObjectForRow(cp);

		HashMap heights;
		if (NativeDictionaryUtility.containsKey(this._cellHeights, fd.getName()))
		{
			heights = (HashMap)this._cellHeights.get(fd.getName());
		}
		else
		{
			heights = new HashMap();
		}

		// The cache key is the grid width, so a new width forces measuring again, while a width
		// seen before reuses its stored height.
		String gridViewWidth = NativeStringUtility.convertNumberToString(this._functionsGrid.getCurrentWidth());

		if (NativeDictionaryUtility.containsKey(heights, gridViewWidth))
		{
			return (Integer)heights.get(gridViewWidth);
		}

		int accessoryViewWidth = ThemeManager.theme().getLargeHitSize();
		// Example: width 400, accessory 60 and padding 20 leave 320 for the text.
		int effectiveWidth = this.getCurrentWidth() - accessoryViewWidth - ThemeManager.theme().getPadding20();

		this._nameMeasureLabel.setText(fd.getName());
		int realHeight = this._nameMeasureLabel.calculateSize(effectiveWidth);
		this._descriptionMeasureLabel.setText(fd.getFunctionDescription());
		realHeight += this._descriptionMeasureLabel.calculateSize(effectiveWidth);
		this._formulaMeasureLabel.setText(generateFunctionExpression(fd));
		realHeight += this._formulaMeasureLabel.calculateSize(effectiveWidth);
		// The height is the three text heights plus 10 padding above and below, and never less
		// than the nav bar height.
		realHeight += 2 * ThemeManager.theme().getPadding10();
		realHeight = Math.max(realHeight, ThemeManager.theme().getNavBarHeight());

		heights.put(gridViewWidth, realHeight);
		// The inner map is stored back on every miss, because for a new name it exists only
		// locally.
		this._cellHeights.put(fd.getName(), heights);
		return realHeight;
	}

	private CPGridViewItemCell createSectionHeaderCell(CPGridView gridView, int sectionIndex)
	{
		// Reused header cells keep their setup, so only a newly created cell is styled and
		// disabled.
		CPGridViewItemCell cell = (CPGridViewItemCell) gridView.dequeueReusableCellWithIdentifier("fucntionSectionHeader");
		if (cell == null)
		{
			cell = new CPGridViewItemCell(this.getItemSizingGuide(), "fucntionSectionHeader");
			cell.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
			cell.setFont(ThemeManager.theme().getBoldFont());
			cell.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
			cell.setCornerRadius(0);
			cell.disable();
			//we do not get data set here, so we have to do this
			cell.setIgnoreDisabledOpacity(true);
		}

		// The text is set on every call, since a reused cell may still hold another section's
		// name.
		cell.getTextLabel().setText(this._functionsDsh.resolveSectionKey(sectionIndex).toUpperCase());
		cell.layoutCell();

		return cell;
	}

	public void filterFunctions(String text)
	{
		// Null or empty text restores the availability-filtered list; other text keeps functions
		// whose description or name contains it.
		if (text != null && !text.equals(""))
		{
			ArrayList filter = new ArrayList();
			for (int i = 0; i < this._functionData.size(); i++)
			{
				ExprFunctionDescriptor fd = (ExprFunctionDescriptor) this._functionData.get(i);
                if (NativeStringUtility.contains(fd.getFunctionDescription(), text) || NativeStringUtility.contains(fd.getName(), text))
                {
                    filter.add(fd);
                }
			}
			this._functionsDsh.setData(filter);
		}
		else
		{
			this._functionsDsh.setData(this._functionData);
		}
		this._functionsGrid.updateData(true);
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this._functionsSearchBar.getSearchTextbox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.search) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.functions));

		int currentOffset = 0;
		int searchBarHeight = ThemeManager.theme().getSmallHitSize();

		this.measureView(this._functionsSearchBar, 0, currentOffset, width, searchBarHeight);
		currentOffset += searchBarHeight + ThemeManager.theme().getPadding5();

		int gridHeight = height - currentOffset;
		this.measureView(this._functionsGrid, 0, currentOffset, width, gridHeight);

		// The bottom inset follows the same rule as the fields list: remove two rows and the
		// screen's bottom inset, and use 0 if less than two rows remain.
		int bottomInset = Math.min(gridHeight, this._functionsGrid.actualContentHeight) - 2 * this._functionsGrid.rowHeight - NativeUIUtility.utility().getScreenBottomInset();
		if (bottomInset < 2 * this._functionsGrid.rowHeight)
		{
			bottomInset = 0;
		}

		this._functionsGrid.setInsets(0, 0, bottomInset, 0);
	}

	CPGridViewCellBase createFunctionCell(String reuseIdentifier)
	{
		// The cell sets its own reuse identifier, so the argument is not passed on.
		return new RPCalcFieldFunctionCell(this.getItemSizingGuide());
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		if (this._functionSelectedBlock != null)
		{
			ExprFunctionDescriptor fd = (ExprFunctionDescriptor) cell.getData();
			this._functionSelectedBlock.invoke(generateFunctionExpression(fd));
		}
	}

	/**
	 * Example: IF with parameters condition, then and else gives "IF({condition}, {then},
	 * {else})". With no parameters it gives "IF()".
	 */
	public static String generateFunctionExpression(ExprFunctionDescriptor fd)
	{
		String formula = fd.getName() + "(";
		int count = fd.getLocalizedParameterNames().size();
		for (int i = 0; i < count; i++)
		{
			String param = "{" + ((String)fd.getLocalizedParameterNames().get(i)) + "}";
			if (i < count - 1)
			{
				formula += param + ", ";
			}
			else
			{
				formula += param;
			}
		}

		formula += ")";
		return formula;
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
}
