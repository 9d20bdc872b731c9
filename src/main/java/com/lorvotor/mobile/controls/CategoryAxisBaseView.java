/*
 * Axis view for category axes that maps an axis value to an item's label and writes label text
 * into the model's text blocks. getValueLabel rounds the value to the nearest item in MODE0 and
 * floors it otherwise, then reads that item from the fast items source. addLabels reuses existing
 * TextBlocks for plain labels, adds element labels to the label panel, and flags the model to
 * invalidate labels when a text's length changes.
 */
package com.lorvotor.mobile.controls;

class CategoryAxisBaseView extends AxisView
{
	
   
    private CategoryAxisBase _categoryModel;
	
    protected CategoryAxisBase setCategoryModel(CategoryAxisBase value)
    {
    	this._categoryModel = value;
    	return value;
    }
    
    protected CategoryAxisBase getCategoryModel()
    {
    	return _categoryModel;
    }
       
    public CategoryAxisBaseView(CategoryAxisBase model)
    {
        super(model);
        this.setCategoryModel(model);
    }

    
    /**
     * Retrieves the label for a specified value.
     *
     * @param value Value to retrieve the label for.
     * @returns String representation of the label
     */
    /* override */ public String getValueLabel(double value)
    {
        int index;
        // In MODE0 a value of 2.6 gives index 3; in other modes it gives 2, the category the value
        // falls within.
        if ( getCategoryModel().getCategoryMode() == CategoryMode.MODE0 )
        {
            index = (int) Math.round(value);
        }
        else
        {
            index = (int) Math.floor(value);
        }

        String label = null;

        // An index outside 0 to itemsCount-1, such as -1 or itemsCount, leaves the label null.
        if (index >= 0 && index <= ((CategoryAxisBase)this.getModel()).getItemsCount() - 1)
        {
            Object item = ((CategoryAxisBase)this.getModel()).getFastItemsSource().getItem(index);
            Object labelObj = getLabelValue(item);
            if (labelObj == null)
            {
                // A null label value produces no label text at all.
                return null;
            }
            label = labelObj.toString();
        }

        return label;
    }

    public int addLabels(List__1<Object> labels)
    {
        int result = 0 ;
        boolean firstChildrenAdded = false;

        for (int i = 0; i < labels.getCount(); i++) {
        	
            // Labels that are already FrameworkElements go straight into the label panel; any
            // other label becomes text on the i-th existing text block, which must exist for that
            // i.
            FrameworkElement label = Caster.<FrameworkElement>dynamicCast( labels.inner[i], FrameworkElement.class );
            if (label == null)
            {
            	 FrameworkElement textBlock = getModel().getTextBlocks().getItem(i);
                 String val = null;
                 if(labels.inner[i] == null)
                 {
                 	// A null label is shown as empty text.
                 	val = "";
                 }
                 else
                 {
                 	val = labels.inner[i].toString();
                 }
                 
                 String oldText = ((TextBlock)textBlock).getText();
                 
                 int oldLength = 0;
                 if(oldText != null)
                 {
                 	oldLength = oldText.length();
                 }
                 
                 int newLength = 0;
                 if(val != null)
                 {
                 	newLength = val.length();
                 }     	
                 
                 // Only a change in text length, such as 10 becoming 9, marks labels for
                 // invalidation; a same-length change does not.
                 if(oldLength != newLength)
                 {
                 	firstChildrenAdded = true;
                 }
                 
                 ((TextBlock)textBlock).setText(val);
            	
                 // The returned count includes only text-block labels, not panel elements.
                 result++;
            }
            else
            {
            	this.getLabelPanel().getChildren().add(label);
            }
            
            
        }
        
        if(firstChildrenAdded)
    	{
    		getModel().setMustInvalidateLabels(true);
    	}
        
        // Annotations are added on every call, after all labels are processed.
        getModel().addAnnotations();
        return  result ;
    }

    
   
}
