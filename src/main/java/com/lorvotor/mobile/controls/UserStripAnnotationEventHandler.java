/*
 * Defines the delegate type for handlers that take a sender and
 * UserStripAnnotationStylingEventArgs, and how two of them are combined or removed. Both
 * operations build a new anonymous handler whose invoke calls each delegate in its list in order,
 * passing the same sender and args. combineLists or removeLists fills that list from the two
 * inputs.
 */
package com.lorvotor.mobile.controls;

abstract class UserStripAnnotationEventHandler extends FunctionDelegate
{
    public UserStripAnnotationEventHandler()
    {
    }
    public UserStripAnnotationEventHandler(Object target, String actionJsName)
    {
        super(target, actionJsName);
    }

    public abstract void invoke(Object sender, UserStripAnnotationStylingEventArgs args);

    @Override
    public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        return staticCombineCore(d1, d2);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        // Both casts throw ClassCastException if either argument is a non-null delegate of another
        // FunctionDelegate type.
        final UserStripAnnotationEventHandler del1 = (UserStripAnnotationEventHandler)d1;
        final UserStripAnnotationEventHandler del2 = (UserStripAnnotationEventHandler)d2;
        UserStripAnnotationEventHandler newDel = new UserStripAnnotationEventHandler()
        {
            public void invoke(Object sender, UserStripAnnotationStylingEventArgs args)
            {
                // Every listed handler receives the same args object, so changes one handler makes
                // to it are visible to the handlers after it.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((UserStripAnnotationEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        // Fills newDel's delegate list from del1 and del2; invoke then walks that list.
        combineLists(newDel, del1, del2);
        return newDel;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        return staticRemoveCore(d1, d2);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        final UserStripAnnotationEventHandler del1 = (UserStripAnnotationEventHandler)d1;
        final UserStripAnnotationEventHandler del2 = (UserStripAnnotationEventHandler)d2;
        UserStripAnnotationEventHandler newDel = new UserStripAnnotationEventHandler()
        {
            public void invoke(Object sender, UserStripAnnotationStylingEventArgs args)
            {
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((UserStripAnnotationEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        // newDel's list is filled from del1 with del2's delegates taken out, before the emptiness
        // check below.
        removeLists(newDel, del1, del2);
        // Null is returned when newDel's delegate list is empty after the removal, so callers must
        // expect a null handler.
        if (newDel.getDelegateList().size() < 1)
        {
            return null;
        }
        return newDel;
    }
}
