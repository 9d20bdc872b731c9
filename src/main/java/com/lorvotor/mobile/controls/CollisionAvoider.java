/*
 * Accepts a rectangle only if it intersects none already accepted, keeping the accepted ones
 * ordered by ascending right edge.
 */
package com.lorvotor.mobile.controls;

class CollisionAvoider implements IDetectsCollisions
{
    private List__1<Rect> rects;
    public CollisionAvoider()
    {
    	rects = new List__1<Rect>(new TypeInfo(Rect.class));
    }

    /**
     * The scan runs from the largest right edge down and stops at the first stored rect that ends
     * left of rect's left edge. For example, with stored rights 2, 5 and 9 and a new left of 6,
     * only the rect ending at 9 is tested; 5 then stops the scan.
     */
    public boolean tryAdd(final Rect rect)
    {
        for (int i = rects.getCount() - 1; i >= 0; --i)
        {
            if (rect._left > rects.inner[i]._right)
                break;

            if (rects.inner[i].intersectsWith(rect))
                return false;
        }

        // Appending keeps the order when the new right edge is not smaller than the last one;
        // otherwise the list is re-sorted by right edge.
        if (rects.getCount() == 0 || rect._right >= rects.inner[rects.getCount() - 1]._right)
            rects.add(rect);
        else
        {
            rects.add(rect);
            rects.sort(new Func__3<Rect, Rect, Integer>() {
				@Override
				public Integer invoke(Rect x, Rect y) {
					return (int)Math.signum(x._right - y._right);
				}
			});
        }

        return true;
    }

    public void clear()
    {
        rects.clear();
    }
}
