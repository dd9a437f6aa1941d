package com.talvirix.tt;

import java.io.File;

/**
 * File helpers for the game cache.
 */
public class FileUnit {
    /**
     * Deletes everything inside the folder at path; the folder itself stays.
     */
    public static void deleteFile(String path) {
        if (path == null) return;
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteFile(f.getPath());
            f.delete();
        }
    }
}
