/*
 * jawab is synchronized because the balance changes on each successful BELI and requests may
 * arrive concurrently. Splitting with -1 keeps an empty fifth field, and that empty mark is what
 * lets a product be sold.
 */
package centre;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the centre that the app chats with: a small HTTP server on this machine. It reads
 * a price list (lines "type,code,name,price,mark", mark G for gangguan, K for kosong) and answers
 * each posted "command.code.destination.pin" text: CEK + type with that type's price list and the
 * balance; BELI + type with a purchase that checks PIN, product, availability and balance.
 * Start: java stubs/centre/centre/Centre.java [port] [price file] [pin] [balance]
 */
public class Centre {

    private final Map<String, List<String[]>> harga = new LinkedHashMap<>();
    private final String pin;
    private long saldo;
    private final HttpServer server;

    public Centre(int port, String file, String pin, long saldo) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.split(",", -1);
            if (!line.startsWith("#") && f.length == 5) {
                harga.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        this.pin = pin;
        this.saldo = saldo;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = jawab(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    .trim()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String jawab(String pesan) {
        String[] p = pesan.split("\\.", -1);
        if (p.length != 4 || !p[3].equals(pin)) {
            return "GAGAL PIN salah";
        }
        if (p[0].startsWith("CEK") && harga.containsKey(p[0].substring(3))) {
            StringBuilder list = new StringBuilder("Harga " + p[0].substring(3));
            for (String[] r : harga.get(p[0].substring(3))) {
                list.append('\n').append(r[1]).append(' ').append(r[2]).append(" = ").append(r[3])
                        .append(r[4].isEmpty() ? "" : " [" + r[4] + "]");
            }
            return list.append("\nSaldo ").append(saldo).toString();
        }
        if (p[0].startsWith("BELI")) {
            for (String[] r : harga.getOrDefault(p[0].substring(4), new ArrayList<>())) {
                if (!r[1].equals(p[1])) {
                    continue;
                }
                long h = Long.parseLong(r[3]);
                if (!r[4].isEmpty()) {
                    return "GAGAL " + r[1] + (r[4].equals("G") ? " gangguan" : " kosong");
                } else if (h > saldo) {
                    return "GAGAL saldo tidak cukup. Saldo " + saldo;
                }
                saldo -= h;
                return "SUKSES " + r[1] + " " + r[2] + " ke " + p[2] + " Rp " + h + ". Saldo " + saldo;
            }
        }
        return "GAGAL jenis atau produk tidak dikenal";
    }

    public static void main(String[] args) throws IOException {
        Centre centre = new Centre(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : "stubs/centre/harga.txt", args.length > 2 ? args[2] : "1234",
                args.length > 3 ? Long.parseLong(args[3]) : 100000);
        System.out.println("Centre on port " + centre.getPort());
    }
}
