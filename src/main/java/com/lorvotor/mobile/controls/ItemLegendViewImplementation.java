/*
 * ItemLegendViewImplementation is the view for an ItemLegend. It keeps a typed link to its model,
 * answers containsContext through the view manager, reports itself as discrete, and adds each
 * child's fill to the exported visual data.
 */
package com.lorvotor.mobile.controls;

class ItemLegendViewImplementation extends LegendBaseView {
	
	private ItemLegend _itemModel;
	public ItemLegend setItemModel(ItemLegend value) {
		_itemModel = value;
		return value;
	}
	public ItemLegend getItemModel() {
		return _itemModel;
	}
	
	public ItemLegendViewImplementation(ItemLegend model) {
		super(model);
		
		this.setItemModel(model);
	}
	
	@Override
	public void onInit() {
		super.onInit();
	}
	
	public boolean containsContext(ILegendContext context) {
		return this.getViewManager().containsContext(context);
	}
	
	@Override
	public boolean getIsDiscrete() {
		
		return true;
		
	}
	
	@Override
	public LegendVisualData exportVisualData() {
		
		LegendVisualData result = new LegendVisualData();
		this.getViewManager().exportVisualData(result);
		
		// store appearance
		int count = this.getModel().getChildren().getCount();
		for (int i = 0; i < count; i++) {
			// Exported item i is paired with model child i, so the view manager must have exported
			// at least as many items as there are children.
			result.getItems().inner[i].getAppearance().setFill(this.getItemFill(i));
		}
		
		return result;
		
	}
}
