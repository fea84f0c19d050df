package com.telvivik.common.android;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Helper functions, backed by native code, for copying data into NIO buffers.
 */
public class BufferTools {

	static {
		// Must load before copyInts is first called, or the native call fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("nozboz_native");
	}
	
    private BufferTools() {
    }

    /**
     * Copies the contents of an int[] into a ByteBuffer or IntBuffer,
     * for a total of count elements, starting at offset 0 of dst.
     *
     * @param src       The source int array.
     * @param dst       The destination buffer. Must be a ByteBuffer or IntBuffer.
     * @param count   The number of elements to copy
     */
    public static void copy(int[] src, Buffer dst, int count) {
        
    	// Any other buffer type is rejected before reaching native code; a null dst fails both
    	// checks and throws too.
    	if (dst instanceof ByteBuffer || dst instanceof IntBuffer) {
            copyInts(src, dst, 0, count);
        } else {
	        throw new IllegalArgumentException("Illegal buffer type");
        }
    }

    private static final native void copyInts(int[] src, Buffer dst, int dst_offset, int count);
}
