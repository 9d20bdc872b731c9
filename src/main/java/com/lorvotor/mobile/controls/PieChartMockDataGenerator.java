/*
 * Produces a fixed sample pie data set of five labelled values, Item A through Item E, with values
 * 10, 4, 15, 7 and 5 (total 41). Each local class builds one item in its invoke method, and the
 * items are appended in that order. A fresh list is built on every call, so one caller's changes
 * never reach the result of a later call.
 */
package com.lorvotor.mobile.controls;

class PieChartMockDataGenerator {
    public static IEnumerable generate() {
        List__1<PieChartMockDataItem> list =
                new List__1<PieChartMockDataItem>(new TypeInfo(
                        PieChartMockDataItem.class));
        class Closure {
            PieChartMockDataItem invoke() {
                PieChartMockDataItem item = new PieChartMockDataItem();
                item.setLabel("Item A");
                item.setValue(10.0D);
                return item;
            }
        }
        list.add(new Closure().invoke());
        class Closure2 {
            PieChartMockDataItem invoke() {
                PieChartMockDataItem item = new PieChartMockDataItem();
                item.setLabel("Item B");
                item.setValue(4.0D);
                return item;
            }
        }
        list.add(new Closure2().invoke());
        class Closure3 {
            PieChartMockDataItem invoke() {
                PieChartMockDataItem item = new PieChartMockDataItem();
                item.setLabel("Item C");
                item.setValue(15.0D);
                return item;
            }
        }
        list.add(new Closure3().invoke());
        class Closure4 {
            PieChartMockDataItem invoke() {
                PieChartMockDataItem item = new PieChartMockDataItem();
                item.setLabel("Item D");
                item.setValue(7.0D);
                return item;
            }
        }
        list.add(new Closure4().invoke());
        class Closure5 {
            PieChartMockDataItem invoke() {
                PieChartMockDataItem item = new PieChartMockDataItem();
                item.setLabel("Item E");
                item.setValue(5.0D);
                return item;
            }
        }
        list.add(new Closure5().invoke());
        // The typed list is copied into an array and rewrapped as a List__1 of Object, so the
        // returned enumerable yields plain Object elements in the same A-to-E order.
        PieChartMockDataItem[] array = list.toArray();
        List__1<Object> newList =
                new List__1<Object>(new TypeInfo(Object.class), (Object[]) array);
        return newList;
    }
}
