package com.cyderia.cargo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
