/*
 * Gathers guesses about which data fields drive each role of a scatter-style chart, together with
 * a fitness score for the guess. The constructor pulls the current data source from the run
 * context, records its item count, and creates one empty member-path hint for each intent: X, Y,
 * radius, fill, label, value, group and shape. updateStringProps, updateCollectionProps and
 * updateNumericProps then fill hints that are still unbound, using field lists ranked by
 * ShapeChartUtils. The numeric pass also raises or lowers the fitness and consumes fields from the
 * caller's list, so the order of calls matters.
 */
package com.lorvotor.mobile.controls;

class ScatterDataInfo
{

	private DataSeriesAdapterRunContext _context;
    public DataSeriesAdapterRunContext setContext(DataSeriesAdapterRunContext value)
    {
        return _context = value;
    }
    public DataSeriesAdapterRunContext getContext()
    { 
        return _context;
    }
    /**
     * Delegates to the context, so a context must already be set.
     */
    public DataSeriesDataProviderAnalyzer getAnalyzer()
    {
        return getContext().getAnalyzer();
    }
    
    private IDataSourceLocalDataProvider _provider;
    public IDataSourceLocalDataProvider setProvider(IDataSourceLocalDataProvider value)
    {
        return _provider = value;
    }
    public IDataSourceLocalDataProvider getProvider()
    {
        return _provider;
    }
    private ScatterType _scatterType;
    public ScatterType setScatterType(ScatterType value)
    {
        return _scatterType = value;
    }
    public ScatterType getScatterType()
    {
        return _scatterType;
    }
    private DataSeriesMemberPathHint _bindingX;
    public DataSeriesMemberPathHint setBindingX(DataSeriesMemberPathHint value)
    {
        return _bindingX = value;
    }
    public DataSeriesMemberPathHint getBindingX()
    {
        return _bindingX;
    }
    private DataSeriesMemberPathHint _bindingY;
    public DataSeriesMemberPathHint setBindingY(DataSeriesMemberPathHint value)
    {
        return _bindingY = value;
    }
    public DataSeriesMemberPathHint getBindingY()
    {
        return _bindingY;
    }
    private DataSeriesMemberPathHint _bindingRadius;
    public DataSeriesMemberPathHint setBindingRadius(DataSeriesMemberPathHint value)
    {
        return _bindingRadius = value;
    }
    public DataSeriesMemberPathHint getBindingRadius()
    { 
        return _bindingRadius;
    }
    
    private DataSeriesMemberPathHint _bindingFill;
    public DataSeriesMemberPathHint setBindingFill(DataSeriesMemberPathHint value)
    {
        return _bindingFill = value;
    }
    public DataSeriesMemberPathHint getBindingFill()
    { 
        return _bindingFill;
    }
    private DataSeriesMemberPathHint _bindingLabel;
    public DataSeriesMemberPathHint setBindingLabel(DataSeriesMemberPathHint value)
    {
        return _bindingLabel = value;
    }
    public DataSeriesMemberPathHint getBindingLabel()
    { 
        return _bindingLabel;
    }
    private DataSeriesMemberPathHint _bindingValue;
    public DataSeriesMemberPathHint setBindingValue(DataSeriesMemberPathHint value)
    {
        return _bindingValue = value;
    }
    public DataSeriesMemberPathHint getBindingValue()
    { 
        return _bindingValue;
    }
    private DataSeriesMemberPathHint _bindingGroup;
    public DataSeriesMemberPathHint setBindingGroup(DataSeriesMemberPathHint value)
    {
        return _bindingGroup = value;
    }
    public DataSeriesMemberPathHint getBindingGroup()
    { 
        return _bindingGroup;
    }
    private DataSeriesMemberPathHint _bindingShapes;
    public DataSeriesMemberPathHint setBindingShapes(DataSeriesMemberPathHint value)
    {
        return _bindingShapes = value;
    }
    public DataSeriesMemberPathHint getBindingShapes()
    { 
        return _bindingShapes;
    }
    private int _priority;
    public int setPriority(int value)
    {
        return _priority = value;
    }
    public int getPriority()
    { 
        return _priority;
    }

