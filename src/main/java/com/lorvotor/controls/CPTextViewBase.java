package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state for text views: registration id and group, padding, read-only flag, selection
 * tracking that keeps the caret visible in a parent scroll view, character listeners and external
 * key commands.
 */
public abstract class CPTextViewBase extends CPViewBase
{
	public CPTextViewBase() { }

	public CPTextViewBase(String contextId) { super(contextId); }

	public boolean allowOutsideKeyCommandsAtSameLevel; // we won't do this by default but may need this on custom drop downs.
	
	private String _textViewRegistrationId;
	private String _textViewGroup;
	private CPTextViewOnScreenKeyboardResizeMode _keyboardResizeMode;
	
	private int _textBoxPadding;
	
	/**
	 * CPTextView declares fields with the same names that hide these. Its register methods and
	 * focus handler use its own fields.
	 */
	protected ExecutionBlock _gotFocusBlock;
	protected ExecutionBlock _lostFocusBlock;

	public void registerGotFocus(ExecutionBlock block) {
		_gotFocusBlock = block;
	}

	public void registerLostFocus(ExecutionBlock block) {
		_lostFocusBlock = block;
	}
	
	CPScrollView _editorParentScrollView;
	RangeBlock _selectionChangedBlock;
	
	HashMap _characterListeners;
	StringBlock _everyCharacterListener;
	
	ArrayList _externalCommands;
	
	/**
	 * The setters in this class return the value they store.
	 */
	public String setTextViewRegistrationId(String value) {
		_textViewRegistrationId = value;
		return value;
	}
	
	public String getTextViewRegistrationId() {
		return _textViewRegistrationId;
	}
	
	public String setTextViewGroup(String value) {
		_textViewGroup = value;
		return value;
	}
	
	public String getTextViewGroup() {
		return _textViewGroup;
	}
	
