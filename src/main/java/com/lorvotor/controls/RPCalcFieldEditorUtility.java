package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;

import java.util.ArrayList;

/**
 * Static pass-throughs to the editor service.
 */
public class RPCalcFieldEditorUtility
{

    /**
     * This method invokes the ObjectBlock with the value returned from editor service
     */
    public static void getFunctions(ObjectBlock action)
    {
        // The block runs with the result before this method returns.
        action.invoke(DataLayerContextManager.editorService().getExpressionFunctions());
    }


    public static void validateExpression(String expression, ObjectBlock action)
    {
        // The validation result is handed straight to the block, before this method returns.
        action.invoke(DataLayerContextManager.editorService().validateExpression(expression));
    }

    /**
     * Gets the calc field info for the view controller through the editor service
     */
    public static void getEditorExpressionInfo(String expression, boolean isEdit, Field column,
                                               ArrayList fields, ArrayList functions,
                                               ArrayList<String> fieldAliases,
                                               DataLayerObjectSuccessBlock action, DataLayerErrorBlock errorHandler)
    {
        // get the expression info
        DataLayerContextManager.editorService().getEditorExpressionInfo(expression, column, fields, functions, fieldAliases, action, errorHandler);

    }

    /**
     * Gets the editor expression for the given domain expression from the editor service
     */
    public static String getEditorExpression(String toDomainExpression, ArrayList fieldAliases)
    {
        // The field aliases are passed on to the editor service unchanged.
        return DataLayerContextManager.editorService().getEditorExpression(toDomainExpression, fieldAliases);
    }
}
