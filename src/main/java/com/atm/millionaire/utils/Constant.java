package com.atm.millionaire.utils;

/**
 * server_update is not final, so tests can set it before SplashAcivity runs.
 */
public class Constant {

    /** The question update server; SplashAcivity appends the question version. Runs and tests point it at loopback. */
    public static String server_update = "https://update.example/mgm/?version=";
}
