/*
 * The user's session and the app's stored values, kept in the SharedPreferences file "MMAPPSLogin":
 * login data, language row, wallet, payout details, notification choices and the settings that
 * utils.Settings fetches from /settings/.
 */
package com.melvador.kalyan777;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Every instance opens the same preferences file, so values written through one are seen by all;
 * each write uses apply, which updates memory at once and saves to disk in the background.
 */
public class SessionManager {
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("MMAPPSLogin", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", never null.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Each setter commits its own one-key edit.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Login
    public void saveCompleteSession(String userid, String username, String token, String name, String level) {
        // All login keys go in one edit, so they are saved together; logged_in becomes true and
        // login_time is milliseconds since the epoch.
        prefs.edit()
                .putString("userid", userid)
                .putString("username", username)
                .putString("token", token)
                .putString("name", name)
                .putString("level", level)
                .putBoolean("logged_in", true)
                .putLong("login_time", System.currentTimeMillis())
                .apply();
    }

    public void saveUsername(String username) { put("username", username); }
    public String getUsername() { return get("username"); }
    /**
     * Reads the same "username" key as getUsername.
     */
    public String getUcall() { return get("username"); }
    public String getUserId() { return get("userid"); }
    public String getToken() { return get("token"); }
    public String getName() { return get("name"); }
    public void setName(String name) { put("name", name); }
    public String getEmail() { return get("email"); }
    public void setEmail(String email) { put("email", email); }

    /**
     * False until saveCompleteSession or setLoggedIn(true); loginGo and sessioncheck read this
     * flag.
     */
    public boolean isLoggedIn() { return prefs.getBoolean("logged_in", false); }
    public void setLoggedIn(boolean loggedIn) { prefs.edit().putBoolean("logged_in", loggedIn).apply(); }
    public long getLoginTime() { return prefs.getLong("login_time", 0L); }
    public void setLoginTime(long time) { prefs.edit().putLong("login_time", time).apply(); }

    /** Ends the session but keeps the user id and username, so Login is the next screen. */
    public void logout() {
        // After this, isLoggedIn is false and getToken returns ""; wallet, payout and settings
        // values stay stored.
        prefs.edit().remove("logged_in").remove("token").apply();
    }

    // Language: a row number of LanguageData.oLanguages; row 0 until one is chosen
    public String getLanguage() { return prefs.getString("language", "0"); }
    /**
     * Stored as text; MainActivity parses it with toInt to pick the row.
     */
    public void setLang(String language) { put("language", language); }

    public String getWallet() { return get("wallet"); }
    /**
     * sessioncheck writes the server's wallet value here on each accepted check.
     */
    public void setWallet(String wallet) { put("wallet", wallet); }

    // Payout details
    public String getPaytm() { return get("paytm"); }
    public void setPaytm(String paytm) { put("paytm", paytm); }
    public String getGpay() { return get("gpay"); }
    /**
     * Same "gpay" key as getGpay; getPhonePe and getBaccount1 likewise repeat the keys of the
     * getter before them.
     */
    public String getGPay() { return get("gpay"); }
    public void setGPay(String gpay) { put("gpay", gpay); }
    public String getPhonepe() { return get("phonepe"); }
    public String getPhonePe() { return get("phonepe"); }
    public void setPhonePe(String phonepe) { put("phonepe", phonepe); }
    public String getBankname() { return get("bank_name"); }
    public void setBankName(String name) { put("bank_name", name); }
    public String getBaccount() { return get("bank_account"); }
    public String getBaccount1() { return get("bank_account"); }
    public void setBankAccount(String account) { put("bank_account", account); }
    public String getBbranch() { return get("bank_branch"); }
    public void setBankBranch(String branch) { put("bank_branch", branch); }
    public String getBifsc() { return get("bank_ifsc"); }
    public void setBankIfsc(String ifsc) { put("bank_ifsc", ifsc); }

    // Notification choices ("1" on, "0" off)
    public String getMainnotification() { return get("main_notification"); }
    public void setMainNotification(String value) { put("main_notification", value); }
    public String getGalinotification() { return get("gali_notification"); }
    public void setGaliNotification(String value) { put("gali_notification", value); }
    public String getStarnotification() { return get("star_notification"); }
    public void setStarNotification(String value) { put("star_notification", value); }
    public String getNotification2() { return get("notification2"); }

    // Settings from /settings/
    public void setSettings(JSONObject data) {
        // A HashSet, so duplicate questions collapse to one and their order is not kept.
        Set<String> questions = new HashSet<>();
        JSONArray list = data.optJSONArray("questions");
        // A missing "questions" array ends the loop at once, and an empty set is stored.
        for (int i = 0; list != null && i < list.length(); i++) {
            questions.add(list.optString(i));
        }
        // Kept as JSON text, or "{}" when absent, which is also getTextNotes' default.
        JSONObject notes = data.optJSONObject("notes");
        // One edit writes every settings key together; a key absent from data is stored as "" (or
        // 0 for the two limits), replacing the earlier value.
        prefs.edit()
                .putString("whatsapp", data.optString("whatsapp"))
                .putString("call", data.optString("call"))
                .putInt("min_withdraw", data.optInt("min_withdraw"))
                .putInt("max_withdraw", data.optInt("max_withdraw"))
                .putString("withdraw_open", data.optString("withdraw_open"))
                .putString("withdraw_close", data.optString("withdraw_close"))
                .putString("withdraw_start_time", data.optString("withdraw_start_time"))
                .putString("withdraw_end_time", data.optString("withdraw_end_time"))
                .putString("withdraw_off", data.optString("withdraw_off"))
                .putString("wterm", data.optString("wterm"))
                .putString("notes", notes == null ? "{}" : notes.toString())
                .putStringSet("questions", questions)
                .putString("payment_route", data.optString("payment_route", "upi"))
                .putString("upi_pa", data.optString("upi_pa"))
                .putString("upi_pn", data.optString("upi_pn"))
                .apply();
    }

    public String getWhatsapp() { return get("whatsapp"); }
    public String getCall() { return get("call"); }
    /**
     * 0 until setSettings has stored a limit.
     */
    public int getMinwithdraw() { return prefs.getInt("min_withdraw", 0); }
    public int getMaxwithdraw() { return prefs.getInt("max_withdraw", 0); }
    public String getWopen() { return get("withdraw_open"); }
    public String getWclose() { return get("withdraw_close"); }
    public String getWithdrawtimestart() { return get("withdraw_start_time"); }
    public String getWithdrawtimeend() { return get("withdraw_end_time"); }
    public String getWithdraw_off() { return get("withdraw_off"); }
    public String getWterm() { return get("wterm"); }
    public String getTextNotes() { return prefs.getString("notes", "{}"); }
    public String getPaymentRoute() { return prefs.getString("payment_route", "upi"); }
    public String getUpiPa() { return get("upi_pa"); }
    public String getUpiPn() { return get("upi_pn"); }
}
