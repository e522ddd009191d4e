/*
 * A no-argument Boolean function, passed to NativeLibraryChecker.loadLibrary, that loads the
 * native tivoCrypt library through TivoCryptSsUtil and returns the result.
 */
package com.torvatro.android.media

import com.torvatro.android.utils.TivoCryptSsUtil

internal object TivoCryptLibraryLoader : () -> Boolean {
    override fun invoke(): Boolean = loadTivoCryptLibrary()

    private fun loadTivoCryptLibrary(): Boolean {
        return TivoCryptSsUtil.loadLibrary("tivoCrypt")
    }
}
