package com.lorvotor.mobile.controls;

/**
 * Provides data for the event/trigger that occurs when a user axis annotation is being styled.
 */
class UserAxisAnnotationStylingEventArgs extends EventArgs {

	/** 
	 * Retrieves or sets the user axis annotation that is being updated.
	 */
	public UserAxisAnnotation setAnnotation( UserAxisAnnotation value ) { return _annotation = value; }
	/**
	 * Null until setAnnotation is called. The setters return the assigned value so they can be
	 * used inside expressions.
	 */
	public UserAxisAnnotation getAnnotation() { return _annotation; }
	private UserAxisAnnotation _annotation;
	
	/** 
	 * Use this to pass your own objects/data between calculations and/or your own callback functionality. 
	 */
	public Object setExternalObject( Object value ) { return _externalObject = value; }
	public Object getExternalObject() { return _externalObject; }
	/**
	 * Null until set. Nothing in this class reads it, so it only carries caller data through the
	 * event.
	 */
	private Object _externalObject = null;


	/**
	 * Creates a new instance of the external (annotations) IgaUserAxisAnnotationStylingEventArgs
	 */
	Object _createExternal() { return new IgaUserAxisAnnotationStylingEventArgs(); }

}
