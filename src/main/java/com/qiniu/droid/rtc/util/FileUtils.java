/*
 * File helpers that give an empty array or null for missing directories and unreadable files,
 * instead of throwing.
 */
package com.qiniu.droid.rtc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {
    public static File[] listFiles(File dir) {
        // File.listFiles returns null for a non-directory or an I/O error, and a null dir gives
        // null here too. All of these become an empty array, so callers can loop without a null
        // check.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** The file's text, lines joined with '\n' when keepLineBreaks; null if unreadable. */
    public static String readFile(File file, boolean keepLineBreaks) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (keepLineBreaks) {
                    // Without keepLineBreaks the lines are joined with nothing, so "a\nb" reads as
                    // "ab". With it, every line ends in '\n', the last one included.
                    sb.append('\n');
                }
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }
}
