/*
 * Holds the handler slots for mouse, wheel, key, touch, drag, pinch, zoom and fling events, plus
 * the pointer state, viewport and interaction predicates that go with them. Subclasses implement
 * binding to a source object and call the protected raise methods. Each raise method invokes its
 * handler only when one is set and interaction is not disabled. State such as the modifiers, the
 * right-button and secondary-finger flags and the original event is kept here so handlers can read
 * it while they run. isInputAccepted decides, through the stored predicates, whether a point and
 * button combination should be acted on.
 */
package com.lorvotor.mobile.controls;

abstract class EventProxy 
{
	public EventProxy()
	{

	}

	/**
	 * Implemented by subclasses. unbindFromSource takes the same source and property name, so a
	 * caller that binds must keep both values in order to undo the binding later.
	 */
	public abstract void bindToSource(Object source, String propertyName);

	public abstract void destroy();

	/**
	 * Implemented by subclasses; the raise methods take a Point named sourceOffset, and subclasses
	 * supply both.
	 */
	public abstract Point getSourceOffsets();

	public abstract void unbindFromSource(Object source, String propertyName);

	/**
	 * Each subclass returns its own copy as an EventProxy. Object.clone's Cloneable mechanism is
	 * not used here.
	 */
	public abstract EventProxy clone();

	/**
	 * Handler fields are public and also have a setter and getter. Assigning the field directly
	 * has the same effect as the setter, and a null value makes the matching raise method do
	 * nothing.
	 */
	public MouseWheelHandler onMouseWheel = null;

	public void setOnMouseWheel(MouseWheelHandler value)
	{
		this.onMouseWheel = value;
	}

	public MouseWheelHandler getOnMouseWheel()
	{
		return this.onMouseWheel;
	}

	public MouseWheelHandler onMouseWheelHorizontal = null;

	public void setOnMouseWheelHorizontal(MouseWheelHandler value)
	{
		this.onMouseWheelHorizontal = value;
	}

	public MouseWheelHandler getOnMouseWheelHorizontal()
	{
		return this.onMouseWheelHorizontal;
	}

	public GestureHandler onPinchStarted = null;

	public void setOnPinchStarted(GestureHandler value)
	{
		this.onPinchStarted = value;
	}

	public GestureHandler getOnPinchStarted()
	{
		return this.onPinchStarted;
	}

	public GestureHandler onPinchDelta = null;

	public void setOnPinchDelta(GestureHandler value)
	{
		this.onPinchDelta = value;
	}

	public GestureHandler getOnPinchDelta()
	{
		return this.onPinchDelta;
	}

	public GestureHandler onGestureCompleted = null;

	public void setOnGestureCompleted(GestureHandler value)
	{
		this.onGestureCompleted = value;
	}

	public GestureHandler getOnGestureCompleted()
	{
		return this.onGestureCompleted;
	}

	/**
	 * Defaults to false, so unless a subclass overrides it, callers should treat the zoom scaleX
	 * and scaleY values as one shared factor.
	 */
	public boolean getSupportsNonIsometricZoom()
	{
		return false;
	}

	/**
	 * No-op by default, and getIsDuringFling reports false, so a proxy that never starts a fling
	 * needs no override.
	 */
	public void cancelFling()
	{
	}

	public boolean getIsDuringFling()
	{
		return false;
	}

	public ZoomGestureHandler onZoomStarted = null;

	public void setOnZoomStarted(ZoomGestureHandler value)
	{
		this.onZoomStarted = value;
	}

	public ZoomGestureHandler getOnZoomStarted()
	{
		return this.onZoomStarted;
	}

	public ZoomGestureHandler onZoomDelta = null;

	public void setOnZoomDelta(ZoomGestureHandler value)
	{
		this.onZoomDelta = value;
	}

	public ZoomGestureHandler getOnZoomDelta()
	{
		return this.onZoomDelta;
	}

	public ZoomGestureHandler onZoomCompleted = null;

	public void setOnZoomCompleted(ZoomGestureHandler value)
	{
		this.onZoomCompleted = value;
	}

