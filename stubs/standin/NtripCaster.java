/*
 * Stand-in for an NTRIP caster, which can't be had here (plain TCP server). It reads
 * "GET /<mount>" with Basic auth, checks mount and account against stubs/standin/data.json,
 * answers "ICY 200 OK", waits for the rover's GGA and then relays the correction bytes it was
 * given, in chunks. A wrong mount or account gets a 401 answer.
 * Run: see README ("server stand-ins").
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class NtripCaster {
    private static final int CHUNK = 64;

    private final JsonObject data;
    private final ServerSocket serverSocket;
    private final byte[] corrections;
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());

    public NtripCaster(int port, byte[] corrections) throws IOException {
        this.data = new Gson().fromJson(Files.readString(PlatformServer.DIR.resolve("data.json")), JsonObject.class);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
        this.corrections = corrections;
    }

    public NtripCaster start() {
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread client = new Thread(() -> serve(socket), "caster-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "caster-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("NTRIP caster stand-in on localhost:" + port());
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "login <user>@<mount> ok|401" and "gga <sentence>" lines, in the order received. */
    public List<String> records() {
        return records;
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String mount = null;
            String user = null;
            String password = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.startsWith("GET /")) {
                    mount = line.substring(5).split(" ")[0];
                } else if (line.startsWith("Authorization: Basic ")) {
                    String[] account = new String(Base64.getMimeDecoder().decode(line.substring(21).trim()),
                            StandardCharsets.UTF_8).split(":", 2);
                    user = account[0];
                    password = account.length > 1 ? account[1] : "";
                }
            }
            JsonObject accounts = data.getAsJsonObject("casterAccounts");
            boolean ok = mount != null && data.getAsJsonArray("mounts").toString().contains("\"" + mount + "\"")
                    && user != null && accounts.has(user) && accounts.get(user).getAsString().equals(password);
            record("login " + user + "@" + mount + (ok ? " ok" : " 401"));
            // Every failed check gets 401 here, an unknown mount included. An NTRIP 1.0 caster
            // answers a request for an unknown mount with its source table.
            if (!ok) {
                out.write("HTTP/1.1 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            boolean relayed = false;
            while (true) {
                String line = readLine(in);
                if (line.contains("GGA")) {
                    record("gga " + line.trim());
                    // The corrections go out only once, after the first GGA, and later GGAs are
                    // only recorded. A caster keeps relaying its stream for as long as the rover
                    // stays connected.
                    if (!relayed) {
                        relayed = true;
                        for (int i = 0; i < corrections.length; i += CHUNK) {
                            out.write(Arrays.copyOfRange(corrections, i, Math.min(i + CHUNK, corrections.length)));
                            out.flush();
                            Thread.sleep(50);
                        }
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // the rover went away
        }
    }

    private void record(String line) {
        records.add(line);
        System.out.println(line);
    }

    /** One line without its CR LF; end of stream throws. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
