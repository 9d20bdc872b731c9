package com.lorvotor.mobile.controls;

/**
 * An internal-only UserSliceAnnotation whose external snapshot is an IgaUserSliceAnnotation.
 */
class UserSliceAnnotation extends UserShapeAnnotation {
	
	/**
	 * Constructor for UserSliceAnnotation
	 */
	public UserSliceAnnotation() {
		// Every slice annotation targets SLICE from construction onward. Its external snapshot
		// type is IgaUserSliceAnnotation.
		this.setDataTarget( UserAnnotationTarget.SLICE );
	}
	
	/**
	 * Creates a new instance of the external (annotations) IgaUserSliceAnnotation
	 */
	@Override Object _createExternal() { return new IgaUserSliceAnnotation(); }

}
