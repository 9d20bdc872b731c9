/*
 * A kanban column cell that lists the document ids of one group from a linked-document provider.
 * It adds an add button along the bottom, an empty or error message, and drag-and-drop handling.
 * setProviderKey points the data source helper (_dsh) at a provider and builds the header. dataSet
 * then treats the cell's data as the group id, fetches that group's ids through performRefresh and
 * updates the empty state. When the provider supports child reordering, a drag over the cell moves
 * rows live and records the drop-next id. Otherwise the whole cell acts as one drop target, and
 * section drags set the provider's dragging and drop-next ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderKanbanSectionView extends CPBucketViewCell 
{
	public EMLinkedDocumentProviderKanbanSectionView(String identifier)
	{
		super(identifier);
		
		
		// Field initializers run as soon as super returns, so _dsh already exists here and the
		// grid gets the real data source.
		this.setDataSource(this._dsh);
		
		// This row height is only a base, because dynamic row height mode is switched on just
		// after.
		this.getGrid().rowHeight = ThemeManager.theme().getExtraLargeHitSize();
		this.getGrid().setDynamicRowHeightMode(true);
		
		
		this.setCursor(CPCursors.DEFAULT);
		
		// measureContent pins this area to the bottom of the cell and hides it when the provider
		// does not allow adding to this section.
		this._buttonArea = new CPButtonAreaView();
		this._buttonArea.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
		this.getContentContainer().addView(this._buttonArea);
		
		
		this._addButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		
		
		this._addButton.setIcon(EMIcons.icons().getPlusIcon());
		
		// The click coordinates are ignored; any click on the button starts addDocument for the
		// current group.
		this._addButton.addClickHandler(new PointExecutionBlock() {
						public void invoke(int x, int y)
			{
				EMLinkedDocumentProviderKanbanSectionView.this.addDocument();
			}
		});		
		this._buttonArea.addCenterButton(this._addButton);
		
		// The view stays hidden until checkEmptyState finds an error or an empty group.
		this._emptyStateView = new EMSimpleEmptyStateView("x");
		this._emptyStateView.setIsHidden(true);
		
		this.getContentContainer().addView(this._emptyStateView);
		
		
		// Only whole-section drops show this view, when child reordering is off; measureContent
		// sizes it to cover the full cell.
		this._dropTargetView = new EMLinkedDocumentProviderKanbanDropView(this.getDropIcon(), this.getDropHoverIcon());
		this._dropTargetView.setIsHidden(true);
		this.getContentContainer().addView(this._dropTargetView);
		
		// Only the border colour is set here; updateDragIsOverForSectionDrops switches the border
		// width between 0 and the theme width.
		this.getContentContainer().setBorderColor(ThemeManager.theme().getAccentColor().getNative());
	}
	
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _addButton;
	
	
	//#region Protected Properties
	
		
			protected PathIcon getDropIcon()
		{
			return UIPathIcons.icons().getDropContentIcon();
		}
		
			protected PathIcon getDropHoverIcon()
		{
			return UIPathIcons.icons().getDropPinHoverIcon();
		}
		
		
	//#endregion
	
	
		protected CPGridViewItemCell createHeaderCell(String sizingGuideName)
	{
		// The callback calls triggerSizeChanged, so the cell is measured again whenever the header
		// reports a size change.
		return this.getDSH().getProvider().getUserState().getViewTypeSpecs().createSectionHeaderCell(sizingGuideName, "", new ExecutionBlock() {

			public void invoke()
			{
				EMLinkedDocumentProviderKanbanSectionView.this.triggerSizeChanged();
			}
	    });
	}
	
	
		protected ArrayList resolvePopupItems()
	{
		// The cast depends on the header having come from createHeaderCell, which dataSet also
		// relies on.
		if (this.getHeader() != null)
			return ((EMLinkedDocumentProviderGroupBySectionHeaderCell)this.getHeader()).getOverflowItems();
		
		return super.resolvePopupItems();
	}

	
		/**
		 * The add button text and the header are set up only when the key resolves to a provider.
		 * Because getCreateHeaderInitially returns false, the header exists only after this runs.
		 */
		public void setProviderKey(String providerKey)
	{
		this._dsh.setProviderKey(providerKey);
		
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		if (provider != null)
		{
			this._addButton.setText(provider.resolveAddDocumentNameString());
			this.createHeader();
		}
	}
	
		/**
		 * A recycled cell can still hold the external drop registration of its previous group, so
		 * that registration is removed before any new one is made.
		 */
		protected void dataSet()
	{
		super.dataSet();
		this.unregisterExternalDrop();
		
		String data = (String)this.getData();
		EMLinkedDocumentProviderGroupBySectionHeaderCell header = (EMLinkedDocumentProviderGroupBySectionHeaderCell)this.getHeader();
		
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		if (provider != null)
		{
			header.setProviderId(provider.getKey());
			header.setData(data);
			
			this._dsh.setGroupId(data);
			this.performRefresh();
			
			if (provider.getSupportsExternalDrop()){
				// The header's label text is passed with the group id, and the returned id is kept
				// so that unregisterExternalDrop can remove exactly this registration later.
				this._externalDropTargetRegId = this.registerExternalDropTargetView(data, null, header.getTextLabel().getText(), provider.getExternalFileHandler());
			}
		}
	}
	String _externalDropTargetRegId;
	
	/**
	 * Calling this again is harmless, because the id is cleared after the first unregister.
	 */
	private void unregisterExternalDrop()
	{
		if (this._externalDropTargetRegId != null)
		{
			this.unregisterDropTargetView(this._externalDropTargetRegId);
			this._externalDropTargetRegId = null;
		}
	}
	
	
	protected EMLinkedDocumentProviderKanbanGroupingDSH getDSH()
	{
		return this._dsh;
	}
	
	/**
	 * Field initializers run after super(identifier) returns, so anything the base constructor calls on
	 * this instance sees _dsh as null. The callback re-checks the empty state whenever the data
	 * source reports a change.
	 */
	EMLinkedDocumentProviderKanbanGroupingDSH _dsh = new EMLinkedDocumentProviderKanbanGroupingDSH(this.getSizingGuide().getName(), new ExecutionBlock() {
		
		public void invoke()
		{
			EMLinkedDocumentProviderKanbanSectionView.this.checkEmptyState();
		}
		
	});
	
	
		/**
		 * Sends the section's group id and the add button to the provider; this assumes a provider
		 * has been set.
		 */
		protected void addDocument()
	{
		this.getDSH().getProvider().addForSection((String)this.getData(), this._addButton);
	}
	
	
		/**
		 * The button area height is the smaller of its measured height and the medium hit size.
		 * Example: with a height of 600, a measured button height of 60 and a hit size of 44, the
		 * area is 44 tall and the grid gets 556. An empty-state view 100 tall is then placed at
		 * parentY + 278 - 50 = parentY + 228.
		 */
		protected void measureContent(int parentX, int parentY, int width, int height)
	{
		int actualHeight;
		int y;
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		if (provider != null && provider.supportsAddingForSection((String)this.getData()))
		{
			this._buttonArea.setIsHidden(false);
			int buttonHeight = this._buttonArea.getCalculatedHeight(width);
			actualHeight = Math.min(ThemeManager.theme().getMediumHitSize(), buttonHeight);
			y  = this.getCurrentHeight() - actualHeight;
			
			this.getContentContainer().measureView(this._buttonArea, 0, y, width, actualHeight, 1.0);
		}
		else
		{
			// hide the button area
			this._buttonArea.setIsHidden(true);
			
			actualHeight = 0;
		}
		
		
		
		// The grid only gets the space above the button area, so the last row is not hidden under
		// the add button.
		int availableHeight = height - actualHeight;
			
		super.measureContent(parentX, parentY, width, availableHeight);
		
		
		
		
		// actualHeight is reused here to hold the empty-state view's height, centred within the
		// grid's share of the space.
		this._emptyStateView.calculateSizeToFit();
		actualHeight = this._emptyStateView.getCalculatedHeight();
		int top = parentY + (availableHeight / 2 - actualHeight / 2);
		this.getContentContainer().measureView(this._emptyStateView, parentX, top, width, actualHeight, 1.0);
		
		
		// The drop view covers the full height, including the button area, so the whole column
		// accepts a section drop.
		this.getContentContainer().measureView(this._dropTargetView, parentX, parentY, width, height, 1.0);
	}

	
	
		/**
		 * This is an overridable hook. The callback it passes on is what performRefresh uses to
		 * fetch again when the provider's data changes.
		 */
		protected ArrayList resolveDataForGroup(EMLinkedDocumentProvider provider, String groupId, ExecutionBlock dataChanged)
	{
		return provider.documentIdsForGroup(groupId, dataChanged);
	}
	
		private void performRefresh()
	{
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		if (provider != null)
		{
			// The callback calls performRefresh again, which reads the group id from _dsh at that
			// moment, so a change from the provider re-fetches whatever group the cell shows then.
			ArrayList data = this.resolveDataForGroup(provider, this._dsh.getGroupId(), new ExecutionBlock() {

				public void invoke()
				{
					EMLinkedDocumentProviderKanbanSectionView.this.performRefresh();
				}
		    });
			
			this.updateData(data);
		}
	}
	
		/**
		 * Every data change, including the null set in onDetached, goes through checkEmptyState
		 * afterwards.
		 */
		protected void updateData(ArrayList data)
	{
		super.updateData(data);
		
		this.checkEmptyState();
	}

	
	EMSimpleEmptyStateView _emptyStateView;
	boolean _inErrorState;
	/**
	 * Three states in order: a load failure shows the error message, no data shows the no-data
	 * message, and data hides the view. _inErrorState keeps the error message from being rebuilt
	 * on each call, and it forces the no-data message to replace a visible error.
	 */
	private void checkEmptyState()
	{
		if (this._dsh.getHasFailedToLoad())
		{
			if (!_inErrorState)
			{
				_inErrorState = true;
				this._emptyStateView.update(EMIcons.icons().getErrorAlertIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults));
				this._emptyStateView.setIsHidden(false);
			}
		}
		else if (!this._dsh.getHasData())
		{
			if (this._emptyStateView.getIsHidden() || _inErrorState)
			{
				_inErrorState = false;
				this._emptyStateView.update(this._dsh.getProvider().resolveChildIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData));
				this._emptyStateView.setIsHidden(false);
			}
		}
		else
		{
			_inErrorState = false;
			if (!this._emptyStateView.getIsHidden())
				this._emptyStateView.setIsHidden(true);
		}
	}
	
	
	EMLinkedDocumentProviderKanbanDropView _dropTargetView;
	
	
		/**
		 * Clearing the data and the external drop registration keeps a detached cell from holding
		 * its group's rows or drop target.
		 */
		public void onDetached()
	{
		super.onDetached();
		
		this.updateData(null);
		this.unregisterExternalDrop();
	}
	
		/**
		 * The drop view, border, reorder indicator and reorder mode are reset when the cell is
		 * cleaned up.
		 */
		protected void cleanup()
	{
		super.cleanup();
		
		this.noLongerDragging();
	}
	
	
		/**
		 * Without a provider, child reordering counts as unsupported.
		 */
		protected boolean getSupportsChildReordering()
	{
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		
		return provider != null && provider.getSupportsChildReordering();
	}
	
	
		/**
		@param dropType A key describing the type of drop being offered
		@param sender The object that is being dropped.
		@return True if this drop is accepted at this point.
	*/
	public boolean acceptsDropObject(String dropType, Object sender)
	{
		// For the provider's child drop key, the drop-next id is reset unless onAttached is
		// registering targets. Without reordering, the whole-cell drop view is shown and the drop
		// is accepted at once. With reordering, _dsh enters reorder mode and the base class
		// decides.
		this._dropTypeKey = dropType;
		
		if (CPStringUtility.areStringsEqual(dropType, this.getDSH().getProvider().getDropChildKey()))
		{
			if (!this._ignoreResetingDropNext)
				this.getDSH().getProvider().setDropNextId(null);
			
			if (!this.getSupportsChildReordering())
			{
				this.updateDragIsOverForSectionDrops(false);
				this._dropTargetView.setIsHidden(false);
				
				return true;
			}
			else
			{
				this.getDSH().setInChildReorderMode(true);
			}
		}
		
		
		return super.acceptsDropObject(dropType, sender);
	}
	
	
	
	/**
	 * Undoes every piece of drag state at once: the section drop view, the indicator, the
	 * empty-state check and reorder mode.
	 */
	private void noLongerDragging()
	{
		if (!this.getSupportsChildReordering())
		{
			this.updateDragIsOverForSectionDrops(false);
			this._dropTargetView.setIsHidden(true);
		}
		
		this.cleanupIndicator();
		this.checkEmptyState();
		
		this.getDSH().setInChildReorderMode(false);
	}
	
	/**
	 * Does nothing when child reordering is on, since those drags use the row indicator and not
	 * the border.
	 */
	private void updateDragIsOverForSectionDrops(boolean over)
	{
		if (!this.getSupportsChildReordering())
		{
			
			if(over)
				this.getContentContainer().setBorderWidth(ThemeManager.theme().getBorderWidth1());
			else
				this.getContentContainer().setBorderWidth(0);

			this._dropTargetView.setIsOver(over);
		}
	}
	
		/**
		 * Drag state is cleared before handleDrop, and the method returns true whether or not the
		 * drop succeeded.
		 */
		public boolean dropOperationFinished(boolean succeeded, String dropType, Object sender)
	{
		super.dropOperationFinished(succeeded, dropType, sender);
		
		this.noLongerDragging();
		
		if (succeeded)
			this.handleDrop(sender);
		
		return true;
	}
	
		/**
		 * With reordering on, handleChildReorderDrag has already set the section id while
		 * dragging, so it is only set here for whole-section drops.
		 */
		protected void handleDrop(Object sender)
	{
		EMLinkedDocumentProvider provider = this.getDSH().getProvider();
		
		if (provider != null)
		{
			if (!this.getSupportsChildReordering())
			{			
				// capture the section id we're being dropped at.				
				provider.setDropSectionId((String)this.getData());
			}
			
			provider.handleChildDropped(sender, null, null);
		}
	}
	
		/**
		@param draggedObj The view being dragged.
		@param localX The local X coordinate with respect to the top left of the view.
		@param localY The local Y coordinate from the top left of the view.
	*/
	public void dragIsOverView(CPViewBase sender, CPViewBase draggedObj, int localX, int localY)
	{
		// Each drag move either updates the row reorder or turns on the section highlight, then
		// checks the empty state again.
		super.dragIsOverView(sender, draggedObj, localX, localY);
		
		if (this.getSupportsChildReordering())
			this.handleChildReorderDrag(draggedObj, localX, localY);
		else
			this.updateDragIsOverForSectionDrops(true);
		
		this.checkEmptyState();
	}
	
	public void dragHasLeftView(CPViewBase view)
	{
		super.dragHasLeftView(view);
		
		if (this.getSupportsChildReordering())
			this.cleanupChildReorderDrag();
		else
			this.updateDragIsOverForSectionDrops(false);
		
		this.checkEmptyState();
	}

	
	/**
	 * The pointer is converted into grid panel 0 coordinates to find the row below it. Rows at or
	 * after the dragged item's original index shift by one. Example: dragging the item from index
	 * 2 over row 3 gives index 4, so the drop-next id is data[4], or LASTLINK_ID when data holds
	 * only 4 ids.
	 */
	private void handleChildReorderDrag(CPViewBase draggedObj, int localX, int localY)
	{
		EMLinkedDocumentProvider provider = this.getDSH().getProvider();
		
		if (provider != null)
		{
			CPPoint pt = this.translatePoint(new CPPoint(localX, localY), this.getGrid().getPanel(0));
			
			CPCellPath originalPath = this.getGrid().cellAtPoint((int)pt.x, (int)pt.y);
			// this is called during a drag, we want to use the section id currently being dropped in.
			String currentSectionId = (String)this.getData();
			
			// capture the section id we're being dropped at.
			if (!CPStringUtility.areStringsEqual(provider.getDropSectionId(), currentSectionId))
				provider.setDropSectionId(currentSectionId);
			
			// make sure we have the indicators ready.
			this.ensureDraggingIndicators();
			
			
			
			int index = originalPath.rowIndex;

			
			int currentPositionIndex = this.getDSH().resolveIndexForDraggingItem();
			int targetPositionIndex = currentPositionIndex;
			
			
			
			// With no cell under the pointer, the drop-next id stays as it was and the indicator
			// stays at the current position.
			if (this.getGrid().cellAtPath(originalPath) != null)
			{
				// based on the index, the cell under the drop point will be moved to the next spot
				if (index >= this.getDSH().resolveDraggingItemOriginalIndex())
					index++;





				if (this.getDSH().getData().size() > index)
					provider.setDropNextId((String)this.getDSH().getData().get(index));
				else
					provider.setDropNextId(DocumentLink.LASTLINK_ID);
			
			
				// get the new index of the moving item and move the row there
				targetPositionIndex = this.getDSH().resolveIndexForDraggingItem();
				
				// A value of -1 means _dsh could not place the dragging item, so no row is moved.
				if (targetPositionIndex != currentPositionIndex && targetPositionIndex != -1)	
					this.getGrid().moveRow(0, currentPositionIndex, targetPositionIndex, false);
			}
			
			
			
			
			// The dragged view's height is given to _dsh again on every move.
			this.getDSH().setCurrentDraggingObjectHeight(draggedObj.getCurrentHeight());
			
			
			
			
			
			
			// move the indicator there
			int indicatorY = this.getGrid().getYForCell(targetPositionIndex, 0);
			// The indicator is drawn at the target row, inset by columnSpacing on both sides and
			// as tall as the dragged view.
			this.getDraggingIndicatorContainer().measureView(this._reorderIndicator, this.getGrid().columnSpacing, indicatorY, this.getGrid().getCurrentWidth() - this.getGrid().columnSpacing * 2, draggedObj.getCurrentHeight(), 1.0);
			
			
			
			// try to auto scroll
			pt = this.translatePoint(new CPPoint(localX, localY), this.getGrid());
			// Auto scroll needs grid coordinates, not panel coordinates, so the point is
			// translated a second time.
			this.getGrid().checkForVerticalAutoScroll((int)pt.y);
		}
	}
	
	
	
		protected CPViewBase getDraggingIndicatorContainer()
	{
		return 		this.getGrid().getCellAdornerPanel();
	}
	
		/**
		 * The indicator is created once and kept until cleanupIndicator; the container is shown
		 * again on each call.
		 */
		protected void ensureDraggingIndicators()
	{
		CPViewBase parent = this.getDraggingIndicatorContainer();
		parent.setIsHidden(false);
		if (this._reorderIndicator == null)
		{
			
			this._reorderIndicator = new CPView();
			this._reorderIndicator.setBorderColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
			this._reorderIndicator.setBorderWidth(ThemeManager.theme().getBorderWidth1());
			this._reorderIndicator.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
			this._reorderIndicator.setBackgroundColor(CPTheme.clearColor().getNative());
			parent.addView(this._reorderIndicator);
		}
	}
	
	/**
	 * Setting the field to null lets the next ensureDraggingIndicators call create a new
	 * indicator.
	 */
	private void cleanupIndicator()
	{
		if (this._reorderIndicator != null)
		{
			this.getDraggingIndicatorContainer().removeView(this._reorderIndicator);
			this._reorderIndicator = null;
		}
	}
	
	CPView _reorderIndicator;
	
	/**
	 * Leaving the cell sets the drop-next id to LASTLINK_ID, moves the dragging row to wherever
	 * _dsh now places it, and clears the drop section id so this section is no longer the target.
	 */
	private void cleanupChildReorderDrag()
	{
		// provide haptic for leave
		NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_LEAVE);
		
		EMLinkedDocumentProvider provider = this.getDSH().getProvider();
		
		if (provider != null)
		{
			// let's capture the current index before we move things around.
			int currentPositionIndex = this.getDSH().resolveIndexForDraggingItem();
			
			
			// kill the overridden drop point
			
			provider.setDropNextId(DocumentLink.LASTLINK_ID);
			
			// get the new index of the moving item and move the row there
			int targetPositionIndex = this.getDSH().resolveIndexForDraggingItem();
				
			if (targetPositionIndex != currentPositionIndex && targetPositionIndex != -1)	
				this.getGrid().moveRow(0, currentPositionIndex, targetPositionIndex, false);
			
			// clear the section id we're being dropped at.
			provider.setDropSectionId(null);

		}
		
		this.cleanupIndicator();
	}
	
		/**
		 * While a section drag is running, the cell whose group id matches the provider's dragging
		 * section id is never recycled.
		 */
		public boolean canBeRecycled()
	{
		// don't recycle this instance during a drag or we'll lose our drag state.
		EMLinkedDocumentProvider provider = this.getDSH().getProvider();
		if (provider != null && provider.getCurrentDraggingId() != null)
		{
			return !CPStringUtility.areStringsEqual((String)this.getData(), provider.getCurrentDraggingSectionId()) &&
					super.canBeRecycled();
		}
		
		return super.canBeRecycled();
	}
	
	
	/**
	 * Drop targets are registered only for editable providers. _ignoreResetingDropNext is true
	 * only during these registrations, so an acceptsDropObject call made then leaves the
	 * provider's drop-next id alone.
	 */
	public void onAttached()
	{
		super.onAttached();
		if (this.getCanEdit())
		{
			EMLinkedDocumentProvider provider = this.getDSH().getProvider();
			if (provider != null)
			{
				// override reseting the dropNext so we don't lose our context 
				// when (re)adding the drop targets to handle sectionKey drops.
				this._ignoreResetingDropNext = true;
				
				String dropChildKey = provider.getDropChildKey();
				if (dropChildKey != null)
					this.registerDropTarget(dropChildKey);
				
				
				
				
				
				
				
				java.util.ArrayList dropTypes = provider.resolveAdditionalDropTargetsToListenFor();
				if (dropTypes != null)
				{
					for (int i = 0; i < dropTypes.size(); i++)
					{
						String key = (String)dropTypes.get(i);
						this.registerDropTarget(key);
					}
				}
				
				
				
				
				this._ignoreResetingDropNext = false;
			}
		}
	}
	
	boolean _ignoreResetingDropNext;
	
		/**
		 * Without a provider the cell is read-only, and that also turns off dragging through
		 * getDraggable.
		 */
		protected boolean getCanEdit()
	{
		EMLinkedDocumentProvider provider = this._dsh.getProvider();
		if (provider != null)
		{
			return provider.getCanEdit();
		}
		
		return false;
	}
	
		/**
		 * The && only reaches the provider when getCanEdit found it non-null.
		 */
		protected boolean getDraggable()
	{
		// if we can edit and we can reorder the header.
		return this.getCanEdit() && this._dsh.getProvider().canDragSection((String)this.getData());
	}
	
		/**
		 * A section can be reordered exactly when it can be dragged.
		 */
		protected boolean getSupportsReordering()
	{
		return this.getDraggable();
	}
	
		/**
		 * The header is built later by setProviderKey, after a provider is known.
		 */
		protected boolean getCreateHeaderInitially()
	{
		return false;
	}
	
	
	String _dropTypeKey; 
	
	
		/**
		 * Appends the provider's section drop key and any extra keys to the list from the base
		 * class, and returns that same list.
		 */
		protected ArrayList getDropRegistryKeys()
	{
		ArrayList superKeys = super.getDropRegistryKeys();
		
		EMLinkedDocumentProvider provider = this.getDSH().getProvider();
		
		if (provider != null){
			String dropKey0 = provider.getDropSectionKey();
			
			if (dropKey0 != null)
				superKeys.add(dropKey0);
			
			provider.addAdditionalSectionDropKeys(superKeys);
		}
		
		return superKeys;
	}


	
		/**
		 * Assumes a provider is set; the content is resolved per group id and drop key.
		 */
		public Object resolveDropContent(String dropKey)
	{
		return this.getDSH().getProvider().resolveSectionDropContentForKey((String)this.getData(), dropKey);
	}
		
		/**
		 * Recording this group id as the current dragging id is what canBeRecycled checks during
		 * the drag.
		 */
		protected void dragStarted(ExecutionBlock completed)
	{
		super.dragStarted(completed);
		
		this.getDSH().getProvider().setCurrentDraggingId((String)this.getData());
	}
	
		/**
		 * Clearing the id after any finish, successful or not, lets cells be recycled again.
		 */
		protected void dragFinished(boolean succeeded)
	{
		super.dragFinished(succeeded);
		
		this.getDSH().getProvider().setCurrentDraggingId(null);
	}	
	
		/**
		 * Sets the drop-next id, then calls handleSectionDropped. Example: with groupByIds
		 * [A,B,C,D], moving 0 to 2 gives D, moving 1 to 3 gives LASTLINK_ID because 4 >= 4, and
		 * moving 3 to 1 gives B.
		 */
		protected void movedSection(int sectionFrom, int sectionTo)
	{
		super.movedSection(sectionFrom, sectionTo);
		
		if (sectionFrom != sectionTo)
		{
			EMLinkedDocumentProvider provider = this.getDSH().getProvider();
			
			ArrayList groupByIds = provider.getGroupingInfo().getGroupByIds();
			if (sectionTo > sectionFrom)
			{
				if (sectionTo + 1 >= groupByIds.size())		
					provider.setDropNextId(DocumentLink.LASTLINK_ID);
				else
					provider.setDropNextId((String)groupByIds.get(sectionTo + 1));
			}
			else
			{
				provider.setDropNextId((String)groupByIds.get(sectionTo));
			}
			
			this.getDSH().getProvider().handleSectionDropped();
		}
	}
	
		/**
		 * The provider key is set before the data, so the clone has its provider and header before
		 * its group id arrives.
		 */
		public CPGridViewCellBase clone()
	{
		EMLinkedDocumentProviderKanbanSectionView clone = new EMLinkedDocumentProviderKanbanSectionView("x");
		
		clone.setProviderKey(this._dsh.resolveProviderKey());
		clone.setData(this.getData());
		return clone;
	}


}
