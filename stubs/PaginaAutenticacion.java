// Stand-in for the web page and the browser's Java plug-in that host AppletAutenticacion: creates
// the applet, starts it as the plug-in does and calls it as the page's script does.
import cr.procomer.firmadigital.AppletAutenticacion;

public class PaginaAutenticacion {

    public static void main(String[] args) {
        AppletAutenticacion applet = new AppletAutenticacion();
        applet.init();
        applet.start();
        System.out.println(applet.test());
        System.out.println(applet.insertedSC());
        System.out.println(applet.infoCertificado());
    }
}
