package com.nornezo.authcode;

public final class Base64Codec {

    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable = new char[64];

    static {
        // initialze the decodeTable with default value -1 (non-base64 charater)
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        // re-initialize the decodeTable with real values
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 0, j = 26; i + j <= 51; i++) {
            encodeTable[i + j] = (char) ('a' + i);
        }
        for (int i = 0, j = 52; i + j <= 61; i++) {
            encodeTable[i + j] = (char) ('0' + i);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    // ascii
    private static final int PAD = '=';

    /*
     * Compact the input by removing white spaces, line seperators, etc.
     * @param input Array of characters
     *
     * @return The compacted array of characters
     */
    private static int compactWhitespace(char[] input) {
        if (input == null) {
            return 0;
        }

        int pos = 0;
        for (final char ch : input) {
            if (!isWhitespace(ch)) {
                input[pos++] = ch;
            }
        }

        return pos;
    }

    /**
     * encode base64 codec.
     * @param input array of bytees
     * @return encoded characters
     */
     public static String encodeBase64(byte[] input) {
        if (input == null) {
            return null;
        }
        int i, j, x, y, z;

        int bit_count = input.length * 8;
        if (bit_count == 0) {
            return "";
        }

        final int remainningBitCount = bit_count % 24; // 0, 8 or 16
        int count = bit_count / 24;
        if (remainningBitCount != 0) {
            count += 1;
        }
        count *= 4;
        char[] output = new char[count];

        // indices for input (byte-based) and output (char-based)
        i=0;
        j=0;

        int cnt = bit_count / 24;
        for (int k = 0; k < cnt; k++) {

            byte b0 = input[i++];
            byte b1 = input[i++];
            byte b2 = input[i++];

            x = (byte) (b1 & 0x0F);              //	x[3..0]  (b1)
            y = (byte) (b0 & 0x03);              // y[1..0]  (b0)
            z = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xC0));
            // z[7..2] (b0)
            byte b4 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xF0));
            // b4[3..0] (b1)
            byte b6 = (byte) ((b2 & 0x80) == 0 ? (b2 >> 6) : ((b2 >> 6) ^ 0xFC));
            // b6[1..0] (b2)
            output[j++] = encodeTable[z];				       // 1
            output[j++] = encodeTable[b4 | (y << 4)];		   // 2
            output[j++] = encodeTable[(x << 2) | b6];		   // 3
            output[j++] = encodeTable[b2 & 0x3F];			   // 4
        }

        if (remainningBitCount == 8) {        // 2 output tokens + 2 =

            byte b0 = input[i++];

            y = (byte) (b0 & 0x03);
            z = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xC0));
            //  1
            output[j++] = encodeTable[z];
            //  2
            output[j++] = encodeTable[y << 4];
            //  3
            output[j++] = PAD;
            output[j] = PAD;

        } else if (remainningBitCount == 16) { // 3 output tokens + 1 =

            byte b0 = input[i++];
            byte b1 = input[i];

            x = (byte) (b1 & 0x0F);
            y = (byte) (b0 & 0x03);
            z = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xC0));
            byte b4 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xF0));
            // 1
            output[j++] = encodeTable[z];
            // 2
            output[j++] = encodeTable[b4 | (y << 4)];
            // 3
            output[j++] = encodeTable[(x << 2)];

            // 4
            output[j] = PAD;
        }

        return new String(output);
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    /**
     * Decode base-64 characters to bytes. If any invalid character ( or part of it ) is encountered
     * in the input string, 'null' will be returned.
     * @param inputString The input string. 
     *
     * @return The decoded bytes, of <code>null</code> if the input string is illegal.
     */
    public static byte[] decodeBase64(String inputString) {
        // make sure the input string is not null
        if (inputString == null) {
            return null;
        }

        final char[] input = inputString.toCharArray();
        int bufferCount = compactWhitespace(input);
        // the length must be a multiple of 4
        if (bufferCount % 4 != 0) {
            return null;
        }

        // calculate the number of quadruple
        bufferCount /= 4;
        if (bufferCount == 0) {
            return new byte[0];
        }

        byte[] output = new byte[bufferCount * 3];

        int i = 0;
        int j = 0;
        int k = 0;

        // decode all character quadruple with the exception of the last one
        for (i = 0; i < bufferCount - 1; i++) {
            if (!isBase64Char(input[j])) {
                return null;
            }
            if (!isBase64Char(input[j + 1])) {
                return null;
            }
            if (!isBase64Char(input[j + 2])) {
                return null;
            }
            if (!isBase64Char(input[j + 3])) {
                return null;
            }

            byte b0 = decodeTable[input[j++]];
            byte b1 = decodeTable[input[j++]];
            byte b2 = decodeTable[input[j++]];
            byte b3 = decodeTable[input[j++]];

            //              input[3..0]    input[3..0]
            output[k++] = (byte) ( (b0 << 2) | (b1 >> 4) );

            //              input[3..0]    input[3..0]
            output[k++] = (byte) ( ((b1 & 0x0F) << 4) | ((b2 >> 2) & 0x0F) );

            //              input[1..0]    input[5..0]
            output[k++] = (byte) ( (b2 << 6) | b3 );
        }

        // decode the last character quadruple.
        byte[] last = null;
        if (isBase64Char(input[j])) {
            if (!isBase64Char(input[j + 1])) {
                return null;
            }
            byte b0 = decodeTable[input[j]];
            byte b1 = decodeTable[input[j + 1]];
            char c2 = input[j + 2];
            char c3 = input[j + 3];

            if (isBase64Char(c2) && isBase64Char(c3)) {
                // no padding
                byte b2 = decodeTable[c2];
                byte b3 = decodeTable[c3];

                //              input[3..0]    input[3..0]
                output[k++] = (byte) ( (b0 << 2) | (b1 >> 4) );

                //              input[3..0]    input[3..0]
                output[k++] = (byte) ( ((b1 & 0x0F) << 4) | ((b2 >> 2) & 0x0F) );

                //              input[1..0]    input[5..0]
                output[k] = (byte) ( b3 | (b2 << 6) );

                return output;
            }
            if (isPadding(c2) && isPadding(c3)) {
                if ((b1 & 0x0F) != 0) {
                    return null; // Invalid padding 
                }

                // allocate smaller output buffer as we have hit the padding
                last = new byte[i * 3 + 1];
                System.arraycopy( output, 0, last, 0, i * 3 );

                //              input[3..0]    input[3..0]
                last[k] = (byte) ( (b0 << 2) | (b1 >> 4) );
                return last;
            }
            if (!isPadding(c2) && isPadding(c3)) {
                byte b2 = decodeTable[c2];

                if ((b2 & 0x03) != 0) {
                    return null; // Invalid padding bits
                }

                // allocate smaller output buffer as we have hit the padding
                last = new byte[i * 3 + 2];
                System.arraycopy( output, 0, last, 0, i * 3 );

                // input[3..0]    input[3..0]
                last[k] = (byte) ( (b0 << 2) | (b1 >> 4) );

                // input[3..0]    input[3..0]
                last[k + 1] = (byte) ( ((b2 >> 2) & 0x0F) | ((b1 & 0x0F) << 4) );
            }
        }
        return last;
    }

    private static boolean isPadding(char ch) {
        return ch == PAD;
    }

    /**
     * Check whether or not the specified character is one of the base64 characters. If it's an invalid character, return
     * false; otherwise return true.
     * @param ch The character to be verified.
     * @return true if the give character is one of the base-64 characters; false otherwise.
     */
    private static boolean isBase64Char(char ch) {
        return ch < 128 && decodeTable[ch] != -1;
    }
}
