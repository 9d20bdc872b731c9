/*
 * Drives a funnel chart from incoming messages. Property, data, viewport, mouse and selection
 * messages arrive through messageReceived, update the controller's settings and usually mark a
 * refresh as required, and refreshVisuals then lays the chart out. Layout sorts the values, gives
 * each value a band of the viewport height, shapes each slice from a straight taper or a Bezier
 * edge, and sizes its labels. The result goes into one of three rotating FunnelFrame buffers; with
 * a positive transition duration the DoubleAnimator blends the previous frame into the current one
 * and each tick redraws the blend. Drawing happens by sending clear, area-size, slice, label and
 * frame-complete messages on the rendering channel, while clicks, hover changes and selection go
 * out on the model update channel.
 */
package com.lorvotor.mobile.controls;

class XamFunnelController {

    /**
     * Runs on every animator property change. It copies the animator's progress; when that reaches
     * exactly 1.0 it ends the animation and shows the finished current frame. Otherwise, while
     * animating, it rebuilds the interpolated frame between previous and current at that progress
     * and shows it. Because the flag is cleared first, the final tick draws current once and skips
     * the interpolation branch.
     */
    private void doubleAnimator_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
        this.setTransitionProgress(this.getDoubleAnimator().getTransitionProgress());
        if (this.getTransitionProgress() == 1.0) {
            this.setAnimationInProgress(false);
            this.displayFrame(this.getCurrentFrame());
        }
        if (this.getAnimationInProgress()) {
            FunnelFrame.interpolate(this.getInterpolatedFrame(), this.getPreviousFrame(),
                this.getCurrentFrame(), this.getTransitionProgress());
            this.displayFrame(this.getInterpolatedFrame());
        }
    }

    /**
     * Produces the 0-to-1 transition progress; created in the constructor and listened to by
     * doubleAnimator_PropertyChanged.
     */
    private DoubleAnimator _doubleAnimator;
    protected DoubleAnimator setDoubleAnimator(DoubleAnimator value) {
        this._doubleAnimator = value;
        return value;
    }
    protected DoubleAnimator getDoubleAnimator() {
        return this._doubleAnimator;
    }

    /**
     * Curve used for the slice edges in Bezier mode; initializeBezier rebuilds it only when its
     * end or control points change, and plotFrame sets it to null in straight mode.
     */
    private Bezier _bezier;
    protected Bezier setBezier(Bezier value) {
        this._bezier = value;
        return value;
    }
    protected Bezier getBezier() {
        return this._bezier;
    }

    /**
     * Dispatches each incoming message to the handler registered for its type in the constructor.
     */
    private MessageHandler _messageHandler;
    protected MessageHandler setMessageHandler(MessageHandler value) {
        this._messageHandler = value;
        return value;
    }
    protected MessageHandler getMessageHandler() {
        return this._messageHandler;
    }

    /**
     * Numeric values, one per slice; isValid requires at least one, and their indices key the
     * slices, labels, brushes and selection.
     */
    private DoubleColumn _valueColumn;
    public DoubleColumn setValueColumn(DoubleColumn value) {
        this._valueColumn = value;
        return value;
    }
    public DoubleColumn getValueColumn() {
        return this._valueColumn;
    }

    private ObjectColumn _innerLabelColumn;
    protected ObjectColumn setInnerLabelColumn(ObjectColumn value) {
        this._innerLabelColumn = value;
        return value;
    }
    /**
     * Formats the inner labels lazily on the first access after a reset. The flag stores whatever
     * formatLabels returns, so a false result makes the next access try again, and nothing is
     * formatted until a view is attached.
     */
    protected ObjectColumn getInnerLabelColumn() {
        if (!this.innerLabelsFormatted && this.funnelView != null)
            this.innerLabelsFormatted = this.funnelView.formatLabels(this._innerLabelColumn,
                this.formatInnerLabel);
        return this._innerLabelColumn;
    }

    private ObjectColumn _outerLabelColumn;
    protected ObjectColumn setOuterLabelColumn(ObjectColumn value) {
        this._outerLabelColumn = value;
        return value;
    }
    /**
     * Same lazy formatting as the inner labels, driven by outerLabelsFormatted and
     * formatOuterLabel.
     */
    protected ObjectColumn getOuterLabelColumn() {
        if (!this.outerLabelsFormatted && this.funnelView != null)
            this.outerLabelsFormatted = this.funnelView.formatLabels(this._outerLabelColumn,
                this.formatOuterLabel);
        return this._outerLabelColumn;
    }

    private String _valueMemberPath;
    protected String setValueMemberPath(String value) {
        this._valueMemberPath = value;
        return value;
    }
    protected String getValueMemberPath() {
        return this._valueMemberPath;
    }

    private String _outerLabelMemberPath;
    protected String setOuterLabelMemberPath(String value) {
        this._outerLabelMemberPath = value;
        return value;
    }
    protected String getOuterLabelMemberPath() {
        return this._outerLabelMemberPath;
    }

    private String _innerLabelMemberPath;
    protected String setInnerLabelMemberPath(String value) {
        this._innerLabelMemberPath = value;
        return value;
    }
    protected String getInnerLabelMemberPath() {
        return this._innerLabelMemberPath;
    }

    /**
     * Dirty flag: handlers set it, and refreshVisuals lays out and draws only while it is true,
     * clearing it once the data passes validation.
     */
    private boolean _refreshRequired;
    public boolean setRefreshRequired(boolean value) {
        this._refreshRequired = value;
        return value;
    }
    public boolean getRefreshRequired() {
        return this._refreshRequired;
    }

    /**
     * Viewport size from the last ViewportChangedMessage; the height is the whole funnel height,
     * and the width is shared between the funnel area and the outer label panel.
     */
    private double _viewportWidth;
    public double setViewportWidth(double value) {
        this._viewportWidth = value;
        return value;
    }
    public double getViewportWidth() {
        return this._viewportWidth;
    }

    private double _viewportHeight;
    public double setViewportHeight(double value) {
        this._viewportHeight = value;
        return value;
    }
    public double getViewportHeight() {
        return this._viewportHeight;
    }

    private MessageChannel _renderingMessages;
    protected MessageChannel setRenderingMessages(MessageChannel value) {
        this._renderingMessages = value;
        return value;
    }
    protected MessageChannel getRenderingMessages() {
        return this._renderingMessages;
    }

    private MessageChannel _modelUpdateMessages;
    protected MessageChannel setModelUpdateMessages(MessageChannel value) {
        this._modelUpdateMessages = value;
        return value;
    }
    protected MessageChannel getModelUpdateMessages() {
        return this._modelUpdateMessages;
    }

    /**
     * Measures the outer label panel width from the outer label column; refreshVisuals drops the
     * panel when the result exceeds the viewport width.
     */
    private IOuterLabelWidthDecider _widthDecider;
    protected IOuterLabelWidthDecider setWidthDecider(IOuterLabelWidthDecider value) {
        this._widthDecider = value;
        return value;
    }
    protected IOuterLabelWidthDecider getWidthDecider() {
        return this._widthDecider;
    }

    /**
     * Measures each inner or outer label; plotFrame hides labels that do not fit their slice.
     */
    private IFunnelLabelSizeDecider _sizeDecider;
    protected IFunnelLabelSizeDecider setSizeDecider(IFunnelLabelSizeDecider value) {
        this._sizeDecider = value;
        return value;
    }
    protected IFunnelLabelSizeDecider getSizeDecider() {
        return this._sizeDecider;
    }

    private boolean _innerLabelsVisibility;
    protected boolean setInnerLabelVisibility(boolean value) {
        this._innerLabelsVisibility = value;
        return value;
    }
    protected boolean getInnerLabelVisibility() {
        return this._innerLabelsVisibility;
    }

    private boolean _outerLabelsVisibility;
    protected boolean setOuterLabelVisibility(boolean value) {
        this._outerLabelsVisibility = value;
        return value;
    }
    protected boolean getOuterLabelVisibility() {
        return this._outerLabelsVisibility;
    }

    /**
     * Animation progress from 0 to 1, copied from the animator on each tick and reset to 0
     * whenever a new frame is plotted.
     */
    private double _transitionProgress;
    public double setTransitionProgress(double value) {
        this._transitionProgress = value;
        return value;
    }
    public double getTransitionProgress() {
        return this._transitionProgress;
    }

    private boolean _isSplined;
    protected boolean setIsSplined(boolean value) {
        this._isSplined = value;
        return value;
    }
    protected boolean getIsSplined() {
        return this._isSplined;
    }

    /**
     * Width of the narrow funnel end as a fraction of the plot width, kept between 0.001 and 1 by
     * the BottomEdgeWidth property case.
     */
    private double _bottomEdgeWidth;
    protected double setBottomEdgeWidth(double value) {
        this._bottomEdgeWidth = value;
        return value;
    }
    protected double getBottomEdgeWidth() {
        return this._bottomEdgeWidth;
    }

    private BrushCollection _brushes;
    protected BrushCollection setBrushes(BrushCollection value) {
        this._brushes = value;
        return value;
    }
    /**
     * Falls back to the view's default fill brushes when none or an empty collection is set, and
     * stores them so later calls reuse them. Without a view the value can stay null or empty, and
     * isValid then fails.
     */
    protected BrushCollection getBrushes() {
        if (this._brushes == null || this._brushes.getCount() < 1) {
            if (this.funnelView != null)
                this._brushes = this.funnelView.getDefBrushes(true);
        }

        return this._brushes;
    }

    private BrushCollection _outlines;
    protected BrushCollection setOutlines(BrushCollection value) {
        this._outlines = value;
        return value;
    }
    /**
     * Same fallback as getBrushes, asking the view for its default outline brushes instead.
     */
    protected BrushCollection getOutlines() {
        if (this._outlines == null || this._outlines.getCount() < 1) {
            if (this.funnelView != null)
                this._outlines = this.funnelView.getDefBrushes(false);
        }

        return this._outlines;
    }

    private OuterLabelAlignment _outerLabelAlignment;
    protected OuterLabelAlignment setOuterLabelAlignment(OuterLabelAlignment value) {
        this._outerLabelAlignment = value;
        return value;
    }
    protected OuterLabelAlignment getOuterLabelAlignment() {
        return this._outerLabelAlignment;
    }

    private FunnelSliceDisplay _funnelSliceDisplay;
    protected FunnelSliceDisplay setFunnelSliceDisplay(FunnelSliceDisplay value) {
        this._funnelSliceDisplay = value;
        return value;
    }
    protected FunnelSliceDisplay getFunnelSliceDisplay() {
        return this._funnelSliceDisplay;
    }

    /**
     * True from the moment plot starts the animator until the tick that reaches progress 1.0; it
     * decides which frame buffers plot rotates and which frame the hit testing reads.
     */
    private boolean _animationInProgress;
    protected boolean setAnimationInProgress(boolean value) {
        this._animationInProgress = value;
        return value;
    }
    protected boolean getAnimationInProgress() {
        return this._animationInProgress;
    }

    /**
     * Interval read back from the animator; a value of 0 or less turns animation off in
     * shouldAnimate.
     */
    private double _transitionDuration;
    protected double setTransitionDuration(double value) {
        this._transitionDuration = value;
        return value;
    }
    protected double getTransitionDuration() {
        return this._transitionDuration;
    }

    private boolean _useBezierCurve;
    protected boolean setUseBezierCurve(boolean value) {
        this._useBezierCurve = value;
        return value;
    }
    protected boolean getUseBezierCurve() {
        return this._useBezierCurve;
    }

    /**
     * Control points in normalized units: x as a fraction of the plot width and y as a fraction of
     * the viewport height. initializeBezier orders, clamps and scales them.
     */
    private Point _upperBezierControlPoint;
    protected Point setUpperBezierControlPoint(Point value) {
        this._upperBezierControlPoint = value;
        return value;
    }
    protected Point getUpperBezierControlPoint() {
        return this._upperBezierControlPoint;
    }

    private Point _lowerBezierControlPoint;
    protected Point setLowerBezierControlPoint(Point value) {
        this._lowerBezierControlPoint = value;
        return value;
    }
    protected Point getLowerBezierControlPoint() {
        return this._lowerBezierControlPoint;
    }

    private boolean _allowSliceSelection;
    protected boolean setAllowSliceSelection(boolean value) {
        this._allowSliceSelection = value;
        return value;
    }
    protected boolean getAllowSliceSelection() {
        return this._allowSliceSelection;
    }

    /**
     * Index of the slice under the mouse, or -1 for none; updated on each mouse move and used for
     * clicks, tooltips and slice events.
     */
    private int _hoveredSliceIndex;
    protected int setHoveredSliceIndex(int value) {
        this._hoveredSliceIndex = value;
        return value;
    }
    protected int getHoveredSliceIndex() {
        return this._hoveredSliceIndex;
    }

    /**
     * Slice under the mouse at button down, compared with the hovered slice at button up to detect
     * a click; reset to -1 on every release.
     */
    private int _pressedSliceIndex;
    protected int setPressedSliceIndex(int value) {
        this._pressedSliceIndex = value;
        return value;
    }
    protected int getPressedSliceIndex() {
        return this._pressedSliceIndex;
    }

    private IItemProvider _itemProvider;
    protected IItemProvider setItemProvider(IItemProvider value) {
        this._itemProvider = value;
        return value;
    }
    protected IItemProvider getItemProvider() {
        return this._itemProvider;
    }

    /**
     * Replacing the provider moves the message subscriptions from the old provider to the new one
     * before the value is returned.
     */
    private ServiceProvider _serviceProvider;
    public ServiceProvider setServiceProvider(ServiceProvider value) {
        ServiceProvider oldValue = this._serviceProvider;
        this._serviceProvider = value;
        this.onServiceProviderChanged(oldValue, this._serviceProvider);
        return value;
    }
    public ServiceProvider getServiceProvider() {
        return this._serviceProvider;
    }

    private SliceSelectionManager _sliceSelectionManager;
    public SliceSelectionManager setSliceSelectionManager(SliceSelectionManager value) {
        this._sliceSelectionManager = value;
        return value;
    }
    public SliceSelectionManager getSliceSelectionManager() {
        return this._sliceSelectionManager;
    }

    /**
     * Three frame buffers: previous is where an animation starts, current is the freshly plotted
     * target, and interpolated holds the blend on screen. plot swaps these objects rather than
     * copying their contents.
     */
    private FunnelFrame _previousFrame;
    protected FunnelFrame setPreviousFrame(FunnelFrame value) {
        this._previousFrame = value;
        return value;
    }
    protected FunnelFrame getPreviousFrame() {
        return this._previousFrame;
    }

    private FunnelFrame _currentFrame;
    protected FunnelFrame setCurrentFrame(FunnelFrame value) {
        this._currentFrame = value;
        return value;
    }
    protected FunnelFrame getCurrentFrame() {
        return this._currentFrame;
    }

    private FunnelFrame _interpolatedFrame;
    protected FunnelFrame setInterpolatedFrame(FunnelFrame value) {
        this._interpolatedFrame = value;
        return value;
    }
    protected FunnelFrame getInterpolatedFrame() {
        return this._interpolatedFrame;
    }

    private Style _selectedSliceStyle;
    protected Style setSelectedSliceStyle(Style value) {
        this._selectedSliceStyle = value;
        return value;
    }
    protected Style getSelectedSliceStyle() {
        return this._selectedSliceStyle;
    }

    private Style _unselectedSliceStyle;
    protected Style setUnselectedSliceStyle(Style value) {
        this._unselectedSliceStyle = value;
        return value;
    }
    protected Style getUnselectedSliceStyle() {
        return this._unselectedSliceStyle;
    }

    private boolean _useUnselectedStyle;
    protected boolean setUseUnselectedStyle(boolean value) {
        this._useUnselectedStyle = value;
        return value;
    }
    protected boolean getUseUnselectedStyle() {
        return this._useUnselectedStyle;
    }

    private boolean _isInverted;
    protected boolean setIsInverted(boolean value) {
        this._isInverted = value;
        return value;
    }
    protected boolean getIsInverted() {
        return this._isInverted;
    }

    private boolean _userOuterLabelsForLegend;
    protected boolean setUserOuterLabelsForLegend(boolean value) {
        this._userOuterLabelsForLegend = value;
        return value;
    }
    protected boolean getUserOuterLabelsForLegend() {
        return this._userOuterLabelsForLegend;
    }

    private boolean _hasTooltip;
    protected boolean setHasTooltip(boolean value) {
        this._hasTooltip = value;
        return value;
    }
    protected boolean getHasTooltip() {
        return this._hasTooltip;
    }

    private FontInfo _textStyle;
    protected FontInfo setTextStyle(FontInfo value) {
        this._textStyle = value;
        return value;
    }
    protected FontInfo getTextStyle() {
        return this._textStyle;
    }

    private FontInfo _outerLabelTextStyle;
    protected FontInfo setOuterLabelTextStyle(FontInfo value) {
        this._outerLabelTextStyle = value;
        return value;
    }
    protected FontInfo getOuterLabelTextStyle() {
        return this._outerLabelTextStyle;
    }

    /**
     * Raw label values as last received, kept so that a new format function is applied to the
     * unformatted values rather than to already formatted ones.
     */
    private Object innerLabels;
    private Object outerLabels;
    private Object formatInnerLabel;
    private Object formatOuterLabel;
    /**
     * Reset to false whenever the labels or their format change, so the next getter call formats
     * again.
     */
    private boolean innerLabelsFormatted = false;
    private boolean outerLabelsFormatted = false;

    /**
     * A negative value means not yet set; the first read replaces it with the view's default.
     */
    private double _outlineThickness = -1.0;
    /**
     * Returns the set thickness or the default one, caching the view's default when a view exists.
     * With no view and nothing set it returns 1 without caching, so a view attached later can
     * still supply the default.
     */
    private double getOutlineThickness() {
        double result = this._outlineThickness;
        if (result < 0) {
            if (this.funnelView != null) {
                this._outlineThickness = this.funnelView.getDefOutline();
                result = this._outlineThickness;
            }
        }
        return result < 0 ? 1 : result;
    }

    /**
     * Bezier mode as actually used for the layout in progress. It starts from getUseBezierCurve
     * and is turned off by initializeBezier when no valid curve results, so getWidthAt and
     * addBezierPoints fall back to the straight taper.
     */
    private boolean _effectiveUseBezierCurve = false;

    /**
     * Unsubscribes messageReceived from the old provider's configuration and interaction channels
     * and unlinks the outgoing rendering and model update channels. It then subscribes to the new
     * provider's channels and links the outgoing ones to its rendering and model update services.
     * Either side is skipped when its provider is null, and a refresh is flagged in every case so
     * the chart redraws against the new provider.
     */
    private void onServiceProviderChanged(
        ServiceProvider oldValue,
        ServiceProvider newValue
    ) {
        MessageChannel ch;

        // The detach calls use the same target and handler name as the attach calls further down.
        if (oldValue != null) {
            ch = (MessageChannel) Caster.dynamicCast(oldValue.getService("ConfigurationMessages"),
                MessageChannel.class);
            if (ch != null) {
                ch.detachTarget(new MessageEventHandler(this,
                    "Lorvotor.Controls.Charts.XamFunnelController.MessageReceived") {
                    @Override
                    public void invoke(Message message) {
                        XamFunnelController.this.messageReceived(message);
                    }
                });
            }
            ch = (MessageChannel) Caster.dynamicCast(oldValue.getService("InteractionMessages"), MessageChannel.class);
            if (ch != null) {
                ch.detachTarget(new MessageEventHandler(this,
                    "Lorvotor.Controls.Charts.XamFunnelController.MessageReceived") {
                    @Override
                    public void invoke(Message message) {
                        XamFunnelController.this.messageReceived(message);
                    }
                });
            }

            // The outgoing channels are owned by the controller and created in its constructor;
            // only their link onward is dropped here.
            this.getRenderingMessages().detachFromNext();

            this.getModelUpdateMessages().detachFromNext();
        }

        if (newValue != null) {
            ch = (MessageChannel) Caster.dynamicCast(newValue.getService("ConfigurationMessages"), MessageChannel.class);
            if (ch != null) {
                ch.attachTarget(new MessageEventHandler(this,
                    "Lorvotor.Controls.Charts.XamFunnelController.MessageReceived") {
                    @Override
                    public void invoke(Message message) {
                        XamFunnelController.this.messageReceived(message);
                    }
                });
            }

            ch = (MessageChannel) Caster.dynamicCast(newValue.getService("InteractionMessages"), MessageChannel.class);
            if (ch != null) {
                ch.attachTarget(new MessageEventHandler(this,
                    "Lorvotor.Controls.Charts.XamFunnelController.MessageReceived") {
                    @Override
                    public void invoke(Message message) {
                        XamFunnelController.this.messageReceived(message);
                    }
                });
            }

            // Rendering messages sent by the controller flow on to the provider's
            // RenderingMessages service, and model updates to its ModelUpdateMessages service.
            ch = (MessageChannel) Caster.dynamicCast(newValue.getService("RenderingMessages"), MessageChannel.class);

            this.getRenderingMessages().connectTo(ch);

            ch = (MessageChannel) Caster.dynamicCast(newValue.getService("ModelUpdateMessages"), MessageChannel.class);
            this.getModelUpdateMessages().connectTo(ch);
        }
        this.setRefreshRequired(true);
    }

    /**
     * Entry point for every subscribed message. The type-specific handler runs first and may set
     * the dirty flag, a RenderingMessage then replaces the flag with its own value, and
     * refreshVisuals is called every time, so a message that leaves the flag false causes no
     * redraw.
     */
    private void messageReceived(Message message) {
        this.getMessageHandler().messageReceived(message);
        RenderingMessage m = (RenderingMessage) Caster.dynamicCast(message, RenderingMessage.class);
        if (m != null) {
            this.setRefreshRequired(m.getRefreshRequired());
        }

        this.refreshVisuals();
    }

    /**
     * A width or height of zero still counts as valid; only negative sizes are rejected.
     */
    public boolean sizeValid() {
        return this.getViewportHeight() >= 0 && this.getViewportWidth() >= 0;
    }

    /**
     * Layout needs at least one value, both label deciders, non-empty fill and outline collections
     * and a non-negative viewport. Reading the brushes and outlines here also triggers their
     * default fallback.
     */
    public boolean isValid() {
        return this.getValueColumn() != null &&
            this.getValueColumn().getValues() != null &&
            this.getValueColumn().getValues().getCount() > 0 &&
            this.getWidthDecider() != null &&
            this.getSizeDecider() != null &&
            this.getBrushes() != null &&
            this.getBrushes().getCount() > 0 &&
            this.getOutlines() != null &&
            this.getOutlines().getCount() > 0 &&
            this.sizeValid();
    }

    /**
     * Lays out and draws only when a refresh is flagged; invalid input clears everything and
     * leaves the flag set, so the next message retries. For example, with a 400 pixel viewport and
     * a decided outer panel of 120 the funnel gets 280, while a decided width of 500, or hidden
     * outer labels, sets the panel to 0 and the funnel gets all 400.
     */
    public void refreshVisuals() {
        if (this.getRefreshRequired()) {
            if (!this.isValid()) {
                this.clearRendering();
                return;
            }

            this.setRefreshRequired(false);

            // Reading the outer labels here also triggers their lazy formatting before they are
            // measured.
            double outerLabelPanelWidth = this.getWidthDecider().decideWidth(this.getOuterLabels());
            if (outerLabelPanelWidth > this.getViewportWidth())
                outerLabelPanelWidth = 0;
            if (!this.getOuterLabelVisibility())
                outerLabelPanelWidth = 0;
            double funnelAreaWidth = this.getViewportWidth() - outerLabelPanelWidth;
            // A panel width of 0 means no outer labels, while inner labels follow their visibility
            // setting alone.
            boolean hasOuterLabels = outerLabelPanelWidth > 0;
            boolean hasInnerLabels = this.getInnerLabelVisibility();
            boolean hasSlices = funnelAreaWidth >= 0;

            // Nothing is plotted when there is neither a funnel area nor an outer label panel.
            if (hasSlices || hasOuterLabels)
                this.plot(hasSlices, hasOuterLabels, hasInnerLabels, funnelAreaWidth,
                    outerLabelPanelWidth);
        }
    }

    /**
     * Stops a running animation, empties the three drawing areas and sends a frame-complete
     * message. It then empties the slice lists of all three frames, so hit testing finds no slice
     * until the next successful plot.
     */
    private void clearRendering() {
        if (this.shouldAnimate() && this.getTransitionProgress() > 0)
            this.getDoubleAnimator().stop();
        this.sendClearMessage("LeftLabels");
        this.sendClearMessage("RightLabels");
        this.sendClearMessage("SliceArea");

        this.cleanupUnused();

        this.getCurrentFrame().getSlices().clear();
        this.getInterpolatedFrame().getSlices().clear();
        this.getPreviousFrame().getSlices().clear();
    }

    /**
     * Sends a bare frame-complete message on the rendering channel, with no slice messages before
     * it.
     */
    private void cleanupUnused() {
        FrameRenderCompleteMessage cleanupMessage = new FrameRenderCompleteMessage();
        this.getRenderingMessages().sendMessage(cleanupMessage);
    }

    /**
     * Rotates the frame buffers, fills the current one and shows it. When no animation is running,
     * the old current becomes previous and the old previous object is reused as the new current.
     * When an animation is still running, the on-screen interpolated frame becomes previous, so
     * the new animation starts from what is visible, and the old previous object becomes the
     * scratch interpolated buffer while current is overwritten with the new target.
     */
    private void plot(
        boolean hasSlices,
        boolean hasOuterLabels,
        boolean hasInnerLabels,
        double plotSpaceWidth,
        double outRectArea
    ) {
        FunnelFrame t;
        if (this.getAnimationInProgress()) {
            t = this.getPreviousFrame();
            this.setPreviousFrame(this.getInterpolatedFrame());
            this.setInterpolatedFrame(t);
        } else {
            t = this.getPreviousFrame();
            this.setPreviousFrame(this.getCurrentFrame());
            this.setCurrentFrame(t);
        }
        this.plotFrame(this.getCurrentFrame(), hasSlices, hasOuterLabels, hasInnerLabels,
            plotSpaceWidth, outRectArea);
        // Any running animation is stopped and the progress is reset to 0 before the first
        // interpolation, so every new layout animates from the start.
        this.getDoubleAnimator().stop();
        this.setTransitionProgress(0);
        if (this.shouldAnimate()) {
            FunnelFrame.interpolate(this.getInterpolatedFrame(), this.getPreviousFrame(),
                this.getCurrentFrame(), this.getTransitionProgress());
            this.displayFrame(this.getInterpolatedFrame());
            this.setAnimationInProgress(true);
            this.getDoubleAnimator().start();
        } else {
            this.displayFrame(this.getCurrentFrame());
        }
    }

    /**
     * Treats NaN as 0 and a negative value by its magnitude, so -5 counts as 5 toward the total
     * and toward the slice height.
     */
    private double safeGetValue(double value) {
        if (Double.isNaN(value))
            return 0;
        else
            return Math.abs(value);
    }

    /**
     * Fills one frame with a SliceInfo per value, in sorted order from top to bottom. Each slice
     * gets a band of the viewport height, edges from getWidthAt or the Bezier curve, colors and
     * style by its data index, and label positions and sizes. Corner points are local to the
     * slice: its offset holds the left edge of its bounding box and its top, and the corners, the
     * inner label position and the Bezier points are relative to that offset.
     */
    private void plotFrame(
        FunnelFrame frame,
        boolean hasSlices,
        boolean hasOuterLabels,
        boolean hasInnerLabels,
        double plotSpaceWidth,
        double outRectArea
    ) {
        double topPosition,
            bottomPosition,
            topWidth,
            bottomWidth,
            totalValues;
        // The funnel is symmetric around the middle of the plot area, so the center x is half its
        // width, for example 140 for a 280 pixel area.
        double columnWidth = plotSpaceWidth / 2;
        double center = columnWidth;
        double canvasTop;
        // Resolved afresh for each frame, because initializeBezier may turn it off when the curve
        // is not valid.
        this._effectiveUseBezierCurve = this.getUseBezierCurve();
        if (this._effectiveUseBezierCurve) {
            this.initializeBezier(plotSpaceWidth, columnWidth);
        } else {
            this.setBezier(null);
        }

        // Weighted mode sizes slices by value; when all values sum to 0 it falls back to equal
        // heights, which also keeps the division below away from zero.
        boolean themColorBySize = this.getFunnelSliceDisplay() == FunnelSliceDisplay.WEIGHTED;

        IntColumn sortedIndices = this.getSortedIndices();

        // sum of all values, used for weighted slice heights
        IEnumerator__1<Integer> argEnd = sortedIndices.getValues().getEnumerator();
        totalValues = 0;
        while (argEnd.moveNext()) {
            int sortedIndex = argEnd.getCurrent().intValue();
            totalValues += this.safeGetValue(this.getValueColumn().getValues().getItem(sortedIndex));
        }

        themColorBySize = themColorBySize && totalValues != 0;

        // Equal height per slice, for example 300 pixels over 4 values gives 75 each.
        double heightForEach = this.getViewportHeight() / sortedIndices.getValues().getCount();

        // Half the outline is trimmed from each edge so the stroke stays inside the slice band.
        double outlineThickness = this.getOutlineThickness();
        double halfOutlineThickness = outlineThickness / 2;

        frame.setOuterLabelWidth(outRectArea);
        frame.setInnerLabelsShown(hasInnerLabels);
        frame.setOuterLabelsShown(hasOuterLabels);
        frame.setOuterAlignedLeft(this.getOuterLabelAlignment() == OuterLabelAlignment.LEFT);
        frame.setSlices(new SliceInfoList());
        // Running top of the slice being built; each slice starts where the previous one ended, so
        // the bands cover the viewport height without gaps.
        canvasTop = 0;
        IEnumerator__1<Integer> plotEnumerator = sortedIndices.getValues().getEnumerator();
        while (plotEnumerator.moveNext()) {
            int sortedIndex = plotEnumerator.getCurrent().intValue();
            // Weighted example: values 30 and 10 in a 200 pixel viewport give bands of 150 and 50,
            // while equal mode gives 100 each.
            double thisHeight = themColorBySize ?
                this.safeGetValue(this.getValueColumn().getValues().getItem(sortedIndex)) / totalValues *
                this.getViewportHeight() :
                heightForEach;
            double canvasBottom = canvasTop + thisHeight;
            topPosition = canvasTop + halfOutlineThickness;
            topWidth = this.getWidthAt(plotSpaceWidth, topPosition);
            bottomPosition = canvasBottom - halfOutlineThickness;
            bottomWidth = this.getWidthAt(plotSpaceWidth, bottomPosition);
            // The full widths are halved into half-widths measured from the center.
            topWidth = topWidth / 2;
            bottomWidth = bottomWidth / 2;
            SliceInfo sliceInfo = new SliceInfo();
            SliceAppearance sliceApp = sliceInfo.getSlice();
            sliceApp.setCanvasTop(canvasTop);
            sliceApp.setCanvasBottom(canvasBottom);
            Rect innerLabelBounds = new Rect();
            Rect outerLabelBounds = new Rect();
            // Left edge of the slice's bounding box, taken from the wider of its two edges so both
            // fit; for example center 100, top half-width 100 and bottom half-width 75 give left
            // 0.
            double left = bottomWidth > topWidth ?
                center - bottomWidth :
                center - topWidth;
            sliceApp.setFill(this.getSliceFill(sortedIndex));
            sliceApp.setOutline(this.getSliceOutline(sortedIndex));
            sliceApp.setStyle(this.getSliceStyle(sortedIndex));
            sliceApp.setIsSelected(this.getSliceSelectionManager().isSelected(sortedIndex));
            if (hasSlices) {
                sliceInfo.setHasSlice(true);
                // Continuing that example with an outline of 2, the upper corners sit at x 1 and
                // 199 and the lower corners at 26 and 174, with y 1 at the top and the band height
                // minus 1 at the bottom.
                sliceApp.setUpperLeft(new Point(center - topWidth - left + halfOutlineThickness,
                    canvasTop - canvasTop + halfOutlineThickness));
                sliceApp.setUpperRight(new Point(center + topWidth - left - halfOutlineThickness,
                    canvasTop - canvasTop + halfOutlineThickness));
                sliceApp.setLowerLeft(new Point(center - bottomWidth - left + halfOutlineThickness,
                    canvasBottom - canvasTop - halfOutlineThickness));
                sliceApp.setLowerRight(new Point(center + bottomWidth - left - halfOutlineThickness,
                    canvasBottom - canvasTop - halfOutlineThickness));
                if (this._effectiveUseBezierCurve) {
                    // The Bezier helper receives the box left already shifted by half the outline
                    // and adds the full thickness back for the right edge.
                    this.addBezierPoints(sliceApp, topPosition, bottomPosition, center,
                        left - halfOutlineThickness, canvasTop);
                }
                sliceApp.initPoints();
            }
            if (hasInnerLabels) {
                sliceApp.setHasInnerLabel(true);
                // Inner label anchor: horizontally at the center in slice-local x, vertically
                // halfway down the band.
                sliceApp.setInnerLabelPosition(new Point(center - left, (canvasTop + canvasBottom) / 2 -
                    canvasTop));
                sliceApp.setInnerLabel(this.getInnerLabel(sortedIndex));
                // A label wider than the whole plot area or taller than its band is hidden, but
                // its measured bounds are still stored.
                Size innerSize = this.getSizeDecider().decideLabelSize(sliceInfo, true);
                if (innerSize.getWidth() > plotSpaceWidth) {
                    sliceApp.setHasInnerLabel(false);
                }
                if (innerSize.getHeight() > thisHeight) {
                    sliceApp.setHasInnerLabel(false);
                }
                innerLabelBounds.setHeight(innerSize.getHeight());
                innerLabelBounds.setWidth(innerSize.getWidth());
                innerLabelBounds.setX(sliceApp.getInnerLabelPosition().getX());
                innerLabelBounds.setY(sliceApp.getInnerLabelPosition().getY());
                sliceApp.setInnerLabelBounds(innerLabelBounds);
            } else {
                // The label value is kept even when inner labels are off, so the legend can still
                // use it.
                sliceApp.setHasInnerLabel(false);
                sliceApp.setInnerLabel(this.getInnerLabel(sortedIndex));
            }
            // Offset, data value and index are set whenever anything inside the funnel area is
            // shown; with neither slices nor inner labels they stay unset.
            if (hasInnerLabels || hasSlices) {
                sliceApp.setOffset(new Point(left, canvasTop));
                sliceApp.setItem(this.getValueColumn().getValues().getItem(sortedIndex));
                sliceApp.setIndex(sortedIndex);
            }
            if (hasOuterLabels) {
                sliceInfo.setHasOuterLabel(true);
                // Outer labels get x 0 and the band's middle as an absolute viewport y, not
                // relative to the slice top like the inner label.
                sliceInfo.setOuterLabelPosition(new Point(0, (canvasTop + canvasBottom) / 2));
                sliceInfo.setOuterLabel(this.getOuterLabel(sortedIndex));
                // Outer labels are hidden only when taller than their band; their width is not
                // checked here.
                Size outerSize = this.getSizeDecider().decideLabelSize(sliceInfo, false);
                if (outerSize.getHeight() > thisHeight) {
                    sliceInfo.setHasOuterLabel(false);
                }
                outerLabelBounds.setHeight(outerSize.getHeight());
                outerLabelBounds.setWidth(outerSize.getWidth());
                outerLabelBounds.setX(sliceInfo.getOuterLabelPosition().getX());
                outerLabelBounds.setY(sliceInfo.getOuterLabelPosition().getY());
                sliceApp.setOuterLabelBounds(outerLabelBounds);
            } else {
                sliceInfo.setHasOuterLabel(false);
                sliceInfo.setOuterLabel(this.getOuterLabel(sortedIndex));
            }
            // The SliceInfo keeps the data index rather than the display position, so later
            // lookups go back to the value column.
            sliceInfo.setIndex(sortedIndex);
            frame.getSlices().add(sliceInfo);
            canvasTop = canvasBottom;
        }
        // A legend is built only when at least one label column has values, and before the slice
        // list is index-sorted, so it walks the slices in their top-to-bottom display order.
        if (this.getInnerLabelColumn() != null && this.getInnerLabelColumn().getValues() != null &&
            this.getInnerLabelColumn().getValues().getCount() > 0 ||
            this.getOuterLabelColumn() != null && this.getOuterLabelColumn().getValues() != null &&
            this.getOuterLabelColumn().getValues().getCount() > 0) {
            this.renderLegend(frame);
        }
        frame.getSlices().indexSort();
    }

    /**
     * Builds the left and right outline of a Bezier-edged slice from the curve samples between the
     * slice top and bottom. The left list walks the samples downward, shifted into slice-local
     * coordinates; the right list walks them upward with x mirrored about the center, so the right
     * list appended to the left one goes around the slice.
     */
    private void addBezierPoints(
        SliceAppearance sliceApp,
        double topPosition,
        double bottomPosition,
        double center,
        double left,
        double canvasTop
    ) {
        BezierPoint upperBezier = this.getBezier().getPointAt(topPosition);
        BezierPoint lowerBezier = this.getBezier().getPointAt(bottomPosition);
        PointList leftPoints = new PointList();
        PointList right = new PointList();
        int startIndex = upperBezier.index;
        int endIndex = lowerBezier.index;
        for (int i = startIndex; i <= endIndex; i++) {
            leftPoints.add(new Point(this.getBezier().getPoints().inner[i].point.getX() - left,
                (this.getBezier().getPoints().inner)[i].point.getY() - canvasTop));
        }
        // left arrived as the box left minus half the outline; adding the full thickness makes it
        // the box left plus half, matching the inset the straight corners use on the right side.
        left += this.getOutlineThickness();
        for (int i = endIndex; i >= startIndex; i--) {
            Point p = this.getBezier().getPoints().inner[i].point;
            // Mirror about the center: x becomes 2 * center - x, so a left-edge sample at 20 with
            // center 100 maps to 180 before the offset is subtracted.
            right.add(new Point(center + center - p.getX() - left, p.getY() - canvasTop));
        }
        sliceApp.setBezierPoints(leftPoints);
        sliceApp.setRightBezierPoints(right);
    }

    /**
     * Exact coordinate comparison, used to decide whether the cached curve must be rebuilt.
     */
    private boolean pointDiffers(Point p1, Point p2) {
        return p1.getX() != p2.getX() ||
            p1.getY() != p2.getY();
    }

    /**
     * Computes the curve's end and control points in pixels and replaces the cached Bezier only
     * when one of them differs. The curve traces the left edge: in normal orientation it runs from
     * x 0 at the top to the narrow end at the bottom, so plot width 200 and bottom edge width 0.4
     * put the bottom end at x 60, and inverting swaps the two ends. Both ends are inset vertically
     * by half the outline.
     */
    private void initializeBezier(
        double plotSpaceWidth,
        double columnWidth
    ) {
        double height = this.getViewportHeight();
        double outlineThickness = this.getOutlineThickness();
        double halfOutlineThickness = outlineThickness / 2;
        Point topEndPoint;
        Point bottomEndPoint;
        double bottom = height - halfOutlineThickness;
        if (this.getIsInverted()) {
            topEndPoint = new Point(columnWidth - plotSpaceWidth * this.getBottomEdgeWidth() / 2,
                halfOutlineThickness);
            bottomEndPoint = new Point(columnWidth - plotSpaceWidth / 2, bottom);
        } else {
            topEndPoint = new Point(columnWidth - plotSpaceWidth / 2, halfOutlineThickness);
            bottomEndPoint = new Point(columnWidth - plotSpaceWidth * this.getBottomEdgeWidth() / 2,
                bottom);
        }
        // Whichever control point is higher, with the smaller y, becomes upper, so the two
        // properties can be given in either order.
        Point upper;
        if (this.getUpperBezierControlPoint().getY() < this.getLowerBezierControlPoint().getY()) {
            upper = this.getUpperBezierControlPoint();
        } else {
            upper = this.getLowerBezierControlPoint();
        }
        Point lower;
        if (this.getLowerBezierControlPoint().getY() > this.getUpperBezierControlPoint().getY()) {
            lower = this.getLowerBezierControlPoint();
        } else {
            lower = this.getUpperBezierControlPoint();
        }
        // Copies are taken so the clamping and swapping below leave the stored control points
        // unchanged.
        upper = new Point(upper.getX(), upper.getY());
        lower = new Point(lower.getX(), lower.getY());
        // The upper point is raised to at least 0 and the lower point capped at 1 in normalized y.
        if (upper.getY() < 0) {
            upper.setY(0);
        }
        if (lower.getY() > 1) {
            lower.setY(1);
        }
        // Inverting mirrors the control points vertically and swaps their x, so upper (0.5, 0.2)
        // and lower (0.6, 0.9) become upper (0.6, 0.1) and lower (0.5, 0.8).
        if (this.getIsInverted()) {
            double tX;
            double tY;
            tX = lower.getX();
            lower.setX(upper.getX());
            upper.setX(tX);
            tY = upper.getY();
            upper.setY(1 - lower.getY());
            lower.setY(1 - tY);
        }
        // Scaled to pixels, so x 0.5 over a 200 pixel plot is 100 and y 0.25 over a 400 pixel
        // viewport is 100.
        Point topControlPoint = new Point(upper.getX() * plotSpaceWidth,
            this.getViewportHeight() * upper.getY());
        Point bottomControlPoint = new Point(lower.getX() * plotSpaceWidth,
            this.getViewportHeight() * lower.getY());
        if (this.getBezier() == null ||
            this.pointDiffers(topEndPoint, this.getBezier().getP0()) ||
            this.pointDiffers(topControlPoint, this.getBezier().getP1()) ||
            this.pointDiffers(bottomControlPoint, this.getBezier().getP2()) ||
            this.pointDiffers(bottomEndPoint, this.getBezier().getP3())) {
            this.setBezier(new Bezier(topEndPoint, topControlPoint, bottomControlPoint,
                bottomEndPoint, 2, columnWidth));
        }
        // A curve that reports itself as not valid drops the frame back to straight edges.
        if (this.getBezier() == null) {
            this._effectiveUseBezierCurve = false;
        } else {
            this._effectiveUseBezierCurve = this.getBezier().getValid();
        }
    }

    /**
     * Reads through getOuterLabelColumn, so labels are formatted first if needed. Returns null
     * when there is no column, no values, or fewer labels than the index needs, so a short label
     * list leaves the later slices unlabeled.
     */
    private Object getOuterLabel(int sliceIndex) {
        ObjectColumn column = this.getOuterLabelColumn();
        IList__1<Object> columnValues = column == null
            ? null
            : column.getValues();

        Object outerLabelValue = null;
        if (columnValues != null) {
            if (sliceIndex < columnValues.getCount()) {
                outerLabelValue = columnValues.getItem(sliceIndex);
            }
        }
        return outerLabelValue;
    }

    /**
     * Same lookup as getOuterLabel, against the inner label column.
     */
    private Object getInnerLabel(int sliceIndex) {
        ObjectColumn column = this.getInnerLabelColumn();
        IList__1<Object> columnValues = column == null
            ? null
            : column.getValues();
        Object label = null;
        if (columnValues != null) {
            if (sliceIndex < columnValues.getCount()) {
                label = columnValues.getItem(sliceIndex);
            }
        }
        return label;
    }

    /**
     * Selected slices get the selected style; slices the manager reports as unselected get the
     * unselected style only when that option is on. In every other case it returns null.
     */
    private Style getSliceStyle(int index) {
        Style result = null;
        if (this.getSliceSelectionManager().isSelected(index))
            result = this.getSelectedSliceStyle();
        else if (this.getSliceSelectionManager().isUnselected(index) &&
            this.getUseUnselectedStyle())
            result = this.getUnselectedSliceStyle();
        return result;
    }

    /**
     * Outlines cycle by data index, so index 5 with 3 outlines uses outline 2; plotFrame runs only
     * after isValid has required a non-empty collection.
     */
    private Brush getSliceOutline(int index) {
        return this.getOutlines().getItem(index % this.getOutlines().getCount());
    }

    /**
     * Fill brushes cycle by data index the same way, so a color follows its data item rather than
     * its sorted position.
     */
    private Brush getSliceFill(int index) {
        return this.getBrushes().getItem(index % this.getBrushes().getCount());
    }

    /**
     * Full funnel width at a canvas y. With a curve, the sampled left-edge x is mirrored about the
     * middle. Otherwise the width tapers linearly from the full width down to bottomEdgeWidth
     * times it: width 200 and bottom edge width 0.5 give 200 at y 0, 150 halfway and 100 at the
     * viewport height, and inverting reverses the direction.
     */
    private double getWidthAt(double width, double canvasY) {
        double bottomPos = this.getBottomEdgeWidth() * width;
        if (this._effectiveUseBezierCurve) {
            Point bp = this.getBezier().getPointAt(canvasY).point;
            return (width / 2 - bp.getX()) * 2;
        }
        return this.getIsInverted()
            ? width - (width - bottomPos) *
            ((this.getViewportHeight() - canvasY) / this.getViewportHeight())
            : width - (width - bottomPos) * (canvasY / this.getViewportHeight());
    }

    /**
     * Produces the display order: data indices sorted by value, largest first, or smallest first
     * when inverted, so values 10, 30, 20 give the order 1, 2, 0. Equal values compare as 0, and
     * so does any comparison involving NaN.
     */
    private IntColumn getSortedIndices() {
        IntColumn sortedIndices = new IntColumn();
        sortedIndices.populate(this.getValueColumn().getValues().getCount());
        sortedIndices.sort(new IntColumnComparison() {
            @Override
            public int invoke(int sortedIndexA, int sortedIndexB) {
                double valueA = XamFunnelController.this.getValueColumn().getValues().getItem(sortedIndexA);
                double valueB = XamFunnelController.this.getValueColumn().getValues().getItem(sortedIndexB);
                return valueA < valueB ? !XamFunnelController.this.getIsInverted() ? 1 : -1
                    : XamFunnelController.this.getValueColumn().getValues().getItem(sortedIndexA)
                    > XamFunnelController.this.getValueColumn().getValues().getItem(sortedIndexB)
                    ? XamFunnelController.this.getIsInverted() ? 1 : -1 : 0;
            }
        });
        return sortedIndices;
    }

    /**
     * Indirection to displayFrameCore, used by plot and by the animation tick.
     */
    private void displayFrame(FunnelFrame frame) {
        this.displayFrameCore(frame);
    }

    private FunnelFrame toDisplay;

    private void doDisplayFrame() {
        if (this.toDisplay != null) {
            this.displayFrameCore(this.toDisplay);
        }
    }

    /**
     * Redraws a whole frame. It clears the three areas, gives the outer label width to the left or
     * right panel by alignment and 0 to the other, and stores the slice list for getSlices. It
     * then sends one message per drawn slice, one per visible outer label, and a final
     * frame-complete message; inner labels travel inside each slice's appearance rather than in
     * messages of their own.
     */
    private void displayFrameCore(FunnelFrame frame) {
        this.sendClearMessage("LeftLabels");
        this.sendClearMessage("RightLabels");
        this.sendClearMessage("SliceArea");

        if (frame.getOuterAlignedLeft()) {
            this.updatePanelWidth("LeftPanel", frame.getOuterLabelWidth());
            this.updatePanelWidth("RightPanel", 0);
        } else {
            this.updatePanelWidth("LeftPanel", 0);
            this.updatePanelWidth("RightPanel", frame.getOuterLabelWidth());
        }

        this.setSlices(frame.getSlices());

        IEnumerator__1<SliceInfo> sliceEnum = frame.getSlices().getEnumerator();
        while (sliceEnum.moveNext()) {
            SliceInfo slice = sliceEnum.getCurrent();
            if (!slice.getHasSlice())
                continue;
            RenderSliceMessage message = new RenderSliceMessage();
            message.setAreaID("SliceArea");
            message.setSlice(slice.getSlice());
            // Each slice message carries the thickness at send time, so a changed outline reaches
            // the renderer on the next redraw.
            message.outlineThickness = this.getOutlineThickness();
            this.getRenderingMessages().sendMessage(message);
        }

        IEnumerator__1<SliceInfo> labelEnum = frame.getSlices().getEnumerator();
        while (labelEnum.moveNext()) {
            SliceInfo slice = labelEnum.getCurrent();
            if (!slice.getHasOuterLabel())
                continue;
            RenderOuterLabelMessage message = new RenderOuterLabelMessage();
            if (frame.getOuterAlignedLeft())
                message.setAreaID("LeftLabels");
            else
                message.setAreaID("RightLabels");
            message.setLabel(slice.getOuterLabel());
            message.setPosition(slice.getOuterLabelPosition());
            message.setOuterLabelWidth(frame.getOuterLabelWidth());
            message.setSliceInfo(slice);

            this.getRenderingMessages().sendMessage(message);
        }

        FrameRenderCompleteMessage completeMessage = new FrameRenderCompleteMessage();
        this.getRenderingMessages().sendMessage(completeMessage);
    }

    /**
     * Asks the rendering side to set a panel's width; only the width is marked as being set.
     */
    private void updatePanelWidth(String areaId,
        double width) {
        SetAreaSizeMessage message = new SetAreaSizeMessage();
        message.setAreaID(areaId);
        message.setSettingWidth(true);
        message.setWidth(width);
        this.getRenderingMessages().sendMessage(message);
    }

    /**
     * Animation is on only for a positive transition duration.
     */
    private boolean shouldAnimate() {
        return this.getTransitionDuration() > 0;
    }

    private void sendClearMessage(String id) {
        ClearMessage message = new ClearMessage();
        message.setAreaID(id);
        this.getRenderingMessages().sendMessage(message);
    }

    private ObjectColumn getOuterLabels() {
        return this.getOuterLabelColumn();
    }

    /**
     * Any data update only flags a refresh; messageReceived then redraws.
     */
    private void dataUpdatedMessageReceived(Message message) {
        this.setRefreshRequired(true);
    }

    /**
     * Parses the value's string form in base 10.
     */
    private int convertToInt(Object val) {
        return Convert.toInt32(val.toString(), 10);
    }

    /**
     * Applies a changed chart property; a null name falls to the default case and is ignored. Most
     * cases store the value and flag a relayout. The member paths, the slice selection permission,
     * the item provider and the transition duration change state without one, and several
     * display-only properties are passed straight on to the rendering channel.
     */
    private void propertyChangedMessageReceived(Message message) {
        PropertyChangedMessage m = (PropertyChangedMessage) message;
        Object v = m.getNewValue();
        PropertyChangedMessage m1;
        String propertyName = m.getPropertyName();
        switch (propertyName == null ? "" : propertyName) {
            // Font changes are stored for layout and forwarded to the renderer as a fresh copy of
            // the message, and then a relayout is flagged.
            case "TextStyle":
                this.setTextStyle((FontInfo) v);
                m1 = new PropertyChangedMessage();
                m1.setPropertyName(m.getPropertyName());
                m1.setOldValue(m.getOldValue());
                m1.setNewValue(v);
                this.getRenderingMessages().sendMessage(m1);
                this.setRefreshRequired(true);
                break;
            case "OuterLabelTextStyle":
                this.setOuterLabelTextStyle((FontInfo) v);
                m1 = new PropertyChangedMessage();
                m1.setPropertyName(m.getPropertyName());
                m1.setOldValue(m.getOldValue());
                m1.setNewValue(v);
                this.getRenderingMessages().sendMessage(m1);
                this.setRefreshRequired(true);
                break;
            case "ValueColumn":
                this.getValueColumn().setValues(v);
                this.setRefreshRequired(true);
                break;
            case "InnerLabelColumn":
                // The raw values are kept before the column is set, so a later format change can
                // start again from them.
                this.innerLabelsFormatted = false;
                this.innerLabels = v;
                this.getInnerLabelColumn().setValues(v);
                this.setRefreshRequired(true);
                break;
            case "InnerLabelVisibility":
                this.setInnerLabelVisibility((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "OuterLabelVisibility":
                this.setOuterLabelVisibility((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "OuterLabelColumn":
                this.outerLabelsFormatted = false;
                this.outerLabels = v;
                this.getOuterLabelColumn().setValues(v);
                this.setRefreshRequired(true);
                break;
            case "ValueMemberPath":
                this.setValueMemberPath((String) Caster.dynamicCast(v, String.class));
                break;
            case "OuterLabelMemberPath":
                this.setOuterLabelMemberPath((String) Caster.dynamicCast(v, String.class));
                break;
            case "InnerLabelMemberPath":
                this.setInnerLabelMemberPath((String) Caster.dynamicCast(v, String.class));
                break;
            case "BottomEdgeWidth":
                // Clamped to the range 0.001 to 1, so 1.5 becomes 1 and 0 becomes 0.001.
                this.setBottomEdgeWidth((Double) v);
                if (this.getBottomEdgeWidth() > 1)
                    this.setBottomEdgeWidth(1);
                if (this.getBottomEdgeWidth() < .001)
                    this.setBottomEdgeWidth(0.001);
                this.setRefreshRequired(true);
                break;
            case "Brushes":
                // The collection-changed handler moves from the old collection to the new one, so
                // editing the brushes in place redraws at once through _brushesChangedOverride,
                // and the old collection stops triggering redraws.
                if (m.getOldValue() != null) {
                    BrushCollection oldBrushes = (BrushCollection) m.getOldValue();
                    oldBrushes.setCollectionChanged(FunctionDelegate.remove(oldBrushes.getCollectionChanged(), this._brushesChangedOverride));
                }
                if (v != null) {
                    BrushCollection newBrushes = (BrushCollection) v;
                    newBrushes.setCollectionChanged(FunctionDelegate.combine(newBrushes.getCollectionChanged(), this._brushesChangedOverride));
                }
                this.setBrushes((BrushCollection) (Caster.dynamicCast(v, BrushCollection.class)));
                this.setRefreshRequired(true);
                break;
            case "Outlines":
                // Unlike brushes, outline collections are not watched for in-place edits.
                this.setOutlines((BrushCollection) (Caster.dynamicCast(v, BrushCollection.class)));
                this.setRefreshRequired(true);
                break;
            case "OuterLabelAlignment":
                this.setOuterLabelAlignment((OuterLabelAlignment) v);
                this.setRefreshRequired(true);
                break;
            case "FunnelSliceDisplay":
                this.setFunnelSliceDisplay((FunnelSliceDisplay) v);
                this.setRefreshRequired(true);
                break;
            case "FormatInnerLabel":
                // Raw labels are put back before the format function changes, so the lazy getter
                // formats the original values rather than already formatted text.
                this.getInnerLabelColumn().setValues(this.innerLabels);
                this.innerLabelsFormatted = false;
                this.formatInnerLabel = v;
                this.setRefreshRequired(true);
                break;
            case "FormatOuterLabel":
                this.getOuterLabelColumn().setValues(this.outerLabels);
                this.formatOuterLabel = v;
                this.outerLabelsFormatted = false;
                this.setRefreshRequired(true);
                break;
            case "IsInverted":
                this.setIsInverted((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "TransitionDuration":
                // The animator receives the duration first and the stored duration is read back
                // from it; a duration of 0 turns animation off without flagging a relayout.
                this.getDoubleAnimator().setIntervalMilliseconds(this.convertToInt(v));
                this.setTransitionDuration(this.getDoubleAnimator().getIntervalMilliseconds());
                break;
            case "AllowSliceSelection":
                this.setAllowSliceSelection((Boolean) v);
                break;
            case "SelectedSliceStyle":
                this.setSelectedSliceStyle((Style) v);
                this.setRefreshRequired(true);
                break;
            case "UnselectedSliceStyle":
                this.setUnselectedSliceStyle((Style) v);
                this.setRefreshRequired(true);
                break;
            case "UseUnselectedStyle":
                this.setUseUnselectedStyle((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "UseBezierCurve":
                this.setUseBezierCurve((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "UpperBezierControlPoint":
                this.setUpperBezierControlPoint((Point) v);
                this.setRefreshRequired(true);
                break;
            case "LowerBezierControlPoint":
                this.setLowerBezierControlPoint((Point) v);
                this.setRefreshRequired(true);
                break;
            case "ItemProvider":
                this.setItemProvider((IItemProvider) v);
                break;
            case "ToolTip":
                // A non-null tooltip enables tooltip updates on mouse move, while a null one also
                // clears any tooltip on screen; the new value is forwarded either way.
                TooltipValueChangedMessage m2 = new TooltipValueChangedMessage();
                if (v != null) {
                    this.setHasTooltip(true);
                } else {
                    this.setHasTooltip(false);
                    ClearTooltipMessage m3 = new ClearTooltipMessage();
                    this.getRenderingMessages().sendMessage(m3);
                }
                m2.setValue(v);
                this.getRenderingMessages().sendMessage(m2);
                break;
            case "Legend":
                // The old legend's items for this series are removed before the new legend is
                // stored; the flagged refresh fills the new one through renderLegend when labels
                // exist.
                this.onLegendChanged(v);
                this.setRefreshRequired(true);
                break;
            case "LegendItemTemplate":
                this.setLegendItemTemplate((DataTemplate) v);
                this.setRefreshRequired(true);
                break;
            case "LegendItemBadgeTemplate":
                this.setLegendItemBadgeTemplate((DataTemplate) v);
                this.setRefreshRequired(true);
                break;
            case "UseOuterLabelsForLegend":
                this.setUserOuterLabelsForLegend((Boolean) v);
                this.setRefreshRequired(true);
                break;
            case "OutlineThickness":
                // Stored as given, so a negative value makes getOutlineThickness fall back to the
                // view default again; the original message also goes on to the renderer.
                this._outlineThickness = (Double) v;
                this.setRefreshRequired(true);
                this.getRenderingMessages().sendMessage(m);
                break;
            case "Container":
            // Display-only properties: forwarded as a copy without any relayout.
            case "PixelScalingRatio":
            case "ActualPixelScalingRatio":
            case "OuterLabelTextColor":
            case "LabelTextColor":
                m1 = new PropertyChangedMessage();
                m1.setPropertyName(m.getPropertyName());
                m1.setOldValue(m.getOldValue());
                m1.setNewValue(v);
                this.getRenderingMessages().sendMessage(m1);
                break;
            default:
                break;
        }
    }

    private ItemLegend _legend;
    public ItemLegend setLegend(ItemLegend value) {
        this._legend = value;
        return value;
    }
    public ItemLegend getLegend() {
        return this._legend;
    }

    private DataTemplate _legendItemTemplate;
    public DataTemplate setLegendItemTemplate(DataTemplate value) {
        this._legendItemTemplate = value;
        return value;
    }
    public DataTemplate getLegendItemTemplate() {
        return this._legendItemTemplate;
    }

    private DataTemplate _legendItemBadgeTemplate;
    public DataTemplate setLegendItemBadgeTemplate(DataTemplate value) {
        this._legendItemBadgeTemplate = value;
        return value;
    }
    public DataTemplate getLegendItemBadgeTemplate() {
        return this._legendItemBadgeTemplate;
    }

    private Rect _hoveredSliceBounds;
    private Rect setHoveredSliceBounds(Rect value) {
        this._hoveredSliceBounds = value;
        return value;
    }
    public Rect getHoveredSliceBounds() {
        return this._hoveredSliceBounds;
    }

    /**
     * Detaches this series from the previous legend before switching, using the provider's Model
     * service as the series.
     */
    private void onLegendChanged(Object newLegend) {
        if (this.getLegend() != null) {
            this.getLegend().clearLegendItemsForSeries((ILegendSeries) this.getServiceProvider().getService("Model"));
        }
        this.setLegend((ItemLegend) newLegend);
    }

    /**
     * Builds one legend entry per slice, in frame order. The label is the inner label, or the
     * outer label when the outer-labels-for-legend option is on and one exists; with no inner
     * label it is the outer label, and with neither it is an empty string. Fill and outline come
     * from the slice, and the data item comes from the item provider by data index. Entries are
     * handed to the legend only when it is item-wise.
     */
    private void renderLegend(FunnelFrame frame) {
        RenderLegendState rlState = new RenderLegendState();
        List__1<UIElement> sliceControls = new List__1<>(new TypeInfo(UIElement.class));
        IEnumerator__1<SliceInfo> $enum = frame.getSlices().getEnumerator();
        while ($enum.moveNext()) {
            SliceInfo slice = $enum.getCurrent();
            ContentControl newSlice = new ContentControl();
            // rlState is shared by all iterations, so every field is reset here before use.
            rlState.itemLabel = "";
            if (slice.getSlice().getInnerLabel() != null) {
                if (this.getUserOuterLabelsForLegend() && slice.getOuterLabel() != null) {
                    rlState.itemLabel = slice.getOuterLabel().toString();
                } else {
                    rlState.itemLabel = slice.getSlice().getInnerLabel().toString();
                }
            } else if (slice.getOuterLabel() != null) {
                rlState.itemLabel = slice.getOuterLabel().toString();
            }
            rlState.itemBrush = null;
            rlState.itemOutline = null;
            if (rlState.itemBrush == null && slice.getSlice().getFill() != null) {
                rlState.itemBrush = slice.getSlice().getFill();
            }
            if (rlState.itemOutline == null && slice.getSlice().getOutline() != null) {
                rlState.itemOutline = slice.getSlice().getOutline();
            }
            rlState.dataItem = null;
            if (this.getItemProvider() != null) {
                rlState.dataItem = this.getItemProvider().getItem(slice.getSlice().getIndex());
            }
            // The data context is built at once through invoke, so it captures this iteration's
            // values before the next slice overwrites rlState.
            newSlice.setContent(new Object() {
                public FunnelSliceDataContext invoke() {
                    FunnelSliceDataContext newElement = new FunnelSliceDataContext();
                    newElement.setSeries((Control) XamFunnelController.this.getServiceProvider().getService("Model"));
                    newElement.setItem(rlState.dataItem);
                    newElement.setItemBrush(rlState.itemBrush);
                    newElement.setItemLabel(rlState.itemLabel);
                    newElement.setThickness(XamFunnelController.this.getOutlineThickness());
                    newElement.setOutline(rlState.itemOutline);
                    // The slice outline fills both outline properties of the context.
                    newElement.setItemOutline(rlState.itemOutline);
                    return newElement;
                }
            }.invoke());
            newSlice.setContentTemplate(this.getLegendItemTemplate());
            sliceControls.add(newSlice);
        }

        if (this.getLegend() != null && this.getLegend().getIsItemwise()) {
            this.getLegend().createItemwiseLegendItems(sliceControls, (ILegendSeries) this.getServiceProvider().getService("Model"));
        }
    }

    /**
     * Takes the label-measuring objects from the view; each replacement flags a relayout.
     */
    private void viewPropertyChangedMessageReceived(Message message) {
        ViewPropertyChangedMessage m = (ViewPropertyChangedMessage) message;
        String propertyName = m.getPropertyName();
        switch (propertyName == null ? "" : propertyName) {
            case "OuterLabelWidthDecider":
                this.setWidthDecider((IOuterLabelWidthDecider) (Caster.dynamicCast(m.getNewValue(), IOuterLabelWidthDecider.class)));
                this.setRefreshRequired(true);
                break;
            case "FunnelLabelSizeDecider":
                this.setSizeDecider((IFunnelLabelSizeDecider) (Caster.dynamicCast(m.getNewValue(), IFunnelLabelSizeDecider.class)));
                this.setRefreshRequired(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new viewport size and flags a relayout; messageReceived then redraws at that
     * size.
     */
    private void viewportChangedMessageReceived(Message message) {
        ViewportChangedMessage m = (ViewportChangedMessage) message;
        this.setViewportWidth(m.getNewWidth());
        this.setViewportHeight(m.getNewHeight());
        this.setRefreshRequired(true);
    }

    /**
     * Detects clicks: any button other than the right one records the hovered slice on press, and
     * a release over that same slice clicks it. Pressing on slice 2 and releasing over slice 3
     * sends no click. A release with modifiers other than none or Control is ignored after the
     * press is reset.
     */
    private void mouseButtonMessageReceived(Message message) {
        MouseButtonMessage m = (MouseButtonMessage) message;
        if (m.getType() == MouseButtonType.RIGHT) {
            return;
        }

        if (m.getAction() == MouseButtonAction.DOWN) {
            // DOWN
            this.setPressedSliceIndex(this.getHoveredSliceIndex());
        } else if (m.getAction() == MouseButtonAction.UP) {
            // UP
            // CLICK event
            // if pressed slice is hovered slice, this is a click,
            // clear the pressed index.
            int slice = this.getPressedSliceIndex();
            this.setPressedSliceIndex(-1);
            if (m.getModifiers() != ModifierKeys.NONE &&
                m.getModifiers() != ModifierKeys.CONTROL) {
                // we don't support these
                return;
            }
            if (slice == this.getHoveredSliceIndex()) {
                this.onSliceClicked(slice);
            }
        }
    }

    /**
     * Ignores indices outside the value column. When selection is allowed, it toggles the slice,
     * publishes the full selected set and flags a redraw so the selection styles update. A click
     * message with the slice value and the last hovered bounds is sent whether or not selection is
     * allowed.
     */
    private void onSliceClicked(int index) {
        if (index < 0 || index > this.getValueColumn().getValues().getCount() - 1) {
            return;
        }
        if (this.getAllowSliceSelection()) {
            this.getSliceSelectionManager().toggleSelection(index, this.getValueColumn().getValues().getItem(index));
            int[] selectedItems = this.getSliceSelectionManager().getSelectedItems();

            SelectedItemsChangedMessage selectItemsMessage = new SelectedItemsChangedMessage();
            selectItemsMessage.setSelectedItems(selectedItems);
            this.getModelUpdateMessages().sendMessage(selectItemsMessage);
            this.setRefreshRequired(true);
        }

        SliceClickedMessage clickMessage = new SliceClickedMessage();
        clickMessage.setIndex(index);
        clickMessage.setItem(this.getValueColumn().getValues().getItem(index));
        clickMessage.setBounds(this.getHoveredSliceBounds());
        this.getModelUpdateMessages().sendMessage(clickMessage);
    }

    /**
     * The exit, hover and enter notifications share this shape: each ignores missing data or an
     * out-of-range index, then sends a SliceMouseMessage of its type with the slice value and the
     * last hovered bounds.
     */
    private void onSliceExited(int index) {
        if (this.getValueColumn() == null ||
            index < 0 || index >= this.getValueColumn().getValues().getCount()) {
            return;
        }
        SliceMouseMessage exitedMessage = new SliceMouseMessage();
        exitedMessage.setIndex(index);
        exitedMessage.setItem(this.getValueColumn().getValues().getItem(index));
        exitedMessage.setType(SliceMouseMessageType.EXITED);
        exitedMessage.setBounds(this.getHoveredSliceBounds());
        this.getModelUpdateMessages().sendMessage(exitedMessage);
    }

    /**
     * Sent on each move that stays within the same slice.
     */
    private void onSliceHovered(int index) {
        if (this.getValueColumn() == null ||
            index < 0 || index >= this.getValueColumn().getValues().getCount()) {
            return;
        }
        SliceMouseMessage hoveredMessage = new SliceMouseMessage();
        hoveredMessage.setIndex(index);
        hoveredMessage.setItem(this.getValueColumn().getValues().getItem(index));
        hoveredMessage.setType(SliceMouseMessageType.HOVERED);
        hoveredMessage.setBounds(this.getHoveredSliceBounds());
        this.getModelUpdateMessages().sendMessage(hoveredMessage);
    }

    /**
     * Sent when the pointer moves onto a slice from elsewhere.
     */
    private void onSliceEntered(int index) {
        if (this.getValueColumn() == null ||
            index < 0 || index >= this.getValueColumn().getValues().getCount()) {
            return;
        }
        SliceMouseMessage hoveredMessage = new SliceMouseMessage();
        hoveredMessage.setIndex(index);
        hoveredMessage.setItem(this.getValueColumn().getValues().getItem(index));
        hoveredMessage.setType(SliceMouseMessageType.ENTERED);
        hoveredMessage.setBounds(this.getHoveredSliceBounds());
        this.getModelUpdateMessages().sendMessage(hoveredMessage);
    }

    /**
     * Recomputes the hovered slice from the pointer. A change sends exit for the old slice and
     * then enter for the new one, each skipped for -1; no change sends a hover event only while
     * over a slice. The tooltip is refreshed on every move while one is set.
     */
    private void mouseMoveMessageReceived(Message message) {
        MouseMoveMessage m = (MouseMoveMessage) message;
        int oldHover = this.getHoveredSliceIndex();
        this.setHoveredSliceIndex(this.getHoveredSliceIndex(m.getPosition()));

        // Exit is sent before enter, so a receiver sees the old slice end before the new one
        // begins.
        if (oldHover != this.getHoveredSliceIndex()) {
            // send exited event
            if (oldHover != -1) {
                this.onSliceExited(oldHover);
            }
            // send entered event
            if (this.getHoveredSliceIndex() != -1) {
                this.onSliceEntered(this.getHoveredSliceIndex());
            }
        } else if (this.getHoveredSliceIndex() != -1) {
            // only send hover event for slices, since we
            // don't want these when outside of a slice
            // send hovered event
            this.onSliceHovered(this.getHoveredSliceIndex());
        }

        if (this.getHasTooltip()) {
            this.updateToolTip(m.getPosition());
        }
    }

    /**
     * The pointer leaving the chart ends any hover: exit is sent for a slice that was hovered, and
     * the tooltip is cleared in every case.
     */
    private void mouseLeaveMessageReceived(Message message) {
        int oldIndex = this.getHoveredSliceIndex();
        this.setHoveredSliceIndex(-1);

        if (oldIndex != -1) {
            this.onSliceExited(oldIndex);
        }
        ClearTooltipMessage m = new ClearTooltipMessage();
        this.getRenderingMessages().sendMessage(m);
    }

    /**
     * Builds a tooltip context for the hovered slice, adding the data item only when the item
     * provider has that index; off any slice it clears the tooltip instead.
     */
    private void updateToolTip(Point hoverPosition) {
        FunnelDataContext context = new FunnelDataContext();
        if (this.getItemProvider() != null && this.getHoveredSliceIndex() >= 0 &&
            this.getHoveredSliceIndex() < this.getItemProvider().getCount()) {
            context.setItem(this.getItemProvider().getItem(this.getHoveredSliceIndex()));
        }
        context.setIndex(this.getHoveredSliceIndex());
        if (context.getIndex() < 0) {
            ClearTooltipMessage clearMessage = new ClearTooltipMessage();
            this.getRenderingMessages().sendMessage(clearMessage);
            return;
        }
        TooltipUpdateMessage tm = new TooltipUpdateMessage();
        tm.setContext(context);
        tm.setPosition(this.getTooltipPosition(hoverPosition, context));
        this.getRenderingMessages().sendMessage(tm);
    }

    /**
     * Places the tooltip 10 pixels right of and below the pointer, so (50, 80) gives (60, 90).
     */
    private Point getTooltipPosition(Point hoverPosition, Object n) {
        return new Point(hoverPosition.getX() + 10, hoverPosition.getY() + 10);
    }

    /**
     * Hit test in chart coordinates; invalid data means no slice. x is shifted by the outer panel
     * when labels sit on the left, so it is measured from the funnel area, while y is used as is.
     * The band is found by y, then x must fall within the funnel width at that y around the
     * middle: plot width 200 and a width of 150 at y give 25 to 175, so x 20 misses. Only a hit
     * updates the hovered bounds, which are the slice's corner box in slice-local coordinates.
     */
    private int getHoveredSliceIndex(Point hoverPosition) {
        if (!this.isValid()) {
            return -1;
        }
        double y = hoverPosition.getY();
        double x = hoverPosition.getX();
        FunnelFrame frame = this.getCurrentFunnelFrame();
        if (frame.getOuterAlignedLeft()) {
            x -= frame.getOuterLabelWidth();
        }
        // find the slice that was hovered
        SliceInfo hoverSlice = this.getSliceByYValue(y);
        if (hoverSlice == null) {
            return -1;
        }
        double width = this.getPlotAreaWidth();
        double currSliceWidth = this.getWidthAt(width, y);
        // make sure it's actually inside the slice
        double left = width / 2 - currSliceWidth / 2;
        double right = width / 2 + currSliceWidth / 2;
        Rect bounds = new Rect(hoverSlice.getSlice().getUpperLeft().getX(),
            hoverSlice.getSlice().getUpperLeft().getY(),
            Math.max(hoverSlice.getSlice().getLowerRight().getX()
                - hoverSlice.getSlice().getUpperLeft().getX(), 0),
            Math.max(hoverSlice.getSlice().getLowerRight().getY()
                - hoverSlice.getSlice().getUpperLeft().getY(), 0));
        if (x >= left &&
            x <= right) {
            this.setHoveredSliceBounds(bounds);
            return hoverSlice.getIndex();
        }
        return -1;
    }

    /**
     * Viewport width minus the outer label panel width of the frame on screen.
     */
    private double getPlotAreaWidth() {
        FunnelFrame frame = this.getCurrentFunnelFrame();
        return this.getViewportWidth() - frame.getOuterLabelWidth();
    }

    /**
     * Looks up the band that contains y through the slice list; an index outside the list means no
     * slice.
     */
    private SliceInfo getSliceByYValue(double y) {
        FunnelFrame values = this.getCurrentFunnelFrame();
        int currentHoveredSliceIndex = values.getSlices().getByYValue(y);
        return currentHoveredSliceIndex < 0 ||
            currentHoveredSliceIndex >= values.getSlices().getCount() ?
            null :
            values.getSlices().inner[currentHoveredSliceIndex];
    }

    // the interpolated frame while animating, otherwise the current frame
    private FunnelFrame getCurrentFunnelFrame() {
        return this.getAnimationInProgress() ?
            this.getInterpolatedFrame() :
            this.getCurrentFrame();
    }

    /**
     * Applies a selection made outside the chart, mapped against the value column, and flags a
     * redraw.
     */
    private void userSelectedItemsChangedMessageReceived(Message message) {
        UserSelectedItemsChangedMessage userSelectedMsg = (UserSelectedItemsChangedMessage) message;
        this.getSliceSelectionManager().setSelectedItems(userSelectedMsg.getSelectedItems(), this.getValueColumn());
        this.setRefreshRequired(true);
    }

    private void labelSizeChangedMessageReceived(Message message) {
        this.checkLabelSizes((LabelSizeChangedMessage) message);
    }

    /**
     * Decides whether a measured label size change needs a relayout; a slice index of -1 always
     * does. For outer labels, a width beyond the panel, any height change, or a height above the
     * slice's corner height each do; for inner labels only the last applies. The slice height here
     * is the lower minus the upper corner y, which is the band height minus one outline thickness.
     */
    private void checkLabelSizes(LabelSizeChangedMessage message) {
        FunnelFrame currFrame = this.getCurrentFunnelFrame();
        if (message.getSliceIndex() == -1) {
            this.setRefreshRequired(true);
        } else {
            SliceInfo info = currFrame.getSlices().inner[message.getSliceIndex()];
            if (message.getIsOuter()) {
                if (message.getNewSize().getWidth() > currFrame.getOuterLabelWidth()) {
                    this.setRefreshRequired(true);
                }
                if (message.getNewSize().getHeight() != message.getOldSize().getHeight()) {
                    this.setRefreshRequired(true);
                }
                if (message.getNewSize().getHeight() >
                    info.getSlice().getLowerRight().getY() - info.getSlice().getUpperRight().getY()) {
                    this.setRefreshRequired(true);
                }
            } else if (message.getNewSize().getHeight() > info.getSlice().getLowerRight().getY() -
                info.getSlice().getUpperRight().getY()) {
                this.setRefreshRequired(true);
            }
        }
    }

    // helper class, just to be able to keep stuff together
    class RenderLegendState {
        /**
         * Values gathered for one legend entry at a time.
         */
        public Object dataItem;
        public Brush itemBrush;
        public Brush itemOutline;
        public String itemLabel;
    }

    /**
     * View that supplies the default brushes, the outline thickness and the label formatting;
     * until it is set, those fallbacks are skipped.
     */
    public XamFunnelView funnelView;

    /**
     * Creates the animator and hooks its changes to the tick handler. It allocates three distinct
     * frame buffers for plot to rotate, plus the columns and both outgoing channels, and registers
     * one handler per message type. Container size changes pass straight through to the rendering
     * channel, and the brush collection handler redraws at once rather than waiting for the next
     * message.
     */
    public XamFunnelController() {
        // The animator runs from 0.0 to 1.0, the range the tick handler relies on when it checks
        // for 1.0.
        this.setDoubleAnimator(new DoubleAnimator(0.0, 1.0, 2 * 1000));
        this.getDoubleAnimator().setPropertyChanged(FunctionDelegate.combine(
            this.getDoubleAnimator().getPropertyChanged(), new PropertyChangedEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.DoubleAnimator_PropertyChanged") {
                @Override
                public void invoke(Object sender, PropertyChangedEventArgs e) {
                    XamFunnelController.this.doubleAnimator_PropertyChanged(sender, e);
                }
            }));

        this.setPreviousFrame(new FunnelFrame());
        this.setInterpolatedFrame(new FunnelFrame());
        this.setCurrentFrame(new FunnelFrame());
        this.setSliceSelectionManager(new SliceSelectionManager());
        this.setValueColumn(new DoubleColumn());
        this.setInnerLabelColumn(new ObjectColumn());
        this.setOuterLabelColumn(new ObjectColumn());
        this.setRenderingMessages(new MessageChannel());
        this.setModelUpdateMessages(new MessageChannel());
        this.setMessageHandler(new MessageHandler());

        this.getMessageHandler().addHandler(PropertyChangedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.PropertyChangedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.propertyChangedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(DataUpdatedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.DataUpdatedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.dataUpdatedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(ViewportChangedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.ViewportChangedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.viewportChangedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(ViewPropertyChangedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.ViewPropertyChangedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.viewPropertyChangedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(MouseMoveMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.MouseMoveMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.mouseMoveMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(MouseButtonMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.MouseButtonMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.mouseButtonMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(MouseLeaveMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.MouseLeaveMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.mouseLeaveMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(UserSelectedItemsChangedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.UserSelectedItemsChangedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.userSelectedItemsChangedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(LabelSizeChangedMessage.class,
            new MessageHandlerEventHandler(this,
                "Lorvotor.Controls.Charts.XamFunnelController.LabelSizeChangedMessageReceived") {
                @Override
                public void invoke(Message message) {
                    XamFunnelController.this.labelSizeChangedMessageReceived(message);
                }
            });

        this.getMessageHandler().addHandler(ContainerSizeChangedMessage.class, new MessageHandlerEventHandler() {
            @Override
            public void invoke(Message message) {
                XamFunnelController.this.getRenderingMessages().sendMessage(message);
            }
        });

        this._brushesChangedOverride = new NotifyCollectionChangedEventHandler() {
            @Override
            public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                XamFunnelController.this.setRefreshRequired(true);
                XamFunnelController.this.refreshVisuals();
            }
        };
    }

    /**
     * Slice list of the frame last displayed, set by displayFrameCore.
     */
    private SliceInfoList _slices;
    public SliceInfoList setSlices(SliceInfoList val) {
        this._slices = val;
        return val;
    }
    public SliceInfoList getSlices() {
        return this._slices;
    }
    /**
     * Kept in a field so the same handler instance can be removed from an old brush collection and
     * added to a new one.
     */
    private NotifyCollectionChangedEventHandler _brushesChangedOverride;
}
