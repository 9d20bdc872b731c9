/*
 * Defines an abstract Android chart-viewer control that keeps its settings in Java fields and
 * sends them onward as named properties, using dirty tracking inherited from BaseRendererControl.
 * Each setter passes a property key to markDirty and then stores the value. serializeCore later
 * asks isDirty for each key and writes only the flagged ones to a RendererSerializer, under the
 * key with a lowercase first letter. Event setters register a Java handler with setHandler and
 * install a script through onRefChanged; its callback stores the resulting reference string in a
 * Ref field and flags that field. Operations such as resetZoom are forwarded by name through
 * invokeMethod.
 */
package com.lorvotor.mobile;

import android.content.Context;
import android.util.AttributeSet;
import com.lorvotor.mobile.controls.InteractionState;
import com.lorvotor.mobile.controls.HorizontalAlignment;

/**
 * Declared abstract, so only subclasses are instantiated. getType below reports the name
 * SeriesViewer, and a subclass can override it because it is protected and not final.
 */
abstract public class SeriesViewer extends BaseRendererControl
{
	/**
	 * Backing fields start at Java defaults: 0, false or null. A value reaches the serializer only
	 * after its key has been marked dirty, which in this class only the matching setter does. A
	 * field that is never set is therefore not emitted by serializeCore on that account.
	 */
	private int _zoomTileCacheSize;
	private int _highlightingTransitionDuration;
	private ChartHitTestMode _contentHitTestMode;
	private ChartHitTestMode _actualContentHitTestMode;
	private WindowResponse _windowResponse;
	private ModifierKeys _panModifier;
	private ModifierKeys _dragModifier;
	private HorizontalAlignment _subtitleHorizontalAlignment;
	private HorizontalAlignment _titleHorizontalAlignment;
	private double _leftMargin;
	private double _titleBottomMargin;
	private double _subtitleRightMargin;
	private double _titleRightMargin;
	private double _topMargin;
	private double _bottomMargin;
	private double _rightMargin;
	private double _actualInteractionPixelScalingRatio;
	private String _subtitle;
	private double _autoMarginWidth;
	private double _pixelScalingRatio;
	private double _interactionPixelScalingRatio;
	private double _windowPositionHorizontal;
	private double _titleLeftMargin;
	private double _subtitleLeftMargin;
	private Rect _actualWindowRect;
	private double _subtitleBottomMargin;
	private Brush _titleTextColor;
	private Brush _plotAreaBackground;
	/**
	 * Reference strings produced by the onRefChanged callbacks of the event setters. They start
	 * null and are read only by serializeCore, under keys ending in Ref. Each one is written
	 * either with the newRef handed to its callback or with null when its handler is cleared.
	 */
	private String _seriesCursorMouseMoveRef = null ;
	private String _seriesMouseLeftButtonDownRef = null ;
	private String _seriesMouseLeftButtonUpRef = null ;
	private String _seriesMouseMoveRef = null ;
	private String _seriesMouseEnterRef = null ;
	private String _seriesMouseLeaveRef = null ;
	/**
	 * Fully qualified so that the project's own Visibility type is used, not one from another
	 * imported package.
	 */
	private com.lorvotor.mobile.Visibility _crosshairVisibility;
	private Rect _effectiveViewport;
	private boolean _isAntiAliasingEnabledDuringInteraction;
	private boolean _isPagePanningAllowed;
	private double _actualPixelScalingRatio;
	private double _titleTopMargin;
	/**
	 * Written only by the two Legend callbacks. It is the legend value that serializeCore actually
	 * emits, as legendRef; the object in _legend is not emitted directly.
	 */
	private String _legendRef;
	private String _titleTextStyle;
	private Point _crosshairPoint;
	private boolean _preferHigherResolutionTiles;
	/**
	 * Holds the last object passed to setLegend. setLegendScript does not change this field, so
	 * getLegend keeps returning that earlier object even after a script is installed.
	 */
	private Object _legend;
	private String _subtitleTextStyle;
	private InteractionState _defaultInteraction;
	private InteractionState _rightButtonDefaultInteraction;
	private Brush _subtitleTextColor;
	private Rect _windowRect;
	private double _autoMarginHeight;
	private String _chartTitle;
	private String _windowRectChangedRef = null ;
	private String _sizeChangedRef = null ;
	private String _actualWindowRectChangedRef = null ;
	private String _gridAreaRectChangedRef = null ;
	private boolean _animateSeriesWhenAxisRangeChanges;
	private boolean _isSurfaceInteractionDisabled;
	private double _actualWindowPositionHorizontal;
	private double _actualWindowPositionVertical;
	private Rect _previewRect;
	private boolean _useTiledZooming;
	private double _windowPositionVertical;
	private double _windowRectMinWidth;
	private double _subtitleTopMargin;
	/**
	 * Created in a field initializer with this as owner and the key "Series", the same key
	 * serializeCore checks with isDirty. Java runs field initializers only after the superclass
	 * constructor returns, so the field is still null while the BaseRendererControl constructor is
	 * running.
	 */
	private SeriesCollection _series = new SeriesCollection(this, "Series");

	/**
	 * Returns the one collection held for the life of the control. There is no setter, so callers
	 * change series by mutating this collection in place.
	 */
	public SeriesCollection getSeries()
{
return this._series;
}

public Point getCrosshairPoint()
{
return this._crosshairPoint;
}

/**
 * Shows the setter pattern used throughout. The key passed to markDirty must match, letter for
 * letter, the key that serializeCore tests; a mismatch would store the value but never send it.
 * For example, setCrosshairPoint(p) flags "CrosshairPoint", and the next serializeCore call writes
 * p under "crosshairPoint" with addPointProp.
 */
public void setCrosshairPoint(Point value)
{
this.markDirty("CrosshairPoint");
this._crosshairPoint = value;
}

public Object getLegend()
{
return this._legend;
}

public void setLegend(Object value)
{
// Captures the previous legend before the field is overwritten, so onRefChanged receives both the
// old and the new object.
Object oldRef = this._legend;
this.markDirty("Legend");
this._legend = value;
final SeriesViewer self = this;
// The false flag tells onRefChanged that value is an object rather than a script string. Compare
// setLegendScript, which passes true with a string.
this.onRefChanged("Legend", oldRef, value, false, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
// The callback, not the setter, fills _legendRef. This is why serializeCore emits legendRef rather
// than the raw Legend value.
self._legendRef = newRef;
self.markDirty("LegendRef");
}
});
}

