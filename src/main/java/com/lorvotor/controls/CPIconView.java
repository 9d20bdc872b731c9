/*
 * Shows one content kind at a time: a custom view from a delegate, an image, or a path icon,
 * chosen in that priority by setIcon. A corner badge, an adorner and a progress spinner can sit
 * over it. Every child is created lazily by an ensure method or by setIcon, copying the focus flag
 * and badge color current at that moment; the setters for those values also update children that
 * already exist. setIcon decides content visibility through hide, then updateTopLevelViews shows
 * or hides the badge and adorner. layoutIcon sizes and places this view inside a cell container,
 * and sizeChanged then lays out whichever children are visible.
 */
package com.lorvotor.controls;

public class CPIconView extends CPView {

    PathIconView _iconView;
    CPImageView _imageView;
    CPView _imageClipView;
    CPView _imageInsetView;
    CPViewBase _customView;
    ProgressDisplayView _progressView;
    /**
     * Set by layoutIcon and cleared by sizeChanged, so it tells whether measuring actually caused
     * a layout pass.
     */
    boolean _needToMeasureIcon;
    CPIconBadgeView _iconBadge;
    CPIconAdornerView _adornerView;
    /**
     * Slot count reported by the custom icon delegate; it is only used while the custom view is
     * showing.
     */
    int _customIconSlots;
    String _customId;
    boolean _disableImageClipping;
    private boolean _disableImageInsets;
    private boolean _canDisplayImageAsLargerIcon;
    private PathIcon _archiveIcon;
    private boolean _imageShouldHaveBorder;
    /**
     * Native color applied as the background of the badge and the adorner when they are created,
     * or when setBadgeColor runs.
     */
    int _badgeColor;
    private PathIcon _shortcutIcon;
    private PathIcon _adornerIcon;
    private boolean _supportsShortcutIcon;
    private boolean _excludeAddIconInsetToTheSizeOfTheIcon;

    public CPIconView(String contextId){
        super(contextId);
        // Shortcut badges are allowed by default; sizeChanged hides the badge when this is turned
        // off.
        this.setSupportsShortcutIcon(true);
        _badgeColor = this.getCurrentTheme().getItemBackgroundColor().getNative();
    }

    public boolean setCanDisplayImageAsLargerIcon(boolean value){
        _canDisplayImageAsLargerIcon = value;
        return _canDisplayImageAsLargerIcon;
    }

    public boolean getCanDisplayImageAsLargerIcon(){
        return _canDisplayImageAsLargerIcon;
    }

    public PathIcon setShortcutIcon(PathIcon icon){
        _shortcutIcon = icon;
        return _shortcutIcon;
    }

    public PathIcon getShortcutIcon(){
        return _shortcutIcon;
    }

    public PathIcon setAdornerIcon(PathIcon icon){
        _adornerIcon = icon;
        return _adornerIcon;
    }

    public PathIcon getAdornerIcon(){
        return _adornerIcon;
    }

    public boolean setSupportsShortcutIcon(boolean value){
        _supportsShortcutIcon = value;
        return _supportsShortcutIcon;
    }

    public boolean getSupportsShortcutIcon(){
        return _supportsShortcutIcon;
    }

    public PathIcon setArchiveIcon(PathIcon icon){
        _archiveIcon = icon;
        return _archiveIcon;
    }

    public PathIcon getArchiveIcon(){
        return _archiveIcon;
    }

    public boolean setImageShouldHaveBorder(boolean value){
        _imageShouldHaveBorder = value;
        return _imageShouldHaveBorder;
    }

    public boolean getImageShouldHaveBorder()  {
        return _imageShouldHaveBorder;
    }

    public boolean getHasIcon(){
        return _iconView != null && !_iconView.getIsHidden();
    }

    public CPIconBadgeView getShortcutBadge(){
        return _iconBadge;
    }

    public PathIconView getIconView(){
        return _iconView;
    }

    public CPIconAdornerView getAdornerView(){
        return _adornerView;
    }

