/*
 * Wraps a LegendBase implementation in an Android FrameLayout. The constructor links the two,
 * gives the implementation a ComponentProxy and a factory that always returns one LegendContainer,
 * then adds the view manager's native container as the child view. Font, size, colour and
 * orientation setters write into one shared LegendSettings object, and most then push it to the
 * container and to weakly held subscribers through onSettingsUpdated. Drawing, resizing and
 * touches are forwarded to the proxies. Each legend-item mouse setter wraps a public handler, so
 * the implementation's event args reach callers as the Iga wrapper types with this view as sender.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the general base legend class.
*/
public class IgaLegendBase extends FrameLayout {
	/**
	 * Gets the settings object for this View
	 */
	private LegendSettings _settings = new LegendSettings();
	
	/**
	 * The child view currently shown. setCustomContainer replaces it, and onMeasure measures it
	 * with the same specs this layout gets.
	 */
	private View _legendContent = null;
	
	/**
	 * Gets the Font Family to render this View
	 */
	private String _fontFamily = "Verdana";
	
	/**
	 * The typeface last computed by updateActualTypeFace and copied into the settings. An explicit
	 * typeface always wins over family and style.
	 */
	private Typeface _actualTypeface;
	
	/**
	 * Gets the Font Style to render this View
	 */
	private int _fontStyle;
	
	/**
	 * Set once in the constructor and never reassigned here, so every delegating getter below
	 * assumes it is non-null.
	 */
	LegendBase _implementation;
	
	protected LegendBase getLegendBase_i()
	{
		return _implementation;
	}
	
	/**
	 * Returns null for a null implementation. Otherwise it casts whatever external wrapper the
	 * implementation creates, so a wrapper of another type throws ClassCastException.
	 */
	static IgaLegendBase _createFromInternal(Context context, Object implementation)
	{
		if (implementation == null)
		{
			return null;
		}
		return (IgaLegendBase)((LegendBase)implementation)._createExternal(context);
	}
	
	/** 
	 * Initializes a new instance of the IgaLegendBase class.
	*/
	IgaLegendBase(Context context, LegendBase implementation)
	{
		super(context);
		
		// Default styling stuff
		_settings.setTypeface(Typeface.create("Verdana", Typeface.NORMAL));
		// Starts at 14 sp converted to pixels. The settings always hold pixels, and getFontSize
		// converts them back to sp.
		_settings.setTextSize(APIHelpers.toPixelUnits(TypedValue.COMPLEX_UNIT_SP, 14));
		_settings.setTextColor(Color.BLACK);
		// End default styling stuff
		
		_implementation = implementation;
		_implementation.setExternalObject(this);
		
		// Created before the component proxy, which takes it as a constructor argument.
		_eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);
		// Android reports 0 for width and height before layout, so the proxy starts at 0 by 0
		// until onSizeChanged passes the real size.
		_proxy.setWidth(this.getWidth());
		_proxy.setHeight(this.getHeight());
		// Lets the proxy request a redraw. invalidate leads to onDraw, which hands the canvas back
		// to the proxy.
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {
			@Override
			public void invoke() {
				invalidate();				
			}
		};
		
		// Must exist before the factory below is registered, because that factory returns this
		// field. It is given the default settings at once.
		_container = new LegendContainer(context);
		_container.onSettingsUpdated(_settings);
		
		// Each call to the factory returns the same container built above and never a new one.
		implementation.getView().getViewManager().setCreateLegendContainer(new CreateCompositeContentHandler() {
			@Override
			public CompositeCustomContent invoke() {
				return _container;
			}
		});
		
		// Runs after the factory is registered. The next line then reads the view manager's
		// container and casts its native content to a View, so that content must be an Android
		// View.
		implementation.provideContainer(_proxy);

		_legendContent = (View)implementation.getView().getViewManager().getContainer().getNativeContent();
		
