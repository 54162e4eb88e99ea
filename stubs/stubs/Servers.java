// Starts stubs/' small replacements of the app's servers in this JVM, each on a free localhost
// port, and points the app's base URL settings (system properties) at them; it also sets the AES key and IV
// (fontli.aes.key, fontli.aes.iv) from which the app and FontliServer derive social accounts' tokens.
package stubs;

import stubs.deeptype.DeepTypeServer;
import stubs.fontli.FontliServer;
import stubs.myfonts.MyFontsServer;
import stubs.twitter.TwitterServer;

import java.security.SecureRandom;

public final class Servers {

    private Servers() {
    }

    public static synchronized void start() {
        System.setProperty("fontli.url", FontliServer.start());
        System.setProperty("myfonts.url", MyFontsServer.start());
        System.setProperty("deeptype.url", DeepTypeServer.start());
        System.setProperty("twitter.url", TwitterServer.start());
        // The shared secret of social accounts' tokens (DataUtils.encryptAes), new on each run
        if (System.getProperty("fontli.aes.key") == null) {
            System.setProperty("fontli.aes.key", randomHex(16));
            System.setProperty("fontli.aes.iv", randomHex(16));
        }
    }

    private static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
