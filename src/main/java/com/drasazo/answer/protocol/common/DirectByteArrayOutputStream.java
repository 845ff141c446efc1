/*
 * ByteArrayOutputStream whose toByteArray hands back the internal buffer itself, uncopied,
 * including unused capacity beyond size().
 */
package com.drasazo.answer.protocol.common;

import java.io.ByteArrayOutputStream;

class DirectByteArrayOutputStream extends ByteArrayOutputStream {
    public DirectByteArrayOutputStream() {
        super();
    }
    public DirectByteArrayOutputStream(int size) {
        super(size);
    }
    public byte[] toByteArray() {
        return buf;
    }

}
