/*
 * Stores the account list the way PlainAccountStore does, but every stored text passes through
 * CryptoUtil with the app's package name as the secret. The constructor is private, so create is
 * the only way to get a store. create checks that the cipher works before it hands the store out.
 */
package com.valrovan.official.store;

import android.content.Context;

import com.valrovan.official.util.CryptoUtil;
import com.valrovan.official.util.LocalStore;

import java.security.GeneralSecurityException;

/**
 * The account list encrypted with CryptoUtil, keyed by the app's package name.
 */
public class SecureAccountStore extends PlainAccountStore {
    private final String secret;

    private SecureAccountStore(LocalStore store, String secret) {
        super(store);
        this.secret = secret;
    }

    /**
     * Throws IllegalStateException when the cipher cannot run on this device.
     */
    public static SecureAccountStore create(Context context) {
        // The key follows the package name, so text written under one package name cannot be read
        // back under another.
        SecureAccountStore store = new SecureAccountStore(new LocalStore(context, "account_store_secure"), context.getPackageName());
        try {
            // A round trip of an empty JSON array makes a device whose cipher cannot run fail
            // here, once, instead of at the first read or write.
            store.decode(store.encode("[]"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return store;
    }

    @Override
    protected String encode(String json) throws GeneralSecurityException {
        return CryptoUtil.encrypt(secret, json);
    }

    @Override
    protected String decode(String text) throws GeneralSecurityException {
        return CryptoUtil.decrypt(secret, text);
    }
}
