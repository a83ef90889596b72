/*
 * Stand-in for the school's server, which can't be had here: a small HTTP server on loopback that
 * answers what the app asks (GlobalVariable, InternetService) from the accounts and students of a plain
 * data file (stubs/school.txt), and keeps the swipes that it receives, with their photos, in a folder.
 * Start: SchoolServer PORT FOLDER [DATA FILE]
 */
package com.evravex.nfc.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolServer {
    private final InetSocketAddress address;
    private HttpServer server;
    private final File folder;
    private String version;
    /** login name: password, kindergarten uid, kindergarten name */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** card number: kindergarten uid, member uid, name, class, photo colour */
    private final Map<String, String[]> students = new HashMap<>();
    /** card number, swipe time */
    private final List<String[]> swipes = new ArrayList<>();

    public SchoolServer(int port, File folder, File data) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] field = line.split("\t");
            if (field[0].equals("version")) {
                version = field[1];
            } else if (field[0].equals("account")) {
                accounts.put(field[1], new String[]{field[2], field[3], field[4]});
            } else if (field[0].equals("student")) {
                students.put(field[1], new String[]{field[2], field[3], field[4], field[5], field[6]});
            }
        }
        address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    public static void main(String[] args) throws IOException {
        new SchoolServer(Integer.parseInt(args[0]), new File(args[1]),
                new File(args.length > 2 ? args[2] : "stubs/school.txt")).start();
    }

    /** Answers on its address, again after a stop, with the swipes it had; a running server goes on. */
    public void start() throws IOException {
        if (server == null) {
            folder.mkdirs();
            server = HttpServer.create(address, 0);
            server.createContext("/", this::handle);
            server.start();
        }
    }

    /** Stops answering: a request to its address is refused. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] reply;
        try {
            if (path.equals("/Login.aspx")) {
                reply = login(form(new String(body, StandardCharsets.ISO_8859_1)));
            } else if (path.equals("/Default.aspx")) {
                String dataType = form(exchange.getRequestURI().getRawQuery()).get("dataType");
                if ("ModeAddCardData".equals(dataType)) {
                    reply = swipe(multipart(body, exchange.getRequestHeaders().getFirst("Content-Type")));
                } else {
                    reply = query(dataType, form(new String(body, StandardCharsets.ISO_8859_1)), base);
                }
            } else if (path.startsWith("/photos/")) {
                reply = photo(students.get(path.substring(8).replace(".jpeg", "")));
            } else if (path.equals("/apk/nfc-" + version + ".apk")) {
                reply = ("NFC attendance kiosk, version " + version + "\n").getBytes(StandardCharsets.UTF_8);
            } else {
                reply = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    private byte[] login(Map<String, String> form) {
        String[] account = accounts.get(form.get("LoginName"));
        JSONObject result = new JSONObject();
        if (account != null && account[0].equals(form.get("pwd"))) {
            put(result, "CompanyMemberUid", account[1]);
            put(result, "CompanyName", account[2]);
        }
        return json(new JSONArray().put(result));
    }

    private byte[] query(String dataType, Map<String, String> form, String base) {
        JSONArray result = new JSONArray();
        if ("ModeStudent".equals(dataType)) {
            String company = companyName(form.get("memberUid"));
            for (Map.Entry<String, String[]> student : students.entrySet()) {
                String[] s = student.getValue();
                if (s[0].equals(form.get("memberUid"))) {
                    JSONObject o = new JSONObject();
                    put(o, "IC_Number", student.getKey());
                    put(o, "Student_Name", s[2]);
                    put(o, "Student_MemberUid", s[1]);
                    put(o, "CompanyName", company);
                    put(o, "ClassName", s[3]);
                    put(o, "FamilyImgPath", base + "photos/" + (s[4].equals("none") ? "none" : student.getKey()) + ".jpeg");
                    result.put(o);
                }
            }
        } else if ("ModeApkHS".equals(dataType)) {
            JSONObject o = new JSONObject();
            boolean newer = compareVersions(version, form.get("v")) > 0;
            put(o, "ApkUpdata", newer ? "1" : "0");
            if (newer) {
                put(o, "ApkUrl", base + "apk/nfc-" + version + ".apk");
            }
            result.put(o);
        } else if ("ModeNewStudent".equals(dataType)) {
            synchronized (swipes) {
                for (String[] swipe : swipes) {
                    String[] s = students.get(swipe[0]);
                    if (s != null && s[0].equals(form.get("memberUid"))) {
                        JSONObject o = new JSONObject();
                        put(o, "CardNumber", swipe[0]);
                        put(o, "Message_CreatDate", swipe[1]);
                        put(o, "Message_MemberUid", s[1]);
                        result.put(o);
                    }
                }
            }
        } else {
            return null;
        }
        return json(result);
    }

    private byte[] swipe(Map<String, byte[]> parts) {
        String card = new String(parts.get("icNumber"), StandardCharsets.UTF_8);
        String time = new String(parts.get("icTime"), StandardCharsets.UTF_8);
        String line = "swipe " + card + " " + time;
        try {
            if (parts.containsKey("1")) {
                File photo = new File(folder, card + "_" + time.replaceAll("\\D", "") + ".jpg");
                Files.write(photo.toPath(), parts.get("1"));
                line += " photo " + photo + " (" + photo.length() + " bytes)";
            } else {
                line += " without photo";
            }
            Files.write(new File(folder, "swipes.txt").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        synchronized (swipes) {
            swipes.add(new String[]{card, time});
        }
        System.out.println("[server] " + line);
        return new byte[0];
    }

    /** A plain JPEG in the student's colour; null for none.jpeg and for a student without a photo or a colour. */
    private static byte[] photo(String[] student) {
        if (student == null || !student[4].matches("\\p{XDigit}{6}")) {
            return null;
        }
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(student[4], 16)).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private String companyName(String uid) {
        for (String[] account : accounts.values()) {
            if (account[1].equals(uid)) {
                return account[2];
            }
        }
        return "";
    }

    /** Dotted versions compared number by number: 1.10 is newer than 1.9. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /** The parts of a multipart/form-data body by name; a byte is one ISO-8859-1 char while it is cut. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (content > 0 && name.find()) {
                parts.put(name.group(1), part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static void put(JSONObject o, String name, String value) {
        try {
            o.put(name, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] json(JSONArray array) {
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }
}
