/*
 * Reads a value out of nested HashMap and ArrayList data by following a path of keys and indexes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CoreUtils
{
    /**
     * String components index into a HashMap and Integer components index into an ArrayList. A
     * type mismatch, a missing container or an out-of-range index returns null. Other component
     * types are skipped and leave the current value unchanged. For example, path {"a", 1} on {a:
     * [x, y]} returns y, and an empty path returns the map itself.
     */
    public static Object valueForKeyPath(HashMap map, Object[] path)
    {
        Object obj = map;
        for (int i = 0; i < path.length; ++i)
        {
            Object component = path[i];
            if (component instanceof String)
            {
                String key = (String)component;
                if (!(obj instanceof HashMap))
                {
                    return null;
                }
                
                HashMap current = (HashMap)obj;
                obj = current.get(key);
            }
            else if (component instanceof Integer)
            {
                Integer index = (Integer)component;
                if (!(obj instanceof ArrayList))
                {
                    return null;
                }
                
                ArrayList current = (ArrayList)obj;
                int n = (int)index;
                if (n < 0 || n >= current.size())
                {
                    return null;
                }
                
                obj = current.get(n);
            }
        }
        
        return obj;
    }
}
