/*
 * A grid cell that edits one named, coloured item of an items field. It shows a single-line text
 * box with a colour-picker button embedded in it, a remove or visibility button on the right, and
 * an optional drag thumb on the left. The item is looked up again on each use by resolveItem, and
 * dataSet pushes its name, colour and read-only state into the controls. Text edits and colour
 * choices are written back to the item and reported through registered callbacks. Keyboard moves
 * and drag reordering depend on blocks the owner registers, and a drag swaps the field's order as
 * it goes and restores a snapshot if cancelled.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMDocumentItemsTypeFieldItemEditor extends CPGridViewItemCellBase {
	CPIconButton _pickerButton;
	CPDialogTextBox _editor;
	CPIconButton _removeButton;
	ObjectBlock _nextBlock;
	ObjectBlock _prevBlock;
	CancellableObjectBlock _canMovePrevBlock;
	CancellableObjectBlock _canMoveNextBlock;
	ObjectBlock _removeItemAction;
	ObjectBlock _enterPressed;
	ObjectBlock _editorLostFocus;
	CPScrollView _scrollView;
	ExecutionBlock _sizeChangedBlock;

	ExecutionBlock _ensureUICallback;
	StringForLayoutNumberBlock _itemIdForLocation;
	PathIconView _reorderThumbView;
	StringBlock _nameValueChanged;
	ExecutionBlock _itemChangedBlock;
	EMDocumentItemsTypeField _field;
	EMDocumentItemsTypeFieldItem _fieldItem;
	boolean _supportsReordering;
	/**
	 * Position of this cell's id in the field order when the drag began; reorderEnd sets it back
	 * to -1, which makes revertFieldsBackToOriginal do nothing.
	 */
	int _originalIndex;
	/**
	 * Id list taken at drag start; revertFieldsBackToOriginal rebuilds the field to match it.
	 */
	ArrayList _originalOrder;
	/**
	 * Id that was under the pointer at the last drag check; a swap is tried only when this
	 * changes.
	 */
	String _lastOverItemId;

	/**
	 * Item name captured when the editor gains focus, so blur can restore it if the user leaves
	 * the box blank.
	 */
	String _orginalVal;
	
	private boolean _disableColorPicking;
	boolean _editDisabled;
	/**
	 * A null removeItemAction leaves the remove button disabled and hidden. The thumb is added
	 * when reordering is supported, and also without reordering if a remove action exists, in
	 * which case it is dimmed to the theme's disabled opacity.
	 */
	public EMDocumentItemsTypeFieldItemEditor(String contextId, String sizingGuideName, String identifier, boolean supportsReordering, ObjectBlock removeItemAction) {
		super(contextId, sizingGuideName, identifier);
		_removeItemAction = removeItemAction;
		setIsFocusable(false);
		
		_pickerButton = new CPIconButton(contextId, getSizingGuide().getButtonStyleName(), CPIconButtonStyle.ACCENT_SQUARE);
		_pickerButton.setIcon(EMIcons.icons().getFillColorIcon());
		_pickerButton.turnOffHilightBackgroundView();
		_pickerButton.setRestrictToMeasuredSize(true);
		_pickerButton.setIsFocusable(false);
		_pickerButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				colorPickerClicked();
			}
		});
		_editor = createTextboxCell();
		_editor.setLinkElementFocusToTextFocus(true);
		_editor.useBorder = true;
		_editor.useDislabedBGColor();
		_editor.setCustomLeftEdgePadding(0);
		_editor.useShadow = false;
		_editor.getTextView().setDisableNewLines(true);
		_editor.setCharacterLimit(25);
		_editor.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.item));
		_editor.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
		_editor.supportsHoverBackground = false;
		_editor.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		_editor.setIgnoreDisabledOpacity(true);
		
		// The picker button sits inside the text box as its icon view; its size is set in
		// layoutCenterContentArea.
		_editor.setCustomIconView(_pickerButton);
		
		_editor.registerLostFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				editorLostFocus();
			}
		});
		_editor.registerGotFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				editorGotFocus();
			}
		});
		
		_editor.registerTextChanged(new ExecutionBlock() {
			@Override
			public void invoke() {
				nameChanged();
			}
		});
		_editor.registerCustomKeyCommandsCallback(new ListBlock() {
			@Override
			public void invoke(ArrayList data) {
				customTextViewKeyCommands(data);
			}
		});
		
		_editor.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
			@Override
			public void invoke() {
				enterPressed();
			}
		});
		
		_editor.ensureStates();
		addView(_editor);
		
		_removeButton = new CPIconButton(getContextId(), CPTheme.itemGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_removeButton.setIsFocusable(false);
		_removeButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				removeClicked();
			}
		});
		addView(_removeButton);
		if(_removeItemAction == null) {
			_removeButton.disable();
			_removeButton.setIsHidden(true);
		}
		setSupportsInteractionOpacity(false);
		setDisableBackgroundHighlights(true);
		_supportsReordering = supportsReordering;
		if(supportsReordering) {
			setCursor(CPCursors.GRAB);
			addReorderThumb();
		}
		else {
			if(_removeItemAction != null) {
				addReorderThumb();
				setIconRestOpacity(getCurrentTheme().getDisabledOpacity());
			}
			setCursor(CPCursors.DEFAULT);
		}
	}
	private void addReorderThumb() {
		_reorderThumbView = new PathIconView(getContextId());
		_reorderThumbView.outlineOnly = false;
		_reorderThumbView.setIcon(EMIcons.icons().getDragHandleIcon());
		addView(_reorderThumbView);
	}
	
	/**
	 * Fills the list the text box supplies with move-up and move-down commands, two key combos per
	 * direction. A direction is added only when its can-move block allows it, so an item the owner
	 * blocks from moving gets no command that way.
	 */
	private void customTextViewKeyCommands(ArrayList data) {
		if(canMovePrev()) {
			CPKeyCommand up = new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock() {
				@Override
				public void invoke(CPKeyCombo data) {
					movePrev();
				}
			});
			data.add(up);
			
			CPKeyCommand upAlt = new CPKeyCommand(new CPKeyCombo(null, 61, false, true, false), new CPKeyboardCommandBlock() {
				@Override
				public void invoke(CPKeyCombo data) {
					movePrev();
				}
			});
			data.add(upAlt);
		}
		if(canMoveNext()) {
			CPKeyCommand down = new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock() {
				@Override
				public void invoke(CPKeyCombo data) {
					moveNext();
				}
			});
			data.add(down);
			
			CPKeyCommand downAlt = new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
				@Override
				public void invoke(CPKeyCombo data) {
					moveNext();
				}
			});
			data.add(downAlt);
		}
	}
	protected CPDialogTextBox createTextboxCell() {
		return new CPGridViewItemTextBoxCell(this.getContextId(), false, this.getSizingGuide().getName(), "x");
	}
	/**
	 * Each block receives this editor. While they are unset, both can-move checks return false and
	 * no move commands are offered.
	 */
	public void registerNextPrevBlocks(CancellableObjectBlock canNext, ObjectBlock next, CancellableObjectBlock canPrev, ObjectBlock prev) {
		_nextBlock = next;
		_prevBlock = prev;
		_canMoveNextBlock = canNext;
		_canMovePrevBlock = canPrev;
	}
	private void moveNext() {
		if(_nextBlock != null) {
			_nextBlock.invoke(this);
		}
	}
	private void movePrev() {
		if(_prevBlock != null) {
			_prevBlock.invoke(this);
		}
	}
	private boolean canMoveNext() {
		if(_canMoveNextBlock != null) {
			return _canMoveNextBlock.invoke(this);
		}
		return false;
	}
	private boolean canMovePrev() {
		if(_canMovePrevBlock != null) {
			return _canMovePrevBlock.invoke(this);
		}
		return false;
	}
	@Override
	public void elementGotFocus() {
		super.elementGotFocus();
		_editor.setFocus();
	}
	
	public void registerEnterPressed(ObjectBlock block) {
		_enterPressed = block;
	}
	public void registerNameValueChanged(StringBlock block) {
		_nameValueChanged = block;
	}
	public CPDialogTextBox getTextEditor() {
		return _editor;
	}
	private void enterPressed() {
		if(_enterPressed != null) {
			_enterPressed.invoke(this);
		}
	}
	
	public void setFocus() {
		_editor.setFocus();
	}
	
	public void registerItemChanged(ExecutionBlock block) {
		_itemChangedBlock = block;
	}
	
	/**
	 * The trimmed text goes to the name callback even when empty. The item's name is overwritten
	 * only with non-empty text, so clearing the box leaves the last non-empty name on the item.
	 * The item-changed block fires even when no item resolves.
	 */
	private void nameChanged() {
		EMDocumentItemsTypeFieldItem item = resolveItem();
		if(item != null) {
			String val = NativeStringUtility.trim(_editor.getText());
			if(_nameValueChanged != null) {
				_nameValueChanged.invoke(val);
			}
			if(!CPStringUtility.isNullOrEmpty(val)) {
				item.setName(val);
			}
		}
		if(_itemChangedBlock != null) {
			_itemChangedBlock.invoke();
		}
	}
	
	public void registerLostFocusBlock(ObjectBlock block) {
		_editorLostFocus = block;
	}
	
	public void ensureEditorDoesNotHaveFocus() {
		if(_editor.getTextView().hasUserFocus()) {
			_editor.getTextView().clearFocus();
		}
	}
	/**
	 * Typing "Red" down to "" leaves the item named "R", because nameChanged skipped the empty
	 * value; blur then restores "Red" to both the item and the box. Nothing is restored if no name
	 * was captured at focus.
	 */
	private void editorLostFocus() {
		if(CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(_editor.getText())) && !CPStringUtility.isNullOrEmpty(_orginalVal)) {
			resolveItem().setName(_orginalVal);
			_editor.setText(_orginalVal);
		}
		if(_editorLostFocus != null) {
			_editorLostFocus.invoke(this);
		}
	}
	private void editorGotFocus() {
		// Uses resolveItem without a null check, so an item must be resolvable before the editor
		// can take focus.
		_orginalVal = resolveItem().getName();
	}
	/**
	 * The action gets this editor and runs before the cell's data is invalidated.
	 */
	private void removeClicked() {
		if(_removeItemAction != null) {
			_removeItemAction.invoke(this);
		}
		invalidateData();
	}
	private void colorPickerClicked() {
		// The picker is anchored to the button and opens on the item's current colour index; the
		// user's choice goes through colorPicked.
		CPUserColorPickerView.show(_pickerButton, this, new IntBlock() {
			@Override
			public void invoke(int data) {
				colorPicked(data);
			}
		}, resolveItem().getColorIndex());
	}
	private void colorPicked(int index) {
		// Stores the index, invalidates the cell's data, and then notifies the item-changed block.
		resolveItem().setColorIndex(index);
		invalidateData();
		if(_itemChangedBlock != null) {
			_itemChangedBlock.invoke();
		}
	}

	public EMDocumentItemsTypeField setField(EMDocumentItemsTypeField value) {
		_field = value;
		return value;
	}

	public EMDocumentItemsTypeField getField() {
		return _field;
	}
	/**
	 * A registered field takes precedence: the cell's data is cast to a String id and looked up in
	 * it. Only without a field is the directly set item returned. The result may be null.
	 */
	public EMDocumentItemsTypeFieldItem resolveItem() { 
		if(_field != null) {
			String id = (String)getData();
			return _field.resolveFieldItemById(id);
		}
		return _fieldItem;
	}
	
	public void setFieldItem(EMDocumentItemsTypeFieldItem item) {
		// Ignored once a field is set, since resolveItem would never read it.
		if(_field == null) {
			_fieldItem = item;
		}
	}
	
	public boolean setDisableEditMode(boolean value) {
		_editDisabled = value;
		return value;
	}

	public  boolean getDisableEditMode() {
		return _editDisabled;
	}
	public boolean setDisableColorPicking(boolean value) {
		_disableColorPicking = value;
		return value;
	}
	
	public  boolean getDisableColorPicking() {
		return _disableColorPicking;
	}
	@Override
	protected void dataSet() {
		super.dataSet();
		if(_field != null || _fieldItem != null) {
			EMDocumentItemsTypeFieldItem item = resolveItem();
			if(item != null) {
				_editor.setText(item.getName());
				_pickerButton.setAccentColor(item.getColorSet());
				// For a read-only name, or when edit mode is disabled, the right button shows the
				// item's hidden or visible state instead of a close icon.
				if(item.getIsNameReadOnly() || getDisableEditMode()) {
					_editor.disable();
					_removeButton.setIcon(item.getIsHidden() ? EMIcons.icons().getNotVisibleIcon() : EMIcons.icons().getEyeIcon());
				}
				else {
					_editor.enable();
					_removeButton.setIcon(EMIcons.icons().getCloseCircleIcon(getContextId()));
				}
				// The picker is disabled by either flag, so disabling edit mode also blocks colour
				// changes.
				if(getDisableEditMode() || getDisableColorPicking()) {
					_pickerButton.disable();
				}
				else {
					_pickerButton.enable();
				}
				_removeButton.update();
			}
		}
	}
	@Override
	public int getNumberOfItemsInLeftContentArea() {
		return 1;
	}
	@Override
	public int getNumberOfItemsInRightContentArea() {
		return 1;
	}
	@Override
	public boolean getHasLeftContent() {
		// The left area exists only when a thumb was added in the constructor.
		return _reorderThumbView != null;
	}
	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}
	@Override
	public boolean getHasRightContent() {
		// With edit mode disabled there is no right area, and the remove or visibility button is
		// not laid out.
		return !getDisableEditMode();
	}
	@Override
	protected void layoutLeftContentArea(int w, int h, CPItemLayoutGuide guide) {
		super.layoutLeftContentArea(w, h, guide);
		if(_reorderThumbView != null) {
			layoutIcon(_reorderThumbView, 0, w, h, guide);
		}
	}
	@Override
	protected void layoutRightContentArea(int w, int h, CPItemLayoutGuide guide) {
		super.layoutRightContentArea(w, h, guide);
		layoutButton(_removeButton, 0, false, false, w, h, guide);
	}
	@Override
	protected int getNoRightContentEdgePadding() {
		return getCurrentTheme().getDisplayAreaPadding();
	}
	@Override
	protected int getRightEdgePadding() {
		// Mirrors the left padding so the text box sits centred between the edges.
		return getLeftEdgePadding();
	}
	@Override
	protected int getLeftContentPadding() {
		return 0;
	}
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide) {
		super.layoutCenterContentArea(x, width, height, guide);
		int p3 = getCurrentTheme().getPadding3();
		// Padding is taken off both sides before sizing. For example, height=200 and p3=8 gives 184,
		// and the icon view gets (int)(184*0.9)=165.
		height -= p3 * 2;
		_editor.setCustomIconViewSize((int)(height * .9));
		measureView(_editor, x, p3, width, height, 1);
	}
	protected boolean getSupportsAutoScroll() {
		return true;
	}
	@Override
	protected boolean getDraggable() {
		// Only the supportsReordering flag enables dragging; a thumb added without it cannot start
		// a drag.
		return _supportsReordering;
	}
	@Override
	protected boolean allowDragToStart(int x, int y) {
		return true;
	}
	@Override
	protected void dragStarted(ExecutionBlock returnBlock) {
		// Index and order are read before the base drag starts; the cell is dimmed to a quarter
		// opacity and the parent is asked to lay out again.
		_originalIndex = getField().getOrderedItemIdsIncludingHidden().indexOf((String)getData());
		_originalOrder = getField().getOrderedItemIdsIncludingHidden();
		frameOpacity = .25;
		triggerParentToLayout();
		super.dragStarted(returnBlock);
	}
	@Override
	protected void reorderEnd(int targetLocationX, int targetLocationY, boolean wasCancelled) {
		frameOpacity = 1;
		// A cancelled drag restores the snapshot order and animates it back into place. A
		// completed drag keeps the current order and only lays out again.
		if(wasCancelled) {
			revertFieldsBackToOriginal();
			animateFieldsToPlace();
		}
		else {
			triggerParentToLayout();
		}
		// Clearing the index makes any later revert a no-op until the next drag records one.
		_originalIndex = -1;
		super.reorderEnd(targetLocationX, targetLocationY, wasCancelled);
	}
	private void triggerParentToLayout() {
		if(_sizeChangedBlock != null) {
			_sizeChangedBlock.invoke();
		}
	}
	protected CPScrollView getAutoScrollView() {
		return _scrollView;
	}
	@Override
	protected void checkForVerticalDragMove(int screenY) {
		super.checkForVerticalDragMove(screenY);
		// Nothing happens unless an id-for-location block is registered, and no move is tried
		// while the parent is still animating the previous swap.
		if(_itemIdForLocation != null) {
			CPViewBase p = (CPViewBase)this.getParent();
			if(p != null && p.getIsCurrentlyAnimating()) {
				//wait until animation finishes before moving again.
				return;
			}
			String idOfOver = _itemIdForLocation.invoke(screenY);
			boolean diff = !CPStringUtility.areStringsEqual(_lastOverItemId, idOfOver);
			if(diff) {
				EMDocumentItemsTypeField f = getField();
				// The id is recorded before the move checks, so a refused target is not tried
				// again until the pointer leaves it and returns.
				_lastOverItemId = idOfOver;
				if (idOfOver != null)  {
					ArrayList ids = f.getOrderedItemIdsIncludingHidden();
					int current = ids.indexOf((String)getData());
					int index = ids.indexOf(idOfOver);
					if(current == index) {
						return;
					}
					boolean canMove = false;
					// With this item at 1 and the hovered item at 3, canInsertAfterItem decides,
					// and if it allows, positions 1 and 3 swap; moving upward uses
					// canInsertBeforeItem instead.
					if(current < index) {
						canMove = f.canInsertAfterItem(idOfOver);
					}
					else if(current > index) {
						canMove = f.canInsertBeforeItem(idOfOver);
					}
					if(!canMove) {
						return;
					}
					f.swapItem(current, index);
				}
				else {
					// The pointer is over no item, so the order returns to the snapshot.
					revertFieldsBackToOriginal();
				}
				animateFieldsToPlace();
			}
		}
	}
	/**
	 * Swaps each item back into the index it held when the drag started. When no drag is running,
	 * nothing changes.
	 */
	private void revertFieldsBackToOriginal() {
		if(_originalIndex != -1) {
			EMDocumentItemsTypeField f = getField();
			// Fixes positions from the left by swapping. With snapshot [a,b,c] and current
			// [c,a,b]: i=0 finds a at 1 and swaps, giving [a,c,b]; i=1 finds b at 2 and swaps,
			// giving [a,b,c].
			for(int i = 0; i < _originalOrder.size(); i++) {
				int current = f.getOrderedItemIdsIncludingHidden().indexOf(_originalOrder.get(i));
				if(current != i) {
					f.swapItem(current, i);
				}
			}
		}
	}
	private void animateFieldsToPlace() {
		// The owner's UI callback runs before the parent animates; the layout request runs inside
		// the animation block over the theme's duration.
		ensureParentUI();
		CPViewBase parent = (CPViewBase)this.getParent(); 
		parent.animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
			@Override
			public void invoke() {
				triggerParentToLayout();
			}
		}, null);
	}
	/**
	 * The scroll view serves auto-scroll during a drag, the size block requests parent layout, the
	 * item block maps a screen y to an id, and the last block readies the parent before
	 * animations.
	 */
	public void registerDragDropStuff(CPScrollView sv, ExecutionBlock sizeChangedBlock, StringForLayoutNumberBlock itemBlock, ExecutionBlock uiReady) {
		_sizeChangedBlock = sizeChangedBlock;
		_scrollView = sv;
		_itemIdForLocation = itemBlock;
		_ensureUICallback = uiReady;
	}
	public void ensureParentUI() {
		if(_ensureUICallback != null) {
			_ensureUICallback.invoke();
		}
	}
	protected abstract EMDocumentItemsTypeFieldItemEditor createClone();
	
	@Override
	public CPGridViewCellBase clone() {
		// The copy gets the same field and data, so its resolveItem finds the same item by id;
		// theme corner radius and background colour are applied to it.
		EMDocumentItemsTypeFieldItemEditor cell = createClone();
		cell.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		cell.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		cell.setField(getField());
		cell.setData(getData());
		return cell;
	}
}
