/*
 * Marker interface whose nested Creator builds a T from a string.
 */
package com.vivo.push.i.d.a.a;

public interface StringCodec{

  public static interface Creator<T> {
    T create(String content);
  }
}
