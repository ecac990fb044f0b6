/*
 * Exercises the signing program through its command-line entry and the applet, answering the PIN
 * dialog from a background thread. Before any code that opens the modal dialog, responderPin
 * starts a thread that polls for a showing JDialog, types the PIN and clicks the first button,
 * then ends. ejecutarTest captures System.out around Test.main and returns the last printed line.
 * The CRL test overwrites lcr.crl and writes the saved bytes back afterwards.
 */
package cr.procomer.firmadigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cr.procomer.editedclasses.KSStore;
import cr.procomer.editedclasses.PKCS11StoreManager;
import es.mityc.javasign.pkstore.CertStoreException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Pruebas sobre la tarjeta sustituta que prepara stubs/tarjeta.sh (PIN 1234).
 */
public class FirmaDigitalTest {

    private static final String DN = "CN=Usuario autenticacion, O=Prueba, C=CR";

    private static final String ERROR = "Error al obtener la informacion";

    @Test
    public void mainImprimeDnYRechazaCertificadoRevocado() throws Exception {
        assertEquals(DN, ejecutarTest());
        Path lcr = Paths.get("stubs/tarjeta/lcr.crl");
        byte[] vigente = Files.readAllBytes(lcr);
        // The second run reads the revoked list from the same path, so its last line is expected
        // to be the error message instead of the DN.
        Files.copy(Paths.get("stubs/tarjeta/lcr-revocada.crl"), lcr, StandardCopyOption.REPLACE_EXISTING);
        try {
            assertEquals(ERROR, ejecutarTest());
        } finally {
            // Runs even when the assertion fails, so later tests and runs see the original list
            // again.
            Files.write(lcr, vigente);
        }
    }

    @Test
    public void appletResponde() {
        assertEquals("Applet running...", new AppletAutenticacion().test());
    }

    @Test
    public void appletDetectaTarjeta() {
        assertTrue(new AppletAutenticacion().insertedSC());
    }

    @Test
    public void appletDaDnDeAutenticacionYFallaConPinErroneo() {
        responderPin("1234");
        assertEquals(DN, new AppletAutenticacion().infoCertificado());
        // A new responder is needed for each call because each responder thread answers a single
        // dialog and then ends.
        responderPin("9999");
        assertEquals(ERROR, new AppletAutenticacion().infoCertificado());
    }

    @Test
    public void tipoAusenteDaNullYTarjetaSinCertificadoDaError() throws Exception {
        responderPin("1234");
        // No card certificate is expected to carry this usage, so the lookup returns null rather
        // than throwing.
        assertNull(new PKCS11StoreManager().getPKStoreManager().getCertificateByType("1.3.6.1.5.5.7.3.3"));
        // Loading with a null stream creates an empty store with no aliases, so KSStore returns
        // null and the manager is expected to report that as CertStoreException.
        KeyStore vacio = KeyStore.getInstance("PKCS12");
        vacio.load(null, null);
        assertThrows(CertStoreException.class, () -> new PKCS11StoreManager().getCertificateByType(new KSStore(vacio, null)));
    }

    private static String ejecutarTest() {
        PrintStream salida = System.out;
        ByteArrayOutputStream capturado = new ByteArrayOutputStream();
        // Autoflush pushes every println into the buffer before it is read below.
        System.setOut(new PrintStream(capturado, true));
        try {
            // Started before main because main blocks on the modal PIN dialog until it is
            // answered.
            responderPin("1234");
            cr.procomer.firmadigital.Test.main(new String[0]);
        } finally {
            System.setOut(salida);
        }
        // For output "x\nDN\n", trim gives "x\nDN" and the last element is "DN".
        String[] lineas = capturado.toString().trim().split("\n");
        return lineas[lineas.length - 1];
    }

    /** Espera el dialogo del PIN, digita el PIN y presiona su primer boton (OK). */
    private static void responderPin(String pin) {
        new Thread(() -> {
            try {
                // Polls every 200 ms with no time limit.
                while (true) {
                    Thread.sleep(200);
                    for (Window ventana : Window.getWindows()) {
                        if (ventana instanceof JDialog && ventana.isShowing()) {
                            // Swing components are changed on the event dispatch thread, and
                            // waiting means the responder returns only after the click has run.
                            SwingUtilities.invokeAndWait(() -> {
                                buscar(ventana, JPasswordField.class).setText(pin);
                                buscar(ventana, JButton.class).doClick();
                            });
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Rethrowing only ends this helper thread; the test fails only through its own
                // assertions or by waiting forever.
                throw new IllegalStateException(e);
            }
        }).start();
    }

    /**
     * Depth-first: each child is checked and, if it is a container, searched fully before its next
     * sibling.
     */
    private static <T> T buscar(Container contenedor, Class<T> tipo) {
        for (Component hijo : contenedor.getComponents()) {
            T encontrado = tipo.isInstance(hijo) ? tipo.cast(hijo)
                    : hijo instanceof Container ? buscar((Container) hijo, tipo) : null;
            if (encontrado != null) {
                return encontrado;
            }
        }
        // Reached when nothing of the requested type exists under the container.
        return null;
    }
}
