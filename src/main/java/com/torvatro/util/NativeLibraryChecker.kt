package com.torvatro.util

import com.torvatro.android.utils.TivoCryptSsUtil
import com.torvatro.android.utils.TivoLogger

/**
 * Loads the app's native libraries and reads the native root detection.
 */
object NativeLibraryChecker {
    private const val TAG = "NativeLibraryChecker"

    /** Runs the loader; returns whether the named library is loaded. */
    fun loadLibrary(name: String, loader: () -> Boolean): Boolean {
        val loaded = loader()
        if (!loaded) {
            TivoLogger.e(TAG, "Native library $name failed to load")
        }
        return loaded
    }

    /** The native library's root detection result code; read only after the library is loaded. */
    val rootDetectionResult: Int
        get() = TivoCryptSsUtil.getRootDetectionResult()
}
