/*
 * Static debug helpers; writeLine prints the given text as one line to standard output.
 */
package com.lorvotor.controls;

class XPlatDebug
{
    public static void writeLine(String s)
    {
        System.out.println(s);
    }

    public static void assert1(boolean b)
    {
    }

    public static void assert2(boolean b, String message)
    {
    }

    public static void fail(String message)
    {
    }

}
