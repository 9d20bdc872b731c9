/*
 * Compares composite keys given as Object arrays, so arrays with equal content act as one key;
 * arrays of different length never match. The hash sums the hash codes of the non-null elements,
 * so {a, b} and {b, a} hash alike yet compare unequal. A key that is not an Object array fails the
 * cast.
 */
package com.lorvotor.mobile.controls;

class TransactionKeyEqualityComparer implements IEqualityComparer__1<Object>
{
	public TypeInfo getTypeInfo()
	{
		TypeInfo baseInfo = new TypeInfo(IEqualityComparer__1.class, new TypeInfo[] { new TypeInfo(Object.class) });

		TypeInfo result = new TypeInfo(TransactionKeyEqualityComparer.class);
		result.baseTypeInfos = new TypeInfo[] { baseInfo };
		result.typeParameters = new TypeInfo[]{};

		return result;
	}
	public boolean equals(Object key1, Object key2){
        Object[] k1 = (Object[])key1;
        Object[] k2 = (Object[])key2;
        if (k1.length != k2.length)
        {
            return false; // Arrays have different number of elements.
        }
        for (int i = 0; i < k1.length; i++)
        {
            if (k1[i] == null && k2[i] != null)
            {
                return false;
            }
            if (k1[i] != null && k2[i] == null)
            {
                return false;
            }
            // Two nulls in the same slot pass through the == test, so equals is only reached with
            // a non-null first element.
            if (!(k1[i] == k2[i] || k1[i].equals(k2[i])))
            {
                return false;
            }
        }
        return true;       
    }

	public int getHashCode(Object key){
        Object[] myKey = (Object[])key;
        int sum = 0;
        // The hash code is the sum of the hash codes of the non-null key parts.
        for (int i = 0; i < myKey.length; i++)
        {
            if (myKey[i] != null)
            {
                sum +=  myKey[i].hashCode();
            }
        }
        return sum;
    }
}
