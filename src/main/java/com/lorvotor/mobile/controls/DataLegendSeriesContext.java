/*
 * Holds a series' legend values, keyed by value type, in two linked views: a list sorted by each
 * entry's index and a map from value type to the same entry object. Every insert and removal goes
 * through ensureInserted and ensureRemoved so the two views stay in step. New entries get the next
 * free index, which is one more than the largest present. Replacing the whole list renumbers it
 * from 0 and rebuilds the map. Readers get the values in list order via getSeriesValues, or by
 * type via the get methods, which return null or NaN when the type is absent.
 */
package com.lorvotor.mobile.controls;

class DataLegendSeriesContext
{
    /**
     * Ordered by each entry's index. getSeriesValues returns values in this order.
     */
    private List__1<DataLegendSeriesValueInfo> _internalSeriesDetails;
    /**
     * Initialised at declaration, so it already exists when the constructor calls
     * setInternalSeriesDetails, which clears and refills it.
     */
    private Dictionary__2<DataLegendSeriesValueType, DataLegendSeriesValueInfo> _seriesDetailsMap = new Dictionary__2<DataLegendSeriesValueType, DataLegendSeriesValueInfo>(new TypeInfo(DataLegendSeriesValueType.class), new TypeInfo(DataLegendSeriesValueInfo.class));
    private String _seriesFamily;
    private Object _externalObject = null;
    
        public DataLegendSeriesContext()
        {
            this.setInternalSeriesDetails(new List__1<DataLegendSeriesValueInfo>(new TypeInfo(DataLegendSeriesValueInfo.class)));
            
        }
        
        /**
         * Returns null rather than throwing when the type was never added.
         */
        public DataLegendSeriesValueInfo getSeriesValueInfo(DataLegendSeriesValueType seriesValueType)
        {
            if (this._seriesDetailsMap.containsKey(seriesValueType))
            {
                return this._seriesDetailsMap.getItem(seriesValueType);
            }
            return null;
        }
        
        /**
         * NaN signals an absent type, so callers cannot tell a stored NaN from a missing entry.
         */
        public double getSeriesValue(DataLegendSeriesValueType seriesValueType)
        {
            if (this._seriesDetailsMap.containsKey(seriesValueType))
            {
                return this._seriesDetailsMap.getItem(seriesValueType).getValue();
            }
            return Double.NaN;
        }
        
        /**
         * Updates in place when the type exists. Otherwise it creates an entry with index -1,
         * which makes ensureInserted assign the next free index and append it at the end.
         */
        public void setSeriesValue(DataLegendSeriesValueType seriesValueType, double value)
        {
            DataLegendSeriesValueInfo svi = null;
            if (!this._seriesDetailsMap.containsKey(seriesValueType))
            {
                svi = new DataLegendSeriesValueInfo();
                svi.setValueType(seriesValueType);
                svi.setIndex(-1);
                this.ensureInserted(svi);
            }
            else
            {
                svi = this._seriesDetailsMap.getItem(seriesValueType);
            }
            svi.setValue(value);
        }
        
        /**
         * The old entry for this type is removed from both views first, so the map never maps one
         * type to two entries. The new entry keeps its own index unless that index is -1.
         */
        public void setSeriesValueInfo(DataLegendSeriesValueType seriesValueType, DataLegendSeriesValueInfo seriesValueInfo)
        {
            if (this._seriesDetailsMap.containsKey(seriesValueType))
            {
                // The seriesValueInfo argument must not be null, since its value type is set right
                // after.
                this.ensureRemoved(seriesValueType);
            }
            seriesValueInfo.setValueType(seriesValueType);
            this.ensureInserted(seriesValueInfo);
        }
        
        private void ensureRemoved(DataLegendSeriesValueType seriesValueType)
        {
            if (this._seriesDetailsMap.containsKey(seriesValueType))
            {
                DataLegendSeriesValueInfo svi = this._seriesDetailsMap.getItem(seriesValueType);
                this.getInternalSeriesDetails().remove(svi);
                this._seriesDetailsMap.removeKey(seriesValueType);
            }
        }
        
        private void ensureInserted(DataLegendSeriesValueInfo svi)
        {
            // a freshly assigned index is the largest, so the appended item is already in order
            boolean MaintainSort = false;
            // -1 is the "unassigned" marker also used by setSeriesValue.
            if (svi.getIndex() == -1)
            {
                svi.setIndex(this.getNextIndex());
                MaintainSort = true;
            }
            this._seriesDetailsMap.setItem(svi.getValueType(), svi);
            this.getInternalSeriesDetails().add(svi);
            // An entry that arrives with its own index may belong in the middle, so the list is
            // re-sorted by index.
            if (!MaintainSort)
            {
                this.getInternalSeriesDetails().sort(new Func__3<DataLegendSeriesValueInfo, DataLegendSeriesValueInfo, Integer>()
                {
                    @Override
                    public Integer invoke (DataLegendSeriesValueInfo a, DataLegendSeriesValueInfo b)
                    {
                        // Ascending by index. For example, indexes 0, 5 and 2 are sorted to 0, 2,
                        // 5.
                        return (a.getIndex() - b.getIndex());
                    }
                });
            }
        }
        
        /**
         * Returns one more than the largest index present, not the first gap. Indexes {0, 3} yield
         * 4, and an empty list yields 0.
         */
        private int getNextIndex()
        {
            int largestIndexNumber = -1;
            for (int i = 0; i < this.getInternalSeriesDetails().getCount(); i++)
            {
                largestIndexNumber = Math.max(largestIndexNumber, this.getInternalSeriesDetails().inner[i].getIndex());
            }
            largestIndexNumber += 1;
            return largestIndexNumber;
        }
        
        public String setSeriesFamily(String value)
        {
            this._seriesFamily = value; return value;
        }
        
        public String getSeriesFamily()
        {
            return this._seriesFamily;
        }
        
        /**
         * Replacing the list renumbers its entries 0..n-1 in list order, overwriting any indexes
         * they had, and rebuilds the map from scratch. If two entries share a value type, both
         * stay in the list but the map keeps only the later one.
         */
        public List__1<DataLegendSeriesValueInfo> setInternalSeriesDetails(List__1<DataLegendSeriesValueInfo> value)
        {
            this._internalSeriesDetails = value;
            this._seriesDetailsMap.clear();
            for (int i = 0; i < this._internalSeriesDetails.getCount(); i++)
            {
                this._internalSeriesDetails.inner[i].setIndex(i);
                this._seriesDetailsMap.setItem(this._internalSeriesDetails.inner[i].getValueType(), this._internalSeriesDetails.inner[i]);
            }
            return value;
        }
        
        public List__1<DataLegendSeriesValueInfo> getInternalSeriesDetails()
        {
            return this._internalSeriesDetails;
        }
        
        /**
         * One value per list entry, in index order. An unset value that was stored as NaN comes
         * through as NaN.
         */
        public double[] getSeriesValues()
        {
            DoubleList list = new DoubleList();
            IEnumerator__1<DataLegendSeriesValueInfo> seriesCollectionEnum = this.getInternalSeriesDetails().getEnumerator();
            while (seriesCollectionEnum.moveNext())
            {
                list.add(seriesCollectionEnum.getCurrent().getValue());
            }
            return list.toArray();
        }
        
        public Object setExternalObject(Object obj)
        {
            _externalObject = obj;
            return obj;
        }
        
        public Object getExternalObject()
        {
            return _externalObject;
        }
        
        /**
         * Builds a new external counterpart each call. It does not store the result in
         * _externalObject.
         */
        Object _createExternal() {
            return new IgaDataLegendSeriesContext();
        }
}
