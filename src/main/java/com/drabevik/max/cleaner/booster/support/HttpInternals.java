package com.drabevik.max.cleaner.booster.support;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Internal hooks of the HTTP stack; {@link #instance} holds the implementation.
 */
public abstract class HttpInternals {

  public abstract void addLine(rv.a_2 builder, String line);

  public abstract void addLineValue(rv.a_2 builder, String key, String value);

  /**
   * Static and not assigned in this class. Every hook is reached through it, so it must be set
   * before the HTTP stack first uses it.
   */
  public static HttpInternals instance;

  public abstract gw getRouteDatabase(hy address);

  public abstract void applyTlsConfiguration(iy tlsConfiguration,
      SSLSocket sslSocket, boolean isFallback);

  public abstract boolean connectionBecameIdle(hy address, fw connection);

  public abstract Socket openSocket(hy address, ay route, jw delegate);

  public abstract boolean equalsAddress(ay routeA, ay routeB);

  public abstract fw newCodec(hy address, ay route,
      jw streamAllocation, ty callback);

  public abstract int getHttpCode(wv.a_2 builder);

  public abstract void releaseConnection(hy address, fw connection);

}
