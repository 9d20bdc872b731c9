/*
 * Typed multicast delegate for image-load callbacks on top of FunctionDelegate. combineCore and
 * removeCore build a new anonymous handler whose invoke runs each delegate in its list in order.
 * The inherited combineLists or removeLists fill that list from the target and source. An emptied
 * chain comes back as null, so a null check tells callers that no handler remains.
 */
package com.lorvotor.mobile.controls;

abstract class ImageLoadEventHandler extends FunctionDelegate
{
    /**
     * Used for combined and removed handlers, which hold a delegate list instead of a bound object
     * and method.
     */
    public ImageLoadEventHandler() {
        super();
    }

    public ImageLoadEventHandler(Object object, String method) {
        super(object, method);
    }

    public abstract void invoke(java.lang.Object sender, ImageLoadEventArgs args);

    @Override
    public FunctionDelegate combineCore(FunctionDelegate target, FunctionDelegate source)
    {
        return ImageLoadEventHandler.staticCombineCore(target, source);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate target, FunctionDelegate source)
    {
        ImageLoadEventHandler combined;
        // Casting both sides means a delegate of another FunctionDelegate subclass fails here with
        // ClassCastException.
        ImageLoadEventHandler targetEvent = (ImageLoadEventHandler)target;
        ImageLoadEventHandler sourceEvent = (ImageLoadEventHandler)source;
        combined = new ImageLoadEventHandler() {
            @Override
            public void invoke( java.lang.Object sender, ImageLoadEventArgs args )
            {
                // Runs delegates in list order; if one throws, the later ones are not called.
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((ImageLoadEventHandler)getDelegateList().get( i )).invoke( sender, args );
                }
            }
        };
        // The merged list comes from combineLists, and a new handler object is returned every
        // time, even when one side adds nothing.
        combineLists(combined, targetEvent, sourceEvent);
        return (FunctionDelegate) combined;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate target, FunctionDelegate source)
    {
        return ImageLoadEventHandler.staticRemoveCore(target, source);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate target, FunctionDelegate source)
    {
        ImageLoadEventHandler removed;
        ImageLoadEventHandler targetEvent = (ImageLoadEventHandler)target;
        ImageLoadEventHandler sourceEvent = (ImageLoadEventHandler)source;
        removed = new ImageLoadEventHandler() {
            @Override
            public void invoke( java.lang.Object sender, ImageLoadEventArgs args )
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((ImageLoadEventHandler)getDelegateList().get( i )).invoke( sender, args );
                }
            }
        };
        removeLists(removed, targetEvent, sourceEvent);
        // For example, removing the single delegate of a one-entry chain leaves a list of size 0,
        // so null is returned instead of an empty handler.
        if (removed.getDelegateList().size() < 1)
        {
            return null;
        }
        else
        {
            return removed;
        }
    }
}
