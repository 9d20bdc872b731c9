/*
 * Runtime casts that return null instead of throwing when an object is null or not of the
 * requested type, plus checks that compare a TypeInfo's main class to a Class by identity.
 * genericDynamicCast falls back to dynamicCast for objects without type parameters; otherwise the
 * object's own TypeInfo must equal the requested one.
 */
package com.lorvotor.mobile.controls;

public class Caster
{
    public static <T> T dynamicCast(Object obj, Class<?> clazz)
    {
        if (obj == null)
        {
            return null;
        }
        else if (clazz.isInstance(obj))
        {
            return (T) obj;
        }
        else
        {
            return null;
        }
    }


    public static <T> T genericDynamicCast(Object obj, TypeInfo typeInfo)
    {
        if (obj == null)
        {
            return null;
        }
        else if (!IHasTypeParameters.class.isAssignableFrom(obj.getClass()))
        {
            return dynamicCast(obj, typeInfo.main);
        }
        else if ( ((IHasTypeParameters) obj).getTypeInfo().equals(typeInfo) )
        {
            return (T) obj;
        }
        return null;
    }

    public static boolean areEquivalent(TypeInfo typeInfo, Class<?> clazz)
    {
        return typeInfo.main == clazz;
    }

    public static boolean areEquivalent(Class<?> clazz, TypeInfo typeInfo)
    {
        return typeInfo.main == clazz;
    }

    public static boolean areEquivalent(TypeInfo mainTypeInfo, TypeInfo realTypeInfo)
    {
        return false;
    }
}
