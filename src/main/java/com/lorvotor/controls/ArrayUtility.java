/*
 * Static helpers for primitive arrays and raw ArrayLists. They cover linear searches that return
 * an index or -1, grow, insert and remove operations that allocate a new array, and shallow and
 * per-row copies. Element-wise transitions overwrite the `actual` array with values that
 * CPMathUtility computes from a previous value, a current value and a progress. NaN alignment runs
 * on the previous values, and the rest are joins, comparisons and small block-driven list
 * operations. Arguments follow the raw-list style, so element types are fixed only by the casts
 * inside each method.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ArrayUtility {

    /**
     * Returns the index of the first element equal by ==, so duplicates report their earliest
     * position, and an empty array gives -1.
     */
    public static int arrayContains(int val, int[] arr){
        for(int i = 0; i < arr.length; i++){
            if (arr[i] == val) return i;
        }
        return -1;
    }

    /**
     * The double and float versions use ==, so a NaN value never matches and 0.0 matches -0.0.
     */
    public static int arrayContains(double val, double[] arr){
        for(int i = 0; i < arr.length; i++){
            if (arr[i] == val) return i;
        }
        return -1;
    }
    
    public static int arrayContains(float val, float[] arr){
        for(int i = 0; i < arr.length; i++){
            if (arr[i] == val) return i;
        }
        return -1;
    }
    /**
     * arr may not contain null entries, because equals is called on each element. A null val
     * simply matches nothing.
     */
    public static int arrayContains(String val, String[] arr){
        for(int i = 0; i < arr.length; i++){
            if (arr[i].equals(val)) return i;
        }
        return -1;
    }
    /**
     * Deep comparison of JSON-shaped values: maps and lists compare by their entries.
     */
    public static boolean compareObjects(Object first, Object second) {
        // Two nulls count as equal. Otherwise the result is whatever first.equals(second) returns,
        // so maps and lists compare by their entries through their own equals.
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Compares two JSON maps key by key. A key for which filter.invoke(first, key, second)
     * returns false is left out of the comparison.
     */
    public static boolean compareObjects(java.util.Map first, java.util.Map second, CancellableObjectStringObjectBlock filter) {
        // The union of both key sets is taken so that a key present in only one map is still
        // checked. The other side then reads as null. Example: {a:1} against {a:1, b:null} is
        // true, because b gives null on both sides.
        java.util.HashSet keys = new java.util.HashSet(first.keySet());
        keys.addAll(second.keySet());
        for (Object key : keys) {
            // The filter runs for every key before any value comparison. Each key is cast to
            // String, so non-String keys throw ClassCastException.
            if (filter.invoke(first, (String) key, second) && !compareObjects(first.get(key), second.get(key))) {
                return false;
            }
        }
        return true;
    }

    public static void reverse(ArrayList list){
    	// Swaps mirror pairs up to size/2. For size 5 it swaps (0,4) and (1,3), and index 2 stays
    	// in place.
    	for(int i = 0; i < list.size() / 2; i++){
    		Object temp = list.get(i);
    		list.set(i, list.get(list.size() - 1 - i));
    		list.set(list.size() - 1 - i, temp);
    	}
    }

    /**
     * A value whose static type is String resolves to this overload, which compares with equals.
     * The Object overload compares references. The list may not hold null elements.
     */
    public static int arrayContains(String value, ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).equals(value)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Every item must be a non-null String. Both sides are lowercased with toLowerCase(), which
     * uses the default locale.
     */
    public static int arrayContainsCaseInsensitive(String str,
                                                      ArrayList list)
    {
        String lcstr = str.toLowerCase();
        for (int i = 0; i < list.size(); i++)
        {
            String item = (String) list.get(i);
            if (item.toLowerCase().equals(lcstr)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares by reference, so an equal but distinct object is not found.
     */
    public static int arrayContains(Object value, ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) == value){
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true when each element of `big` is found in `subarray` by equals. An empty `big`
     * gives true.
     */
    public static boolean containsAll(ArrayList subarray, ArrayList big)
    {
        for (int i = 0; i < big.size(); i++)
        {
            if (!subarray.contains(big.get(i))){
                return false;
            }
        }
        return true;
    }


    /**
     * Each item of `small` is cast to String and searched in `big` with the equals-based overload.
     * An empty `small` gives false.
     */
    public static boolean containsAny(ArrayList small, ArrayList big)
    {
        for (int i = 0; i < small.size(); i++)
        {
            if (ArrayUtility.arrayContains((String)small.get(i), big) >= 0)
            {
            	return true;
            }
        }
        return false;
    }




    /**
     * Returns a new array one longer with the value appended, and leaves the input untouched.
     * Example: [1,2] with 3 gives [1,2,3].
     */
    public static int[] addToArray(int add, int[] arr)
    {
        int[] ret = new int[arr.length + 1];
        ret[arr.length] = add;
        for (int i = 0; i < arr.length; i++)
        {
            ret[i] = arr[i];
        }
        return ret;
    }


    /**
     * Same copy-and-append as the int overload of addToArray.
     */
    public static int[] addToColorArray(int add, int[] arr)
    {
        int[] ret = new int[arr.length + 1];
        ret[arr.length] = add;
        for (int i = 0; i < arr.length; i++)
        {
            ret[i] = arr[i];
        }
        return ret;
    }


    public static double[] addToArray(double add, double[] arr)
    {
        double[] ret = new double[arr.length + 1];
        ret[arr.length] = add;
        for (int i = 0; i < arr.length; i++)
        {
            ret[i] = arr[i];
        }
        return ret;
    }


    public static float[] addToArray(float add, float[] arr)
    {
        float[] ret = new float[arr.length + 1];
        ret[arr.length] = add;
        for (int i = 0; i < arr.length; i++)
        {
            ret[i] = arr[i];
        }
        return ret;
    }


    /**
     * Valid index range is 0 to arr.length. Example: [1,2,3] with 9 at index 1 gives ret[0]=1,
     * ret[1]=9, and ret[2..3]=arr[1..2], which is [1,9,2,3].
     */
    public static int[] addToArray(int add, int[] arr, int index)
    {
        int[] ret = new int[arr.length + 1];
        ret[index] = add;
        for (int i = 0; i < index; i++)
        {
            ret[i] = arr[i];
        }
        for (int i = index + 1; i < ret.length; i++)
        {
            ret[i] = arr[i - 1];
        }
        return ret;
    }



    /**
     * Appends all items to `arr` in place, in their order. Nothing is copied or returned.
     */
    public static void addToCPReadOnlyList(ArrayList arr,
                                                     ArrayList items)
    {
        arr.addAll(items);
    }


    /**
     * Returns a new array one shorter. arr must be non-empty and index in range. Example: [4,5,6]
     * without index 1 gives [4,6].
     */
    public static int[] removeAtIndex(int index, int[] arr)
    {
        int[] ret = new int[arr.length - 1];
        for (int i = 0; i < index; i++)
        {
            ret[i] = arr[i];
        }
        for (int i = index; i < ret.length; i++)
        {
            ret[i] = arr[i + 1];
        }
        return ret;
    }


    public static int[] removeColorIntAtIndex(int index, int[] arr)
    {
        int[] ret = new int[arr.length - 1];
        for (int i = 0; i < index; i++)
        {
            ret[i] = arr[i];
        }
        for (int i = index; i < ret.length; i++)
        {
            ret[i] = arr[i + 1];
        }
        return ret;
    }

    public static double[] removeAtIndex(int index, double[] arr)
    {
        double[] ret = new double[arr.length - 1];
        for (int i = 0; i < index; i++)
        {
            ret[i] = arr[i];
        }
        for (int i = index; i < ret.length; i++)
        {
            ret[i] = arr[i + 1];
        }
        return ret;
    }


    public static float[] removeAtIndex(int index, float[] arr)
    {
        float[] ret = new float[arr.length - 1];
        for (int i = 0; i < index; i++)
        {
            ret[i] = arr[i];
        }
        for (int i = index; i < ret.length; i++)
        {
            ret[i] = arr[i + 1];
        }
        return ret;
    }


    /**
     * Each copy method returns null for null and otherwise a new array with the same values, so
     * later writes to either array don't affect the other.
     */
    public static int[] copyIntArray(int[] a)
    {
        if (a == null) return null;
        int count = a.length;
        int[] ret = new int[count];
        for (int i = 0; i < count; ++i)
        {
            ret[i] = a[i];
        }
        return ret;
    }

    public static int[] copyColorArray(int[] a)
    {
        if (a == null) return null;
        int count = a.length;
        int[] ret = new int[count];
        for (int i = 0; i < count; ++i)
        {
            ret[i] = a[i];
        }
        return ret;
    }


    public static double[] copyDoubleArray(double[] a)
    {
        if (a == null) return null;
        int count = a.length;
        double[] ret = new double[count];
        for (int i = 0; i < count; ++i)
        {
            ret[i] = a[i];
        }
        return ret;
    }


    public static long[] copyLongArray(long[] a)
    {
        if (a == null) return null;
        int count = a.length;
        long[] ret = new long[count];
        for (int i = 0; i < count; ++i)
        {
            ret[i] = a[i];
        }
        return ret;
    }


    public static float[] copyNativeNumberArray(float[] a)
    {
        if (a == null) return null;
        int count = a.length;
        float[] ret = new float[count];
        for (int i = 0; i < count; ++i)
        {
            ret[i] = a[i];
        }
        return ret;
    }


    /**
     * Copies each row with copyDoubleArray, so rows of the result can be changed without touching
     * the input. Every element must be a double[].
     */
    public static ArrayList copyMutableListOfDoubleArrays(ArrayList input)
    {
        if (input == null) return null;
        ArrayList output = new ArrayList();        
        int count = input.size();
        for (int i = 0; i < count; i++)
        {
            double[] currentInput = (double[])input.get(i);
            double[] currentOutput = copyDoubleArray(currentInput);
            output.add(currentOutput);
        }
        return output;
    }





    /**
     * Only the list is new. Its elements are the same references as in `a`.
     */
    public static ArrayList copyCPList(ArrayList a)
    {
    	if (a == null) return null;
        ArrayList ret = new ArrayList();
        int count = a.size();
        for (int i = 0; i < count; ++i)
        {
             ret.add(a.get(i));
        }
        return ret;
    }


    /**
     * Overwrites actual[i] with the value transitionDouble computes for the pair and progress. The
     * loop runs over previous.length, so actual must be at least that long. If either array is
     * null, nothing happens.
     */
    public static void transitionDoubleArray(double[] previous,
                                                      double[] actual,
                                                      double progress)
    {
        if(previous != null && actual != null){
                int numElements = previous.length;
                for (int i = 0; i < numElements; ++i)
                {
                    double prev = previous[i];
                    double act = actual[i];
                    double trans = CPMathUtility.transitionDouble(prev, act, progress);
                    actual[i] = trans;
                }
            }
    }


    /**
     * Unlike the double and float versions, the loop runs over actual.length, so previous must be
     * at least as long as actual.
     */
    public static void transitionLongArray(long[] previous,
                                                    long[] actual,
                                                    double progress)
    {
        if(previous != null && actual != null){
                for (int i = 0; i < actual.length; ++i)
                {
                    long prev = previous[i];
                    long act = actual[i];
                    long trans = CPMathUtility.transitionLong(prev, act, progress);
                    actual[i] = trans;
                }
            }
    }


    /**
     * Loops over previous.length, as the double version does.
     */
    public static void transitionNativeNumberArray(float[] previous,
                                                            float[] actual,
                                                            double progress)
    {
        if(previous != null && actual != null){
                int numElements = previous.length;
                for (int i = 0; i < numElements; ++i)
                {
                    float prev = previous[i];
                    float act = actual[i];
                    float trans = CPMathUtility.transitionNativeNumber(prev, act, progress);
                    actual[i] = trans;
                }
            }
    }

    /**
     * Row count follows previous.size(), so actual needs at least that many rows. Each row is
     * transitioned with transitionDoubleArray.
     */
    public static void transitionMutableListOfDoubleArrays(java.util.ArrayList<double[]> previous, java.util.ArrayList<double[]> actual, double progress) {
        if (previous != null && actual != null) {
            int numElements = previous.size();
            for (int i = 0; i < numElements; ++i) {
                double[] previousRow = previous.get(i);
                double[] actualRow = actual.get(i);
                // Rows of different length are first reshaped to actual's length. Extra slots take
                // actual's value, and surplus previous values are dropped. Example: previous [1,2]
                // and actual [5,6,7] give [1,2,7], so the new slot starts at its target.
                if (previousRow.length != actualRow.length) {
                    double[] newPreviousRow = new double[actualRow.length];
                    for (int j = 0; j < actualRow.length; ++j) {
                        if (j < previousRow.length) {
                            newPreviousRow[j] = previousRow[j];
                        }
                        else {
                            newPreviousRow[j] = actualRow[j];
                        }
                    }
                    // The reshaped row is written back into previous, so later calls find the rows
                    // already matching.
                    previous.set(i, newPreviousRow);
                    previousRow = newPreviousRow;
                }
                transitionDoubleArray(previousRow, actualRow, progress);
            }
        }
    }

    /**
     * Java fills new numeric arrays with zeros, so no loop is needed.
     */
    public static double[] createZeroedDoubleArray(int size) {
        double[] output = new double[size];
        return output;
    }


    public static float[] createZeroedNativeNumberArray(int size) {
        float[] output = new float[size];
        return output;
    }

    public static int[] createZeroedIntArray(int size) {
        int[] newArray = new int[size];
        return newArray;
    }
    public static long[] createZeroedLongArray(int size) {
        long[] newArray = new long[size];
        return newArray;
    }

    /**
     * Only the first min(length) entries are checked, and only previousValues is changed. A NaN
     * only in previous becomes 0. A NaN only in current makes previous NaN. Example: previous
     * [NaN,1] and current [3,NaN] give [0,NaN].
     */
    public static void convertNansToZeroInNativeNumberArrays(float[] previousValues, float[] currentValues) {
        if (previousValues != null && currentValues != null) {
            int largestCount = Math.min(previousValues.length, currentValues.length);
            for (int i = 0; i < largestCount; i++) {
                double previousVal = previousValues[i];
                double currentVal = currentValues[i];
                boolean prevNaN = Double.isNaN(previousVal);
                boolean currentNaN = Double.isNaN(currentVal);
                if (prevNaN && !currentNaN) {
                    previousValues[i] = 0f;
                }
                if (!prevNaN && currentNaN) {
                    previousValues[i] = Float.NaN;
                }
            }
        }
    }
    public static void convertNansToZeroInDoubleArrays(double[] previousValues, double[] currentValues) {
        if (previousValues != null && currentValues != null) {
            int largestCount = Math.min(previousValues.length, currentValues.length);
            for (int i = 0; i < largestCount; i++) {
                double previousVal = previousValues[i];
                double currentVal = currentValues[i];
                boolean prevNaN = Double.isNaN(previousVal);
                boolean currentNaN = Double.isNaN(currentVal);
                if (prevNaN && !currentNaN) {
                    previousValues[i] = .0d;
                }
                if (!prevNaN && currentNaN) {
                    previousValues[i] = Double.NaN;
                }
            }
        }
    }

    /**
     * Both lists hold double[] rows. Each paired row is aligned, and rows past the shorter list
     * are left alone.
     */
    public static void convertNansToZeroInListsOfDouble(java.util.ArrayList previousValues, java.util.ArrayList currentValues) {
        if (previousValues != null && currentValues != null) {
            int largestCount = Math.min(previousValues.size(), currentValues.size());
            for (int i = 0; i < largestCount; i++) {
                double[] previousDoublesSection = (double[]) previousValues.get(i);
                double[] currentDoublesSection = (double[]) currentValues.get(i);
                convertNansToZeroInDoubleArrays(previousDoublesSection, currentDoublesSection);
            }
        }
    }

    /**
     * Null gives null and an empty array gives "". Otherwise the separator goes only between
     * items. Example: ["a","b","c"] with "," gives "a,b,c".
     */
    public static String joinArray(String[] arr, String stringer)
    {
        if (arr == null) {
            return null;
        }
        int length = arr.length;
        if (length == 0) return "";
        String ret = arr[0];
        for (int i = 1; i < length; ++i)
        {
            ret = ret + stringer + arr[i];
        }
        return ret;
    }

    
    /**
     * Same output as joinArray for a list. Each item is cast to String, and a null list gives
     * null.
     */
    public static String join(ArrayList list, String stringer)
    {
        if (list == null) return null;
        String ret = "";
        int count = list.size();
        for (int i = 0; i < count -1; ++i)
        {
             String item = (String)list.get(i);
             ret += item + stringer;
        }
        // The last item is added without a trailing separator, and an empty list leaves "".
        if (count > 0) {ret += (String)list.get(count-1);}
        return ret;
    }
    
    /**
     * Each element passes through NativeNullableUtility.wrapNull before it is added, and order is
     * kept.
     */
    public static ArrayList toList(String[] arr) {
    	if (arr == null) return null;
    	ArrayList result = new ArrayList();
    	for(int i = 0; i < arr.length; i++) {
    		result.add(NativeNullableUtility.wrapNull(arr[i]));
    	}
    	return result;
    }


    /**
     * Moves the element rather than swapping. inxTo counts positions after the removal. Example:
     * [a,b,c,d] from 0 to 2 gives [b,c,d] and then [b,c,a,d].
     */
    public static void swapData(ArrayList list, int inxFrom, int inxTo)
    {
        if (inxFrom != inxTo)
        {
            Object el = list.get(inxFrom);
            list.remove(inxFrom);
            list.add(inxTo, el);
        }
    }

    /** True when both lists hold equal items in the same order; two nulls are equal. */
    public static boolean compareLists(ArrayList listA, ArrayList listB) {
        return listA == null ? listB == null : listA.equals(listB);
    }

    /**
     * Puts the items in a random order, in place.
     */
    public static void shuffle(ArrayList list) {
        java.util.Collections.shuffle(list);
    }

    /**
     * Two nulls give true. Exactly one null, or different sizes, give false. Otherwise items are
     * compared in order with equals, so elements must be non-null Strings.
     */
    public static boolean compareListOfStrings(ArrayList listA, ArrayList listB) {
        boolean compared = false;
        if (listA != null || listB != null) {
            if (listA != null & listB != null) {
                if (listA.size() == listB.size()) {
                    compared = true;
                    for (int i = 0; i < listA.size(); i++) {
                        String currentA = (String) listA.get(i);
                        String currentB = (String) listB.get(i);
                        if (!currentA.equals(currentB)) {
                            compared = false;
                            break;
                        }
                    }
                }
            }
        } else {
            compared = true;
        }

        return compared;
    }

    /**
     * Same rules as compareListOfStrings, with elements cast to Long and compared by longValue().
     */
    public static boolean compareListOfLongs(ArrayList listA, ArrayList listB) {
        boolean compared = false;
        if (listA != null || listB != null) {
            if (listA != null & listB != null) {
                if (listA.size() == listB.size()) {
                    compared = true;
                    for (int i = 0; i < listA.size(); i++) {
                        Long currentA = (Long) listA.get(i);
                        Long currentB = (Long) listB.get(i);
                        if (currentA.longValue() != currentB.longValue()) {
                            compared = false;
                            break;
                        }
                    }
                }
            }
        } else {
            compared = true;
        }
        return compared;
    }
    
    /**
     * Stops at the first element the block accepts. A null or empty list gives false.
     */
    public static boolean any(ArrayList a, BoolForObjectBlock block) {
    	if (a == null) return false;
    	boolean result = false;
    	for(int i = 0; i < a.size(); i++){
    		if(block.invoke(a.get(i))){
    			result = true;
    			break;
    		}  		
    	}
    	return result;
    }
    
    /**
     * Keeps the order of the input. With strict set, null results are dropped. Otherwise every
     * result is kept, including nulls.
     */
    public static ArrayList map(ArrayList a, ObjectForObjectBlock block, boolean strict) {
    	if (a == null) return null;
    	ArrayList result = new ArrayList();
    	for(int i = 0; i < a.size(); i++) {
    		Object cur = block.invoke(a.get(i));
    		if(cur != null || (cur == null && !strict)){
    			result.add(cur);
    		}
    	}
    	return result;
    }
    
    /**
     * Adds an element of thisArr once for each equal element in arr, in the order of thisArr.
     * Example: [x] with [x,x] gives [x,x]. Elements of thisArr must be non-null.
     */
    public static ArrayList intersect(ArrayList thisArr, ArrayList arr){
    	ArrayList newArray = new ArrayList();
        for (int i = 0; i < thisArr.size(); i++) {
            Object element = thisArr.get(i);
            for (int j = 0; j < arr.size(); j++) {
                Object compareElement = arr.get(j);
                if (element.equals(compareElement))
                    newArray.add(element);
            }
        }
        return newArray;
    }
    
    public static boolean isNullOrEmpty(ArrayList a){
        return a == null || a.size() == 0;
    }
}
