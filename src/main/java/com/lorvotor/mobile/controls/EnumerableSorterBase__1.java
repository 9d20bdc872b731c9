/*
 * Index-based sorting core. sort has a subclass precompute one key per element, then quick-sorts
 * an array of positions by comparing those keys through compareKeys; the base code never moves the
 * elements themselves. The returned map lists original indices in sorted order, so map[0] is the
 * index of the first element. compareKeys depends on keys filled in by computeKeys, which sort
 * calls first.
 */
package com.lorvotor.mobile.controls;

abstract class EnumerableSorterBase__1<TElement>  implements IHasTypeParameters
{
    protected TypeInfo __tElement;

    public TypeInfo getTypeInfo()
    {
        TypeInfo type = new TypeInfo(EnumerableSorterBase__1.class);
        type.typeParameters = (new TypeInfo[] { __tElement });
        return type;
    }

    public EnumerableSorterBase__1(TypeInfo __tElement)
    {
                this.__tElement = __tElement;
    }

    public int[] sort(TElement[] elements, int count)
    {
        computeKeys(elements, count);
        int[] map = new int[count];
        for (int i = 0; i < count; i++)
            map[i] = i;
        quickSort(map, 0, count - 1);
        return map;
    }

    void quickSort(int[] map, int left, int right)
    {
        do
        {
            int i = left;
            int j = right;
            // The pivot is the index at the middle of the range, e.g. left 0 and right 5 picks
            // map[2], and is compared by index because compareKeys only takes indices.
            int x = map[i + ((j - i) >> 1)];
            do
            {
                while (i < map.length && compareKeys(x, map[i]) > 0) i++;
                while (j >= 0 && compareKeys(x, map[j]) < 0) j--;
                if (i > j) break;
                if (i < j)
                {
                    int temp = map[i];
                    map[i] = map[j];
                    map[j] = temp;
                }
                i++;
                j--;
            } while (i <= j);
            // Recursing only into the smaller part and looping on the larger keeps stack depth
            // logarithmic in count.
            if (j - left <= right - i)
            {
                if (left < j) quickSort(map, left, j);
                left = i;
            }
            else
            {
                if (i < right) quickSort(map, i, right);
                right = j;
            }
        } while (left < right);
    }

    public abstract void computeKeys(TElement[] elements, int count);

    public abstract int compareKeys(int index1, int index2);
}
