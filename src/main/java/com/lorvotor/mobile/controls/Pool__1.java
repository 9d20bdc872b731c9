/*
 * Manages reusable instances of T in an active list and an inactive list. Growing the count
 * reactivates inactive items first and only then calls the create callback. Shrinking the count
 * deactivates items from the end and keeps some of them as spares; the number of spares kept
 * depends on the previous active count, and the rest are passed to destroy. The activate,
 * disactivate and destroy callbacks are optional, but create must be set before the count can grow
 * past the available spares.
 */
package com.lorvotor.mobile.controls;

class Pool__1<T> implements IIndexedPool__1<T>, IHasTypeParameters
{
	protected TypeInfo elementType;
	public TypeInfo getTypeInfo()
	{
		// Reports Pool__1 with the element type as its type parameter and IIndexedPool__1 and
		// IPool__1 of that element as its base types.
		TypeInfo res = new TypeInfo(IIndexedPool__1.class, new TypeInfo[] { elementType });
		TypeInfo res1 = new TypeInfo(IPool__1.class, new TypeInfo[] { elementType });
		TypeInfo res2 = new TypeInfo(Pool__1.class);
		res2.baseTypeInfos = new TypeInfo[]
		{
			res,res1
		};
		res2.typeParameters = new TypeInfo[]
		{
			elementType
		};
		return res2;
	}
	public Pool__1(TypeInfo T)
	{
		this.elementType = T;
		this.setActive(new List__1<T>(T));
		this.setInactive(new List__1<T>(T));
	}
	private Func__1<T> _create;
	public Func__1<T> setCreate(Func__1<T> value)
	{
		return _create = value;
	}
	public Func__1<T> getCreate()
	{
		return _create;
	}
	private Action__1<T> _disactivate;
	public Action__1<T> setDisactivate(Action__1<T> value)
	{
		return _disactivate = value;
	}
	public Action__1<T> getDisactivate()
	{
		return _disactivate;
	}
	private Action__1<T> _activate;
	public Action__1<T> setActivate(Action__1<T> value)
	{
		return _activate = value;
	}
	public Action__1<T> getActivate()
	{
		return _activate;
	}
	private Action__1<T> _destroy;
	public Action__1<T> setDestroy(Action__1<T> value)
	{
		return _destroy = value;
	}
	public Action__1<T> getDestroy()
	{
		return _destroy;
	}
	/**
	 * Reading an index at or past the count grows the pool to index + 1 through setCount, creating
	 * or reactivating items as needed. A negative index is not guarded.
	 */
	public T getItem(int index)
	{
		if (index >= this.getCount())
		{
			this.setCount(index + 1);
		}
		return this.getActive().inner[index];
	}
	public void clear()
	{
		this.setCount(0);
	}
	/**
	 * The active count is captured before growing, so the spare limit below is based on the size
	 * before this call.
	 */
	public int setCount(int value)
	{
		int oldActiveCount = this.getActive().getCount();
		{
			// Reuses spares from the end of the inactive list, so the most recently deactivated
			// instance is reactivated first.
			while (value > this.getActive().getCount() && this.getInactive().getCount() > 0)
			{
				T inactiveInstance = this.getInactive().inner[this.getInactive().getCount() - 1];
				this.getActive().add(inactiveInstance);
				this.getInactive().removeAt(this.getInactive().getCount() - 1);
				if (getActivate() != null)
				{
					this.getActivate().invoke(inactiveInstance);
				}
			}
			// Runs only after the spares are used up and calls create for each missing item, then
			// runs activate on it.
			for (; value > this.getActive().getCount() && this.getInactive().getCount() == 0; )
			{
				T activeInstance = this.getCreate().invoke();
				this.getActive().add(activeInstance);
				if (getActivate() != null)
				{
					this.getActivate().invoke(activeInstance);
				}
			}
		}
		// keep at most the next power of two above the previous active count
		int inactiveLimit = 2;
		// The limit starts at 2 and doubles once per bit of the old count. For example, an old
		// count of 5 (binary 101) shifts three times, giving a limit of 16, and an old count of 0
		// gives 2.
		while (oldActiveCount != 0)
		{
			oldActiveCount >>= 1;
			inactiveLimit <<= 1;
		}
		// Removes items from the end of the active list. Each one is deactivated and then either
		// kept as a spare or destroyed once the inactive list has reached the limit.
		for (; value < this.getActive().getCount(); )
		{
			T instance = this.getActive().inner[this.getActive().getCount() - 1];
			this.getActive().removeAt(this.getActive().getCount() - 1);
			if (getDisactivate() != null)
			{
				this.getDisactivate().invoke(instance);
			}
			if (this.getInactive().getCount() < inactiveLimit)
			{
				this.getInactive().add(instance);
			}
			else
			{
				if (getDestroy() != null)
				{
					this.getDestroy().invoke(instance);
				}
			}
		}
		// Spares past the limit, which can remain from an earlier larger size, are destroyed and
		// then removed as one range.
		if (inactiveLimit < this.getInactive().getCount())
		{
			if (getDestroy() != null)
			{
				for (int i = inactiveLimit;i < this.getInactive().getCount();i++)
				{
					this.getDestroy().invoke(this.getInactive().inner[i]);
				}
			}
			this.getInactive().removeRange(inactiveLimit, this.getInactive().getCount() - inactiveLimit);
		}
		return value;
	}
	public int getCount()
	{
		return this.getActive().getCount();
	}
	private List__1<T> _active;
	public List__1<T> setActive(List__1<T> value)
	{
		return _active = value;
	}
	public List__1<T> getActive()
	{
		return _active;
	}
	private List__1<T> _inactive;
	public List__1<T> setInactive(List__1<T> value)
	{
		return _inactive = value;
	}
	public List__1<T> getInactive()
	{
		return _inactive;
	}
	/**
	 * Visits inactive items before active ones.
	 */
	public void doToAll(Action__1<T> action)
	{
		for (int i = 0;i < this.getInactive().getCount();i++)
		{
			action.invoke(this.getInactive().inner[i]);
		}
		for (int i = 0;i < this.getActive().getCount();i++)
		{
			action.invoke(this.getActive().inner[i]);
		}
	}
}
