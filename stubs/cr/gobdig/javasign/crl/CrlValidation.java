// Replacement for the Costa Rica digital-government library's CrlValidation (not published):
// loads each CRL that the certificate's CRL distribution points name and checks the certificate.
package cr.gobdig.javasign.crl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CrlValidation {

    public void validCertificateCRL(X509Certificate certificate) throws IOException, GeneralSecurityException {
        byte[] extension = certificate.getExtensionValue("2.5.29.31");
        List<String> urls = new ArrayList<String>();
        if (extension != null) {
            buscarUrls(extension, 0, extension.length, urls);
        }
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
                if (crl.isRevoked(certificate)) {
                    throw new CertificateException("Certificado revocado segun " + url);
                }
            }
        }
    }

    // Walks the DER of the extension and keeps each uniformResourceIdentifier ([6] IA5String).
    private static void buscarUrls(byte[] der, int inicio, int fin, List<String> urls) {
        while (inicio < fin) {
            int tag = der[inicio++] & 0xff;
            int largo = der[inicio++] & 0xff;
            if (largo > 0x80) {
                int bytes = largo - 0x80;
                for (largo = 0; bytes > 0; bytes--) {
                    largo = (largo << 8) | (der[inicio++] & 0xff);
                }
            }
            if (tag == 0x86) {
                urls.add(new String(der, inicio, largo, StandardCharsets.US_ASCII));
            } else if (tag == 0x04 || (tag & 0x20) != 0) {
                buscarUrls(der, inicio, inicio + largo, urls);
            }
            inicio += largo;
        }
    }
}
