// Replacement for the Costa Rica digital-government library's ValidateInsertedSC (not published):
// asks PC/SC whether any reader holds a card.
package cr.gobdig.javasing.smartCardIO;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

public class ValidateInsertedSC {

    public boolean SmartCardInserted() throws CardException {
        for (CardTerminal lector : TerminalFactory.getDefault().terminals().list()) {
            if (lector.isCardPresent()) {
                return true;
            }
        }
        return false;
    }
}
