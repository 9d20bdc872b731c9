/*
 * Popup-sized list of the documents currently selected in an EMLinkedDocumentSelectionManager,
 * each drawn by a cart cell with a remove button. The grid's data source is filled from the
 * manager's selected files at construction. Removing a row updates the manager, drops the item
 * from the list, redraws the grid, and then runs the optional removed callback.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentShoppingCartView extends CPViewBase
{
	//region Members
	EMLinkedDocumentSelectionManager _selectionManager;
	ExecutionBlock _removedBlock;
	CPGridView _gridView;
	
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	//endregion
	
	//region Constructor, Layout, and Unload
	public EMLinkedDocumentShoppingCartView(EMLinkedDocumentSelectionManager selectionManager, ExecutionBlock removedBlock)
	{
		_selectionManager = selectionManager;
		_removedBlock = removedBlock;
		
		_gridView = new CPGridView();
		// Row height comes from the same medium item guide that the cart cells use, so rows and
		// cells match.
		_gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		_gridView.rowSeparatorHeight = 0;
		_gridView.headerHeight = 0;
		this.addView(_gridView);
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock() 
		{	
			@Override
			public CPGridViewCellBase invoke(String obj) 
			{
				return createCell(obj);
			}
		}));
		_gridView.setDataSource(_dsh);
		// Rows are filled from the manager's selected files only here, at construction.
		_dsh.setData(_selectionManager.getSelectedFiles());
	}
	
	private String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	private CPGridViewCellBase createCell(String obj)
	{
		EMLinkedDocumentShoppingCartCell cell = new EMLinkedDocumentShoppingCartCell(getSizingGuide(), obj);
		cell.setItemRemovedBlock(new ObjectBlock() 
		{	
			@Override
			public void invoke(Object obj) 
			{
				// A cell's remove click passes its bound data here, cast to
				// ActivityTrackingBackingStore.
				removeSelectedCloudFile(((ActivityTrackingBackingStore)obj));			
			}
		});
		return cell;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		measureView(_gridView, 0, 0, width, height);
	}
	//endregion
	
	//region Public Methods
	public void removeSelectedCloudFile(ActivityTrackingBackingStore cloudFile)
	{
		// update the selection manager.
		_selectionManager.removeDocument(cloudFile);
		
		_dsh.getData().remove(cloudFile);
		// The data is invalidated after the removal and before updateData, so the grid redraws
		// from the shortened list.
		_dsh.invalidateData();
		_gridView.updateData(true);
		
		if (_removedBlock != null)
		{
			_removedBlock.invoke();
		}
	}
	//endregion
		
	//region Derived Size Changed Processing
	@Override
	public int getCalculatedHeight()
	{
		// Preferred height is a fixed 400 scaled by densify for screen density; the width below is
		// 320, scaled the same way.
		return NativeUIUtility.utility().densify(400);
	}

	@Override
	public int getCalculatedWidth()
	{
		return NativeUIUtility.utility().densify(320);
	}
	//endregion
}
