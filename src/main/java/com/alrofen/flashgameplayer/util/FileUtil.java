/*
 * Lists one folder for the file browser as FileEntry rows, with folders ahead of files and each
 * group sorted by name.
 */
package com.alrofen.flashgameplayer.util;

import com.alrofen.flashgameplayer.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件列表工具类
 */
public final class FileUtil {

    private static final Comparator<FileEntry> BY_NAME = new Comparator<FileEntry>() {
        public int compare(FileEntry a, FileEntry b) {
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    /**
     * The entries of a folder, folders first then files, each by name ignoring case. Hidden (dot)
     * entries are left out; a folder that can't be read gives an empty list.
     */
    public static ArrayList<FileEntry> listFiles(String path) {
        ArrayList<FileEntry> folders = new ArrayList<FileEntry>();
        ArrayList<FileEntry> files = new ArrayList<FileEntry>();
        // listFiles returns null when the path is not a folder or cannot be read; the empty
        // folders list is then returned.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return folders;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            FileEntry entry = new FileEntry();
            entry.path = child.getPath();
            entry.name = name;
            if (child.isDirectory()) {
                entry.type = 1;
                folders.add(entry);
            } else {
                entry.size = child.length();
                // Type 0 marks .swf in any letter case and 2 marks everything else; size is filled
                // only for files, so folders keep 0.
                entry.type = name.toLowerCase(Locale.US).endsWith(".swf") ? 0 : 2;
                files.add(entry);
            }
        }
        Collections.sort(folders, BY_NAME);
        Collections.sort(files, BY_NAME);
        // Example: folder "a" with files "C.txt" and "b.SWF" gives a, b.SWF, C.txt.
        folders.addAll(files);
        return folders;
    }
}