		// Wrap-content parameters let the legend size itself inside this layout.
		_legendContent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(_legendContent);
	}
	
	
	
	/**
	 * Gets the settings object for this View.
	 */
	LegendSettings getSettings()
	{
		return _settings;
	}
	
	/**
	 * The same object the factory hands to the view manager. It also receives every settings push
	 * and any custom container.
	 */
	private LegendContainer _container;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// After FrameLayout measures itself, the content view is measured again with the unchanged
		// parent specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		_legendContent.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private DroidEventProxy _eventProxy;
	private ComponentProxy _proxy;
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// FrameLayout handles the touch first; the event is still passed on to the event proxy.
		boolean handled = super.onTouchEvent(event);
		// The proxy call sits left of ||, so it runs for every event. The event counts as consumed
		// if either side returns true.
		return _eventProxy.onTouchEvent(event) || handled;
	}
	
	/**
	 * Gets the Font Family to render this View. 
	*/
	public String getFontFamily()
	{
		return _fontFamily;
	}
	
	/** 
	 * Sets the Font Family to render this View. 
	*/
	public void setFontFamily(String fontFamily)
	{
		_fontFamily = fontFamily;
		// The typeface is recomputed before it is copied into the settings, otherwise the settings
		// would keep the old one. While an explicit Typeface is set, the family has no effect.
		updateActualTypeFace();
		_settings.setTypeface(_actualTypeface);
		onSettingsUpdated();				
	}

	/**
	 * Gets the Font Style to render this View. 
	 */
	public int getFontStyle()
	{
		return _fontStyle;
	}
	
	/** 
	 * Sets the Font Style to render this View. 
	*/
	public void setFontStyle(int fontStyle)
	{
		// The style is passed straight to Typeface.create, for example Typeface.BOLD. It is
		// ignored while an explicit Typeface is set.
		_fontStyle = fontStyle;
		updateActualTypeFace();
		_settings.setTypeface(_actualTypeface);
		
		onSettingsUpdated();	
	}

	/**
	 * Gets the Typeface object used to draw this View
	 */
	private Typeface _typeFace;
	
	/** 
	 * Gets the Typeface object used to draw this View. 
	*/
	public Typeface getTypeface()
	{
		return _typeFace;
	}

	/** 
	 * Sets the Typeface object used to draw this View. 
	*/
	public void setTypeface(Typeface typeface)
	{
		// Passing null removes the override, so family and style decide the typeface again.
		_typeFace = typeface;
		updateActualTypeFace();
		_settings.setTypeface(_actualTypeface);
		onSettingsUpdated();		
	}
	
	/**
	 * Example: with no explicit typeface, family "Verdana" and style Typeface.BOLD, the result is
	 * Typeface.create("Verdana", Typeface.BOLD).
	 */
	private void updateActualTypeFace()
	{
		if (_typeFace != null)
		{
			_actualTypeface = _typeFace;
		}
		else
		{
			// _fontStyle defaults to 0, which is Typeface.NORMAL.
			_actualTypeface = Typeface.create(_fontFamily, _fontStyle);
		}	
	}
	
	public double getFontSize()
	{
		return APIHelpers.fromPixelUnits(TypedValue.COMPLEX_UNIT_SP, _settings.getTextSize());
	}

	public void setFontSize(double fontSize)
	{
		// Public callers always give the size in sp.
		setFontSize(TypedValue.COMPLEX_UNIT_SP, fontSize);		
	}
	
	private void setFontSize(int fontUnits, double fontSize)
	{

		// Converts to pixels for the given unit, because LegendSettings stores pixel sizes.
		double pixelSize = APIHelpers.toPixelUnits(fontUnits, fontSize);
				
		_settings.setTextSize(pixelSize);
		
		onSettingsUpdated();
	}
	
	public int getTextColor()
	{		
		return _settings.getTextColor();
	}
	
	/**
	 *	 Notifies all content items that settings have been updated
	 */
	private void onSettingsUpdated() {
		// The container is updated first, then subscribers. The dirty flag is cleared only after
		// every live subscriber has seen the settings.
		_container.onSettingsUpdated(_settings);
		notifyItemsSettingsChange();
		_settings.setIsDirty(false);			
	}
	
	/**
	 * Notifies the content items that some settings changed and they need to update their rendering
	 */
	private void notifyItemsSettingsChange()
	{
		// A cleared weak reference is removed, and i steps back so the element shifted into slot i
		// is not skipped. Example: with three targets where the second was collected, index 1 is
		// removed, i goes back to 0 and then 1, which reaches the former third target.
		for (int i = 0; i < _targets.size(); i++)
		{
			NotifyLegendSettingsChanged target = _targets.get(i).get();
			if (target == null)
			{
				_targets.remove(i);
				i--;
			}
			else
			{
				target.invoke(_settings);
			}
		}
	}
	
	/**
	 * Held weakly so registering does not keep a subscriber alive. Duplicates are allowed and are
	 * notified once per entry.
	 */
	private List<WeakReference<NotifyLegendSettingsChanged>> _targets = 
			new ArrayList<WeakReference<NotifyLegendSettingsChanged>>();
	
	void addSettingsNotifyTarget(NotifyLegendSettingsChanged target)
	{
		// Appends with no duplicate check.
		_targets.add(new WeakReference<NotifyLegendSettingsChanged>(target));
	}
	
	public void setTextColor(int color)
	{		
		_settings.setTextColor(color);
		onSettingsUpdated();
	}
	
	/**
	 * Gets a value that indicates whether  this contains LegendItem in horizontal mode. 
	*/
	public boolean getIsHorizontal()
	{
		return _settings.getIsHorizontal();
	}
	
	/**
	 * Sets a value that indicates whether this contains LegendItem in horizontal mode. 
	*/
	public void setIsHorizontal(boolean isHorizontal)
	{
		_settings.setIsHorizontal(isHorizontal);
		// Unlike the other setters, only the container is told. Subscribers are not notified and
		// the dirty flag is left as is.
		_container.onSettingsUpdated(_settings);
	}
	
	/**
	 * Gets the LegendContainer for each of the itemwise controls
	 */
	public CustomLegendContainer getCustomContainer()
	{		
		return _customContainer;
	}
		
	/**
	 * Sets the LegendContainer for each of the itemwise controls
	 */
	public void setCustomContainer(CustomLegendContainer customContainer)
	{		
		// The new child view is whatever native content the container exposes after it receives
		// the custom container. A null argument is passed through unchanged.
		_customContainer = customContainer;
		// Removes the old child first, so the layout never holds two legend views.
		if (_legendContent != null) 
			removeView(_legendContent);
		
		_container.setCustomContainer(_customContainer);
		_legendContent = (View)_container.getNativeContent();
		addView(_legendContent);
	}
	
	/**
	 * Holds the custom container
	 */
	private CustomLegendContainer _customContainer = null;


	@Override
	protected void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		// The proxy paints after FrameLayout's own drawing.
		_proxy.doInvalidate(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Gives the proxy the real size that the constructor could not read.
		_proxy.doSizeChanged(w, h);			
	}
	
	/**
	 * Releases the used resources for this View. 
	*/
	protected void onDestroy()
	{
		// Only the component proxy is released. Subscribers and mouse handlers stay registered.
		_proxy.destroy();
		
	}
	
	public void destroy() {
		// Routes through the protected hook, so subclasses can add cleanup by overriding
		// onDestroy.
		onDestroy();
	}
	public boolean getIsItemwise(){  
return getLegendBase_i().getIsItemwise();
}
public boolean getIsFinancial(){  
return getLegendBase_i().getIsFinancial();
}
public String exportSerializedVisualData(){  
return getLegendBase_i().exportSerializedVisualData();
}
/**
 * The public handler exactly as the caller set it. The field below holds the wrapper actually
 * registered with the implementation.
 */
