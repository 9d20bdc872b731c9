package com.lorvotor.mobile.controls;

/// <summary>
/// Thrown when an argument that must not be null is null.
/// </summary>
public class IllegalArgumentNullException extends IllegalArgumentException
{
	/// <summary>
	/// Initializes an instance of the <see cref="IllegalArgumentNullException"/> with the name of the parameter
	/// </summary>
	/// <param name="paramName">The name of the parameter that cannot be null.</param>
	public IllegalArgumentNullException()
	{
		super("Value cannot be null.");
	}

	public IllegalArgumentNullException(String paramName)
	{
		// The message is the parameter name followed by the fixed text, so "source" gives "source
		// cannot be null."
		super(StringHelper.add(paramName,  " cannot be null."));
	}

	/**
	 * With its own message: "Calculator: No custom calculator was provided."
	 */
	public IllegalArgumentNullException(String paramName, String message)
	{
		super(StringHelper.add(StringHelper.add(paramName, ": "), message));
	}
}
