/*
 * Navigation item for the "learn" path that opens a learning tips view when triggered and ignores
 * any deserialized content.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMLearnNavigationItem extends EMNonVisualNavigationItem
{
    // region Props
    public static String pathPart = "learn";
    // endregion

    // region Methods
    public EMLearnNavigationItem()
    {

    }

    @Override
    public String getNavigationPath()
    {
        return pathPart;
    }

    @Override
    protected void performAction(ArrayList deserializedContent, String originalDeserializedContent)
    {
        // A new view is created for every action.
        EMLearningTipsView _popupView = new EMLearningTipsView();
        _popupView.show();

    }

    // endregion
}
