package com.belretia.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.analytics.AnalyticsEvent;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.logger.CitrusLogger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the signed-in account in the app's private preferences "CitrusAccount": the user's
 * profile JSON and its tokens' JSON, the tokens encrypted (AES, a key of this app on this device).
 */
public class BaseAccountManager {

    protected static final String LIMITED_SCOPE_TOKEN = "LIMITED_SCOPE_TOKEN";
    protected static final String FULL_SCOPE_TOKEN = "FULL_SCOPE_TOKEN";
    private static final String CITRUS_USER = "CITRUS_USER";

    protected final Context context;
    private final SharedPreferences preferences;

    public BaseAccountManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("CitrusAccount", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored account; a null account is ignored.
     */
    public void addAccount(CitrusAccount citrusAccount) {
        if (citrusAccount != null) {
            preferences.edit()
                    .putString(CITRUS_USER, CitrusUser.toJSON(citrusAccount.getCitrusUser()))
                    .putString(LIMITED_SCOPE_TOKEN, encrypt(AccessToken.toJSON(citrusAccount.getLimitedScopeToken())))
                    .putString(FULL_SCOPE_TOKEN, encrypt(AccessToken.toJSON(citrusAccount.getFullScopeToken())))
                    .apply();
        }
    }

    /**
     * Removes the stored account when it is the given one (same UUID); false otherwise.
     */
    public boolean deleteAccount(CitrusAccount citrusAccount) {
        CitrusAccount stored = getAccount();
        if (stored == null || citrusAccount == null || !String.valueOf(stored.getUuid()).equals(String.valueOf(citrusAccount.getUuid()))) {
            return false;
        }
        preferences.edit().clear().apply();
        return true;
    }

    /**
     * The stored account; null when none is stored.
     */
    public CitrusAccount getAccount() {
        String user = preferences.getString(CITRUS_USER, null);
        String limited = decrypt(preferences.getString(LIMITED_SCOPE_TOKEN, null));
        String full = decrypt(preferences.getString(FULL_SCOPE_TOKEN, null));
        if (user == null && limited == null && full == null) {
            return null;
        }
        return new CitrusAccount(CitrusUser.fromJSON(user), AccessToken.fromJSON(limited), AccessToken.fromJSON(full));
    }

    public List<CitrusAccount> getAllAccounts() {
        CitrusAccount account = getAccount();
        return account != null ? new ArrayList<>(Arrays.asList(account)) : null;
    }

    /**
     * No device token is kept here, so there is no device to sign in with: "".
     */
    public String getDeviceIdForMagicLogin() {
        return "";
    }

    public boolean isMagicLoginAvailable() {
        return false;
    }

    /**
     * The limited scope token of the stored account; null when none is stored.
     */
    public AccessToken getToken(TokenType tokenType) {
        CitrusAccount account = getAccount();
        return account != null ? account.getLimitedScopeToken() : null;
    }

    /**
     * "|appId|appVersion", appended to the SDK version in events.
     */
    public String getAppInfo() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown version
        }
        return "|" + context.getPackageName() + "|" + version;
    }

    /**
     * Events are only logged.
     */
    public void recordAndSubmitEvent(AnalyticsEvent analyticsEvent) {
        CitrusLogger.i("event " + analyticsEvent);
    }

    /**
     * Null for null.
     */
    protected String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            CitrusLogger.e("encrypt failed: " + e);
            return null;
        }
    }

    /**
     * Null for null or for text this app did not encrypt.
     */
    protected String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        String seed = context.getPackageName() + ":" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
