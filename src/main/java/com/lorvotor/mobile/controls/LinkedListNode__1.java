/*
 * Holds one value of a doubly linked list with public next and prev links, which LinkedList__1
 * rewires directly. It also keeps a TypeInfo for its element type so that getTypeInfo can report
 * the generic argument at run time, building a new TypeInfo on each call.
 */
package com.lorvotor.mobile.controls;

class LinkedListNode__1<T> implements IHasTypeParameters {
   private T _value;
   public LinkedListNode__1<T> next;
   public LinkedListNode__1<T> prev;
   protected TypeInfo elementType;

   @Override
   public TypeInfo getTypeInfo() {
      TypeInfo typeInfo = new TypeInfo(LinkedListNode__1.class);
      typeInfo.typeParameters = new TypeInfo[]{this.elementType};
      return typeInfo;
   }

   public T setValue(T value) {
      _value = value;
      return value;
   }

   public T getValue() {
      return _value;
   }

   public LinkedListNode__1(TypeInfo typeArg_T) {
      this.elementType = typeArg_T;
   }

   public LinkedListNode__1(TypeInfo typeArg_T, T value) {
      this.elementType = typeArg_T;
      this.setValue(value);
   }
}
