package com.lorvotor.mobile.controls;

/**
 * Wraps a RectChangedEventArgs handed in through _provideImplementation. Nothing is created here,
 * so the getters need that call first.
 */
public class IgaRectChangedEventArgs {

	//#region Instance Fields - Auto Generated

	RectChangedEventArgs _implementation;

	//#endregion

	//#region Constructors and Helpers - Auto Generated

	protected RectChangedEventArgs getRectChangedEventArgs_i()
	{
		return _implementation;
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (RectChangedEventArgs)implementation;
		// Links the implementation back to this wrapper.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region OldRect ( Getter Only )

		public IgaRect getOldRect() {
			// Each call converts the current internal rect into an IgaRect.
			return ComponentUtil.fromRect(getRectChangedEventArgs_i().getOldRect());
		}

		//#endregion

		//#region NewRect ( Getter Only )

		public IgaRect getNewRect() {
			return ComponentUtil.fromRect(getRectChangedEventArgs_i().getNewRect());
		}

		//#endregion

	//#endregion

	//#region Methods - User-Defined Code

	private void onImplementationCreated()
	{

	}

	//#endregion
}
