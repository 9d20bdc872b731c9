/*
 * Plain data holder for fonts, colors, font size, a word list and a highlighted word index.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class InteractiveLabelRenderInfo
{
    public String font;
    public String triggerFont;
    public int highlightWord;
    public ArrayList words;
    public int textColor;
    public int interactionColor;
    public float fontSize;

}