/**
 * Installs the legend from a script string instead of an object. The string is handed to
 * onRefChanged with the script flag set to true.
 */
public void setLegendScript(String value)
{
// The old reference is still read from _legend, so the value from the last setLegend call is what
// gets passed as the previous object.
Object oldRef = this._legend;
this.markDirty("Legend");
final SeriesViewer self = this;
this.onRefChanged("Legend", oldRef, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._legendRef = newRef;
self.markDirty("LegendRef");
}
});
}

public boolean getAnimateSeriesWhenAxisRangeChanges()
{
return this._animateSeriesWhenAxisRangeChanges;
}

public void setAnimateSeriesWhenAxisRangeChanges(boolean value)
{
this.markDirty("AnimateSeriesWhenAxisRangeChanges");
this._animateSeriesWhenAxisRangeChanges = value;
}

public Rect getEffectiveViewport()
{
return this._effectiveViewport;
}

/**
 * Stores the rectangle as given, and null is accepted. It is sent by addRectProp under
 * "effectiveViewport".
 */
public void setEffectiveViewport(Rect value)
{
this.markDirty("EffectiveViewport");
this._effectiveViewport = value;
}

public Rect getWindowRect()
{
return this._windowRect;
}

/**
 * The rectangle is stored without any comparison against _windowRectMinWidth. Any such limit is
 * not applied in this class.
 */
public void setWindowRect(Rect value)
{
this.markDirty("WindowRect");
this._windowRect = value;
}

public boolean getUseTiledZooming()
{
return this._useTiledZooming;
}

/**
 * The boolean is stored as given and emitted with addBooleanProp. The tile-zooming calls further
 * down act on the rendering side and do not read this field.
 */
public void setUseTiledZooming(boolean value)
{
this.markDirty("UseTiledZooming");
this._useTiledZooming = value;
}

public boolean getPreferHigherResolutionTiles()
{
return this._preferHigherResolutionTiles;
}

public void setPreferHigherResolutionTiles(boolean value)
{
this.markDirty("PreferHigherResolutionTiles");
this._preferHigherResolutionTiles = value;
}

public int getZoomTileCacheSize()
{
return this._zoomTileCacheSize;
}

/**
 * No range check is done here, so zero or negative sizes are stored and sent unchanged under
 * "zoomTileCacheSize".
 */
public void setZoomTileCacheSize(int value)
{
this.markDirty("ZoomTileCacheSize");
this._zoomTileCacheSize = value;
}

public int getHighlightingTransitionDuration()
{
return this._highlightingTransitionDuration;
}

/**
 * Stored as an int with no validation and sent through addNumberProp like the other numeric
 * settings.
 */
public void setHighlightingTransitionDuration(int value)
{
this.markDirty("HighlightingTransitionDuration");
this._highlightingTransitionDuration = value;
}

public boolean getIsPagePanningAllowed()
{
return this._isPagePanningAllowed;
}

public void setIsPagePanningAllowed(boolean value)
{
this.markDirty("IsPagePanningAllowed");
this._isPagePanningAllowed = value;
}

public ChartHitTestMode getContentHitTestMode()
{
return this._contentHitTestMode;
}

/**
 * The requested mode and the ActualContentHitTestMode below are independent fields with separate
 * dirty keys. Setting one does not change the other.
 */
public void setContentHitTestMode(ChartHitTestMode value)
{
this.markDirty("ContentHitTestMode");
this._contentHitTestMode = value;
}

public ChartHitTestMode getActualContentHitTestMode()
{
return this._actualContentHitTestMode;
}

public void setActualContentHitTestMode(ChartHitTestMode value)
{
this.markDirty("ActualContentHitTestMode");
this._actualContentHitTestMode = value;
}

public boolean getIsSurfaceInteractionDisabled()
{
return this._isSurfaceInteractionDisabled;
}

public void setIsSurfaceInteractionDisabled(boolean value)
{
this.markDirty("IsSurfaceInteractionDisabled");
this._isSurfaceInteractionDisabled = value;
}

public WindowResponse getWindowResponse()
{
return this._windowResponse;
}

/**
 * The enum is sent with addEnumProp, so null reaches the serializer unchanged when it is passed
 * in.
 */
public void setWindowResponse(WindowResponse value)
{
this.markDirty("WindowResponse");
this._windowResponse = value;
}

public double getWindowRectMinWidth()
{
return this._windowRectMinWidth;
}

public void setWindowRectMinWidth(double value)
{
this.markDirty("WindowRectMinWidth");
this._windowRectMinWidth = value;
}

public com.lorvotor.mobile.Visibility getCrosshairVisibility()
{
return this._crosshairVisibility;
}

public void setCrosshairVisibility(com.lorvotor.mobile.Visibility value)
{
this.markDirty("CrosshairVisibility");
this._crosshairVisibility = value;
}

public Brush getPlotAreaBackground()
{
return this._plotAreaBackground;
}

/**
 * Brushes are sent through addBrushProp. The title and subtitle colour setters further down use
 * the same route.
 */
public void setPlotAreaBackground(Brush value)
{
this.markDirty("PlotAreaBackground");
this._plotAreaBackground = value;
}

public InteractionState getDefaultInteraction()
{
return this._defaultInteraction;
}

/**
 * The left-button interaction and the right-button interaction below are kept apart and emitted
 * under separate keys.
 */
