/*
 * Parseable.Factory that builds a ClientData from a JsonPacker by calling its protected
 * constructor from inside the package.
 */
package com.vivo.push.i.d.a;

import com.vivo.push.i.d.a.a.JsonPacker;
import com.vivo.push.i.d.a.a.Parseable;

final class ClientDataFactory implements Parseable.Factory<ClientData> {
  ClientDataFactory() {
  }

  @Override
  public final ClientData create(JsonPacker jsonPacker) {
    return new ClientData(jsonPacker);
  }
}
