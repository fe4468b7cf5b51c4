package com.tencent.banma.volley.toolbox;

import com.android.volley.toolbox.ByteArrayPool;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 内部缓存可以被复用的ByteArrayOutputStream
 * A variation of {@link java.io.ByteArrayOutputStream} that uses a pool of byte[] buffers as the
 * backing buffer array. This way, the holding buffer is only reallocated when it needs to be
 * larger and does not have to be allocated/deallocated with every use.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * 默认大小
     */
    private static final int DEFAULT_SIZE = 256;

    /**
     *需要用到的byte[]缓存池
     */
    private final ByteArrayPool mPool;

    /**
     * Constructs a new {@code PoolingByteArrayOutputStream} with a default size. If more bytes
     * are written to this instance, the underlying byte array will expand.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool) { // 功能1：根据缓存池设置字节流的缓存管理，默认DEFAULT_SIZE
        this(pool, DEFAULT_SIZE);
    }

    /**
     * 根据缓存池,默认缓存空间大小初始化字节流,如果空间不够支持扩容
     * Constructs a new {@code ByteArrayOutputStream} with a default size of {@code size} bytes.
     * If more than {@code size} bytes are written to this instance, the underlying
     * byte array will expand.
     */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // The first buffer is never smaller than DEFAULT_SIZE, so asking for 10 bytes still takes
        // a 256-byte array from the pool.
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    /**
     * Makes room for i more bytes. It runs before every write, so the inherited write never grows
     * buf itself.
     */
    private void expand(int i) {
        /* 空间不够，需要扩容 Can the buffer handle @i more bytes, if not expand it */
        if (count + i <= buf.length) { // 功能1：缓存空间足够，返回 不需要扩容
            return;
        }
        // 功能2；换从中的byte数据已经超过了数组大小，由于从池中取的数组大小有一个适应的范围，所以需要重新取一个byte
        //         将原来的byte[]数组数据重新复制到新的数组中去，原来的数组归还到池子中去
        byte[] newbuf = mPool.getBuf((count + i) * 2); // 功能2：从池中取一个大小合适的byte数组
        // Only the first count bytes hold written data, so only they are copied.
        System.arraycopy(buf, 0, newbuf, 0, count); // 功能3：将原来byte数据 复制新的byte数组
        // The old array goes back to the pool only after its data has been copied out.
        mPool.returnBuf(buf); // 功能4：把原来的那个数组返回给池子
        buf = newbuf; // 功能5：新数组保存到缓存中
    }

    /**
     * 把缓存归还到缓存池中，而不是销毁
     * {@link #finalize()}
     * @see java.io.ByteArrayOutputStream#close()
     */
    @Override
    public void close() throws IOException {
        mPool.returnBuf(buf); // 功能1：归还buf
        // buf is cleared so this stream no longer refers to an array the pool may hand to another
        // user.
        buf = null; // 功能2：buf置空
        super.close(); // 功能3：调用ByteArrayOutputStream的close方法，啥也没作
    }

    /**
     * 实例被回收时归还内部缓存
     * @see java.io.ByteArrayOutputStream#close()
     */
    @Override
    public void finalize() {
        mPool.returnBuf(buf); // 功能1：如果不使用了，实例销毁时归还byte[]数到池中
    }

    /**
     * 添加缓存后，需要将已写缓存的大小实时检查是否需要扩容
     * @see java.io.ByteArrayOutputStream#write(byte[], int, int)
     * @throws IndexOutOfBoundsException if {@code offset < 0 || len < 0 || offset +
     *             len > buffer.length}.
     * @throws NullPointerException if {@code buffer == null}.
     */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // expand must run before super.write, so the inherited write finds room in a pooled array.
        expand(len); // 扩容
        super.write(buffer, offset, len);
    }

    /**
     * @see java.io.ByteArrayOutputStream#write(int)
     */
    @Override
    public synchronized void write(int oneByte) {
        expand(1); // 扩容
        super.write(oneByte);
    }
}
