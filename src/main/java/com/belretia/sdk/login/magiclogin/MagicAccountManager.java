/*
 * Rebuilds CitrusAccount objects from Android accounts of the SDK type and writes them back.
 * addAccount serializes the user and its three tokens into user data, using the base class's
 * encrypt for the tokens. It then either creates the Android account or overwrites the data of an
 * existing account with the same name. All reads go through getAllAccounts, which decrypts and
 * parses every stored account on each call. Lookups by UUID and the magic-login device id scan
 * that list. Account names come from the verified mobile number or the email, while UUID is kept
 * as user data and used for matching.
 */
package com.belretia.sdk.login.magiclogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.BaseAccountManager;
import com.belretia.sdk.login.CitrusAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each CitrusAccount as an Android account of type "com.fenrorio.sdk.citrusAccount". Token
 * JSON is stored encrypted in the user data, while the profile JSON and UUID are stored as plain
 * strings.
 */
public class MagicAccountManager extends BaseAccountManager {

    /**
     * User-data keys written by addAccount. The token keys LIMITED_SCOPE_TOKEN and
     * FULL_SCOPE_TOKEN come from the base class.
     */
    private static final String ACCOUNT_ID = "_ID";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    private final AccountManager mAccountManager;

    protected MagicAccountManager(Context context) {
        super(context);
        mAccountManager = AccountManager.get(context);
    }

    /**
     * The UUID stored under its own key is written onto the parsed user, replacing any value from
     * the profile JSON. When the profile does not parse, that step is skipped and the account has
     * a null user.
     */
    private CitrusAccount getAccountDetails(Account account) {
        String encLimitedScopeToken = mAccountManager.getUserData(account, LIMITED_SCOPE_TOKEN);
        String encFullScopeToken = mAccountManager.getUserData(account, FULL_SCOPE_TOKEN);
        String encDeviceToken = mAccountManager.getUserData(account, DEVICE_TOKEN);

        String jsonLimitedScopeToken = decrypt(encLimitedScopeToken);
        String jsonFullScopeToken = decrypt(encFullScopeToken);
        String jsonDeviceToken = decrypt(encDeviceToken);

        String jsonCitrusUser = mAccountManager.getUserData(account, "CITRUS_USER");
        String userUUID = mAccountManager.getUserData(account, "UUID");
        AccessToken limitedScopeToken = AccessToken.fromJSON(jsonLimitedScopeToken);
        AccessToken fullScopeToken = AccessToken.fromJSON(jsonFullScopeToken);
        DeviceToken deviceToken = DeviceToken.fromJSON(jsonDeviceToken);
        CitrusUser citrusUser = CitrusUser.fromJSON(jsonCitrusUser);
        if (citrusUser != null) {
            citrusUser.setUuid(userUUID);
        }

        return new CitrusAccount(citrusUser, limitedScopeToken, fullScopeToken, deviceToken);
    }


    /**
     * Uses the mobile number only when it is non-empty and verified; an unverified mobile falls
     * back to the email even when it is set. With no user, the name is empty.
     */
    private String getAccountName(CitrusUser citrusUser) {
        String accountName = "";
        if (citrusUser != null) {
            accountName = (!TextUtils.isEmpty(citrusUser.getMobileNo()) && citrusUser.isMobileVerified()) ?
                    citrusUser.getMobileNo() : citrusUser.getEmailId();
        }
        return accountName;
    }

    /**
     * Only builds the account handle and looks nothing up, so two users with the same name map to
     * the same Android account.
     */
    private Account getAndroidAccount(CitrusAccount citrusAccount) {
        CitrusUser citrusUser = null;

        if (citrusAccount != null) {
            citrusUser = citrusAccount.getCitrusUser();
        }

        String accountName = getAccountName(citrusUser);

        return new Account(accountName, "com.fenrorio.sdk.citrusAccount");
    }

    /**
     * Returns the first account whose stored UUID matches, ignoring case. An empty UUID or no
     * match gives null.
     */
    private Account getAndroidAccountWithUUID(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            Account[] accounts = mAccountManager.getAccountsByType("com.fenrorio.sdk.citrusAccount");
            for (Account account : accounts) {
                String userUUID = mAccountManager.getUserData(account, "UUID");
                if (uuid.equalsIgnoreCase(userUUID)) {
                    return account;
                }
            }
        }

