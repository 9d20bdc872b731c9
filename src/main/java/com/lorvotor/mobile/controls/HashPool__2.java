/*
 * Pools values by key: getItem returns the value already active for a key, or else reuses a spare
 * value or builds one with the create function, and remove moves a value back to the spare list.
 * Active values live in a dictionary and spares in a list, with the optional activate and
 * disactivate callbacks run as a value moves between them. After each removal the spare list is
 * trimmed, and trimmed values are passed to destroy.
 */
package com.lorvotor.mobile.controls;

class HashPool__2<TKey, TValue> implements IHashPool__2<TKey, TValue>, IHasTypeParameters {
	//>>>>>>>>>>>>>>>>>>>>>> START TypeParameters metadata <<<<<<<<<<<<<<<<<<<<<<

	protected TypeInfo keyType;
	protected TypeInfo valueType;
	public TypeInfo getTypeInfo() {
		// Reports the pool as implementing both the keyed pool interface, with both type
		// arguments, and the plain pool interface, with only the value type.
		TypeInfo inf1 = new TypeInfo(IHashPool__2.class, new TypeInfo[]{keyType, valueType});
		TypeInfo inf2 = new TypeInfo(IPool__1.class, new TypeInfo[]{valueType});
		TypeInfo inf = new TypeInfo(HashPool__2.class);
		inf.baseTypeInfos = new TypeInfo[2];
		inf.baseTypeInfos[0] = inf1;
		inf.baseTypeInfos[1] = inf2;
		
		inf.typeParameters = new TypeInfo[]{keyType, valueType};
		
		return inf;
	}

	//>>>>>>>>>>>>>>>>>>>>>> END TypeParameters metadata <<<<<<<<<<<<<<<<<<<<<<
	private List__1<TValue> _inactive;

	protected List__1<TValue> setInactive(List__1<TValue> value) {
		_inactive = value; return value; 
	}
	protected List__1<TValue> getInactive() { 
		return _inactive; 
	}
	private Dictionary__2<TKey, TValue> _active;

	protected Dictionary__2<TKey, TValue> setActive(Dictionary__2<TKey, TValue> value) {
		_active = value; return value; 
	}
	protected Dictionary__2<TKey, TValue> getActive() { 
		return _active; 
	}

	public HashPool__2(TypeInfo ktype, TypeInfo vtype) {
		keyType = ktype;
		valueType = vtype;

		this.setInactive(new List__1<TValue>(vtype));
		
		this.setActive(new Dictionary__2<TKey, TValue>(ktype, vtype));
		
	}

	private Func__1<TValue> _create;

	public Func__1<TValue> setCreate(Func__1<TValue> value) {
		_create = value; return value; 
	}
	public Func__1<TValue> getCreate() { 
		return _create; 
	}
	private Action__1<TValue> _disactivate;

	public Action__1<TValue> setDisactivate(Action__1<TValue> value) {
		_disactivate = value; return value; 
	}
	public Action__1<TValue> getDisactivate() { 
		return _disactivate; 
	}
	private Action__1<TValue> _activate;

	public Action__1<TValue> setActivate(Action__1<TValue> value) {
		_activate = value; return value; 
	}
	public Action__1<TValue> getActivate() { 
		return _activate; 
	}
	private Action__1<TValue> _destroy;

	public Action__1<TValue> setDestroy(Action__1<TValue> value) {
		_destroy = value; return value; 
	}	
	public Action__1<TValue> getDestroy() { 
		return _destroy; 
	}

