/*
 * Converts between the DoubleList and IntList types and the generic IList__1 and IEnumerable__1
 * interfaces. Wrapping goes through proxy classes. Converting back unwraps a matching proxy
 * through getInternalList and otherwise builds a new list from the input. List__1 inputs are
 * returned as they are, typed as the interfaces.
 */
package com.lorvotor.mobile.controls;

class ListCaster {
   public static IList__1<Double> toIListDouble(DoubleList list) {
      return new IListDoubleListProxy(list);
   }

   public static IList__1<Integer> toIListInt(IntList list) {
      return new IListIntListProxy(list);
   }

   public static IEnumerable__1<Double> toIEnumerableDouble(DoubleList list) {
      return new IEnumerableDoubleListProxy(list);
   }

   public static IEnumerable__1<Integer> toIEnumerableInt(IntList list) {
      return new IEnumerableIntListProxy(list);
   }

   public static DoubleList toDoubleList(IList__1<Double> list) {
      // Only an IListDoubleListProxy is unwrapped; any other IList__1 goes to the DoubleList
      // constructor.
      return list instanceof IListDoubleListProxy?((IListDoubleListProxy)list).getInternalList():new DoubleList(list);
   }

   public static IntList toIntList(IList__1<Integer> list) {
      return list instanceof IListIntListProxy?((IListIntListProxy)list).getInternalList():new IntList(list);
   }

   public static DoubleList toDoubleList(IEnumerable__1<Double> enumerable) {
      // An IList__1 proxy passed as an IEnumerable__1 is not unwrapped here, because only
      // IEnumerableDoubleListProxy is checked.
      return enumerable instanceof IEnumerableDoubleListProxy?((IEnumerableDoubleListProxy)enumerable).getInternalList():new DoubleList(enumerable);
   }

   public static <T> IList__1<T> toIList(T[] items) {
      return new IListArrayProxy<>(items);
   }

   public static IEnumerable__1<Double> toIEnumerableDouble(List__1<Double> list) {
      // This is a plain upcast, with no wrapper created.
      return list;
   }

   public static IEnumerable__1<Integer> toIEnumerableInt(List__1<Integer> list) {
      return list;
   }

   public static IList__1<Double> toIListDouble(List__1<Double> list) {
      return list;
   }

   public static IList__1<Integer> toIListInt(List__1<Integer> list) {
      return list;
   }
}
