/*
 * Command-line check that reads the card certificate through PKCS11StoreManager, validates it
 * against the revocation list with CrlValidation and prints the subject DN. If any step throws, it
 * prints a fixed error text instead.
 */
package cr.procomer.firmadigital;

import cr.gobdig.javasign.crl.CrlValidation;
import cr.procomer.editedclasses.IPKStoreManager;
import cr.procomer.editedclasses.PKCS11StoreManager;

import java.security.cert.X509Certificate;

/**
 * Prueba de lectura del certificado de la tarjeta y validacion contra la LCR
 */
public class Test {

    public static void main(String args[]){
        String dn = "";
        PKCS11StoreManager psm;
        IPKStoreManager storeManager = null;
        X509Certificate certificate;
        try {
            psm = new PKCS11StoreManager();
            storeManager = psm.getPKStoreManager();
            certificate = psm.getCertificateByType(storeManager);
            //-- Se valida la LCR GOBDIG
            new CrlValidation().validCertificateCRL(certificate);
            dn = certificate.getSubjectDN().toString();
        } catch (Exception ex) {
            // Any exception in the chain replaces the DN with this message; the stack trace goes
            // to standard error.
            dn = "Error al obtener la informacion";
            ex.printStackTrace();
        }
        System.out.println(dn);
    }
}
