package com.lorvotor.mobile.controls;

/**
 * Debug helpers. All methods here do nothing.
 */
class Debug
{
	
	/**
	 * These calls do nothing, but their arguments are still evaluated, so side effects in
	 * arguments still happen.
	 */
	public static void writeLine(String message)
	{
	}
	
	public static void doAssert(boolean conditionToAssert)
	{
		
	}
	public static void doAssert(boolean conditionToAssert, String message)
	{
		
	}
}