    /**
     * Steal focus from the text editor if this CPView is clicked on.
     */
    @Override
    public boolean setShouldSteaFocusFromTextEditors(boolean value){
        // Propagates the flag to children that already exist; children made later copy it in their
        // ensure methods or in setIcon.
        super.setShouldSteaFocusFromTextEditors(value);

        if(_iconView != null)
            _iconView.setShouldSteaFocusFromTextEditors(value);

        if(_adornerView != null)
            _adornerView.setShouldSteaFocusFromTextEditors(value);

        if(_iconBadge != null)
            _iconBadge.setShouldSteaFocusFromTextEditors(value);

        if(_progressView != null)
            _progressView.setShouldSteaFocusFromTextEditors(value);

        // The clip and inset views are created together with the image view in setIcon, so
        // checking one covers all three.
        if(_imageView != null){
            _imageClipView.setShouldSteaFocusFromTextEditors(value);
            _imageInsetView.setShouldSteaFocusFromTextEditors(value);
            _imageView.setShouldSteaFocusFromTextEditors(value);
        }

        if(_customView != null)
            _customView.setShouldSteaFocusFromTextEditors(value);

        // Returns the argument rather than reading back the stored value.
        return value;
    }

    /**
     * Steal focus from the text editor if this CPView is clicked on.
     */
    @Override
    public boolean getShouldSteaFocusFromTextEditors(){
        return super.getShouldSteaFocusFromTextEditors();
    }

    protected void ensureIconView(){
        if(_iconView == null){
            _iconView = new PathIconView(this.getContextId());
            _iconView.outlineOnly = false;
            _iconView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            this.addView(_iconView);
        }
    }

    protected void ensureShortcutBadge(){
        if(_iconBadge == null){
            _iconBadge = new CPIconBadgeView(this.getContextId());
            _iconBadge.setBackgroundColor(_badgeColor);
            _iconBadge.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            this.addView(_iconBadge);
        }
    }

    protected void ensureAdornerIcon(){
        if(_adornerView == null){
            _adornerView = new CPIconAdornerView(this.getContextId());
            _adornerView.setBackgroundColor(_badgeColor);
            _adornerView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            this.addView(_adornerView);
        }
    }

    public void setIsLoading(boolean value){
        if(value){
            this.ensureProgressView();
            // Only a hidden spinner is shown and started, so repeated true calls do not restart
            // it; false on a view that never created one does nothing.
            if(_progressView.getIsHidden()){
                _progressView.setIsHidden(false);
                _progressView.bringToFront();
                _progressView.start();
            }
        }
        else{
            if(_progressView != null){
                _progressView.stop();
                _progressView.setIsHidden(true);
            }
        }
    }

    private void ensureProgressView(){
        if(_progressView == null){
            _progressView = new ProgressDisplayView(this.getContextId(), true, null, null);
            _progressView.setIsHidden(true);
            _progressView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
            this.addView(_progressView);
        }
    }

