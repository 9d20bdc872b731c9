/*
 * Gives linear scalers a range calculation that hands the axis and the raw bounds to
 * AutoRangeCalculator, passing the fixed arguments false and -1. The computed bounds are copied
 * back into the caller's by-reference holders.
 */
package com.lorvotor.mobile.controls;

abstract class LinearScaler extends NumericScaler {
   @Override
   public void calculateRange(NumericAxisBase target, double minimumValue, double maximumValue, ByRefParam<Double> resultMinimum, ByRefParam<Double> resultMaximum) {
      // The closure carries the inputs and results in and out of the anonymous object that runs
      // the calculation.
      CalculateRangeClosure closure = new CalculateRangeClosure();
      closure.target = target;
      closure.minimumValue = minimumValue;
      closure.maximumValue = maximumValue;
      closure.innerMin = 0.0;
      closure.innerMax = 0.0;
      (new Object() {
      public void invoke() {
         // Fresh holders start at 0.0 so the calculator has somewhere to write its results.
         ByRefParam<Double> innerMinParam = new ByRefParam<Double>(Double.valueOf(closure.innerMin));
         ByRefParam<Double> innerMaxParam = new ByRefParam<Double>(Double.valueOf(closure.innerMax));
         AutoRangeCalculator.calculateRange(closure.target, closure.minimumValue, closure.maximumValue, false, -1, innerMinParam, innerMaxParam);
         // These unboxing casts throw NullPointerException if the calculator leaves a holder's
         // value null.
         closure.innerMin = (double)(innerMinParam.value);
         closure.innerMax = (double)(innerMaxParam.value);
      }
   }).invoke();
      resultMinimum.value = closure.innerMin;
      resultMaximum.value = closure.innerMax;
   }

    class CalculateRangeClosure {

        public NumericAxisBase target;
        public double minimumValue;
        public double maximumValue;
        public double innerMin;
        public double innerMax;


    }
}
