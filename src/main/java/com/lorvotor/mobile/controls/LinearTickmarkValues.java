/*
 * Computes major and minor tick positions for a linear axis. initialize must run first. It takes a
 * major interval from a LinearNumericSnapper and then lets a precision floor, a user interval and
 * an interval override replace it, in that order. It then stores the first and last tick indexes,
 * counted from the actual minimum. majorValuesArray and minorValuesArray build their values from
 * that stored state. Each reuses its cached array when the length is unchanged, so a call can
 * overwrite the array a previous call returned.
 */
package com.lorvotor.mobile.controls;

class LinearTickmarkValues extends TickmarkValues {
   private double _actualMinimum;
   private double[] _majorValues = null;
   private int _minTicks;
   private double[] _minorValues = null;

   public LinearTickmarkValues() {
      // A minimum tick count of zero makes initialize use the snapper constructor that takes no
      // tick count.
      this.setMinTicks(0);
   }

   public int setMinTicks(int minTicks) {
      _minTicks = minTicks;
      return minTicks;
   }

   public int getMinTicks() {
      return _minTicks;
   }

   @Override
   public void initialize(TickmarkValuesInitializationParameters parameters) {
      super.initialize(parameters);
      LinearNumericSnapper majorAxisSnapper = null;
      if(this.getMinTicks() != 0) {
         majorAxisSnapper = new LinearNumericSnapper(parameters.getVisibleMinimum(), parameters.getVisibleMaximum(), parameters.getResolution(), this.getMinTicks(), parameters.getHeuristicResolution());
      } else {
         majorAxisSnapper = new LinearNumericSnapper(parameters.getVisibleMinimum(), parameters.getVisibleMaximum(), parameters.getResolution(), parameters.getHeuristicResolution());
      }

      this.setInterval(majorAxisSnapper.getInterval());
      // A step finer than the allowed precision is widened to the smallest allowed one, e.g. 0.5
      // with precision 0 becomes 1.
      if(parameters.getMaxPrecision() >= 0 && this.getInterval() < Math.pow(10.0D, -parameters.getMaxPrecision())) {
         this.setInterval(Math.pow(10.0D, -parameters.getMaxPrecision()));
      }
      // A user interval applies only if it is positive and gives fewer than 1000 steps across the
      // visible range; e.g. a range of 100 with interval 0.05 gives 2000 steps and is ignored.
      if(parameters.getHasUserInterval() && parameters.getUserInterval() > 0.0D && (parameters.getVisibleMaximum() - parameters.getVisibleMinimum()) / parameters.getUserInterval() < 1000.0D) {
         this.setInterval(parameters.getUserInterval());
      }

      // -1 marks "no override"; any other value, even zero or negative, replaces the interval
      // unconditionally.
      if(parameters.getIntervalOverride() != -1.0D) {
         this.setInterval(parameters.getIntervalOverride());
      }

      // A zero interval collapses the tick span to index 0 instead of dividing by it.
      if(this.getInterval() == 0.0D) {
         this.setFirstIndex(0);
         this.setLastIndex(0);
      } else {
         // Floor and ceil widen the span to cover the visible range; e.g. actual minimum 0,
         // visible range 3 to 17 and interval 5 give indexes 0 to 4.
         this.setFirstIndex((int)Math.floor((parameters.getVisibleMinimum() - parameters.getActualMinimum()) / this.getInterval()));
         this.setLastIndex((int)Math.ceil((parameters.getVisibleMaximum() - parameters.getActualMinimum()) / this.getInterval()));
      }

      // As with the interval, -1 means the snapper's minor count stays.
      this.setMinorCount(majorAxisSnapper.getMinorCount());
      if(parameters.getMinorCountOverride() != -1) {
         this.setMinorCount(parameters.getMinorCountOverride());
      }

      // A positive minor interval stored here later switches minorValuesArray to the
      // custom-interval path.
      this.setMinorInterval(parameters.getMinorInterval());
      this.setActualMinimum(parameters.getActualMinimum());
   }

   private double setActualMinimum(double actualMinimum) {
      _actualMinimum = actualMinimum;
      return actualMinimum;
   }

   private double getActualMinimum() {
      return _actualMinimum;
   }

   @Override
   public double[] majorValuesArray() {
      int startingIndex = this.getFirstIndex();
      int count = 0;
      // A NaN interval yields an empty array, and so does a last index below the first.
      if(!Double.isNaN(this.getInterval())) {
         count = this.getLastIndex() - startingIndex + 1;
         if(count < 0) {
            count = 0;
         }
      }

      // The cached array is replaced only when the size changes, so repeated calls with the same
      // span allocate nothing.
      if(this._majorValues == null || this._majorValues.length != count) {
         this._majorValues = new double[count];
      }

      double[] s = this._majorValues;

      for(int i = 0; i < count; ++i) {
         // Values are anchored to the actual minimum; e.g. minimum 0, interval 5 and indexes 0 to
         // 4 give 0, 5, 10, 15, 20, so the end values can fall outside the visible range.
         double value = this.getActualMinimum() + (double)(i + startingIndex) * this.getInterval();
         s[i] = value;
      }

      return s;
   }

