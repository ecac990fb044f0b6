package cr.procomer.editedclasses;

import es.mityc.javasign.pkstore.CertStoreException;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

/**
 * Almacen de certificados de la tarjeta.
 */
public interface IPKStoreManager {

    /**
     * Obtiene el primer certificado cuyo uso extendido de clave contiene el tipo indicado
     *
     * @param type OID del uso extendido de clave
     * @return X509Certificate certificado, o null si ninguno lo contiene
     * @throws CertStoreException
     * @throws CertificateParsingException
     */
    X509Certificate getCertificateByType(String type) throws CertStoreException, CertificateParsingException;
}