    public void setIcon(CPImage image, PathIcon icon, CPCustomIconViewDelegate customIconDelegate){
        boolean needToMeasure = false;

        if(customIconDelegate != null){
            // recreate custom view
            if(_customView != null && !CPStringUtility.areStringsEqual(_customId, customIconDelegate.getCustomIconViewTypeIdentifer())){
                this.removeView(_customView);
                _customView.unload();
                _customView = null;
            }
            // if we have no custom view create one
            if(_customView == null){
                _customView = customIconDelegate.createCustomIconView();
                _customView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
                _customId = customIconDelegate.getCustomIconViewTypeIdentifer();
                this.addView(_customView);
                needToMeasure = true;
            }
            // update data
            _customIconSlots = customIconDelegate.getNumberOfCustomIconSlots();
            customIconDelegate.updateDataOnCustomIconView(_customView);
            // The hide flags mean hidden when true, so here only the custom view stays visible.
            this.hide(true, true, false);
        }
        else if(image != null){
            if(_imageView == null){
                // Builds a clip view, an inset view inside it and the image view inside that, only
                // once; later calls only swap the image.
                _imageClipView = new CPView(this.getContextId());
                _imageClipView.setClipToBounds(!_disableImageClipping);
                _imageClipView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
                _imageClipView.setBorderColor(this.getCurrentTheme().getDividerColor().getNative());
                _imageClipView.setCornerRadius(this.getCurrentTheme().getSmallCornerRadius());
                this.addView(_imageClipView);

                _imageInsetView = new CPView(this.getContextId());
                _imageInsetView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
                _imageInsetView.setCornerRadius(this.getCurrentTheme().getSmallCornerRadius());
                _imageInsetView.setClipToBounds(!_disableImageClipping);
                _imageClipView.addView(_imageInsetView);

                _imageView = new CPImageView(this.getContextId());
                _imageView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
                _imageInsetView.addView(_imageView);
                needToMeasure = true;
            }

            _imageView.setImage(image.getImage());
            this.hide(false, true, true);
        }
        else if(icon != null){
            // A measure is needed only when the icon view is about to be created.
            needToMeasure = this.getIconView() == null;
            this.ensureIconView();
            this.getIconView().setIcon(icon);
            this.getIconView().render(false);
            this.hide(true, false, true);
        }
        else{
            // With nothing to show, all three content kinds are hidden, but the badge and adorner
            // are still updated below.
            this.hide(true, true, true);
        }

        this.updateTopLevelViews(needToMeasure);
    }

    protected void updateTopLevelViews(boolean needToMeasure){
        // The archive icon takes precedence over the shortcut icon when both are set; both use the
        // same badge view.
        if(this.getShortcutIcon() != null || this.getArchiveIcon() != null){
            this.ensureShortcutBadge();
            // When a new content child was just added, removing and re-adding the badge moves it
            // after that child in the child order; the adorner gets the same treatment below.
            if(needToMeasure){
                this.removeView(this.getShortcutBadge());
                this.addView(this.getShortcutBadge());
            }
            if(this.getArchiveIcon() != null)
                this.getShortcutBadge().setIcon(this.getArchiveIcon());
            else
                this.getShortcutBadge().setIcon(this.getShortcutIcon());

            this.getShortcutBadge().setIsHidden(false);
        }
        else{
            if(this.getShortcutBadge() != null)
                this.getShortcutBadge().setIsHidden(true);
        }

        if(this.getAdornerIcon() != null){
            this.ensureAdornerIcon();
            if(needToMeasure){
                this.removeView(this.getAdornerView());
                this.addView(this.getAdornerView());
            }
            this.getAdornerView().setIcon(this.getAdornerIcon());
            this.getAdornerView().setIsHidden(false);
        }
        else{
            if(this.getAdornerView() != null)
                this.getAdornerView().setIsHidden(true);
        }
    }

    protected void hide(boolean image, boolean icon, boolean custom){
        if(_imageView != null){
            _imageView.setIsHidden(image);
            _imageClipView.setIsHidden(image);

            // Border width is only applied when the image is being shown: the theme's first border
            // width if a border was requested, otherwise zero.
            if(!image){
                if(this.getImageShouldHaveBorder())
                    _imageClipView.setBorderWidth(this.getCurrentTheme().getBorderWidth1());
                else
                    _imageClipView.setBorderWidth(0);
            }
        }
        if(this.getIconView() != null)
            this.getIconView().setIsHidden(icon);

        if(_customView != null){
            _customView.setIsHidden(custom);
        }
    }

    public boolean getHasImage(){
        return _imageView != null && !_imageView.getIsHidden();
    }

    public boolean getHasCustomIcon(){
        return _customView != null && !_customView.getIsHidden();
    }

    public CPViewBase getCustomIconView() {
        if(this.getHasCustomIcon())
            return _customView;

        return null;
    }

    public boolean getHasAnyIcon(){
        return this.getHasImage() || this.getHasIcon() || this.getHasCustomIcon();
    }

    /**
     * Anything other than a visible custom view counts as a single slot.
     */
    public int getNumberOfIconSlots()  {
        if(this.getHasCustomIcon())
            return _customIconSlots;

        return 1;
    }

