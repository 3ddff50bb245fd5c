/*
 * Apache HTTP SSL socket factory whose sockets come from its own TLS SSLContext instead of the
 * superclass's setup. One constructor builds that context's trust managers from a key store; the
 * other adopts a caller-supplied context. Both createSocket overrides, plain and layered, delegate
 * to that context's socket factory.
 */
package ngs.com.OneTap;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class ExSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Created at field initialization; the second constructor replaces it with the supplied
	 * context.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

    public ExSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException 
    {
        super(truststore);

        // Validate server certificates against the given trust store (system default when null)
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public ExSSLSocketFactory( SSLContext context ) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException 
    {
        // The superclass gets a null key store, since sockets come from the supplied context.
        super( (KeyStore)null );
        sslContext = context;
    }

        @Override
        public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException, UnknownHostException 
        {
            // Layers TLS over an already connected socket; autoClose decides whether closing the
            // TLS socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket( socket, host, port, autoClose );
        }

        @Override
        public Socket createSocket() throws IOException 
        {
            return sslContext.getSocketFactory().createSocket();
        }
}
