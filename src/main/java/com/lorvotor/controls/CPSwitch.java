package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The CPSwitch class is a UI element in the form of a switch which can be set on and off.
 * <p>The CPSwitch is a commonly used control to represent a boolean value in a user
 * interface. For example, a todo list may have a CPSwitch to represent the completed
 * value of a task. The user can set the switch on or off to represent the current
 * state of the task.
 */
public class CPSwitch extends CPInteractionView {

	/**
	 Creates a CPSwitch with the given value changed callback.

	 @param valueChanged a block to execute when the user interacts with the switch to set it on or off.
	*/
	
	public CPSwitch(ExecutionBoolBlock valueChanged)
	{
		// Sizes are fixed here; sizeChanged lays the parts out from these values rather than from
		// the space it is given.
		this._valueChangedBlock = valueChanged;
		this._circleSize = NativeUIUtility.utility().densify(24);
		this._barWidth = ThemeManager.theme().getSmallHitSize();
		this._barHeight = NativeUIUtility.utility().densify(9);

	}

	public CPSwitch(String contextId, ExecutionBoolBlock valueChanged)
	{
		this(valueChanged);
		_contextId = contextId;
	}

	/**
	 * Called during initialization of the UI element, to initialize properties and subviews.
	 */
	
	public void setup()
	{
		super.setup();

		this._bar = new CPView();
		this.addView(_bar);

		this._circle = new CPView();
		this.addView(_circle);
		ThemeManager.theme().applyLevel1Shadow(this._circle);

		this.setColors(ThemeManager.theme().getAccentColor(), new CPThemeColorSet(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getColor()));

		// setValue only acts on a change and _value starts false, so passing true here is what
		// applies the first colors and layout; passing false would leave both parts uncolored.
		this.setValue(true, false, false);
	}

	/**
	 * Sets the color of the bar portion and circle portion when the switch is turned on or off.
	 *
	 * @param onColor The color to use when the switch is turned on.
	 * @param offColor The color to use when the switch is turned off.
	*/
	
	public void setColors(CPThemeColorSet onColor, CPThemeColorSet offColor)
	{
		// New colors show up only at the next value change or interaction state update, not at
		// once.
		this._onColor =  onColor.copy();
		this._offColor = offColor.copy() ;
	}

	/** Gets whether or not the switch is currently turned on or off. */
	
	public boolean getValue()
	{
		return this._value;
	}

	/**
	 * Sets whether or not the switch is currently turned on or off, without triggering the valueChanged block.
	 *
	 * @param value Whether or not to turn on the switch.
	 * @param animated A value indicating whether the setting of this value should be animated.
	*/
	
	public void setValue(boolean value, boolean animated)
	{
		setValue(value, animated, false);
	}

	/**
	 * Sets whether or not the switch is currently turned on or off.
	 *
	 * @param value Whether or not to turn on the switch.
	 * @param animated A value indicating whether the setting of this value should be animated.
	 * @param shouldNotify A value indicating whether the setting of this value should trigger the valueChanged block.
	*/
	
	public void setValue(boolean value, boolean animated, boolean shouldNotify)
	{
		// Setting the current value again does nothing: no callback, no layout and no recolor.
		if (value != this._value)
		{
			this._value = value;

			// The callback runs after _value is updated but before layout and recolor, so
			// getValue() inside it already returns the new state.
			if (shouldNotify && this._valueChangedBlock != null){
				this._valueChangedBlock.invoke(value);
			}

			if (animated)
			{
				this.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock(){
					
					public void invoke() {
						triggerSizeChanged();
					}
				}, null);
			}
			else{
				this.triggerSizeChanged();
			}

			// Both parts take the base color; hover and pressed tints go on the circle only, in
			// updateInteractionStates.
			CPThemeColorSet colors = this._value ? this._onColor : this._offColor;

			this._bar.setBackgroundColor(colors.getNative());
			this._circle.setBackgroundColor(colors.getNative());
		}
	}

	
	protected void updateInteractionStates(boolean isHover, boolean isPressed)
	{
		super.updateInteractionStates(isHover, isPressed);

		CPThemeColorSet colors = this._value ? this._onColor : this._offColor;

		if (isPressed)
		{
			// Pressed wins over hover; the tint is blended over the base color with the set's
			// opacity.
			this._circle.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.calcluateColorOverColorWithAlpha(colors.getPressed().getColor(), colors.getColor(), colors.getPressedOpacity())));
		}
		else if (isHover)
		{
			this._circle.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.calcluateColorOverColorWithAlpha(colors.getHover().getColor(), colors.getColor(), colors.getHoverOpacity())));
		}
		else
		{
			this._circle.setBackgroundColor(colors.getNative());
		}

	}

	/**
	 Gets an array of key commands supported by the receiver. Returns those commands in the superclass
	 combined with two commands that toggle the switch.
	@return An array of key commands supported by the receiver.
	*/
	public ArrayList getSupportedKeyCommands()
	{
		ArrayList result = super.getSupportedKeyCommands();

		// Both key commands go through triggerClick, so a keyboard toggle acts like a click,
		// animating and notifying.
		result.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock(){
			public void invoke(final CPKeyCombo key){
				triggerClick();
			}
		}));

		result.add(new CPKeyCommand(new CPKeyCombo(62), new CPKeyboardCommandBlock(){
			public void invoke(final CPKeyCombo key){
				triggerClick();
			}
		}));

		return result;
	}

	
	protected void handleClick(int xLocation, int yLocation)
	{
		super.handleClick(xLocation, yLocation);

		// This is the only call in this class that notifies the callback; setup and the
		// two-argument setValue never do.
		this.setValue(!this._value, true, true);

	}

	/** Gets the calculated width of the UI element, taking into consideration the width available to it by the layout of its parent view iteration. */
	
	public int getCalculatedWidth()
	{
		return this._barWidth;
	}

	/** Gets the calculated height of the UI element, taking into consideration the height available to it by the layout of its parent view iteration. */
	
	public int getCalculatedHeight()
	{
		return this._barWidth;
	}

	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this._circle.setCornerRadius(this._circleSize / 2.0);
		this._bar.setCornerRadius(this._barHeight / 2.0);

		// Example: in a 48×48 view with a 48×9 bar and a 24 circle, the bar sits at (0, 20) and
		// the circle at y 12, with x 0 when off and 24 when on. Integer division rounds the
		// half-height 9/2 down to 4.
		int x = (width / 2) - (this._barWidth / 2);
		int y = (height / 2) - (this._barHeight / 2);

		this.measureView(this._bar, x, y, this._barWidth, this._barHeight, this.resolveOpacity(1.0, false));

		// When on, the circle's right edge meets the bar's right end; when off, its left edge
		// meets the bar's left end.
		x = this._value ? x + this._barWidth - this._circleSize : x;

		y = (height / 2) - (this._circleSize / 2);

		this.measureView(this._circle, x, y, this._circleSize, this._circleSize, this.resolveOpacity(1.0, false));
	}

	boolean _value;
	ExecutionBoolBlock _valueChangedBlock;
	CPView _bar;
	CPView _circle;
	CPThemeColorSet _onColor;
	CPThemeColorSet _offColor;
	int _barWidth;
	int _barHeight;
	int _circleSize;

}
