/*
 * Keeps an ordered list of words that lie back to back over a text, and updates it in place as
 * text is inserted, replaced or deleted. Each edit method first finds the words the edited range
 * touches. It then trims, extends, merges or removes them, letting a neighbour absorb edge
 * characters it supports before splitting what is left into new words. It splices new words in and
 * filters removed ones out. fixOffsetsAndNotify then renumbers and repositions from the first
 * affected word, reports each added, changed, moved or removed word to the delegate, and sends the
 * whole list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPTextTrackerWordProcessor {
	/**
	 * Identifier given to the next word created; clear and reset set it back to zero.
	 */
	int _wordIdentifer;
	CPTextTrackerWordProcessorDelegate _delegate;
	/**
	 * Words in text order; after fixOffsetsAndNotify each word's index is its list position and
	 * its start is the end of the word before it.
	 */
	ArrayList _words = new ArrayList();
	
	public ArrayList getWords()
	{
		return _words;
	}
	
	/**
	 * Returns the value passed in, so the call can be used as an expression.
	 */
	public CPTextTrackerWordProcessorDelegate setWordTrackingDelegate(CPTextTrackerWordProcessorDelegate value)
	{
		_delegate = value;
		return value;
	}
	
	public CPTextTrackerWordProcessorDelegate getWordTrackingDelegate()
	{
		return _delegate;
	}
	
	/**
	 * Empties the list and restarts identifiers without notifying the delegate, unlike reset.
	 */
	public void clear()
	{
		_words.clear();
		_wordIdentifer = 0;
	}
	
	public void reset(String oldText)
	{
		// Reports every word as removed, last first, then sends the delegate the empty list with
		// empty text.
		for (int i = _words.size() - 1; i > -1; i--)
		{
			wordRemoved((CPTextTrackerWord)_words.get(i), oldText);
		}
		_words.clear();
		if (_delegate != null)
		{
			_delegate.wordsUpdated(_words, "");
		}
		_wordIdentifer = 0;
	}
	
	/**
	 * oldText is the text before the insertion and newText the text after it.
	 */
	public void textAdded(String oldText, String newText, String additionText, int start)
	{
		// With a zero-length range, a word is touched only if it starts before start and ends at
		// or after it. While words cover the text from 0, an insertion therefore touches the word
		// it falls in or the word ending at start. Only an insertion before the first word, or
		// into an empty list, touches none.
		ArrayList words = getModifiedWords(oldText, start, 0);
		int firstPosition = -1;
		int firstIndex = 0;
		ArrayList newWords = null;
        if (words.size() == 0)
		{
			if (_words.size() == 0)
			{
				newWords = createNewWords(additionText, start, null);
				firstPosition = 0;
			}
			else
			{
				String remaining = additionText;
				int len = 0;
				CPTextTrackerWord lastWord = null;
				firstPosition = 0;
				if (_words.size() > 0)
				{
					// With words present but none touched, the insertion lies before the first
					// word, so that word may take the end of the added text that it supports, and
					// its start moves back by that amount.
					lastWord = (CPTextTrackerWord)_words.get(0);
					len = lastWord.getLengthOfCharactersSupportedAtEndOfString(additionText);
				}
				if (len > 0)
				{
					remaining = NativeStringUtility.substring(additionText, 0, (additionText).length() - len);
					lastWord.updateLength(lastWord.getLength() + len);
					lastWord.setStart(lastWord.getStart() - len);
				}
				if (remaining.length() > 0)
				{
					newWords = createNewWords(remaining, start + (additionText).length() - remaining.length(), null);
					firstPosition = 0;
				}
			}
		}
		else
		{
		
             if (words.size() == 1)
            {
                CPTextTrackerWord word = (CPTextTrackerWord)words.get(0);
                firstIndex = word.getIndex();
                // Insertion at the word's end: the word grows if it supports all of the added
                // text. Otherwise it takes the supported prefix, the next word takes the supported
                // suffix, and the middle becomes new words placed after the word.
                if (word.getEnd() == start)
                {
                    if (word.supportsString(additionText))
                    {
                        word.updateLength(word.getLength() + (additionText).length());
                    }
                    else
                    {
                        //probably some new text at the end of this word and possibly a new word
                        String remainingText = additionText;
                        int len = word.getLengthOfCharactersSupportedAtBeginningOfString(additionText);
                        if (len > 0)
                        {
                            remainingText = NativeStringUtility.substring(additionText, len, (additionText).length() - len);
                            word.updateLength(word.getLength() + len);
                        }
						
						len = 0;
                        CPTextTrackerWord nextWord = null;
                        if (word.getIndex() + 1 < _words.size())
                        {
                            nextWord = (CPTextTrackerWord)_words.get(word.getIndex() + 1);
                            len = nextWord.getLengthOfCharactersSupportedAtEndOfString(remainingText);
                        }
                        if (len > 0)
                        {
                            remainingText = NativeStringUtility.substring(remainingText, 0, remainingText.length() - len);
                            nextWord.updateLength(nextWord.getLength() + len);
                            nextWord.setStart(nextWord.getStart() - len);
                        }
                        if (remainingText.length() > 0)
                        {
                            int index = word.getIndex() + 1;
                            newWords = createNewWords(remainingText, start + additionText.length() - remainingText.length(), null);
                            firstPosition = index;
                        }
                    }
                }
                else
                {
                    //probably some new text in the middle of this word
                    if (!word.supportsString(additionText))
                    {
                        // Insertion inside the word: the word is cut at start and its old tail is
                        // appended to the added text. The word takes back the head of the added
                        // text it supports, and the rest becomes new words right after it.
                        // Example: with a word at 10 and insertion at 13, firstLength is 3.
                        int firstLength = start - word.getStart();
                        String nextStr = NativeStringUtility.substring(oldText, start, word.getEnd() - start);
                        word.updateLength(firstLength);
                        nextStr = additionText + nextStr;
                        //now make new word(s)
                        String remainingText = nextStr;
                        int len = word.getLengthOfCharactersSupportedAtBeginningOfString(additionText);
                        if (len > 0)
                        {
                            remainingText = NativeStringUtility.substring(nextStr, len, nextStr.length() - len);
                            word.updateLength(word.getLength() + len);
                        }
                        firstPosition = word.getIndex() + 1;
                        newWords = createNewWords(remainingText, start, word);
                    }
                    else
                    {
                        word.updateLength(word.getLength() + additionText.length());
                    }
                }
            }
            else
            {
                badState();
                return;
            }
		}
		// New words are inserted one after another at firstPosition so they keep their text order.
		if (newWords != null)
		{
			for (int j = 0; j < newWords.size(); j++)
			{
				CPTextTrackerWord next = (CPTextTrackerWord)newWords.get(j);
				_words.add(firstPosition, next);
				firstPosition++;
			}
		}
			
			
		// Recomputing from the touched word is enough because earlier words keep their starts;
		// with no touched word firstIndex stays 0 and the whole list is walked.
		fixOffsetsAndNotify(firstIndex, newText, null, null);
	}

	/**
	 * instance is the length of the replaced span.
	 */
	public void textReplaced(String oldText, String newText, String replacement, int start, int instance)
	{
		ArrayList words = getModifiedWords(oldText, start, instance);
		int firstPosition = -1;
		int firstIndex = 0;
		ArrayList newWords = null;
		ArrayList removed = null;
		int removeIndex = -1;
		int removeCount = 0;
		
		if (words.size() == 0)
        {
			// With no touched word the replacement is handled as a plain insertion.
			textAdded(oldText, newText, replacement, start);
        }
        else if (words.size() == 1)
        {
			String addition = replacement;
            CPTextTrackerWord firstWord = (CPTextTrackerWord)words.get(0);
            firstIndex = firstWord.getIndex();
			int originalLength = firstWord.getLength();
			// The word first loses the replaced characters, then grows by the replacement's length
			// if it supports all of it.
			firstWord.updateLength(firstWord.getLength() - instance);
			if (firstWord.supportsString(replacement))
            {
				firstWord.updateLength(firstWord.getLength() + replacement.length());
            }
            else
            {
				// If the replaced span ends inside the word, the word's tail after the span is cut
				// off and carried with the replacement. Example: for a word at 10 of length 6,
				// replacing 2 characters at 12 gives rem 2. The tail is old characters 14 and 15,
				// and the word keeps 6 - 2 - 2 = 2.
				if (start + instance < firstWord.getStart() + originalLength)
                {
					int rem = firstWord.getStart() + originalLength - (start + instance);
                    addition = replacement + NativeStringUtility.substring(oldText, start + instance, rem);
					firstWord.updateLength(firstWord.getLength() - rem);
                }
				int len = 0;
				len = firstWord.getLengthOfCharactersSupportedAtBeginningOfString(replacement);
				if (len > 0)
                {
					addition = NativeStringUtility.substring(addition, len, addition.length() - len);
					firstWord.updateLength(firstWord.getLength() + len);
                }
				// A word left empty after trimming is scheduled for removal by its index.
				if (firstWord.getLength() == 0)
				{
					removeIndex = firstWord.getIndex();
					removeCount = 1;
				}

				len = 0;
				CPTextTrackerWord nextWord = null;
				// The following word may take the supported end of the leftover text; whatever
				// remains becomes new words after the first word.
				if (firstWord.getIndex() + 1 < _words.size())
				{
					nextWord = (CPTextTrackerWord)_words.get(firstWord.getIndex() + 1);
					len = nextWord.getLengthOfCharactersSupportedAtEndOfString(addition);
                }
				if (len > 0)
                {
					addition = NativeStringUtility.substring(addition, 0, addition.length() - len);
					nextWord.updateLength(nextWord.getLength() + len);
                }
				if (addition.length() > 0)
                {
					int index = firstWord.getIndex() + 1;
					newWords = createNewWords(addition, start + replacement.length() - addition.length(), null);
					firstPosition = index;
                }
            }
        }
        else
        {
            CPTextTrackerWord firstWord = (CPTextTrackerWord)words.get(0);
            // firstLength counts the first word's characters before the span, and lastLength the
            // last word's characters after it. All touched words are scheduled for removal, and
            // the last word's surviving tail joins the addition. A first word with a prefix left
            // is kept at that prefix and may absorb the addition's supported head.
            int firstLength = start - firstWord.getStart();
            firstIndex = firstWord.getIndex();
            CPTextTrackerWord lastWord = (CPTextTrackerWord)words.get(words.size() - 1);
            int lastLength = lastWord.getEnd() - (start + instance);

            String addition = replacement;
            removeIndex = firstWord.getIndex();
            removeCount = words.size();
            if (lastLength > 0)
            {
                addition = replacement + NativeStringUtility.substring(oldText, lastWord.getStart() + lastWord.getLength() - lastLength, lastLength);
            }
            if (firstLength > 0)
            {
                removeIndex++;
                removeCount--;
                firstWord.updateLength(firstLength);
                int len = firstWord.getLengthOfCharactersSupportedAtBeginningOfString(addition);
                if (len > 0)
                {
                    addition = NativeStringUtility.substring(addition, len, addition.length() - len);
                    firstWord.updateLength(firstWord.getLength() + len);
                }
            }			
			if (addition.length() > 0)
			{
				CPTextTrackerWord lastWord1 = (CPTextTrackerWord)words.get(words.size() - 1);
				if (lastWord1.getIndex() + 1 < _words.size())
				{
					CPTextTrackerWord nextWord = (CPTextTrackerWord)_words.get(lastWord1.getIndex() + 1);
					int len = nextWord.getLengthOfCharactersSupportedAtEndOfString(addition);
					if (len > 0)
					{
						addition = NativeStringUtility.substring(addition, 0, addition.length() - len);
						nextWord.updateLength(nextWord.getLength() + len);
					}
				}
				if (addition.length() > 0)
				{
					int index = lastWord1.getIndex() + 1;
					newWords = createNewWords(addition, start + replacement.length() - addition.length(), null);
					firstPosition = index;
				}
			}
        }

		if (newWords != null)
		{
			for (int j = 0; j < newWords.size(); j++)
			{
				CPTextTrackerWord next = (CPTextTrackerWord)newWords.get(j);
				_words.add(firstPosition, next);
				firstPosition++;
			}
		}
		
		// A new list without the scheduled words replaces the old one; removed words are reported
		// after the survivors are renumbered.
		if (removeCount > 0)
		{
			removed = new ArrayList();
			ArrayList nl = new ArrayList();
			for (int i = 0; i < _words.size(); i++)
			{
				CPTextTrackerWord word = (CPTextTrackerWord)_words.get(i);
				if (word.getIndex() >= removeIndex && i < removeIndex + removeCount)
				{
					removed.add(word);
				}
				else
				{
					nl.add(word);
				}
			}
			_words = nl;
		}

		fixOffsetsAndNotify(firstIndex, newText, oldText, removed);
	}

	/**
	 * instance is the number of characters deleted at start; deleting everything resets the list
	 * and reports every word removed.
	 */
	public void textRemoved(String oldText, String newText, int start, int instance)
	{
		if (newText.length() == 0)
		{
			reset(oldText);
		}
		else
		{
			ArrayList words = getModifiedWords(oldText, start, instance);
			int firstPosition = -1;
			ArrayList removed = null;
			int removeIndex = -1;
			// Defaults to one removal, the case where a single touched word shrinks to nothing.
			int removeCount = 1;
	
			if (words.size() == 0)
			{
				badState();
				return;
			}
			else if (words.size() == 1)
			{
				CPTextTrackerWord firstWord = (CPTextTrackerWord)words.get(0);
				firstPosition = firstWord.getIndex();
				firstWord.updateLength(firstWord.getLength() - instance);
				if (firstWord.getLength() == 0)
                {
					removeIndex = firstWord.getIndex();
                }
				else if (firstWord.getLength() < 0)
				{
					badState();
					return;
				}
				else
				{
					removeCount = 0;
				}
			}
			else
			{
				CPTextTrackerWord firstWord = (CPTextTrackerWord)words.get(0);
				firstPosition = firstWord.getIndex();
				int firstLength = start - firstWord.getStart();
				CPTextTrackerWord lastWord = (CPTextTrackerWord)words.get(words.size() - 1);
				int lastLength = lastWord.getEnd() - (start + instance);
				// Cases go by what is left of the first and last words. With nothing left, all are
				// removed. With leftovers on both sides, the last word's tail merges into the
				// first word if supported; otherwise both stay trimmed and only the middle goes.
				// With only one side left, that word stays. A kept first word may also swallow the
				// next word if it supports that word's text.
				if (firstLength == 0 && lastLength == 0)
				{
					removeIndex = firstWord.getIndex();
					removeCount = words.size();
				}
				else if (firstLength > 0 && lastLength > 0)
				{
					String endStr = NativeStringUtility.substring(oldText, lastWord.getStart() + (lastWord.getLength() - lastLength), lastLength);
					if (firstWord.supportsString(endStr))
					{
						//merge the leftover of the last word into the first one and remove all the other words
						firstWord.updateLength(firstLength + lastLength);
						removeIndex = firstWord.getIndex() + 1;
						removeCount = words.size() - 1;
					}
					else
					{
						firstWord.updateLength(firstLength);
						lastWord.updateLength(lastLength);
						removeCount = words.size() - 2;
						removeIndex = firstWord.getIndex() + 1;
					}
				}
				else if (firstLength == 0)
				{
					//delete all but the last word (w/e is leftover)
					removeIndex = firstWord.getIndex();
					removeCount = words.size() - 1;
					lastWord.updateLength(lastLength);
				}
				else if (lastLength == 0)
				{
					removeIndex = firstWord.getIndex() + 1;
					removeCount = words.size() - 1;
					firstWord.updateLength(firstLength);
					if(lastWord.getIndex() + 1 < _words.size())
					{
						CPTextTrackerWord sucWord = (CPTextTrackerWord)_words.get(lastWord.getIndex() + 1);
						if (firstWord.supportsString(sucWord.resolveWord(oldText)))
						{
							firstWord.updateLength(firstWord.getLength() + sucWord.getLength());
							removeCount++;
						}
					}
				}
				else
				{
					removeCount = 0;
				}
			}
	
			if (removeCount > 0)
			{
				removed = new ArrayList();
				ArrayList nl = new ArrayList();
				for (int i = 0; i < _words.size(); i++)
				{
					CPTextTrackerWord word = (CPTextTrackerWord)_words.get(i);
					if (word.getIndex() >= removeIndex && word.getIndex() < removeIndex + removeCount)
					{
						removed.add(word);
					}
					else
					{
						nl.add(word);
					}
				}
				_words = nl;
			}
	
			fixOffsetsAndNotify(firstPosition, newText, oldText, removed);
		}
	}

	/**
	 * Renumbers each word from index firstWord and sets its start to a running sum of lengths,
	 * beginning at the end of the word before. Example: lengths 3, 1 and 4 from the list start
	 * give starts 0, 3 and 4. Each word gets at most one notice, checked as new, then dirty, then
	 * moved. Removals and then the full list follow.
	 */
	private void fixOffsetsAndNotify(int firstWord, String newText, String oldText, ArrayList removed)
	{
		int currentLoc = 0;
		if (firstWord > 0)
		{
			CPTextTrackerWord startWord = (CPTextTrackerWord)_words.get(firstWord - 1);
			currentLoc = startWord.getStart() + startWord.getLength();
		}

		for (int i = firstWord; i < _words.size(); i++)
		{
			CPTextTrackerWord word = (CPTextTrackerWord)_words.get(i);
			word.setIndex(i);
			boolean locationChanged = word.getStart() != currentLoc;
			word.setStart(currentLoc);
			currentLoc += word.getLength();
			if (word.getIsNew())
			{
				wordAdded(word, newText);
			}
			else if (word.getIsDirty())
			{
				wordUpdated(word, newText);
			}
			else if (locationChanged)
			{
				wordLocationChanged(word);
			}
		}
		if (removed != null)
		{
			for (int i = 0;i < removed.size(); i++)
			{
				wordRemoved((CPTextTrackerWord)removed.get(i), oldText);
			}
		}
		if (_delegate != null)
		{
			_delegate.wordsUpdated(_words, newText);
		}
	}

	private void badState()
	{
	}

	/**
	 * Splits text one character at a time: a character joins the current word if that word
	 * supports it, otherwise it starts a new length-1 word with the next identifier. Example: if
	 * the first word supports the second character but not the third, three characters give words
	 * of lengths 2 and 1, at start and start + 2.
	 */
	private ArrayList createNewWords(String additionText, int start, CPTextTrackerWord lastWord)
	{
		ArrayList newWords = new ArrayList();
		int iPos = 0;
		
		CPTextTrackerWord currentWord = null;

		int len = (additionText).length();
		while (iPos < len)
		{
			String charStr = NativeStringUtility.substring(additionText, iPos, 1);
			if (currentWord == null || !currentWord.supportsString(charStr))
			{
				currentWord = CPTextTrackerWord.createWord(start, 1, charStr, Integer.toString(_wordIdentifer));
				_wordIdentifer++;
				newWords.add(currentWord);
			}
			else
			{
				currentWord.updateLength(currentWord.getLength() + 1);
			}
			start++;
			iPos++;
		}
		return newWords;
	}

	/**
	 * Returns the consecutive run of touched words, stopping at the first miss after a hit, which
	 * relies on the list being in text order.
	 */
	private ArrayList getModifiedWords(String oldText, int start, int instance)
	{
		int end = start + instance;
		ArrayList words = new ArrayList();
		boolean firstWord = false;
			
		for (int i = 0; i < _words.size(); i++)
		{
			CPTextTrackerWord word = (CPTextTrackerWord)_words.get(i);

			if (word.getStart() < end && word.getEnd() >= start)
			{
				//word that overlaps the affected range (or touches it at its end)
				words.add(word);
				firstWord = true;
			}
			else
			{
				if (firstWord)
				{
					break;
				}
			}
		}
		return words;
	}

	//notifications
	private void wordAdded(CPTextTrackerWord word, String newText)
	{
		// Only words that support tracking reach the delegate, but the flags are cleared either
		// way, so a change is reported once.
		if (word.getSupportsTracking())
		{
			if (_delegate != null)
			{
				_delegate.wordAdded(word, word.resolveWord(newText));
			}
		}
		word.setIsNew(false);
		word.setIsDirty(false);
	}

	private void wordUpdated(CPTextTrackerWord word, String newText)
	{
		if (word.getSupportsTracking())
		{
			if (_delegate != null)
			{
				_delegate.wordUpdated(word, word.resolveWord(newText));
			}
		}
		word.setIsDirty(false);
	}

	private void wordLocationChanged(CPTextTrackerWord word)
	{
		if (word.getSupportsTracking())
		{
			if (_delegate != null)
			{
				_delegate.wordLocationChanged(word);
			}
		}
	}

	private void wordRemoved(CPTextTrackerWord word, String oldText)
	{
		if (word.getSupportsTracking())
		{
			if (_delegate != null)
			{
				_delegate.wordRemoved(word);
			}
		}
	}
}
