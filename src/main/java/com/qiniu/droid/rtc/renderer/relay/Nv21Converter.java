/*
 * Turns a WebRTC frame buffer into an NV21 buffer: NV21 input is returned as is, I420 input is
 * read directly, and other buffers are converted to I420 first and released afterwards. The planes
 * are packed into one contiguous I420 block by a zero-degree rotate, reordered into NV21, and
 * copied into a byte array that the returned buffer wraps. The scratch buffers and the output
 * array are fields reused across calls, so a later call of the same size writes into the array
 * that an earlier result wraps.
 */
package com.qiniu.droid.rtc.renderer.relay;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class Nv21Converter {
    private ByteBuffer rotatedI420Buffer;
    private ByteBuffer nv21Buffer;
    private byte[] nv21Bytes;

    public NV21Buffer convertToNv21(VideoFrame.Buffer videoFrameBuffer) {
        if (videoFrameBuffer instanceof NV21Buffer) {
            return (NV21Buffer) videoFrameBuffer;
        }
        boolean needRelease;
        VideoFrame.I420Buffer i420Buffer;
        if (videoFrameBuffer instanceof VideoFrame.I420Buffer) {
            needRelease = false;
            i420Buffer = ((VideoFrame.I420Buffer) videoFrameBuffer);
        } else {
            needRelease = true;
            i420Buffer = videoFrameBuffer.toI420();
        }
        // Size of a tightly packed 4:2:0 frame, full-size Y plus two quarter-size chroma planes;
        // e.g. 640x480 gives 307200 + 2 * 76800 = 460800 bytes.
        int i420FrameSize = videoFrameBuffer.getWidth() * videoFrameBuffer.getHeight() * 3 / 2;
        // Allocates a new direct buffer when none exists or its capacity is at most the frame
        // size.
        if (rotatedI420Buffer == null || rotatedI420Buffer.capacity() <= i420FrameSize) {
            rotatedI420Buffer = ByteBuffer.allocateDirect(i420FrameSize);
        }
        // A rotation of 0 copies the strided Y, U and V planes into one packed block laid out Y,
        // then U, then V, with no row padding; i420ToNv21 relies on that layout.
        YuvHelper.I420Rotate(
                i420Buffer.getDataY(),
                i420Buffer.getStrideY(),
                i420Buffer.getDataU(),
                i420Buffer.getStrideU(),
                i420Buffer.getDataV(),
                i420Buffer.getStrideV(),
                rotatedI420Buffer,
                i420Buffer.getWidth(),
                i420Buffer.getHeight(),
                0
        );
        // Only the buffer made by toI420 is released; an I420 input still belongs to the caller.
        if (needRelease) {
            i420Buffer.release();
        }
        ((Buffer) rotatedI420Buffer).rewind();

        if (nv21Buffer == null || nv21Buffer.capacity() <= i420FrameSize) {
            nv21Buffer = ByteBuffer.allocateDirect(i420FrameSize);
        }
        i420ToNv21(rotatedI420Buffer.array(), nv21Buffer.array(), videoFrameBuffer.getWidth(), videoFrameBuffer.getHeight());
        ((Buffer) nv21Buffer).rewind();

        // The array is sized exactly to the frame, so get fills it completely and the wrapped
        // NV21Buffer holds no trailing bytes.
        if (nv21Bytes == null || nv21Bytes.length != i420FrameSize) {
            nv21Bytes = new byte[i420FrameSize];
        }
        ((Buffer) nv21Buffer).position(0);
        ((Buffer) nv21Buffer).limit(nv21Bytes.length);
        nv21Buffer.get(nv21Bytes);
        // No release callback is given because the array stays owned by this converter for reuse.
        return new NV21Buffer(nv21Bytes, videoFrameBuffer.getWidth(), videoFrameBuffer.getHeight(), null);
    }

    // Copies the Y plane, then interleaves the V and U planes in NV21's VU order.
    private static void i420ToNv21(byte[] data, byte[] output, int width, int height) {
        if (output == null) {
            output = new byte[data.length];
        }
        // Offsets assume packed planes, with U starting at width*height and V a quarter-frame
        // later; e.g. 4x2 gives size 8, U at 8, V at 10, and two VU pairs written to bytes 8 to
        // 11.
        final int size = width * height;
        final int u = size;
        final int v = u + size / 4;
        final int y4 = size / 4;
        System.arraycopy(data, 0, output, 0, size);
        for (int i = 0; i < y4; i++) {
            output[u + i * 2] = data[v + i];
            output[u + i * 2 + 1] = data[u + i];
        }
    }
}