private IEventHandler<IgaLegendMouseButtonEventArgs> _legendItemMouseLeftButtonDown;
private LegendMouseButtonEventHandler _legendItemMouseLeftButtonDown_wrapped;
	public IEventHandler<IgaLegendMouseButtonEventArgs> getLegendItemMouseLeftButtonDown()
	{
return _legendItemMouseLeftButtonDown; 
	}
	public void setLegendItemMouseLeftButtonDown(IEventHandler<IgaLegendMouseButtonEventArgs> value)
	{
		// The previous wrapper is removed from the implementation's combined handler first, so
		// setting a handler repeatedly never stacks wrappers.
		if(null != _legendItemMouseLeftButtonDown_wrapped)
		{
			getLegendBase_i().setLegendItemMouseLeftButtonDown(LegendMouseButtonEventHandler.remove(getLegendBase_i().getLegendItemMouseLeftButtonDown(),_legendItemMouseLeftButtonDown_wrapped));
			_legendItemMouseLeftButtonDown_wrapped = null;
			_legendItemMouseLeftButtonDown = null;
		}
_legendItemMouseLeftButtonDown = value; 
// A null value just unregisters and stops here.
if (value == null) return;
final IgaLegendBase self = this;
// Each call wraps the implementation args in a new IgaLegendMouseButtonEventArgs and calls the
// public handler with this view as sender.
_legendItemMouseLeftButtonDown_wrapped = new LegendMouseButtonEventHandler(this, "_legendItemMouseLeftButtonDown_wrapped") { public void invoke(Object sender, LegendMouseButtonEventArgs args) { IgaLegendMouseButtonEventArgs outArgs = new IgaLegendMouseButtonEventArgs(); outArgs._provideImplementation(args); _legendItemMouseLeftButtonDown.invoke(self, outArgs); } };
 // Combines with the implementation's existing handler, so other subscribers registered there keep
 // receiving the event.
 getLegendBase_i().setLegendItemMouseLeftButtonDown(LegendMouseButtonEventHandler.combine(getLegendBase_i().legendItemMouseLeftButtonDown,_legendItemMouseLeftButtonDown_wrapped));;
	}
