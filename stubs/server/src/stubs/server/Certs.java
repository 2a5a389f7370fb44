// Stand-in for the console server's TLS certificate: a self-signed certificate for every name the
// stand-in serves, made with the JDK's keytool at start, plus the trust store (and a PEM copy for
// curl) that the app's JVM is given with -Djavax.net.ssl.trustStore.
package stubs.server;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Certs {

    private static final String ALIAS = "stub-server";

    final Path keyStore;
    final Path trustStore;
    final Path pem;
    private final char[] password;

    Certs(Path trustStore, String password, List<String> names) throws Exception {
        this.trustStore = trustStore.toAbsolutePath();
        Path dir = this.trustStore.getParent();
        Files.createDirectories(dir);
        this.keyStore = dir.resolve("server.p12");
        this.pem = dir.resolve("server.pem");
        this.password = password.toCharArray();
        if (!usable(names)) generate(names);
        X509Certificate cert = (X509Certificate) load().getCertificate(ALIAS);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(ALIAS, cert);
        Path tmp = dir.resolve(trustStore.getFileName() + ".tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            trust.store(out, this.password);
        }
        Files.move(tmp, this.trustStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded());
        Files.writeString(pem, "-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n");
    }

    private KeyStore load() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, password);
        }
        return ks;
    }

    /** The key store from an earlier start is kept while it covers every name and is not expiring. */
    private boolean usable(List<String> names) {
        try {
            X509Certificate cert = (X509Certificate) load().getCertificate(ALIAS);
            Set<String> have = new HashSet<>();
            for (List<?> san : cert.getSubjectAlternativeNames()) have.add(String.valueOf(san.get(1)));
            cert.checkValidity(new Date(System.currentTimeMillis() + 86_400_000L));
            return have.containsAll(names);
        } catch (Exception e) {
            return false;
        }
    }

    private void generate(List<String> names) throws Exception {
        Files.deleteIfExists(keyStore);
        List<String> san = new ArrayList<>();
        for (String n : names) san.add("dns:" + n);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=Console server stand-in", "-ext", "SAN=" + String.join(",", san),
                "-ext", "EKU=serverAuth", "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + output);
    }

    /**
     * When this JVM was pointed at the trust store before the file existed, its default SSL
     * context fell back to the JDK's CA certificates: replace it with one that reads the file now.
     */
    void refreshDefaultContext() throws Exception {
        String configured = System.getProperty("javax.net.ssl.trustStore");
        if (configured == null || !Path.of(configured).toAbsolutePath().equals(trustStore)) return;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
    }

    SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(), password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
        return ctx;
    }
}
