package com.alrofen.flashgameplayer;

/**
 * One row of the file list: type 1 is a folder, 0 a .swf file, 2 anything else.
 */
public final class FileEntry {
    public String path;
    public String name;
    public long size;
    public int type;
}