private IEventHandler<IgaLegendMouseButtonEventArgs> _legendItemMouseLeftButtonUp;
private LegendMouseButtonEventHandler _legendItemMouseLeftButtonUp_wrapped;
	public IEventHandler<IgaLegendMouseButtonEventArgs> getLegendItemMouseLeftButtonUp()
	{
return _legendItemMouseLeftButtonUp; 
	}
	public void setLegendItemMouseLeftButtonUp(IEventHandler<IgaLegendMouseButtonEventArgs> value)
	{
		// Uses the same remove, wrap and combine steps as the left-button-down setter, for button
		// release.
		if(null != _legendItemMouseLeftButtonUp_wrapped)
		{
			getLegendBase_i().setLegendItemMouseLeftButtonUp(LegendMouseButtonEventHandler.remove(getLegendBase_i().getLegendItemMouseLeftButtonUp(),_legendItemMouseLeftButtonUp_wrapped));
			_legendItemMouseLeftButtonUp_wrapped = null;
			_legendItemMouseLeftButtonUp = null;
		}
_legendItemMouseLeftButtonUp = value; 
if (value == null) return;
final IgaLegendBase self = this;
_legendItemMouseLeftButtonUp_wrapped = new LegendMouseButtonEventHandler(this, "_legendItemMouseLeftButtonUp_wrapped") { public void invoke(Object sender, LegendMouseButtonEventArgs args) { IgaLegendMouseButtonEventArgs outArgs = new IgaLegendMouseButtonEventArgs(); outArgs._provideImplementation(args); _legendItemMouseLeftButtonUp.invoke(self, outArgs); } };
 getLegendBase_i().setLegendItemMouseLeftButtonUp(LegendMouseButtonEventHandler.combine(getLegendBase_i().legendItemMouseLeftButtonUp,_legendItemMouseLeftButtonUp_wrapped));;
	}
