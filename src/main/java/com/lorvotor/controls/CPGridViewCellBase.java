package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *  The internal representation of a single cell within a `CPGridView`
 */
public class CPGridViewCellBase extends CPInteractionView {
	private String _identifier;
	private String _uniqueId;
	private int _cellBorderWidth;
	private CPViewBase _leftBorder;
	private CPViewBase _rightBorder;
	private CPViewBase _bottomBorder;
	private CPViewBase _leftBorderShadow;
	private CPViewBase _rightBorderShadow;
	private CPViewBase _bottomBorderShadow;
	private CPViewBase _topBorder;
	private CPViewBase _topBorderShadow;
	private boolean _capturesTabFocus;
	private ObjectBlock _clonedCallback;
	public double frameOpacity = 1.0;
	public int frameX;
	public int frameY;
	public int frameW;
	public int frameH;
	public CPCellPath path;
	public CPGridViewCellSetupDelegate setupCellDelegate;
	public ExecutionBlock keyboardAction;
	private ListBlock _provideOverflowItemsBlock;
	String _popupId;
	ObjectBlock _selfClickBlock;
	public boolean isCloneDraggingCell;
	private CPViewBase _overridePopupHighlightView;

	/** 
	 * Returns true if cell is selected.
	 */
	public boolean getIsSelected() {
		return _isSelected;
	}

	/** 
	 * Callback invoked with the clone of this cell that is created for dragging.
	 * @param clonedCallback Set the cloned callback.
	 * @return cloned callback.
	 */
	public ObjectBlock setClonedCallback(ObjectBlock clonedCallback) {
		_clonedCallback = clonedCallback;
		return clonedCallback;
	}
	/** 
	 * Callback invoked with the clone of this cell that is created for dragging.
	 * @return Get the cloned callback.
	 */
	public ObjectBlock getClonedCallback() {
		return _clonedCallback;
	}

	/** 
	 * 
	 * @param identifier The identifier for the cell.
	 */
	public CPGridViewCellBase(String identifier) { this(null, identifier); }

	public CPGridViewCellBase(String contextId, String identifier) {
		super(contextId);
		_identifier = identifier;
		// One density-scaled unit. The layout in sizeChanged takes up to three of these per side.
		_cellBorderWidth = NativeUIUtility.utility().densify(1);
		setCapturesTabFocus(false);
	}

	/** 
	 * We want to override the preferred cursor for cells
	 */
	public void setup() {
		super.setup();
		setPreferredCursor(CPCursors.DEFAULT);
	}

	/**
	 * Indicates whether the cell supports recycling
	 */
	public boolean canBeRecycled() {
		// Locked cells, including any being dragged, are never recycled.
		return !lock;
	}

	public void setBackgroundColor(int value) {
		super.setBackgroundColor(value);
	}

	/** 
	 * The identifier for the cell.
	 * @return Get the identifier.
	 */
	public String getIdentifier() {
		return _identifier;
	}

	/**
	 * Sets the unique id
	 * @param uniqueId Set the unique id.
	 * @return Returns the unique id.
	 */
	public String setUniqueId(String uniqueId) {
		_uniqueId = uniqueId;
		return uniqueId;
	}

	/** 
	 * The UniqueId of the cell.
	 * @return Get the unique id.
	 */
	public String getUniqueId() {
		return _uniqueId;
	}

	/** 
	 * This returns the thickness the border added when showing one of the cells border options.
	 * @param value Set the width.
	 * @return Get the width.
	 */
	public int setCellBorderWidth(int value) {
		_cellBorderWidth = value;
		return value;
	}
	public int getCellBorderWidth() {
		return _cellBorderWidth;
	}

	/** 
	 * Indicates whether the base `CPGridViewCell` should allow tabbing focus.
	 * @param inValue Set the tab focus.
	 * @return Get the tab value.
	 */
	public boolean setCapturesTabFocus(boolean inValue) {
		_capturesTabFocus = inValue;
		return inValue;
	}
	public boolean getCapturesTabFocus() {
		return _capturesTabFocus;
	}

