/*
 * Creates an instance of a class through its no-argument constructor, returning null instead of
 * throwing when access is denied or instantiation fails.
 */
package com.lorvotor.mobile.controls;

class Activator
{
    public static Object createInstance(Class<?> type)
    {
        try {
            return type.newInstance();
        }
        catch (IllegalAccessException e) {
        }
        catch (InstantiationException e) {
        }
        return null;
    }
    public static Object createInstance(Class<?> type, Object... parameters)
    {
        return null;
    }
    public static <T> T createInstance(TypeInfo type)
    {
        return null;
    }
}
