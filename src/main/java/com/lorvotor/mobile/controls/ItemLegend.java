/*
 * ItemLegend shows one legend entry per data item rather than per series. Series hand it lists of
 * UI elements: it first clears that series' current entries, then adds or inserts each element
 * whose content is an ILegendContext not already known to the item view. A handler on the children
 * collection mirrors every removal and addition into the item view's visuals. createView builds
 * the ItemLegendViewImplementation and onViewCreated stores it, so containsContext and the
 * children handler only work after the view has been created.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class ItemLegend extends LegendBase implements IChartItemLegend {
	
	public static final String OrientationPropertyName = "Orientation";
	
	// <Properties>
	private IFastItemColumn__1<Double> _fillColumn;
	
	public IFastItemColumn__1<Double> setFillColumn(IFastItemColumn__1<Double> value) {
		this._fillColumn = value;
		return value;
	}
	
	public IFastItemColumn__1<Double> getFillColumn() {
		return this._fillColumn;
	}
	
	/**
	 * Set only through onViewCreated; containsContext and the children handler both read it.
	 */
	private ItemLegendViewImplementation _itemView;
	
	public ItemLegendViewImplementation setItemView(ItemLegendViewImplementation value) {
		this._itemView = value;
		return value;
	}
	
	public ItemLegendViewImplementation getItemView() {
		return this._itemView;
	}

	// </Properties>

	public LegendBaseView createView() {
		return new ItemLegendViewImplementation(this);
	}
	
	/**
	 * The cast holds for views built by createView, which always returns an
	 * ItemLegendViewImplementation.
	 */
	public void onViewCreated(LegendBaseView v) {
		super.onViewCreated(v);
		this.setItemView((ItemLegendViewImplementation) v);
	}
	
	/**
	 * Mutable holder so the anonymous handler below can write to state created in the constructor;
	 * it keeps only the item most recently seen.
	 */
	class InitState {
		public Object oldItem;
		public Object newItem;
	}
	
	public ItemLegend() {
		InitState state = new InitState();
		
		// The handler is combined with any existing CollectionChanged delegate, so earlier
		// subscribers still run.
		this.setDefaultStyleKey(ItemLegend.class);
		
		// keep the item visuals in sync with the children collection
		this.getChildren().setCollectionChanged(
			FunctionDelegate.combine(
				this.getChildren().getCollectionChanged(),
				new NotifyCollectionChangedEventHandler() {
					// Old items are handled before new ones, so a replace notification removes the
					// old visual before adding the new one.
					public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
						if (args.getOldItems() != null) {
							IEnumerator enumeratorObject = args.getOldItems().getEnumeratorObject();
							while (enumeratorObject.moveNext()) {
								state.oldItem = enumeratorObject.getCurrentObject();
								
								ItemLegend.this.getItemView().removeItemVisual(state.oldItem);
								
							}
						}
						if (args.getNewItems() != null) {
							IEnumerator enumeratorObject = args.getNewItems().getEnumeratorObject();
							while (enumeratorObject.moveNext()) {
								state.newItem = enumeratorObject.getCurrentObject();
								
								ItemLegend.this.getItemView().addItemVisual(state.newItem);
								
							}
						}
					}
				}
			)
		);
	}
	
	/**
	 * The child argument is not used; once the view is ready, the whole series is rebuilt through
	 * renderLegend, and before that the call does nothing.
	 */
	@Override
	public void addChildInOrder(UIElement child, ILegendSeries series) {
		
		if (!this.getView().ready()) 
			return;
		
		renderLegend(series);
		
	}
	
	@Override
	public void createItemwiseLegendItems(List__1<UIElement> items, ILegendSeries series) {
		
		this.createItemwiseLegendItemsInternal(items, series);
		
	}
	
	@Override
	public void createItemwiseLegendItemsInternal(List__1<UIElement> items, ILegendSeries series) {
		
		// Every path from here must reach notifyEndUpate, which is why the early return below also
		// calls it.
		this.getView().notifyBeginUpdate();
		
		this.clearLegendItemsForSeries(series);
		
		// An empty or null list still clears the series' old entries, because the clear step runs
		// first.
		if (series == null || items == null || items.getCount() == 0) {
			this.getView().notifyEndUpate();
			return;
		}
		
		IEnumerator__1<UIElement> enumerator = items.getEnumerator();
		while (enumerator.moveNext()) {
			UIElement item = enumerator.getCurrent();
			// Elements that are not ContentControls, or whose content is not an ILegendContext,
			// are skipped without any notice.
			ContentControl contentControl = (ContentControl) Caster.dynamicCast(item, ContentControl.class);
			if (contentControl != null && contentControl.getContent() != null) {
				ILegendContext context = (ILegendContext) Caster.dynamicCast(contentControl.getContent(), ILegendContext.class);
				if (context != null) {
					// skip contexts that are already shown
					if (!containsContext(context)) {
						
						// add
						this.getChildren().add(item);
						
						// add tracking info
						LegendItemInfo info = new LegendItemInfo();
						info.setDataContext(context);
						info.setLegendItem(item);
						info.setSeries(series);
						// The legend label wins over the item label, and both are cast to String.
						if (context.getLegendLabel() != null) {
							info.setText((String)context.getLegendLabel());
						} else {
							info.setText((String)context.getItemLabel());
						}
					}
				}
			}
		}
		
		this.getView().notifyEndUpate();
		
	}
	
	@Override
	public void createLegendItemsInsert(List__1<UIElement> items, ILegendSeries series) {
		this.createLegendItemsInsertInternal(items, series);
	}
	
	/**
	 * Unlike the append variant, new entries take the slot where the series' first old entry was,
	 * for example children [A1,B1,B2,C1] with series B give index 1, and items X,Y end as
	 * [A1,X,Y,C1].
	 */
	public void createLegendItemsInsertInternal(List__1<UIElement> items, ILegendSeries series) {
		this.getView().notifyBeginUpdate();
		
		// The finally block balances notifyBeginUpdate on the early return and on any exception.
		try {
			int insertIndex = this.clearLegendItemsAndReturnInsertIndex(series);
			
			if (series == null || items == null || items.getCount() == 0) 
				return;
			
			IEnumerator__1<UIElement> enumerator = items.getEnumerator();
			while (enumerator.moveNext()) {
				UIElement item = enumerator.getCurrent();
				ContentControl contentControl = (ContentControl) Caster.dynamicCast(item, ContentControl.class);
				if (contentControl != null && contentControl.getContent() != null) {
					ILegendContext context = (ILegendContext) Caster.dynamicCast(contentControl.getContent(), ILegendContext.class);
					if (context != null) {
						// skip contexts that are already shown
						if (!containsContext(context)) {
							
							// add
							this.getChildren().insert(insertIndex, item);
							// Advancing the index keeps the new entries in the order of the source
							// list.
							insertIndex++;
	
							// add tracking info
							LegendItemInfo info = new LegendItemInfo();
							info.setDataContext(context);
							info.setLegendItem(item);
							info.setSeries(series);
							info.setText(context.getLegendLabel() != null 
								? context.getLegendLabel().toString() 
								: (String) context.getItemLabel());
						}
					}
				}
			}
		} finally {
			this.getView().notifyEndUpate();
		}
		
	}
	
	@Override
	public void renderItemwiseContent(ILegendSeries itemsHost) {
		this.renderLegend(itemsHost);
	}
	
	/**
	 * Holds the values that the anonymous Action writes, since Java lets inner classes change only
	 * fields, not locals.
	 */
	class RenderLegendState {
		public ContentControl contentControl;
		public ILegendContext context;
		public LegendItemInfo info;
		public ILegendSeries itemsHost;
	}
	
	/**
	 * Unlike the two create methods, no begin/end update bracket is used, entries are always
	 * appended, and only the item label is used. itemsHost must be non-null because getHasSubItems
	 * is called on it.
	 */
	public void renderLegend(ILegendSeries itemsHost) {
		RenderLegendState state = new RenderLegendState();
		state.itemsHost = itemsHost;
		
		clearLegendItemsForSeries(state.itemsHost);
		
		if (state.itemsHost.getHasSubItems()) {
			state.itemsHost.forSubItems(new Action__1<Object>() {

				@Override
				public void invoke(Object t) {
					state.contentControl = (ContentControl) Caster.dynamicCast(t, ContentControl.class);			
					
					if (state.contentControl != null && state.contentControl.getContent() != null) {
						state.context = (ILegendContext) Caster.dynamicCast(state.contentControl.getContent(), ILegendContext.class);
	
						if (state.context != null && !containsContext(state.context)) {
							
							ItemLegend.this.getChildren().add((UIElement)t);
		
							// add tracking info
							state.info = new LegendItemInfo();
							state.info.setDataContext(state.context);
							state.info.setLegendItem(t);
							state.info.setSeries(state.itemsHost);
							state.info.setText((String)state.context.getItemLabel());	
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Returns 0 when there is nothing to scan. Otherwise it returns the index of the series' first
	 * entry, or the remaining child count when the series has none, so inserting there appends.
	 */
	public int clearLegendItemsAndReturnInsertIndex(ILegendSeries series) {
		
		int result = 0;
		
		// ensure clean up
		if (series == null || this.getChildren() == null || this.getChildren().getCount() == 0) 
			return result;
		
		// Matches are collected first and removed after the loop, so the children collection is
		// not changed while it is being enumerated.
		ObservableCollection__1<UIElement> removedItems = new ObservableCollection__1<UIElement>(new TypeInfo(UIElement.class));
	
		result = -1;
		int index = 0;
		
		IEnumerator__1<UIElement> enumerator = this.getChildren().getEnumerator();
		while (enumerator.moveNext()) {
			UIElement item = enumerator.getCurrent();
			ContentControl contentControl = (ContentControl) Caster.dynamicCast(item, ContentControl.class);
			if (contentControl != null && contentControl.getContent() != null) {
				ILegendContext context = (ILegendContext) Caster.dynamicCast(contentControl.getContent(), ILegendContext.class);
				
				// Series are compared by reference.
				if (context != null && context.getSeries() == series) {
					if (result == -1) {
						result = index;
					}
					
					removedItems.add(item);
				}
			}
			// The index counts every child, including non-matching ones, so it is the position
			// before any removal.
			index++;
		}
		
		IEnumerator__1<UIElement> removedEnumerator = removedItems.getEnumerator();
		while (removedEnumerator.moveNext()) {
			this.getChildren().remove(removedEnumerator.getCurrent());
		}
		if (result == -1) {
			result = this.getChildren().getCount();
		}
		
		return result;
		
	}
	
	private boolean containsContext(ILegendContext context) {
		return this.getItemView().containsContext(context);
	}
	/**
	 * Always true, marking this legend as one entry per item.
	 */
	@Override
	public boolean getIsItemwise() {
		
		return true;
		
	}
	
	@Override
	Object _createExternal(Context context) {
		return new IgaItemLegend(context);
	}
}
