package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub server that stands in for the radio's servers, which can't be reached here: radio/list.php,
 * rekaman/cariFile.php, rekaman/listfile.json, rekaman/deep.php, radio/artikel.php and the images
 * that the articles name. It serves on loopback what the data files of a folder hold (stubs/data by
 * default): siaran.json, the broadcasts on air; rekaman.json, the recordings; artikel.json, the
 * articles; gambar/, the images. Run: RadioStubServer [port [folder]].
 */
public class RadioStubServer {

    private final HttpServer server;
    private final Path data;
    private final JSONArray siaran, rekaman, artikel;

    public RadioStubServer(int port, Path data) throws IOException, JSONException {
        this.data = data;
        siaran = baca("siaran.json");
        rekaman = baca("rekaman.json");
        artikel = baca("artikel.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::jawab);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        RadioStubServer stub = new RadioStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("radio.server=" + stub.alamat());
    }

    public String alamat() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONArray baca(String nama) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(data.resolve(nama)), StandardCharsets.UTF_8));
    }

    private void jawab(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        try {
            switch (path) {
                case "/radio/list.php":
                    kirim(exchange, 200, siaran.length() > 0 ? siaran : new JSONArray().put(status("kosong")));
                    break;
                case "/rekaman/cariFile.php":
                    kirim(exchange, 200, cariJudul(q.get("gjudul")));
                    break;
                case "/rekaman/listfile.json":
                    kirim(exchange, 200, rekaman);
                    break;
                case "/rekaman/deep.php":
                    kirim(exchange, 200, pilih(rekaman, "id", q.get("id")));
                    break;
                case "/radio/artikel.php":
                    if ("liyat".equals(q.get("crut"))) kirim(exchange, 200, artikel);
                    else if ("liyatById".equals(q.get("crut"))) kirim(exchange, 200, pilih(artikel, "id_art", q.get("id")));
                    else kirim(exchange, 404, new JSONArray());
                    break;
                default:
                    Path file = data.resolve(path.substring(1)).normalize();
                    if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                        kirim(exchange, 404, new JSONArray());
                    } else {
                        kirimBytes(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
                    }
            }
        } catch (JSONException e) {
            kirim(exchange, 500, new JSONArray());
        }
    }

    /** The recordings whose title is gjudul, ignoring case, with status "ada"; else status "tidak". */
    private JSONArray cariJudul(String gjudul) throws JSONException {
        JSONArray hasil = new JSONArray();
        for (int i = 0; i < rekaman.length(); i++) {
            JSONObject rek = rekaman.getJSONObject(i);
            if (rek.getString("judul").equalsIgnoreCase(gjudul)) {
                hasil.put(new JSONObject(rek.toString()).put("status", "ada"));
            }
        }
        return hasil.length() > 0 ? hasil : new JSONArray().put(status("tidak"));
    }

    private static JSONArray pilih(JSONArray semua, String kunci, String nilai) throws JSONException {
        JSONArray hasil = new JSONArray();
        for (int i = 0; i < semua.length(); i++) {
            if (semua.getJSONObject(i).getString(kunci).equals(nilai)) hasil.put(semua.getJSONObject(i));
        }
        return hasil;
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void kirim(HttpExchange exchange, int code, JSONArray body) throws IOException {
        kirimBytes(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void kirimBytes(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
