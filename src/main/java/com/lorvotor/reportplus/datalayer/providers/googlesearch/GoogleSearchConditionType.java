/*
 * Lists the filter condition kinds, each with a fixed integer code. getValue and valueOf(int)
 * convert between a constant and its code.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

public enum GoogleSearchConditionType
{
        CONTAINS                        (0),
        ENDS_WITH                       (1), 
        EQUALS                          (2),
        DOES_NOT_CONTAIN                (3), 
        DOES_NOT_EQUAL                  (4),
        STARTS_WITH                     (5), 
        SELECT_VALUES                   (6), 
        NONE                            (7);
        
       /**
        * The integer code given in each constant's declaration. It never changes after
        * construction.
        */
       private int _value;
        
        GoogleSearchConditionType(int value)
        {
            _value = value;
        }
        
        /**
         * For all eight constants, getValue and valueOf(int) are inverses. A new constant needs
         * its own case in valueOf.
         */
        public int getValue()
        {
            return _value;
        }
        
        /**
         * Overloads the built-in valueOf(String). An unknown code returns null instead of
         * throwing, so callers must check the result. For example, valueOf(6) gives SELECT_VALUES
         * and valueOf(8) gives null.
         */
        public static GoogleSearchConditionType valueOf(int value)
        {
            switch (value)
            {
                case 0:
                {
                    return CONTAINS;
                }

                case 1:
                {
                    return ENDS_WITH;
                }

                case 2:
                {
                    return EQUALS;
                }

                case 3:
                {
                    return DOES_NOT_CONTAIN;
                }

                case 4:
                {
                    return DOES_NOT_EQUAL;
                }

                case 5:
                {
                    return STARTS_WITH;
                }

                case 6:
                {
                    return SELECT_VALUES;
                }
                case 7:
                {
                    return NONE;
                }
                default:
                {
                    return null;
                }                
            }
        }
        
}
