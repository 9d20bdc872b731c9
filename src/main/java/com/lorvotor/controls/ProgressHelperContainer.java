/*
 * Manages a single progress overlay on a parent view. show creates a full-size container holding a
 * ProgressDisplayView, with a dimmed background when modal and a transparent one otherwise. It
 * starts the display and keeps it centred by listening to the parent's size changes. hide stops
 * the display and either finishes at once or first animates the container. finishHide then
 * detaches the container, clears both references and unregisters the listener.
 */
package com.lorvotor.controls;

// Wrapper view to handle the sizing certain times and remove itself
/**

 The root container for holding the progress display view

 */
public class ProgressHelperContainer{
    ProgressDisplayView _progress;
    CPViewBase _progressContainer;
    /**
     * Chooses the layout in sizeChanged: null or empty gives a square area, and anything else
     * gives an area 40 density units high with the width the display calculates.
     */
    public String _label;
    SizeChangeBlock _block;
    String _contextId;
    /**
     * Names the popup container that finishHide removes when removeContainer is true; the
     * one-argument constructor uses the default id.
     */
    String _uniqueId;
    public ProgressHelperContainer(String contextId){
        _contextId = contextId;
        _uniqueId = ProgressHelper.defaultUniqueIdForPopup;
    }
    public ProgressHelperContainer(String contextId, String uniqueId){
        _contextId = contextId;
        _uniqueId = uniqueId;
    }
    public void updateProgress(double progress){
        _progress.updateProgress(progress);
    }
    private void show(CPViewBase parent, String text, ExecutionBlock cancelled, boolean modal, boolean update){
        show(parent, text, cancelled, modal, update, null);
    }
    public void show(CPViewBase parent, String text, ExecutionBlock cancelled, boolean modal, boolean update, String uniqueId){
        // An existing overlay is hidden without animation and without removing the popup
        // container. This leaves _progress null, so the block below always builds a fresh overlay.
        if (_progress != null)
        {
            this.hide((CPViewBase)_progressContainer.getParent(), false, false);
        }
        if (_progress == null)
        {
            _progressContainer = new CPViewBase(parent.getContextId());
            if (modal)
                _progressContainer.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(100, 0, 0, 0)));
            else
                _progressContainer.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(0, 0, 0, 0)));
            parent.addView(_progressContainer);

            _progress = new ProgressDisplayView(parent.getContextId(), update, text, cancelled);
            _progressContainer.addView(_progress);
            _progress.start();
            _block = new SizeChangeBlock(){
                public void invoke(int width,int height){
                    sizeChanged(width, height);
                }
            };
            // The listener recentres the overlay on later resizes. The immediate call covers a
            // parent that already has a width, where no resize event may follow.
            parent.registerSizeChangedListener(_block);
            if (parent.getCurrentWidth() != 0)
            {
                this.sizeChanged(parent.getCurrentWidth(), parent.getCurrentHeight());
            }
        }
    }
    private void sizeChanged(int width, int height){
        if (_progressContainer != null)
        {
            if (_label == null || _label.equals(""))
            {
                // The side is a quarter of the smaller dimension, capped at 100 density units. For
                // 800 by 600 at density 1, min(150, 100) gives 100, placed at (350, 250).
                int containerSize = (int)Math.min(Math.min(width, height) * 0.25, NativeUIUtility.utility().densify(100));
                _progressContainer.measureView(_progress, width / 2 - containerSize / 2, height / 2 - containerSize / 2, containerSize, containerSize);
            }
            else
            {
                int containerHeight = NativeUIUtility.utility().densify(40);
                int textWidth = _progress.calculateWidth(containerHeight);
                _progressContainer.measureView(_progress, width / 2 - textWidth / 2, height / 2 - containerHeight / 2, textWidth, containerHeight);
            }
            ((CPViewBase)_progressContainer.getParent()).measureView(_progressContainer, 0, 0, width, height,1.0);
        }
    }
    public void hide(CPViewBase parent, boolean completion){
        hide(parent, completion, true);
    }
    public void hide(CPViewBase parent, boolean completion, boolean removeContainer){
        if (_progress != null)
        {
            final CPViewBase contentView = (CPViewBase)_progressContainer.getParent();

            // A null parent hides the overlay from whichever view holds it; any other parent
            // leaves the overlay untouched.
            if (parent == null || contentView == parent)
            {
                _progress.stop();

                // The animation runs only when requested and when the parent has a non-zero width
                // and height; otherwise the overlay is finished at once.
                if (completion && contentView != null && contentView.getCurrentWidth() > 0 && contentView.getCurrentHeight() > 0)
                {
                    final CPViewBase container = _progressContainer;
                    contentView.animate(0.45, new ExecutionBlock(){
                        public void invoke(){
                            contentView.measureView(_progressContainer, 0, 0, contentView.getCurrentWidth(), contentView.getCurrentHeight(),0.0);
                        }
                    }, new ExecutionBoolBlock(){
                        public void invoke(boolean finished){
                            // Runs whether or not the animation reports finished, unless a
                            // later show has replaced the container.
                            if (_progressContainer == container)
                            {
                                finishHide(removeContainer);
                            }
                        }
                    });
                }
                else
                {
                    this.finishHide(removeContainer);
                }
            }
        }
    }
    private void finishHide(boolean removeContainer){
        if (_progressContainer != null)
        {
            if (removeContainer)
            {
                ProgressHelper.removePopUpContainer(_contextId, _uniqueId);
            }
            CPViewBase contentView = (CPViewBase)_progressContainer.getParent();
            // The parent is read before the fields are cleared because it is still needed to
            // unregister the size listener.
            contentView.removeView(_progressContainer);
            _progress = null;
            _progressContainer = null;
            contentView.unregisterSizeChangedListener(_block);
        }
    }
}