        return null;
    }

    /**
     * Takes the current account from the base class. With no current account the UUID is empty,
     * and the result is null.
     */
    private Account getCurrentLoggedInUserAccountFromAccountManager() {
        CitrusAccount citrusAccount = super.getAccount();
        String userUUID = citrusAccount != null ? citrusAccount.getUuid() : "";

        return getAndroidAccountWithUUID(userUUID);

    }


    @Override
    public void addAccount(CitrusAccount citrusAccount) {
        // The base class records the account first, and the Android copy is written after it.
        super.addAccount(citrusAccount);
        if (citrusAccount != null) {
            CitrusUser citrusUser = citrusAccount.getCitrusUser();
            String uuid = citrusAccount.getUuid();
            String deviceIdentifier = citrusAccount.getDeviceId();
            String accountId = citrusAccount.getAccountId();


            Bundle userDataWrapper = new Bundle();
            userDataWrapper.putString(ACCOUNT_ID, accountId);
            userDataWrapper.putString(DEVICE_ID, deviceIdentifier);
            userDataWrapper.putString("UUID", uuid);
            userDataWrapper.putString("CITRUS_USER", CitrusUser.toJSON(citrusUser));

            String jsonLimitedScopeToken = AccessToken.toJSON(citrusAccount.getLimitedScopeToken());
            String jsonFullScopeToken = AccessToken.toJSON(citrusAccount.getFullScopeToken());
            String jsonDeviceToken = AccessToken.toJSON(citrusAccount.getDeviceToken());

            String encLimitedScopeToken = encrypt(jsonLimitedScopeToken);
            String encFullScopeToken = encrypt(jsonFullScopeToken);
            String encDeviceToken = encrypt(jsonDeviceToken);

            userDataWrapper.putString(LIMITED_SCOPE_TOKEN, encLimitedScopeToken);
            userDataWrapper.putString(FULL_SCOPE_TOKEN, encFullScopeToken);
            userDataWrapper.putString(DEVICE_TOKEN, encDeviceToken);

            // An Android account is identified by name and type, so its identity comes from the
            // mobile number or email. addAccountExplicitly returns false and stores nothing when
            // that name and type already exist; that account's user data is then replaced.
            Account account = getAndroidAccount(citrusAccount);

            // Absent values (a limited account has no full scope or device token) are left out:
            // some account stores refuse null user data, and a missing key reads back as null.
            List<String> keys = new ArrayList<>(userDataWrapper.keySet());
            // The loop walks a copy of the key set, because removing from the bundle while
            // iterating its own key set would throw ConcurrentModificationException.
            for (String key : keys) {
                if (userDataWrapper.getString(key) == null) userDataWrapper.remove(key);
            }

            if (!mAccountManager.addAccountExplicitly(account, "", userDataWrapper)) {
                // keys was captured before the null values were dropped, so this update loop also
                // writes null for absent values. That clears whatever an earlier login stored
                // under those keys. New accounts are created with an empty password.
                for (String key : keys) mAccountManager.setUserData(account, key, userDataWrapper.getString(key));
            }
        }
    }

    @Override
    public boolean deleteAccount(CitrusAccount citrusAccount) {
        return super.deleteAccount(citrusAccount);
    }

    /**
     * Each call decrypts and parses every stored account, then returns the first whose UUID
     * matches ignoring case, or null.
     */
    public CitrusAccount getAccountWithUUID(String uuid) {
        List<CitrusAccount> storedAccounts = getAllAccounts();
        if (!TextUtils.isEmpty(uuid) && storedAccounts != null && !storedAccounts.isEmpty()) {
            for (CitrusAccount citrusAccount : storedAccounts) {
                String userUUID = citrusAccount.getUuid();

                if (uuid.equalsIgnoreCase(userUUID)) {
                    return citrusAccount;
                }
            }
        }

        return null;
    }

    @Override
    public List<CitrusAccount> getAllAccounts() {
        // Returns null when no accounts are stored
        List<CitrusAccount> storedAccounts = null;
        // The list is created lazily and sized to the account count, so when there are no accounts
        // the result stays null rather than an empty list.
        Account[] accounts = mAccountManager.getAccountsByType("com.fenrorio.sdk.citrusAccount");
        if (accounts != null) {
            for (Account account : accounts) {
                if (storedAccounts == null) {
                    storedAccounts = new ArrayList<>(accounts.length);
                }
                storedAccounts.add(getAccountDetails(account));
            }
        }

        return storedAccounts;
    }

    @Override
    public synchronized String getDeviceIdForMagicLogin() {
        List<CitrusAccount> storedAccounts = getAllAccounts();
        if (storedAccounts != null) {
            for (CitrusAccount citrusAccount : storedAccounts) {
                if (citrusAccount.getDeviceToken() != null) {
                    return citrusAccount.getDeviceToken().getDeviceIdentifier();
                }
            }
        }
        return "";
    }

    @Override
    public boolean isMagicLoginAvailable() {
        // This manager always reports magic login as available.
        return true;
    }
}