    public void setBadgeColor(int color){
        _badgeColor = color;
        // A badge or adorner created later reads _badgeColor in its ensure method.
        if(_iconBadge != null)
            _iconBadge.setBackgroundColor(color);

        if(_adornerView != null)
            _adornerView.setBackgroundColor(_badgeColor);
    }

    protected CPButtonLayoutGuide resolveButtonGuide(CPItemLayoutGuide g){
        return g.getButtonGuide();
    }

    public int layoutIcon(CPGridViewItemCellBase c, int centeredStartX){
        // Pulls the container, sizing guide, current height and resolved rest opacity from the
        // cell and delegates to the full overload.
        return layoutIcon(c.getContentContainer(), c.getSizingGuide(), centeredStartX, c.getCurrentHeight(), c.resolveOpacity(c.getIconRestOpacity(), true));
    }

    /** When set, the icon insets are not added to the size of the icon.
     * @param value - true to exclude the icon inset
     * @return set value
     */
    public boolean setExcludeAddIconInsetToTheSizeOfTheIcon(boolean value){
        _excludeAddIconInsetToTheSizeOfTheIcon = value;
        return _excludeAddIconInsetToTheSizeOfTheIcon;
    }

    /** When set, the icon insets are not added to the size of the icon.
     * @return - true to exclude the icon inset
     */
    public boolean getExcludeAddIconInsetToTheSizeOfTheIcon(){
        return _excludeAddIconInsetToTheSizeOfTheIcon;
    }

    /** Layout icon.
     * @param container - container to layout
     * @param g - layout guide
     * @param centeredStartX - x position to layout
     * @param height - custom height to use
     * @param opacity - opacity value
     * @return - return width
     */
    public int layoutIcon(CPViewBase container, CPItemLayoutGuide g, int centeredStartX, int height, double opacity){
        CPButtonLayoutGuide b = this.resolveButtonGuide(g);
        int size = b.getIconSize();
        int insetSize = size;
        // The square side grows by the theme's icon inset on both sides unless excluded; for an
        // icon size of 24 and an inset of 4 it becomes 32.
        if(!this.getExcludeAddIconInsetToTheSizeOfTheIcon())
            insetSize += this.getCurrentTheme().getIconInset() * 2;
        else
            insetSize = size;

        _needToMeasureIcon = true;

        // With multiple slots the view is laid out from the left indent, with room for two squares
        // plus the indent; with 32 and an indent of 8, the width and returned value are 72.
        if(this.getNumberOfIconSlots() > 1){
            container.measureView(this, g.getLeftEdgeIndentPadding(), height / 2 - insetSize / 2, insetSize * 2 + g.getLeftEdgeIndentPadding(), insetSize, opacity);
            insetSize = insetSize * 2 + g.getLeftEdgeIndentPadding();
        }
        else{
            // A single slot centers the square on the middle of the button; centeredStartX 0 and
            // button size 40 give startX 20 and x 4 for a 32-wide square.
            int startX = centeredStartX + b.getSize() / 2;
            container.measureView(this, startX - insetSize / 2, height / 2 - insetSize / 2, insetSize, insetSize, opacity);
        }
        // sizeChanged clears the flag, so it is still true only when measureView did not run
        // sizeChanged, and the children are then laid out explicitly.
        if(_needToMeasureIcon){
            this.triggerSizeChanged();
        }

        return insetSize;
    }

    public boolean setDisableImageInsets(boolean value){
        _disableImageInsets = value;
        return value;
    }

    public boolean getDisableImageInsets(){
        return _disableImageInsets;
    }

    public boolean setDisableImageClipping(boolean value){
        _disableImageClipping = value;
        // The clip and inset views exist together, so both are updated; if neither exists yet, the
        // flag is applied when they are built in setIcon.
        if(_imageClipView != null){
            _imageClipView.setClipToBounds(!_disableImageClipping);
            _imageInsetView.setClipToBounds(!_disableImageClipping);
        }
        return _disableImageClipping;
    }