	/**
	 * Returns the same value for a key until that key is removed; ByRefParam carries tryGetValue's
	 * out value back into closure.ret.
	 */
	public TValue getItem(final TKey key) {
		class GetItemClosure<TKey, TValue> {
			public TKey key;public TValue ret;
		}
		final GetItemClosure closure = new GetItemClosure();
		
		closure.key = key;
	
		closure.ret = null;
		if ( !
		new Object() { public boolean invoke()
		{
			{ByRefParam __ref0_closure_ret = new ByRefParam(closure.ret);
			try{return HashPool__2.this.getActive().tryGetValue((TKey)closure.key, __ref0_closure_ret);}finally{closure.ret = (TValue)__ref0_closure_ret.value;}}
			
	}}.invoke())
		{
			if (this.getInactive().getCount() > 0)
			{
				// Spares are taken from the end of the list, so no other items shift.
				closure.ret = this.getInactive().inner[this.getInactive().getCount() -1];

				this.getInactive().removeAt(this.getInactive().getCount() - 1);
			} else {
				// The create function is called without a null check, so it must be set whenever
				// no spare is left.
				closure.ret = this.getCreate().invoke();
			}
			
			if (this.getActivate() != null)
			{
				// Activate runs before the value is stored as active.
				this.getActivate().invoke((TValue)closure.ret);
			}
			this.getActive().setItem((TKey)closure.key, (TValue)closure.ret);
			
			
		}
		return (TValue)closure.ret;
	}

	public IEnumerable__1<TKey> getActiveKeys() {
		return this.getActive().getKeys();
	}

	public boolean isActiveKey(TKey k) {
		return this.getActive().containsKey(k);
	}

	/**
	 * A key that is not active is ignored.
	 */
	public void remove(final TKey key) {
		class RemoveClosure<TKey, TValue> {
			public TKey key;public TValue remove;
		}
		final RemoveClosure closure = new RemoveClosure();
		
		closure.key = key;
	
		closure.remove = null;
		if (
		new Object() { public boolean invoke()
		{
			{ByRefParam __ref0_closure_remove = new ByRefParam(closure.remove);
			try{return HashPool__2.this.getActive().tryGetValue((TKey)closure.key, __ref0_closure_remove);}finally{closure.remove = (TValue)__ref0_closure_remove.value;}}
			
	}}.invoke())
		{
			this.getActive().removeKey((TKey)closure.key);

			if (this.getDisactivate() != null)
			{
				this.getDisactivate().invoke((TValue)closure.remove);
			}

			this.getInactive().add((TValue)closure.remove);
			
			// Keep at most a power of two above the active count of spare items.
			int len = 2;
			// Worked example: with 5 active values, l goes 5, 2, 1, 0 while len goes 4, 8, 16, so
			// up to 16 spares are kept; with none active, len stays 2.
			int l = this.getActive().getCount();
			while (l != 0)
			{
				l >>= 1;
				len <<= 1;
			}
			
			
			if (len < this.getInactive().getCount())
			{
				for (int i = len; i < this.getInactive().getCount(); i++)
				{
					// The spares past index len, the ones added most recently, go to destroy,
					// which is called without a null check and so must be set whenever trimming
					// happens.
					this.getDestroy().invoke(this.getInactive().inner[i]);
				}
				this.getInactive().removeRange(len, this.getInactive().getCount() - len);
			}
			
		}
	}

	/**
	 * Keys are copied into a separate list first so that remove does not change the dictionary
	 * while its keys are being enumerated; each value goes through remove and so is disactivated
	 * and may be destroyed by trimming.
	 */
	public void clear() {
		List__1<TKey> keys = new List__1<TKey>(keyType);
		IEnumerator__1<TKey> en = this.getActive().getKeys().getEnumerator();
		while(en.moveNext())
		{
			keys.add(en.getCurrent());
		}
		
		en = keys.getEnumerator();
		while(en.moveNext())
		{
			this.remove(en.getCurrent());
		}
	}

	public int getActiveCount() {
		return this.getActive().getCount();
	}

	/**
	 * Visits the spare values first, then the active ones.
	 */
	public void doToAll(Action__1<TValue> todo) {
		for (int i = 0; i < this.getInactive().getCount(); i++)
		{
			todo.invoke(this.getInactive().inner[i]);
		}

		IEnumerator__1<TValue> en = this.getActive().getValues().getEnumerator();
		while(en.moveNext())
		{
			todo.invoke(en.getCurrent());
		}
	
	}

	public void doToAllActive(Action__1<TValue> todo) {
		IEnumerator__1<TValue> en = this.getActive().getValues().getEnumerator();
		while(en.moveNext())
		{
			todo.invoke(en.getCurrent());
		}
	}
}
