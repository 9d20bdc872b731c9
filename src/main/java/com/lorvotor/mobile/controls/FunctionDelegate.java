/*
 * Base of the Func__ delegate types. It holds an optional target object and method name, plus a
 * list that serves as a combined delegate's invocation list. The static combine and remove handle
 * null operands, then dispatch to the first operand's combineCore or removeCore, which subclasses
 * override. Those overrides call combineLists or removeLists to fill a fresh delegate's list. A
 * delegate with an empty list stands for itself, and one with entries stands for those entries.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.List;

public class FunctionDelegate {

	//#region Members

	private Object _target;
	private String _targetMethod;
	/**
	 * This list is empty on a single delegate; a combined delegate holds its flattened members
	 * here.
	 */
	private List<FunctionDelegate> _delegateList = new ArrayList<FunctionDelegate>();

	//#endregion

	//#region Constructor

	/**
	 * Constructor
	 */
	public FunctionDelegate(Object target, String targetMethod) {
		this._target = target;
		this._targetMethod = targetMethod;
	}

	/**
	 * Constructor
	 */
	public FunctionDelegate() {
		this._target = null;
		this._targetMethod = null;
	}

	//#endregion

	//#region Public Operator Overloads

	@Override
	public boolean equals(Object obj) {
		FunctionDelegate other = null;
		if (obj == null) {
			return false;
		} else if (obj instanceof FunctionDelegate) {
			other = (FunctionDelegate) obj;
		} else {
			return false;
		}
		// These are reference comparisons, so the target must be the same object and the method
		// name the same String instance.
		if (this._target != other._target) {
			return false;
		}
		if (this._targetMethod != other._targetMethod) {
			return false;
		}
		// With no method name, two delegates match when their runtime class is the same. Two
		// instances of one anonymous subclass with a null target therefore compare equal.
		if (this._targetMethod == null) {
			return this.getClass().equals(other.getClass());
		}
		return true;
	}

	/**
	 * Combines two delegates into one whose invocation list holds both.
	 */
	public static <T extends FunctionDelegate> T combine(T first, T second) {
		if (first == null && second == null) {
			return null;
		} 
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		return (T) first.combineCore(first, second);
	}

	/**
	 * Removes the second delegate from the invocation list of the first.
	 */
	public static <T extends FunctionDelegate> T remove(T first, T second) {
		if (first == null && second == null) {
			return null;
		} else if (first == null) {
			// With no first operand there is nothing to remove from, so the result is null even
			// when second is non-null.
			return null;
		} else if (second == null) {
			return first;
		}
		return (T) first.removeCore(first, second);
	}

	//#endregion

	//#region Public

	public List<FunctionDelegate> getDelegateList() {
		// The live list is returned, not a copy; combineLists and removeLists add to and remove
		// from it through this getter.
		return this._delegateList;
	}

	/**
	 * The base returns null, so combine and remove on a plain FunctionDelegate yield null once
	 * both operands are non-null.
	 */
	public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
		return null;
	}

	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second) {
		return null;
	}

	//#endregion

	//#region Protected

	protected static void combineLists(FunctionDelegate newDelegate, FunctionDelegate list1, FunctionDelegate list2) {
		// This flattens one level. Single a plus single b gives [a, b]; combining that with c
		// copies a and b and then adds c, giving [a, b, c] rather than a nested entry.
		if (list1.getDelegateList().size() > 0) {
			for (int i = 0; i < list1.getDelegateList().size(); i++) {
				newDelegate.getDelegateList().add(list1.getDelegateList().get(i));
			}
		} else {
			newDelegate.getDelegateList().add(list1);
		}
		if (list2.getDelegateList().size() > 0) {
			for (int i = 0; i < list2.getDelegateList().size(); i++) {
				newDelegate.getDelegateList().add(list2.getDelegateList().get(i));
			}
		} else {
			newDelegate.getDelegateList().add(list2);
		}
	}

	protected static void removeLists(FunctionDelegate newDelegate, FunctionDelegate list1, FunctionDelegate list2) {
		if (list1.getDelegateList().size() > 0) {
			for (int i = 0; i < list1.getDelegateList().size(); i++) {
				newDelegate.getDelegateList().add(list1.getDelegateList().get(i));
			}
		} else {
			newDelegate.getDelegateList().add(list1);
		}
		// Entries of newDelegate that equal the second operand, or one of its members, are removed
		// by index.
		if (list2.getDelegateList().size() > 0) {
			for (int i = 0; i < list2.getDelegateList().size(); i++) {
				for (int j = 0; j < newDelegate.getDelegateList().size(); j++) {
					if (newDelegate.getDelegateList().get(j).equals(list2.getDelegateList().get(i))) {
						newDelegate.getDelegateList().remove(j);
					}
				}
			}
		} else {
			for (int j = 0; j < newDelegate.getDelegateList().size(); j++) {
				if (newDelegate.getDelegateList().get(j).equals(list2)) {
					newDelegate.getDelegateList().remove(j);
				}
			}
		}
	}

	//#endregion
}
