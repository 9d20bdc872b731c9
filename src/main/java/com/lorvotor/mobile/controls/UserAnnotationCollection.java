/*
 * Holds user annotations in an observable list and adds lookups and edits keyed by data target,
 * compared by reference. Clearing raises collectionResetting before the items go, so listeners
 * still see the old contents. The remove and replace methods scan the backing array inner: First
 * methods from the front, Last and All methods from the back.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
class UserAnnotationCollection extends ObservableCollection__1<UserBaseAnnotation>
{
	/** @hide  */
	public EventHandler__1<EventArgs> collectionResetting = null;
	/** @hide  */
	public UserAnnotationCollection()
	{
		super(new TypeInfo(UserBaseAnnotation.class));
	}

	/** @hide  */
	public void setCollectionResetting(EventHandler__1<EventArgs> value)
	{
		this.collectionResetting = value;
	}
	/** @hide  */
	public EventHandler__1<EventArgs> getCollectionResetting()
	{
		return this.collectionResetting;
	}

	/** @hide  */
	protected void doClearItems()
	{
		// The handler runs before super.doClearItems, while every item is still present, and it
		// receives a null event argument.
		if (this.getCollectionResetting() != null)
		{
			this.getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}

	/**
	 * Returns a new list in collection order, which is empty when nothing matches.
	 */
	private List__1<UserBaseAnnotation> getAnnotationsWith(UserAnnotationTarget dataTarget)
	{
		List__1<UserBaseAnnotation> results = new List__1<UserBaseAnnotation>(new TypeInfo(UserBaseAnnotation.class));
		for (int i = 0; i < this.getCount(); i++)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				results.add(this.inner[i]);
			}
		}
		return results;
	}
	/** @hide  */
	public void removeAll(UserAnnotationTarget dataTarget)
	{
		// Walking backward keeps the indexes valid, because removing at i shifts only later items,
		// which were already checked; for targets A, B, A, removing A takes index 2 and then index
		// 0.
		for (int i = this.getCount() - 1; i >= 0; i--)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				this.removeAt(i);
			}
		}
	}
	/** @hide  */
	public void removeFirst(UserAnnotationTarget dataTarget)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				this.removeAt(i);
				break;
			}
		}
	}
	/** @hide  */
	public void removeLast(UserAnnotationTarget dataTarget)
	{
		for (int i = this.getCount() - 1; i >= 0; i--)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				this.removeAt(i);
				break;
			}
		}
	}
	/** @hide  */
	public void replaceFirst(UserAnnotationTarget dataTarget, UserBaseAnnotation anno)
	{
		for (int i = 0; i < this.getCount(); i++)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				// The new annotation takes the old one's slot, so order is kept; nothing changes
				// when no item has the target.
				this.inner[i] = anno;
				break;
			}
		}
	}
	/** @hide  */
	public void replaceLast(UserAnnotationTarget dataTarget, UserBaseAnnotation anno)
	{
		for (int i = this.getCount() - 1; i >= 0; i--)
		{
			if (this.inner[i].getDataTarget() == dataTarget)
			{
				this.inner[i] = anno;
				break;
			}
		}
	}
	/** @hide  */
	Object _createExternal()
	{
		return new IgaUserAnnotationCollection();
	}
	private Object _externalObject = null;
	/** @hide  */
	public Object setExternalObject(Object value) {_externalObject = value; return value; }
	/** @hide  */
	public Object getExternalObject(){return _externalObject;}
}
