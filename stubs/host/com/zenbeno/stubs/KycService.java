/*
 * A small working replacement of the hotel's KYC service (whose hosts can't be reached here), on
 * the JDK's HttpServer. The tests and the README's start run it in-process on a free loopback port
 * and point the app at it through the kyc.server property. It keeps its registrations in memory,
 * seeded from stubs/data/kyc-registrations.json, with the KYC records the app submits, and builds
 * a real PDF of a booking with Apache PDFBox.
 */
package com.zenbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KycService {

    private final HttpServer server;
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> records = new LinkedHashMap<>();
    private final Map<String, byte[]> pdfs = new LinkedHashMap<>();
    private int nextRecordId = 1;

    private KycService() throws IOException {
        try (InputStream in = KycService.class.getResourceAsStream("/kyc-registrations.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement registration : seed.getAsJsonArray("registrations")) {
                JsonObject r = registration.getAsJsonObject();
                registrations.put(r.get("registration_token").getAsString(), r);
                records.put(r.get("registration_token").getAsString(), new ArrayList<>());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on a free loopback port and points the app's kyc.server at it. */
    public static KycService start() throws IOException {
        KycService service = new KycService();
        System.setProperty("kyc.server", service.url());
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("kyc.server");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String token = path.substring(path.lastIndexOf('/') + 1);
        JsonObject registration = registrations.get(token);
        try {
            if (path.matches("/api/hotel-(registration|kyc-status|kyc-generate-pdf)/.*") && registration == null) {
                refuse(exchange, 404, "Registration not found");
            } else if (method.equals("GET") && path.startsWith("/api/hotel-registration/")) {
                JsonObject data = registration.deepCopy();
                data.addProperty("kyc_status", kycStatus(token));
                JsonObject answer = ok();
                answer.add("data", data);
                send(exchange, 200, answer);
            } else if (method.equals("PUT") && path.startsWith("/api/hotel-registration/update/")) {
                if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    refuse(exchange, 401, "Unauthorized");
                    return;
                }
                for (Map.Entry<String, JsonElement> field : body(exchange).entrySet()) {
                    if (!field.getKey().equals("registration_token")) {
                        registration.add(field.getKey(), field.getValue());
                    }
                }
                registration.addProperty("updated_at", now());
                send(exchange, 200, message("Registration updated successfully"));
            } else if (method.equals("POST") && path.startsWith("/api/hotel-registration/update-coordinates/")) {
                registration.add("location_cordinate", body(exchange).get("location_cordinate"));
                send(exchange, 200, message("Location updated"));
            } else if (method.equals("POST") && path.equals("/api/hotel-kyc-submit")) {
                submit(exchange, body(exchange));
            } else if (method.equals("GET") && path.startsWith("/api/hotel-kyc-status/")) {
                JsonArray data = new JsonArray();
                records.get(token).forEach(data::add);
                JsonObject answer = ok();
                answer.add("data", data);
                send(exchange, 200, answer);
            } else if (method.equals("POST") && path.startsWith("/api/hotel-kyc-generate-pdf/")) {
                pdfs.put(token, pdf(registration, records.get(token)));
                registration.addProperty("pdf_path", "static/pdf/" + token + ".pdf");
                JsonObject answer = message("PDF generated");
                answer.addProperty("pdf_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pdf/" + token + ".pdf");
                send(exchange, 200, answer);
            } else if (method.equals("GET") && path.startsWith("/pdf/") && pdfs.containsKey(token.replace(".pdf", ""))) {
                send(exchange, 200, "application/pdf", pdfs.get(token.replace(".pdf", "")));
            } else {
                refuse(exchange, 404, "No such endpoint: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            refuse(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    /** Stores a member's KYC; a later record for the same member replaces the earlier one. */
    private void submit(HttpExchange exchange, JsonObject kyc) throws IOException {
        String token = kyc.has("registration_token") ? kyc.get("registration_token").getAsString() : "";
        JsonObject registration = registrations.get(token);
        if (registration == null) {
            refuse(exchange, 404, "Invalid registration token");
            return;
        }
        String type = kyc.has("member_type") ? kyc.get("member_type").getAsString() : "";
        if (!type.equals("adult") && !type.equals("kid")) {
            refuse(exchange, 422, "member_type must be adult or kid");
            return;
        }
        int index = kyc.get("member_index").getAsInt();
        List<JsonObject> list = records.get(token);
        JsonObject record = kyc.deepCopy();
        record.addProperty("id", nextRecordId++);
        record.add("user_id", registration.get("user_id"));
        record.addProperty("created_at", now());
        JsonObject earlier = recordOf(token, type, index);
        if (earlier != null) {
            record.add("created_at", earlier.get("created_at"));
            list.remove(earlier);
        }
        record.addProperty("updated_at", now());
        list.add(record);
        send(exchange, 200, message("KYC submitted successfully"));
    }

    /** "completed" while every adult and kid index below the counts has a record. */
    private String kycStatus(String token) {
        JsonObject registration = registrations.get(token);
        for (String type : new String[]{"adult", "kid"}) {
            JsonElement count = registration.get(type.equals("adult") ? "adult_count" : "kids_count");
            for (int i = 0; count != null && !count.isJsonNull() && i < count.getAsInt(); i++) {
                if (recordOf(token, type, i) == null) {
                    return "pending";
                }
            }
        }
        return "completed";
    }

    /** The stored record of the registration's member, or null. */
    private JsonObject recordOf(String token, String type, int index) {
        for (JsonObject record : records.get(token)) {
            if (record.get("member_type").getAsString().equals(type) && record.get("member_index").getAsInt() == index) {
                return record;
            }
        }
        return null;
    }

    private static byte[] pdf(JsonObject registration, List<JsonObject> members) throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("Guest KYC - " + text(registration, "hotel_name") + ", Room " + text(registration, "room_no"));
        lines.add("Registration: " + text(registration, "registration_token"));
        lines.add("Guest: " + text(registration, "name") + ", mobile " + text(registration, "mobile_no"));
        lines.add("Check-in " + text(registration, "checkin_time") + ", check-out " + text(registration, "checkout_time"));
        lines.add("Adults " + text(registration, "adult_count") + ", kids " + text(registration, "kids_count"));
        for (JsonObject member : members) {
            lines.add(text(member, "member_type").toUpperCase() + " #" + (member.get("member_index").getAsInt() + 1) + ": "
                    + text(member, "name") + ", age " + text(member, "age") + ", Aadhaar " + text(member, "aadhaar_number")
                    + ", match " + text(member, "match_percentage") + "% " + text(member, "match_status"));
        }
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                content.setLeading(16);
                content.newLineAtOffset(50, 740);
                for (String line : lines) {
                    content.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                    content.newLine();
                }
                content.endText();
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        return answer;
    }

    private static JsonObject message(String message) {
        JsonObject answer = ok();
        answer.addProperty("message", message);
        return answer;
    }

    private static void refuse(HttpExchange exchange, int status, String error) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "false");
        answer.addProperty("error", error);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
