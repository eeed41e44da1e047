/*
 * The login answer: Gson fills the private fields of Data by name, and callers read them only
 * through the getters. is_bind and is_guest arrive as strings while the two certification flags
 * are ints, and a missing key leaves null or 0.
 */
package com.valrovan.official.dto;

public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String account;
        private String token;
        private String uid;
        /** Encrypted with the app key. */
        private String passwd;
        private String is_bind;
        private String is_guest;
        private int is_force_cert;
        private int force_cert_status;

        public String getAccount() { return account; }

        public String getToken() { return token; }

        public String getUid() { return uid; }

        public String getPasswd() { return passwd; }

        public String getIs_bind() { return is_bind; }

        public String getIs_guest() { return is_guest; }

        public int getIs_force_cert() { return is_force_cert; }

        public int getForce_cert_status() { return force_cert_status; }
    }
}
