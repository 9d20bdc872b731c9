/*
 * Presents the open, high, low, close and volume columns as one read-only list of doubles, giving
 * a single representative price per index. getItem reads each column where the index is in range,
 * leaves NaN otherwise, and then picks the richest available combination. getCount is the length
 * of the longest column. setItem ignores writes, while the search, mutation and enumeration
 * members throw UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

//helper value list to use for common value column
class FinancialValueList implements IList__1<Double>
    {
        private IList__1<Double> _openColumn;
        private IList__1<Double> _highColumn;
        private IList__1<Double> _closeColumn;
        private IList__1<Double> _lowColumn;
        private IList__1<Double> _volumeColumn;

         /**
          * Describes the list at runtime as implementing IList, ICollection and IEnumerable of
          * Double, with no type parameters of its own.
          */
         public TypeInfo getTypeInfo()
         {
             TypeInfo listInfo = new TypeInfo(IList__1.class, new TypeInfo[]{ new TypeInfo(Double.class) });
             TypeInfo collectionInfo = new TypeInfo(ICollection__1.class, new TypeInfo[]{ new TypeInfo(Double.class) });
             TypeInfo enumerableInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[]{ new TypeInfo(Double.class) });
             TypeInfo info = new TypeInfo(FinancialValueList.class);
             info.baseTypeInfos = new TypeInfo[3];
             info.baseTypeInfos[0] = listInfo;
             info.baseTypeInfos[1] = collectionInfo;
             info.baseTypeInfos[2] = enumerableInfo;
             info.typeParameters = new TypeInfo[0];
             return info;
         }

        /**
         * Any column may be null. Note that the parameter order is open, high, low, close, volume.
         */
        public FinancialValueList(IList__1<Double> open, IList__1<Double> high, IList__1<Double> low, IList__1<Double> close, IList__1<Double> volume)
            
        {
            this._openColumn = open;
            this._highColumn = high;
            this._closeColumn = close;
            this._lowColumn = low;
            this._volumeColumn = volume;
        }

        public int indexOf(Double item)
        {
            throw new UnsupportedOperationException();
        }

        public void insert(int index, Double item)
        {
            throw new UnsupportedOperationException();
        }

        public void removeAt(int index)
        {
            throw new UnsupportedOperationException();
        }

        public Double getItem(int index)
        {
            double open = Double.NaN;
            double high = Double.NaN;
            double low = Double.NaN;
            double close = Double.NaN;

            // A null column or an index past that column's end leaves NaN. A shorter column
            // therefore counts as missing for trailing indexes, while getCount still covers them.
            // A null entry inside a column makes doubleValue throw NullPointerException.
            if (this._openColumn != null && index >= 0 && index < this._openColumn.getCount())
            {
                open = this._openColumn.getItem(index).doubleValue();
            }
            if (this._highColumn != null && index >= 0 && index < this._highColumn.getCount())
            {
                high = this._highColumn.getItem(index).doubleValue();
            }
            if (this._lowColumn != null && index >= 0 && index < this._lowColumn.getCount())
            {
                low = this._lowColumn.getItem(index).doubleValue();
            }
            if (this._closeColumn != null && index >= 0 && index < this._closeColumn.getCount())
            {
                close = this._closeColumn.getItem(index).doubleValue();
            }

            double volume = Double.NaN;
            if (this._volumeColumn != null && index >= 0 && index < this._volumeColumn.getCount())
            {
                volume = this._volumeColumn.getItem(index).doubleValue();
            }

            // We are gonna do our best depending on what we have defined.  If we have a High, Low, and Close, lets do the average of
            // all 3
            boolean isOpenNaN = Double.isNaN(open);
            boolean isHighNaN = Double.isNaN(high);
            boolean isLowNaN = Double.isNaN(low);
            boolean isCloseNaN = Double.isNaN(close);
            boolean isVolumeNaN = Double.isNaN(volume);

            // Rules are tried in order, most complete first. For example, high 12, low 9 and close
            // 10.5 give 31.5 / 3 = 10.5. With close missing, the result is (12 + 9) / 2 = 10.5.
            // With only open 10 and close 11, it is 10.5.
            if (!isHighNaN && !isLowNaN && !isCloseNaN)
            {
                return (high + low + close) / 3;
            }
            else if (!isHighNaN && !isLowNaN)
            {
                return (high + low) / 2;
            }
            else if (!isOpenNaN && !isCloseNaN)
            {
                return (open + close) / 2;
            }
            else if (!isOpenNaN)
            {
                return open;
            }
            else if (!isHighNaN)
            {
                return high;
            }
            else if (!isLowNaN)
            {
                return low;
            }
            else if (!isCloseNaN)
            {
                return close;
            }

            // should get here if everything is unspecified or invalid
            return Double.NaN;
        }

        public void add(Double item)
        {
            throw new UnsupportedOperationException();
        }

        public void clear()
        {
            throw new UnsupportedOperationException();
        }

        public boolean contains(Double item)
        {
            throw new UnsupportedOperationException();
        }

        public void copyTo(Double[] array, int arrayIndex)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * For example, an open column of 5 and a close column of 8, with the others null, give 8.
         * Indexes 5 to 7 then fall back to close alone.
         */
        public int getCount()
        {
            // get the longest count of all of our lists
            int openCount = this._openColumn != null ? this._openColumn.getCount() : 0;
            int highCount = this._highColumn != null ? this._highColumn.getCount() : 0;
            int lowCount = this._lowColumn != null ? this._lowColumn.getCount() : 0;
            int closeCount = this._closeColumn != null ? this._closeColumn.getCount() : 0;
            int volumeCount = this._volumeColumn != null ? this._volumeColumn.getCount() : 0;
            int max = 0;
            max = Math.max(max, openCount);
            max = Math.max(max, highCount);
            max = Math.max(max, lowCount);
            max = Math.max(max, closeCount);
            max = Math.max(max, volumeCount);

            return max;
        }

        public boolean getIsReadOnly()
        {
            // read-only
            return true;
        }

        public boolean remove(Double item)
        {
            throw new UnsupportedOperationException();
        }

        public IEnumerator__1<Double> getEnumerator()
        {
            throw new UnsupportedOperationException();
        }

        public IEnumerator getEnumeratorObject()
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Unlike the other mutators, this does not throw. The value is dropped and returned as
         * given.
         */
        public Double setItem(int index, Double value)
        {
            // read only -- dont allow setting
            return value;
        }
    }