	public ZoomGestureHandler getOnZoomCompleted()
	{
		return this.onZoomCompleted;
	}

	public FlingGestureHandler onFlingStarted = null;

	public void setOnFlingStarted(FlingGestureHandler value)
	{
		this.onFlingStarted = value;
	}

	public FlingGestureHandler getOnFlingStarted()
	{
		return this.onFlingStarted;
	}

	public ContactHandler onContactStarted = null;

	public void setOnContactStarted(ContactHandler value)
	{
		this.onContactStarted = value;
	}

	public ContactHandler getOnContactStarted()
	{
		return this.onContactStarted;
	}

	public TouchHandler onManipulationCancelled = null;

	public void setOnManipulationCancelled(TouchHandler value)
	{
		this.onManipulationCancelled = value;
	}

	public TouchHandler getOnManipulationCancelled()
	{
		return this.onManipulationCancelled;
	}

	public TouchHandler onDragStarted = null;

	public void setOnDragStarted(TouchHandler value)
	{
		this.onDragStarted = value;
	}

	public TouchHandler getOnDragStarted()
	{
		return this.onDragStarted;
	}

	public ContactHandler onContactMoved = null;

	public void setOnContactMoved(ContactHandler value)
	{
		this.onContactMoved = value;
	}

	public ContactHandler getOnContactMoved()
	{
		return this.onContactMoved;
	}

	public TouchHandler onDragDelta = null;

	public void setOnDragDelta(TouchHandler value)
	{
		this.onDragDelta = value;
	}

	public TouchHandler getOnDragDelta()
	{
		return this.onDragDelta;
	}

	public ContactHandler onContactCompleted = null;

	public void setOnContactCompleted(ContactHandler value)
	{
		this.onContactCompleted = value;
	}

	public ContactHandler getOnContactCompleted()
	{
		return this.onContactCompleted;
	}

	public TouchHandler onDragCompleted = null;

	public void setOnDragCompleted(TouchHandler value)
	{
		this.onDragCompleted = value;
	}

	public TouchHandler getOnDragCompleted()
	{
		return this.onDragCompleted;
	}

	public TouchHandler onMouseLeave = null;

	public void setOnMouseLeave(TouchHandler value)
	{
		this.onMouseLeave = value;
	}

	public TouchHandler getOnMouseLeave()
	{
		return this.onMouseLeave;
	}

	public MouseOverHandler onMouseOver = null;

	public void setOnMouseOver(MouseOverHandler value)
	{
		this.onMouseOver = value;
	}

	public MouseOverHandler getOnMouseOver()
	{
		return this.onMouseOver;
	}

	public MouseHandler onMouseEnter = null;

	public void setOnMouseEnter(MouseHandler value)
	{
		this.onMouseEnter = value;
	}

	public MouseHandler getOnMouseEnter()
	{
		return this.onMouseEnter;
	}

	public MouseHandler onMouseDown = null;

	public void setOnMouseDown(MouseHandler value)
	{
		this.onMouseDown = value;
	}

	public MouseHandler getOnMouseDown()
	{
		return this.onMouseDown;
	}

	public MouseHandler onMouseUp = null;

	public void setOnMouseUp(MouseHandler value)
	{
		this.onMouseUp = value;
	}

	public MouseHandler getOnMouseUp()
	{
		return this.onMouseUp;
	}

	public TouchHandler onDoubleTap = null;

	public void setOnDoubleTap(TouchHandler value)
	{
		this.onDoubleTap = value;
	}

	public TouchHandler getOnDoubleTap()
	{
		return this.onDoubleTap;
	}

	public TouchHandler onHold = null;

	public void setOnHold(TouchHandler value)
	{
		this.onHold = value;
	}

	public TouchHandler getOnHold()
	{
		return this.onHold;
	}

	public KeyHandler onKeyDown = null;

	public void setOnKeyDown(KeyHandler value)
	{
		this.onKeyDown = value;
	}

	public KeyHandler getOnKeyDown()
	{
		return this.onKeyDown;
	}

	public KeyHandler onKeyUp = null;

