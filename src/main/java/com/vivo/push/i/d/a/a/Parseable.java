/*
 * Marker interface whose nested Factory builds a T from a JsonPacker.
 */
package com.vivo.push.i.d.a.a;

public interface Parseable {

  public static interface Factory<T> {
    T create(JsonPacker jsonPacker);
  }
}
