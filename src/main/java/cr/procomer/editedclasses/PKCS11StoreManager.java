/*
 * Opens a smart-card PKCS#11 key store and picks from it the certificate that matches a fixed
 * identifier. getPKStoreManager must run first: it builds a SunPKCS11 provider from the driver
 * configuration text, registers it, loads the "PKCS11" key store with the stored password and
 * wraps the store in KSStore. getCertificateByType then takes that manager and asks it for the
 * certificate matching the constant, throwing rather than returning null. Progress markers are
 * printed to standard output.
 */
package cr.procomer.editedclasses;

import cr.gobdig.javasing.common.Utils;

import es.mityc.javasign.issues.PassStoreKS;
import es.mityc.javasign.pkstore.CertStoreException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import javax.security.auth.login.LoginException;

import sun.security.pkcs11.SunPKCS11;

public class PKCS11StoreManager {

    /**
     * Identifier handed to the manager's getCertificateByType to choose the certificate.
     */
    private final static String CERT_AUTENTICACION              = "1.3.6.1.5.5.7.3.2";

    public PKCS11StoreManager() {
    }

    /**
     * Retorna un objeto de tipo IPKStoreManager
     *
     * @return IPKStoreManager
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws IOException
     * @throws LoginException
     */
    public IPKStoreManager getPKStoreManager() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, LoginException {

        IPKStoreManager storeManager= null;


        // The same password serves as the token PIN in ks.load and is also handed to KSStore.
        char[] clave  = new DefaultPassStoreP11().getPassword();

        ByteArrayInputStream bais        = null;
        // The driver text from Utils becomes the provider configuration; it goes to bytes and back
        // to a String with the platform default charset.
        bais = new ByteArrayInputStream(new Utils().getDriverSmartCard().getBytes());
        // The leading "--" makes configure read the argument as inline configuration text rather
        // than a file name; configure returns a provider, hence the cast.
        SunPKCS11 p         = (SunPKCS11) new SunPKCS11().configure("--" + new String(bais.readAllBytes()));
        p.logout();

        // Must be registered before KeyStore.getInstance("PKCS11"), which searches installed
        // providers. One with the same name from an earlier call is removed first, as addProvider
        // would otherwise return -1 and keep it.
        Security.removeProvider(p.getName());
        Security.addProvider(p);
        System.out.println("Proveedor del contenedor de claves anadido");
        System.out.println("PKCS11StoreManager.getPKStoreManager()--->1");
        KeyStore ks = KeyStore.getInstance("PKCS11");
        System.out.println("PKCS11StoreManager.getPKStoreManager()--->2");
        // For a PKCS11 store the stream must be null and the password acts as the PIN; a wrong PIN
        // makes load throw.
        ks.load(null, clave);
        System.out.println("PKCS11StoreManager.getPKStoreManager()--->3");
        storeManager=new KSStore(ks, new PassStoreKS(new String(clave)));
        System.out.println("PKCS11StoreManager.getPKStoreManager()--->4");
        return storeManager;

    }

    /**
     * Obtiene el certificado deseado
     *
     * @param storeManager
     * @return X509Certificate certificate
     * @throws CertStoreException
     * @throws CertificateParsingException
     */
    public X509Certificate getCertificateByType(IPKStoreManager storeManager) throws CertStoreException, CertificateParsingException {
        System.out.println("getCertificateByType->1");

        X509Certificate certificate = null;
        try {
            System.out.println("getCertificateByType->2");
            certificate = storeManager.getCertificateByType(CERT_AUTENTICACION);
            System.out.println("getCertificateByType->3");
        } catch (CertStoreException e) {
            System.out.println("getCertificateByType->4"+e.getMessage());
            System.err.println("Fallo obteniendo listado de certificados");
            throw e;
        } catch (CertificateParsingException e) {
            System.out.println("getCertificateByType->5"+e.getMessage());
            System.err.println("Fallo obteniendo listado de certificados");
            throw e;
        }
        System.out.println("getCertificateByType->6");
        // A null from the manager becomes a CertStoreException, so callers never receive null.
        if (certificate == null) {
            System.err.println("Lista de certificados vac\u00eda");
            throw new CertStoreException("Lista de certificados vac\u00eda", null);
        }
        return certificate;
    }


}