	public void setOnKeyUp(KeyHandler value)
	{
		this.onKeyUp = value;
	}

	public KeyHandler getOnKeyUp()
	{
		return this.onKeyUp;
	}

	/**
	 * Like the other setters below, this returns the value it stored, which lets a caller assign
	 * and use the value in one expression.
	 */
	private Rect _viewport;

	public Rect setViewport(Rect value)
	{
		_viewport = value;

		return value;
	}
	public Rect getViewport()
	{
		return _viewport;
	}
	private ModifierKeys _currentModifiers;

	public ModifierKeys setCurrentModifiers(ModifierKeys value)
	{
		_currentModifiers = value;

		return value;
	}
	public ModifierKeys getCurrentModifiers()
	{
		return _currentModifiers;
	}
	private boolean _rightButton;

	public boolean setRightButton(boolean value)
	{
		_rightButton = value;

		return value;
	}
	public boolean getRightButton()
	{
		return _rightButton;
	}
	/**
	 * Besides its public setter, this flag is set only for the length of the contact-completed
	 * handler call in raiseOnContactCompleted.
	 */
	private boolean _secondaryFinger;

	public boolean setSecondaryFinger(boolean value)
	{
		_secondaryFinger = value;

		return value;
	}
	public boolean getSecondaryFinger()
	{
		return _secondaryFinger;
	}
	private boolean _isTrackpadPinch;

	public boolean setIsTrackpadPinch(boolean value)
	{
		_isTrackpadPinch = value;

		return value;
	}
	public boolean getIsTrackpadPinch()
	{
		return _isTrackpadPinch;
	}
	/**
	 * Predicate that takes a point alone. isInputAccepted uses it when no three-argument predicate
	 * is set.
	 */
	private Func__2<Point,Boolean> _shouldInteract;

	public Func__2<Point,Boolean> setShouldInteract(Func__2<Point,Boolean> value)
	{
		_shouldInteract = value;

		return value;
	}
	public Func__2<Point,Boolean> getShouldInteract()
	{
		return _shouldInteract;
	}
	/**
	 * Takes the point, the right-button flag and the secondary-finger flag. When this is set,
	 * isInputAccepted uses it instead of the single-point predicate.
	 */
	private Func__4<Point,Boolean,Boolean,Boolean> _shouldInteractForInput;

	public Func__4<Point,Boolean,Boolean,Boolean> setShouldInteractForInput(Func__4<Point,Boolean,Boolean,Boolean> value)
	{
		_shouldInteractForInput = value;

		return value;
	}
	public Func__4<Point,Boolean,Boolean,Boolean> getShouldInteractForInput()
	{
		return _shouldInteractForInput;
	}
	/**
	 * Stored and returned here only. The raise methods and isInputAccepted never read it.
	 */
	private Func__2<Point,Boolean> _shouldInteractForDirection;

	public Func__2<Point,Boolean> setShouldInteractForDirection(Func__2<Point,Boolean> value)
	{
		_shouldInteractForDirection = value;

		return value;
	}
	public Func__2<Point,Boolean> getShouldInteractForDirection()
	{
		return _shouldInteractForDirection;
	}
	/**
	 * Picks the three-argument predicate when it is set; otherwise getShouldInteract must be
	 * non-null, and the button flags play no part. Example: with only shouldInteract set, a
	 * right-button press at (5,5) is accepted exactly when a left press at (5,5) would be.
	 */
	protected boolean isInputAccepted(Point sourceOffset, boolean isRightButton, boolean isSecondaryFinger)
	{
		if (getShouldInteractForInput() != null) {

			return getShouldInteractForInput().invoke(sourceOffset, isRightButton, isSecondaryFinger);
		}

		return getShouldInteract().invoke(sourceOffset);
	}

	/**
	 * Kept as Object so that any platform event type can be stored for handlers to inspect.
	 */
	private Object _originalEvent;

