/*
 * Callbacks supplying a maximum cell text height and each check box cell's text height.
 */
package com.lorvotor.controls;

interface SPEvoOnboardingCellLayoutDelegate
{
    
    int maxCellTextHeight();
    int provideTextHeightForCell(CPGridViewItemCheckBoxCell cell);
}
