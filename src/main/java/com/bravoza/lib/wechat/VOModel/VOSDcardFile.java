/*
 * Plain data holder with public fields; nothing in it is checked or computed.
 */
package com.bravoza.lib.wechat.VOModel;

/**
 * One file found on the storage.
 */
public class VOSDcardFile {
    public String titleIndex;
    public String pathIndex;
    public long dateIndex;
    public long sizeIndex;
    public String ext;
    public String typeIndex;
    public String fileName;
}
