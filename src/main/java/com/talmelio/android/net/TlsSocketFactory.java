/*
 * Supplies TLS sockets to the Apache HTTP client, either by opening a fresh connection or by
 * layering TLS over an existing socket. Both paths take sockets from one SSLContext that is built
 * on first use and then kept. Both also check the certificate against the hostname before
 * returning the socket, and close it on a mismatch. All instances compare equal.
 */
package com.talmelio.android.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Used to setup Apache HTTP Client to talk to TLS.
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Built lazily by getSslContext and then reused for every socket this instance creates.
	 */
	private SSLContext m_sslContext = null;
	
	/**
	 * Creates an SSLContext.
	 * 
	 * @return new SSLContext
	 * @throws IOException
	 */
	public static SSLContext createSslContext() throws IOException {
		SSLContext result;
		try {
			result = SSLContext.getInstance("TLS");
			// null trust managers select the platform's default certificate validation
			result.init(null, null, null);
		} catch (Exception e) {
			// Any failure from getInstance or init is reported as an IOException carrying only the
			// original exception's text.
			throw new IOException("Couldn't create SSL context: " + e.toString());
		}
		return result;
	}
	
	private SSLContext getSslContext() throws IOException {
		if (m_sslContext == null) {
			m_sslContext = createSslContext();
		}
		return m_sslContext;
	}
	
	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		
		// A caller-supplied socket must already be an SSLSocket, or the cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		if (localAddress != null || localPort > 0) {
			// A non-null local address with a negative port binds to port 0, which lets the system
			// choose the port.
			if (localPort < 0) {
				localPort = 0;
			}
			sslsock.bind(new InetSocketAddress(localAddress, localPort));
		}

		sslsock.connect(remoteAddress, connTimeout);
		// Checked before the socket is returned, so a certificate that does not match host closes
		// the socket and makes connectSocket throw.
		verifyHostname(sslsock, host);
		// The read timeout is applied only after a successful connect; connTimeout alone bounds
		// the connect call.
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslsock = (SSLSocket) this.getSslContext().getSocketFactory().createSocket(
				socket, host, port, autoClose);
		// The layered socket gets the same hostname check as connectSocket.
		verifyHostname(sslsock, host);
		return sslsock;
	}

	private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
		try {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e) {
			try {
				sslsock.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}
	
	
	/**
	 * Every TlsSocketFactory equals every other, and hashCode matches this by returning the class
	 * hash for all instances.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass().equals(TlsSocketFactory.class);
	}
	
	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}
}
