/*
 * Typed multicast delegate for image-captured callbacks, built on FunctionDelegate. combineCore
 * and removeCore each return a new anonymous handler whose invoke calls every delegate in its list
 * in order. The inherited combineLists or removeLists fill that list from the target and source.
 * Removing the last delegate yields null rather than an empty handler, so callers can test for no
 * subscribers with a null check.
 */
package com.lorvotor.mobile.controls;

abstract class ImageCapturedEventHandler extends FunctionDelegate
{
    /**
     * No-argument form used for the combined and removed handlers, which carry a delegate list
     * rather than a bound object and method name.
     */
    public ImageCapturedEventHandler() {
        super();
    }

    /**
     * Passes the owning object and method name to FunctionDelegate as given.
     */
    public ImageCapturedEventHandler(Object object, String method) {
        super(object, method);
    }

    public abstract void invoke(java.lang.Object sender, ImageCapturedEventArgs args);

    @Override
    public FunctionDelegate combineCore(FunctionDelegate target, FunctionDelegate source)
    {
        // Forwards to a static helper so the casting and list merging live in one place.
        return ImageCapturedEventHandler.staticCombineCore(target, source);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate target, FunctionDelegate source)
    {
        ImageCapturedEventHandler combined;
        // Both arguments are cast to this handler type, so passing a delegate of another
        // FunctionDelegate subclass throws ClassCastException here.
        ImageCapturedEventHandler targetEvent = (ImageCapturedEventHandler)target;
        ImageCapturedEventHandler sourceEvent = (ImageCapturedEventHandler)source;
        combined = new ImageCapturedEventHandler() {
            @Override
            public void invoke( java.lang.Object sender, ImageCapturedEventArgs args )
            {
                // Delegates are called in list order; an exception from one stops the rest, and
                // size is read on each pass.
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((ImageCapturedEventHandler)getDelegateList().get( i )).invoke( sender, args );
                }
            }
        };
        // The list contents come from combineLists, and the result is a fresh handler object on
        // every call.
        combineLists(combined, targetEvent, sourceEvent);
        return (FunctionDelegate) combined;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate target, FunctionDelegate source)
    {
        return ImageCapturedEventHandler.staticRemoveCore(target, source);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate target, FunctionDelegate source)
    {
        ImageCapturedEventHandler removed;
        ImageCapturedEventHandler targetEvent = (ImageCapturedEventHandler)target;
        ImageCapturedEventHandler sourceEvent = (ImageCapturedEventHandler)source;
        removed = new ImageCapturedEventHandler() {
            @Override
            public void invoke( java.lang.Object sender, ImageCapturedEventArgs args )
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((ImageCapturedEventHandler)getDelegateList().get( i )).invoke( sender, args );
                }
            }
        };
        removeLists(removed, targetEvent, sourceEvent);
        // An empty list means no subscribers remain, so removing the only delegate from a
        // one-delegate chain gives null instead of an empty handler.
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
