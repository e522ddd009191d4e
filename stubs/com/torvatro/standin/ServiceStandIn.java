// Stand-in for the TV recording service and the home DVR, which can't be had here: it answers the
// app's questions from one data file on this machine (system property torvatro.service.data,
// default stubs/service-data.json). It reports facts only; the app's own code decides on them.
package com.torvatro.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ServiceStandIn {

    private ServiceStandIn() {
    }

    /**
     * @return the account whose e-mail (any case) and password match, or null
     * @throws IOException when the service cannot be reached (the data file cannot be read)
     */
    public static JSONObject signIn(String email, String password) throws IOException, JSONException {
        JSONArray accounts = load().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("email").equalsIgnoreCase(email) && account.getString("password").equals(password)) {
                return account;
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

    static JSONObject load() throws IOException, JSONException {
        String path = System.getProperty("torvatro.service.data", "stubs/service-data.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
