/*
 * Turns the shared-with provider view into a picker whose cells can be checked, working from the
 * current user's file. The constructor tells the item's selection manager that the view changed.
 * resolveSupportedInfo switches the view into selection mode and wires two callbacks: a check
 * callback that goes to isChecked, and a click callback that goes to providerCellClicked. A click
 * stores the cell's data as the selection and then refreshes the check mark of each visible grid
 * cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSharedWithMePickerNavigationView extends EMSharedWithProviderNavigationView
{
	public EMSharedWithMePickerNavigationView(EMPrimaryNavigationViewItem item)
	{
		// Passes null as the doc-type limit and false as the just-me flag, the same argument order
		// that EMSharedWithNavigationViewItem.createDisplayView uses.
		super(item, null, false);
		// The selection manager is told only when the item supports selection and actually has a
		// manager.
		if (item != null && item.supportsSelection())
		{
			if (item.getSelectionManager() != null)
				item.getSelectionManager().selectionViewChanged();
		}
	}
	@Override protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
	{
		EMLinkedDocumentProviderViewInfo ret = super.resolveSupportedInfo();

		ret.selectionMode = true;
		ret.isMultiSelect = getItem().supportMultipleSelection();
		ret.checkedCallback = new CancellableStringBlock() { @Override public boolean invoke(String cellId) {
			return isChecked(cellId);
		}};
		ret.cellClickedCallback = new ObjectBlock() { @Override public void invoke(Object param) {
			providerCellClicked((EMLinkedDocumentProviderCellBase)param);
		}};

		return ret;
	}
	private void providerCellClicked(EMLinkedDocumentProviderCellBase cell)
	{
		// The cell's data is cast to String and used as the selection id, so cells in this view
		// must carry String data.
		setSelection((String)cell.getData());
		
		CPGridView gridView = cell.gridView;
		if(gridView != null)
		{
			// Every visible cell re-checks itself, not just the clicked one, so cells showing the
			// earlier selection also update.
			ArrayList visibleCellsPaths = gridView.getVisibleCellsPaths();
			for (int i=0;i<visibleCellsPaths.size();i++)
			{
				CPCellPath visibleCellPath = (CPCellPath)visibleCellsPaths.get(i);
				// A path is looked up only when its section, row and column indices are all
				// non-negative.
				if(visibleCellPath.sectionIndex >= 0 && visibleCellPath.rowIndex >= 0 && visibleCellPath.columnIndex >= 0)
				{
					Object visibleObject = gridView.cellAtPath(visibleCellPath);
					EMLinkedDocumentProviderCellBase visibleCell = (EMLinkedDocumentProviderCellBase)visibleObject;
					if (visibleCell != null)
						visibleCell.ensureChecked();
				}
			}
		}
	}
	public boolean isChecked(String cellId)
	{
		// A null id is never reported as checked.
		if (cellId != null)
			return isItemSelected(cellId);
		return false;
	}
	@Override protected String getDocType()
	{
		return DocumentLink.documentTypeUserFile;
	}
	@Override protected String getDocumentId()
	{
		return EMUserFileManager.getUserFile().getIdentifier();
	}
	@Override protected ActivityTrackingBackingStore getDocumentById(String docId)
	{
		// Children are resolved through the provider under the user file's id; with no provider
		// the result is null.
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null)
			return provider.resolveChild(docId, getDocumentId());
		return null;
	}
}
