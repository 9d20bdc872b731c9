/*
 * Static char helpers wrapping java.lang.Character and String calls, including equality overloads
 * for every mix of boxed and primitive chars.
 */
package com.lorvotor.mobile.controls;

class CharHelper 
{
	public static boolean isDigit(String s, int index)
	{
		return Character.isDigit(s.charAt(index));
	}
	
	public static char toUpper(char c)
	{
		return Character.toUpperCase(c);
	}
	
	public static String toString(char c)
	{
		return String.valueOf(c);
	}
	
	public static boolean equals(Character obj1, Character obj2)
	{
		return obj1.equals(obj2);
	}
	
	public static boolean equals(Character obj1, char obj2)
	{
		return obj1.equals(obj2);
	}
	
	public static boolean equals(char obj1, Character obj2)
	{
		// A null boxed value counts as unequal here instead of causing a NullPointerException.
		if (obj2 == null)
			return false;
		
		return obj1 == obj2.charValue() ? true : false;
	}
	
	public static int charCodeAt(char obj1, int obj2)
	{
		// Returns the char's own code; the index argument is not used.
		return obj1;
	}
	
	public static boolean equals(char obj1, char obj2)
	{
		return obj1 == obj2 ;
	}
	
	public static char fromCharCode(byte code)
	{
		return (char)code;
	}
	
	public static char fromCharCode(int code)
	{
		return (char)code;
	}
}
