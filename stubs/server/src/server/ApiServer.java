package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's servers: one small server that answers for every host name of the app
 * (see the hosts file beside this class), over http and, with a self-signed certificate made at
 * start-up, over https. Router answers the API paths; /media/*.mp4, /img/*.png, /thumbnail/*.jpg
 * (scene backgrounds) and /media/anim*.zip (gift animations, which Router builds) are served here.
 *
 * Settings (system properties): stub.http.ports (default 80 and 8080, the KK live list's port),
 * stub.https.ports (default 443), stub.bind (default 127.0.0.1), stub.dir (where the keystores go,
 * default a folder in the temp dir), stub.store (JSON file that keeps the store between runs; none by default), stub.data (the
 * folder holding catalog.json, hosts and sample.mp4, when they are not on the class path).
 */
public class ApiServer {

    static final String TRUST_PASSWORD = "changeit";
    /** What game and app downloads get: a small zip (not an installable package). */
    static final byte[] APK = zip();

    private final List<HttpServer> servers = new ArrayList<>();
    private final Router router;
    private final byte[] mp4;
    private final File trustStore;

    public static void main(String[] args) throws Exception {
        ApiServer server = start();
        System.out.println("stub server: truststore " + server.trustStore.getAbsolutePath());
        System.out.println("stub server: app JVM properties: -Djdk.net.hosts.file=" + hostsFile().getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + server.trustStore.getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + TRUST_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }

    /** Starts the servers on the configured ports and returns once they listen. */
    public static ApiServer start() throws Exception {
        return new ApiServer();
    }

    /** The truststore an app-side JVM must trust (-Djavax.net.ssl.trustStore). */
    public File trustStore() {
        return trustStore;
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
    }

    private ApiServer() throws Exception {
        JsonObject catalog = JsonParser.parseString(new String(data("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        router = new Router(catalog, Store.open(System.getProperty("stub.store")));
        mp4 = data("sample.mp4");
        File dir = new File(System.getProperty("stub.dir", new File(System.getProperty("java.io.tmpdir"), "api-stub").getPath()));
        dir.mkdirs();
        String keyPassword = Store.token(12);
        File keyStore = new File(dir, "server.p12");
        trustStore = new File(dir, "truststore.p12");
        makeCertificate(keyStore, trustStore, keyPassword, hostNames());

        String bind = System.getProperty("stub.bind", "127.0.0.1");
        for (int port : ports("stub.http.ports", "80,8080")) {
            HttpServer s = HttpServer.create(new InetSocketAddress(bind, port), 64);
            servers.add(s);
        }
        int[] httpsPorts = ports("stub.https.ports", "443");
        if (httpsPorts.length > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore.toPath())) {
                ks.load(in, keyPassword.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyPassword.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            for (int port : httpsPorts) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, port), 64);
                s.setHttpsConfigurator(new HttpsConfigurator(tls));
                servers.add(s);
            }
        }
        for (HttpServer s : servers) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            System.out.println("stub server: listening on " + (s instanceof HttpsServer ? "https" : "http")
                    + "://" + bind + ":" + s.getAddress().getPort());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/") && path.endsWith(".mp4")) {
                sendBytes(ex, mp4, "video/mp4");
            } else if (path.startsWith("/media/") && path.endsWith(".apk")) {
                sendBytes(ex, APK, "application/vnd.android.package-archive");
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, png(path), "image/png");
            } else if (path.startsWith("/thumbnail/") && path.endsWith(".jpg")) {
                send(ex, 200, image(path, "jpg"), "image/jpeg");
            } else if (path.startsWith("/media/") && path.endsWith(".zip") && router.animation(path.substring(7)) != null) {
                sendBytes(ex, router.animation(path.substring(7)), "application/zip");
            } else if (path.startsWith("/upload/") && router.upload(path.substring(8)) != null) {
                send(ex, 200, router.upload(path.substring(8)), "image/jpeg");
            } else {
                Router.Req req = Router.parse(path, ex.getRequestURI().getRawQuery());
                if (ex.getRequestMethod().equalsIgnoreCase("POST")) {
                    req.data = ex.getRequestBody().readAllBytes();
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    req.type = type == null ? "" : type;
                }
                Router.Reply reply = router.dispatch(req);
                if (reply == null) {
                    Router.Reply missing = new Router.Reply();
                    missing.status = 300;
                    missing.msg = "no such interface: " + path;
                    send(ex, 404, router.toJson(missing).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                } else if (reply.raw != null) {
                    send(ex, 200, reply.raw.getBytes(StandardCharsets.UTF_8),
                            reply.raw.startsWith("{") ? "application/json; charset=utf-8"
                            : reply.raw.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
                } else {
                    send(ex, 200, router.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, ("{\"header\":{\"retStatus\":300,\"retMessage\":\"server error\"},\"body\":[]}")
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The media file, whole or the one byte range asked for (downloads resume with Range). */
    static void sendBytes(HttpExchange ex, byte[] bytes, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, bytes, type);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int start = se[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
        int end = se[0].isEmpty() || se[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(se[1]));
        if (start >= bytes.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, new byte[0], type);
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(bytes, start, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(ex, 206, part, type);
    }

    private static byte[] zip() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write("Stand-in download of the stub server.\n".getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A gift animation package as the app unpacks it: the frames, small PNGs, in the folder dir. */
    static byte[] frames(String dir, int count) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                for (int i = 1; i <= count; i++) {
                    z.putNextEntry(new ZipEntry(dir + "/" + i + ".png"));
                    z.write(png(dir + "/" + i));
                    z.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid image whose colour follows its name, so different pictures tell apart. */
    private static byte[] png(String path) throws IOException {
        return image(path, "png");
    }

    /** A plain picture of one colour, the colour taken from the path. */
    private static byte[] image(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /**
     * A fresh key pair and self-signed certificate for all the host names (keytool from this JDK),
     * and a truststore holding just that certificate.
     */
    private static void makeCertificate(File keyStore, File trustStore, String password, Set<String> names)
            throws IOException, InterruptedException {
        keyStore.delete();
        trustStore.delete();
        File cert = new File(keyStore.getParentFile(), "server.crt");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : names) {
            san.append(",dns:").append(n);
        }
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=app stub server", "-ext", san.toString(), "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", password, "-keypass", password);
        keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.getPath(), "-storepass", password,
                "-rfc", "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", trustStore.getPath(),
                "-storetype", "PKCS12", "-storepass", TRUST_PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static int[] ports(String key, String dflt) {
        String v = System.getProperty(key, dflt).trim();
        if (v.isEmpty()) {
            return new int[0];
        }
        String[] parts = v.split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i].trim());
        }
        return out;
    }

    /** Every name in the hosts file. */
    private static Set<String> hostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : new String(data("hosts"), StandardCharsets.UTF_8).split("\n")) {
            String l = line.replaceAll("#.*", "").trim();
            if (l.isEmpty()) {
                continue;
            }
            String[] parts = l.split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    /** The hosts file as a file, for -Djdk.net.hosts.file (copied out when it is on the class path). */
    static File hostsFile() throws IOException {
        File f = dataFile("hosts");
        if (f != null) {
            return f;
        }
        File dir = new File(System.getProperty("stub.dir", new File(System.getProperty("java.io.tmpdir"), "api-stub").getPath()));
        File out = new File(dir, "hosts");
        Files.write(out.toPath(), data("hosts"));
        return out;
    }

    private static File dataFile(String name) {
        String dir = System.getProperty("stub.data");
        for (File f : new File[]{dir == null ? null : new File(dir, name), new File("stubs/server", name)}) {
            if (f != null && f.isFile()) {
                return f;
            }
        }
        return null;
    }

    /** A data file: from stub.data, the class path (server/NAME) or stubs/server/NAME. */
    static byte[] data(String name) throws IOException {
        String dir = System.getProperty("stub.data");
        if (dir != null && new File(dir, name).isFile()) {
            return Files.readAllBytes(new File(dir, name).toPath());
        }
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        File f = dataFile(name);
        if (f == null) {
            throw new IOException("stub server: cannot find " + name);
        }
        return Files.readAllBytes(f.toPath());
    }
}