private IEventHandler<IgaLegendMouseEventArgs> _legendItemMouseEnter;
private LegendMouseEventHandler _legendItemMouseEnter_wrapped;
	public IEventHandler<IgaLegendMouseEventArgs> getLegendItemMouseEnter()
	{
return _legendItemMouseEnter; 
	}
	public void setLegendItemMouseEnter(IEventHandler<IgaLegendMouseEventArgs> value)
	{
		// Removes the old wrapper first. Enter events use the plain mouse-event wrapper types,
		// which carry no Handled flag.
		if(null != _legendItemMouseEnter_wrapped)
		{
			getLegendBase_i().setLegendItemMouseEnter(LegendMouseEventHandler.remove(getLegendBase_i().getLegendItemMouseEnter(),_legendItemMouseEnter_wrapped));
			_legendItemMouseEnter_wrapped = null;
			_legendItemMouseEnter = null;
		}
_legendItemMouseEnter = value; 
if (value == null) return;
final IgaLegendBase self = this;
_legendItemMouseEnter_wrapped = new LegendMouseEventHandler(this, "_legendItemMouseEnter_wrapped") { public void invoke(Object sender, LegendMouseEventArgs args) { IgaLegendMouseEventArgs outArgs = new IgaLegendMouseEventArgs(); outArgs._provideImplementation(args); _legendItemMouseEnter.invoke(self, outArgs); } };
 getLegendBase_i().setLegendItemMouseEnter(LegendMouseEventHandler.combine(getLegendBase_i().legendItemMouseEnter,_legendItemMouseEnter_wrapped));;
	}
private IEventHandler<IgaLegendMouseEventArgs> _legendItemMouseLeave;
private LegendMouseEventHandler _legendItemMouseLeave_wrapped;
	public IEventHandler<IgaLegendMouseEventArgs> getLegendItemMouseLeave()
	{
return _legendItemMouseLeave; 
	}
	public void setLegendItemMouseLeave(IEventHandler<IgaLegendMouseEventArgs> value)
	{
		// Removes, wraps and combines in the same way for leave events.
		if(null != _legendItemMouseLeave_wrapped)
		{
			getLegendBase_i().setLegendItemMouseLeave(LegendMouseEventHandler.remove(getLegendBase_i().getLegendItemMouseLeave(),_legendItemMouseLeave_wrapped));
			_legendItemMouseLeave_wrapped = null;
			_legendItemMouseLeave = null;
		}
_legendItemMouseLeave = value; 
if (value == null) return;
final IgaLegendBase self = this;
_legendItemMouseLeave_wrapped = new LegendMouseEventHandler(this, "_legendItemMouseLeave_wrapped") { public void invoke(Object sender, LegendMouseEventArgs args) { IgaLegendMouseEventArgs outArgs = new IgaLegendMouseEventArgs(); outArgs._provideImplementation(args); _legendItemMouseLeave.invoke(self, outArgs); } };
 getLegendBase_i().setLegendItemMouseLeave(LegendMouseEventHandler.combine(getLegendBase_i().legendItemMouseLeave,_legendItemMouseLeave_wrapped));;
	}
private IEventHandler<IgaLegendMouseEventArgs> _legendItemMouseMove;
private LegendMouseEventHandler _legendItemMouseMove_wrapped;
	public IEventHandler<IgaLegendMouseEventArgs> getLegendItemMouseMove()
	{
return _legendItemMouseMove; 
	}
	public void setLegendItemMouseMove(IEventHandler<IgaLegendMouseEventArgs> value)
	{
		// Removes, wraps and combines in the same way for move events, which allocate a new
		// wrapper for each event delivered.
		if(null != _legendItemMouseMove_wrapped)
		{
			getLegendBase_i().setLegendItemMouseMove(LegendMouseEventHandler.remove(getLegendBase_i().getLegendItemMouseMove(),_legendItemMouseMove_wrapped));
			_legendItemMouseMove_wrapped = null;
			_legendItemMouseMove = null;
		}
_legendItemMouseMove = value; 
if (value == null) return;
final IgaLegendBase self = this;
_legendItemMouseMove_wrapped = new LegendMouseEventHandler(this, "_legendItemMouseMove_wrapped") { public void invoke(Object sender, LegendMouseEventArgs args) { IgaLegendMouseEventArgs outArgs = new IgaLegendMouseEventArgs(); outArgs._provideImplementation(args); _legendItemMouseMove.invoke(self, outArgs); } };
 getLegendBase_i().setLegendItemMouseMove(LegendMouseEventHandler.combine(getLegendBase_i().legendItemMouseMove,_legendItemMouseMove_wrapped));;
	}
private void onImplementationCreated() {}}
