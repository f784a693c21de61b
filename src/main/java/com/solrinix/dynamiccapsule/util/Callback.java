/*
 * Generic single-method callback that receives one value of type T.
 */
package com.solrinix.dynamiccapsule.util;

public interface Callback<T> {
    void call(T obj);
}
