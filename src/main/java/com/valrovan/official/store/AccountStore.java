package com.valrovan.official.store;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 账号存储: the accounts that have logged in on this device.
 */
public interface AccountStore {

    /** Stores the user as the most recent one, replacing an earlier entry of the same account. */
    void save(UserBean user);

    /** The most recent user, or null. */
    UserBean getCurrent();

    /** All users, most recent first. */
    List<UserBean> getAll();

    /** False when no such account is stored. */
    boolean remove(String account);
}
