/*
 * Keeps a doubly linked list of LinkedListNode__1 nodes with first and last references and a
 * running count, and reports its element type through TypeInfo. addFirst and addLast create nodes
 * at either end. remove unlinks a given node and repairs the end references. Enumeration, typed
 * and untyped, walks from the first node along next links using state-machine enumerators. Each
 * enumerator keeps its current node in a closure object.
 */
package com.lorvotor.mobile.controls;

class LinkedList__1<T> implements IEnumerable__1<T>, IHasTypeParameters {
   private LinkedListNode__1<T> _first;
   private LinkedListNode__1<T> _last;
   /**
    * The count is adjusted by addFirst, addLast, remove and clear rather than recomputed from the
    * links.
    */
   private int _count = 0;
   protected TypeInfo elementType;

   @Override
   public TypeInfo getTypeInfo() {
      // Records IEnumerable__1 of the element type as the single base type alongside the type
      // parameter.
      TypeInfo typeInfo_IEnumerable = new TypeInfo(IEnumerable__1.class, new TypeInfo[]{this.elementType});
      TypeInfo typeInfo = new TypeInfo(LinkedList__1.class);
      typeInfo.baseTypeInfos = new TypeInfo[1];
      typeInfo.baseTypeInfos[0] = typeInfo_IEnumerable;
      typeInfo.typeParameters = new TypeInfo[]{this.elementType};
      return typeInfo;
   }

   public LinkedList__1(TypeInfo typeArg_T) {
      this.elementType = typeArg_T;
   }

   public int getCount() {
      return _count;
   }

   public LinkedListNode__1<T> getFirst() {
      return _first;
   }

   public LinkedListNode__1<T> getLast() {
      return _last;
   }

   public void addFirst(T obj) {
      LinkedListNode__1<T> f = _first;
      // On an empty list the new node becomes both first and last.
      if(f == null) {
         _first = new LinkedListNode__1<>(this.elementType, obj);
         _last = _first;
      } else {
         _first = new LinkedListNode__1<>(this.elementType, obj);
         _first.next = f;
         // Back-links the old head so that walking backward from it reaches the new node.
         _first.next.prev = _first;
      }

      ++_count;
   }

   public void addLast(T obj) {
      LinkedListNode__1<T> l = _last;
      if(l == null) {
         _first = new LinkedListNode__1<>(this.elementType, obj);
         _last = _first;
      } else {
         _last = new LinkedListNode__1<>(this.elementType, obj);
         _last.prev = l;
         // Forward-links the old tail so that enumeration from the head reaches the new node.
         _last.prev.next = _last;
      }

      ++_count;
   }

   public void removeFirst() {
      // On an empty list getFirst is null, and remove then throws NullPointerException when it
      // reads n.next.
      this.remove(this.getFirst());
   }

   /**
    * Assumes n is a node of this list; membership is not checked, and the count drops by one in
    * every case.
    */
   public void remove(LinkedListNode__1<T> n) {
      // Removing the head moves first to its successor and clears that successor's back link; the
      // tail case below mirrors this.
      if(_first == n) {
         _first = n.next;
         if(n.next != null) {
            n.next.prev = null;
         }
      }

      if(_last == n) {
         _last = n.prev;
         if(n.prev != null) {
            n.prev.next = null;
         }
      }

      // Joins the neighbours of a middle node; for an end node these steps only repeat links
      // already set above.
      if(n.prev != null) {
         n.prev.next = n.next;
      }

      if(n.next != null) {
         n.next.prev = n.prev;
      }

      // Detaching the node makes an enumerator paused on it end at the next step, since its next
      // link is now null.
      n.next = null;
      n.prev = null;
      --_count;
   }

   /**
    * Only the end references and the count are reset; the nodes keep their own links.
    */
   public void clear() {
      _count = 0;
      _first = null;
      _last = null;
   }

   @Override
   public IEnumerator__1<T> getEnumerator() {
      // Each call builds a throwaway EnumerableImpl__1 and takes its enumerator, so every
      // enumeration starts fresh from the head.
      return (new EnumerableImpl__1<T>(this.elementType) {
         @Override
         public IEnumerator getEnumeratorObject() {
            return getEnumerator();
         }

         @Override
         public IEnumerator__1<T> getEnumerator() {
            GetEnumeratorClosure<T> closure = new GetEnumeratorClosure<T>();
            return new EnumeratorImpl__1<T>(elementType) {
               public T _current;
               public int _state = 0;

               @Override
               public Object getCurrentObject() {
                  return this._current;
               }

               @Override
               public T getCurrent() {
                  return this._current;
               }

               // States: 0 start, 1/3 advance, 4 test node, 2 yield value, 5 finish, -2 done.
               @Override
               public boolean moveNext() {
                  // Cycles through non-yielding states until one returns true or the state reaches
                  // -2; after that, every further call returns false.
                  do {
                  switch(this._state) {
                  case -2:
                     return false;
                  case 0:
                     // The head is read on the first moveNext, not when the enumerator is created,
                     // so nodes added before that first call are included.
                     closure.current = LinkedList__1.this.getFirst();
                     this._state = 1;
                     break;
                  case 1:
                     this._state = 4;
                     break;
                  case 2:
                     // The value is read when the node is reached, so a change made through
                     // setValue before then is seen.
                     this._current = closure.current.getValue();
                     this._state = 3;
                     return true;
                  case 3:
                     closure.current = closure.current.next;
                     this._state = 4;
                     break;
                  case 4:
                     if(closure.current != null) {
                        this._state = 2;
                     } else {
                        this._state = 5;
                     }
                     break;
                  case 5:
                     this._state = -2;
                     break;
                  }
                  } while(this._state > 0);
                  return false;
               }


            };
         }
      }).getEnumerator();
   }

   @Override
   public IEnumerator getEnumeratorObject() {
      // Same walk as the typed enumerator, exposing each value as an Object.
      return (new EnumerableImpl() {
         @Override
         public IEnumerator getEnumeratorObject() {
            GetEnumeratorObjectClosure<T> closure = new GetEnumeratorObjectClosure<T>();
            return new EnumeratorImpl() {
               public Object _current;
               public int _state = 0;

               @Override
               public Object getCurrentObject() {
                  return this._current;
               }

               @Override
               public boolean moveNext() {
                  do {
                  switch(this._state) {
                  case -2:
                     return false;
                  case 0:
                     closure.current = LinkedList__1.this.getFirst();
                     this._state = 1;
                     break;
                  case 1:
                     this._state = 4;
                     break;
                  case 2:
                     this._current = closure.current.getValue();
                     this._state = 3;
                     return true;
                  case 3:
                     closure.current = closure.current.next;
                     this._state = 4;
                     break;
                  case 4:
                     if(closure.current != null) {
                        this._state = 2;
                     } else {
                        this._state = 5;
                     }
                     break;
                  case 5:
                     this._state = -2;
                     break;
                  }
                  } while(this._state > 0);
                  return false;
               }


            };
         }
      }).getEnumeratorObject();
   }

    /**
     * Carries the current node between moveNext calls of the untyped enumerator.
     */
    class GetEnumeratorObjectClosure<T> {


        public LinkedListNode__1<T> current;


    }

    /**
     * Carries the current node between moveNext calls of the typed enumerator.
     */
    class GetEnumeratorClosure<T> {


        public LinkedListNode__1<T> current;


    }
}
