/*
 * Computes MD5 digests rendered as 32-character lowercase hex, either over a file's whole contents
 * or over a string's bytes. The two overloads share no state, and each builds its own
 * MessageDigest. Apart from a missing file, which throws, any hashing failure prints a stack trace
 * and returns null.
 */
package com.tencent.banma.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/*
 * 计算字符串的MD5值
 */
public class MD5Utils {
    public static String encode(File file) throws FileNotFoundException {
        // The stream is opened outside the try, so a missing or unreadable file throws
        // FileNotFoundException to the caller instead of returning null.
        FileInputStream fis = new FileInputStream(file);
        try {
            // 获得file文件的MappedByteBuffer
            MappedByteBuffer mbb = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            // The whole file has been mapped read-only from offset 0 to its length, and that
            // buffer is fed to the digest in a single update call.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(mbb);

            // Signum 1 keeps the digest positive; %032x keeps the leading zeros that toString(16)
            // would omit, so the result is always 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            return String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String encode(String inputStr) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] byteArray = digest.digest(inputStr.getBytes());

            StringBuilder md5StrBuff = new StringBuilder();

            for (byte aByteArray : byteArray) {
                // Each byte is masked to the range 0..255 and padded to two hex digits, e.g. 0x0A
                // gives "0a" rather than "a", which keeps the result at 32 characters.
                if (Integer.toHexString(0xFF & aByteArray).length() == 1) {
                    md5StrBuff.append(0).append(Integer.toHexString(0xFF & aByteArray));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
                }
            }
            return md5StrBuff.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
