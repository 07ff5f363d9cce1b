/*
 * Accepts a TLS hostname only if it contains the string that ActivationKeys decrypts from the
 * embedded value; every other hostname fails verification.
 */
package solvato;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustedHostVerifier implements HostnameVerifier {

    public final boolean verify(String hostname, SSLSession session) {

        if (hostname.contains(ActivationKeys.getInstance().decrypt("pBWJWrQGVdYT8p5e639jYopfQ/2OsXfg"))) {
            return true;
        }
        return false;
    }
}
