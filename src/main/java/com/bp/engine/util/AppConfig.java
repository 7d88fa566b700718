package com.bp.engine.util;

/**
 * The home screen's configuration holder, which HomeActivity exposes as getConfigManager().
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }
}
