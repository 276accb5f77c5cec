package com.zero.xbzx.api.question;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * Fields are public and assigned directly; nothing checks size, width or height.
 */
public class ImageItem implements Serializable {
    public File file;
    public long addTime;
    public long size;
    public Uri uri;
    public String path;
    public int width;
    public int height;
    public String mimeType;
    public String name;
}
