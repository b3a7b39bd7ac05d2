package com.fenraria.fenraria;

public final class BuildConfig {
    public static final String URL_FILE = "http://files.example/";
}
