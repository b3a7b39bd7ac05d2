package com.fenraria.fenraria;

public final class BuildConfig {
    public static final String URL_FILE = System.getProperty("fenraria.files_url", "http://files.example/");
}
