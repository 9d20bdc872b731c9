/*
 * Fills each {} pair in a pattern with the next argument in order. A null argument becomes "null",
 * and an argument whose toString throws becomes a fixed failure marker. A backslash before {}
 * makes a literal { instead, while a doubled backslash still lets the pair take an argument.
 */
package com.lorvotor.controls;

public class MessageFormatter {
	static char DELIM_START = '{';
    static String DELIM_STR = "{}";
    private static char ESCAPE_CHAR = '\\';
	
	public static String format(String messagePattern, Object[] argArray)
	{
		if (messagePattern == null)
            return null;
		
		// A null pattern yields null, and no arguments return the pattern untouched.
		if (argArray == null || argArray.length == 0)
            return messagePattern;
		
		int i = 0;
		int j;
		// Capacity is the pattern length plus 50 as room for argument text.
		StringBuilder sbuf = NativeStringUtility.createStringBuilder(messagePattern.length() + 50);
		
		// L indexes arguments, so the loop stops after the last argument even if more {} pairs
		// remain; the tail append copies those pairs as plain text.
		for (int L = 0; L < argArray.length; L++)
		{		
			j = NativeStringUtility.indexOf(messagePattern, DELIM_STR, i);
			
			// Running out of pairs ignores any extra arguments. If no pair was ever found, the
			// original pattern string itself is returned.
			if (j == -1)
            {
                // no more variables
                if (i == 0)
                { // this is a simple string
                    return messagePattern;
                }
                else
                { // add the tail string which contains no variables and return
                    // the result.
                	NativeStringUtility.append(sbuf, messagePattern, i, messagePattern.length() - i);
                    return NativeStringUtility.getStringFromBuilder(sbuf);
                }
            }
			else // a delimeter has been found
			{
				if (isEscapedDelimeter(messagePattern, j))
				{
					if (!isDoubleEscaped(messagePattern, j))
					{
						// The escaping backslash is dropped and { is emitted; L-- keeps the
						// current argument for the next pair, and i = j + 1 leaves } to be copied
						// as text. Example: a, backslash, {}, b, {} with argument X gives a{}bX.
						L--;
						NativeStringUtility.append(sbuf, messagePattern, i, j - 1 - i);
						sbuf.append(DELIM_START);
						i = j + 1;
					}
					else
					{
						// normal case
						NativeStringUtility.append(sbuf, messagePattern, i, j - 1 - i);
						// One backslash is kept and the pair is substituted. Two backslashes then
						// {} with argument X give one backslash followed by X.
						appendParameter(sbuf, argArray[L]);
						i = j + 2;
					}
				}
				else
				{
					// normal case
					NativeStringUtility.append(sbuf, messagePattern, i, j - i);
					appendParameter(sbuf, argArray[L]);
					i = j + 2;
				}
			}
		}
		// append the characters following the last {} pair.
		NativeStringUtility.append(sbuf, messagePattern, i, messagePattern.length() - i);
		messagePattern = NativeStringUtility.getStringFromBuilder(sbuf);
        
        return messagePattern;
	}

	private static boolean isEscapedDelimeter(String messagePattern, int delimeterStartIndex)
	{
		if (delimeterStartIndex == 0)
			return false;
		
		char potentialEscape =  NativeStringUtility.charAt(messagePattern, delimeterStartIndex - 1);
		if (potentialEscape == ESCAPE_CHAR)
			return true;
		
		return false;
	}
	
	private static boolean isDoubleEscaped(String messagePattern, int delimeterStartIndex)
	{
		if (delimeterStartIndex >= 2 && NativeStringUtility.charAt(messagePattern, delimeterStartIndex - 2) == ESCAPE_CHAR)
			return true;
		
		return false;
	}
	
	private static void appendParameter(StringBuilder stringBuilder, Object o)
	{
		if (o == null)
		{
			stringBuilder.append("null");
			return;
		}
		else
		{
			safeObjectAppend(stringBuilder, o);
		}
	}
	
	private static void safeObjectAppend(StringBuilder stringBuilder,
			Object o)
	
	{
		try
		{
			// Catching any exception from toString keeps one bad argument from aborting the whole
			// message.
			String oAsString = o.toString();
			stringBuilder.append(oAsString);
		} catch (Exception t)
		{
			stringBuilder.append("[FAILED toString()]");
		}
	}
}
