/*
 * parseResult copies the two login-answer ints unchanged, with no range check; the status is read
 * only through its getter.
 */
package com.valrovan.official.vo;

/**
 * 实名认证状态, from the login answer.
 */
public class CertResult {
    /** 1 when the back end forces certification before play. */
    public int is_force_cert;
    /** Not 0 once the account is certified. */
    private int force_cert_status;

    public static CertResult parseResult(int is_force_cert, int force_cert_status) {
        CertResult result = new CertResult();
        result.is_force_cert = is_force_cert;
        result.force_cert_status = force_cert_status;
        return result;
    }

    public int getForce_cert_status() {
        return force_cert_status;
    }

    /**
     * Its onClose reports success, adulthood, certification state and a message together.
     */
    public interface CertCallback {
        void onClose(boolean success, boolean isAdult, boolean hasCert, String msg);
    }
}
