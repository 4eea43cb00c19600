/*
 * A Set backed by an ArrayMap that stores each element as both key and value, so membership,
 * insertion and removal are key lookups in that map and iteration walks its key set.
 */
package com.google.android.gms.common.b;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public final class a<E>
extends AbstractSet<E>
{
  private final android.support.v4.util.ArrayMap a;
  
  public a() {
    this.a = new android.support.v4.util.ArrayMap();
  }
  
  public a(int capacity)
  {
    this.a = new android.support.v4.util.ArrayMap(capacity);
  }
  
  public a(Collection<? extends E> collection) {
    this(collection.size());
    addAll(collection);
  }
  
  @Override
  public final boolean add(E element)
  {
    // Checking first leaves an existing entry untouched and reports false for a duplicate.
    if (this.a.containsKey(element)) {
      return false;
    }
    this.a.put(element, element);
    return true;
  }
  
  @Override
  public final boolean addAll(Collection<? extends E> collection) {
    if ((collection instanceof a))
    {
      a other = (a)collection;
      int oldSize = size();
      // Copies the other set's whole map in one call; the result is true only if the size grew,
      // e.g. {1,2,3} plus {2,4} becomes 4 > 3.
      this.a.putAll((android.support.v4.util.SimpleArrayMap) other.a);
      return size() > oldSize;
    }
    return super.addAll(collection);
  }
  
  @Override
  public final void clear()
  {
    this.a.clear();
  }
  
  @Override
  public final boolean contains(Object object) {
    return this.a.containsKey(object);
  }
  
  @Override
  public final Iterator<E> iterator() {
    return this.a.keySet().iterator();
  }
  
  @Override
  public final boolean remove(Object object)
  {
    if (!this.a.containsKey(object)) {
      return false;
    }
    this.a.remove(object);
    return true;
  }
  
  @Override
  public final int size()
  {
    return this.a.size();
  }
}
