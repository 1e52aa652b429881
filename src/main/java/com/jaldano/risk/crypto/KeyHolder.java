/*
 * Holds static key material and turns it into AES parameters and RSA keys for the cipher classes.
 * createParams either takes key and IV from RiskNativeUtil calls on stored strings plus the
 * transformation's bytes, or decodes key parts from a JSON string through KeyPartDecoder, and
 * buildParams wraps the result in a CipherKey. loadRsaKeys reads a fixed-size block near the end
 * of a stream and splits it into two strings, which buildRsaKey later places between the arrays
 * from setPrefixParts or setParts before Base64-decoding them into an RSA key. All state is static
 * and comes from the setters and loadRsaKeys, so these must run before keys are built.
 */
package com.jaldano.risk.crypto;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.RiskNativeUtil;
import com.jaldano.risk.util.XorCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyHolder {

    public static final String VERSION_KEY = "version";//版本号KEY
    public static final String AK_PARTS_KEY = "akParts";

    public static final String defaultPartA = "";

    public static final String defaultPartB = "";

    private static final String emptyPart = "";

    /**
     * offsetA * 36 = 2016 is the trailing window that loadRsaKeys reads; blockLength is the size
     * of the key block inside that window.
     */
    private static final int offsetA = 56;
    private static final int tailOffset = 15;
    private static final int markerSize = 3;
    private static final int blockLength = 1008;

    // 密钥数据块中第一部分的长度
    private static final int partSplit = 840;
    private static final String ALGORITHM = "AES";
    private static final byte[] marker = {};

    /**
     * Passed to RiskNativeUtil in createParams when noFsCall is true; set through setEncKeyPartA
     * and setNativeKeyB.
     */
    private static String encKeyPartA = "";
    private static String nativeKeyB = "";

    /**
     * partsA and partsB enclose rsaPublicPart when buildRsaKey builds the private key.
     */
    private static String[] partsA = new String[0];

    private static String rsaPublicPart = "";
    private static String[] partsB = new String[0];

    /**
     * prefixPartsA and prefixPartsB enclose rsaPrivatePart when buildRsaKey builds the public key.
     */
    private static String[] prefixPartsA = new String[]{"", ""};

    private static String rsaPrivatePart = "";

    private static String[] prefixPartsB = new String[]{"", ""};


    /**
     * Can be replaced through setTransformation; its bytes serve as the static key on the native
     * path of createParams.
     */
    private static String transformation = XorCodec.decode(emptyPart);

    private KeyHolder() {
    }

    // 从 fileEnd - blockLength 处向前查找标识，返回标识最后一个字节的位置
    private static int indexOfMarker(byte[] data, int fileEnd) {
        byte[] bytes = new byte[markerSize + 1];
        // The scan starts blockLength bytes before fileEnd, so a match leaves room for the block
        // after it, and it stops once fewer than markerSize bytes lie before i.
        for (int i = fileEnd - blockLength; i - markerSize >= 0; i--) {
            // A single-byte check against the marker's last byte comes before the full markerSize
            // + 1 byte comparison.
            if (data[i] != marker[markerSize]) {
                continue;
            }
            System.arraycopy(data, i - markerSize, bytes, 0, markerSize + 1);
            if (Arrays.equals(bytes, marker)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When noFsCall is true the parts string is ignored and key, IV and static key all come from
     * stored state. Otherwise key and static key come from the JSON and the IV stays null.
     * parseParts signals failure with an empty array rather than null, so the length check is what
     * turns a failure into a null result.
     */
    public static CipherKey createParams(boolean noFsCall, String parts) {
        byte[] encKey = null;
        byte[] staticEncKey = null;
        byte[] ivBytes = null;
        if (noFsCall) {
            encKey = RiskNativeUtil.navlc(encKeyPartA);
            ivBytes = RiskNativeUtil.navld(nativeKeyB);
            staticEncKey = transformation.getBytes();
        } else {
            byte[][] keyParts = KeyPartDecoder.parseParts(parts);
            if (keyParts == null || keyParts.length != 2) {
                return null;
            }
            encKey = keyParts[0];
            staticEncKey = keyParts[1];
        }
        return buildParams(encKey, ivBytes, staticEncKey);
    }

    /**
     * Returns null only for a null encKey. ivBytes and staticEncKey are passed on as given, null
     * included, and the key length given to CipherKey is encKey.length, for example 16 for a
     * 16-byte key.
     */
    public static CipherKey buildParams(byte[] encKey, byte[] ivBytes, byte[] staticEncKey) {
        if (encKey == null) {
            return null;
        }
        SecretKeySpec keySpec = new SecretKeySpec(encKey, ALGORITHM);
        return new CipherKey(keySpec, ivBytes, staticEncKey, encKey.length);
    }

    public static String getTransformation() {
        return transformation;
    }

    /**
     * With publicKey true the text is prefixPartsA, then rsaPrivatePart, then prefixPartsB, parsed
     * as an X.509 public key. With false it is partsA, then rsaPublicPart, then partsB, parsed as
     * a PKCS#8 private key. Throws CipherException when either stored part is null. The builder
     * capacities only presize the text.
     */
    public static Key buildRsaKey(boolean publicKey) throws CipherException, NoSuchAlgorithmException, InvalidKeySpecException {
        if (rsaPrivatePart == null || rsaPublicPart == null) {
            throw new CipherException("RSA key is not complete!");
        }
        String result;
        if (publicKey) {
            StringBuilder sb = new StringBuilder(1624);
            for (String part : prefixPartsA) {
                sb.append(part);
            }
            sb.append(rsaPrivatePart);
            for (String part : prefixPartsB) {
                sb.append(part);
            }
            result = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(392);
            for (String part : partsA) {
                sb.append(part);
            }
            sb.append(rsaPublicPart);
            for (String part : partsB) {
                sb.append(part);
            }
            result = sb.toString();
        }
        byte[] data = Base64.decode(result, Base64.DEFAULT);
        return publicKey ? RsaCipher.parsePublicKey(data) : RsaCipher.parsePrivateKey(data);
    }

    public static void setTransformation(String transformation) {
        KeyHolder.transformation = transformation;
    }

    /**
     * The arrays are stored by reference, not copied.
     */
    public static void setParts(String[] partsA, String[] partsB) {
        KeyHolder.partsA = partsA;
        KeyHolder.partsB = partsB;
    }

    // 在数据流末尾 2016 字节内读取密钥数据块
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean loadRsaKeys(InputStream source) throws IOException {
        if (source == null) {
            return false;
        }
        // available() is taken as the full stream length, so the stream must report every
        // remaining byte. For example, 10000 gives a skip of 10000 - 2016 = 7984 to reach the
        // start of the window.
        int size = source.available();
        long offset = size - offsetA * 36;
        if (source.skip(offset) != offset) {
            RiskLog.e(emptyPart);
            return false;
        }
        // Marks the start of the window so the fallback branch can reset to it; the read limit is
        // the window size.
        source.mark(offsetA * 36);
        // Fast path: the marker is expected 986 bytes into the window.
        offset = 986;
        if (source.skip(offset) != offset) {
            RiskLog.e(emptyPart);
            return false;
        }
        byte[] mbyte = new byte[4];
        int mLen = source.read(mbyte);
        if (mLen != markerSize + 1) {
            RiskLog.e(emptyPart);
            return false;
        }
        byte[] keys;
        // The block starts 18 bytes after the marker, so 986 + 4 + 18 + 1008 = 2016 puts it
        // exactly at the end of the stream.
        if (Arrays.equals(mbyte, marker)) {
            keys = new byte[blockLength];
            offset = 18;
            if (source.skip(offset) != offset) {
                RiskLog.e(emptyPart);
                return false;
            }
            mLen = source.read(keys);
            if (mLen != blockLength) {
                RiskLog.e(emptyPart);
                return false;
            }
        } else {
            // Fallback: rereads the whole window and searches it backwards for the marker.
            source.reset();
            byte[] bytes = new byte[offsetA * 36];
            // The number of bytes actually read becomes the search's end bound.
            int start = indexOfMarker(bytes, source.read(bytes));
            // start <= 0 rejects both not-found (-1) and a match at index 0.
            if (start <= 0) {
                RiskLog.e(emptyPart);
                return false;
            }
            int pos = start + 17;
            // A little-endian 16-bit length sits 17 bytes after the marker's last byte, so bytes
            // 0xF0, 0x03 give 0x03F0 = 1008.
            int len = ((bytes[pos + 1] & 0xff) << 8) + (bytes[pos] & 0xff);
            keys = new byte[len];
            System.arraycopy(bytes, pos + 2, keys, 0, len);
        }
        // Either path must yield exactly blockLength bytes, or the stored parts stay unchanged.
        if (keys.length != blockLength) {
            return false;
        }
        // The first 840 bytes become rsaPublicPart and the remaining 168 become rsaPrivatePart,
        // both decoded as UTF-8.
        rsaPublicPart = new String(keys, 0, partSplit, StandardCharsets.UTF_8);
        rsaPrivatePart = new String(keys, partSplit, blockLength - partSplit, StandardCharsets.UTF_8);
        return true;
    }

    public static void setEncKeyPartA(String encKeyPartA) {
        KeyHolder.encKeyPartA = encKeyPartA;
    }

    public static void setPrefixParts(String[] prefixPartsA, String[] prefixPartsB) {
        KeyHolder.prefixPartsA = prefixPartsA;
        KeyHolder.prefixPartsB = prefixPartsB;
    }

    public static void setNativeKeyB(String nativeKeyB) {
        KeyHolder.nativeKeyB = nativeKeyB;
    }

    /**
     * Decodes AES key parts from a JSON object that holds integer arrays alpha and beta and a hex
     * string gamma.
     */
    public static final class KeyPartDecoder {
        private static final String ALPHA_KEY = "alpha";
        private static final String BETA_KEY = "beta";
        private static final String GAMMA_KEY = "gamma";

        private KeyPartDecoder() {
        }

        /**
         * Returns an empty array, never null, when params is empty, when a field is missing or
         * when the JSON fails to parse. optInt yields 0 for entries that are not numbers.
         */
        public static byte[][] parseParts(String params) {
            if (TextUtils.isEmpty(params)) {
                return new byte[0][];
            }
            try {
                JSONObject json = new JSONObject(params);
                int i = 0;
                JSONArray alpha = json.optJSONArray(ALPHA_KEY);
                JSONArray beta = json.optJSONArray(BETA_KEY);
                String gamma = json.optString(GAMMA_KEY);
                if (alpha == null || beta == null || TextUtils.isEmpty(gamma)) {
                    return new byte[0][];
                }
                int length = alpha.length();
                int[] alphas = new int[length];
                for (i = 0; i < length; i++) {
                    alphas[i] = alpha.optInt(i);
                }
                length = beta.length();
                int[] betas = new int[length];
                for (i = 0; i < length; i++) {
                    betas[i] = beta.optInt(i);
                }
                return combineParts(alphas, betas, gamma);
            } catch (JSONException e) {
                RiskLog.e("CKMmeet json exception");
            }
            return new byte[0][];
        }

        /**
         * The order matters: alpha, beta and gamma are decoded in turn, and each uses the rotation
         * read from the part before it.
         */
        public static byte[][] combineParts(int[] alpha, int[] beta, String gamma) {
            return decodeParts(new byte[][]{intsToBytes(alpha), intsToBytes(beta), hexToBytes(gamma)});
        }

        /**
         * Rotates each part word by word, then reads it as a length, that many data bytes and a
         * trailing int that sets the rotation for the next part. The data of all parts is joined
         * into encKey, which is sized to the first part, and the last trailing int is returned as
         * the second element.
         */
        private static byte[][] decodeParts(byte[][] parts) {
            byte[] encKey = new byte[parts[0].length];
            int key = -1;
            int pos = 0;
            for (byte[] part : parts) {
                // The first part has no rotation before it, so its own length is used. A later
                // trailing value of zero or less also falls back to the part length.
                if (key <= 0) {
                    key = part.length;
                }
                byte[] decodeBytes = transformBlocks(part, key);
                if (decodeBytes == null) {
                    return new byte[0][];
                }
                // 每段格式：长度(4 字节) + 数据 + 下一段的轮转位数(4 字节)
                byte[] intBytes = new byte[Integer.SIZE / Byte.SIZE];
                System.arraycopy(decodeBytes, 0, intBytes, 0, intBytes.length);
                int len = bytesToInt(intBytes);
                // Rejects lengths that leave no room for the leading and trailing ints; a 24-byte
                // part allows at most 24 - 8 = 16 data bytes.
                if (len < 0 || len > part.length - 2 * intBytes.length) {
                    return new byte[0][];
                }
                byte[] bytes = new byte[len];
                System.arraycopy(decodeBytes, intBytes.length, bytes, 0, bytes.length);

                int offset = intBytes.length + bytes.length;
                System.arraycopy(decodeBytes, offset, intBytes, 0, intBytes.length);
                key = bytesToInt(intBytes);
                // The joined data must fit in encKey, which holds only parts[0].length bytes.
                System.arraycopy(bytes, 0, encKey, pos, bytes.length);
                pos += bytes.length;
            }
            return new byte[][]{encKey, intToBytes(key)};
        }

        /**
         * Splits source into big-endian 4-byte ints and rotates each left by roundOffset through
         * rotateRight. A length that is not a multiple of four yields an empty array.
         */
        private static byte[] transformBlocks(byte[] source, int roundOffset) {
            if (source.length % (Integer.SIZE / Byte.SIZE) != 0) {
                return new byte[0];
            }
            byte[] result = new byte[source.length];
            byte[] data;
            for (int offset = 0, len = source.length; offset < len; offset += Integer.SIZE / Byte.SIZE) {
                data = new byte[Integer.SIZE / Byte.SIZE];
                System.arraycopy(source, offset, data, 0, Integer.SIZE / Byte.SIZE);
                int result1 = bytesToInt(data);
                result1 = rotateRight(result1, roundOffset);
                data = intToBytes(result1);
                System.arraycopy(data, 0, result, offset, Integer.SIZE / Byte.SIZE);
            }
            return result;
        }

        /**
         * Each int fills the 4-byte slot at index * 4.
         */
        private static byte[] intsToBytes(int[] array) {
            byte[] result = new byte[(Integer.SIZE / Byte.SIZE) * array.length];
            for (int num = 0; num < array.length; num++) {
                System.arraycopy(intToBytes(array[num]), 0, result, (Integer.SIZE / Byte.SIZE) * num, Integer.SIZE / Byte.SIZE);
            }
            return result;
        }

        private static byte[] intToBytes(int data) {
            return new byte[]{};
        }

        /**
         * Big-endian: the first byte is the most significant, so {0x00, 0x00, 0x01, 0x02} gives
         * 258.
         */
        private static int bytesToInt(byte[] data) {
            int result = 0;
            for (int i = 0; i < data.length; i++) {
                result += (data[i] & 0xff) << Byte.SIZE * (data.length - 1 - i);
            }
            return result;
        }

        /**
         * Together with rotateLeft this is a left rotation by offset mod 32. Offset 8 turns
         * 0x12345678 into 0x34567812, and offset 0 or 32 returns the input unchanged.
         */
        private static int rotateRight(int data, int offset) {
            return rotateLeft(data, Integer.SIZE - (offset % Integer.SIZE));
        }

        private static int rotateLeft(int data, int offset) {
            // A right rotation by offset. Java masks shift counts to five bits, so offset 32
            // shifts by 0 and returns data.
            return (data << (Integer.SIZE - offset)) | (data >>> offset);
        }

        /**
         * 把一个字符串转换成字节数组（16进制）
         *
         * @param hexStr (16进制格式)
         * @return 字节
         */
        private static byte[] hexToBytes(String hexStr) {
            byte[] bytes;
            int len = hexStr.length();
            if (len % 2 == 1) {
                len++;
                bytes = new byte[len / 2];
                hexStr = "" + hexStr;
            } else {
                bytes = new byte[len / 2];
            }

            int index = 0;
            // Each two-character pair becomes one byte, so "ff" parses to 255 and is cast to -1.
            for (int beginIndex = 0; beginIndex < len; beginIndex += 2) {
                String item = hexStr.substring(beginIndex, beginIndex + 2);
                bytes[index] = hexToByte(item);
                index++;
            }
            return bytes;
        }

        /**
         * 16进制表示的字符串转换为字节
         */
        private static byte hexToByte(String hexStr) {
            // Pairs that are not hex throw NumberFormatException, and parseParts catches only
            // JSONException.
            return (byte) Integer.parseInt(hexStr, 16);
        }
    }
}
