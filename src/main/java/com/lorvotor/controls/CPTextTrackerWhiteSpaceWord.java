/*
 * A word made only of spaces, tabs, carriage returns or newlines; it accepts only such strings and
 * does not support tracking.
 */
package com.lorvotor.controls;

public class CPTextTrackerWhiteSpaceWord extends CPTextTrackerWord
{
    public CPTextTrackerWhiteSpaceWord(int start, int length, String identifier)
    {
        super(start, length, identifier);
    }

    public boolean supportsString(String testString)
    {
        return isWhiteSpace(testString);
    }

    public boolean getSupportsTracking()
    {
        return false;
    }
}
