/*
 * Holds one image's file, path, size, dimensions, MIME type and name. Its transient Uri is written
 * as a string, so the object can go through Java serialization.
 */
package com.zero.xbzx.api.question;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public File file;
    public long addTime;
    public long size;
    public transient Uri uri;
    public String path;
    public int width;
    public int height;
    public String mimeType;
    public String name;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    /**
     * Must read in the same order that writeObject wrote: the default fields first, then the Uri
     * string. A null string is restored as a null Uri.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        uri = s == null ? null : Uri.parse(s);
    }
}
