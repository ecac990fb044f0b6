package cr.procomer.editedclasses;

import es.mityc.javasign.issues.PassStoreKS;
import es.mityc.javasign.pkstore.CertStoreException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

/**
 * Almacen de certificados sobre un KeyStore ya cargado.
 */
public class KSStore implements IPKStoreManager {

    private final KeyStore ks;

    private final PassStoreKS passStore;

    public KSStore(KeyStore ks, PassStoreKS passStore) {
        this.ks = ks;
        this.passStore = passStore;
    }

    /**
     * Recorre las entradas del KeyStore buscando el tipo de certificado
     *
     * @param type OID del uso extendido de clave
     * @return X509Certificate certificado, o null si ninguno lo contiene
     * @throws CertStoreException
     * @throws CertificateParsingException
     */
    public X509Certificate getCertificateByType(String type) throws CertStoreException, CertificateParsingException {
        try {
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                Certificate cert = ks.getCertificate(aliases.nextElement());
                if (cert instanceof X509Certificate) {
                    List<String> usos = ((X509Certificate) cert).getExtendedKeyUsage();
                    if (usos != null && usos.contains(type)) {
                        return (X509Certificate) cert;
                    }
                }
            }
        } catch (KeyStoreException e) {
            throw new CertStoreException("Fallo leyendo el contenedor de claves", e);
        }
        return null;
    }
}
