package com.lorvotor.mobile.controls;

/** @hide  */
abstract class UserAnnotationInformationRequestedEventHandler extends FunctionDelegate
{

	/**
	 * Used for combined handlers, whose invoke runs through the delegate list instead of a single
	 * target.
	 */
	public UserAnnotationInformationRequestedEventHandler()
	{

	}
	/**
	 * Constructs a new FunctionDelegate that will invoke an external function specifying reflection details.
	 * @param target An object that will be the context for the operation. Could be null for static operations.
	 * @param operationName Name of the method to be used as delegate.
	 */
	public UserAnnotationInformationRequestedEventHandler(Object target, String operationName)
	{
		super(target, operationName);
	}
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both arguments must be this handler type, or the casts throw ClassCastException.
		final UserAnnotationInformationRequestedEventHandler convA = (UserAnnotationInformationRequestedEventHandler) a;
		final UserAnnotationInformationRequestedEventHandler convB = (UserAnnotationInformationRequestedEventHandler) b;

		UserAnnotationInformationRequestedEventHandler result = new UserAnnotationInformationRequestedEventHandler()
		{
			public void invoke(Object s,final UserAnnotationInformationEventArgs e)
			{
				// Each combined delegate runs in list order with the same sender and args.
				for(int i=0; i < getDelegateList().size(); i++)
				{
				( (UserAnnotationInformationRequestedEventHandler) getDelegateList().get(i) ).invoke(s, e);
				}
			};
		};
		combineLists(result, convA, convB);
		return result;
	}
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		final UserAnnotationInformationRequestedEventHandler convA =(UserAnnotationInformationRequestedEventHandler) a;
		final UserAnnotationInformationRequestedEventHandler convB =(UserAnnotationInformationRequestedEventHandler) b;

		UserAnnotationInformationRequestedEventHandler result = new UserAnnotationInformationRequestedEventHandler()
		{
			public void invoke(Object s,final UserAnnotationInformationEventArgs e)
			{
				for(int i=0; i < getDelegateList().size(); i++)
				{
				( (UserAnnotationInformationRequestedEventHandler) getDelegateList().get(i) ).invoke(s, e);
				}
			};
		};
		// The result's delegate list is a's delegates with b's removed.
		removeLists(result, convA, convB);
		// Null is returned when result holds no delegates; otherwise the rebuilt handler is returned.
		if (result.getDelegateList().size() < 1)
		{
			return null;
		}

		return result;
	}
	/**
	 * Subclasses supply the call for a single handler; combined instances forward it to every
	 * delegate they hold.
	 */
	public abstract void invoke(Object s,final UserAnnotationInformationEventArgs e);
}
