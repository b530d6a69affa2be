/*
 * Plain data holder pairing a numeric code with an info string.
 */
package com.cyderia.data.module;

public class AuthenticateResult {
    public int code;
    public String info;
}
