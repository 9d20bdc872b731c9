/*
 * Carries one mouse button event: the action, which button was used, where it happened and the
 * optional modifier keys.
 */
package com.lorvotor.mobile.controls;

class MouseButtonMessage extends InteractionMessage
{
	private MouseButtonAction _action;

	public MouseButtonAction setAction(MouseButtonAction value)
	{
		return _action = value;
	}

	public MouseButtonAction getAction()
	{
		return _action;
	}

	private MouseButtonType _type;

	public MouseButtonType setType(MouseButtonType value)
	{
		return _type = value;
	}

	public MouseButtonType getType()
	{
		return _type;
	}

	private Point _position;

	public Point setPosition(Point value)
	{
		return _position = value;
	}

	public Point getPosition()
	{
		return _position;
	}

	public String toString()
	{
		// Builds "MouseButtonMessage[action, type, position]" by calling toString on each part, so
		// action, type and position must be set first or a NullPointerException follows. Modifiers
		// are left out of the text.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("MouseButtonMessage[", getAction().toString()), ", "), getType().toString()), ", "), getPosition().toString()), "]");
	}

	/**
	 * Stays null until set.
	 */
	private ModifierKeys _modifiers = null;

	public ModifierKeys setModifiers(ModifierKeys value)
	{
		return _modifiers = value;
	}

	public ModifierKeys getModifiers()
	{
		return _modifiers;
	}
}
