/*
 * Shows a linked-document provider's groups in a CPGridView whose row height comes from the
 * theme's large item guide, backed by an EMLinkedDocumentProviderGridDSH data source. The grid
 * reloads whenever group ids, aggregates, visible columns or the UI change. The view is also its
 * own drop delegate. acceptsDropObject records the drop type key and puts the data source into a
 * dragging mode. dragIsOverView sends each hover point to child or section handling, which places
 * a reorder indicator and sets drop ids on the provider. dropOperationFinished hands the drop to
 * the provider, then removes the indicator and resets the modes. All of these read the recorded
 * _dropTypeKey, so acceptsDropObject has to run before the hover and finish callbacks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderGridDisplayView extends EMLinkedDocumentProviderViewTypeBase implements CPDroppableViewDelegate
{
	CPGridView _gridView;		
	EMLinkedDocumentProviderGridDSH _dsh;
	String _prevGroupBy;
	
	public EMLinkedDocumentProviderGridDisplayView(String contextId, int columnWidth)
	{
		// Runs the no-argument constructor first so that _dsh exists before its target column
		// width is set; contextId is not used here.
		this();
		_dsh._targetColumnWidth = columnWidth;
	}

	public EMLinkedDocumentProviderGridDisplayView()
	{
		_gridView = new CPGridView();
			
		// Rows are kept apart by rowSpacing below, not by drawn separator lines.
		_gridView.ignoreLastRowSeparator = true;
		_gridView.rowSeparatorHeight = 0;		

		CPItemLayoutGuide guide = ThemeManager.theme().resolveItemGuide(getSizingGuide());
		
		_gridView.rowHeight = guide.getHeight();		

		_gridView.headerHeight = 0;	
		_gridView.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
		// Section footers get the same height as section headers, the theme's small hit size.
		_gridView.sectionFooterHeight = _gridView.sectionHeaderHeight;
		
		_gridView.rowSpacing = ThemeManager.theme().getDisplayAreaPadding();
		_gridView.columnSpacing = _gridView.rowSpacing;	
		
		_gridView.setScrollBarVisiblitity(false, true);
		
		addView(_gridView);	
		
		// The data source calls refresh() through the first block; the error block has an empty
		// body.
		_dsh = new EMLinkedDocumentProviderGridDSH(getSizingGuide(), new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				refresh();
			}
		}, new CloudErrorBlock()
		{
			
			@Override
			public void invoke(CloudError param)
			{
			}
		});
		_gridView.setDataSource(_dsh);
		// -1 means that no collapsed section is waiting to be auto-expanded during a drag.
		_expandSectionIndex = -1;
	}
	
	@Override
	protected CPGridView getDisplayGridView()
	{
		return _gridView;
	}	
	
	public CPGridView getGridView()
	{
		return _gridView;
	}
	
	public EMLinkedDocumentProviderGridDSH getDSH()
	{
		return _dsh;
	}	
	
	@Override
	public void setProviderKey(String value)
	{
		_dsh.setProviderKey(value);
		
		super.setProviderKey(value);
	}
	
	@Override
	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
	}
	
	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}
	
	@Override
	protected void processGroupByIds(ArrayList data)
	{
		// Base processing runs first, then the data source takes the new group ids and the grid
		// reloads from it.
		super.processGroupByIds(data);	

		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			if (!CPStringUtility.areStringsEqual(provider.getUserState().getGroupBy(), _prevGroupBy))
			{
				_prevGroupBy = provider.getUserState().getGroupBy();
			}		
		}
			
		_dsh.setData(data);
		_gridView.updateData(true);
	}	
	
	@Override
	public void aggregateUpdated()
	{
		super.aggregateUpdated();
		
		_gridView.updateData(true);	
	}	

	@Override
	public void visibleColumnsChanged()
	{ 		
		super.visibleColumnsChanged();
				
		// The data source is invalidated before the reload, and triggerSizeChanged then asks for a
		// new layout pass for the changed columns.
		_dsh.invalidateData();
		_gridView.updateData(true);				
		triggerSizeChanged();
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		_dsh.invalidateData();
		_gridView.updateData(true);
	}
	
	/**
	 * Set by viewInsetsChanged and cleared again once sizeChanged has measured the grid.
	 */
	boolean _insetsDirty;
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// The grid fills the whole view at full opacity.
		measureView(_gridView, 0, 0, width, height, 1.0);
		
		_insetsDirty = false;
	}		
		
	@Override
	protected void viewInsetsChanged()
	{		
		super.viewInsetsChanged();

		_insetsDirty = true;
		
		triggerSizeChanged();
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		_gridView.unload();
	}
	
	@Override
	protected boolean getSupportsInsets()
	{
		return true;
	}
	
	@Override
	protected CPDroppableViewDelegate getDropViewDelegate()
	{
		return this;
	}	

	String _dropTypeKey;
	
	CPView _reorderIndicator;
	
	@Override
	public boolean acceptsDropObject(String dropTypeKey, Object dragObject)
	{
		// Kept for dragIsOverView, dropOperationFinished and getDraggingIndicatorContainer, which
		// compare it with the provider's child and section keys.
		_dropTypeKey = dropTypeKey;		
		
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			// A child key puts the data source in document-to-section mode and a section key puts
			// it in section mode; any other key only sets the general dragging flag. The drop is
			// accepted whenever a provider exists.
			if (_dropTypeKey.equals(provider.getDropChildKey()))
			{
				getDSH().draggingDocumentToSectionOnlyMode = true;
			}
			else if (_dropTypeKey.equals(provider.getDropSectionKey()))
			{
				getDSH().draggingSectionMode = true;
			}
			getDSH().dragging = true;
			getDSH().invalidateData();
			getGridView().updateData(true);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean preferSmallModeDroppableContent(String key)
	{
		return false;
	}
	
	@Override
	public boolean dropOperationFinished(boolean completed, String key, Object val)
	{
		boolean success = false;
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			// success becomes true only for a completed drop whose key matched the child or
			// section key; a cancelled drop clears the provider's drag ids instead.
			if (completed)
			{					
				if (_dropTypeKey.equals(provider.getDropChildKey()))
				{
					handleChildDropped(val);
					success = true;
				}
				else if (_dropTypeKey.equals(provider.getDropSectionKey()))
				{
					handleSectionDropped();
					success = true;
				}
			}
			else
			{
				provider.cleanDragDropIds();				
			}
		}
			
		// The indicator, hover timer, data-source modes and drop ids are reset whatever the
		// outcome; the grid reloads only for completed drops.
		cleanUpIndicator();		
		clearDropLocation();
		
		if (completed)
		{
			getDSH().invalidateData();
			getGridView().updateData(true);		
		}	 
		
		return success;
	}	
	
	private void handleSectionDropped()
	{
		EMLinkedDocumentProvider provider = getProvider();
		
		// The section move is applied only when hovering chose a next id and the provider accepts
		// the drop; otherwise the drag ids are cleared and the grid is updated.
		if (provider.getDropNextId() != null && provider.handleSectionDropped())
		{
			performRefresh();
		}
		else
		{
			provider.cleanDragDropIds();
			getGridView().updateData(false);				
		}
	}
	
	private void handleChildDropped(Object val)
	{
		getProvider().handleChildDropped(val, null, null);		
	}
	
	@Override
	public void dragIsOverView(CPViewBase relativeView, CPViewBase draggingOverView, int xPos, int yPos)
	{
		// Hit testing of cells uses the point translated into the grid's first panel, while the
		// auto-scroll check below uses the point translated into the grid itself.
		CPPoint scPoint = translatePoint(new CPPoint(xPos, yPos), getGridView().getPanel(0));
		int x = (int)scPoint.x;
		int y = (int)scPoint.y;
		
		EMLinkedDocumentProvider provider = getProvider();

		if (_dropTypeKey.equals(provider.getDropChildKey()))
		{
			handleChildDragging(x, y);
		}
		else if (_dropTypeKey.equals(provider.getDropSectionKey()))
		{
			handleSectionDragging(x, y);
		}
		
		CPPoint scPoint2 = translatePoint(new CPPoint(xPos, yPos), getGridView());
		int y2 = (int)scPoint2.y;
		
		// While the grid auto-scrolls, the drop target is cleared and the indicator hidden so that
		// a stale position is not shown.
		if (getGridView().checkForVerticalAutoScroll(y2))
		{
			clearDropLocation();
			
			if (_reorderIndicator != null)
			{
				_reorderIndicator.setIsHidden(true);
			}
		}
	}
	
	/**
	 * Index of the collapsed section header under the pointer, or -1; _expandSectionTimer fires
	 * expandHoverSection for it once.
	 */
	int _expandSectionIndex;
	CPTimer _expandSectionTimer;
	
	private void expandHoverSection()
	{						
		// The data source's expanded state is set before the grid expands the section; the timer
		// state is then reset.
		_gridView.getDataSource().updateSectionExpandedState(_expandSectionIndex, true);
		
		_gridView.expandCollapseSection(_expandSectionIndex, true, false, -1, null);
        			
		endExpandHoverTimer();
	}
	
	private void endExpandHoverTimer()
	{
		// Resetting the index as well lets a later hover over the same header start a new timer.
		_expandSectionIndex = -1;
		
		if (_expandSectionTimer != null)
		{
			_expandSectionTimer.stop();
		}
		_expandSectionTimer = null;
	}
	
	private void handleChildDragging(int x, int y)
	{
		EMLinkedDocumentProvider provider = getProvider();		

		if (provider != null)
		{
			CPViewBase containerView = getDraggingIndicatorContainer();
			ensureDraggingIndicators(false);
			
			// Over a row, the indicator outlines that row across the grid's width and the
			// provider's drop section becomes that row's section key. Anywhere else the drop
			// location is cleared and the indicator hidden; a collapsed section header starts the
			// expand timer, and any other spot cancels it.
			CPCellPath path = getGridView().cellAtPoint(x, y);
			
			if (path != null && path.rowIndex >= 0)
			{				
				endExpandHoverTimer();
				
				_reorderIndicator.setIsHidden(false);
					
				CPGridSectionInfo section = getGridView().getEngine().sections.get(path.sectionIndex);
				int height = section.getRowHeight(path.rowIndex);
				int rowTop = section.getRowTop(path.rowIndex);

				containerView.measureView(_reorderIndicator, getGridView().getContentOffsetX(), rowTop, getGridView().getCurrentWidth(), height, 1);
							
				provider.setDropSectionId(getDSH().resolveSectionKey(path.sectionIndex));
			}
			else
			{
					clearDropLocation();
					
					if (path != null && path.rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())				
					{
						int sectionIndex = path.sectionIndex;
						
						if (_gridView.getDataSource().isSectionCollapsed(sectionIndex))
						{
							// start a timer that expands the collapsed section while hovering over it
							if (sectionIndex != _expandSectionIndex)
							{								
								// Moving to a different collapsed header cancels the earlier
								// timer; staying over the same header keeps the one already
								// running.
								endExpandHoverTimer();
								
								_expandSectionIndex = sectionIndex;
								
								_expandSectionTimer = new CPTimer();
								
								_expandSectionTimer.startAndFireOnce(ThemeManager.theme().getAutoExpandTimerDuration(), new ExecutionBlock()
								{
									
									@Override
									public void invoke()
									{
										expandHoverSection();																				
									}
								});
								
							}
						}
						else
						{
							endExpandHoverTimer();
						}					
					}
					else
					{
						endExpandHoverTimer();
					}
				
				_reorderIndicator.setIsHidden(true);
			}
		}
	}	
	
	private void handleSectionDragging(int x, int y)
	{
		CPViewBase containerView = getDraggingIndicatorContainer();
		ensureDraggingIndicators(false);		
		
		CPCellPath path = getGridView().cellAtPoint(x, y);
		
		// Any cell whose row index is at least the header row index constant qualifies, so the
		// pointer may be over a header or its rows.
		if (path != null && path.rowIndex >= CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
		{
			EMLinkedDocumentProvider provider = getProvider();
			
			_reorderIndicator.setIsHidden(false);
			
			CPGridSectionInfo section = getGridView().getEngine().sections.get(path.sectionIndex);
			int height = section.headerHeight;
						
			int top = section.getSectionTop();
			// The upper half of the header means the drop goes before this section. Example:
			// header top 100 and height 40, so y ≤ 120 inserts before this section, while y 121
			// inserts after it and moves the line to 140.
			boolean shouldInsertNext = y <= top + (height / 2);				
			
			if (shouldInsertNext)
			{
				provider.setDropNextId(getDSH().resolveSectionKey(path.sectionIndex));
				
				// When the section just above is the one being dragged, inserting it before this
				// section would not move it, so the next id is cleared.
				if (path.sectionIndex > 0)
				{
					String nextKey = getDSH().resolveSectionKey(path.sectionIndex - 1);
					
					if (CPStringUtility.areStringsEqual(nextKey, provider.getCurrentDraggingId()))
					{
						provider.setDropNextId(null);
					}
				}
			}
			else
			{
				int numberOfSections = getDSH().getNumberOfSectionsInGrid();
				
				// After the last section the next id is LASTLINK_ID; otherwise it is the following
				// section's key, cleared when this section is the dragged one, since it would stay
				// in place.
				if (path.sectionIndex + 1 == numberOfSections)
				{
					provider.setDropNextId(DocumentLink.LASTLINK_ID);
				}
				else
				{
					provider.setDropNextId(getDSH().resolveSectionKey(path.sectionIndex + 1));
					
					String thisKey = getDSH().resolveSectionKey(path.sectionIndex);
					
					if (CPStringUtility.areStringsEqual(thisKey, provider.getCurrentDraggingId()))
					{
						provider.setDropNextId(null);
					}
				}
				
				top += height;
			}
			
			// A missing next id, or one equal to the dragged id, means no move, so the indicator
			// is hidden. Otherwise the indicator becomes a filled accent line, moved down by half
			// its height.
			if (provider.getDropNextId() == null || CPStringUtility.areStringsEqual(provider.getDropNextId(), provider.getCurrentDraggingId()))
			{
				_reorderIndicator.setIsHidden(true);
				clearDropLocation();
			}
			else
			{
				_reorderIndicator.setBorderWidth(0);
				_reorderIndicator.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());				
				
				int lineHeight = NativeUIUtility.utility().densify(2);
				top += (lineHeight / 2);
				
				containerView.measureView(_reorderIndicator, getGridView().getContentOffsetX(), top, getGridView().getCurrentWidth(), lineHeight, 1);	
			}			
		}
		else
		{
			_reorderIndicator.setIsHidden(true);
			clearDropLocation();
		}
	}
	
	@Override
	public CPViewBase resolveDropViewClippingContainer()
	{
		return null;
	}
		
	@Override
	public CPViewBase resolveDroppableRelativeView()
	{
		return this;
	}
	
	@Override
	public void dragHasLeftView(CPViewBase draggingView)
	{
		cleanUpIndicator();			
		clearDropLocation();
	}
	
	protected CPViewBase getDraggingIndicatorContainer()
	{
		EMLinkedDocumentProvider provider = getProvider();

		// Section drags draw in the grid's adorner panel and child drags in the cell adorner
		// panel; this reads _dropTypeKey, so it depends on acceptsDropObject having run.
		if (_dropTypeKey.equals(provider.getDropSectionKey()))
		{
			return getGridView()._adornerPanel;
		}
		else
		{
			return getGridView().getCellAdornerPanel();
		}	
	}
	
	protected void clearDropLocation()
	{
		EMLinkedDocumentProvider provider = getProvider();
		
		if (provider != null)
		{
			provider.clearDropIds();
		}
	}
	
	protected void cleanUpIndicator()
	{
		// The indicator is removed from the container picked by the current drop key before that
		// container is hidden, and then the three data-source drag flags are cleared.
		endExpandHoverTimer();
		
		if (_reorderIndicator != null)
		{			
			getDraggingIndicatorContainer().removeView(_reorderIndicator);
			
			_reorderIndicator = null;
		}
		
		getDraggingIndicatorContainer().setIsHidden(true);

		getDSH().draggingSectionMode = false;
		getDSH().draggingDocumentToSectionOnlyMode = false;
		getDSH().dragging = false;
	}	
	
	protected void ensureDraggingIndicators(boolean setScrollHit)
	{
		CPViewBase containerView = getDraggingIndicatorContainer();
		containerView.setIsHidden(false);
		
		// Created lazily as a clear, accent-bordered, shadowed box; handleSectionDragging later
		// restyles it as a filled line.
		if (_reorderIndicator == null)
		{
			_reorderIndicator = new CPView();
            _reorderIndicator.setBorderColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
            _reorderIndicator.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            _reorderIndicator.setBackgroundColor(CPTheme.clearColor().getNative());
            
            containerView.addView(_reorderIndicator);		     
            
            ThemeManager.theme().applyLevel2Shadow(_reorderIndicator);	
		}		
	}
}
