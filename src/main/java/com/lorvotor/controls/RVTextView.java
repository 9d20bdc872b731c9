/*
 * Text view that only passes its context id to CPTextView.
 */
package com.lorvotor.controls;

public class RVTextView extends CPTextView
{
    //region construction 
    public RVTextView(String contextId) 
    {
        super(contextId);
    }
    //endregion

}
