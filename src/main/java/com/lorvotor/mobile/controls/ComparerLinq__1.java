/*
 * Orders values for sorting: the same reference counts as equal, null sorts before any non-null
 * value, and other pairs go through Compare's object overload.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

/**
 * Comparator that orders nulls first and compares other values through {@link Compare}.
 */
class ComparerLinq__1<T> implements Comparator<T>, IHasTypeParameters {
    protected TypeInfo elementType;

    @Override
    public TypeInfo getTypeInfo() {
        // Describes this type as ComparerLinq__1 with Comparator of the element type as its one
        // base and that element type as its one type parameter.
        TypeInfo baseTypeInfo = new TypeInfo(Comparator.class, new TypeInfo[]{elementType});
        TypeInfo ti = new TypeInfo(ComparerLinq__1.class);
        ti.baseTypeInfos = new TypeInfo[1];
        ti.baseTypeInfos[0] = baseTypeInfo;
        ti.typeParameters = new TypeInfo[1];
        ti.typeParameters[0] = elementType;
        return ti;
    }

    public ComparerLinq__1(TypeInfo elementType) {
        this.elementType = elementType;
    }

    @Override
    public int compare(T x, T y) {
        if (x == y) {
            return 0;
        }
        if (x == null) {
            return -1;
        } else {
            if (y == null) {
                return 1;
            } else {
                // This throws when neither value can be compared.
                return (Compare.compare(x, y));
            }
        }
    }
}
