/*
 * A searchable list of report fields: a search bar sits above a single-column grid, and each text
 * change re-filters the full field list by name or label. Tapping a row passes that field's label,
 * wrapped in square brackets, to the callback supplied at construction. sizeChanged stacks the
 * search bar over the grid and sets the grid's bottom inset. Filtering, layout and selection all
 * work from the schema list given to the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPCalcFieldFieldsView extends CPViewBase implements CPGridViewCellSetupDelegate
{
	String _itemSizingGuide;
	/**
	 * The unfiltered field list; filterFields and cellClicked cast its elements to
	 * RPEditorFieldWrapper, so other element types fail with a ClassCastException.
	 */
	ArrayList _fieldsSchema;
	ObjectBlock _fieldSelectedBlock;

	CPSearchBar _fieldsSearchBar;
	CPGridView _fieldsGrid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _fieldsDsh;

	public RPCalcFieldFieldsView(String itemSizingGuide, ArrayList fieldsSchema, ObjectBlock fieldSelectedBlock)
	{
		super();

		this._itemSizingGuide = itemSizingGuide;
		this._fieldsSchema = fieldsSchema;
		this._fieldSelectedBlock = fieldSelectedBlock;

		// The search bar hands its current text to filterFields, which always filters from the
		// full schema, never from the previous result.
		this._fieldsSearchBar = new CPSearchBar(EMIcons.icons().getSearchIcon(), EMIcons.icons().getCloseIcon(), new ObjectBlock() {
			@Override
			public void invoke(Object t) {
				filterFields((String) t);
			}
		});
		this.addView(this._fieldsSearchBar);

		this._fieldsGrid = new CPGridView();
		this._fieldsGrid.headerHeight = 0;
		this._fieldsGrid.rowSeparatorHeight = 0;
		// Rows have a fixed height equal to the theme's small hit size, and sizeChanged uses this
		// value to work out the bottom inset.
		this._fieldsGrid.rowHeight = ThemeManager.theme().getSmallHitSize();
		this._fieldsGrid.rowSpacing = 0;
		this.addView(this._fieldsGrid);

		this._fieldsDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
			new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
				@Override
				public CPGridViewCellBase invoke(String reuseIdentifier) {
					return createFieldCell(reuseIdentifier);
				} }));
		// The grid starts on the full schema, and filterFields hands back this same list when the
		// search is cleared.
		this._fieldsDsh.setData(this._fieldsSchema);
		this._fieldsGrid.setDataSource(this._fieldsDsh);
	}

	public String getItemSizingGuide()
	{
		return this._itemSizingGuide;
	}

	void refreshScreen()
	{
		// Layout runs again only once the view has a non-zero size, so calling this before the
		// first layout does nothing.
		if (this.getCurrentWidth() > 0 && this.getCurrentHeight() > 0)
		{
			this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
		}
	}

	public void filterFields(String text)
	{
		// Null or empty text restores the full list. Other text keeps each field whose name or
		// label contains it, and a null schema gives an empty result.
		if (text != null && !text.equals(""))
		{
			ArrayList filter = new ArrayList();
			if (this._fieldsSchema != null)
			{
				for (int i = 0; i < this._fieldsSchema.size(); i++)
				{
					RPEditorFieldWrapper w = (RPEditorFieldWrapper) this._fieldsSchema.get(i);
                    if (NativeStringUtility.contains(w.getName(), text) || NativeStringUtility.contains(w.getLabel(), text))
                    {
                        filter.add(w);
                    }
				}
			}
			this._fieldsDsh.setData(filter);
		}
		else
		{
			this._fieldsDsh.setData(this._fieldsSchema);
		}
		// The grid redraws from the data source only after this call, so setData alone changes
		// nothing on screen.
		this._fieldsGrid.updateData(true);
	}

	CPGridViewCellBase createFieldCell(String reuseIdentifier)
	{
		RPEditorFieldCell cell = new RPEditorFieldCell(reuseIdentifier);
		cell.setCornerRadius(0);
		cell.setShouldSteaFocusFromTextEditors(false);
		return cell;
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this._fieldsSearchBar.getSearchTextbox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.search) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields));

		int currentOffset = 0;
		int searchBarHeight = ThemeManager.theme().getSmallHitSize();

		this.measureView(this._fieldsSearchBar, 0, currentOffset, width, searchBarHeight);
		currentOffset += searchBarHeight + ThemeManager.theme().getPadding5();

		int gridHeight = height - currentOffset;
		this.measureView(this._fieldsGrid, 0, currentOffset, width, gridHeight);

		// Example: grid height 500, content 800, row 44, screen inset 34 gives 500 - 88 - 34 =
		// 378, which is kept. With content 150 the result is 28, below 88, so the inset becomes 0.
		int bottomInset = Math.min(gridHeight, this._fieldsGrid.actualContentHeight) - 2 * this._fieldsGrid.rowHeight - NativeUIUtility.utility().getScreenBottomInset();
		if (bottomInset < 2 * this._fieldsGrid.rowHeight)
		{
			bottomInset = 0;
		}

		this._fieldsGrid.setInsets(0, 0, bottomInset, 0);
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		if (this._fieldSelectedBlock != null)
		{
			RPEditorFieldWrapper w = (RPEditorFieldWrapper) cell.getData();
			// A field labelled Sales is sent as "[Sales]".
			this._fieldSelectedBlock.invoke("[" + w.getLabel() + "]");
		}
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
