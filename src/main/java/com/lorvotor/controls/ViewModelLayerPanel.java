/*
 * Turns each model in a layer into a native Android view on this panel, using the presenter the
 * manager returns for that model. New models have their view added. Recycled models are moved into
 * this panel only when their layer is flagged dirty, then passed to onModelRecycled(). Every model
 * is then marked IN_VIEW, passed to modelUpdated(), resized if its size, position or clip changed,
 * and has its dirty flags cleared.
 */
package com.lorvotor.controls;

import android.view.View;
import com.lorvotor.mobile.controls.Action__1;

public class ViewModelLayerPanel extends ModelLayerPanel {

    public ViewModelLayerPanel(ViewPresenterManager presenterManager, XPlatModelLayer xplatModelLayer) {
        _presenterManager = presenterManager;
        _layer = xplatModelLayer;
    }

    private ViewPresenterManager _presenterManager;
    private XPlatModelLayer _layer;


    @Override
    protected void initializeFromLayerOverride(double containerX, double containerY, double containerAvailWidth, double containerAvailHeight) {
        final ViewModelLayerPanel panel = this;

        _layer.forEach(new Action__1<XPlatModelBase>() {
            @Override
            public void invoke(XPlatModelBase item) {
                IXPlatModelPresenter itemPresenter = _presenterManager.getPresenter(item);
                View itemView = (View)itemPresenter.getNativeView();

                if (item.getState() == XPlatModelState.NEW) {
                    panel.addView(itemView);
                }
                else if (item.getState() == XPlatModelState.RECYCLED) {
                    if (item.getIsLayerDirty()) {
                        CPViewCore parent = ((ModelPresenterBase)itemPresenter).getParent();
                        // Skips the move when the view already sits in this panel. Otherwise it
                        // detaches the view from its old parent first, since an Android view can
                        // have only one parent.
                        if (parent != panel) {
                            if (parent != null) {
                                parent.removeView(itemView);
                            }
                            panel.addView(itemView);

                        }
                    }
                    itemPresenter.onModelRecycled(item);
                }
                item.setState(XPlatModelState.IN_VIEW);


                itemPresenter.modelUpdated(item);

                if (item.getIsSizeDirty() || item.getIsPositionDirty() || item.getIsClipDirty()) {


                    // Clip insets shrink the frame: x 10, width 100, clipLeft 2 and clipRight 3
                    // give x 12 and width 95. The int casts drop fractions.
                    double itemX = item.getX() + item.getClipLeft();
                    double itemY = item.getY() + item.getClipTop();
                    double itemW = item.getWidth() - (item.getClipLeft() + item.getClipRight());
                    double itemH = item.getHeight() - (item.getClipTop() + item.getClipBottom());

                    panel.measureView(itemView, (int)itemX, (int)itemY, (int)itemW, (int)itemH);
                }
                // Cleared after measuring, so the next pass remeasures only models that changed
                // since.
                item.cleanDirtyFlags();

            }
        });
    }
}
