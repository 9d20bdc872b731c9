/*
 * Hosts one IGEditText inside a framework view and connects its Android events to the base class's
 * callbacks and the keyboard focus manager. setup must run first: it builds the field and attaches
 * the text, focus, touch, long-click, selection and paste listeners. Typed characters are captured
 * in onTextChanged and reported with the selection in afterTextChanged. Focus goes both ways:
 * setFocus and clearFocus drive the field, and its focus listener tells CPTextViewManager and the
 * focus manager. Key commands, trimming, read-only mode and size-to-fit measuring are built on the
 * same field.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class CPTextView extends CPTextViewBase {
	public CPTextView() { }

	public CPTextView(String contextId) { super(contextId); }

	
	/**
	 * Filled by calculateSizeToFit and returned by the calculated-size getters; both stay 0 until
	 * it runs.
	 */
	int _calcWidth;
	int _calcHeight;
	ExecutionBlock _textChangedBlock;
	/**
	 * The registerGotFocus and registerLostFocus overrides store into these fields, and the focus
	 * listener reads these.
	 */
	ExecutionBlock _gotFocusBlock;
	ExecutionBlock _lostFocusBlock;
	ExecutionBlock _enterKeyPressedBlock;
	ExecutionBlock _escapeKeyPressedBlock;
	ExecutionBlock _onLongPressBlock;
	
	/**
	 * Saved on the first setReadOnly call so that leaving read-only mode can restore typing.
	 */
	KeyListener _defaultKeyListener;
	
	/**
	 * Id returned when the focus manager registers this box; it is passed back when unregistering
	 * on focus loss.
	 */
	String _focusedRegId;
	
	// will be provided from subclasses
	protected void addChildViews() { }
	protected void gotFocus() { }
	protected void lostFocus() { }
	
	@Override
	protected boolean shouldClearFocusOnClick(){
		return false;
	}
	
	@Override
	protected void selectionChanged() {
	}
	
	boolean _valueTrimming;
	public void turnOnValueTrimming() {
		_valueTrimming = true;
	}
	
	IGEditText _textField;
	
	@Override
	public void setup()
	{
		super.setup();
			
		// The field is created only after addChildViews, so views added by subclasses come before
		// it in the child order.
		this.setIsFocusable(true);
		_valueTrimming = false;
		
		addChildViews();
		_textField = new IGEditText(this.getContext());
		_textField.setPadding(0, 0, 0, 0);
		_textField.setFocusable(true); // default for edit text is focusable. 
		_textField.setBackgroundColor(Color.TRANSPARENT);
		_textField.setTextColor(Color.BLACK);
		// textFieldOverrides runs after the input type is set, so its settings win over the
		// defaults above.
		_textField.setInputType(this.resolveInputType());
		textFieldOverrides();
		
		CPKeyboardEventManager.getCurrentFocusManager();
		
		_textField.addTextChangedListener(new TextWatcher() {
			
			// Must keep track of last character typed since txt is not updated yet 
			// in afterTextChanged
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only insertions count: count > 0 means characters were added, and the last one
				// added is kept. Typing "a" at offset 3 gives start 3, count 1 and charAt(3);
				// pasting "xyz" at 0 keeps "z".
				if (getHasCharacterListener() && count > 0) {
					String ch = "" + s.charAt(start + count -1);
					_lastCharPressed = ch;
				}
				
				textChanged();	
				
				// Set after textChanged, so it stays true even when trimming resets it through
				// setText.
				_isTextDirty = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int v, int n, int pos) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The character is reported here rather than in onTextChanged, once the edit is
				// finished, after the selection has been sent on.
				if (_lastCharPressed != null) { 
					
					// selection will probably be wrong here if last char being pressed was replacing a range...
					updateSelection();
					String ch = _lastCharPressed;
					_lastCharPressed = null;
					characterPressed(ch);
				}
			}
		});
		
		_textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Gaining focus enables recursive layout and registers with the focus manager,
				// except in read-only mode; losing focus reverses this.
				if (hasFocus) {
					NativePanel.ForceRecursiveLayout = true;
					CPTextViewManager.gotFocus(CPTextView.this);
					
					if (_gotFocusBlock != null)
						_gotFocusBlock.invoke();
					
					if (!getIsReadOnly()) {
						CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(CPTextView.this, false);			
						_focusedRegId = CPKeyboardEventManager.getCurrentFocusManager().registerFocusedTextbox(CPTextView.this);
					}
					
					gotFocus();
				} else {
					NativePanel.ForceRecursiveLayout = false;
					CPTextViewManager.lostFocus(CPTextView.this);
					
					if (_lostFocusBlock != null)
						_lostFocusBlock.invoke();
					
					// Unregisters only if the focus manager still holds this box as focused, using
					// the id saved at focus time.
					if (hasUserFocus()) {
						CPKeyboardEventManager.getCurrentFocusManager().unregisterFocusedTextbox(_focusedRegId);
					}
					
					lostFocus();
				}
			}
		});
		
		_textField.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The field processes every touch itself first, so caret placement still works
				// whatever this listener returns.
				boolean handled = _textField.onTouchEvent(event);
				
				if (event.getAction() == MotionEvent.ACTION_MOVE){
					// X and Y are passed in one-element arrays, as UIEventManager.intercept takes
					// them.
					int[] location = new int[1];
					int[] index = new int[1];				
					location[0] = (int)event.getX();
					index[0] = (int)event.getY();
					// pass move events on to the parent panel so scrolling works
					UIEventManager.intercept(location, index, CPTextView.this);
					// Returning false for moves leaves them unconsumed so the parent can scroll.
					return false;
				}	
				
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// A finished tap runs setFocus, which makes the field focusable again after
					// clearFocus and shows the keyboard.
					CPTextView.this.setFocus();					
				}
				
				return handled;
			}
		
		});
		
		_textField.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press; false lets the EditText run its own
				// long-press handling.
				return onEditTextLongClick();
			}
		});
		
		_textField.setOnSelectionChangedListener(new IGEditText.OnSelectionChangedListener() {
			
			@Override
			public void onSelectionChanged(int start, int end) {
				triggerSelectionChanged(start, end);
			}
		});
		
		_textField.setOnPasteListener(new IGEditText.OnPasteListener() {
			
			@Override
			public void onPaste(Object sender) {
				if (_pasteEventBlock != null){
					_pasteEventBlock.invoke(sender);
				}
			}
		});
		
		
		this.addView(_textField);
	}

	public void setOnLongPressBlock(ExecutionBlock onLongPressBlock) {
		_onLongPressBlock =  onLongPressBlock;
	}
	
	protected boolean onEditTextLongClick() {
		
		if (_onLongPressBlock != null) {
			_onLongPressBlock.invoke();
			return true;
		}
		
		return false;
	}

	@Override
	public ArrayList getSupportedKeyCommands() {
		
		// let's setup the default ones here
		ArrayList lst = super.getSupportedKeyCommands();
		// Plain Enter gets a command when new lines are disabled, shift-enter mode is on or an
		// Enter block is registered; it only calls raiseEnterPressed.
		if (_disableNewLines || _shiftEnterMode || _enterKeyPressedBlock != null) {
			CPKeyCombo combo = new CPKeyCombo(KeyEvent.KEYCODE_ENTER);
			CPKeyCommand cmd = new CPKeyCommand(combo, new CPKeyboardCommandBlock() {
				
				@Override
				public void invoke(CPKeyCombo combo) {
					raiseEnterPressed();
				}
			});
			lst.add(cmd);		
		}
		
		// With new lines disabled, four more Enter combos with different CPKeyCombo flag settings
		// are added, so each of them raises Enter too.
		if (_disableNewLines) {
			// enter combined with modifier keys
			CPKeyCombo combo1 = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, false, true, false);
			CPKeyCommand cmd1 = new CPKeyCommand(combo1, new CPKeyboardCommandBlock() {
				
				@Override
				public void invoke(CPKeyCombo combo) {
					raiseEnterPressed();
				}
			});
			lst.add(cmd1);		
			
			CPKeyCombo combo2 = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, true, true, false);
			CPKeyCommand cmd2 = new CPKeyCommand(combo2, new CPKeyboardCommandBlock() {
				
				@Override
				public void invoke(CPKeyCombo combo) {
					raiseEnterPressed();
				}
			});
			lst.add(cmd2);		
			
			CPKeyCombo combo3 = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, false, false, true);
			CPKeyCommand cmd3 = new CPKeyCommand(combo3, new CPKeyboardCommandBlock() {
				
				@Override
				public void invoke(CPKeyCombo combo) {
					raiseEnterPressed();
				}
			});
			lst.add(cmd3);		
			
			CPKeyCombo combo4 = new CPKeyCombo(null, KeyEvent.KEYCODE_ENTER, true, false, false);
			CPKeyCommand cmd4 = new CPKeyCommand(combo4, new CPKeyboardCommandBlock() {
				
				@Override
				public void invoke(CPKeyCombo combo) {
					raiseEnterPressed();
				}
			});
			lst.add(cmd4);		
			
		}
		
		// The custom callback runs last and receives the full list, so it sees every default
		// command.
		if (_customKeyCommandsBlock != null) {
			_customKeyCommandsBlock.invoke(lst);
		}
		return lst;
	}

	protected void raiseEnterPressed() {
		if (_enterKeyPressedBlock != null) {
			_enterKeyPressedBlock.invoke();
			
		}
		
	}
	
	public boolean isTextDirty() {
		return _isTextDirty;
	}
	
	boolean _isTextDirty;
	
	String _lastCharPressed;
	
	private void updateSelection(){
		int selectStart = _textField.getSelectionStart();
        int selectEnd = _textField.getSelectionEnd();
        // Selection start and end are ordered before the length is taken: start 7 and end 3 give
        // location 3, length 4.
        int smaller = Math.min(selectStart, selectEnd);
        int larger = Math.max(selectEnd, selectStart);
        
        triggerSelectionChanged(smaller, larger - smaller);
	}
	
	/**
	 * notifiSelectionChanged acts only when the range differs from the cached one (scrolling the
	 * parent and calling the range block), but the selectionChanged hook runs every time.
	 */
	protected void triggerSelectionChanged(int smaller, int length) {
		notifiSelectionChanged(smaller, length);
        selectionChanged();
	}


	public String setAccessibilityName(String pname) {
		_textField.setContentDescription(pname);
		return pname;
	}


	@Override
	public void elementLostFocus() {
		// The keep-focus callback can veto losing focus; without one, focus is always cleared.
		if (_shouldKeepFocusBlock != null && _shouldKeepFocusBlock.invoke()) {
			return;
		}
		clearFocus();
	}

	BoolExecutionBlock _shouldKeepFocusBlock;
	ListBlock _customKeyCommandsBlock;

	/**
	 * Asked when focus is taken away: true keeps it here.
	 */
	public void registerShouldKeepFocus(BoolExecutionBlock block) {
		_shouldKeepFocusBlock = block;
	}

	/**
	 * Gets the list of key commands to add its own to.
	 */
	public void registerCustomKeyCommandsCallback(ListBlock block) {
		_customKeyCommandsBlock = block;
	}

	/**
	 * A clipped text runs past the edge instead of wrapping.
	 */
	public void setTextClipping(boolean value) {
		_textField.setHorizontallyScrolling(value);
	}

	@Override
	public void elementGotFocus() {
		setFocus();		
	}
	
	protected void textChanged(){
		
		// A text with leading or trailing spaces is replaced by its trimmed form. setText reruns
		// the watcher, so the changed block runs on the trimmed text: "ab " becomes "ab", and the
		// block sees "ab".
		if (_valueTrimming && this.getText() != null && this.getText().equals(getText().trim()) == false) {
			this.setText(getText().trim());
			return;
		}
		
		if (_textChangedBlock != null) {
			_textChangedBlock.invoke();
		}
	}

	@Override
	public void setFocus() 
	{	
		// A read-only box never takes focus this way. Focusability is turned back on first because
		// clearFocus turns it off.
		if(getIsReadOnly() == false)
		{
			_textField.setFocusable(true);
			_textField.setFocusableInTouchMode(true);
			
			_textField.requestFocus();		
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(_textField, InputMethodManager.SHOW_IMPLICIT);
		
		}
		
	}

	@Override
	public void clearFocus() {
				
		// Focusability is turned off so that touching the field does not give it focus again until
		// setFocus runs.
		_textField.setFocusable(false);
		_textField.setFocusableInTouchMode(false);
		_textField.clearFocus();
		
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_textField.getWindowToken(), 0);
	}		
	
	public void registerTextChanged(ExecutionBlock block) {
		_textChangedBlock = block;				
	}
	
	@Override
	public void registerGotFocus(ExecutionBlock block) {
		_gotFocusBlock = block;
	}
	
	@Override
	public void registerLostFocus(ExecutionBlock block) {
		_lostFocusBlock = block;				
	}
	
	public void registerEnterKeyPressed(ExecutionBlock block) {
		_enterKeyPressedBlock = block;				
	}
	
	public void registerEscapeKeyPressed(ExecutionBlock block) {
		_escapeKeyPressedBlock = block;				
	}
	
	ObjectBlock _pasteEventBlock;
	public void registerPasteEvent(ObjectBlock pasteEventBlock) {		
		_pasteEventBlock = pasteEventBlock;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight) {		
		super.sizeChanged(newWidth, newHeight);
		int w  = this.getTextBoxPadding();
		// The field is inset by the padding on both sides: width 300 with padding 10 places it at
		// x 10, 280 wide.
		this.measureView(_textField, w ,0, newWidth - w*2, newHeight, 1.0);
	}
	
	public void setKeyboardType(int type) {
		_textField.setInputType(type);
	}

	public int resolveInputType() {
		
		// By default sentences start capitalised; turnOffAutoCapitalization leaves plain text.
		if (_turnOffAutoCaps) {
			return InputType.TYPE_CLASS_TEXT;
		}
		
		return InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
	}
	
	public void useAutoCorrect(boolean doit) {
	}
	
	
	// override this for specific behaviors...
	protected void textFieldOverrides() {
		// Single line with horizontal scrolling by default; subclasses override this to allow
		// multi-line text.
		_textField.setLines(1);
		_textField.setHorizontallyScrolling(true);
	}

	
	@Override
	public void setFont(float fSize, Typeface face)
	{		
		_textField.setTypeface(face);
		_textField.setTextSize(fSize);
	}
	
	@Override
	public void setTextColor(int color)
	{		
		_textField.setTextColor(color);
	}
	
	@Override
	public void setHintTextColor(int color)
	{		
		_textField.setHintTextColor(color);
	}
		
	public void setText(String text)
	{        
    	// The watcher runs inside this call and marks the text dirty; clearing the flag afterwards
    	// leaves program-set text counted as clean.
    	_textField.setText(text);
    	
		_isTextDirty = false;
	}
	
	@Override
	public void setTextAlignment(int type)
	{		
		// Only RIGHT and CENTER are recognised; any other value gives left alignment, vertically
		// centred.
		if(type == Gravity.RIGHT)
			_textField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		else if(type == Gravity.CENTER)
			_textField.setGravity(Gravity.CENTER);
		else
			_textField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	
	public void moveCaretToTheEnd()
	{		
		// Collapses the selection to a caret after the last character.
		_textField.setSelection(_textField.getText().length());
	}
	
	String _hintText;

	@Override
	public void setHintText(String text)
	{		
		_hintText = text;
		_textField.setHint(_hintText);
	}

	public String getText()
	{		
		return _textField.getText().toString();
	}
		
	@Override
	public void calculateSizeToFit() 
	{	
		_textField.forceLayout();
		// UNSPECIFIED in both directions gives the field's natural size, with nothing wrapping.
		_textField.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		_calcWidth = _textField.getMeasuredWidth();
		_calcHeight = _textField.getMeasuredHeight();
	}
	
	public void calculateSizeToFit(int maxWidth) 
	{					
		_textField.forceLayout();
		_textField.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		_calcWidth = _textField.getMeasuredWidth();
						
		// Height is measured again at the exact inner width so it includes wrapping. With maxWidth
		// 200, padding 5 and natural width 250: height at 190 wide, width min(200, 260) = 200.
		_textField.measure(View.MeasureSpec.makeMeasureSpec(maxWidth - this.getTextBoxPadding()*2, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));        
		_calcHeight = _textField.getMeasuredHeight();
        _calcWidth = Math.min(maxWidth,  _calcWidth + this.getTextBoxPadding()*2); 
	}

	
	@Override
	public int getCalculatedHeight(){
		return _calcHeight;
	}
	
	@Override
	public int getCalculatedWidth(){
		return _calcWidth;		
	}
	
	boolean _turnOffAutoCaps;
	public void turnOffAutoCapitalization()
	{		
		_turnOffAutoCaps = true;
		// Applied at once, which replaces any type set earlier through setKeyboardType.
		_textField.setInputType(this.resolveInputType());
	}
	
	@Override
	public void enable()
	{		
		_textField.setEnabled(true);
	}
	
	@Override
	public void disable()
	{		
		_textField.setEnabled(false);
	}
		
	public void selectAllText()
	{		
		_textField.selectAll();
	}
	
	@Override	
	public void setReadOnly(boolean value) {
		
			super.setReadOnly(value);
			
			// The key listener is captured once, before read-only mode replaces it with null, so
			// later calls cannot lose it.
			if (_defaultKeyListener == null) {
				_defaultKeyListener = _textField.getKeyListener();
			}
			       
	        if (value) {
	            _textField.setInputType(this.resolveInputType() | InputType.TYPE_NULL);
	            _textField.setTextIsSelectable(false);
	            // With no key listener, key input cannot edit the text.
	            _textField.setKeyListener(null);
	            //to make links work
	            _textField.setMovementMethod(LinkMovementMethod.getInstance());
	        } else {
	        	_textField.setInputType(this.resolveInputType());
	            _textField.setKeyListener(_defaultKeyListener);
	        }		
		
	}
	
	@Override
	public void selectText(int iLocation, int iLength)
	{
		setFocus();
		
		// Focus comes first, then the selection runs from iLocation to iLocation + iLength: 2 and
		// 3 select offsets 2 to 5.
		_textField.setSelection(iLocation, iLength+iLocation);
	}

	boolean _disableNewLines;
	public boolean getDisableNewLines() {
		return _disableNewLines;
	}
	public void setDisableNewLines(boolean value) {
		_disableNewLines = value;
	}
	
	boolean _shiftEnterMode;

	public boolean getShiftEnterMode() {
		return _shiftEnterMode;
	}
	public void setShiftEnterMode(boolean value) {
		_shiftEnterMode = value;
	}
	
	boolean _disableCloseButtonOnPhoneKeyboards;
	public boolean getDisableCloseButtonOnPhoneKeyboards() {
		return _disableCloseButtonOnPhoneKeyboards;
	}
	public void setDisableCloseButtonOnPhoneKeyboards(boolean value) {
		_disableCloseButtonOnPhoneKeyboards = value;
	}
	
	@Override
	public CPPoint translatePointOfCursorToView(int loc, CPViewBase view) {
		CPPoint p = null;
		// get line that location is positioned on.. 
		Layout layout = _textField.getLayout();
		// Layout is null until the field has been laid out; the base version then returns (0, 0).
		if (layout != null) {
			int line = layout.getLineForOffset(loc); 
			// Ascent is negative, so this is halfway between the baseline and the ascent line:
			// baseline 40 and ascent -20 give 30.
			float midPoint = layout.getLineBaseline(line) + layout.getLineAscent(line) / 2.0F;
			
			float x = layout.getPrimaryHorizontal(loc);			
			p = new CPPoint(x, midPoint);
			
			// translate this point to the point in the view we need to scroll.
			p = NativeUIUtility.utility().translatePoint(p, _textField, view);
		} else {
			p = super.translatePointOfCursorToView(loc, view);
		}
		
		return p;
	}

	@Override
	public CPPoint translatePointOfCurrentCurrsorToView(CPViewBase view) {
		// The lower offset is the selection start whichever way it was dragged.
		int loc = Math.min(_textField.getSelectionStart(), _textField.getSelectionEnd());
		return translatePointOfCursorToView(loc, view);
	}	
	
	public void replaceText(String text, int location, int length) {
	}
}
