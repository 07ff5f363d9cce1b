/*
 * Implements the X509 trust manager interface by passing client and server certificate checks and
 * the accepted-issuer list on to the platform's default X509 trust manager. That manager is looked
 * up once per instance, when the field is initialised. If none can be found, both checks reject
 * every chain with a CertificateException and the issuer list is empty.
 */
package solvato;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DefaultTrustManager implements X509TrustManager {
    // Certificate checks are delegated to the platform's default trust manager
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store. The first X509TrustManager among the returned managers is used; null is returned if
     * there is none or the lookup throws.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ex) {
            // no default trust manager available
        }
        return null;
    }

    /* Methods */

    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(certs, authType);
    }

    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(certs, authType);
    }

    /* Get Methods */

    public final X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