	/** 
	 * This allows you to show a left border on your cell.
	 * @param borderColor The color of the border.
	 * @param showShadow Indicates if a shadow should show.
	 */
	public void showLeftBorder(int borderColor, boolean showShadow) {
		// Border views are created once and reused, so later calls only recolor them.
		if (_leftBorder == null) {
			_leftBorder = new CPViewBase();
			addView(_leftBorder);
		}

		_leftBorder.setBackgroundColor(ColorUtility.convertToNative(borderColor));

		if (showShadow) {
			if (_leftBorderShadow == null) {
				_leftBorderShadow = new CPViewBase();
				addView(_leftBorderShadow);
			}

			// The shadow uses the border color with an alpha of 20. Passing false later leaves an
			// existing shadow in place.
			_leftBorderShadow.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.applyAlphaToColor(20, borderColor)));
		}
	}

	/** 
	 * This allows you to show a bottom border on your cell.
	 * @param borderColor The color of the border.
	 * @param showShadow Indicates if a shadow should show.
	 */
	public void showBottomBorder(int borderColor, boolean showShadow) {
		if (_bottomBorder == null) {
			_bottomBorder = new CPViewBase();
			addView(_bottomBorder);
		}

		_bottomBorder.setBackgroundColor(ColorUtility.convertToNative(borderColor));

		if (showShadow) {
			if (_bottomBorderShadow == null) {
				_bottomBorderShadow = new CPViewBase();
				addView(_bottomBorderShadow);
			}

			_bottomBorderShadow.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.applyAlphaToColor(20, borderColor)));
		}
	}

	/** 
	 * This allows you to show a top border on your cell.
	 * @param borderColor The color of the border.
	 * @param showShadow Indicates if a shadow should show.
	 */
	public void showTopBorder(int borderColor, boolean showShadow) {
		if (_topBorder == null) {
			_topBorder = new CPViewBase();
			addView(_topBorder);
		}

		_topBorder.setBackgroundColor(ColorUtility.convertToNative(borderColor));

		if (showShadow) {
			if (_topBorderShadow == null) {
				_topBorderShadow = new CPViewBase();
				addView(_topBorderShadow);
			}

			_topBorderShadow.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.applyAlphaToColor(20, borderColor)));
		}
	}

	/** 
	 * This allows you to show a right border on your cell.
	 * @param borderColor The color of the border.
	 * @param showShadow Indicates if a shadow should show.
	 */
	public void showRightBorder(int borderColor, boolean showShadow) {
		if (_rightBorder == null) {
			_rightBorder = new CPViewBase();
			addView(_rightBorder);
		}

		_rightBorder.setBackgroundColor(ColorUtility.convertToNative(borderColor));

		if (showShadow) {
			if (_rightBorderShadow == null) {
				_rightBorderShadow = new CPViewBase();
				addView(_rightBorderShadow);
			}

			_rightBorderShadow.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.applyAlphaToColor(20, borderColor)));
		}
	}
	public CPGridView gridView;
	public void onAttached() {
		if (gridView != null) {
			setParentContainerId(gridView.getContainerId());
		}
	}

	public void onDetached() {
		// cleanup calls closePopup again, which does nothing once the id is cleared here.
		closePopup(false);

		elementLostFocus();
		cleanup();

		hideTooltip();
	}

	/** 
	 * Forces the cell to clean up its popups and interaction state.
	 */
	public void forceCellCleanup() {
		cleanup();
	}

	/** 
	 * Clean up the state of the cell when hiding or scrolling out of the content offset.
	 */
	protected void cleanup() {
		// Closes the drag popup without animation before closing the cell popup and resetting
		// interaction state.
		if (_reorderPopupId != null) {
			CPPopupManager.closePopup(_reorderPopupId, false);
			_reorderPopupId = null;
		}

		closePopup(false);

		resetInteractionStates();
	}

	/**
	 * Cleans up the cell when it is unloaded.
	 */
	public void unload() {
		super.unload();
		cleanup();
	}

	/** 
	 * Record the last frame the cell was position in and it's width and height.
	 * @param x The x position.
	 * @param y The y position.
	 * @param width The width.
	 * @param height The height.
	 */
	public void storeFrame(int x, int y, int width, int height) {
		// Moving the cell hides its tooltip. The stored frame is what remeasureCell uses during a
		// drag.
		hideTooltip();

		frameX = x;
		frameY = y;
		frameW = width;
		frameH = height;
	}

	/**
	 * Prevents the cell from being recycled while set.
	 */
	public boolean lock;

	/** 
	 * Invoked with the cell's data and its new path after a reorder has finished.
	 */
	public DoubleObjectBlock cellFinishedDragging;

	Object _data;
	public Object setData(Object value) {
		// Runs before _data changes, so overrides still see the old value through getData.
		beforeSettingNewData();

		_data = value;
		dataSet();

		// This can be disabled for certain cells.
		if (getShouldLayoutCellinDataSet()) {
			layoutCell();
		}
		return value;
	}
	public Object getData() {
		return _data;
	}

	/**
	 * Whether setData lays the cell out; cells that lay themselves out later return false.
	 */
	protected boolean getShouldLayoutCellinDataSet() {
		return true;
	}


	/** 
	 * Use this method to refresh the data object
	 */
	public void invalidateData() {
		// Reruns the full set pipeline with the same object, including the delegate and the
		// optional layout.
		setData(getData());
	}

	protected void beforeSettingNewData() {
	}

	protected void dataSet() {
		if (setupCellDelegate != null) {
			setupCellDelegate.cellDataSet(this);
		}
	}

	protected ArrayList resolvePopupItems() {
		// A non-empty list from the block wins. An empty one falls back to the delegate, and null
		// results when neither applies.
		if (getProvideOverflowItemsBlock() != null) {
			ArrayList items = new ArrayList();
			getProvideOverflowItemsBlock().invoke(items);

			if (items.size() > 0)
				return items;
		}

		if (setupCellDelegate != null)
			return setupCellDelegate.cellResolveOverflowItems(this);

		return null;
	}


	/** 
	 * This is what you use to override the list blocks for the overflow items on popups.
	 * @param provideOverflowItemsBlock Set the Provide Overflow Items Block.
	 * @return Get the Provide Overflow Items Block.
	 */
	public ListBlock setProvideOverflowItemsBlock(ListBlock provideOverflowItemsBlock) {
		_provideOverflowItemsBlock = provideOverflowItemsBlock;
		return provideOverflowItemsBlock;
	}
	public ListBlock getProvideOverflowItemsBlock() {
		return _provideOverflowItemsBlock;
	}

	/** 
	 * Re-lays out the cell.
	 */
	public void layoutCell() {
		// Retrigger the layout
		triggerSizeChanged();
	}

	/**
	 * Overridden sizeChanged method. Override this method when you want to know when your cell has changed size.
	 * @param width The width of the element.
	 * @param height The height of the element.
	 */
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		boolean rightBorderShadow = _rightBorderShadow != null;
		boolean leftBorderShadow = _leftBorderShadow != null;
		boolean bottomBorderShadow = _bottomBorderShadow != null;
		boolean topBorderShadow = _topBorderShadow != null;

		// Position the borders, leaving room for their shadows.
		if (_rightBorder != null) {
			// With a border width of 2 and a cell 100 wide, the border spans x 94 to 96 and its
			// shadow 96 to 100. Without a shadow the border spans 98 to 100.
			int rightWidth = rightBorderShadow ? _cellBorderWidth * 3 : _cellBorderWidth;
			measureView(_rightBorder, width - rightWidth, 0, _cellBorderWidth, height);

			if (rightBorderShadow) {
				measureView(_rightBorderShadow, width - _cellBorderWidth * 2, 0, _cellBorderWidth * 2, height);
			}
		}

		if (_leftBorder != null) {
			// With a border width of 2, the shadow spans x 0 to 4 and the border 4 to 6. Without a
			// shadow the border starts at 0.
			int leftX = leftBorderShadow ? _cellBorderWidth * 2 : 0;
			measureView(_leftBorder, leftX, 0, _cellBorderWidth, height);

			if (leftBorderShadow) {
				measureView(_leftBorderShadow, 0, 0, _cellBorderWidth * 2, height);
			}
		}

		if (_bottomBorder != null) {
			// With a border width of 2 and a height of 60, the border spans y 54 to 56 and the
			// shadow 56 to 60.
			int y = bottomBorderShadow ? height - _cellBorderWidth * 3 : height - _cellBorderWidth;
			measureView(_bottomBorder, 0, y, width, _cellBorderWidth);

			if (bottomBorderShadow) {
				measureView(_bottomBorderShadow, 0, height - _cellBorderWidth * 2, width, _cellBorderWidth * 2);
			}
		}

		if (_topBorder != null) {
			measureView(_topBorder, 0, 0, width, _cellBorderWidth);

			if (topBorderShadow) {
				// Unlike the other sides, the top shadow sits below the border, inside the cell.
				// With a border width of 2, the border spans y 0 to 2 and the shadow 2 to 6.
				measureView(_topBorderShadow, 0, _cellBorderWidth, width, _cellBorderWidth * 2);
			}
		}
	}


	/** 
	 * Shows the popup with the resolved popup items.
	 */
	public void showPopup(CPViewBase forView) {
		showPopup(forView, resolvePopupItems());
	}

	/** 
	 * Show the popup and return the popup id
	 * @param forView The view to use as the source view.
	 * @param items The items for the popup.
	 */
	public String showPopup(CPViewBase forView, ArrayList items) {
		// Any earlier popup is closed even when the new items are null or empty and nothing is
		// shown.
		closePopup(false);

		if ((items == null) || (items.size() <= 0)) {
			return null;
		}

		// SHOW CELL POPUP
		_popupId = CPPopupManager.showList(forView, resolvePopupHightlightView(), items, CPPopupPosition.AUTO, resolvePopupTitle(), new ExecutionBlock() {
			public void invoke() {
				// Closing from the popup animates and clears the stored id.
				closePopup(true);
			}
		});

		// Option-key closing is enabled only when the manager is a list manager.
		CPPopupManagerBase manager = CPPopupManager.getPopupManagerById(_popupId);
		if (manager instanceof CPPopupListManager) {
			((CPPopupListManager)manager).setCanOptionKeyClosePopup(true);
		}

		return _popupId;
	}

	protected String resolvePopupTitle() {
		return null;
	}

	private CPViewBase resolvePopupHightlightView() {
		if (getOverridePopupHighlightView() != null)
			return getOverridePopupHighlightView();

		return getPopupHightlightView();
	}

	/** 
	 * if the highlight for popups should be on another view than this, set it here.
	 * @param value Set the value.
	 * @return Get the value.
	 */
	public CPViewBase setOverridePopupHighlightView(CPViewBase value) {
		_overridePopupHighlightView = value;
		return value;
	}
	public CPViewBase getOverridePopupHighlightView() {
		return _overridePopupHighlightView;
	}

	protected CPViewBase getPopupHightlightView() {
		return this;
	}

	/** 
	 * Closes the popup shown by the cell, if any.
	 * @param animated Is this animated.
	 */
	public void closePopup(boolean animated) {
		if (_popupId != null) {
			CPPopupManager.closePopup(_popupId, animated);
			_popupId = null;
		}
	}

	/** 
	 * For cells using cellTypes to handle the click logic, this allows you to override.
	 * @param selfClickBlock The object block.
	 */
	public void addSelfReferenceClickHandler(ObjectBlock selfClickBlock) {
		_selfClickBlock = selfClickBlock;
	}

	protected void handleClick(int x, int y) {
		super.handleClick(x, y);

		// The delegate is notified before the self-click block.
		if (setupCellDelegate != null) {
			setupCellDelegate.cellClicked(this);
		}


		if (_selfClickBlock != null) {
			_selfClickBlock.invoke(this);
		}
	}

	boolean _isSelected;

	/** 
	 * Updates the selected state of the cell and invokes `onSelected` or `onUnselected`.
	 * @param isSelected Whether the cell is selected.
	 * @param animated Is the change selected animated.
	 */
	public void setSelected(boolean isSelected, boolean animated) {
		// let's set the flag right away on cells
		if (isSelected) {
			updateSelected(animated);
		} else {
			updateNotSelected(animated);
		}
	}

	private void updateSelected(boolean animate) {
		// The flag changes at once; only the onSelected hook runs inside the animation.
		_isSelected = true;

		if (animate) {
			final CPGridViewCellBase self = this;
			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				public void invoke() {
					self.onSelected();
				}
			}, null);
		} else {
			onSelected();
		}
	}

	public void onSelected() {
		// this is used if you are not using setup cell and only overriding cell classes
	}

	protected double resolveOpacity() {
		return 1.0;
	}

	protected double getSubviewOpacity() {
		return resolveOpacity(1.0, false);
	}


	private void updateNotSelected(boolean animate) {
		_isSelected = false;

		if (animate) {
			final CPGridViewCellBase self = this;
			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				public void invoke() {
					self.onUnselected();
				}
			}, null);
		} else {
			onUnselected();
		}
	}

	public void onUnselected() {
		// this is used if you are not using setup cell and only overriding cell classes
	}

	public void wasMarkedVisible() {
		// this is used if you are not using setup cell and only overriding cell classes
	}


	// START REODER
	protected void dragStarted(ExecutionBlock onStarted) {
		// The drag hook is available.
		onStarted.invoke();
	}

	CPCellPath _startDragPath;
	String _startDragPathIdentifier;
	/**
	 * Called only from handleStartDrag once a drag is allowed. The cell stays locked so it is not
	 * recycled if scrolled out of view and back.
	 */
	protected void reorderStart(int x, int y, CPViewBase fromView) {
		// lock the cell so it is not updated during drag in case
		// user decides to scroll out of view/back to view
		lock = true;
		// Remembered so reorderMove can tell a grid lost mid-drag from a cell that never had one.
		_hadGridWhenStartedDrag = gridView != null;
		// The popup takes the starting point in this cell's own coordinates.
		CPPoint currentPoint = fromView.translatePoint(new CPPoint(x, y), this);

		// clone cell
		_reorderPopupId = CPPopupManager.showPopup(this, new CPReorderCellPopupManager(this, resolveDraggableArea(), getSnapDraggingInDraggableView(), getDropRegistryKeys(), (int)currentPoint.x, (int)currentPoint.y, new ExecutionBlock() {
			public void invoke() {
				cancelDrag();
			}
		}));

		// When the drag popup closes, the hidden cell is repositioned from its stored frame.
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_reorderPopupId, new ExecutionBlock() {
			public void invoke() {
				dragPopupClosed();
			}
		});

		if (gridView != null) {
			// The start path is recorded only for reordering cells. reorderEnd compares its
			// identifier and reorderMove returns to this path.
			if (getSupportsReordering()) {
				_startDragPath = path.copy();
				_startDragPathIdentifier = path.identifier;
			}

			// The original cell stays in its row but is made invisible while the clone is dragged.
			frameOpacity = 0.0;
			remeasureCell();
		}

		NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_START);

		final CPGridViewCellBase self = this;
		// _isReordering is set only once the dragStarted hook runs its callback, so an override
		// may delay or withhold it.
		dragStarted(new ExecutionBlock() {
			public void invoke() {
				self.startReordering();
			}
		});
	}

	public CPView resolveDraggingView() {
		// Needs an override of clone returning a non-null cell; the base clone returns null. The
		// cloned callback sees the clone after it is flagged.
		CPGridViewCellBase cellClone = clone();
		cellClone.isCloneDraggingCell = true;

		if (getClonedCallback() != null) {
			getClonedCallback().invoke(cellClone);
		}

		return cellClone;
	}

	public int resolveDraggingViewWidth(CPView forDragView) {
		return getCurrentWidth();
	}

	public int resolveDraggingViewHeight(CPView forDragView) {
		return getCurrentHeight();
	}

	public double getResolveDraggingViewOpacity() {
		return 1.0f;
	}


	private void dragPopupClosed() {
		// When we close the drag popup, we want to re-position the hiding cell as the user may have scrolled during drag.
		remeasureCell();
	}

	private void startReordering() {
		_isReordering = true;
	}
	boolean _hadGridWhenStartedDrag;
	protected CPGridView resolveDraggableArea() {
		return getSupportsReordering() ? gridView : null;
	}

	public int getSmallDraggingWidth() {
		// Both sizes use the current height, giving a square small drag view.
		return getCurrentHeight();
	}

	public int getSmallDraggingHeight() {
		return getCurrentHeight();
	}


	/** 
	 * If using a custom drop object, override this and add the registry key so drags can only go to this.
	 */
	protected ArrayList getDropRegistryKeys() {
		return new ArrayList();
	}

	boolean _isCellDragging;

	boolean _isReordering;
	boolean _cellIsAlwaysLocked;
	CPTimer _scrollDownTimer;
	CPTimer _scrollUpTimer;
	CPTimer _scrollLeftTimer;
	CPTimer _scrollRightTimer;
	int _currentDragScrollXPos;
	int _currentDragScrollYPos;
	String _reorderPopupId;
	boolean _inCancelledDragMode;
	boolean _isCurrentlyOutsideReordering;

	protected boolean getUsesMouseDownDelayed() {
		// Draggable cells use a delayed mouse down so a press-and-hold can start a drag.
		return getDraggable() || super.getUsesMouseDownDelayed();
	}

	protected double getDelayMouseDuration() {
		return getDraggable() ? 0.15 : super.getDelayMouseDuration();
	}

	protected boolean handleTouchDownDelayed(int x, int y) {
		boolean to_return = super.handleTouchDownDelayed(x, y);

		// Status 1 reports the event as handled once a drag has started. Otherwise the base result
		// stands.
		int status = handleStartDrag(x, y);

		if (status == 0) {
			//  Prevent scrolling when in reorder mode 
			return false;
		}

		if (status == 1) {
			//  Setup was successful and reordering is on. Allow other code to run, i.e., cell.touchstart when you override this.
			return true;
		}

		return to_return;
	}

	/**
	 * Tells the cell that a pointer started interacting with the screen
	 * @param delayed A boolean indicating of the event was marked delayed
	 */
	protected boolean handleTouchDown(int x, int y, boolean isMoving) {
		// we need to prepare the haptic sequence for a possible drag
		if (getDraggable()) {
			// Prepared on touch down so the haptic is ready when a drag starts.
			NativeUIUtility.utility().prepareHaptic(CPHapticType.DRAG_START);
		}

		return super.handleTouchDown(x, y, isMoving);
	}

	protected boolean handleMouseMove(int x, int y) {
		// While dragging or after a cancelled drag, the move is handled here.
		if (_isCellDragging || _inCancelledDragMode) {
			return true;
		}

		if (isMouseDown()) {
			int status = handleStartDrag(x, y);

			if (status == 0) {
				//  Prevent scrolling when in reorder mode 
				return false;
			}

			if (status == 1) {
				//  Setup was successful and reordering is on.
				return true;
			}
		}

		return super.handleMouseMove(x, y);
	}

	/**
	 * Ends the drag haptics when the pointer is released during a drag
	 */
	protected boolean handleTouchUp(int x, int y) {
		if (_isCellDragging) {
			NativeUIUtility.utility().endHaptic();
		}

		return super.handleTouchUp(x, y);
	}

	protected boolean allowDragToStart(int x, int y) {
		if (getSupportsReordering()) {
			return true;
		}

		ArrayList keys = getDropRegistryKeys();

		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);

			// Without reordering, a drag starts only if some key has a drop target for this cell's
			// content. The default empty key list never starts a drag.
			if (CPDroppableViewManager.areThereAnyDropTargets(key, resolveDropContent(key))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns 1 when a drag started, otherwise -1. The lock is taken before asking
	 * allowDragToStart and is set back to the sticky value if the drag is refused.
	 */
	private int handleStartDrag(int x, int y) {
		if (getDraggable()) {
			// Allow derived cells to be fixed in their position, like for move cells
			lock = true;

			if (allowDragToStart(x, y)) {
				_isCellDragging = true;
				// Reordering needs both reorder support and a grid. Without them the cell is only
				// dragged to drop targets.
				_isReordering = getSupportsReordering() && gridView != null;
				reorderStart(x, y, this);

				return 1;
			}

			// restore lock based on if someone marks that this cell should be locked at all times
			lock = getAlwaysKeepCellLocked();
		}

		// Was not a motion on me.
		return -1;
	}

	protected boolean handlePointerMove(int x, int y) {
		if (_isCellDragging) {
			reorderMove(x, y, this);
			return true;
		} else {
			return super.handlePointerMove(x, y);
		}
	}

	protected boolean handlePointerUp(int x, int y) {
		// Clears the cancelled state so the next move goes through normal handling. endDrag does
		// nothing when no drag is active.
		_inCancelledDragMode = false;
		endDrag(x, y, false);

		return super.handlePointerUp(x, y);
	}

	private void cancelDrag() {
		// Called by the drag popup's cancel callback. The coordinates -1, -1 are passed along with
		// cancelled set.
		_inCancelledDragMode = true;
		endDrag(-1, -1, true);
	}

	private void endDrag(int x, int y, boolean cancelled) {
		// The flag makes reorderEnd run once per drag, whether it ends by pointer up or by cancel.
		if (_isCellDragging) {
			_isCellDragging = false;
			_isReordering = false;
			reorderEnd(x, y, cancelled);
		}
	}


	private void remeasureCell() {
		if (gridView != null) {
			// The parent is cast to CPViewBase, so cells must sit directly in such a row view. The
			// cell is placed at its stored frame with frameOpacity.
			CPViewBase rowAsView = (CPViewBase)getParent();

			if (rowAsView != null) {
				rowAsView.measureView(this, frameX, frameY, frameW, frameH, frameOpacity);
			}
		}
	}


	protected void checkForVerticalDragMove(int mouseYPos) {
		// x is fixed at 0, so only the vertical position picks the target.
		reorder(gridView.cellAtPoint(0, mouseYPos));
	}

	private void checkForHorizontalDragMove(int mouseXPos) {
		reorder(gridView.cellAtPoint(mouseXPos, 0));
	}

	private void reorder(CPCellPath newPath) {
		// A header row moves its whole section. Other rows move as rows in vertical mode and as
		// columns otherwise.
		if (path.rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX()) {
			if (canMoveSectionToNewSection(newPath.sectionIndex)) {
				NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_SWAP);
				gridView.moveSection(path.sectionIndex, newPath.sectionIndex, true);

			}
		} else {
			if (getIsReorderVertical()) {
				if (canMoveRowToNewPath(newPath)) {

					NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_SWAP);

					if (newPath.sectionIndex == path.sectionIndex) {
						//  Row in same section swapped
						gridView.moveRow(path.sectionIndex, path.rowIndex, newPath.rowIndex, true);
					} else {
						//  Swapped into new section and row
						gridView.moveRow(path.sectionIndex, path.rowIndex, newPath.sectionIndex, newPath.rowIndex, true);
					}
				}
			} else {
				if (canMoveColumnToNewPath(newPath)) {
					NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_SWAP);

					//  Column in same section swapped
					gridView.moveColumn(path.sectionIndex, path.columnIndex, newPath.columnIndex, true);
				}
			}
		}
	}

	protected boolean canMoveSectionToNewSection(int newSection) {
		return newSection != path.sectionIndex;
	}

	protected boolean canMoveRowToNewPath(CPCellPath newPath) {
		// The target must differ from the current path and must not be a section header row. It
		// may lie in another section only if getSupportsReorderRowToNewSections allows it.
		return ((newPath.rowIndex != path.rowIndex) || (newPath.sectionIndex != path.sectionIndex)) && (getSupportsReorderRowToNewSections() || (path.sectionIndex == newPath.sectionIndex)) && newPath.rowIndex != CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX();
	}

	protected boolean canMoveColumnToNewPath(CPCellPath newPath) {
		// Columns move only within their own section.
		return (newPath.columnIndex != path.columnIndex) && (path.sectionIndex == newPath.sectionIndex);
	}

	protected void reorderMove(int x, int y, CPViewBase fromView) {
		CPPoint currentPoint = fromView.translatePoint(new CPPoint(x, y), this);

		// The popup may already be closed, in which case later moves do nothing.
		CPReorderCellPopupManager reorderCellPopupManager = (CPReorderCellPopupManager)CPPopupManager.getPopupManagerById(_reorderPopupId);

		if (reorderCellPopupManager == null) {
			//  The drag popup may already be gone.
			return;
		}

		// if the gridview goes away during drag, close the drag popup and stop here
		if (_hadGridWhenStartedDrag && gridView == null) {
			if (_reorderPopupId != null) {
				CPPopupManager.closePopup(_reorderPopupId, false);
				_reorderPopupId = null;
			}

			return;
		}

		// The returned flag is true while the pointer is inside the draggable area.
		boolean pastThreshold = reorderCellPopupManager.updateDragPosition((int)currentPoint.x, (int)currentPoint.y);

		if (gridView != null) {
			if (pastThreshold) {
				// Inside the area the original cell is dimmed to getDragOpacity by default.
				// Outside it is shown fully unless getHideCellWhileDraggingOutsideDraggableView
				// says otherwise.
				if (getHideCellOnlyWhileDraggingInsideDraggableView()) {
					updateFrameOpacity(getDragOpacity());
				} else {
					updateFrameOpacity(1);
				}
			} else {
				//  If out of the past threshold (vertical boundary) then turn opacity back on if this shouldn't be hidden. 
				if (getHideCellWhileDraggingOutsideDraggableView()) {
					updateFrameOpacity(getDragOpacity());
				} else {
					updateFrameOpacity(1);
				}
			}
		}

		// Leaving the area puts the item back at its start path and stops all auto-scroll. The
		// leave haptic fires once per exit because of the flag.
		if ((getSupportsReordering() & (gridView != null)) & _isReordering) {
			if (pastThreshold) {
				_isCurrentlyOutsideReordering = false;
				currentPoint = fromView.translatePoint(new CPPoint(x, y), gridView);

				if (getIsReorderVertical()) {
					checkVerticalScroll((int)currentPoint.y);
				} else {
					checkHorizontalScroll((int)currentPoint.x);
				}
			} else {
				//  We want a haptic if first time we've moved out 
				if (!_isCurrentlyOutsideReordering) {
					NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_LEAVE);
				}

				_isCurrentlyOutsideReordering = true;
				//  If out of the past threshold (vertical boundary) then return this cell to the starting position. 
				reorder(_startDragPath);
				//  Stop all the scrolling after this when we go outside of the reorder container.
				stopScrollingDown();
				stopScrollingUp();
				stopScrollingRight();
				stopScrollingLeft();
			}
		}
	}

	protected boolean checkVerticalScroll(int mouseYPos) {
		// The drag position is kept in content coordinates. With a content offset of 300 and the
		// pointer 40 below the grid's top, this is 340. scrollVertical advances it by each step,
		// so the target row keeps changing while the pointer stays still.
		_currentDragScrollYPos = gridView.getContentOffsetY() + mouseYPos;

		//  First check if they moved the cell if a scroll was started
		checkForVerticalDragMove(_currentDragScrollYPos);

		int threshold = ThemeManager.theme().getAutoScrollHitThreshold();

		// Bottom auto-scroll zone: with a grid 500 high and a threshold of 50, the pointer must be
		// below 450. Only one timer per direction exists; it is created on entry and stopped when
		// the pointer leaves the zone.
		if (mouseYPos > (gridView.getCurrentHeight() - threshold)) {
			if (_scrollDownTimer == null) {
				_scrollDownTimer = new CPTimer();
				_scrollDownTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {
					public void invoke(double percent) {
						// The timer repeats, and a step is taken only when a cycle completes, so
						// the grid moves one step per timer duration.
						if (percent == 1) {
							scrollVertical(true);
						}
					}
				});
			}

			// When the bottom zone matches, the top zone is not checked in this call.
			return true;
		} else {
			stopScrollingDown();
		}

		if (mouseYPos < threshold) {
			if (_scrollUpTimer == null) {
				_scrollUpTimer = new CPTimer();
				_scrollUpTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {
					public void invoke(double percent) {
						if (percent == 1) {
							scrollVertical(false);
						}
					}
				});
			}

			return true;
		} else {
			stopScrollingUp();
		}

		return false;
	}

	protected boolean checkHorizontalScroll(int mouseXPos) {
		// Same rules as checkVerticalScroll, using widths and the x offset.
		_currentDragScrollXPos = gridView.getContentOffsetX() + mouseXPos;

		//  First check if they moved the cell if a scroll was started
		checkForHorizontalDragMove(_currentDragScrollXPos);

		int threshold = ThemeManager.theme().getAutoScrollHitThreshold();

		if (mouseXPos > (gridView.getCurrentWidth() - threshold)) {
			if (_scrollRightTimer == null) {
				_scrollRightTimer = new CPTimer();
				_scrollRightTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {
					public void invoke(double percent) {
						if (percent == 1) {
							scrollHorizontal(true);
						}
					}
				});
			}

			return true;
		} else {
			stopScrollingRight();
		}

		if (mouseXPos < threshold) {
			if (_scrollLeftTimer == null) {
				_scrollLeftTimer = new CPTimer();
				_scrollLeftTimer.start(ThemeManager.theme().getAutoScrollTimerDuration(), true, new AnimationTickBlock() {
					public void invoke(double percent) {
						if (percent == 1) {
							scrollHorizontal(false);
						}
					}
				});
			}

			return true;
		} else {
			stopScrollingLeft();
		}

		return false;
	}

	public void updateFrameOpacity(double opacity) {
		// reorderMove calls this on every move, so the cell is remeasured only when the value
		// changes.
		if (frameOpacity != opacity) {
			frameOpacity = opacity;
			remeasureCell();
		}
	}

	private void stopScrollingDown() {
		if (_scrollDownTimer != null) {
			_scrollDownTimer.stop();
			_scrollDownTimer = null;
		}
	}

	private void stopScrollingLeft() {
		if (_scrollLeftTimer != null) {
			_scrollLeftTimer.stop();
			_scrollLeftTimer = null;
		}
	}

	private void stopScrollingRight() {
		if (_scrollRightTimer != null) {
			_scrollRightTimer.stop();
			_scrollRightTimer = null;
		}
	}

	private void stopScrollingUp() {
		if (_scrollUpTimer != null) {
			_scrollUpTimer.stop();
			_scrollUpTimer = null;
		}
	}

	private void scrollVertical(boolean down) {
		int delta = ThemeManager.theme().getAutScrollStepSize();

		if (!down) {
			delta = -delta;
		}

		_currentDragScrollYPos += delta;

		int newContentOffset = gridView.getContentOffsetY() + delta;
		// Scrolling down stops at the last full page. With content 2000 high, a grid 500 high, an
		// offset of 1480 and a step of 30, the new offset 1510 exceeds 1500, so both timers stop
		// instead. Scrolling up stops below 0.
		boolean aboveBottom = !down || (newContentOffset <= gridView.getContentHeight() - gridView.getCurrentHeight());
		boolean belowTop = down || (newContentOffset >= 0);
		boolean canScroll = aboveBottom && belowTop;

		// The reorder target is evaluated at the advanced position even when the scroll itself is
		// refused.
		checkForVerticalDragMove(_currentDragScrollYPos);

		if (canScroll) {
			gridView.scrollTo(gridView.getContentOffsetX(), newContentOffset);
		} else {
			// Both timers stop at either edge; a later pointer move inside a scroll zone starts a
			// new timer.
			stopScrollingDown();
			stopScrollingUp();
		}
	}

	private void scrollHorizontal(boolean right) {
		int delta = ThemeManager.theme().getAutScrollStepSize();

		if (!right) {
			delta = -delta;
		}

		_currentDragScrollXPos += delta;
		int newContentOffset = gridView.getContentOffsetX() + delta;

		boolean beforeEnd = !right || (newContentOffset <= gridView.getContentWidth() - gridView.getCurrentWidth());
		boolean afterBeginning = right || (newContentOffset >= 0);
		boolean canScroll = beforeEnd && afterBeginning;

		checkForHorizontalDragMove(_currentDragScrollXPos);

		if (canScroll) {
			gridView.scrollTo(newContentOffset, gridView.getContentOffsetY());
		} else {
			stopScrollingRight();
			stopScrollingLeft();
		}
	}

	public boolean setAlwaysKeepCellLocked(boolean value) {
		// Sets the current lock and the value it is restored to after each drag.
		lock = value;
		_cellIsAlwaysLocked = value;

		return value;
	}
	public boolean getAlwaysKeepCellLocked() {
		return _cellIsAlwaysLocked;
	}

	protected void reorderEnd(int x, int y, boolean cancelled) {
		// If animating after drop, we need to update our frame position.
		// Also ask if it should be removed and animated back.
		stopScrollingDown();
		stopScrollingUp();
		stopScrollingLeft();
		stopScrollingRight();

		// A drag always holds the lock; afterwards the lock returns to the sticky value.
		lock = getAlwaysKeepCellLocked();

		// The restored opacity is applied when the drag popup closes, through dragPopupClosed.
		frameOpacity = 1;

		CPReorderCellPopupManager reorderCellPopupManager = (CPReorderCellPopupManager)CPPopupManager.getPopupManagerById(_reorderPopupId);

		if (reorderCellPopupManager != null) {
			// A negative stored x means the cell has no on-screen slot to return to, so the drag
			// view is not animated back.
			if (frameX < 0) {
				//  Don't animate it back if have these changes. 
				reorderCellPopupManager.setShouldAnimateCellBackToPosition(false);
			} else {
				reorderCellPopupManager.setShouldAnimateCellBackToPosition(getCanDraggingCellAnimateAfterFinishedDragging());
			}
		}

		// This path is taken with no drag popup or when the popup reports a drop. dropCaptured
		// defaults to true, so the popup closes without animating back.
		if ((reorderCellPopupManager == null) || reorderCellPopupManager.dropOccurred(x, y, cancelled)) {
			// Don't have this snap back to origin if the drop was captured.
			boolean so_dropCaptured = dropCaptured();

			if (so_dropCaptured && (reorderCellPopupManager != null)) {
				reorderCellPopupManager.setShouldAnimateCellBackToPosition(false);
			}

			CPPopupManager.closePopup(_reorderPopupId, !so_dropCaptured);

			dragFinished(cancelled);

			if (this.gridView != null) {
				gridView.getDataSource().invalidateData();
				gridView.updateData(true);
			}
		} else {
			// Otherwise, this was not dropped on the right place, so have it snap back.
			boolean droppedOutside = false;

			// A drop outside the draggable area is offered to droppedOutside. If that accepts it,
			// the snap-back animation is turned off.
			if (!cancelled && !reorderCellPopupManager.dropOccuredInDraggableArea(x, y)) {
				droppedOutside = droppedOutside();

				if (droppedOutside) {
					// If the user caught the drop we shouldn't call dragFinished as the user will calling 
					// dragFinished themselves.
					reorderCellPopupManager.setShouldAnimateCellBackToPosition(false);
				}
			}

			CPPopupManager.closePopup(_reorderPopupId, true);

			// Either finish by a reorder or dropped outside.
			if (!droppedOutside &&
					// Check for reorder if we haven't been told we came outside 
					(gridView != null) &&
					// Verify that there was a reorder made 
					getSupportsReordering() && (_startDragPathIdentifier != null) && !_startDragPathIdentifier.equals(path.identifier)) {
				// Reached only when the drop was not taken by a target or by droppedOutside, and
				// the cell's path identifier changed since the drag began, meaning a reorder
				// happened while dragging.
				if (!cancelled) {
					finishedReordering(_startDragPath, path);

					if (cellFinishedDragging != null) {
						cellFinishedDragging.invoke(getData(), path);
					}

					// Reusing the flag stops the block below from calling dragFinished a second
					// time.
					droppedOutside = true;
					// Technically we didn't dropped outside the container. 
					dragFinished(cancelled);
				} else {
					// A cancelled drag moves the row, section or column back to where the drag
					// started.
					reorder(_startDragPath);
				}
			}

			if (!droppedOutside) {
				// Neither a reorder nor a drop outside finished the drag, so finish it here.
				dragFinished(cancelled);

				// Update layout.
				if (gridView != null) {
					gridView.getDataSource().invalidateData();
					gridView.updateData(true);
				}
			}
		}

		// Removing drag operation in either case.
		_reorderPopupId = null;
	}

	protected void finishedReordering(CPCellPath originalPath, CPCellPath newPath) {
	}

	protected void dragFinished(boolean cancelled) {
	}

	protected boolean dropCaptured() {
		//  The default is true because we want it to always return, especially for the cancel case. 
		return true;
	}

	protected boolean droppedOutside() {
		return false;
	}

	public double getDragOpacity() {
		return 0.3;
	}

	protected boolean getCanDraggingCellAnimateAfterFinishedDragging() {
		return true;
	}

	protected boolean getHideCellOnlyWhileDraggingInsideDraggableView() {
		return true;
	}

	protected boolean getSnapDraggingInDraggableView() {
		return false;
	}

	protected boolean getHideCellWhileDraggingOutsideDraggableView() {
		return false;
	}

	protected boolean getDraggable() {
		return false;
	}

	protected boolean getSupportsReordering() {
		return false;
	}

	protected boolean getSupportsReorderRowToNewSections() {
		return false;
	}

	protected boolean getIsReorderVertical() {
		return true;
	}


	/** 
	 * Resolves the content offered to drop targets for the given registry key.
	 * @param key The key.
	 */
	public Object resolveDropContent(String key) {
		return getData();
	}

	/** 
	 * Small drag support is on a drag by drag basis and is off unless overridden.
	 */
	public boolean getSupportSmallDragMode() {
		return false;
	}

	public CPGridViewCellBase clone() {
		// This should be implemented in derived cells.
		return null;
	}


	public boolean cellLocationChangedInViewport(double visibleX, double visibleY, int visibleW, int visibleH, int frameX, int frameY) {
		return false;
	}

	protected boolean handleMouseDownDelayed(int x, int y) {
		return false;
	}

	/**
	 * Cells capture focus by default.
	 */
	public boolean capturesFocus() {
		return true;
	}

	public ArrayList getSupportedKeyCommands() {
		ArrayList commands = super.getSupportedKeyCommands();

		// The key command is offered only while the cell is visible and enabled. It runs
		// keyboardAction if set, otherwise a click.
		if (!getIsHidden() && !isDisabled()) {
			// Run the keyboard action if there is one, otherwise click the cell
			commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
				public void invoke(CPKeyCombo combo) {
					if (keyboardAction != null) {
						keyboardAction.invoke();
					} else {
						triggerClick();
					}
				}
			}));
		}

		return commands;
	}


	/** 
	 * Re-applies the current data to the cell.
	 */
	protected void refreshData() {
		setData(getData());
	}

	public int calculateCellHeight(int width) {
		// Override this to calculate the height of variable height cells.
		return 0;
	}


	public boolean supportsOverflow() {
		return false;
	}

	public void triggerOverflow() {
	}

	/** 
	 * Tracks a popup shown for the cell so it is closed with the cell.
	 * @param popupId The id of the popup.
	 */
	protected void setCellPopupId(String popupId) {
		// close old popup if any
		if (_popupId != null) {
			// Only one popup id is tracked. The subscription clears it when the popup closes by
			// any means.
			closePopup(false);
		}

		_popupId = popupId;

		// subscribe to popup close to clear our local popup id
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
			public void invoke() {
				clearPopupId();
			}
		});
	}

	private void clearPopupId() {
		_popupId = null;
	}

}
