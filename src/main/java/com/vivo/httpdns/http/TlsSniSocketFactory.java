/*
 * Wraps the platform's default TLS socket factory for one HTTPS connection whose URL names an IP.
 * Only the layered form, which puts TLS over an already connected socket, reads the connection's
 * Host header. Every other socket form, and both cipher suite lists, pass straight to the default
 * factory.
 */
package com.vivo.httpdns.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS for a connection whose URL names an IP that HTTP-DNS gave: the handshake names the original host
 * (the connection's Host header) so that the server picks, and the client checks, that host's certificate.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket plain, String host, int port, boolean autoClose) throws IOException {
        // The header is read at each handshake, so it must be set on the connection before it
        // connects. With no header, an empty one, or one equal to the URL's host, the default
        // handshake runs unchanged.
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null || peerHost.isEmpty() || peerHost.equals(host)) {
            return base.createSocket(plain, host, port, autoClose);
        }
        // The header's name, not the URL's IP, is passed as the socket's peer host.
        SSLSocket socket = (SSLSocket) base.createSocket(plain, peerHost, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters();
        // Setting the server name puts the header's name in the handshake's SNI extension. For
        // example, a URL of an IP with Host example.com sends example.com.
        parameters.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }
}
