/*
 * Maps a MIME type to a coarse category string such as "image", "video" or "file" through one
 * shared instance. resolveCategory looks up the MIME type first. If that gives nothing, it takes a
 * type that FileHelper2 derives from the path and looks that up in the same map. Because all
 * callers get the same instance and the maps are mutable, any change to an entry is seen
 * everywhere.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.utils.FileHelper2

class FileTypeRegistry {
    /**
     * Keys are MIME types. Several image and video types map to "file" rather than to their media
     * category, e.g. "image/webp" and "video/webm".
     */
    val mimeCategories: MutableMap<String, String> = mutableMapOf(
        "image/jpeg" to "image", "image/png" to "image", "image/gif" to "image", "image/bmp" to "image", "image/tiff" to "file",
        "image/vnd.wap.wbmp" to "file", "image/x-icon" to "file", "image/x-jng" to "file", "image/x-ms-bmp" to "image", "image/svg+xml" to "file", "image/webp" to "file",
        "video/mp4" to "video", "video/mp2t" to "file", "video/3gpp" to "file", "video/mpeg" to "video", "video/quicktime" to "video", "video/vnd.rn-realvideo" to "video", "video/webm" to "file",
        "video/x-flv" to "video", "video/avi" to "video", "video/flv" to "video", "video/x-m4v" to "file", "video/x-mng" to "file", "video/x-ms-asf" to "file", "video/x-ms-wmv" to "file", "video/x-msvideo" to "video"
    )

    /**
     * Keys include the leading dot, e.g. ".mp3".
     */
    val audioExtensions: MutableMap<String, String> = mutableMapOf(
        ".wav" to "audio", ".mp3" to "audio", ".wma" to "audio", ".aac" to "audio", ".flac" to "audio", ".ra" to "audio", ".mid" to "audio", ".ogg" to "audio", ".ape" to "audio", ".amr" to "audio", ".pcm" to "audio"
    )

    val documentExtensions: MutableMap<String, String> = mutableMapOf(
        ".pdf" to "word", ".docx" to "word", ".xls" to "word", ".xlsx" to "word", ".doc" to "word", ".pptx" to "word", ".ppt" to "word", ".txt" to "word"
    )

    companion object {
        // Created eagerly when the companion is initialised, so getInstance always returns this
        // one object.
        private val instance: FileTypeRegistry = FileTypeRegistry()

        @JvmStatic
        fun getInstance(): FileTypeRegistry {
            return instance
        }

        // Example: "image/png" resolves to "image" directly. A null or unknown MIME type falls
        // back to the path-derived lookup, and the result is null if that also misses.
        fun resolveCategory(mimeType: String?, dataPath: String?): String? {
            // 先按MIME类型查找
            var category = getInstance().mimeCategories[mimeType]

            if (category == null || category!!.isEmpty()) {
                // MIME类型未识别，按文件扩展名查找
                val extension = FileHelper2.getMediaTypeByExtension(dataPath)
                category = getInstance().mimeCategories[extension]
            }

            return category
        }
    }
}