    public boolean getDisableImageClipping(){
        return _disableImageClipping;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        _needToMeasureIcon = false;

        // Only the first visible content kind is laid out, in the same image, custom, icon
        // priority as setIcon.
        if(this.getHasImage()){
            int size = Math.min(width, height);
            // The image is a centered square of the smaller side. The inset view shrinks by the
            // inset on each side, while the image view keeps the full size at a negative offset so
            // the inset view can cut its edges. For 40 by 30 with inset 2: the clip is 30 at (5,
            // 0), the inset 26 at (2, 2), the image 30 at (-2, -2).
            this.measureView(_imageClipView, width / 2 - size / 2, height / 2 - size / 2, size, size, 1);
            int inset = this.getDisableImageInsets() ? 0 : this.getCurrentTheme().getBorderWidth2();
            int insetViewSize = size - inset * 2;
            _imageClipView.measureView(_imageInsetView, size / 2 - insetViewSize / 2, size / 2 - insetViewSize / 2, insetViewSize, insetViewSize, 1);
            _imageInsetView.measureView(_imageView, insetViewSize / 2 - size / 2, insetViewSize / 2 - size / 2, size, size, 1);
        }
        else if(this.getHasCustomIcon()){
            this.measureView(_customView, 0, 0, width, height, 1);
        }
        else if(this.getHasIcon()){
            int smallerDimension = Math.min(width, height);
            this.measureView(this.getIconView(), width / 2 - smallerDimension / 2, height / 2 - smallerDimension / 2, smallerDimension, smallerDimension, 1);
        }

        if(this.getSupportsShortcutIcon() && _iconBadge != null && !_iconBadge.getIsHidden()){
            int size = Math.min(width, height);
            int badgeSize = _iconBadge.resolveSize();
            // The badge hangs half its width past the left edge and about 35% of its height below
            // the bottom of the centered square; for a 40 by 40 view and a badge of 16 it sits at
            // (-8, 30).
            this.measureView(_iconBadge, -(int)(0.5 * badgeSize), (height / 2 + size / 2) - (int)(0.65 * badgeSize), badgeSize, badgeSize, 1);
        }
        else{
            // A badge left in place while shortcut icons are unsupported is hidden here.
            if(_iconBadge != null)
                _iconBadge.setIsHidden(true);
        }

        if(_adornerView != null && !_adornerView.getIsHidden()){
            int size = _adornerView.resolveSize();
            int offset = _adornerView.resolveOffset();
            int x = 0;
            int y = 0;
            // Bottom-right pushes the adorner past the corner by the theme offset. Center places
            // it in the middle, nudged left by half a densified unit and down by half the offset.
            // Any other position value leaves it at (0, 0).
            if(_adornerView.getPosition() == CPIconAdornerView.adornerPositionBottomRight){
                x = width - size + offset;
                y = height - size + offset;
            }
            else if(_adornerView.getPosition() == CPIconAdornerView.adornerPositionCenter){
                x = (int)((width / 2 - size / 2) - NativeUIUtility.utility().densify(1) / 2.0);
                y = (int)((height / 2 - size / 2) + (offset / 2.0));
            }
            this.measureView(_adornerView, x, y, size, size, 1);
        }
        else{
            if(_adornerView != null)
                _adornerView.setIsHidden(true);
        }

        if(_progressView != null){
            // The spinner uses the theme's medium icon size, centered, regardless of which content
            // is shown.
            int size = this.getCurrentTheme().getMediumIconSize();
            this.measureView(_progressView, width / 2 - size / 2, height / 2 - size / 2, size, size, 1);
        }
    }

    public void cleanup(){
        if(_imageView != null)
            _imageView.setImage(null);
        // Stops and hides the spinner if one exists.
        this.setIsLoading(false);
    }

    @Override
    public void unload() {
        super.unload();

        this.cleanup();
        if(_progressView != null)
            _progressView.unload();
        if(_customView != null)
            _customView.unload();
        if(_iconView != null)
            _iconView.unload();
        if(_adornerView != null)
            _adornerView.unload();
    }
}