	public CPTextViewOnScreenKeyboardResizeMode setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode value) {
		_keyboardResizeMode = value;
		return value;
	}
	
	public CPTextViewOnScreenKeyboardResizeMode getKeyboardResizeMode() {
		return _keyboardResizeMode;
	}
	
	public int setTextBoxPadding(int value)
	{
		_textBoxPadding = value;
		
		return value;
	}
	
	public int getTextBoxPadding()
	{
		return _textBoxPadding;
	}
	
	/** Room the text box takes beyond its padding on both sides; none here. */
	public int getExtraTextBoxPadding()
	{
		return 0;
	}
	
	CPTextViewKeyboardDelegate _keyboardDelegate;
	
	public CPTextViewKeyboardDelegate setKeyboardDelegate(CPTextViewKeyboardDelegate value) {
		_keyboardDelegate = value;
		return value;
	}
	
	public CPTextViewKeyboardDelegate getKeyboardDelegate() {
		return _keyboardDelegate;
	}
	
	@Override	
	public void setup()
	{
		super.setup();
		
		// These defaults apply at setup and can be changed afterwards.
		this.setTextBoxPadding(ThemeManager.theme().getPadding5());
		this.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
	}
	
	@Override
	public abstract void clearFocus();
	
	public void selectText(int iLocation, int iLength)
	{
		
	}
	
	public abstract void setFocus();
	
	public abstract void setFont(float fSize, Typeface typeface);
	
	public abstract void setHintText(String text);
	
	public abstract void setHintTextColor(int color);
	
	public abstract void setTextColor(int color);
	
	boolean _isReadOnly;
	
	public void setReadOnly(boolean value) {
		_isReadOnly = value;
	}
	
	public boolean getIsReadOnly() { return _isReadOnly; }
	
	CPRange _currentRange;
	int _prevLoc;
	int _prevLen;
	/**
	 * An identity check against the focus manager's current textbox.
	 */
	public boolean hasUserFocus() {
		return this == CPKeyboardEventManager.getCurrentFocusManager().getFocusedTextbox(); 
	}
	
	// mark - Selection Range..
	public void registerSelectionChanged(RangeBlock block) {
		_selectionChangedBlock = block;
	}
	
	public void registerScrollView(CPScrollView scrollView) {
		_editorParentScrollView = scrollView;
	}
	
	int _requiredSpaceBelowCaret;

	/**
	 * Room kept free below the caret when the parent scroll view follows it (for example for a
	 * toolbar over the text).
	 */
	public void setRequiredSpaceBelowCaret(int value) {
		_requiredSpaceBelowCaret = value;
	}

	/**
	 * After the on-screen keyboard appears, the parent scroll view is moved so the caret stays
	 * visible.
	 */
	public void onKeyboardShown() {
		if (_currentRange != null) {
			handleSelectionChangeForScrollView(_currentRange.location, _currentRange.length);
		}
	}

	protected CPScrollView getEditorParentScrollView() {
		return _editorParentScrollView;
	}
	
	
	private void handleSelectionChangeForScrollView(int loc, int len){
		// scroll the parent scroll view so that the cursor stays within its visible area
		if (_editorParentScrollView == null || _editorParentScrollView.getCurrentHeight() <= 0) {
			return;
		}
						
		// Throws ClassCastException if the scroll view's parent is not a CPViewBase.
		CPViewBase view = ((CPViewBase)_editorParentScrollView.getParent());
		
		CPPoint end = null;
		// a new char was just added..
		if (loc == _prevLoc && len > _prevLen) {
			end = translatePointOfCursorToView(loc + len, view);			
		} else {
			end = translatePointOfCurrentCurrsorToView(view);
		}
		_prevLoc = loc;
		_prevLen = len;
		
		
		// When the point is below the visible area, the view scrolls down by the overflow plus a
		// 10 density-scaled margin. With Y 0, height 500 and point 530, diff is -30, so the offset
		// grows by 30 plus the margin. Above the top it scrolls up the same way.
		// The room kept below the caret counts as part of it.
		if (end.y + _requiredSpaceBelowCaret > _editorParentScrollView.getCurrentY() + _editorParentScrollView.getCurrentHeight()) {
			int diff = _editorParentScrollView.getCurrentY() + _editorParentScrollView.getCurrentHeight() - (int)end.y - _requiredSpaceBelowCaret;  
			_editorParentScrollView.scrollTo(0, _editorParentScrollView.getContentOffsetY() - diff + NativeUIUtility.utility().densify(10));
		} else if (end.y < _editorParentScrollView.getCurrentY()) {
			int diff = _editorParentScrollView.getCurrentY() - (int)end.y;  
			_editorParentScrollView.scrollTo(0, _editorParentScrollView.getContentOffsetY() - diff - NativeUIUtility.utility().densify(10));
		}
		
	}
		
	protected void notifiSelectionChanged(int loc, int len) {
		
		// Fires only when the range differs from the cached one. The cached CPRange is updated in
		// place and that same instance is passed to the block.
		boolean notify = false;
		if (_currentRange == null) {
			notify = true;
			_currentRange = new CPRange(loc, len);
		} else if (_currentRange.location != loc || _currentRange.length != len) {
			notify = true;
			_currentRange.location = loc;
			_currentRange.length = len;
		}
		
		if (notify) {
			handleSelectionChangeForScrollView(loc, len);
			if (_selectionChangedBlock != null) {
				_selectionChangedBlock.invoke(_currentRange);
			}
		}
	}
		
	public CPRange getCurrentSelectionRange() {
		return _currentRange;
	}
	
	public void resetCachedCurrentRange() {
		// Clearing the cache makes the next selection report fire even if the range is unchanged.
		_currentRange = null;
	}
	
	public void registerCharacterListener(String str, StringBlock block) {
		
		if (_characterListeners == null) {
			_characterListeners = new HashMap();
		}
		// One block per string: registering the same string again replaces the block. CPTextView
		// reports single characters, so only one-character keys match typed input.
		_characterListeners.put(str, block);
	}
	
	protected boolean getHasCharacterListener() {
		if (_everyCharacterListener != null || (_characterListeners != null && _characterListeners.size() > 0)) {
			return true;
		} 
		
		return false;
	}
	
	protected void characterPressed(String str) {
		
		// The catch-all listener runs before the listener for the specific character.
		if (_everyCharacterListener != null) {
			_everyCharacterListener.invoke(str);
		}
		
		if (NativeDictionaryUtility.containsKey(_characterListeners, str)) {
			StringBlock block = (StringBlock)_characterListeners.get(str);
			block.invoke(str);
		}
		
	}
	
	protected void registerEveryCharacterPressed(StringBlock block) {
		_everyCharacterListener = block;
	}
	
	protected void unregisterEveryCharacterPressed() {
		_everyCharacterListener = null;
	}

	// mark - Key Commands
	
	public void setKeyboardCommands(ArrayList cmds) {
		_externalCommands = cmds;
	}
	
	public ArrayList getSupportedKeyCommands(boolean inDropDown) {
		
		// Returns the registered list itself, or a new empty list each call.
		if(_externalCommands != null)
			return _externalCommands;
		
		return new ArrayList();
	}
	
	public boolean capturesKey(CPKeyCombo combo) {
		//TODO: We might have to turn this default or true to false ... 
		//depends on control and how it implements keyboard navigation and if it calls super
		// for keyevents not handled by the control itself.
		return true;
	}
	
	// mark - Cursor positioning...
	/**
	 * Where the caret is in this view. Only its position is known here, so the rectangle has no
	 * size.
	 */
	public CPRect getCaretRect() {
		CPPoint point = translatePointOfCurrentCurrsorToView(this);
		return new CPRect(point.x, point.y, 0, 0);
	}

	public CPPoint translatePointOfCursorToView(int locationOfCursor, CPViewBase view) {
		// If implementation is missing just return a point at the 0,0 of the view so we don't crash...
		return new CPPoint(0, 0);
	}
	
	public CPPoint translatePointOfCurrentCurrsorToView(CPViewBase view){
		return new CPPoint(0, 0);
	}
	
	protected abstract void selectionChanged();
	
	// Mark - Remove Cyclic References
	@Override
	public void unload() {
		// need to be able to call this from when the view that contains the textview is removed.. 
		super.unload();		
		// Once cleared, the selection handling stops scrolling.
		this._editorParentScrollView = null;
	}
	
}
