/*
 * Puts a Serializable into a Bundle under the key "obj" and reads it back with an unchecked cast;
 * a null bundle gives null.
 */
package com.cyderia.mpc;

import android.os.Bundle;

import java.io.Serializable;

public class MpcPackage {

    public static Bundle pack(Serializable data) {
        Bundle result = new Bundle();
        result.putSerializable("obj", data);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T unpack(Bundle data) {
        return data == null ? null : (T) data.getSerializable("obj");
    }
}
