/*
 * Adds nothing to CPViewBase; it only passes the context id up.
 */
package com.lorvotor.controls;

public class CPPassThroughPanel extends CPViewBase
{
    public CPPassThroughPanel(String contextId)
    {
        super(contextId);
    }
}
