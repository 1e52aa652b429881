/*
 * Declares abstract hooks into an HTTP stack. They cover adding header lines to a builder, reading
 * a response code, and applying TLS settings to an SSLSocket. They also cover opening, reusing,
 * comparing and releasing pooled connections. Code reaches the implementation through the static
 * instance field, which stays null until something assigns it.
 */
package com.drabevik.max.cleaner.booster.support;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Internal hooks of the HTTP stack; {@link #instance} holds the implementation.
 */
public abstract class HttpInternals {

  public abstract void addLine(rv.a_2 builder, String line);

  public abstract void addLineValue(rv.a_2 builder, String key, String value);

  public static HttpInternals instance;

  public abstract gw getRouteDatabase(hy pool);

  public abstract void applyTlsConfiguration(iy tlsConfiguration,
      SSLSocket sslSocket, boolean isFallback);

  public abstract boolean connectionBecameIdle(hy pool, fw connection);

  public abstract Socket openSocket(hy pool, ay address, jw streamAllocation);

  public abstract boolean equalsAddress(ay addressA, ay addressB);

  public abstract fw newCodec(hy pool, ay address,
      jw streamAllocation, ty route);

  public abstract int getHttpCode(wv.a_2 builder);

  public abstract void releaseConnection(hy pool, fw connection);

}
