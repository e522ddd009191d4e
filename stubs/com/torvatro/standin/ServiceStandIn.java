// Stand-in for the TV recording service and the home DVR, which can't be had here: it answers the
// app's questions from one data file on this machine (system property torvatro.service.data,
// default stubs/service-data.json). It reports facts only; the app's own code decides on them.
package com.torvatro.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceStandIn {

    private ServiceStandIn() {
    }

    /**
     * The service's error answer; its message is meant for the user. The data file's top-level
     * "serviceError" text makes the service answer sign-ins with it.
     */
    public static final class ServiceError extends Exception {
        ServiceError(String message) {
            super(message);
        }
    }

    /** The service's refusal to sign an account in; its message names the refusal (the account's "refusal"). */
    public static final class Refusal extends Exception {
        Refusal(String name) {
            super(name);
        }
    }

    /**
     * @return the account whose e-mail (any case) and password match, or null
     * @throws IOException when the service cannot be reached (the data file cannot be read)
     * @throws ServiceError when the service answers with an error
     * @throws Refusal when the account's data names a refusal
     */
    public static JSONObject signIn(String email, String password) throws IOException, JSONException, ServiceError, Refusal {
        JSONObject data = load();
        if (data.has("serviceError")) {
            throw new ServiceError(data.getString("serviceError"));
        }
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("email").equalsIgnoreCase(email) && account.getString("password").equals(password)) {
                if (account.has("refusal")) {
                    throw new Refusal(account.getString("refusal"));
                }
                return account;
            }
        }
        return null;
    }

    /**
     * @return the account with this e-mail (any case) with this device's facts ("device"), or null
     *         when unknown
     * @throws IOException when the service or the DVR cannot be reached
     */
    public static JSONObject getAccount(String email) throws IOException, JSONException {
        return findAccount(load(), email);
    }

    private static JSONObject findAccount(JSONObject data, String email) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * @return the parental controls PIN of the account with this e-mail (any case), or null when
     *         the account has none or is unknown
     * @throws IOException when the service cannot be reached
     */
    public static String getParentalControlsPin(String email) throws IOException, JSONException {
        JSONArray accounts = load().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("email").equalsIgnoreCase(email)) {
                return account.optString("parentalControlsPin", null);
            }
        }
        return null;
    }

    /**
     * The catalogue's search: the items, in the catalogue's order, whose title, subtitle or
     * categories hold every word of the term (any case).
     *
     * @throws IOException when the service cannot be reached
     */
    public static JSONArray searchCatalogue(String term) throws IOException, JSONException {
        JSONArray catalogue = load().getJSONArray("catalogue");
        JSONArray found = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject item = catalogue.getJSONObject(i);
            StringBuilder searched = new StringBuilder(item.optString("title")).append('\n').append(item.optString("subtitle"));
            JSONArray categories = item.optJSONArray("categories");
            for (int c = 0; categories != null && c < categories.length(); c++) {
                searched.append('\n').append(categories.getString(c));
            }
            String text = searched.toString().toLowerCase();
            boolean all = true;
            for (String word : term.trim().toLowerCase().split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.put(item);
            }
        }
        return found;
    }

    /**
     * @return the catalogue items of the what-to-watch feed, in the feed's order
     * @throws IOException when the service cannot be reached
     */
    public static JSONArray getWhatToWatchFeed() throws IOException, JSONException {
        JSONObject data = load();
        JSONArray ids = data.getJSONArray("whatToWatch");
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject item = findCatalogueItem(data, ids.getString(i));
            if (item != null) {
                items.put(item);
            }
        }
        return items;
    }

    /**
     * @return the catalogue item with this id, or null when there is none
     * @throws IOException when the service cannot be reached
     */
    public static JSONObject getCatalogueItem(String id) throws IOException, JSONException {
        return findCatalogueItem(load(), id);
    }

    private static JSONObject findCatalogueItem(JSONObject data, String id) throws JSONException {
        JSONArray catalogue = data.getJSONArray("catalogue");
        for (int i = 0; i < catalogue.length(); i++) {
            if (catalogue.getJSONObject(i).optString("id").equals(id)) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * @return the home DVR's state: "maxSessions" and "sessionsInUse" (streams and downloads it serves),
     *         "locationAuthorised" (whether this device's location may download), "bytesPerSecond" (its send rate),
     *         its transcoder's set-up, paired devices, tuners and their recordings (see stubs/service-data.json)
     * @throws IOException when the DVR does not answer (its "answering" is false)
     */
    public static JSONObject getDvrStatus() throws IOException, JSONException {
        JSONObject dvr = load().getJSONObject("dvr");
        if (!dvr.optBoolean("answering", true)) {
            throw new IOException("DVR not answering");
        }
        return dvr;
    }

    /**
     * Sets streaming up for the account's device with the DVR: the DVR records, in the data file, the
     * device, its transcoder and streaming away from home as set up.
     *
     * @throws IOException when the DVR does not answer
     */
    public static synchronized void setUpStreaming(String email) throws IOException, JSONException {
        getDvrStatus(); // throws when the DVR does not answer
        JSONObject data = load();
        findAccount(data, email).getJSONObject("device").put("streamingSetUp", true);
        data.getJSONObject("dvr").put("transcoderSetUp", true).put("outOfHomeSetUp", true);
        Files.write(dataFile(), data.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the DVR's recording with this id, with its "size" in bytes and "stationDownloadOutOfHome"
     *         (whether its channel allows downloads away from home), or null when the DVR has none
     * @throws IOException when the DVR does not answer
     */
    public static JSONObject getDvrRecording(String id) throws IOException, JSONException {
        JSONArray recordings = getDvrStatus().getJSONArray("recordings");
        for (int i = 0; i < recordings.length(); i++) {
            JSONObject recording = recordings.getJSONObject(i);
            if (recording.getString("id").equals(id)) {
                return new JSONObject(recording.toString()).put("size", Files.size(Paths.get(recording.getString("file"))));
            }
        }
        return null;
    }

    /**
     * Sends the DVR recording's file from the given byte on, at the DVR's send rate.
     *
     * @throws IOException when the DVR does not answer or has no such recording
     */
    public static InputStream openDvrRecording(String id, long offset) throws IOException, JSONException {
        final long rate = getDvrStatus().optLong("bytesPerSecond", 1 << 20);
        JSONObject recording = getDvrRecording(id);
        if (recording == null) {
            throw new FileNotFoundException(id);
        }
        InputStream file = Files.newInputStream(Paths.get(recording.getString("file")));
        file.skip(offset);
        return new FilterInputStream(file) {
            private final long start = System.currentTimeMillis();
            private long sent;

            @Override
            public int read(byte[] buffer, int off, int len) throws IOException {
                int n = super.read(buffer, off, len);
                sent += Math.max(n, 0);
                long wait = start + sent * 1000 / rate - System.currentTimeMillis();
                try {
                    Thread.sleep(Math.max(wait, 0));
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                return n;
            }
        };
    }

    /**
     * @return the DVR's channels: the catalogue's items of type CHANNEL, in catalogue order
     * @throws IOException when the service cannot be reached
     */
    public static JSONArray getChannels() throws IOException, JSONException {
        JSONArray catalogue = load().getJSONArray("catalogue");
        JSONArray channels = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            if ("CHANNEL".equals(catalogue.getJSONObject(i).optString("type"))) {
                channels.put(catalogue.getJSONObject(i));
            }
        }
        return channels;
    }

    /**
     * The DVR plays the catalogue item on its TV. The stand-in has no TV: only the DVR's answer counts.
     *
     * @throws IOException when the DVR does not answer
     */
    public static void playOnTv(String contentId) throws IOException, JSONException {
        getDvrStatus();
    }

    /** The DVR's transcoders held for streaming, one entry a stream. */
    private static final List<String> heldTranscoders = new ArrayList<>();

    /** Holds the DVR's transcoder for one more stream. */
    public static synchronized void holdTranscoder(String transcoderId) {
        heldTranscoders.add(transcoderId);
    }

    /** Lets one stream's hold of the DVR's transcoder go. */
    public static synchronized void releaseTranscoder(String transcoderId) {
        heldTranscoders.remove(transcoderId);
    }

    /** How many streams hold the DVR's transcoders. */
    public static synchronized int getHeldTranscoderCount() {
        return heldTranscoders.size();
    }

    /** The secrets of the transcoder's open sessions, and the initiator id of each one's last IFF challenge. */
    private static final Map<String, byte[]> transcoderSecrets = new HashMap<>();
    private static final Map<String, byte[]> iffInitiators = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * Opens a streaming session on the DVR's transcoder for the catalogue item.
     *
     * @return "sessionId" and "secret" (64 hex digits each), "url" (the item's HLS playlist) and the
     *         catalogue "item"; null when the item has no stream
     * @throws IOException when the service cannot be reached
     */
    public static synchronized JSONObject openTranscoderSession(String contentId) throws IOException, JSONException {
        JSONObject item = findCatalogueItem(load(), contentId);
        if (item == null || !item.has("playlist")) {
            return null;
        }
        byte[] secret = randomBytes();
        String sessionId = hex(randomBytes());
        transcoderSecrets.put(sessionId, secret);
        return new JSONObject().put("sessionId", sessionId).put("secret", hex(secret)).put("url", item.getString("playlist")).put("item", item);
    }

    /**
     * The transcoder's IFF challenge of an open session: the session id A, a new initiator id B and
     * SHA-256(A, secret, B), 32 bytes each; null for an unknown session.
     */
    public static synchronized byte[] iffChallenge(String sessionId) {
        byte[] secret = transcoderSecrets.get(sessionId);
        if (secret == null) {
            return null;
        }
        byte[] a = unhex(sessionId);
        byte[] b = randomBytes();
        iffInitiators.put(sessionId, b);
        return concat(a, b, sha256(a, secret, b));
    }

    /** Whether the response to the last challenge is A, B and SHA-256(B, A, secret). */
    public static synchronized boolean iffVerify(String sessionId, byte[] response) {
        byte[] b = iffInitiators.remove(sessionId);
        if (b == null || response == null) {
            return false;
        }
        byte[] a = unhex(sessionId);
        return Arrays.equals(response, concat(a, b, sha256(b, a, transcoderSecrets.get(sessionId))));
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[parts.length * 32];
        for (int i = 0; i < parts.length; i++) {
            System.arraycopy(parts[i], 0, all, i * 32, 32);
        }
        return all;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static JSONObject load() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("torvatro.service.data", "stubs/service-data.json"));
    }
}
