package cr.procomer.editedclasses;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Solicita al usuario el PIN de la tarjeta.
 */
public class DefaultPassStoreP11 {

    /**
     * Muestra un dialogo para digitar el PIN
     *
     * @return char[] PIN digitado
     */
    public char[] getPassword() {
        JPasswordField campo = new JPasswordField(10);
        JOptionPane.showConfirmDialog(null, new Object[] {"Digite el PIN de la tarjeta:", campo},
                "Firma Digital", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return campo.getPassword();
    }
}
