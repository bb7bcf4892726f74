package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Stand-in for the PC program of the fly-screen page (FlyScreenFragment): a PC on the phone's
 * network that shares the videos of one folder. Started with the folder:
 * {@code java -cp ... server.FlyScreenPc <folder>}; it binds the address stub.bind names
 * (default 127.0.0.1).
 *
 * The phone broadcasts "belrafen_query" to UDP port 43707 and takes the sender of the first packet
 * that reaches its port 43708 as the PC. This PC listens on 43707 and answers a query on the
 * sender's port 43708. On TCP port 43709 it answers the phone's list request (GET /?header=..&body=..)
 * with {"header":..,"body":{"movieList":[{"id":..,"chinesename":<file name>,"web_url":<its URL here>}]}}
 * for the video files of the folder, and serves each file at /<file name> (with byte ranges).
 *
 * On loopback the broadcast can't reach it: the JVM sends 255.255.255.255 out through the network
 * interface, which hands it back only to sockets bound to all addresses, never to one bound to
 * 127.0.0.x; and while this PC holds 43707 on its address, the phone's own socket for 43707 (bound to
 * all addresses) can't bind beside it on the same machine. So the PC also announces itself, every
 * half second, with the answer it would give, on port 43708 of its own address, which reaches a
 * phone on this machine (the phone takes one packet per search; the ones between searches are lost).
 */
public class FlyScreenPc {

    static final int QUERY_PORT = 43707;
    static final int ANSWER_PORT = 43708;
    static final int FILM_PORT = 43709;
    private static final byte[] ANSWER = "belrafen_answer".getBytes(StandardCharsets.UTF_8);
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "flv", "wmv", "ts", "3gp", "m4v", "rmvb");

    private final File folder;
    private final String bind;
    private final DatagramSocket udp;
    private final HttpServer http;

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: server.FlyScreenPc <folder of videos>");
            System.exit(2);
        }
        start(new File(args[0]));
    }

    /** Listens over the folder's videos and returns once it does. */
    public static FlyScreenPc start(File folder) throws IOException {
        return new FlyScreenPc(folder);
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    private FlyScreenPc(File folder) throws IOException {
        this.folder = folder;
        bind = System.getProperty("stub.bind", "127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(bind, QUERY_PORT));
        http = HttpServer.create(new InetSocketAddress(bind, FILM_PORT), 16);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        daemon(this::answer);
        daemon(this::announce);
        System.out.println("fly-screen PC: " + folder.getAbsolutePath() + " on udp " + bind + ":" + QUERY_PORT
                + ", http://" + bind + ":" + FILM_PORT);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "fly-screen PC");
        t.setDaemon(true);
        t.start();
    }

    /** Answers each query on the sender's port 43708. */
    private void answer() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if ("belrafen_query".equals(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8))) {
                    udp.send(new DatagramPacket(ANSWER, ANSWER.length, new InetSocketAddress(p.getAddress(), ANSWER_PORT)));
                }
            } catch (IOException e) {
                if (!udp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The answer, unasked, to a phone on this machine (see the top). */
    private void announce() {
        while (!udp.isClosed()) {
            try {
                udp.send(new DatagramPacket(ANSWER, ANSWER.length, new InetSocketAddress(bind, ANSWER_PORT)));
                Thread.sleep(500);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(1);
            if (name.isEmpty()) {
                JsonArray list = new JsonArray();
                for (File f : videos()) {
                    JsonObject film = new JsonObject();
                    film.addProperty("id", list.size() + 1);
                    film.addProperty("chinesename", f.getName());
                    film.addProperty("web_url", new URI("http", ex.getRequestHeaders().getFirst("Host"), "/" + f.getName(),
                            null, null).toASCIIString());
                    list.add(film);
                }
                JsonObject body = new JsonObject();
                body.add("movieList", list);
                String reply = "{\"header\":{\"retStatus\":200,\"retMessage\":\"ok\"},\"body\":" + body + "}";
                ApiServer.send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (videos().contains(new File(folder, name))) {
                ApiServer.sendBytes(ex, Files.readAllBytes(new File(folder, name).toPath()), "video/" + extension(name));
            } else {
                ApiServer.send(ex, 404, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiServer.send(ex, 500, new byte[0], "text/plain");
        } finally {
            ex.close();
        }
    }

    /** The folder's video files, by name. */
    private List<File> videos() {
        File[] files = folder.listFiles(f -> f.isFile() && VIDEO.contains(extension(f.getName())));
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
