/*
 * Supplies card-view behaviour for cards tied to one task. Editing rights come from the task
 * looked up by _taskId, and removal runs from an overflow menu item through a confirmation popup
 * to the caller's remove block. getCanEdit decides both getOverrideCanBeModified and whether the
 * remove item is offered. Data updates are forwarded to the update block, while drag and drop and
 * extra overflow items are not offered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksCardViewDelegate implements EMCardViewDelegate {
	String _taskId;
	ObjectBlock _removeCardBlock;
	ExecutionBlock _updateCardBlock;
	
	/**
	 * Either block may be null; removeItem and cardDataUpdated check for null before invoking
	 * them.
	 */
	public SPEvoTasksCardViewDelegate(String taskId, ObjectBlock removeCardBlock, ExecutionBlock updateCardBlock)
	{
		_taskId = taskId;
		_removeCardBlock = removeCardBlock;
		_updateCardBlock = updateCardBlock;
	}

	public boolean getOverrideCanBeModified()
	{
		return getCanEdit();
	}
	
	public boolean getCanEdit()
	{
		// a missing task does not restrict editing
		EMTask task = EMTaskManager.getTask(_taskId);
		if (task == null)
			return true;

		return EMUserFileManager.canEdit(task);
	}

	/**
	 * Adds the remove entry to items when the task allows editing, and returns how many entries it
	 * accounts for even when items was null.
	 */
	private int removeActionOverflowHelper(EMDataCard card, ArrayList items, boolean isFailedToLoad)
	{
		boolean canDoRemove = getCanEdit();

		if (canDoRemove)
		{
			if (items != null)
			{
				// A card that failed to load gets only the delete item; otherwise a spacer goes in
				// first.
				if (!isFailedToLoad)
				{
					items.add(new CPPopupListItemSpacer());
				}

				items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFromTask), card, new CancellableObjectBlock() { public boolean invoke(Object context) {
					
					askToUnpin((EMDataCard)context);

					return true;

				} } ));
			}
		}

		if (!canDoRemove)
			return 0;
		// The count mirrors what was added: 0 without edit rights, 1 for a failed card (delete
		// only) and 2 otherwise (spacer plus delete).
		return isFailedToLoad ? 1 : 2;
	}
	public int removeActionOverflowItems(EMDataCard card, ArrayList items)
	{
		return removeActionOverflowHelper(card, items, false);
	}

	public int failedToLoadOverflowItems(EMDataCard card, ArrayList items)
	{
		return removeActionOverflowHelper(card, items, true);
	}

	protected void askToUnpin(EMDataCard context)
	{
		// Removal happens only when the popup is confirmed; the card travels as the popup context
		// and comes back to removeItem.
		CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeAttachment),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinFromTaskMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(),
				context, new ObjectBlock() { public void invoke(Object context)
				{
					removeItem((EMDataCard)context);
				} }, null);
	}

	protected void removeItem(EMDataCard card)
	{
		if (_removeCardBlock != null)
			_removeCardBlock.invoke(card);
	}

	public int additionalOverflowItems(EMDataCard card, ArrayList items)
	{
		return 0;
	}
	public void cardDataUpdated()
	{
		if (_updateCardBlock != null)
			_updateCardBlock.invoke();
	}
	public void cardDataLoaded(EMCardView cardView)
	{

	}
	public boolean dragStarted(CPGridView listView, ExecutionBlock callback)
	{
		return false;
	}
	public void dragFinished(CPGridView listView, boolean wasConfirmedSuccessful)
	{
	}
	public Object resolveDropContent(String contentKey)
	{
		return null;
	}
	public ArrayList getDropRegistryKeys()
	{
		return null;
	}
	public void updateOwner()
	{

	}
	public boolean getSupportsExtendedOverflowItems()
	{
		return true;
	}
}
