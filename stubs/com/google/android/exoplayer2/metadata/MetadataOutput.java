// Stand-in for ExoPlayer 2's MetadataOutput: receives timed metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
