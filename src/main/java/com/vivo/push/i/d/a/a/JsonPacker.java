/*
 * Wraps a JSONArray with a read cursor so values come back in stored order; reads past the end
 * return 0 or null instead of throwing.
 */
package com.vivo.push.i.d.a.a;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonPacker{
  private JSONArray array;
  /**
   * Position of the next value to read.
   */
  private int index = 0;
  private int length;

  public JsonPacker() {
    this.array = new JSONArray();
  }

  public JsonPacker(String json) throws JSONException {
    this.array = new JSONArray(json);
    this.index = 0;
    this.length = this.array.length();
  }

  /**
   * index++ is evaluated before getInt runs, so when the value cannot be read as a number the
   * JSONException is thrown with the cursor already past it.
   */
  public final int readInt() throws JSONException {
    return this.index < this.length ? this.array.getInt(this.index++) : 0;
  }

  public final long readLong() throws JSONException {
    return this.index < this.length ? this.array.getLong(this.index++) : 0;
  }

  public final String readString() throws JSONException {
    return this.index < this.length ? this.array.getString(this.index++) : null;
  }

  public final void add(int value) {
    this.array.put(value);
  }

  public final void add(String value) {
    this.array.put(value);
  }

  public final String toJsonString() {
    return this.array != null ? this.array.toString() : "";
  }
}
