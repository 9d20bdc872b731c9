/*
 * A view that holds at most one child and lays it out inside four padding values. setChild swaps
 * the child in the view hierarchy through removeView and addView. The padding setters record new
 * insets and ask for a size change only while a child exists. sizeChanged then measures the child
 * into the area left after padding.
 */
package com.lorvotor.controls;

public class CPDecorator extends CPView {

    private CPViewBase _child;
    public CPViewBase setChild(CPViewBase value)
    {
        // Setting the current child again does nothing. Otherwise the old child is removed before
        // the new one is added, and null just clears it.
        if (value != this._child)
        {
            if (this._child != null)
            {
                this.removeView(this._child);
            }
            this._child = value;
            if (this._child != null)
            {
                this.addView(this._child);
            }
        }

        return value;
    }
    public CPViewBase getChild()
    {
        return this._child;
    }

    private int _paddingLeft = 0;
    public int setPaddingLeft( int value)
    {
        // An unchanged value causes no work, and with no child only the field changes. Unlike
        // setPadding, this setter does not call markSizeDirty; the other three single-side setters
        // follow the same rule.
        if (value != this._paddingLeft)
        {
            this._paddingLeft = value;
            if (this._child != null)
            {
                this.triggerSizeChanged();
            }
        }

        return value;
    }

    @Override
    public int getPaddingLeft()
    {
        return this._paddingLeft;
    }

    private int _paddingTop = 0;
    public int  setPaddingTop( int  value)
    {
        if (value != this._paddingTop)
        {
            this._paddingTop = value;
            if (this._child != null)
            {
                this.triggerSizeChanged();
            }
        }

        return value;
    }
    @Override
    public int getPaddingTop()
    {
        return this._paddingTop;
    }

    private int _paddingRight = 0;
    public int  setPaddingRight( int  value)
    {
        if (value != this._paddingRight)
        {
            this._paddingRight = value;
            if (this._child != null)
            {
                this.triggerSizeChanged();
            }
        }

        return value;
    }
    @Override
    public int getPaddingRight()
    {
        return this._paddingRight;
    }

    private int _paddingBottom = 0;
    public int setPaddingBottom( int value)
    {
        if (value != this._paddingBottom)
        {
            this._paddingBottom = value;
            if (this._child != null)
            {
                this.triggerSizeChanged();
            }
        }

        return value;
    }

    @Override
    public int getPaddingBottom()
    {
        return this._paddingBottom;
    }

    public boolean setPadding( int paddingLeft,  int paddingTop,  int paddingRight,  int paddingBottom, boolean suppressSizeChange)
    {
        boolean changed = false;
        // A single comparison covers all four sides, so passing equal values returns false and
        // fires nothing.
        if (paddingLeft != this._paddingLeft || paddingTop != this._paddingTop || paddingRight != this._paddingRight || paddingBottom != this._paddingBottom)
        {
            changed = true;
        }

        if (changed)
        {
            this._paddingLeft = paddingLeft;
            this._paddingTop = paddingTop;
            this._paddingRight = paddingRight;
            this._paddingBottom = paddingBottom;

            // The size is marked dirty on any change. suppressSizeChange only skips the
            // notification, which also needs a child.
            this.markSizeDirty();

            if (!suppressSizeChange && this._child != null)
            {
                this.triggerSizeChanged();
            }
        }

        // True only when at least one side changed.
        return changed;
    }

     public CPDecorator()
     {
         super();
     }

     public CPDecorator(String contextId)
     {
         // Runs the default constructor first, then sets the inherited _contextId.
         this();
         _contextId = contextId;
     }

    @Override
     public void sizeChanged(int width, int height)
    {
        // The base class handles its own size first, and then the child gets the inner rectangle.
        super.sizeChanged(width, height);
        if (this._child != null)
        {
            // The child starts at the left and top padding and gets the remaining width and
            // height, clamped at zero. Width 100 with padding 10 and 15 gives 75, while width 20
            // with padding 30 gives 0 rather than -10. The child's own alpha is passed through
            // unchanged.
            this.measureView(
                    this._child,
                    this._paddingLeft,
                    this._paddingTop,
                    Math.max(0, width - (this._paddingLeft + this._paddingRight)),
                    Math.max(0, height - (this._paddingTop + this._paddingBottom)),
                    this._child.getAlpha());
        }
    }
}
