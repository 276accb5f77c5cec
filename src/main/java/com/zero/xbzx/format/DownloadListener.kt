/*
 * Callback contract for a download: start, failure, or success with the file.
 */
package com.zero.xbzx.format

import java.io.File

interface DownloadListener {
    fun onSuccess(file: File)

    fun onFail(ex: Exception)

    fun onStart()
}
