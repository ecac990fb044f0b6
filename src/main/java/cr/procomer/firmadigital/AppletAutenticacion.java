package cr.procomer.firmadigital;

import cr.gobdig.javasing.smartCardIO.ValidateInsertedSC;
import cr.procomer.editedclasses.IPKStoreManager;
import cr.procomer.editedclasses.PKCS11StoreManager;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;

import javax.smartcardio.CardException;
import javax.swing.JApplet;

/**
 * Clase que cumple con el proceso de Autenticacion
 */

public class AppletAutenticacion extends JApplet{
    //Propiedades
    private static final long serialVersionUID = 10L;

    /**
     * Metodo de ejemplo para invocar un mensaje dentro del applet
     * Mensaje: Applet running...
     * @return
     */
    public String test1(){
        return "Applet running...";
    }

    /**
     * Metodo que invoca test1 en modo privilegiado
     * @return El resultado del metodo test1
     */
    public String test(){
        // doPrivileged runs the action with this applet's own permissions instead of those of the
        // whole calling stack, such as a page script.
        String result = "Error";
        result = AccessController.doPrivileged(
                new PrivilegedAction<String>() {
                    public String run() {
                        String result = "Error";
                        result = test1();
                        return result;
                    }
                });

        return result;
    }

    /**
     * Metodo para validar si la tarjeta se encuentra inserta
     * @return TRUE: Si la tarjeta se encuentra inserta
     * @return FALSE: Si la tarjeta no se encuentra inserta
     */
    public boolean insertedSC(){
        // The action yields only "Y" or "N", so the initial "N" is
        // always overwritten.
        String result = "N";
        result = AccessController.doPrivileged(
                new PrivilegedAction<String>() {
                    public String run() {
                        String res = insertedSCApplet() ? "Y": "N";
                        return res;
                    }
                });

        return result.equals("Y")? true: false;
    }

    /**
     * Metodo para invocar el applet validando la tarjeta insertada
     * en privilegados
     * @return TRUE: Si la tarjeta se encuentra insertada
     * @return FALSE: Si la tarjeta no se encuentra insertada
     */
    public boolean insertedSCApplet(){
        // A CardException counts as no card, so callers cannot tell a reader failure from an empty
        // reader.
        try {
            ValidateInsertedSC result = new ValidateInsertedSC();
            if (!result.SmartCardInserted()) {
                return  false;
            }else
                return true;
        } catch (CardException e) {
            return false;
        }
    }

    /**
     * Metodo que obtiene la informacion del certificado digital seleccionado
     * @return dn: Representa el DN del sujeto del certificado digital
     */
    public String infoCertificado() {
        String result = "Error";
        // Token and provider access need the applet's permissions, hence the privileged call.
        result = AccessController.doPrivileged(
                new PrivilegedAction<String>() {
                    public String run() {
                        String res = infoCertificadoApplet();
                        return res;
                    }
                });
        return result;
    }

    /**
     * Metodo que recorre el certificado digital seleccionado para obtener el DN
     * del sujeto del certificado
     * @return dn: Representa el DN del sujeto del certificado digital
     */

    public String infoCertificadoApplet(){
        // On any exception the result is a fixed message instead of a DN, so callers must compare
        // against that text.
        String dn = "";
        PKCS11StoreManager psm;
        IPKStoreManager storeManager = null;
        X509Certificate certificate;
        try{
            psm = new PKCS11StoreManager();
            storeManager = psm.getPKStoreManager();
            certificate = psm.getCertificateByType(storeManager);
            dn = certificate.getSubjectDN().toString();
        }catch(Exception ex){
            dn = "Error al obtener la informacion";
            ex.printStackTrace();
        }
        return dn;
    }
}