public void setDefaultInteraction(InteractionState value)
{
this.markDirty("DefaultInteraction");
this._defaultInteraction = value;
}

public InteractionState getRightButtonDefaultInteraction()
{
return this._rightButtonDefaultInteraction;
}

public void setRightButtonDefaultInteraction(InteractionState value)
{
this.markDirty("RightButtonDefaultInteraction");
this._rightButtonDefaultInteraction = value;
}

public ModifierKeys getDragModifier()
{
return this._dragModifier;
}

/**
 * The drag modifier and the pan modifier below are both sent through addEnumProp and are not
 * checked against each other here.
 */
public void setDragModifier(ModifierKeys value)
{
this.markDirty("DragModifier");
this._dragModifier = value;
}

public ModifierKeys getPanModifier()
{
return this._panModifier;
}

public void setPanModifier(ModifierKeys value)
{
this.markDirty("PanModifier");
this._panModifier = value;
}

public Rect getPreviewRect()
{
return this._previewRect;
}

public void setPreviewRect(Rect value)
{
this.markDirty("PreviewRect");
this._previewRect = value;
}

public double getWindowPositionHorizontal()
{
return this._windowPositionHorizontal;
}

/**
 * The horizontal and vertical positions are set separately, and each flags only its own key.
 * Changing both therefore takes two setter calls.
 */
public void setWindowPositionHorizontal(double value)
{
this.markDirty("WindowPositionHorizontal");
this._windowPositionHorizontal = value;
}

public double getWindowPositionVertical()
{
return this._windowPositionVertical;
}

public void setWindowPositionVertical(double value)
{
this.markDirty("WindowPositionVertical");
this._windowPositionVertical = value;
}

public String getChartTitle()
{
return this._chartTitle;
}

/**
 * Null is stored and sent through addStringProp as it is; no trimming or empty-string handling is
 * done.
 */
public void setChartTitle(String value)
{
this.markDirty("ChartTitle");
this._chartTitle = value;
}

public HorizontalAlignment getTitleHorizontalAlignment()
{
return this._titleHorizontalAlignment;
}

/**
 * Title and subtitle alignments are separate enums sent under "titleHorizontalAlignment" and
 * "subtitleHorizontalAlignment".
 */
public void setTitleHorizontalAlignment(HorizontalAlignment value)
{
this.markDirty("TitleHorizontalAlignment");
this._titleHorizontalAlignment = value;
}

public HorizontalAlignment getSubtitleHorizontalAlignment()
{
return this._subtitleHorizontalAlignment;
}

public void setSubtitleHorizontalAlignment(HorizontalAlignment value)
{
this.markDirty("SubtitleHorizontalAlignment");
this._subtitleHorizontalAlignment = value;
}

public String getTitleTextStyle()
{
return this._titleTextStyle;
}

public void setTitleTextStyle(String value)
{
this.markDirty("TitleTextStyle");
this._titleTextStyle = value;
}

public String getSubtitleTextStyle()
{
return this._subtitleTextStyle;
}

public void setSubtitleTextStyle(String value)
{
this.markDirty("SubtitleTextStyle");
this._subtitleTextStyle = value;
}

public Brush getTitleTextColor()
{
return this._titleTextColor;
}

public void setTitleTextColor(Brush value)
{
this.markDirty("TitleTextColor");
this._titleTextColor = value;
}

public Brush getSubtitleTextColor()
{
return this._subtitleTextColor;
}

public void setSubtitleTextColor(Brush value)
{
this.markDirty("SubtitleTextColor");
this._subtitleTextColor = value;
}

public double getTitleTopMargin()
{
return this._titleTopMargin;
}

/**
 * Each of the eight title and subtitle margins has its own key. For example, setTitleTopMargin(5)
 * flags only "TitleTopMargin", so the next serializeCore call emits titleTopMargin = 5 and leaves
 * the other margins out unless they were flagged too.
 */
public void setTitleTopMargin(double value)
{
this.markDirty("TitleTopMargin");
this._titleTopMargin = value;
}

public double getTitleLeftMargin()
{
return this._titleLeftMargin;
}

public void setTitleLeftMargin(double value)
{
this.markDirty("TitleLeftMargin");
this._titleLeftMargin = value;
}

public double getTitleRightMargin()
{
return this._titleRightMargin;
}

public void setTitleRightMargin(double value)
{
this.markDirty("TitleRightMargin");
this._titleRightMargin = value;
}

public double getTitleBottomMargin()
{
return this._titleBottomMargin;
}

public void setTitleBottomMargin(double value)
{
this.markDirty("TitleBottomMargin");
this._titleBottomMargin = value;
}

public double getSubtitleTopMargin()
{
return this._subtitleTopMargin;
}

public void setSubtitleTopMargin(double value)
{
this.markDirty("SubtitleTopMargin");
this._subtitleTopMargin = value;
}

public double getSubtitleLeftMargin()
{
return this._subtitleLeftMargin;
}

public void setSubtitleLeftMargin(double value)
{
this.markDirty("SubtitleLeftMargin");
this._subtitleLeftMargin = value;
}

public double getSubtitleRightMargin()
{
return this._subtitleRightMargin;
}

public void setSubtitleRightMargin(double value)
{
this.markDirty("SubtitleRightMargin");
this._subtitleRightMargin = value;
}

public double getSubtitleBottomMargin()
{
return this._subtitleBottomMargin;
}

public void setSubtitleBottomMargin(double value)
{
this.markDirty("SubtitleBottomMargin");
this._subtitleBottomMargin = value;
}

public String getSubtitle()
{
return this._subtitle;
}

public void setSubtitle(String value)
{
this.markDirty("Subtitle");
this._subtitle = value;
}

public double getTopMargin()
{
return this._topMargin;
}

/**
 * The four plot margins follow the same per-key rule, so changing one margin does not resend the
 * other three.
 */
public void setTopMargin(double value)
{
this.markDirty("TopMargin");
this._topMargin = value;
}