	public Object setOriginalEvent(Object value)
	{
		_originalEvent = value;

		return value;
	}
	public Object getOriginalEvent()
	{
		return _originalEvent;
	}
	/**
	 * Returns the handler's result. When no handler is set or interaction is disabled, it returns
	 * false, meaning the wheel event was not taken.
	 */
	protected boolean raiseOnMouseWheel(Point sourceOffset, double delta)
	{
		if (getOnMouseWheel() != null && !getIsInteractionDisabled()) {

			return getOnMouseWheel().invoke(sourceOffset, delta);
		}

		return false;
	}

	protected boolean raiseOnMouseWheelHorizontal(Point sourceOffset, double delta)
	{
		if (getOnMouseWheelHorizontal() != null && !getIsInteractionDisabled()) {

			return getOnMouseWheelHorizontal().invoke(sourceOffset, delta);
		}

		return false;
	}

	protected void raiseOnPinchStarted(Point sourceOffset, double distance)
	{
		if (getOnPinchStarted() != null && !getIsInteractionDisabled()) {

			getOnPinchStarted().invoke(sourceOffset, distance);
		}
	}

	protected void raiseOnZoomStarted(Point sourceOffset, double distance, double scaleX, double scaleY)
	{
		if (getOnZoomStarted() != null && !getIsInteractionDisabled()) {

			getOnZoomStarted().invoke(sourceOffset, distance, scaleX, scaleY);
		}
	}

	/**
	 * Unlike the wheel and key raise methods, this one returns true when no handler is set or
	 * interaction is disabled, so callers see "true" both from an accepting handler and from the
	 * absence of one.
	 */
	protected boolean raiseOnFlingStarted(Point sourceOffset, double deltaX, double deltaY)
	{
		if (getOnFlingStarted() != null && !getIsInteractionDisabled()) {

			return getOnFlingStarted().invoke(sourceOffset, deltaX, deltaY);
		}

		return true;
	}

	protected void raiseOnPinchDelta(Point sourceOffset, double distance)
	{
		if (getOnPinchDelta() != null && !getIsInteractionDisabled()) {

			getOnPinchDelta().invoke(sourceOffset, distance);
		}
	}

	protected void raiseOnZoomDelta(Point sourceOffset, double distance, double scaleX, double scaleY)
	{
		if (getOnZoomDelta() != null && !getIsInteractionDisabled()) {

			getOnZoomDelta().invoke(sourceOffset, distance, scaleX, scaleY);
		}
	}

	protected void raiseOnZoomCompleted(Point sourceOffset, double distance, double scaleX, double scaleY)
	{
		if (getOnZoomCompleted() != null && !getIsInteractionDisabled()) {

			getOnZoomCompleted().invoke(sourceOffset, distance, scaleX, scaleY);
		}
	}

	protected void raiseOnGestureCompleted(Point sourceOffset, double distance)
	{
		if (getOnGestureCompleted() != null && !getIsInteractionDisabled()) {

			getOnGestureCompleted().invoke(sourceOffset, distance);
		}
	}

	protected void raiseOnManipulationCancelled(Point sourceOffset)
	{
		if (getOnManipulationCancelled() != null && !getIsInteractionDisabled()) {

			getOnManipulationCancelled().invoke(sourceOffset);
		}
	}

	protected void raiseOnContactStarted(Point sourceOffset, boolean isRightButton)
	{
		if (getOnContactStarted() != null && !getIsInteractionDisabled()) {

			getOnContactStarted().invoke(sourceOffset, isRightButton);
		}
	}

	protected void raiseOnDragStarted(Point sourceOffset)
	{
		if (getOnDragStarted() != null && !getIsInteractionDisabled()) {

			getOnDragStarted().invoke(sourceOffset);
		}
	}

	protected void raiseOnContactMoved(Point sourceOffset, boolean isRightButton)
	{
		if (getOnContactMoved() != null && !getIsInteractionDisabled()) {

			getOnContactMoved().invoke(sourceOffset, isRightButton);
		}
	}

	protected void raiseOnDragDelta(Point sourceOffset)
	{
		if (getOnDragDelta() != null && !getIsInteractionDisabled()) {

			getOnDragDelta().invoke(sourceOffset);
		}
	}

