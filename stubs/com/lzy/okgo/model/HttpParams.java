// Stand-in for OkGo 3.x (not served): the request parameters, string values and files by key. Strings
// replace an earlier value of the same key unless isReplace is false; files add up.
package com.lzy.okgo.model;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public static final boolean IS_REPLACE = true;

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (isReplace.length > 0 ? isReplace[0] : IS_REPLACE) values.clear();
        values.add(value);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        List<FileWrapper> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        files.add(new FileWrapper(file, file.getName(), type == null ? "application/octet-stream" : type));
    }

    public static class FileWrapper {
        public transient File file;
        public String fileName;
        public String contentType;
        public long fileSize;

        public FileWrapper(File file, String fileName, String contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            this.fileSize = file.length();
        }
    }

    @Override
    public String toString() {
        return urlParamsMap + " " + fileParamsMap.keySet();
    }
}
