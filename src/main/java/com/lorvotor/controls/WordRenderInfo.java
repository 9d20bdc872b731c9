/*
 * Mutable record of one word's placement (x, y, width, height), its kind and interaction flags,
 * and its position indices.
 */
package com.lorvotor.controls;

public class WordRenderInfo
{
    public float x;
    public float y;
    public float w;
    public float h;
    public boolean isSpace;
    public boolean isNewline;
    public boolean isInteractive;
    public boolean hasInteraction;
    public boolean underlineInteraction;
    public String word;
    public int triggerIndex;
    public int index;
    public int lineNumber;
}
