// Replacement for the MITyC library's PassStoreKS (not served by any registry): holds the PIN.
package es.mityc.javasign.issues;

public class PassStoreKS {

    private final String password;

    public PassStoreKS(String password) {
        this.password = password;
    }
}
