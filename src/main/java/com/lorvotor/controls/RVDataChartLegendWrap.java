/*
 * A flexbox container that, after each normal layout pass, hides every child whose bottom edge
 * goes past the container's own height. Children that fit are shown again.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

public class RVDataChartLegendWrap extends FlexboxLayout {
    public RVDataChartLegendWrap(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // hide the items that extend past the bottom edge
        for (int i=0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            // bottom - top is the container's height. With a height of 100, a child at y 80 with
            // height 30 ends at 110, so it becomes INVISIBLE and keeps its space.
            if (childView.getY() + childView.getHeight() > bottom - top) {
                childView.setVisibility(View.INVISIBLE);
            } else {
                childView.setVisibility(View.VISIBLE);
            }
        }
    }
}
