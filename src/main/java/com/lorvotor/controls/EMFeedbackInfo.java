/*
 * Holds feedback form values; rating starts at -1 and system info starts checked.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFeedbackInfo
{
    public ArrayList screenshots;
    public int rating;
    public boolean systemInfoChecked;
    public String text;

    public EMFeedbackInfo()
    {
        rating = -1;
        systemInfoChecked = true;
    }
}
