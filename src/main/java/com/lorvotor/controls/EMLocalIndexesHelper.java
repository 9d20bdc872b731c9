/*
 * Computes a lowercase string key from a previous key and a next key, either of which may be null,
 * treating each letter as a base-26 digit from 'a' to 'z'. findIndex creates one shared helper on
 * first use and reuses it, so the alphabet tables built in the constructor are built once.
 * calculateStringIndexes fills in a missing neighbour by stepping one below next or one above
 * previous, pads the two keys to equal length and finds the first position where they differ. It
 * then either appends a letter to previous or increments previous's last letter with carry.
 */
package com.lorvotor.controls;

class EMLocalIndexesHelper
{
    static EMLocalIndexesHelper _helper;
    /**
     * Alphabet in order; a letter's position here is its digit value, and _reverseCharactersArray
     * maps each letter back to that position.
     */
    private char[] _charArray = new char[26];
    /**
     * With 26 letters these hold 26, 676, 17576, 456976 and 456975.
     */
    private int _charactersArrayLength, _power2OfCharactersArrayLength, _power3OfCharactersArrayLength, _power4OfCharactersArrayLength, _maximumCount;
    private char _lastCharacter;
    private char _firstCharacter;
    private char _secondCharacter;
    private CPJSONObject _reverseCharactersArray;
    private String _defaultFirstIndex;

    public EMLocalIndexesHelper()
    {
        _charArray[0] = 'a';
        _charArray[1] = 'b';
        _charArray[2] = 'c';
        _charArray[3] = 'd';
        _charArray[4] = 'e';
        _charArray[5] = 'f';
        _charArray[6] = 'g';
        _charArray[7] = 'h';
        _charArray[8] = 'i';
        _charArray[9] = 'j';
        _charArray[10] = 'k';
        _charArray[11] = 'l';
        _charArray[12] = 'm';
        _charArray[13] = 'n';
        _charArray[14] = 'o';
        _charArray[15] = 'p';
        _charArray[16] = 'q';
        _charArray[17] = 'r';
        _charArray[18] = 's';
        _charArray[19] = 't';
        _charArray[20] = 'u';
        _charArray[21] = 'v';
        _charArray[22] = 'w';
        _charArray[23] = 'x';
        _charArray[24] = 'y';
        _charArray[25] = 'z';

        _charactersArrayLength = _charArray.length;

        _power2OfCharactersArrayLength = _charactersArrayLength * _charactersArrayLength;

        _power3OfCharactersArrayLength = _charactersArrayLength * _charactersArrayLength * _charactersArrayLength;

        _power4OfCharactersArrayLength = _charactersArrayLength * _charactersArrayLength * _charactersArrayLength * _charactersArrayLength;

        _maximumCount = _power4OfCharactersArrayLength - 1;

        // 'z' is the carry digit when incrementing and the pad for a shorter next key; 'a' is the
        // borrow digit when decrementing and the pad for a shorter previous key; 'b' is what gets
        // appended when no letter fits between.
        _lastCharacter = _charArray[_charactersArrayLength - 1];

        _firstCharacter = _charArray[0];

        _secondCharacter = _charArray[1];

        _reverseCharactersArray = new CPJSONObject();

        // Reverse lookup keyed by one-letter strings, used to turn a letter back into its rank
        // from 0 to 25.
        for (int i = 0; i < _charArray.length; i++)
        {
            _reverseCharactersArray.setValueForKey(NativeStringUtility.charToString(_charArray[i]), i);
        }

        _defaultFirstIndex = "";
        int removalIndex = 1;
        // 26 * 1 / 3 is 8 with integer division, so the repeated letter is 'i' and the loop builds
        // "iiiiii".
        int index = _charactersArrayLength * removalIndex / 3;
        for (int ind = 0; ind < 6; ind++)
        {
            _defaultFirstIndex = _defaultFirstIndex + NativeStringUtility.charToString(_charArray[index]);
        }
        
        // Decrementing the last position turns "iiiiii" into "iiiiih", which becomes previous when
        // both neighbours are null.
        _defaultFirstIndex = decreaseIndexWith(_defaultFirstIndex, _defaultFirstIndex.length());
    }

    /**
     * Either argument may be null; the shared helper is created on the first call and reused by
     * later ones.
     */
    public static String findIndex(String previous, String next)
    {
        if (_helper == null)
        {
            _helper = new EMLocalIndexesHelper();
        }

        return _helper.calculateStringIndexes(previous, next);
    }

