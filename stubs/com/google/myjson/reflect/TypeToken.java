/*
 * Hand-on, not the library: the code imports TypeToken under com.google.myjson; this is the served
 * com.google.gson.reflect.TypeToken, whose anonymous subclasses carry the generic type.
 */
package com.google.myjson.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}
