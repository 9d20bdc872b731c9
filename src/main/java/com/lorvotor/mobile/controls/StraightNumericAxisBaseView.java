/*
 * Keeps a typed reference to the straight numeric axis model beside the base view's copy, and on
 * bindScalerProperties copies the model's actual maximum and minimum onto its actual scaler.
 */
package com.lorvotor.mobile.controls;

class StraightNumericAxisBaseView extends NumericAxisBaseView {
protected StraightNumericAxisBase setStraightModel(StraightNumericAxisBase value){
	_straightModel = value;
	return _straightModel;}

private StraightNumericAxisBase _straightModel;
protected StraightNumericAxisBase getStraightModel(){
	return _straightModel;}


public StraightNumericAxisBaseView(StraightNumericAxisBase model) {super(model);setStraightModel(model);
}

public void bindScalerProperties() {
getStraightModel().getActualScaler().putActualMaximumValue(getStraightModel().getActualMaximumValue());getStraightModel().getActualScaler().putActualMinimumValue(getStraightModel().getActualMinimumValue());
}

}
