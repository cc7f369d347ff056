/*
 * Callback that receives the running total of bytes downloaded for one file, not the size of the
 * latest chunk.
 */
package com.zalvono.xdb.download;

public interface ChunkProgressListener {
    void onChunkProgress(int downloaded);
}
