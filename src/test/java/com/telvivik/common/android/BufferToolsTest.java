/*
 * Checks that BufferTools.copy writes the first count ints of an array into a direct IntBuffer or
 * ByteBuffer, and refuses other buffer kinds and heap buffers.
 */
package com.telvivik.common.android;

import static org.junit.Assert.*;

import java.nio.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BufferToolsTest {
    // Native copy into direct int and byte buffers; other buffer types and heap buffers refused.
    @Test
    public void copiesIntoDirectBuffers() {
        int[] src = { 7, -2, 0x12345678, 9 };
        // Native order lets both the view and getInt read back exactly what the copy wrote.
        ByteBuffer bytes = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        IntBuffer ints = bytes.asIntBuffer();
        BufferTools.copy(src, ints, 4);
        for (int i = 0; i < 4; i++) assertEquals(src[i], ints.get(i));
        ByteBuffer other = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        BufferTools.copy(src, other, 3);
        // A count of 3 fills bytes 0 to 11, so src[2] lands at offset 8 and offset 12 keeps its
        // initial zero.
        assertEquals(0x12345678, other.getInt(8));
        assertEquals(0, other.getInt(12));
        assertThrows(IllegalArgumentException.class,
                () -> BufferTools.copy(src, ByteBuffer.allocateDirect(16).asFloatBuffer(), 4));
        assertThrows(IllegalArgumentException.class, () -> BufferTools.copy(src, IntBuffer.allocate(4), 4));
    }
}
