package com.rennerio.frame.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The app's cache: the internal and the external cache directories.
 */
object DataCleanManager {

    /**
     * Their size as text: under one kilobyte "0K", else KB, MB or GB with two decimals.
     */
    fun getTotalCacheSize(context: Context): String {
        var size = cacheDirs(context).sumOf { sizeOf(it) }.toDouble() / 1024
        if (size < 1) return "0K"
        for (unit in listOf("KB", "MB")) {
            if (size < 1024) return BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + unit
            size /= 1024
        }
        return BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB"
    }

    /** Deletes what the cache directories hold; the directories stay. */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0 else file.length()
}
