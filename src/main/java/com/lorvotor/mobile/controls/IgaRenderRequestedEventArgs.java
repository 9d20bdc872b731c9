package com.lorvotor.mobile.controls;

/**
 * Built either with a fresh implementation or, through _provideImplementation, around one coming
 * from the internal side.
 */
public class IgaRenderRequestedEventArgs {

	//#region Instance Fields - Auto Generated

	RenderRequestedEventArgs _implementation = createImplementation();

	//#endregion

	//#region Constructors and Helpers - Auto Generated

	protected RenderRequestedEventArgs createImplementation()
	{
		return new RenderRequestedEventArgs();
	}

	protected RenderRequestedEventArgs getRenderRequestedEventArgs_i()
	{
		return _implementation;
	}

	/**
	 * Relies on the field initializer having already run createImplementation.
	 */
	public IgaRenderRequestedEventArgs()
	{

		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (RenderRequestedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region Animate

		public boolean getAnimate() {
			return getRenderRequestedEventArgs_i().getAnimate();
		}

		/**
		 * Writes through to the implementation, so a handler's change is seen by whoever holds
		 * that implementation.
		 */
		public void setAnimate(boolean value) {
			getRenderRequestedEventArgs_i().setAnimate(value);
		}

		//#endregion

	//#endregion

	//#region Methods - User-Defined Code

	private void onImplementationCreated()
	{

	}

	//#endregion
}
