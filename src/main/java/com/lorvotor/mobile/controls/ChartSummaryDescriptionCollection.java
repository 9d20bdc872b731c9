/*
 * A list of chart summary rules kept in step with a data source's SummaryDescriptionCollection
 * through a SyncableObservableCollection__2. The constructor installs a matching function and two
 * converters. Each converter copies field, operand, calculator and alias, then links the chart
 * rule to its SummaryDescription, which also wires the calculator callback. Sync and one-way
 * targets choose the source collections to follow, and all list and listener methods pass to the
 * inner collection.
 */
package com.lorvotor.mobile.controls;

class ChartSummaryDescriptionCollection
{
	private SyncableObservableCollection__2<ChartSummaryDescription, SummaryDescription> _inner;
	private SummaryDescriptionCollection _syncTarget;

	public ChartSummaryDescriptionCollection()
	{
		this._inner = new SyncableObservableCollection__2<ChartSummaryDescription, SummaryDescription>(new TypeInfo(ChartSummaryDescription.class), new TypeInfo(SummaryDescription.class));

		// The anonymous converters share this final holder; each call overwrites the fields before
		// returning them, so earlier values do not matter.
		class SummaryDescHolder
		{
			public SummaryDescription summaryDesc;
			public ChartSummaryDescription desc;
		}

		final SummaryDescHolder holder = new SummaryDescHolder();

		{
			SyncableObservableCollection__2<ChartSummaryDescription, SummaryDescription> tempVar = this._inner;
			tempVar.setCompare(new Func__3<ChartSummaryDescription, SummaryDescription, Boolean>()
			{
				public Boolean invoke(ChartSummaryDescription cfdThis, SummaryDescription cfdDso)
				{
					// A match needs field and property name, operand and alias to agree. It also
					// needs the same calculator instance and the chart rule to be linked to this
					// exact source object, so a chart rule matches only the SummaryDescription it
					// was built from or built itself.
					if (StringHelper.areEqual(cfdThis.getField(), cfdDso.getPropertyName()) && cfdThis.getOperand() == cfdDso.getOperand() && cfdThis.getCalculator() == cfdDso.getCalculator() && StringHelper.areEqual(cfdThis.getAlias(), cfdDso.getAlias()) && cfdThis.getDataSourceSummaryDesc() == cfdDso)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			});
			tempVar.setCreateFrom(new Func__2<SummaryDescription, ChartSummaryDescription>()
			{
				public ChartSummaryDescription invoke(SummaryDescription cfdDso)
				{
					// The field-only constructor sets COUNT, and the next line sets the operand
					// again, which swaps in a built-in calculator.
					holder.desc = new ChartSummaryDescription(cfdDso.getPropertyName());
					holder.desc.setOperand(cfdDso.getOperand());
					// This must come after setOperand, or the operand's built-in calculator would
					// replace the source calculator.
					holder.desc.setCalculator(cfdDso.getCalculator());
					holder.desc.setAlias(cfdDso.getAlias());
					// Linking here makes the identity check in the matcher pass for this pair. It
					// also registers the chart rule as the source's calculator listener.
					holder.desc.setDataSourceSummaryDesc(cfdDso);
					return holder.desc;
				}
			});
			tempVar.setCreateTo(new Func__2<ChartSummaryDescription, SummaryDescription>()
			{
				public SummaryDescription invoke(ChartSummaryDescription cfdThis)
				{
					holder.summaryDesc = new SummaryDescription(cfdThis.getField());
					holder.summaryDesc.setOperand(cfdThis.getOperand());
					holder.summaryDesc.setCalculator(cfdThis.getCalculator());
					holder.summaryDesc.setAlias(cfdThis.getAlias());
					// Linking the chart rule to its new source object lets the matcher's identity
					// check pair them later. It also routes the source's calculator requests back
					// through the chart rule.
					cfdThis.setDataSourceSummaryDesc(holder.summaryDesc);
					return holder.summaryDesc;
				}
			});
		}
	}

	public boolean setShouldDetachOnTargetChange(boolean value)
	{
		this._inner.setShouldDetachOnTargetChange(value);
		return value;
	}
	public boolean getShouldDetachOnTargetChange()
	{
		return this._inner.getShouldDetachOnTargetChange();
	}

	public void addOneWayTarget(SummaryDescriptionCollection target)
	{
		this._inner.addOneWayTarget(target.getInner());
	}
	public void removeOneWayTarget(SummaryDescriptionCollection target)
	{
		this._inner.removeOneWayTarget(target.getInner());
	}

	public SummaryDescriptionCollection setSyncTarget(SummaryDescriptionCollection value)
	{
		if (value == null)
		{
			this._inner.setSyncTarget(null);
			this._syncTarget = null;
			return value;
		}
		this._syncTarget = value;
		this._inner.setSyncTarget(value.getInner());
		return value;
	}
	public SummaryDescriptionCollection getSyncTarget()
	{
		return this._syncTarget;
	}

	public boolean add(ChartSummaryDescription item)
	{
		return this._inner.add(item);
	}

	public void add(int index, ChartSummaryDescription item)
	{
		this._inner.add(index, item);
	}

	public void clear()
	{
		this._inner.clear();
	}

	public ChartSummaryDescription get(int index)
	{
		return this._inner.get(index);
	}

	public int indexOf(ChartSummaryDescription item)
	{
		return this._inner.indexOf(item);
	}

	public boolean remove(ChartSummaryDescription item)
	{
		return this._inner.remove(item);
	}

	public ChartSummaryDescription remove(int index)
	{
		return this._inner.remove(index);
	}

	public ChartSummaryDescription set(int index, ChartSummaryDescription item)
	{
		return this._inner.set(index, item);
	}

	public int size()
	{
		return this._inner.size();
	}
	public void addChangedListener(SyncableObservableCollectionChangedListener value)
	{
		this._inner.addChangedListener(value);
	}
	public void removeChangedListener(SyncableObservableCollectionChangedListener value)
	{
		this._inner.removeChangedListener(value);
	}
	public void addListener(NotifyCollectionChangedEventHandler value)
	{
		this._inner.addListener(value);
	}
	public void removeListener(NotifyCollectionChangedEventHandler value)
	{
		this._inner.removeListener(value);
	}
	public IList__1<ChartSummaryDescription> getAll()
	{
		return this._inner.getAll();
	}

	//BEGIN exposing the external object
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	Object _createExternal()
	{
		return new IgaChartSummaryDescriptionCollection();
	}
	
	//END exposing the external object
}