public double getLeftMargin()
{
return this._leftMargin;
}

public void setLeftMargin(double value)
{
this.markDirty("LeftMargin");
this._leftMargin = value;
}

public double getRightMargin()
{
return this._rightMargin;
}

public void setRightMargin(double value)
{
this.markDirty("RightMargin");
this._rightMargin = value;
}

public double getBottomMargin()
{
return this._bottomMargin;
}

public void setBottomMargin(double value)
{
this.markDirty("BottomMargin");
this._bottomMargin = value;
}

public double getAutoMarginWidth()
{
return this._autoMarginWidth;
}

/**
 * Auto margin width and height are stored and sent as given, with no link to the four explicit
 * margins in this class.
 */
public void setAutoMarginWidth(double value)
{
this.markDirty("AutoMarginWidth");
this._autoMarginWidth = value;
}

public double getAutoMarginHeight()
{
return this._autoMarginHeight;
}

public void setAutoMarginHeight(double value)
{
this.markDirty("AutoMarginHeight");
this._autoMarginHeight = value;
}

public boolean getIsAntiAliasingEnabledDuringInteraction()
{
return this._isAntiAliasingEnabledDuringInteraction;
}

public void setIsAntiAliasingEnabledDuringInteraction(boolean value)
{
this.markDirty("IsAntiAliasingEnabledDuringInteraction");
this._isAntiAliasingEnabledDuringInteraction = value;
}

public double getPixelScalingRatio()
{
return this._pixelScalingRatio;
}

/**
 * Each of the four pixel-scaling ratios, requested and actual, for normal use and during
 * interaction, has its own field and dirty key, and none derives another here.
 */
public void setPixelScalingRatio(double value)
{
this.markDirty("PixelScalingRatio");
this._pixelScalingRatio = value;
}

public double getInteractionPixelScalingRatio()
{
return this._interactionPixelScalingRatio;
}

public void setInteractionPixelScalingRatio(double value)
{
this.markDirty("InteractionPixelScalingRatio");
this._interactionPixelScalingRatio = value;
}

public double getActualPixelScalingRatio()
{
return this._actualPixelScalingRatio;
}

public void setActualPixelScalingRatio(double value)
{
this.markDirty("ActualPixelScalingRatio");
this._actualPixelScalingRatio = value;
}

public double getActualInteractionPixelScalingRatio()
{
return this._actualInteractionPixelScalingRatio;
}

public void setActualInteractionPixelScalingRatio(double value)
{
this.markDirty("ActualInteractionPixelScalingRatio");
this._actualInteractionPixelScalingRatio = value;
}

public Rect getActualWindowRect()
{
return this._actualWindowRect;
}

/**
 * Settable like any other property. The live value is also available from
 * getCurrentActualWindowRect, which asks the renderer rather than reading this field.
 */
public void setActualWindowRect(Rect value)
{
this.markDirty("ActualWindowRect");
this._actualWindowRect = value;
}

public double getActualWindowPositionHorizontal()
{
return this._actualWindowPositionHorizontal;
}

public void setActualWindowPositionHorizontal(double value)
{
this.markDirty("ActualWindowPositionHorizontal");
this._actualWindowPositionHorizontal = value;
}

public double getActualWindowPositionVertical()
{
return this._actualWindowPositionVertical;
}

public void setActualWindowPositionVertical(double value)
{
this.markDirty("ActualWindowPositionVertical");
this._actualWindowPositionVertical = value;
}

/**
 * Android view constructor used from code. It only forwards to BaseRendererControl.
 */
public SeriesViewer(Context context)
{
super(context);
}

/**
 * Android constructor used when inflating from layout XML. The attributes go to the superclass,
 * and this class reads none of them.
 */
public SeriesViewer(Context context, AttributeSet attrs)
{
super(context, attrs);
}

/**
 * Layout constructor with a default style. The arguments are forwarded unchanged.
 */
public SeriesViewer(Context context, AttributeSet attrs, int defStyle)
{
super(context, attrs, defStyle);
}

/**
 * Searches only the Series collection. Any other name gives null, and so does a null name if
 * hasName rejects it.
 */
public Object findByName(String name)
{
// Checking hasName first means findByName on the collection is called only for names it reports as
// present.
if (this._series.hasName(name))
	return this._series.findByName(name);
return null;
}

public void hideToolTip()
{
// Forwards the call by name with empty parallel argument and type arrays. Nothing happens locally,
// and the result of invokeMethod is ignored.
this.invokeMethod("hideToolTip", new Object[0], new String[0]);
}

public void startTiledZoomingIfNecessary()
{
this.invokeMethod("startTiledZoomingIfNecessary", new Object[0], new String[0]);
}

public void endTiledZoomingIfRunning()
{
this.invokeMethod("endTiledZoomingIfRunning", new Object[0], new String[0]);
}

public void clearTileZoomCache()
{
this.invokeMethod("clearTileZoomCache", new Object[0], new String[0]);
}

public void resetZoom()
{
this.invokeMethod("resetZoom", new Object[0], new String[0]);
}

public double getActualWindowScaleHorizontal()
{
// The renderer's reply is converted with returnToDouble. Both scale getters compute nothing
// locally, and each call makes a new invokeMethod request.
return returnToDouble(this.invokeMethod("getActualWindowScaleHorizontal", new Object[0], new String[0]));
}

public double getActualWindowScaleVertical()
{
return returnToDouble(this.invokeMethod("getActualWindowScaleVertical", new Object[0], new String[0]));
}

public void notifyContainerResized()
{
this.invokeMethod("notifyContainerResized", new Object[0], new String[0]);
}

public void destroy()
{
// Only forwards the destroy call. The Java-side fields and registered handlers are not cleared
// here.
this.invokeMethod("destroy", new Object[0], new String[0]);
}

