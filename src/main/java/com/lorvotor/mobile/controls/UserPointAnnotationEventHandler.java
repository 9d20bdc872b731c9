package com.lorvotor.mobile.controls;

/**
 * Event handler that delegates functionality to 'user-defined' handlers at run-time.
 */
abstract class UserPointAnnotationEventHandler extends FunctionDelegate {
	/**
	 * Creates an instance of UserPointAnnotationEventHandler
	 */
	public UserPointAnnotationEventHandler() { }
	/**
	 * Creates an instance of UserPointAnnotationEventHandler
	 * @param o The object to associate with this delegate
	 * @param strFunction The name of the function to associate with this delegate
	 */
	public UserPointAnnotationEventHandler(Object o, String strFunction) {
		super(o, strFunction);
	}
	
	@Override
	public FunctionDelegate combineCore( FunctionDelegate first, FunctionDelegate second ) {
		return staticCombineCore( first, second );
	}

	private static FunctionDelegate staticCombineCore( FunctionDelegate first, FunctionDelegate second ) {
		// A delegate of any other handler type makes these casts throw ClassCastException.
		UserPointAnnotationEventHandler firstHandler = ( UserPointAnnotationEventHandler )first;
		UserPointAnnotationEventHandler secondHandler = ( UserPointAnnotationEventHandler )second;
		// Invoking the combined handler calls each entry of its delegate list in list order,
		// passing on the same sender and args.
		UserPointAnnotationEventHandler combined = new UserPointAnnotationEventHandler() {
			@Override
			public void invoke( Object sender, UserPointAnnotationStylingEventArgs args ) {
				for ( int i = 0; i < this.getDelegateList().size(); i++ ) {
					( ( UserPointAnnotationEventHandler )this.getDelegateList().get( i ) ).invoke( sender, args );
				}
			}
		};
		combineLists( combined, firstHandler, secondHandler );
		return combined;
	}
	
	@Override
	public FunctionDelegate removeCore( FunctionDelegate first, FunctionDelegate second ) {
		return staticRemoveCore( first, second );
	}
	
	private static FunctionDelegate staticRemoveCore( FunctionDelegate first, FunctionDelegate second ) {
		UserPointAnnotationEventHandler firstHandler = ( UserPointAnnotationEventHandler )first;
		UserPointAnnotationEventHandler secondHandler = ( UserPointAnnotationEventHandler )second;
		// Invoking this handler calls each delegate left in its list in order, passing on the same
		// sender and args.
		UserPointAnnotationEventHandler remaining = new UserPointAnnotationEventHandler() {
			@Override
			public void invoke( Object sender, UserPointAnnotationStylingEventArgs args ) {
				for ( int i = 0; i < this.getDelegateList().size(); i++ ) {
					( ( UserPointAnnotationEventHandler )this.getDelegateList().get( i ) ).invoke( sender, args );
				}
			}
		};
		removeLists( remaining, firstHandler, secondHandler );
		// Returns null, not an empty handler, whenever the result's delegate list is empty;
		// otherwise returns the remaining handler.
		if( remaining.getDelegateList().size() < 1 ) {
			return null;
		} else { return remaining; }
	}
	
	/**
	 * This function will be triggered during user annotation styling.
	 * @param sender The sender of the event (type of UserPointAnnotation).
	 * @param args The event arguments. 
	 */
	public abstract void invoke( Object sender, UserPointAnnotationStylingEventArgs args );
}
