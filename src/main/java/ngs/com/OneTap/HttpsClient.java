/*
 * Builds an HttpClient that uses the given client's connection manager and parameters, with https
 * on port 443 going through an ExSSLSocketFactory built on a TLS context. Any exception makes the
 * method return null, so callers have to check the result.
 */
package ngs.com.OneTap;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpsClient {
	public static HttpClient getHttpsClient(HttpClient client) {
		try {
			// platform default trust managers validate the server certificate
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			ExSSLSocketFactory sslSocketFactory = new ExSSLSocketFactory(sslContext);
			// Uses the browser-compatible hostname verifier constant that ExSSLSocketFactory
			// exposes.
			sslSocketFactory.setHostnameVerifier(ExSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// The scheme is registered in the argument client's own registry, so that client
			// changes as well.
			sr.register(new Scheme("https", sslSocketFactory, 443));
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}
}