public Rect getCurrentActualWindowRect()
{
// Unlike getActualWindowRect, this asks the renderer each time and parses the reply with
// jsonToRect.
return jsonToRect(this.invokeMethod("getCurrentActualWindowRect", new Object[0], new String[0]));
}

public Object renderToImage(double width, double height)
{
// The argument array and the type-name array are parallel: width and height are autoboxed to
// Double and each is tagged "Number" at the same index.
Object ret = this.invokeMethod("renderToImage", new Object[] { width, height }, new String[] { "Number", "Number" });
// A null reply is returned as null without calling returnToObject. Any other reply is converted to
// a plain Object.
return ret == null ? null : this.returnToObject(ret, Object.class);
}

public void flush()
{
this.invokeMethod("flush", new Object[0], new String[0]);
}

/**
 * Installs a raw script for this event without registering any Java handler. The old reference is
 * always passed as null, and the callback stores the new reference in _seriesCursorMouseMoveRef.
 */
public void setSeriesCursorMouseMoveScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesCursorMouseMove", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesCursorMouseMoveRef = newRef;
self.markDirty("SeriesCursorMouseMoveRef");
}
});
}

/**
 * Registers or clears the Java handler for the event keyed SeriesCursorMouseMove. The same key
 * must appear in setHandler, in the raiseEvent script and in the Ref dirty key, or the handler
 * would never be reached.
 */
public void setSeriesCursorMouseMove(IEventHandler<ChartCursorEventArgs> value)
{
if (value != null)
{
// Registers the handler under this control's name and the event key, and binds it to
// ChartCursorEventArgs, which is the argument type it will receive.
this.setHandler(ChartCursorEventArgs.class, this.getName(), "SeriesCursorMouseMove", value);
final SeriesViewer self = this;
// The fixed script forwards every occurrence to raiseEvent with the same event key, which lets the
// handler registered above be found. For example, a cursor move passes sender and args through
// raiseEvent('SeriesCursorMouseMove', sender, args).
this.onRefChanged("SeriesCursorMouseMove", null, "function(sender, args) { raiseEvent('SeriesCursorMouseMove', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesCursorMouseMoveRef = newRef;
self.markDirty("SeriesCursorMouseMoveRef");
}
});
}
else
{
// Passing null unregisters the handler under the same name and key.
this.setHandler(ChartCursorEventArgs.class, this.getName(), "SeriesCursorMouseMove", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesCursorMouseMove", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
// The callback ignores newRef and always writes null, so serializeCore sends a null
// seriesCursorMouseMoveRef.
self._seriesCursorMouseMoveRef = null;
self.markDirty("SeriesCursorMouseMoveRef");
}
});
}
}

/**
 * The method name says pointer pressed, but the event key is SeriesMouseLeftButtonDown. That key
 * is what links the script, the ref field and serializeCore.
 */
public void setSeriesPointerPressedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonDown", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonDownRef = newRef;
self.markDirty("SeriesMouseLeftButtonDownRef");
}
});
}

/**
 * Same pairing as the cursor setter, with DataChartMouseButtonEventArgs and the key
 * SeriesMouseLeftButtonDown. A null handler clears the registration and sets the ref to null.
 */
public void setSeriesPointerPressed(IEventHandler<DataChartMouseButtonEventArgs> value)
{
if (value != null)
{
this.setHandler(DataChartMouseButtonEventArgs.class, this.getName(), "SeriesMouseLeftButtonDown", value);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonDown", null, "function(sender, args) { raiseEvent('SeriesMouseLeftButtonDown', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonDownRef = newRef;
self.markDirty("SeriesMouseLeftButtonDownRef");
}
});
}
else
{
this.setHandler(DataChartMouseButtonEventArgs.class, this.getName(), "SeriesMouseLeftButtonDown", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonDown", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonDownRef = null;
self.markDirty("SeriesMouseLeftButtonDownRef");
}
});
}
}

/**
 * Script-only variant for the key SeriesMouseLeftButtonUp. No Java handler is registered or
 * removed here.
 */
public void setSeriesPointerReleasedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonUp", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonUpRef = newRef;
self.markDirty("SeriesMouseLeftButtonUpRef");
}
});
}

/**
 * Pointer-released maps to SeriesMouseLeftButtonUp and shares the argument class with the pressed
 * event, so the key alone tells the two apart.
 */
public void setSeriesPointerReleased(IEventHandler<DataChartMouseButtonEventArgs> value)
{
if (value != null)
{
this.setHandler(DataChartMouseButtonEventArgs.class, this.getName(), "SeriesMouseLeftButtonUp", value);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonUp", null, "function(sender, args) { raiseEvent('SeriesMouseLeftButtonUp', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonUpRef = newRef;
self.markDirty("SeriesMouseLeftButtonUpRef");
}
});
}
else
{
this.setHandler(DataChartMouseButtonEventArgs.class, this.getName(), "SeriesMouseLeftButtonUp", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeftButtonUp", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeftButtonUpRef = null;
self.markDirty("SeriesMouseLeftButtonUpRef");
}
});
}
}

/**
 * Script-only variant for the key SeriesMouseMove. The old reference is passed as null.
 */
public void setSeriesPointerMovedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseMove", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseMoveRef = newRef;
self.markDirty("SeriesMouseMoveRef");
}
});
}

/**
 * Pointer-moved maps to SeriesMouseMove with ChartMouseEventArgs, the same argument type used by
 * the enter and exit setters below.
 */
public void setSeriesPointerMoved(IEventHandler<ChartMouseEventArgs> value)
{
if (value != null)
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseMove", value);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseMove", null, "function(sender, args) { raiseEvent('SeriesMouseMove', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseMoveRef = newRef;
self.markDirty("SeriesMouseMoveRef");
}
});
}
else
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseMove", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseMove", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseMoveRef = null;
self.markDirty("SeriesMouseMoveRef");
}
});
}
}

/**
 * Script-only variant for the key SeriesMouseEnter.
 */
public void setSeriesPointerEnterScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseEnter", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseEnterRef = newRef;
self.markDirty("SeriesMouseEnterRef");
}
});
}

