/*
 * Returns a config file's whole text, closing the stream on every path. Any IOException, including
 * a missing file, is logged and gives null.
 */
package com.jaldano.risk.config;

import com.jaldano.risk.util.IOUtils;
import com.jaldano.risk.util.RiskLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigReader {
    /**
     * The file's text, or null when it can't be read.
     */
    public String read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return IOUtils.readString(in);
        } catch (IOException e) {
            RiskLog.e("read conf " + e.getMessage());
            return null;
        }
    }
}
