/*
 * Rendering message carrying a tooltip position and an arbitrary context object.
 */
package com.lorvotor.mobile.controls;

class TooltipUpdateMessage extends RenderingMessage
{
	private Point _position;

	public Point setPosition(Point value)
	{
		this._position = value;
		return value;
	}
	public Point getPosition()
	{
		return this._position;
	}
	private Object _context;

	public Object setContext(Object value)
	{
		this._context = value;
		return value;
	}
	public Object getContext()
	{
		return this._context;
	}

	public String toString()
	{
		// Produces "TooltipUpdateMessage[position, context]"; both fields must be set, since a
		// null one throws NullPointerException.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("TooltipUpdateMessage[", this.getPosition().toString()), ", "), this.getContext().toString()), "]");
	}
}