/**
 * Registers or clears the handler for SeriesMouseEnter. The non-null branch stores the callback's
 * newRef, and the null branch stores null.
 */
public void setSeriesPointerEnter(IEventHandler<ChartMouseEventArgs> value)
{
if (value != null)
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseEnter", value);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseEnter", null, "function(sender, args) { raiseEvent('SeriesMouseEnter', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseEnterRef = newRef;
self.markDirty("SeriesMouseEnterRef");
}
});
}
else
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseEnter", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseEnter", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseEnterRef = null;
self.markDirty("SeriesMouseEnterRef");
}
});
}
}

/**
 * The method name says exited, but the key is SeriesMouseLeave, and that key is used in the ref
 * field and its dirty key.
 */
public void setSeriesPointerExitedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeave", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeaveRef = newRef;
self.markDirty("SeriesMouseLeaveRef");
}
});
}

/**
 * Same pattern for SeriesMouseLeave. As with every handler setter here, the previous reference is
 * not passed to onRefChanged.
 */
public void setSeriesPointerExited(IEventHandler<ChartMouseEventArgs> value)
{
if (value != null)
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseLeave", value);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeave", null, "function(sender, args) { raiseEvent('SeriesMouseLeave', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeaveRef = newRef;
self.markDirty("SeriesMouseLeaveRef");
}
});
}
else
{
this.setHandler(ChartMouseEventArgs.class, this.getName(), "SeriesMouseLeave", null);
final SeriesViewer self = this;
this.onRefChanged("SeriesMouseLeave", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._seriesMouseLeaveRef = null;
self.markDirty("SeriesMouseLeaveRef");
}
});
}
}

/**
 * Script-only variant for WindowRectChanged. It sets only _windowRectChangedRef.
 */
public void setWindowRectChangedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("WindowRectChanged", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._windowRectChangedRef = newRef;
self.markDirty("WindowRectChangedRef");
}
});
}

/**
 * Binds RectChangedEventArgs to WindowRectChanged. The size, actual-window-rect and grid-area
 * setters below use the same argument class and differ only in their key.
 */
public void setWindowRectChanged(IEventHandler<RectChangedEventArgs> value)
{
if (value != null)
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "WindowRectChanged", value);
final SeriesViewer self = this;
this.onRefChanged("WindowRectChanged", null, "function(sender, args) { raiseEvent('WindowRectChanged', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._windowRectChangedRef = newRef;
self.markDirty("WindowRectChangedRef");
}
});
}
else
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "WindowRectChanged", null);
final SeriesViewer self = this;
this.onRefChanged("WindowRectChanged", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._windowRectChangedRef = null;
self.markDirty("WindowRectChangedRef");
}
});
}
}

/**
 * Script-only variant for SizeChanged.
 */
public void setSizeChangedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("SizeChanged", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._sizeChangedRef = newRef;
self.markDirty("SizeChangedRef");
}
});
}

/**
 * SizeChanged receives RectChangedEventArgs like the window-rect events, so handlers for all four
 * rectangle events have the same signature.
 */
public void setSizeChanged(IEventHandler<RectChangedEventArgs> value)
{
if (value != null)
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "SizeChanged", value);
final SeriesViewer self = this;
this.onRefChanged("SizeChanged", null, "function(sender, args) { raiseEvent('SizeChanged', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._sizeChangedRef = newRef;
self.markDirty("SizeChangedRef");
}
});
}
else
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "SizeChanged", null);
final SeriesViewer self = this;
this.onRefChanged("SizeChanged", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._sizeChangedRef = null;
self.markDirty("SizeChangedRef");
}
});
}
}

/**
 * Script-only variant for ActualWindowRectChanged.
 */
public void setActualWindowRectChangedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("ActualWindowRectChanged", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._actualWindowRectChangedRef = newRef;
self.markDirty("ActualWindowRectChangedRef");
}
});
}

/**
 * Registers or clears the ActualWindowRectChanged handler. Its ref is emitted as
 * actualWindowRectChangedRef.
 */
public void setActualWindowRectChanged(IEventHandler<RectChangedEventArgs> value)
{
if (value != null)
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "ActualWindowRectChanged", value);
final SeriesViewer self = this;
this.onRefChanged("ActualWindowRectChanged", null, "function(sender, args) { raiseEvent('ActualWindowRectChanged', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._actualWindowRectChangedRef = newRef;
self.markDirty("ActualWindowRectChangedRef");
}
});
}
else
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "ActualWindowRectChanged", null);
final SeriesViewer self = this;
this.onRefChanged("ActualWindowRectChanged", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._actualWindowRectChangedRef = null;
self.markDirty("ActualWindowRectChangedRef");
}
});
}
}

/**
 * Script-only variant for GridAreaRectChanged.
 */
public void setGridAreaRectChangedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("GridAreaRectChanged", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._gridAreaRectChangedRef = newRef;
self.markDirty("GridAreaRectChangedRef");
}
});
}

/**
 * Same pattern with the key GridAreaRectChanged. A null handler both unregisters and sets the ref
 * field to null.
 */
public void setGridAreaRectChanged(IEventHandler<RectChangedEventArgs> value)
{
if (value != null)
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "GridAreaRectChanged", value);
final SeriesViewer self = this;
this.onRefChanged("GridAreaRectChanged", null, "function(sender, args) { raiseEvent('GridAreaRectChanged', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._gridAreaRectChangedRef = newRef;
self.markDirty("GridAreaRectChangedRef");
}
});
}
else
{
this.setHandler(RectChangedEventArgs.class, this.getName(), "GridAreaRectChanged", null);
final SeriesViewer self = this;
this.onRefChanged("GridAreaRectChanged", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._gridAreaRectChangedRef = null;
self.markDirty("GridAreaRectChangedRef");
}
});
}
}


/**
 * Declared next to its setters rather than with the other ref fields. It still starts null and is
 * read only by serializeCore.
 */
