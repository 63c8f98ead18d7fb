/*
 * Value object read from a JsonPacker array in a fixed field order and built through FACTORY; only
 * code, count and flag have getters.
 */
package com.vivo.push.i.d.a;

import com.vivo.push.i.d.a.a.JsonPacker;
import com.vivo.push.i.d.a.a.Parseable;
import com.vivo.push.util.ah;

import org.json.JSONException;

public final class ClientData implements Parseable{
  public static final Parseable.Factory<ClientData> FACTORY = new ClientDataFactory();
  private int code;
  private int count;
  private int flag;
  private int level;
  private String name;
  private long time;

  /**
   * Reads name, code, time, count, level and flag in that order, so array positions must match.
   * Positions past the end leave 0 or null, and after a JSONException the remaining fields keep
   * their defaults.
   */
  protected ClientData(JsonPacker packer) {
    try {
      this.name = packer.readString();
      this.code = packer.readInt();
      this.time = packer.readLong();
      this.count = packer.readInt();
      this.level = packer.readInt();
      this.flag = packer.readInt();
    } catch (JSONException e) {
      ah.a("CFToClientDS", e);
    }
  }

  public final int getCode() {
    return this.code;
  }

  public final int getCount() {
    return this.count;
  }

  public final int getFlag() {
    return this.flag;
  }
}
