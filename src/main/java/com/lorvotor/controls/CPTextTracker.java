/*
 * Mirrors an editor's text, cursor and selection, and works out from each update whether text was
 * added, removed or replaced. It passes that change to a word processor, which splits the text
 * into tracked words and calls back through the word delegate methods here. In those callbacks the
 * registered detectors are tried in order, the first match styles the word, and the match or
 * removal is reported to the detector delegate. A single character typed as live input is offered
 * to live input processors keyed by trigger character, and one that supports capture stays the
 * captured processor until its end block runs. Updates that cannot be read as one edit fall back
 * to badState, which resyncs the word processor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPTextTracker implements CPTextTrackerWordProcessorDelegate
{
    CPTextProcessorView _editor;
    String _text;
	/**
	 * Text before the most recent change; the helpers pass it with _text so the word processor can
	 * compare old and new text.
	 */
	String _lastText;
	int _cursorPos;
	int _selectionLength;
	/**
	 * True only while replaceText drives the editor, so update calls made meanwhile store state
	 * without diffing it again.
	 */
	boolean _ignoreProcessing;
	CPTextTrackerWordProcessor _wordProcessor;
	/**
	 * Ordered list of detectors; on each word the first one that matches wins.
	 */
	ArrayList _detectors;
	/**
	 * Detector by type; a later detector with the same type replaces the entry here but both stay
	 * in _detectors.
	 */
	HashMap _detectorLookup;
	/**
	 * Trigger character mapped to the list of processors registered for it, in registration order.
	 */
	HashMap _inputProcessors;
	CPLiveInputProcessor _capturedProcessor;
	CPTextDetectorMatchDelegate _detectorDelegate;
	
	public CPTextTracker(CPTextProcessorView editor)
	{
		_editor = editor;
		_text = "";
		_lastText = "";
		_cursorPos = 0;
		_selectionLength = 0;
		_wordProcessor = new CPTextTrackerWordProcessor();
		// The tracker itself receives the word added, updated, removed and moved callbacks.
		_wordProcessor.setWordTrackingDelegate(this);
		_detectors = new ArrayList();
		_detectorLookup = new HashMap();
		_inputProcessors = new HashMap();
	}
	
	public void setText(int pos, int selectionLength, String text)
	{
		_wordProcessor.clear();
		_text = text;
		// _lastText is set to the new text, so the whole text is sent as one non-live add at
		// position 0 and no live input processor runs.
		_lastText = _text;
		_cursorPos = pos;
		_selectionLength = selectionLength;
		
		textAdded(0, _text, false);
	}
	
	public String getCurrentText()
	{
		return _text;
	}
	
	public int getCurrentCursorPos()
	{
		return _cursorPos;
	}
	
	public int getCurrentSelectionLength()
	{
		return _selectionLength;
	}
	
	public void updateCursorPos(int pos)
	{
		_cursorPos = pos;
	}
	
	public void updateSelectionLength(int selectionLength)
	{
		_selectionLength = selectionLength;
	}
	
	public void update(int newPos, int newSelectionLength, String newText)
	{
		String oldText = _text;
		int oldPos = _cursorPos;
		int oldSelectionLength = _selectionLength;
		
		// The old state is saved before it is overwritten, because the helpers below read
		// _lastText as the text before this change.
		_lastText = _text;
		_text = newText;
		_cursorPos = newPos;
		_selectionLength = newSelectionLength;
		
		// When processing is ignored the new state is still stored, but no diff is made and the
		// captured processor is not continued.
		if (!_ignoreProcessing)
		{
			if (!newText.equals(oldText))
			{
				if (newText.length() == 0)
				{
					// Emptied text is handled by a reset built from the old text rather than by a
					// diff.
					_wordProcessor.reset(oldText);
				}
				else if (newPos < 0)
				{
					this.badState();
				}
				else if (newSelectionLength == 0)
				{
					// Cursor movement is the main clue to the edit: forward means typed or pasted
					// text, backward means deleted text.
					int cursorDiff = newPos - oldPos;
					
					// A selection existed before the change, so the selected text was either
					// deleted or typed over.
					if (oldSelectionLength > 0)
					{
						int charsChanged = (oldText.length() - newText.length());
						
						// The cursor did not advance, so the selection was deleted. Example:
						// "hello world", cursor 6, selection 5, deleting gives "hello " with
						// cursor 6, so charsChanged is 5 and "world" is removed at 6.
						if (cursorDiff <= 0)
						{
							if (charsChanged > 0)
							{
								int lengthAfterMain = (oldPos + charsChanged);
								int recordedStart = oldPos;
								// The start is pulled back so the removed range fits in the old
								// text. Example: oldPos 9, 5 chars removed, length 11 gives 14, so
								// the start becomes 9 - 3 = 6.
								if (lengthAfterMain > oldText.length())
								{
									recordedStart -= (lengthAfterMain - oldText.length());
								}
								
								String removedText = NativeStringUtility.substring(oldText, recordedStart, charsChanged);
								// The removed length must account exactly for the change in
								// length, or the edit is not what was assumed.
								if ((oldText.length() - removedText.length()) == _text.length())
								{
									this.textRemoved(recordedStart, removedText);
								}
								else
								{
									this.badState();
								}
							}
							else
							{
								this.badState();
							}
						}
						else
						{
							// The cursor advanced, so the selection was replaced by what lies
							// between the old and new cursor. Example: "hello world", cursor 6,
							// selection 5, typing "X" gives "hello X", cursor 7; "world" is
							// replaced by "X" and 11 - 5 + 1 = 7 passes the check.
							if ((oldPos < 0 || ((oldPos + oldSelectionLength) > oldText.length())))
							{
								this.badState();
							}
							else
							{
								String removedText = NativeStringUtility.substring(oldText, oldPos, oldSelectionLength);
								String addedText = NativeStringUtility.substring(newText, oldPos, cursorDiff);
								
								if ((oldText.length() - removedText.length()) + addedText.length() == _text.length())
								{
									this.textReplaced(oldPos, removedText, addedText, true);
								}
								else
								{
									this.badState();
								}
							}
						}
					}
					else
					{
						if (cursorDiff > 0)
						{
							// Same length with the cursor moving forward is read as typing over
							// existing characters, reported as a non-live replacement.
							if (_lastText.length() == _text.length())
							{
								String addedText = NativeStringUtility.substring(_text, oldPos, cursorDiff);
								String removedText = NativeStringUtility.substring(_lastText, oldPos, cursorDiff);
								this.textReplaced(oldPos, removedText, addedText, false);
							}
							else
							{
								// Insertion of cursorDiff characters at the old cursor. Example:
								// "abc", cursor 1, typing "x" gives "axbc", cursor 2, so "x" is
								// added at 1 as live input.
								this.textAdded(oldPos, NativeStringUtility.substring(newText, oldPos, cursorDiff), true);
							}
						}
						else if (cursorDiff < 0)
						{
							// The cursor moved back, so the characters just before the old cursor
							// were deleted. Example: "abcd", cursor 3, backspace gives cursor 2,
							// so "c" is removed at 2.
							int addedChars = Math.abs(cursorDiff);
							int start = oldPos - addedChars;
							this.textRemoved(start, NativeStringUtility.substring(oldText,  start, addedChars));
						}
						else if (newText.length() == oldText.length() - 1 && oldPos < oldText.length())
						{
							// The cursor stayed and exactly one character was lost at the cursor:
							// a forward delete.
							textRemoved(oldPos, NativeStringUtility.substring(oldText, oldPos, 1));
						}
						else if (newText.length() > oldText.length())
						{
							// The cursor stayed but the text grew, so text was inserted after the
							// cursor; it is still treated as live input.
							int addedChars = newText.length() - oldText.length();
							textAdded(oldPos, NativeStringUtility.substring(_text, oldPos, addedChars), true);
						}
						else
						{
							this.badState();
						}
					}
				}
				else
				{
					// A selection is present after the change; the selected span is taken as the
					// inserted text.
					String addedText = NativeStringUtility.substring(_text, newPos, newSelectionLength);
					
					// Length of the replaced text: old length minus new length plus the selection.
					// Example: "abc" becoming "aXYc" with selection at 1 of length 2 gives 3 - 4 +
					// 2 = 1, so "b" was replaced by "XY".
					int lengthDiff = (_lastText.length() - _text.length()) + newSelectionLength;
					
					if (lengthDiff >= 0)
					{
						String replacedText = NativeStringUtility.substring(_lastText, newPos, lengthDiff);
						this.textReplaced(_cursorPos, replacedText, addedText, false);
					}
					else
					{
						this.badState();
					}
				}
			}
			
            // The captured processor sees every processed update, including moves of the cursor
            // alone with no text change.
            CPLiveInputProcessor capturedProcessor = _capturedProcessor;

            if (capturedProcessor != null)
            {
                capturedProcessor.continueCapture(_text, _cursorPos);
            }
		}
	}
	
    /**
     * Edits the editor directly, then reports one replacement instead of relying on the editor's
     * echo.
     */
    public void replaceText(String replacementText, int pos, int replaceLength)
    {
        String start = NativeStringUtility.substring(_text, 0, pos);
        String replacedText = NativeStringUtility.substring(_text, pos, replaceLength);
        String startWithReplacement = start + replacementText;
        int newCursorPos = startWithReplacement.length();
        // Example: "hello world", pos 6, length 5, replacement "there": start "hello ", cursor 11,
        // end "", new text "hello there".
        String end = NativeStringUtility.substring(_text, pos + replaceLength, _text.length() - (pos + replaceLength));
        String newText = startWithReplacement + end;

        String newLastText = _text;
        String newTextProcessing  = newText;
        int newSelectionLength = 0;

        // The flag is set before the editor calls, so any update made while they run does not diff
        // the change a second time.
        _ignoreProcessing = true;
        _text = newTextProcessing;
        _editor.replaceText(replacementText, pos, replaceLength);
        _editor.selectText(newCursorPos, 0);
        _ignoreProcessing = false;

        // Restored after the editor calls, because an update made during them overwrites these
        // fields; _lastText must again be the text before the replacement for the diff below.
        _cursorPos = newCursorPos;
        _selectionLength = newSelectionLength;
        _lastText = newLastText;

        this.textReplaced(pos, replacedText, replacementText, false);
    }
	
	/**
	 * Replaces the current selection, or inserts at the cursor when the selection length is 0.
	 */
	public void insertText(String text)
	{
		replaceText(text, _cursorPos, _selectionLength);
	}
	
	private void textRemoved(int pos, String text)
	{
		_wordProcessor.textRemoved(_lastText, _text, pos, text.length());
	}
	
	private void textReplaced(int pos, String removedText, String addedText, boolean isLiveInput)
	{
		_wordProcessor.textReplaced(_lastText, _text, addedText, pos, removedText.length());
		
		// Only a single added character counts as live input; pastes and multi-character changes
		// never trigger processors.
		if (addedText.length() == 1 && isLiveInput)
		{
			processLiveInput(addedText);
		}
	}
	
	private void textAdded(int pos, String text, boolean isLiveInput)
	{
		_wordProcessor.textAdded(_lastText, _text, text, pos);
		
        if (text.length() == 1 && isLiveInput)
        {
            processLiveInput(text);
        }
	}
	
	private void processLiveInput(String character)
	{
        // New triggers are ignored while a capture is still active.
        if ((_capturedProcessor == null || _capturedProcessor.getIsCaptureInactive()) &&
            NativeDictionaryUtility.containsKey(_inputProcessors, character))
        {
            ArrayList processors = (ArrayList)_inputProcessors.get(character);

            // Processors for the character are tried in registration order; the first that matches
            // acts, may start a capture, and stops the search.
            for (int i = 0; i < processors.size(); i++)
            {
                CPLiveInputProcessor processor = (CPLiveInputProcessor)processors.get(i);

                if (processor.match(_text, _cursorPos))
                {
                    processor.performAction(_text, _cursorPos, this);

                    if (processor.getSupportsCapture())
                    {
                        startCapture(processor);
                    }

                    break;
                }
            }
        }
	}
	
	/**
	 * Groups processors by trigger character, creating the list on first use, and gives each the
	 * editor.
	 */
	public void addLiveInputProcessor(CPLiveInputProcessor processor)
	{
		if (!NativeDictionaryUtility.containsKey(_inputProcessors, processor.getTriggerChar()))
		{
			_inputProcessors.put(processor.getTriggerChar(), new ArrayList());
		}
		
		processor.setEditor(_editor);
		ArrayList processors = (ArrayList)_inputProcessors.get(processor.getTriggerChar());
		processors.add(processor);
	}
	
	public void addDetector(CPTextDetectorBase detector)
	{
		_detectors.add(detector);
		_detectorLookup.put(detector.getDetectorType(), detector);
	}
	
	public void clearDetectors()
	{
		_detectors.clear();
		_detectorLookup.clear();
	}
	
	private void startCapture(CPLiveInputProcessor processor)
	{
        // The end block clears the captured processor, which reopens live input for new triggers.
        processor.startCapture(new ExecutionBlock() {
			public void invoke()
            {
                endCapture();
            }
        });

        _capturedProcessor = processor;
	}
	
	private void endCapture()
	{
        _capturedProcessor = null;
	}
	
	public ArrayList getSupportedKeyCommands()
	{
        // The two key commands are offered only while a capture is active; both ask the processor
        // to capture its best match. Otherwise null is returned.
        if (_capturedProcessor != null && !_capturedProcessor.getIsCaptureInactive())
        {

            ArrayList commands = new ArrayList();

            commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
				public void invoke(CPKeyCombo keyCombo)
                {
                    keyboardTriggeredCapture();
                }
            }));

            commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
				public void invoke(CPKeyCombo keyCombo)
                {
                    keyboardTriggeredCapture();
                }
            }));

            return commands;
        }
        else
        {
            return null;
        }
	}
	
	private void keyboardTriggeredCapture()
	{
		if (_capturedProcessor != null && !_capturedProcessor.getIsCaptureInactive())
		{
			_capturedProcessor.captureBestMatch(_text, _cursorPos);
		}
	}
	
	private void badState()
	{
		// reset the word processor to reflect the state before the unexpected change happened
        // then make a single "wild" change (word add) that brings it to the current state

        _wordProcessor.reset(_lastText);
        _wordProcessor.textAdded("", _text, _text, 0);
	}
	
	public CPTextDetectorMatchDelegate setDetectorDelegate(CPTextDetectorMatchDelegate value)
	{
		_detectorDelegate = value;
        return value;
	}
	
	public CPTextDetectorMatchDelegate getDetectorDelegate()
	{
		return _detectorDelegate;
	}
	
	private void notifyDetectorMatched(String identifier, String detectorType, String text)
	{
		CPTextDetectorMatchDelegate delegate = _detectorDelegate;
		
		if (delegate != null )
		{
			delegate.detectorMatched(identifier, detectorType, text);
		}
	}
	
	private void notifyDetectorRemoved(String identifier, String detectorType)
	{
		CPTextDetectorMatchDelegate delegate = _detectorDelegate;
		
		// No removal is reported for a word that had no detector.
		if (delegate != null && detectorType != null)
		{
			delegate.detectorRemoved(identifier, detectorType);
		}
	}
	
	/**
	 * Styles are rebuilt from scratch. If a different detector now matches, the old one is
	 * detached and reported first; if none matches, any old detector is detached.
	 */
	public void wordUpdated(CPTextTrackerWord word, String text)
	{
		word.clearStyles();
		
		boolean supported = false;
		
		for (int i = 0; i < _detectors.size(); i++)
		{
			CPTextDetectorBase detector = (CPTextDetectorBase)_detectors.get(i);
			
			if (detector.isMatch(word, text))
			{
				CPRichTextStylingBlock style = detector.createStyle(word, text);
				
				if (style != null)
				{
					word.addStyle(style);
				}
				
				String detectorType = detector.getDetectorType();
				
				if (word.getAppliedDetector() != null && !word.getAppliedDetector().equals(detectorType))
				{
					this.detachDetector(word);
				}
				
				word.setAppliedDetector(detectorType);
				
				supported = true;
				break;
			}
		}
		
		if (supported)
		{
			notifyDetectorMatched(word.getIdentifier(), word.getAppliedDetector(), text);
		}
		else
		{
			if (word.getAppliedDetector() != null)
			{
				this.detachDetector(word);
			}
		}
	}
	
	/**
	 * A new word has no earlier detector, so the first match is applied with nothing to detach.
	 */
	public void wordAdded(CPTextTrackerWord word, String text)
	{
		for (int i = 0; i < _detectors.size(); i++)
		{
			CPTextDetectorBase detector = (CPTextDetectorBase)_detectors.get(i);
			
			if (detector.isMatch(word, text))
			{
				CPRichTextStylingBlock style = detector.createStyle(word, text);
				
				if (style != null)
				{
					word.addStyle(style);
				}
				
				word.setAppliedDetector(detector.getDetectorType());
				
				notifyDetectorMatched(word.getIdentifier(), word.getAppliedDetector(), text);
				
				break;
			}
		}
	}
	
	public void wordLocationChanged(CPTextTrackerWord word)
	{
		if (word.getAppliedDetector() != null && NativeDictionaryUtility.containsKey(_detectorLookup, word.getAppliedDetector()))
		{
			CPTextDetectorBase detector = (CPTextDetectorBase)_detectorLookup.get(word.getAppliedDetector());
			detector.matchedWordLocationChanged(word);
		}
	}
	
	/**
	 * The removal is reported before the type is cleared, since the report needs the type.
	 */
	public void detachDetector(CPTextTrackerWord word)
	{
		if (word.getAppliedDetector() != null && NativeDictionaryUtility.containsKey(_detectorLookup, word.getAppliedDetector()))
		{
			CPTextDetectorBase detector = (CPTextDetectorBase)_detectorLookup.get(word.getAppliedDetector());
			detector.matchedWordNoLongerMatched(word);
		}
		
		notifyDetectorRemoved(word.getIdentifier(), word.getAppliedDetector());
		
		word.setAppliedDetector(null);
	}
	
	public void wordRemoved(CPTextTrackerWord word)
	{
		this.detachDetector(word);
	}
	
	public void wordsUpdated(ArrayList words, String text)
	{
		boolean fullStylingInvalidationNeeded = false;
		String wordToRemoveId = null;
		
		// Flags are read from every detector before each one is reset; if several name a word to
		// remove, the last detector in the list wins.
		for (int i = 0; i < _detectors.size(); i++)
		{
			CPTextDetectorBase detector = (CPTextDetectorBase)_detectors.get(i);
			
			if (detector.getFullStylingInvalidationNeeded())
			{
				fullStylingInvalidationNeeded = true;
			}
			
			if (detector.getWordToRemoveId() != null)
			{
				wordToRemoveId = detector.getWordToRemoveId();
			}
			
			detector.reset();
		}
		
		ArrayList stylesToUpdate = new ArrayList();
		CPTextTrackerWord wordToRemove = null;
		
		for (int i = 0; i < words.size(); i++)
		{
			CPTextTrackerWord word = (CPTextTrackerWord)words.get(i);
			
			if (wordToRemoveId != null && wordToRemoveId.equals(word.getIdentifier()))
			{
				wordToRemove = word;
			}
			
			// Full invalidation reruns detection on every word against the current text.
			if (fullStylingInvalidationNeeded)
			{
				wordUpdated(word, word.resolveWord(text));
			}
			
			ArrayList styles = word.getStyles();
			
			if (styles.size() > 0)
			{
				ArrayUtility.addToCPReadOnlyList(stylesToUpdate, styles);
			}
		}
		
		if (wordToRemove != null)
		{
			int pos = wordToRemove.getStart();
			
			// The cursor is put at the word's end so the update below sees it move back by the
			// word's length and reports one removal at the word's start. Example: word at 4 of
			// length 3 gives cursor 7, then update to 4, so cursorDiff is -3 and 3 characters are
			// removed at 4.
			_cursorPos = pos + wordToRemove.getLength();
			_selectionLength = 0;
			
			_editor.replaceText("", wordToRemove.getStart(), wordToRemove.getLength());
			
			this.update(pos, 0, _editor.getText());
		}
		else
		{
			// Styles are pushed to the editor only when no word was removed in this pass.
			_editor.applyStylingToBlocks(stylesToUpdate);
		}
	}
	
	public ArrayList getWords()
	{
		if (_wordProcessor != null)
		{
			return _wordProcessor.getWords();
		}
		else
		{
			return new ArrayList();
		}
	}
}