private String _refreshCompletedRef = null ;
/**
 * Script-only variant for RefreshCompleted.
 */
public void setRefreshCompletedScript(String value)
{
final SeriesViewer self = this;
this.onRefChanged("RefreshCompleted", null, value, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._refreshCompletedRef = newRef;
self.markDirty("RefreshCompletedRef");
}
});
}

/**
 * Binds RefreshCompletedEventArgs to the RefreshCompleted key. It is the only event here with that
 * argument class.
 */
public void setRefreshCompleted(IEventHandler<RefreshCompletedEventArgs> value)
{
if (value != null)
{
this.setHandler(RefreshCompletedEventArgs.class, this.getName(), "RefreshCompleted", value);
final SeriesViewer self = this;
this.onRefChanged("RefreshCompleted", null, "function(sender, args) { raiseEvent('RefreshCompleted', sender, args); }", true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._refreshCompletedRef = newRef;
self.markDirty("RefreshCompletedRef");
}
});
}
else
{
this.setHandler(RefreshCompletedEventArgs.class, this.getName(), "RefreshCompleted", null);
final SeriesViewer self = this;
this.onRefChanged("RefreshCompleted", null, null, true, new IOnRefChanged()
{
public void refChanged(String newRef, Object oldObject, Object newObject)
{
self._refreshCompletedRef = null;
self.markDirty("RefreshCompletedRef");
}
});
}
}

/**
 * The type name this control reports. Subclasses can override it because it is protected.
 */
protected String getType()
{
return "SeriesViewer";
}

