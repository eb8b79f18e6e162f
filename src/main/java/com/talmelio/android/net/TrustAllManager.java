package com.talmelio.android.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts all certificates regardless of their verifiability.
 */
final class TrustAllManager implements X509TrustManager {
  @Override public X509Certificate[] getAcceptedIssuers() {
    return null;
  }
  @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {
  }
  @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {
  }
}
