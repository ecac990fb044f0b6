// Replacement for the Costa Rica digital-government library's Utils (not published): the
// SunPKCS11 configuration of the card's driver, here SoftHSM2, which stands in for the card.
package cr.gobdig.javasing.common;

public class Utils {

    public String getDriverSmartCard() {
        return "name=TarjetaFirmaDigital\nlibrary=/usr/lib/softhsm/libsofthsm2.so\nslotListIndex=0\n";
    }
}
