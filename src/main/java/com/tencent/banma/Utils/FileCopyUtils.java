/*
 * Writes a byte array to a file in one call, closing the stream even when the write throws.
 */
package com.tencent.banma.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyUtils {

    /**
     * 把数据写入文件，已有文件被覆盖
     */
    public static void copy(byte[] in, File out) throws IOException {
        FileOutputStream output = new FileOutputStream(out);
        try {
            output.write(in);
        } finally {
            output.close();
        }
    }
}
