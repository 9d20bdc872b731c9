/*
 * A circular badge that centers a filled path icon at 85% of its smaller side; its own size comes
 * from the theme's badge size.
 */
package com.lorvotor.controls;

public class CPIconBadgeView extends CPCircleView{
    PathIconView _iconView;

    public CPIconBadgeView(String contextId) {
        super(contextId);

        _iconView = new PathIconView(this.getContextId());
        _iconView.outlineOnly = false;
        this.addView(_iconView);
    }

    public void setIcon(PathIcon icon){
        _iconView.setIcon(icon);
        _iconView.render(false);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // For a 20 by 20 badge the icon is 17 units wide, placed at 10 - 8 = 2 on each axis.
        int iconSize = (int)(Math.min(width, height) * 0.85);
        this.measureView(_iconView, width / 2 - iconSize / 2, height / 2 - iconSize / 2, iconSize, iconSize, 1);
    }

    public int resolveSize(){
        return this.getCurrentTheme().getBadgeSize();
    }
}
