package com.jaldano.risk.crypto;

/**
 * What a cipher tells about itself: its key version (AES with a version key) and its error state.
 */
public interface CipherInfo {
    default byte[] getVersionBytes() {
        return new byte[0];
    }

    default int getVersionNumber() {
        return 0;
    }

    default byte[] getEmptyBytes() {
        return new byte[0];
    }

    default int getErrorCode() {
        return 0;
    }
}