public void serializeCore(RendererSerializer serializer)
{
// The superclass properties are written first, and then this class adds its own. A subclass
// overriding this method should call super in the same way so these properties are not dropped.
super.serializeCore(serializer);
// Unlike the other entries, no setter in this class flags "Series". The dirty key matches the one
// given to the collection at construction.
if (this.isDirty("Series"))
	serializer.addCollectionProp("series", this._series);
if (this.isDirty("CrosshairPoint"))
	serializer.addPointProp("crosshairPoint", this._crosshairPoint);
// Only the reference string is emitted for the legend, never the _legend object or the "Legend"
// key.
if (this.isDirty("LegendRef"))
	serializer.addStringProp("legendRef", this._legendRef);
if (this.isDirty("AnimateSeriesWhenAxisRangeChanges"))
	serializer.addBooleanProp("animateSeriesWhenAxisRangeChanges", this._animateSeriesWhenAxisRangeChanges);
if (this.isDirty("EffectiveViewport"))
	serializer.addRectProp("effectiveViewport", this._effectiveViewport);
if (this.isDirty("WindowRect"))
	serializer.addRectProp("windowRect", this._windowRect);
if (this.isDirty("UseTiledZooming"))
	serializer.addBooleanProp("useTiledZooming", this._useTiledZooming);
if (this.isDirty("PreferHigherResolutionTiles"))
	serializer.addBooleanProp("preferHigherResolutionTiles", this._preferHigherResolutionTiles);
// Each block follows the same rule: skip the property unless flagged, then write it with the
// helper for its type (number, boolean, enum, rect, point, brush, string or collection).
if (this.isDirty("ZoomTileCacheSize"))
	serializer.addNumberProp("zoomTileCacheSize", this._zoomTileCacheSize);
if (this.isDirty("HighlightingTransitionDuration"))
	serializer.addNumberProp("highlightingTransitionDuration", this._highlightingTransitionDuration);
if (this.isDirty("IsPagePanningAllowed"))
	serializer.addBooleanProp("isPagePanningAllowed", this._isPagePanningAllowed);
if (this.isDirty("ContentHitTestMode"))
	serializer.addEnumProp("contentHitTestMode", this._contentHitTestMode);
if (this.isDirty("ActualContentHitTestMode"))
	serializer.addEnumProp("actualContentHitTestMode", this._actualContentHitTestMode);
if (this.isDirty("IsSurfaceInteractionDisabled"))
	serializer.addBooleanProp("isSurfaceInteractionDisabled", this._isSurfaceInteractionDisabled);
if (this.isDirty("WindowResponse"))
	serializer.addEnumProp("windowResponse", this._windowResponse);
if (this.isDirty("WindowRectMinWidth"))
	serializer.addNumberProp("windowRectMinWidth", this._windowRectMinWidth);
if (this.isDirty("CrosshairVisibility"))
	serializer.addEnumProp("crosshairVisibility", this._crosshairVisibility);
if (this.isDirty("PlotAreaBackground"))
	serializer.addBrushProp("plotAreaBackground", this._plotAreaBackground);
if (this.isDirty("DefaultInteraction"))
	serializer.addEnumProp("defaultInteraction", this._defaultInteraction);
if (this.isDirty("RightButtonDefaultInteraction"))
	serializer.addEnumProp("rightButtonDefaultInteraction", this._rightButtonDefaultInteraction);
if (this.isDirty("DragModifier"))
	serializer.addEnumProp("dragModifier", this._dragModifier);
if (this.isDirty("PanModifier"))
	serializer.addEnumProp("panModifier", this._panModifier);
if (this.isDirty("PreviewRect"))
	serializer.addRectProp("previewRect", this._previewRect);
if (this.isDirty("WindowPositionHorizontal"))
	serializer.addNumberProp("windowPositionHorizontal", this._windowPositionHorizontal);
if (this.isDirty("WindowPositionVertical"))
	serializer.addNumberProp("windowPositionVertical", this._windowPositionVertical);
// String properties, including null ones, are passed straight to addStringProp. How null is
// encoded is up to the serializer.
if (this.isDirty("ChartTitle"))
	serializer.addStringProp("chartTitle", this._chartTitle);
if (this.isDirty("TitleHorizontalAlignment"))
	serializer.addEnumProp("titleHorizontalAlignment", this._titleHorizontalAlignment);
if (this.isDirty("SubtitleHorizontalAlignment"))
	serializer.addEnumProp("subtitleHorizontalAlignment", this._subtitleHorizontalAlignment);
if (this.isDirty("TitleTextStyle"))
	serializer.addStringProp("titleTextStyle", this._titleTextStyle);
if (this.isDirty("SubtitleTextStyle"))
	serializer.addStringProp("subtitleTextStyle", this._subtitleTextStyle);
if (this.isDirty("TitleTextColor"))
	serializer.addBrushProp("titleTextColor", this._titleTextColor);
if (this.isDirty("SubtitleTextColor"))
	serializer.addBrushProp("subtitleTextColor", this._subtitleTextColor);
if (this.isDirty("TitleTopMargin"))
	serializer.addNumberProp("titleTopMargin", this._titleTopMargin);
if (this.isDirty("TitleLeftMargin"))
	serializer.addNumberProp("titleLeftMargin", this._titleLeftMargin);
if (this.isDirty("TitleRightMargin"))
	serializer.addNumberProp("titleRightMargin", this._titleRightMargin);
if (this.isDirty("TitleBottomMargin"))
	serializer.addNumberProp("titleBottomMargin", this._titleBottomMargin);
if (this.isDirty("SubtitleTopMargin"))
	serializer.addNumberProp("subtitleTopMargin", this._subtitleTopMargin);
if (this.isDirty("SubtitleLeftMargin"))
	serializer.addNumberProp("subtitleLeftMargin", this._subtitleLeftMargin);
if (this.isDirty("SubtitleRightMargin"))
	serializer.addNumberProp("subtitleRightMargin", this._subtitleRightMargin);
if (this.isDirty("SubtitleBottomMargin"))
	serializer.addNumberProp("subtitleBottomMargin", this._subtitleBottomMargin);
if (this.isDirty("Subtitle"))
	serializer.addStringProp("subtitle", this._subtitle);
if (this.isDirty("TopMargin"))
	serializer.addNumberProp("topMargin", this._topMargin);
if (this.isDirty("LeftMargin"))
	serializer.addNumberProp("leftMargin", this._leftMargin);
if (this.isDirty("RightMargin"))
	serializer.addNumberProp("rightMargin", this._rightMargin);
if (this.isDirty("BottomMargin"))
	serializer.addNumberProp("bottomMargin", this._bottomMargin);
if (this.isDirty("AutoMarginWidth"))
	serializer.addNumberProp("autoMarginWidth", this._autoMarginWidth);
if (this.isDirty("AutoMarginHeight"))
	serializer.addNumberProp("autoMarginHeight", this._autoMarginHeight);
if (this.isDirty("IsAntiAliasingEnabledDuringInteraction"))
	serializer.addBooleanProp("isAntiAliasingEnabledDuringInteraction", this._isAntiAliasingEnabledDuringInteraction);
if (this.isDirty("PixelScalingRatio"))
	serializer.addNumberProp("pixelScalingRatio", this._pixelScalingRatio);
if (this.isDirty("InteractionPixelScalingRatio"))
	serializer.addNumberProp("interactionPixelScalingRatio", this._interactionPixelScalingRatio);
if (this.isDirty("ActualPixelScalingRatio"))
	serializer.addNumberProp("actualPixelScalingRatio", this._actualPixelScalingRatio);
if (this.isDirty("ActualInteractionPixelScalingRatio"))
	serializer.addNumberProp("actualInteractionPixelScalingRatio", this._actualInteractionPixelScalingRatio);
if (this.isDirty("ActualWindowRect"))
	serializer.addRectProp("actualWindowRect", this._actualWindowRect);
if (this.isDirty("ActualWindowPositionHorizontal"))
	serializer.addNumberProp("actualWindowPositionHorizontal", this._actualWindowPositionHorizontal);
if (this.isDirty("ActualWindowPositionVertical"))
	serializer.addNumberProp("actualWindowPositionVertical", this._actualWindowPositionVertical);
// The event refs come last. Each one is emitted only after its callback has flagged it, so a
// handler that was never set adds nothing here.
if (this.isDirty("SeriesCursorMouseMoveRef"))
	serializer.addStringProp("seriesCursorMouseMoveRef", this._seriesCursorMouseMoveRef);
if (this.isDirty("SeriesMouseLeftButtonDownRef"))
	serializer.addStringProp("seriesMouseLeftButtonDownRef", this._seriesMouseLeftButtonDownRef);
if (this.isDirty("SeriesMouseLeftButtonUpRef"))
	serializer.addStringProp("seriesMouseLeftButtonUpRef", this._seriesMouseLeftButtonUpRef);
if (this.isDirty("SeriesMouseMoveRef"))
	serializer.addStringProp("seriesMouseMoveRef", this._seriesMouseMoveRef);
if (this.isDirty("SeriesMouseEnterRef"))
	serializer.addStringProp("seriesMouseEnterRef", this._seriesMouseEnterRef);
if (this.isDirty("SeriesMouseLeaveRef"))
	serializer.addStringProp("seriesMouseLeaveRef", this._seriesMouseLeaveRef);
if (this.isDirty("WindowRectChangedRef"))
	serializer.addStringProp("windowRectChangedRef", this._windowRectChangedRef);
if (this.isDirty("SizeChangedRef"))
	serializer.addStringProp("sizeChangedRef", this._sizeChangedRef);
if (this.isDirty("ActualWindowRectChangedRef"))
	serializer.addStringProp("actualWindowRectChangedRef", this._actualWindowRectChangedRef);
if (this.isDirty("GridAreaRectChangedRef"))
	serializer.addStringProp("gridAreaRectChangedRef", this._gridAreaRectChangedRef);
// The final entry covers the RefreshCompleted ref, whose field is declared apart from the other
// ref fields.
if (this.isDirty("RefreshCompletedRef"))
	serializer.addStringProp("refreshCompletedRef", this._refreshCompletedRef);
}
}
