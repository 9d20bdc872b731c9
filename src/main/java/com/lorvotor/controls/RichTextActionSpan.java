package com.lorvotor.controls;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RichTextActionSpan extends ClickableSpan 
{
    public RichTextActionSpan(ObjectBlock action) 
    {
        _action = action;
    }

    private ObjectBlock _action;

    /**
     * The view that was clicked is passed to the action, which must be non-null.
     */
    public void onClick(View view) 
    {
        _action.invoke(view);  
    }
    
    // this is so i can remove the underline from the link text
    public void updateDrawState(TextPaint ds) 
    {

    }
}
