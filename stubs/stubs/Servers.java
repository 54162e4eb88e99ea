// Starts stubs/' small replacements of the app's servers in this JVM, each on a free localhost
// port, and points the app's base URL settings (system properties) at them.
package stubs;

import stubs.deeptype.DeepTypeServer;
import stubs.fontli.FontliServer;
import stubs.myfonts.MyFontsServer;
import stubs.twitter.TwitterServer;

public final class Servers {

    private Servers() {
    }

    public static synchronized void start() {
        System.setProperty("fontli.url", FontliServer.start());
        System.setProperty("myfonts.url", MyFontsServer.start());
        System.setProperty("deeptype.url", DeepTypeServer.start());
        System.setProperty("twitter.url", TwitterServer.start());
    }
}