    private double _fitness;
    public double setFitness(double value)
    { 
        return _fitness = value;
    }
    public double getFitness()
    {
        return _fitness;
    }

    /**
     * Stays 0 when the context has no current data source.
     */
    private int _itemsTotal;
    public int setItemsTotal(int value)
    {
        return _itemsTotal = value;
    }
    
    public int getItemsTotal()
    {
        return _itemsTotal;
    }

    /**
     * The constructor sets this to an empty list; nothing in this class adds to it.
     */
    private List__1<String> _goodFillCandidates;
    public List__1<String> setGoodFillCandidates(List__1<String> value)
    {
        return _goodFillCandidates = value;
    }
    
    public List__1<String> getGoodFillCandidates()
    {
        return _goodFillCandidates;
    }         

    /**
     * The context must be non-null because its current data source is read immediately.
     */
    public ScatterDataInfo(DataSeriesAdapterRunContext context)
    {
    	setContext(context);
        setProvider( context.getCurrentDataSource());

        if (getProvider() != null)
        {
            setItemsTotal(getProvider().getActualCount());
        }

        setScatterType(ScatterType.UNKNOWN);

        // Each intent gets its own hint object, so updating one binding never changes another.
        DataSeriesMemberPathHint hint = null;
                
        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_X);
        setBindingX(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_Y);
        setBindingY(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_RADIUS);
        setBindingRadius(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_FILL);
        setBindingFill(hint);
        
        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_LABEL);
        setBindingLabel(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_VALUE);
        setBindingValue(hint);

        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_GROUP);
        setBindingGroup(hint);
                
        hint = new DataSeriesMemberPathHint();
        hint.setIntent(DataSeriesIntent.SERIES_SHAPE);
        setBindingShapes(hint);

        setGoodFillCandidates(new List__1<String>(new TypeInfo(String.class)));
    }

    /**
     * No-op for a null or empty list; only the group and label hints whose path is still empty are
     * set, so earlier bindings win.
     */
    public void updateStringProps(List__1<String> fields, String collectionName)
    {
        if (fields != null && fields.getCount() != 0)
        {
            if (StringHelper.isNullOrEmpty(getBindingGroup().getPath()))
            {
            	// The candidate at index 0 of the list ShapeChartUtils returns, read from its
            	// backing array, becomes the group path.
            	List__1<String> mostFitFields = ShapeChartUtils.getGroup(fields);
            	if (mostFitFields.getCount() > 0)
            		getBindingGroup().update(((String[])(Object)mostFitFields.inner)[0], collectionName);
            }

            if (StringHelper.isNullOrEmpty(getBindingLabel().getPath()))
            {
            	List__1<String> mostFitFields = ShapeChartUtils.getLabel(fields);
            	if (mostFitFields.getCount() > 0)
            		getBindingLabel().update(((String[])(Object)mostFitFields.inner)[0], collectionName);
            }
        }              
   }
    
   /**
    * Works like updateStringProps, but only for the shapes hint.
    */
   public void updateCollectionProps(List__1<String> fields, String collectionName)
   {
       if (fields != null && fields.getCount() != 0)
       {
    	   if (StringHelper.isNullOrEmpty(getBindingShapes().getPath()))
    	   {
    		   List__1<String> mostFitFields = ShapeChartUtils.getShapes(fields);
    		   if (mostFitFields.getCount() > 0)
    			   getBindingShapes().update(((String[])(Object)mostFitFields.inner)[0], collectionName);
    	   }
       }              
   }

   /**
    * Binds each numeric role to the candidates ShapeChartUtils ranks for it, falls back to the
    * leftover fields, and finally copies paths between roles, scaling the fitness at each step.
    * The fitness field starts at 0, so these multipliers only matter after a caller sets a nonzero
    * fitness.
    */
   public void updateNumericProps(List__1<String> fields, String collectionName)
   {
       if (fields != null && fields.getCount() != 0)
       {
    	   //X,Y
           getBindingX().update((String[])(Object)ShapeChartUtils.getX(fields).toArray(), collectionName);
           getBindingY().update((String[])(Object)ShapeChartUtils.getY(fields).toArray(), collectionName);
           getBindingFill().update((String[])(Object)ShapeChartUtils.getFill(fields).toArray(), collectionName);
           getBindingRadius().update((String[])(Object)ShapeChartUtils.getRadius(fields).toArray(), collectionName);
           getBindingValue().update((String[])(Object)ShapeChartUtils.getValue(fields).toArray(), collectionName);
           if (getBindingX().hasPath() && getBindingY().hasPath()) {
        	   // Both axes found directly earns a 1.2 bonus; for example, 1.0 becomes 1.2.
        	   setFitness(getFitness() * 1.2);//get more points to combination XY
           }

           // still unbound: take the last remaining field
           if (!getBindingX().hasPath() && fields.getCount() > 0)
           {
        	   // Fallback for an unbound X: the last field is taken and removed from the caller's
        	   // list, at a cost of 0.8. If Y also falls back, a fitness of 1.0 ends at 0.64.
        	   setFitness(getFitness() * .8);
        	   int last = fields.getCount() - 1;
        	   getBindingX().update(fields.inner[last], collectionName);
        	   // Removing the used field keeps the next fallback from picking the same one.
        	   fields.removeAt(last);
           }
           if (!getBindingY().hasPath() && fields.getCount() > 0)
           {
        	   setFitness(getFitness() * .8);
        	   int last = fields.getCount() - 1;
        	   getBindingY().update(fields.inner[last], collectionName);
        	   fields.removeAt(last);
           }
           // Radius, value and fill fallbacks carry no penalty and consume from the end of the
           // list in the order X, Y, radius, value, fill.
           if (!getBindingRadius().hasPath() && fields.getCount() > 0)
           {
        	   int last = fields.getCount() - 1;
        	   getBindingRadius().update(fields.inner[last], collectionName);
        	   fields.removeAt(last);
           }
           if (!getBindingValue().hasPath() && fields.getCount() > 0)
           {
        	   int last = fields.getCount() - 1;
        	   getBindingValue().update(fields.inner[last], collectionName);
        	   fields.removeAt(last);
           }
           if (!getBindingFill().hasPath() && fields.getCount() > 0)
           {
        	   int last = fields.getCount() - 1;
        	   getBindingFill().update(fields.inner[last], collectionName);
        	   fields.removeAt(last);
           }

            //X: reuse another numeric binding
           if ( !getBindingX().hasPath())
           {
        	   // X is still unbound only when the list ran out: the fitness halves and X borrows
        	   // the radius path, then fill, then value. If none of these has a path, X stays
        	   // unbound.
        	   setFitness(getFitness() * .5);
        	   if (getBindingRadius().hasPath())
        		   getBindingX().setPath(getBindingRadius().getPath());
        	   else if (getBindingFill().hasPath())
         		   getBindingX().setPath(getBindingFill().getPath());
	   		   else if (getBindingValue().hasPath())
	   			   getBindingX().setPath(getBindingValue().getPath());
           }
           
           //Y: reuse another numeric binding
           if (!getBindingY().hasPath())
           {
        	   // Y borrows in a different order, trying value, then fill, then radius; a second
        	   // halving leaves 0.25 of the score when both axes borrow.
        	   setFitness(getFitness() * .5);
        	   if (getBindingValue().hasPath())
        		   getBindingY().setPath(getBindingValue().getPath());
        	   else if (getBindingFill().hasPath())
        		   getBindingY().setPath(getBindingFill().getPath());
        	   else if (getBindingRadius().hasPath())
        		   getBindingY().setPath(getBindingRadius().getPath());
           }
       }
   }
   
   public List__1<String> getStringProperties()
   {
	   // Each call builds a new list from the analyzer's array, so callers may change the result
	   // without affecting the analyzer.
	   List__1<String> retList = new List__1<String>(new TypeInfo(String.class));
	   String[] strPropertiesArray = getAnalyzer().getAllStringProperties();
	   for (int i = 0; i < strPropertiesArray.length; i++) {
		   retList.add(strPropertiesArray[i]);
	   }
	   return retList;
   }

	
}