	/**
	 * The isSecondaryFinger flag is not passed to the handler. It is exposed through
	 * getSecondaryFinger while the handler runs instead.
	 */
	protected void raiseOnContactCompleted(Point sourceOffset, boolean isRightButton, boolean isSecondaryFinger)
	{
		if (getOnContactCompleted() != null && !getIsInteractionDisabled()) {

			setSecondaryFinger(isSecondaryFinger);
			getOnContactCompleted().invoke(sourceOffset, isRightButton);
			// Always resets to false, not to the value held before the call. The reset is reached
			// only if invoke returns normally.
			setSecondaryFinger(false);
		}
	}

	protected void raiseOnDragCompleted(Point sourceOffset)
	{
		if (getOnDragCompleted() != null && !getIsInteractionDisabled()) {

			getOnDragCompleted().invoke(sourceOffset);
		}
	}

	protected void raiseOnMouseLeave(Point sourceOffset)
	{
		if (getOnMouseLeave() != null && !getIsInteractionDisabled()) {

			getOnMouseLeave().invoke(sourceOffset);
		}
	}

	/**
	 * Here both flags go straight to the handler as arguments, and the stored secondary-finger
	 * state is left untouched.
	 */
	protected void raiseOnMouseOver(Point sourceOffset, boolean isRightButton, boolean isSecondaryFinger)
	{
		if (getOnMouseOver() != null && !getIsInteractionDisabled()) {

			getOnMouseOver().invoke(sourceOffset, isRightButton, isSecondaryFinger);
		}
	}

	protected void raiseOnMouseEnter(Point sourceOffset)
	{
		if (getOnMouseEnter() != null && !getIsInteractionDisabled()) {

			getOnMouseEnter().invoke(sourceOffset);
		}
	}

	protected void raiseOnMouseDown(Point sourceOffset)
	{
		if (getOnMouseDown() != null && !getIsInteractionDisabled()) {

			getOnMouseDown().invoke(sourceOffset);
		}
	}

	protected void raiseOnMouseUp(Point sourceOffset)
	{
		if (getOnMouseUp() != null && !getIsInteractionDisabled()) {

			getOnMouseUp().invoke(sourceOffset);
		}
	}

	protected boolean raiseOnKeyDown(Key key)
	{
		if (getOnKeyDown() != null && !getIsInteractionDisabled()) {

			return getOnKeyDown().invoke(key);
		}

		return false;
	}

	protected boolean raiseOnKeyUp(Key key)
	{
		if (getOnKeyUp() != null && !getIsInteractionDisabled()) {

			return getOnKeyUp().invoke(key);
		}

		return false;
	}

	protected void raiseOnDoubleTap(Point sourceOffset)
	{
		if (getOnDoubleTap() != null && !getIsInteractionDisabled()) {

			getOnDoubleTap().invoke(sourceOffset);
		}
	}

	protected void raiseOnHold(Point sourceOffset)
	{
		if (getOnHold() != null && !getIsInteractionDisabled()) {

			getOnHold().invoke(sourceOffset);
		}
	}

	/**
	 * Starts as false. Every raise method above checks this before invoking its handler, so
	 * setting it to true silences all handlers at once without clearing them.
	 */
	private boolean _isInteractionDisabled = false;

	/**
	 * The change hook runs on every call, even when the new value equals the current one.
	 */
	public boolean setIsInteractionDisabled(boolean value)
	{
		_isInteractionDisabled = value;

		onIsInteractionDisabledChanged();

		return value;
	}
	public boolean getIsInteractionDisabled()
	{
		return _isInteractionDisabled;
	}
	/**
	 * No-op here; subclasses can override it to react when interaction is turned on or off.
	 */
	protected void onIsInteractionDisabledChanged()
	{
	}

	/**
	 * Only stored and returned in this class; no method here reads it.
	 */
	private boolean _deferredTouchStartMode;

	public boolean setDeferredTouchStartMode(boolean value)
	{
		_deferredTouchStartMode = value;

		return value;
	}
	public boolean getDeferredTouchStartMode()
	{
		return _deferredTouchStartMode;
	}
}
