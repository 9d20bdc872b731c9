/*
 * Pools reusable objects of type T through caller-supplied create, activate, deactivate and
 * destroy callbacks. pop hands out an object and records it as active. push either parks the
 * object in limbo while deactivation is deferred, or deactivates it and then keeps it as a spare
 * or destroys it. Spares are capped at roundUp of the active count, so the pool shrinks when use
 * drops. Turning deferral off flushes limbo under the same cap.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("rawtypes")
class StackPool__1<T> implements IHasTypeParameters {
	protected TypeInfo __t;
	/**
	 * Objects currently handed out; only the keys matter, since every value added is null.
	 */
	Dictionary__2<T, Object> active;
	/**
	 * Objects pushed while deferral was on; they were never deactivated.
	 */
	Stack__1<T> limbo;
	Stack__1<T> inactive;

	@SuppressWarnings("rawtypes")
	public TypeInfo getTypeInfo() {
		TypeInfo  tyInfo = new TypeInfo(StackPool__1.class);
		TypeInfo[] p;
		p = new TypeInfo[1];		 p[0] = this.__t; 
		tyInfo.typeParameters = p;
		return tyInfo;
	}

	public StackPool__1(TypeInfo t) {
		this.__t = t;
		active = new Dictionary__2<T, Object>(t, new TypeInfo(Object.class));
		limbo = new Stack__1<T>(t);
		inactive = new Stack__1<T>(t);
	}

	public T pop() {
		T obj;
		// Limbo is tried first and skips activate because its objects were never deactivated;
		// objects from inactive or create are activated before use.
		if (limbo.getCount() != 0)
			obj = limbo.pop();
		else {
			if (inactive.getCount() != 0)
				obj = inactive.pop();
			else
				obj = getCreate().invoke();
			getActivate().invoke(obj);
		}
		active.add(obj, null);
		return obj;
	}

	public void push(T obj) {
		active.removeKey(obj);
		if (getDeferDisactivate()) {
			limbo.push(obj);
		}
		else {
			getDeactivate().invoke(obj);
			// Example: with 5 objects still active the cap is 8, so when 8 spares are already held
			// the object is destroyed instead of kept.
			int mark = roundUp(active.getCount());
			if (inactive.getCount() >= mark) {
				getDestroy().invoke(obj);
			}
			else {
				inactive.push(obj);
			}
		}
	}

	public boolean setDeferDisactivate(boolean value) {
		if (_deferDisactivate != value) {
			_deferDisactivate = value;
			if (!_deferDisactivate) {
				int mark = roundUp(active.getCount());
				// Limbo is drained into inactive while it is within the cap. Any remainder is
				// deactivated and destroyed, and inactive is then trimmed back to the cap.
				while (limbo.getCount() > 0 && inactive.getCount() <= mark) {
					T obj = limbo.pop();
					getDeactivate().invoke(obj);
					inactive.push(obj);
				}
				while (limbo.getCount() > 0) {
					T obj = limbo.pop();
					getDeactivate().invoke(obj);
					getDestroy().invoke(obj);
				}
				while (inactive.getCount() > mark) {
					getDestroy().invoke(inactive.pop());
				}
			}
		}
		return value;
	}

	public boolean getDeferDisactivate() {
		return this._deferDisactivate;
	}

	private boolean _deferDisactivate = false;

	public int getActiveCount() {
		return active.getCount();
	}

	public int getInactiveCount() {
		return inactive.getCount();
	}

	public Func__1<T> setCreate(Func__1<T> value) {
		_create = value;
		return value;
	} 

	public Func__1<T> getCreate() {
		return _create;
	}

	private Func__1<T> _create;

	public Action__1<T> setDeactivate(Action__1<T> value) {
		_deactivate = value;
		return value;
	} 

	public Action__1<T> getDeactivate() {
		return _deactivate;
	}

	private Action__1<T> _deactivate;

	public Action__1<T> setActivate(Action__1<T> value) {
		_activate = value;
		return value;
	} 

	public Action__1<T> getActivate() {
		return _activate;
	}

	private Action__1<T> _activate;

	public Action__1<T> setDestroy(Action__1<T> value) {
		_destroy = value;
		return value;
	} 

	public Action__1<T> getDestroy() {
		return _destroy;
	}

	private Action__1<T> _destroy;

	// Smallest power of two, at least 2, that is not below x.
	private static int roundUp(int x) {
		int bucket = 2;
		// Example: 0 gives 2, 3 gives 4, 4 stays 4, 5 gives 8.
		while (x > bucket) {
			bucket = bucket << 1;
		}
		return bucket;
	}
}