   @Override
   public double[] minorValuesArray() {
      return this.getMinorInterval() > 0.0D?this.getMinorValuesWithCustomInterval():this.getMinorValues();
   }

   private double[] getMinorValues() {
      int startingIndex = this.getFirstIndex();
      int endingIndex = this.getLastIndex();
      int minorCount = this.getMinorCount();
      double interval = this.getInterval();
      double startMinor = this.getActualMinimum();
      double maximum = this.getVisibleMaximum();
      // This division runs before any minorCount check; a zero count gives an infinite or NaN step
      // that the guarded loops below never use.
      double minor = interval / (double)minorCount;
      int count = 0;

      int i;
      int j;
      // This first pass only counts, so the array can be sized exactly. Each major span gets
      // minorCount minus 1 inner ticks; e.g. interval 5 and count 5 give 1, 2, 3, 4 after a tick
      // at 0. Ticks past the visible maximum are dropped, but ticks below the visible minimum are
      // not.
      for(i = startingIndex; i < endingIndex; ++i) {
         if(minorCount > 0) {
            for(j = 1; j < minorCount; ++j) {
               double value = (double)i * interval + startMinor + (double)j * minor;
               if(value <= maximum) {
                  ++count;
               }
            }
         }
      }

      if(this._minorValues == null || this._minorValues.length != count) {
         this._minorValues = new double[count];
      }

      double[] values = this._minorValues;
      i = 0;

      // The second pass repeats the counting arithmetic exactly, so it fills every counted slot
      // and writes no more than that.
      for(j = startingIndex; j < endingIndex; ++j) {
         if(minorCount > 0) {
            for(int k = 1; k < minorCount; ++k) {
               double value2 = (double)j * interval + startMinor + (double)k * minor;
               if(value2 <= this.getVisibleMaximum()) {
                  values[i] = value2;
                  ++i;
               }
            }
         }
      }

      return values;
   }

   /**
    * Steps by the minor interval from each major tick toward the next one, capped at the visible
    * maximum, and excludes values equal to that cap; e.g. ticks at 0 and 5 with minor interval 2
    * give 2 and 4.
    */
   private double[] getMinorValuesWithCustomInterval() {
      int startingIndex = this.getFirstIndex();
      int endingIndex = this.getLastIndex();
      int minorCount = this.getMinorCount();
      double interval = this.getInterval();
      double startMinor = this.getActualMinimum();
      double maximum = this.getVisibleMaximum();
      int count = 0;

      int i;
      double currentValue;
      double maxValue;
      // The index advances inside the loop body, before the upper bound of the span is computed.
      for(i = startingIndex; i < endingIndex; ) {
         currentValue = (double)i * this.getInterval() + startMinor;
         maxValue = this.getVisibleMaximum();
         ++i;
         if(i <= this.getLastIndex()) {
            maxValue = this.getActualMinimum() + (double)i * this.getInterval();
         }

         // The cap keeps minor ticks of the last span from running past the visible maximum.
         if(maxValue > this.getVisibleMaximum()) {
            maxValue = this.getVisibleMaximum();
         }

         // Values are built by repeated addition, so rounding can drift; the second pass adds in
         // the same order, which keeps its count equal to this one.
         while(currentValue < maxValue) {
            currentValue += this.getMinorInterval();
            if(currentValue < maxValue) {
               ++count;
            }
         }
      }

      if(this._minorValues == null || this._minorValues.length != count) {
         this._minorValues = new double[count];
      }

      double[] values = this._minorValues;
      i = 0;

      // This pass advances the local copy startingIndex directly, mirroring the first pass step
      // for step to fill the array.
      while(startingIndex < endingIndex) {
         currentValue = (double)startingIndex * this.getInterval() + startMinor;
         maxValue = this.getVisibleMaximum();
         ++startingIndex;
         if(startingIndex <= this.getLastIndex()) {
            maxValue = this.getActualMinimum() + (double)startingIndex * this.getInterval();
         }

         if(maxValue > this.getVisibleMaximum()) {
            maxValue = this.getVisibleMaximum();
         }

         while(currentValue < maxValue) {
            currentValue += this.getMinorInterval();
            if(currentValue < maxValue) {
               values[i] = currentValue;
               ++i;
            }
         }
      }

      return values;
   }
}
