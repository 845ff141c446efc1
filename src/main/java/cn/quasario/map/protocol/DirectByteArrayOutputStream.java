/*
 * A ByteArrayOutputStream whose toByteArray hands out the internal buffer without copying,
 * including any unused capacity past size().
 */
package cn.quasario.map.protocol;

import java.io.ByteArrayOutputStream;

class DirectByteArrayOutputStream extends ByteArrayOutputStream{

    public DirectByteArrayOutputStream(){
        super();
    }

    public DirectByteArrayOutputStream(int reserveSize){
        super(reserveSize);
    }

    public byte[] toByteArray(){
        return buf;
    }
}
