// Replacement for the MITyC library's CertStoreException (not served by any registry).
package es.mityc.javasign.pkstore;

public class CertStoreException extends Exception {

    public CertStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
