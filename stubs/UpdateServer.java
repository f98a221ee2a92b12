/*
 * STAND-IN for the app's update server www.update-server.example, which can't be had here. An HTTPS
 * server on 127.0.0.1:443 (binding it needs root) that answers GET /TollRoute/api/appupdate with the
 * JSON that UpdateCheckTask reads, from the values given at its start:
 *
 *     java stubs/UpdateServer.java BUNDLE_VERSION "DEADLINE" SHOW_ADS
 *
 * DEADLINE is written in the app's date_time_format pattern (yyyy-MM-dd HH:mm:ss). On its first start
 * it makes a self-signed certificate for www.update-server.example with keytool, kept in
 * target/update-server/: server.p12 for itself and trust.p12 for the client's trust store.
 * stubs/update-server.hosts points the host name at this machine; the README shows the JVM settings.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        File dir = new File("target/update-server");
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        File cert = new File(dir, "server.crt");
        if (!trust.exists()) {
            dir.mkdirs();
            keytool("-genkeypair", "-keystore", keys.getPath(), "-alias", "server", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=www.update-server.example", "-ext", "SAN=dns:www.update-server.example");
            keytool("-exportcert", "-rfc", "-keystore", keys.getPath(), "-alias", "server", "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-keystore", trust.getPath(), "-alias", "server", "-file", cert.getPath());
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        byte[] body = String.format("{\"AndroidBundleVersion\":\"%s\",\"AndroidDeadline\":\"%s\",\"AndroidShowAds\":%s}",
                args[0], args[1], args[2]).getBytes(StandardCharsets.UTF_8);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/TollRoute/api/appupdate", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Update server stand-in ready: " + new String(body, StandardCharsets.UTF_8));
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        command[args.length + 1] = "-storepass";
        command[args.length + 2] = new String(PASSWORD);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + String.join(" ", args));
        }
    }
}