    public String calculateStringIndexes(String preIndex, String nextIndex)
    {
        int returnCharacterIndex;
        String previousIndex, nextIndexes;
        int i, div;

        // For a missing previous key: use the default key if next is also missing, else step one
        // below next, e.g. next "abc" gives "abb".
        if (preIndex == null)
        {
            if (nextIndex == null)
                previousIndex = _defaultFirstIndex;
            else
                previousIndex = decreaseIndexWith(nextIndex, nextIndex.length());
        }
        else
        {
            previousIndex = preIndex;
        }
        
        // For a missing next key, step one above previous, e.g. "iiiiih" gives "iiiiii".
        if (nextIndex == null)
        {
            nextIndexes = increaseIndexWith(previousIndex, previousIndex.length());
        }
        else
        {
            nextIndexes = nextIndex;
        }

        // Only one letter is appended, so only keys whose lengths differ by exactly one become
        // equal in length; e.g. previous "ab" and next "abc" become "aba" and "abc".
        if (previousIndex.length() > nextIndexes.length())
        {
            nextIndexes = nextIndexes + NativeStringUtility.charToString(_lastCharacter);
        }
        else if (previousIndex.length() < nextIndexes.length())
        {
            previousIndex = previousIndex + NativeStringUtility.charToString(_firstCharacter);
        }

        // The shared-prefix count is the position of the first differing letter, e.g. 2 for "aba"
        // and "abc".
        for (i = 0, returnCharacterIndex = 0; i < previousIndex.length(); i++)
        {
            if (NativeStringUtility.charAt(nextIndexes, i) == NativeStringUtility.charAt(previousIndex, i))
                returnCharacterIndex++;
            else
                break;
        }

        // Number of letters strictly between the two letters at that position, floored at zero
        // below; for "aba" and "abc" it is 2 - 0 - 1 = 1.
        div = (_reverseCharactersArray.resolveIntegerForKey(NativeStringUtility.charToString(NativeStringUtility.charAt(nextIndexes, returnCharacterIndex))) - _reverseCharactersArray.resolveIntegerForKey(NativeStringUtility.charToString(NativeStringUtility.charAt(previousIndex, returnCharacterIndex)))) - 1;

        if (div < 0)
        {
            div = 0;
        }

        // Because div is never negative here, the first three tests never hold; pow ends up 1 when
        // div is 0 and 0 otherwise.
        int pow = 0;

        if (1 > _power3OfCharactersArrayLength + div)
        {
            pow = 4;
        }
        else if (1 > _power2OfCharactersArrayLength + div)
        {
            pow = 3;
        }
        else if (1 > _charactersArrayLength + div)
        {
            pow = 2;
        }
        else if (1 > div)
        {
            pow = 1;
        }
        
        boolean addSecond = false;

        // With pow at most 1 this body does not run; only the append below sets addSecond.
        for (i = 0; i < pow - 1; i++)
        {
            addSecond = true;
            previousIndex = previousIndex + NativeStringUtility.charToString(_firstCharacter);
        }

        // When the letters are adjacent, 'b' is appended to previous, e.g. previous "iiiiih" with
        // next "iiiiii" gives "iiiiihb", which is also the result when both arguments are null.
        if (pow > 0)
        {
            previousIndex = previousIndex + NativeStringUtility.charToString(_secondCharacter);
            addSecond = true;
        }

        // Otherwise previous's last letter is incremented with carry, e.g. "aba" with next "abc"
        // gives "abb".
        if (!addSecond)
        {
            previousIndex = increaseIndexWith(previousIndex, previousIndex.length());
        }

        return previousIndex;
    }

    /**
     * Steps a key down by one in base 26: trailing 'a's become 'z' and the first non-'a' letter
     * from the right is lowered by one, e.g. "iiba" gives "iiaz". Every caller here passes the
     * key's own length, so the work starts at the last letter.
     */
    private String decreaseIndexWith(String nextIndex, int nextIndexLength)
    {
        int nextCharIndex;
        int main = nextIndexLength - 1;

        while (NativeStringUtility.charAt(nextIndex,main) == _firstCharacter)
        {
            nextIndex = CPStringUtility.updateCharacterAtIndex(nextIndex, main, _lastCharacter);
            main--;
        }

        nextCharIndex = _reverseCharactersArray.resolveIntegerForKey(NativeStringUtility.charToString(NativeStringUtility.charAt(nextIndex,main)));
        nextIndex = CPStringUtility.updateCharacterAtIndex(nextIndex, main, _charArray[nextCharIndex - 1]);
        return nextIndex;
    }

    /**
     * Mirror of the step down: trailing 'z's become 'a' and the next letter to the left is raised
     * by one, e.g. "abz" gives "aca".
     */
    private String increaseIndexWith(String previousIndex, int previousIndexLength)
    {
        int nextCharIndex;
        int main = previousIndexLength - 1;

        while (NativeStringUtility.charAt(previousIndex,main) == _lastCharacter)
        {
            previousIndex = CPStringUtility.updateCharacterAtIndex(previousIndex, main,_firstCharacter);
            main--;
        }

        nextCharIndex = _reverseCharactersArray.resolveIntegerForKey(NativeStringUtility.charToString(NativeStringUtility.charAt(previousIndex,main)));
        previousIndex = CPStringUtility.updateCharacterAtIndex(previousIndex, main, _charArray[nextCharIndex + 1]);
        return previousIndex;
    }
}
