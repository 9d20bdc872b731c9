/*
 * Relays pointer events to four callbacks, each after the base class has handled the event; the
 * pointer-down and pointer-up results from the base class are returned unchanged.
 */
package com.lorvotor.controls;

public class CPCompactMonthInteractiveView extends CPInteractionView
{
	PointExecutionBlock _click;
	PointExecutionBlock _move;
	PointExecutionBlock _pointerDown;
	PointExecutionBlock _pointerUp;

	public CPCompactMonthInteractiveView(PointExecutionBlock click, PointExecutionBlock move, PointExecutionBlock pointerDown, PointExecutionBlock pointerUp)
	{
		_click = click;
		_move = move;
		_pointerDown = pointerDown;
		_pointerUp = pointerUp;
	}

	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		// Called without a null check, so the click callback must be supplied; the same holds for
		// the move callback, while pointer-down and pointer-up may be null.
		_click.invoke(x, y);
	}

	@Override
	protected void handleMouseMoveWhileNotDown(int x, int y)
	{
		super.handleMouseMoveWhileNotDown(x, y);

		_move.invoke(x, y);
	}

	@Override
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		boolean handled = super.handlePointerDown(x, y, isMoving);

		if (_pointerDown != null)
			_pointerDown.invoke(x, y);

		return handled;
	}

	@Override
	protected boolean handlePointerUp(int x, int y)
	{
		boolean handled = super.handlePointerUp(x, y);

		if (_pointerUp != null)
			_pointerUp.invoke(x, y);

		return handled;
	}


}
