/*
 * Plain holder for a team member's title, name and image bitmap.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

class EMFeedbackTeamMemberInfo
{
    public String title;
    public String name;
    public Bitmap image;
}
