/*
 * Provides null-tolerant string helpers that either handle a null input themselves or forward to
 * NativeStringUtility. The comparisons, endsWith, startsWith and indexOf return a fixed result for
 * a null string instead of calling through. There are also helpers to repeat a character, read a
 * character or substring, and create a StringBuilderWrapper.
 */
package com.lorvotor.controls;

class GanttStringUtilities
{
    public static boolean areSame( String string1, String string2 )
    {
        // Two nulls count as the same and a single null does not; otherwise equals compares the
        // contents.
        if ( string1 == null )
            return string2 == null;
        return string1.equals( string2 );
    }

    public static String create( char ch, int count )
    {
        // The first character is added before the loop, so the result always has at least one
        // character even when count is 0 or negative; create('-', 3) gives "---".
        String retVal = NativeStringUtility.charToString( ch );
        for ( int i = 1; i < count; i++ )
            retVal += NativeStringUtility.charToString( ch );
        return retVal;
    }
    
    public static boolean endsWith( String string, String subString )
    {
        if ( string == null )
            return false;
        return NativeStringUtility.endsWith( string, subString );    
    }
    
    public static boolean isNullOrEmpty( String string )
    {
        return string == null || string.length() == 0;
    }

    public static int indexOf( String string, String subString )
    {
        // -1 for a null string, matching the not-found result.
        if ( string == null )
            return -1;
        return NativeStringUtility.indexOf( string, subString );
    }

    public static boolean startsWith( String string, String subString )
    {
        if ( string == null )
            return false;
        return NativeStringUtility.startsWith( string, subString );
    }

    public static char getChar( String string, int index )
    {
        return NativeStringUtility.charAt( string, index );
    }

    public static String substring( String string, int start, int length )
    {
        // The arguments are passed through unchecked, so range handling is left to
        // NativeStringUtility.
        return NativeStringUtility.substring( string, start, length );
    }

    public static StringBuilderWrapper createStringBuilder()
    {
        return new StringBuilderWrapper();
    }
}
