package com.torvatro.exoplayer.library;

/**
 * The DRM that protects a stream, and what its license or key exchange needs.
 */
public abstract class DrmInfo {
}
