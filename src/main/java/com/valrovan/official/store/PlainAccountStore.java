/*
 * Stores the device's accounts as one JSON list under a single key, most recent first; every
 * operation reads the whole list, changes it and writes it back. encode and decode sit between the
 * JSON and the stored text and return it unchanged here, so a subclass can change the stored form
 * by overriding both.
 */
package com.valrovan.official.store;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.util.LocalStore;
import com.valrovan.official.vo.UserBean;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the account list as JSON text in SharedPreferences.
 */
public class PlainAccountStore implements AccountStore {
    private static final String KEY_ACCOUNTS = "accounts";
    private static final Type LIST_TYPE = new TypeToken<List<UserBean>>() {}.getType();
    private final LocalStore store;
    private final Gson gson = new Gson();

    /**
     * Takes its LocalStore from outside; create supplies the "account_store" one.
     */
    PlainAccountStore(LocalStore store) {
        this.store = store;
    }

    public static PlainAccountStore create(Context context) {
        return new PlainAccountStore(new LocalStore(context, "account_store"));
    }

    protected String encode(String json) throws GeneralSecurityException {
        return json;
    }

    protected String decode(String text) throws GeneralSecurityException {
        return text;
    }

    @Override
    public void save(UserBean user) {
        List<UserBean> list = getAll();
        // Removing any earlier entry for the same account first keeps accounts unique, so [b, a]
        // becomes [a, b] after save(a).
        removeFrom(list, user.getAccount());
        list.add(0, user);
        write(list);
    }

    @Override
    public UserBean getCurrent() {
        List<UserBean> list = getAll();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<UserBean> getAll() {
        String text = store.get(KEY_ACCOUNTS);
        try {
            List<UserBean> list = text == null ? null : gson.<List<UserBean>>fromJson(decode(text), LIST_TYPE);
            // A missing key or a "null" text gives an empty list; anything unreadable is printed
            // and also treated as empty, so callers never get null.
            return list == null ? new ArrayList<UserBean>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public boolean remove(String account) {
        List<UserBean> list = getAll();
        if (!removeFrom(list, account)) {
            return false;
        }
        write(list);
        return true;
    }

    private static boolean removeFrom(List<UserBean> list, String account) {
        for (Iterator<UserBean> it = list.iterator(); it.hasNext(); ) {
            // Removes only the first match, which is enough while save keeps accounts unique.
            if (it.next().getAccount().equals(account)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private void write(List<UserBean> list) {
        try {
            // If encode throws, the trace is printed and nothing is written, so the stored list
            // stays as it was.
            store.put(KEY_ACCOUNTS, encode(gson.toJson(list)));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }
}
