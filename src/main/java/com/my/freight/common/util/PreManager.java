/*
 * Stores the logged-in user's token, profile, identity review state, account ids and a JSON copy
 * of the virtual account in one private SharedPreferences file, and reads them back with fixed
 * defaults. Every setter writes one key through apply, which updates memory at once and saves to
 * disk in the background, so a get right after a set sees the new value. Every instance reads the
 * same file, so a value written through one instance is seen through any other. clearUserInfo
 * wipes the whole file, the token included.
 */
package com.my.freight.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.json.JsonUtil;

/**
 * The logged-in user's token and profile, kept in SharedPreferences. String getters give "" when
 * nothing is stored, except getAccess_token, which gives null.
 */
public class PreManager {

    /**
     * This is the preferences file name; changing it would leave existing sessions in the old file
     * and start every user logged out.
     */
    private static final String NAME = "freight_user";

    private final SharedPreferences sp;

    private PreManager(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreManager instance(Context context) {
        // Each call makes a new wrapper, which is cheap because Android caches the
        // SharedPreferences object for each file name.
        return new PreManager(context);
    }

    /** Removes the token and every stored user value. */
    public void clearUserInfo() {
        // Clearing removes every key in the file, outTimeHintTime and the stored vaccount JSON
        // among them.
        sp.edit().clear().apply();
    }

    /**
     * Each helper applies its own edit, so a run of setters makes several separate apply calls.
     */
    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getAccess_token() {
        // Unlike the other strings, this one defaults to null, so a missing token and a stored
        // empty token can be told apart.
        return sp.getString("access_token", null);
    }

    public void setAccess_token(String token) {
        putString("access_token", token);
    }

    public int getUserId() {
        // Gives 0 when no user id has been stored.
        return sp.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        putInt("userId", userId);
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    public String getUserTel() {
        return sp.getString("userTel", "");
    }

    public void setUserTel(String userTel) {
        putString("userTel", userTel);
    }

    public String getNickName() {
        return sp.getString("nickName", "");
    }

    public void setNickName(String nickName) {
        putString("nickName", nickName);
    }

    public String getUserImage() {
        return sp.getString("userImage", "");
    }

    public void setUserImage(String userImage) {
        putString("userImage", userImage);
    }

    public void setLoginName(String loginName) {
        putString("loginName", loginName);
    }

    public String getDriverName() {
        return sp.getString("driverName", "");
    }

    public void setDriverName(String driverName) {
        putString("driverName", driverName);
    }

    public void setDriverId(int driverId) {
        putInt("driverId", driverId);
    }

    public void setDriverSignStatus(int status) {
        putInt("driverSignStatus", status);
    }

    public String getIdName() {
        return sp.getString("idName", "");
    }

    public void setIdName(String idName) {
        putString("idName", idName);
    }

    public String getIdNumber() {
        return sp.getString("idNumber", "");
    }

    public void setIdNumber(String idNumber) {
        putString("idNumber", idNumber);
    }

    /** The identity's review state: 1 certified, 0 waiting, -1 re-review, -2 rejected. */
    public int getIdSignStatus() {
        return sp.getInt("idSignStatus", 0);
    }

    public void setIdSignStatus(int status) {
        putInt("idSignStatus", status);
    }

    /** The identity record as JSON. */
    public void setIdEntity(String json) {
        putString("idEntity", json);
    }

    public int getIdentityId() {
        return sp.getInt("identityId", 0);
    }

    public void setIdentityId(int identityId) {
        putInt("identityId", identityId);
    }

    public void setAccountId(int accountId) {
        putInt("accountId", accountId);
    }

    public int getVAccountId() {
        return sp.getInt("vAccountId", 0);
    }

    public void setVAccountId(int vAccountId) {
        putInt("vAccountId", vAccountId);
    }

    public void setVAccountStatus(int status) {
        putInt("vAccountStatus", status);
    }

    public int getSignStatus() {
        return sp.getInt("signStatus", 0);
    }

    public void setSignStatus(int status) {
        putInt("signStatus", status);
    }

    /** The virtual account stored by setVaccount, or null when none is stored. */
    public DataMap<String, Object> getVaccount() {
        // With the "" default and the isEmpty check, a missing key and a stored empty string both
        // give null.
        String json = sp.getString("vaccount", "");
        if (json.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic DataMap<String, Object> type through
        // erasure for the JSON parse.
        return JsonUtil.fromJson(json, new TypeToken<DataMap<String, Object>>() {
        }.getType());
    }

    /** The virtual account as JSON. */
    public void setVaccount(String json) {
        putString("vaccount", json);
    }

    public String getLngAmount() {
        return sp.getString("lngAmount", "");
    }

    public void setLngAmount(String lngAmount) {
        putString("lngAmount", lngAmount);
    }

    public void setIsHaveDriving(boolean haveDriving) {
        putBoolean("isHaveDriving", haveDriving);
    }

    public void setIsVerifyIdentity(boolean verified) {
        putBoolean("isVerifyIdentity", verified);
    }

    public long getOutTimeHintTime() {
        // Gives 0 when no hint time has been stored.
        return sp.getLong("outTimeHintTime", 0);
    }

    public void setOutTimeHintTime(long time) {
        // This key is written with putLong directly because there is no long helper, and it is
        // read with getLong, so it must stay a long or the read throws ClassCastException.
        sp.edit().putLong("outTimeHintTime", time).apply();
    }
}
