package com.lorvotor.mobile.controls;

/** 
 An extensions class for FrameworkElement.
*/
class FrameworkElementExtensions
{
    /** 
     Determines whether the FrameworkElement has a Parent object. The given Panel is not compared.
     
     @param element The FrameworkElement to check.
     @param value The Panel expected to be the Parent of the FrameworkElement.
     
     @return true if the FrameworkElement has a Parent object, otherwise false.
    */
    public static boolean hasParent(FrameworkElement element, Panel value)
    {
        // Only the presence of some parent is tested. An element whose parent is a different Panel
        // still yields true.
        if (element.getParent() != null)
        {
            return true;
        }
        return false;
    }
}
