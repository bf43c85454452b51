/*
 * SSL socket factory that makes the TLS handshake use the hostname from the connection's Host
 * request property rather than the name the socket was opened for. The layered createSocket opens
 * a fresh TLS socket to the plain socket's address and port, drops every protocol whose name
 * starts with "SSL", sets SNI to that hostname, and checks the certificate against it with the
 * default HttpsURLConnection hostname verifier. Only that overload builds a socket: the other
 * createSocket overloads return null and both cipher suite queries return empty arrays. The
 * connection given to the constructor is read at handshake time, so it should be the one using
 * this factory.
 */
package com.calbedor.ums.common.network;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSniSocketFactory extends SSLSocketFactory {
    private final String TAG = "UMS"+TlsSniSocketFactory.class.getSimpleName();
    /**
     * The platform default verifier, used to match peerHost against the certificate in the
     * negotiated session.
     */
    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private HttpsURLConnection conn;
    public TlsSniSocketFactory(HttpsURLConnection conn) {
        this.conn = conn;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String serverName, int port, boolean autoClose) throws IOException {
        // The Host request property wins; when it is absent, serverName is used for both SNI and
        // verification.
        String peerHost = this.conn.getRequestProperty("Host");
        if (peerHost == null) {
            peerHost = serverName;
        }
        Log.i(this.TAG, "customized createSocket. host: " + peerHost);

        Log.i(TAG, "createSocket. host: " + serverName);
        Log.i(TAG, "createSocket. autoClose: " + autoClose);

        // Only the remote address is taken from the plain socket, and the TLS socket connects anew
        // to address:port.
        InetAddress address = plainSocket.getInetAddress();
        Log.i(TAG, "createSocket InetAddress: " + address.getHostAddress()+ "---"+address.getHostName()+"---"+address.getCanonicalHostName()+"---"+address.getAddress());
        // The plain socket is never reused; autoClose only decides whether it is closed here.
        if (autoClose) {
            plainSocket.close();
        }
        // Create the handshake SSLSocket in the same way...
        SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ssl = (SSLSocket)sslSocketFactory.createSocket(address, port);
        // For example, {"SSLv3", "TLSv1", "TLSv1.2"} is narrowed to {"TLSv1", "TLSv1.2"}.
        ssl.setEnabledProtocols(withoutSslProtocols(ssl.getSupportedProtocols()));

        // ...but then set the SNI hostname on it
        if (Build.VERSION.SDK_INT >= 17) {
            Log.i(TAG, "Setting SNI hostname");
            sslSocketFactory.setHostname(ssl, peerHost);
        }
        else {
            Log.d(TAG, "No documented SNI support on Android <4.2, trying with reflection");
            try {
                java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(ssl, peerHost);
            }
            catch (Exception e) {
                Log.w(TAG, "SNI not useable", e);
            }
        }

        // verify hostname and certificate
        SSLSession session = ssl.getSession();
        Log.i(TAG, "SSLSession. session: " + session.getPeerHost()+session.getProtocol());
        if (!hostnameVerifier.verify(peerHost, session)) {
            // The socket is closed before throwing, so a rejected peer leaves no open connection.
            ssl.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
        }

        Log.i(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                " using " + session.getCipherSuite());

        return ssl;
    }

    /**
     * Keeps every protocol whose name does not start with "SSL", in the original order; an empty
     * input gives an empty array.
     */
    private static String[] withoutSslProtocols(String[] protocols) {
        List<String> kept = new ArrayList<String>();
        for (String protocol : protocols) {
            if (!protocol.startsWith("SSL")) {
                kept.add(protocol);
            }
        }
        return kept.toArray(new String[kept.size()]);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }
}
