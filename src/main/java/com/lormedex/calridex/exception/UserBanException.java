package com.lormedex.calridex.exception;

/** A login refused because the account is blocked. */
public class UserBanException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown from lambdas without a throws clause.
     */
    public UserBanException() {
        super("account blocked");
    }
}
