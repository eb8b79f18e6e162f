/*
 * Pairs a file path, kept as bytes, with its size; FileBundle creates and reads these.
 */
package com.talmelio.android.arcade.data.filter;

public class FileEntry {

    public final byte[] path;
    public final int size;

    public FileEntry (byte[] path, int size) {
        this.path = path;
        this.size = size;
    }
}
