/*
 * A File plus a public second path string and size, which callers set; the constructor only passes
 * the path on to File.
 */
package com.evmetec.wxhfds.VOModel;

import androidx.annotation.NonNull;

import java.io.File;

public class VOFile extends File {
    public String path2;
    public long size;

    private static final long serialVersionUID = 731373051302276223L;

    public VOFile(@NonNull String pathname) {
        super(pathname);
    }
}
