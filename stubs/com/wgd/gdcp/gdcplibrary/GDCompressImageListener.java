// Stand-in for com.wgd.gdcp.gdcplibrary.GDCompressImageListener of the GDCompress image library (not
// served by the registry): the outcome of a GDCompress, told on its worker thread.
package com.wgd.gdcp.gdcplibrary;

public interface GDCompressImageListener {

    /**
     * @param path the compressed JPEG (the save path given to GDCompress)
     */
    void OnSuccess(String path);

    /**
     * @param code 1 (failure)
     */
    void OnError(int code, String errorMsg);
}
