/*
 * Pairs a callout with its label collision info and temporary target coordinates. Equality and
 * hashing follow the callout's cachedKey, so wrappers of two callouts with equal keys count as
 * equal.
 */
package com.lorvotor.mobile.controls;

class CalloutAnnotationWrapper {

	private CalloutAnnotation _callout;
	public CalloutAnnotation setCallout(CalloutAnnotation value) {
		this._callout = value;
		// Also sets the callout's back-link to this wrapper; a null callout throws here.
		this._callout.setWrapper(this);
		return value;
	}
	public CalloutAnnotation getCallout() {
		return this._callout;
	}
	private LabelCollisionInfo _label;
	public LabelCollisionInfo setLabel(LabelCollisionInfo value) {
		this._label = value;
		return value;
	}
	public LabelCollisionInfo getLabel() {
		return this._label;
	}
	private double _tempTargetX;
	public double setTempTargetX(double value) {
		this._tempTargetX = value;
		return value;
	}
	public double getTempTargetX() {
		return this._tempTargetX;
	}
	private double _tempTargetY;
	public double setTempTargetY(double value) {
		this._tempTargetY = value;
		return value;
	}
	public double getTempTargetY() {
		return this._tempTargetY;
	}

	/**
	 * If obj is not a wrapper, or both callouts are null, or both keys are null, this falls back
	 * to the inherited equals. If only one callout is null, the result is false. Otherwise the two
	 * keys are compared, so wrappers whose callouts both have key "A" are equal.
	 */
	public boolean equals(Object obj) {
		CalloutAnnotationWrapper wa = (CalloutAnnotationWrapper)Caster.dynamicCast(obj, CalloutAnnotationWrapper.class);
		if (wa == null) {
			return super.equals(obj);
		}
		if (wa.getCallout() == null && getCallout() == null) {
			return super.equals(obj);
		}
		if (wa.getCallout() == null || getCallout() == null) {
			return false;
		}
		if (getCallout().cachedKey == null && wa.getCallout().cachedKey == null) {
			return super.equals(obj);
		}
		return ObjectUtil.equalsStatic(getCallout().cachedKey, wa.getCallout().cachedKey);
	}

	/**
	 * Agrees with equals: equal non-null keys give the same hash, and a missing callout or key
	 * falls back to the inherited hash.
	 */
	public int hashCode() {
		if (getCallout() != null && getCallout().cachedKey != null) {
			return getCallout().cachedKey.hashCode();
		}
		return super.hashCode();
	}
}
