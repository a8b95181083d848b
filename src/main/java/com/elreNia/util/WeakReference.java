/*
 * Keeps obj in an ordinary field, so it stays reachable while this holder is.
 */
package com.elreNia.util;

public class WeakReference<T> {
  
  private T refObject;
  
  public WeakReference(T obj)
  {
    refObject=obj;    
  }
  
  public T get()
  {
    return refObject;
  }
}
