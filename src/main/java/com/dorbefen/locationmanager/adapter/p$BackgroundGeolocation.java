/*
 * Turns encoded string constants back into text by XORing each character with a key stream
 * produced by an AES-style block cipher. On first use, l10872 builds the S-box and four round
 * tables and expands a 16-byte key into round keys. It stores all of this in the shared tables
 * array and then lets checkStackFrame record which stack index to read. Each decode call hashes
 * the class and method name found at that stack index, mixes the hash into a four-word block and
 * encrypts that block repeatedly; each encryption yields eight characters of key stream, so the
 * output depends on the calling frame as well as on the input.
 */
package com.dorbefen.locationmanager.adapter;

/**
 * Decodes the encoded string constants of this package.
 */
public class p$BackgroundGeolocation {
    /**
     * Filled once: index 0 S-box, 1 to 4 round tables, 5 expanded round keys, 6 four-word mask, 7
     * the stack-frame index as an Integer.
     */
    private static Object[] tables;

    /**
     * Stores in tables[7] the index of the first stack frame whose class and method name hash to
     * the marker value; 3 when the stack cannot be read.
     */
    private static final void checkStackFrame() {
        boolean failed = false;
        while (true) {
            if (failed) {
                tables[7] = 3;
                return;
            }
            try {
                StackTraceElement[] frames = Thread.currentThread().getStackTrace();
                int length = frames.length;
                // Frame 0 is skipped; for each later frame the class and method names are
                // concatenated and hashed, and the first frame whose hash matches ends the scan.
                for (int frame = 1; frame < length; frame++) {
                    StringBuilder builder = new StringBuilder();
                    boolean appendFailed = false;
                    appended: {
                        StringBuilder name;
                        try {
                            while (true) {
                                if (appendFailed) {
                                    // An Exception while appending stores 4 and falls through to
                                    // the plain hash check below; a later matching frame can still
                                    // overwrite that value.
                                    tables[7] = 4;
                                    break appended;
                                }
                                try {
                                    name = builder.append(frames[frame].getClassName())
                                            .append(frames[frame].getMethodName());
                                    break;
                                } catch (Exception e) {
                                    appendFailed = true;
                                }
                            }
                        } catch (Throwable e) {
                            // A throwable that escapes the inner handler still counts as a match
                            // if the partly built name already hashes to the marker; otherwise it
                            // is rethrown.
                            if (builder.toString().hashCode() != 840551483) {
                                throw e;
                            }
                            tables[7] = frame;
                            return;
                        }
                        if (name.toString().hashCode() == 840551483) {
                            tables[7] = frame;
                            return;
                        }
                        continue;
                    }
                    if (builder.toString().hashCode() == 840551483) {
                        tables[7] = frame;
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure while reading the stack causes one more pass, which stores the
                // fallback index 3.
                failed = true;
                continue;
            }
            return;
        }
    }

    /**
     * Passes each byte of word through tab (the S-box when called from key expansion) and
     * reassembles the four results in place; for example, word 0x01020304 yields tab[4] in bits 0
     * to 7, tab[3] in bits 8 to 15, tab[2] in bits 16 to 23 and tab[1] in bits 24 to 31.
     */
    private static final int tableWord(byte[] tab, int word) {
        boolean fallbackDone = false;
        // This starting value is returned only if both lookups below throw.
        int result = tab[10] << 16;
        boolean done = false;
        while (!done) {
            done = true;
            int low = word & 0xff;
            try {
                int lower = tab[low] & 0xff | (tab[word >> 8 & 0xff] & 0xff) << 8 | (tab[word >> 16 & 0xff] & 0xff) << 16;
                result = tab[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Throwable t) {
                // fall back below
            }
        }
        while (!fallbackDone) {
            fallbackDone = true;
            int index = word & 0x7f;
            try {
                return tab[index] >> 8;
            } catch (Throwable t) {
                // keep the earlier result
            }
        }
        return result;
    }

    static final String decode(Object n) {
        // The tables are built on the first call and reused afterwards.
        if (tables == null) {
            l10872();
        }
        // The frame index chosen by checkStackFrame decides which class and method name seed the
        // key block.
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        int callerHash = (frames[((Integer) tables[7]).intValue()].getClassName()
                + frames[((Integer) tables[7]).intValue()].getMethodName()).hashCode();
        int[] mask = (int[]) tables[6];
        int k0 = callerHash ^ mask[0];
        int k1 = callerHash ^ mask[1];
        int k2 = callerHash ^ mask[2];
        int k3 = callerHash ^ mask[3];
        int[] roundKeys = (int[]) tables[5];
        int[] Te0 = (int[]) tables[1];
        int[] Te1 = (int[]) tables[2];
        int[] Te2 = (int[]) tables[3];
        int[] Te3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] sk = ((String) n).toCharArray();
        // Positions 0, 8, 16 and so on encrypt the current block and replace k0 to k3 with the
        // ciphertext, so each block is the encryption of the previous one, as in output-feedback
        // mode.
        for (int ii = 0; ii < sk.length; ii++) {
            if (ii % 8 == 0) {
                // Encrypt the key block to get the next 8 characters of key stream.
                try {
                    int t0 = k0 ^ roundKeys[0];
                    int t1 = k1 ^ roundKeys[1];
                    int t2 = k2 ^ roundKeys[2];
                    int t3 = roundKeys[3] ^ k3;
                    int k;
                    // Each pass performs two rounds, because k advances by 4 inside the body and
                    // by 4 in the header; k takes the values 4, 12, 20 and 28 and leaves at 36, so
                    // round keys 4 to 35 give eight rounds and words 36 to 39 give the ninth.
                    for (k = 4; k < 36; k += 4) {
                        int a0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24]
                                ^ roundKeys[k];
                        int a1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24]
                                ^ roundKeys[k + 1];
                        int a2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24]
                                ^ roundKeys[k + 2];
                        int a3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24]
                                ^ roundKeys[k + 3];
                        k += 4;
                        t0 = Te0[a0 & 0xff] ^ Te1[a1 >> 8 & 0xff] ^ Te2[a2 >> 16 & 0xff] ^ Te3[a3 >>> 24]
                                ^ roundKeys[k];
                        t1 = Te0[a1 & 0xff] ^ Te1[a2 >> 8 & 0xff] ^ Te2[a3 >> 16 & 0xff] ^ Te3[a0 >>> 24]
                                ^ roundKeys[k + 1];
                        t2 = Te0[a2 & 0xff] ^ Te1[a3 >> 8 & 0xff] ^ Te2[a0 >> 16 & 0xff] ^ Te3[a1 >>> 24]
                                ^ roundKeys[k + 2];
                        t3 = Te0[a3 & 0xff] ^ Te1[a0 >> 8 & 0xff] ^ Te2[a1 >> 16 & 0xff] ^ Te3[a2 >>> 24]
                                ^ roundKeys[k + 3];
                    }
                    int a0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24]
                            ^ roundKeys[k];
                    int a1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24]
                            ^ roundKeys[k + 1];
                    int a2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24]
                            ^ roundKeys[k + 2];
                    int a3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24]
                            ^ roundKeys[k + 3];
                    // The final round uses only the S-box with no column mixing, plus round-key
                    // words 40 to 43, the last four of W.
                    int last = k + 4;
                    k0 = roundKeys[last + 0] ^ (sbox[a0 & 0xff] & 0xff ^ (sbox[a1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[a2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[a3 >>> 24] << 24);
                    k1 = roundKeys[last + 1] ^ (sbox[a1 & 0xff] & 0xff ^ (sbox[a2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[a3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[a0 >>> 24] << 24);
                    k2 = roundKeys[last + 2] ^ (sbox[a2 & 0xff] & 0xff ^ (sbox[a3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[a0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[a1 >>> 24] << 24);
                    k3 = roundKeys[last + 3] ^ (sbox[a3 & 0xff] & 0xff ^ (sbox[a0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[a1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[a2 >>> 24] << 24);
                } catch (Exception e) {
                    // return what has been decoded so far
                    break;
                }
            }
            try {
                // Each 32-bit block word supplies two 16-bit characters: the upper half for even
                // positions and, through the char narrowing of ^=, the lower half for odd ones;
                // for example, k0 = 0x12345678 XORs position 0 with 0x1234 and position 1 with
                // 0x5678.
                switch (ii % 8) {
                    case 0:
                        sk[ii] = (char) (k0 >> 16 ^ sk[ii]);
                        break;
                    case 1:
                        sk[ii] ^= k0;
                        break;
                    case 2:
                        sk[ii] = (char) (k1 >> 16 ^ sk[ii]);
                        break;
                    case 3:
                        sk[ii] ^= k1;
                        break;
                    case 4:
                        sk[ii] = (char) (k2 >> 16 ^ sk[ii]);
                        break;
                    case 5:
                        sk[ii] ^= k2;
                        break;
                    case 6:
                        sk[ii] = (char) (k3 >> 16 ^ sk[ii]);
                        break;
                    case 7:
                        sk[ii] ^= k3;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // leave this character as it is
            }
        }
        return new String(sk);
    }

    private static final byte[] toBytes(long value) {
        return new byte[]{};
    }

    /**
     * tables is assigned before checkStackFrame runs because that method writes index 7 into the
     * array.
     */
    private static final void l10872() {
        int[] powx = new int[256];
        byte[] S = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];
        int[] rcon = new int[30];
        // AES tables, 283 = x^8 + x^4 + x^3 + x + 1
        int x = 1;
        // powx[i] holds 3 to the power i in GF(2^8) with the AES modulus; because 3 generates the
        // nonzero bytes, indices 0 to 254 cover each nonzero byte once and powx[255] wraps back to
        // 1.
        for (int i = 0; i < 256; i++) {
            powx[i] = x;
            // multiply by 3 in GF(2^8)
            x ^= x << 1 ^ (x >>> 7) * 283;
        }
        // Zero has no multiplicative inverse, so its S-box entry is set directly.
        S[0] = 99;
        boolean built = false;
        while (!built) {
            built = true;
            try {
                // s-box
                for (int i = 0; i < 255; i++) {
                    // powx[255 - i] is the inverse of powx[i] because their exponents add up to
                    // 255; the shifts of the doubled byte b | b << 8 give its left rotations by 1
                    // to 4 bits, which together with 0x63 form the AES affine step.
                    int b = powx[255 - i];
                    int w = b | b << 8;
                    S[powx[i]] = (byte) (w ^ (w >> 4 ^ w >> 5 ^ w >> 6 ^ w >> 7) ^ 0x63);
                }
                // round tables
                for (int i = 0; i < 256; i++) {
                    int s = S[i] & 0xff;
                    int s2 = s << 1 ^ (s >>> 7) * 283;
                    // Each Te0 word packs the column (2s, s, s, 3s) from the low byte to the high
                    // byte; Te1 to Te3 are the same word rotated left by 8, 16 and 24 bits,
                    // because Java masks a shift count of -8 to 24.
                    int t = (s << 8 ^ ((s ^ s2) << 24 ^ s << 16) ^ s2) & ~0;
                    Te0[i] = t;
                    Te1[i] = t << 8 | t >>> -8;
                    Te2[i] = t << 16 | t >>> -16;
                    Te3[i] = t >>> -24 | t << 24;
                }
                // rcon tables
                int r = 1;
                // rcon holds successive powers of 2 in GF(2^8), starting at 1; key expansion reads
                // only the first ten, rcon[0] to rcon[9].
                for (int i = 0; i < 30; i++) {
                    rcon[i] = r;
                    r = (r >>> 7) * 283 ^ r << 1;
                }
            } catch (Exception e) {
                continue;
            }
            break;
        }
        byte[] K = new byte[16];
        boolean copied = false;
        try {
            while (true) {
                if (copied) {
                    K[8] = 0;
                    K[9] = 0;
                    K[10] = 0;
                    K[11] = 0;
                    break;
                }
                copied = true;
                try {
                    System.arraycopy(toBytes(deriveSeed(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, K, 0, 8);
                    K[16] = 0;
                    break;
                } catch (Exception e) {
                    // fill the key below
                }
            }
        } finally {
            K[12] = 0;
            K[13] = 0;
            K[14] = 0;
            K[15] = 0;
        }
        // key expansion
        int[] W = new int[44];
        int attempt = 0;
        expand: while (attempt == 0) {
            attempt++;
            int word = 0;
            int offset = 0;
            load: while (true) {
                boolean tried = false;
                while (true) {
                    if (!tried) {
                        tried = true;
                        if (offset < 16) {
                            int index = (word >> 2) * 4 + word & 3;
                            try {
                                // Key bytes load little-endian into each word, matching the byte
                                // order that the round tables and decode use.
                                W[index] = K[offset] & 0xff | (K[offset + 1] & 0xff) << 8 | (K[offset + 2] & 0xff) << 16
                                        | K[offset + 3] << 24;
                                offset += 4;
                                word++;
                                break;
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                    int k = 4;
                    // Each new word is the previous word XORed with the word four places back; at
                    // every fourth position the previous word is first rotated by one byte,
                    // substituted through tableWord and XORed with the next rcon value, so for
                    // example W[4] derives from W[3] with rcon[0] and then W[0].
                    while (k < 44) {
                        int previous = (k - 1 >> 2) * 4 + (k - 1 & 3);
                        try {
                            int w = W[previous];
                            if (k % 4 == 0) {
                                w = tableWord(S, rotateRight(w, 8)) ^ rcon[k / 4 - 1];
                            }
                            W[(k >> 2) * 4 + (k & 3)] = w ^ W[(k - 4 >> 2) * 4 + (k - 4 & 3)];
                            k++;
                        } catch (Exception e) {
                            // Jumping to the outer label re-tests attempt == 0, which is already
                            // false, so expansion is not retried.
                            continue expand;
                        }
                    }
                    break load;
                }
            }
            break;
        }
        int[] mask = {0, 0, 0, 0};
        Object[] built_tables = new Object[8];
        built_tables[0] = S;
        built_tables[1] = Te0;
        built_tables[2] = Te1;
        built_tables[3] = Te2;
        built_tables[4] = Te3;
        built_tables[5] = W;
        built_tables[6] = mask;
        tables = built_tables;
        checkStackFrame();
    }

    /**
     * Dividing by value - value throws for every input, so control always leaves through continue
     * and reaches the fixed sum below, which wraps past Long.MAX_VALUE.
     */
    private static final long deriveSeed(long value) {
        long result = 447643099193789779L;
        long shifted = 447643099193789779L + value >> 24;
        int attempt = 0;
        while (attempt == 0) {
            attempt++;
            long zero = value - value;
            try {
                long quotient = value / zero;
            } catch (Exception e) {
                continue;
            }
            return result;
        }
        result = 447643099193789779L + 5710922893809336566L;
        return result;
    }

    /**
     * Java masks shift counts, so n << -s equals n << (32 - s); for example,
     * rotateRight(0x11223344, 8) returns 0x44112233.
     */
    private static final int rotateRight(int n, int s) {
        int mixed = s + n >> 24;
        return n >>> s | n << -s;
    }

    private static final long seed() {
        return 7291398847518097550L;
    }
}
