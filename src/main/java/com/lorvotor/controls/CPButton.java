/*
 * Android button that passes its clicks to one settable callback block.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class CPButton extends Button
{
    ExecutionBlock _block;

    public CPButton()
    {
        super(UIApplication.getAppContext());
        this.setup();
    }

    public CPButton(Context context)
    {
        super(context);
        this.setup();
    }

    /**
     * One listener is installed at construction and calls the block only if one has been set.
     */
    private void setup()
    {
        // set up an internal click event so we can raise it to our callers
        OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (_block != null)
				{
					_block.invoke();
				}				
			}
		};
		
		this.setOnClickListener(l);
    }

    /**
     * Replaces any earlier block, so only one handler is kept.
     */
    public void addClickHandler(ExecutionBlock block)
    {
        this._block = block;
    }
}
