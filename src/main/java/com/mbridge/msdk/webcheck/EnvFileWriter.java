/*
 * Implements Runnable to save a web check environment script string to a fixed-name text file in
 * the directory for the MBRIDGE_OTHER type, removing any earlier copy first.
 */
package com.mbridge.msdk.webcheck;

import com.mbridge.msdk.foundation.same.directory.DirectoryPathProvider;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;
import com.mbridge.msdk.foundation.tools.FileUtil;
import com.mbridge.msdk.foundation.tools.Logger;

import java.io.File;

final class EnvFileWriter implements Runnable {
    private final String envJs;
    private final WebCheckManager webCheckManager;

    // Replaces the stored environment check script with the given content.
    @Override
    public final void run() {
        try {
            String directory = DirectoryPathProvider.getPath(DirectoryType.MBRIDGE_OTHER);
            // The name is fixed, so every run targets the same single stored file.
            File file = new File(directory, "web_check_env_js_file.txt");
            if (file.exists()) {
                file.delete();
            }
            // getBytes uses the platform default charset, and a null script throws
            // NullPointerException here.
            FileUtil.writeBytes(envJs.getBytes(), file);
        } catch (Exception e) {
            // Any exception is only logged by its message, so run never rethrows.
            Logger.log(WebCheckManager.TAG, e.getMessage());
        }
    }

    EnvFileWriter(WebCheckManager webCheckManager, String envJs) {
        this.webCheckManager = webCheckManager;
        this.envJs = envJs;
    }
}
