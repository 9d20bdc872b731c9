package com.lorvotor.controls;

/**
 * Tag view for one labels-field item. Clicks report the item's identifier.
 */
public class EMDocumentLabelView extends CPTagView
{
    // PRIVATE/INTERNAL PROPERTIES
    String _labelItemId;

    // PRIVATE PROPERTIES
    StringBlock _itemClickedHandler;

    /**
     Constructor
     @param contextId Context Identifier
     @param locationGuide Context Guide
     */
    public EMDocumentLabelView(String contextId, String locationGuide)
    {
        super(contextId, locationGuide);
    }

    /**
     Intended for internal use only. This method is used to setup the label view using the passed in document item.
     @param item The item the label is representing.
     */
    public void updateDocumentItem(EMDocumentLabelsFieldItem item)
    {
        _labelItemId = item.getIdentifier();
        setText(item.getName());
        setTagColor(item.getColorBackground(), item.getColorForeground().getNative());
        // Hidden or removed items are still shown, but struck through.
        if (item.getIsHidden() || item.getIsRemoved())
        {
            getLabel().setStrikethrough(true);
        }
        else
        {
            getLabel().setStrikethrough(false);
        }
    }

    /**
     Intended for internal use only.
     */
    public void addItemClickedHandler(StringBlock clickHandler)
    {
        _itemClickedHandler = clickHandler;
        addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                invokeItemClickHandler();
            }
        });
    }

    // PRIVATE IMPLEMENTATION
    private void invokeItemClickHandler()
    {
        if (_itemClickedHandler != null)
        {
            _itemClickedHandler.invoke(_labelItemId);
        }
    }
}
