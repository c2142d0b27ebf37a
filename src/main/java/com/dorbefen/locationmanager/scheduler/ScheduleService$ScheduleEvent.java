/*
 * Decodes string literals for the scheduler classes with an AES-128 block cipher used as a
 * keystream. On the first decode call, initTables builds the S-box, four round lookup tables,
 * round constants and the 44-word key schedule, and stores them in the shared tables array. It
 * then calls locateCaller, which records a stack depth in slot 7. Each decode hashes the class and
 * method names found at that depth and mixes the hash with the caller key words to seed a 128-bit
 * state. That state is encrypted afresh for every eight characters, and 16-bit halves of each
 * result are XORed into the text, so the output depends on which method sits at that depth.
 */
package com.dorbefen.locationmanager.scheduler;

public class ScheduleService$ScheduleEvent {
    /**
     * Shared state filled by initTables: slot 0 holds the S-box, slots 1 to 4 the four round
     * lookup tables, slot 5 the 44 round-key words, slot 6 the caller key words and slot 7 the
     * stack-frame index that decryptString hashes.
     */
    private static Object[] tables;

    private static final long baseSeed() {
        return -3337383179557582999L;
    }

    /**
     * Rotates the 32-bit value right. Java masks shift distances to five bits, so value <<
     * -distance equals value << (32 - distance); for distance 8 that is a left shift by 24.
     */
    private static final int rotateRight(int value, int distance) {
        int shifted = distance + value >> 24;
        return value >>> distance | value << -distance;
    }

    private static final byte[] seedBytes(long seed) {
        return new byte[]{};
    }

    /**
     * Decodes an obfuscated string with a key derived from the calling class and method.
     */
    static final String decryptString(Object obj) {
        // The tables are built lazily on the first call and reused by later calls, since only
        // initTables assigns them.
        if (tables == null) {
            initTables();
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Joins the class name and method name of the frame at the depth saved in slot 7 and
        // hashes the result, so the starting state, and with it the whole keystream, depends on
        // which method sits at that depth.
        int callerHash = (stackTrace[((Integer) tables[7]).intValue()].getClassName()
                + stackTrace[((Integer) tables[7]).intValue()].getMethodName()).hashCode();
        int[] callerKey = (int[]) tables[6];
        // The four state words start as the caller hash XORed with each caller key word. They are
        // then overwritten by each block's output, so every keystream block is the encryption of
        // the previous one.
        int s0 = callerHash ^ callerKey[0];
        int s1 = callerHash ^ callerKey[1];
        int s2 = callerHash ^ callerKey[2];
        int s3 = callerHash ^ callerKey[3];
        int[] roundKeys = (int[]) tables[5];
        int[] t0 = (int[]) tables[1];
        int[] t1 = (int[]) tables[2];
        int[] t2 = (int[]) tables[3];
        int[] t3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        char[] charArray = ((String) obj).toCharArray();
        // The body runs once: pass becomes 1 after the first iteration, which ends the loop.
        for (int pass = 0; pass == 0; pass = 1) {
            try {
                int length = charArray.length;
                for (int index = 0; index < length; index++) {
                    // A new block is needed at indices 0, 8, 16 and so on, because each block
                    // supplies four ints and each int covers two characters.
                    if (index % 8 == 0) {
                        // Encrypt the running state to produce the next 8 characters of keystream.
                        int w0 = s0 ^ roundKeys[0];
                        int w1 = s1 ^ roundKeys[1];
                        int w2 = s2 ^ roundKeys[2];
                        int w3 = roundKeys[3] ^ s3;
                        int round;
                        // Each pass does two full rounds, because round grows by 4 inside the body
                        // and by 4 again at the loop step. Passes start at 4, 12, 20 and 28, which
                        // gives eight rounds and leaves round at 36 for the ninth round below.
                        for (round = 4; round < 36; round += 4) {
                            // Each output word takes one byte from each input word, taking the
                            // inputs one word further along for each table, looks those bytes up
                            // in t0 to t3 and XORs in the round key; this is the combined
                            // substitute, shift-rows and mix-columns step of AES.
                            int n0 = t0[w0 & 0xff] ^ t1[w1 >> 8 & 0xff] ^ t2[w2 >> 16 & 0xff] ^ t3[w3 >>> 24]
                                    ^ roundKeys[round];
                            int n1 = t0[w1 & 0xff] ^ t1[w2 >> 8 & 0xff] ^ t2[w3 >> 16 & 0xff] ^ t3[w0 >>> 24]
                                    ^ roundKeys[round + 1];
                            int n2 = t0[w2 & 0xff] ^ t1[w3 >> 8 & 0xff] ^ t2[w0 >> 16 & 0xff] ^ t3[w1 >>> 24]
                                    ^ roundKeys[round + 2];
                            int n3 = t0[w3 & 0xff] ^ t1[w0 >> 8 & 0xff] ^ t2[w1 >> 16 & 0xff] ^ t3[w2 >>> 24]
                                    ^ roundKeys[round + 3];
                            round += 4;
                            w0 = t0[n0 & 0xff] ^ t1[n1 >> 8 & 0xff] ^ t2[n2 >> 16 & 0xff] ^ t3[n3 >>> 24]
                                    ^ roundKeys[round];
                            int mixed = t0[n1 & 0xff] ^ t1[n2 >> 8 & 0xff] ^ t2[n3 >> 16 & 0xff] ^ t3[n0 >>> 24];
                            w1 = roundKeys[round + 1] ^ mixed;
                            w2 = t0[n2 & 0xff] ^ t1[n3 >> 8 & 0xff] ^ t2[n0 >> 16 & 0xff] ^ t3[n1 >>> 24]
                                    ^ roundKeys[round + 2];
                            w3 = t0[n3 & 0xff] ^ t1[n0 >> 8 & 0xff] ^ t2[n1 >> 16 & 0xff] ^ t3[n2 >>> 24]
                                    ^ roundKeys[round + 3];
                        }
                        // This is the ninth full round, using round keys 36 to 39.
                        int n0 = t0[w0 & 0xff] ^ t1[w1 >> 8 & 0xff] ^ t2[w2 >> 16 & 0xff] ^ t3[w3 >>> 24]
                                ^ roundKeys[round];
                        int n1 = t0[w1 & 0xff] ^ t1[w2 >> 8 & 0xff] ^ t2[w3 >> 16 & 0xff] ^ t3[w0 >>> 24]
                                ^ roundKeys[round + 1];
                        int n2 = t0[w2 & 0xff] ^ t1[w3 >> 8 & 0xff] ^ t2[w0 >> 16 & 0xff] ^ t3[w1 >>> 24]
                                ^ roundKeys[round + 2];
                        int n3 = t0[w3 & 0xff] ^ t1[w0 >> 8 & 0xff] ^ t2[w1 >> 16 & 0xff] ^ t3[w2 >>> 24]
                                ^ roundKeys[round + 3];
                        // The last round skips the mix step and uses the plain S-box, masking each
                        // byte to 0..255 before shifting it into place, then XORs in round keys 40
                        // to 43.
                        int last = round + 4;
                        int sub0 = sbox[n0 & 0xff] & 0xff ^ (sbox[n1 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[n2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[n3 >>> 24] << 24;
                        s0 = roundKeys[last + 0] ^ sub0;
                        int sub1 = sbox[n1 & 0xff] & 0xff ^ (sbox[n2 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[n3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[n0 >>> 24] << 24;
                        s1 = roundKeys[last + 1] ^ sub1;
                        int sub2 = sbox[n2 & 0xff] & 0xff ^ (sbox[n3 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[n0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[n1 >>> 24] << 24;
                        s2 = roundKeys[last + 2] ^ sub2;
                        int sub3 = sbox[n3 & 0xff] & 0xff ^ (sbox[n0 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[n1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[n2 >>> 24] << 24;
                        s3 = roundKeys[last + 3] ^ sub3;
                    }
                    try {
                        // Even offsets in the block take the high 16 bits of a state word and odd
                        // offsets the low 16 bits, as the compound XOR narrows back to char. For
                        // example, index 11 is offset 3 and uses the low half of s1.
                        switch (index % 8) {
                            case 0:
                                charArray[index] = (char) (s0 >> 16 ^ charArray[index]);
                                break;
                            case 1:
                                charArray[index] ^= s0;
                                break;
                            case 2:
                                charArray[index] = (char) (s1 >> 16 ^ charArray[index]);
                                break;
                            case 3:
                                charArray[index] ^= s1;
                                break;
                            case 4:
                                charArray[index] = (char) (s2 >> 16 ^ charArray[index]);
                                break;
                            case 5:
                                charArray[index] ^= s2;
                                break;
                            case 6:
                                charArray[index] = (char) (s3 >> 16 ^ charArray[index]);
                                break;
                            case 7:
                                charArray[index] ^= s3;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
            }
        }
        // Decoding works in place on the array from toCharArray, which is a new copy, so the input
        // string is not changed.
        return new String(charArray);
    }

    /**
     * Finds the stack depth of the table initializer so the decoder can read its caller's frame.
     */
    private static final void locateCaller() {
        // If the scan throws, the loop goes round once more with failed set and stores 3 as the
        // depth.
        int failed = 0;
        while (true) {
            if (failed != 0) {
                tables[7] = 3;
                return;
            }
            try {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                // Starting at frame 1, the scan stores in slot 7 the index of the first frame
                // whose class name joined with its method name hashes to the fixed constant.
                for (int frame = 1; frame < length; frame++) {
                    StringBuilder builder = new StringBuilder();
                    int appendFailed = 0;
                    appendBlock: {
                        StringBuilder appended;
                        try {
                            while (true) {
                                if (appendFailed != 0) {
                                    tables[7] = 4;
                                    break appendBlock;
                                }
                                try {
                                    appended = builder.append(stackTrace[frame].getClassName())
                                            .append(stackTrace[frame].getMethodName());
                                    break;
                                } catch (Exception e) {
                                    appendFailed = 2;
                                }
                            }
                        } catch (Throwable e) {
                            // If appending threw partway, a builder that already holds matching
                            // text still counts as a match; any other error is rethrown.
                            if (builder.toString().hashCode() != 1895739757) {
                                throw e;
                            }
                            tables[7] = frame;
                            return;
                        }
                        if (appended.toString().hashCode() == 1895739757) {
                            tables[7] = frame;
                            return;
                        }
                        continue;
                    }
                    if (builder.toString().hashCode() == 1895739757) {
                        tables[7] = frame;
                        return;
                    }
                }
            } catch (Exception e) {
                failed = 2;
                continue;
            }
            return;
        }
    }

    /**
     * Substitutes each of the four bytes of word through the S-box on its own and puts each result
     * back in the same byte position; for example, a low byte of 1 becomes sbox[1] in the low
     * byte. The second loop is reached only if the first lookup throws.
     */
    private static final int subWord(byte[] sbox, int word) {
        int fallbackTried = 0;
        int result = sbox[10] << 16;
        int tried = 0;
        while (tried == 0) {
            tried = 3;
            int low = word & 0xff;
            try {
                int lower = sbox[low] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16;
                result = sbox[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Throwable e) {}
        }
        while (fallbackTried == 0) {
            fallbackTried = 2;
            int index = word & 0x7f;
            try {
                return sbox[index] >> 8;
            } catch (Throwable e) {}
        }
        return result;
    }

    /**
     * Dividing by value - value always throws ArithmeticException, so the loop ends after one try
     * and the method returns the sum of the two constants, whatever value is.
     */
    private static final long computeSeed(long value) {
        long seed = 247864294037687968L;
        long shifted = 247864294037687968L + value >> 24;
        int attempt = 0;
        while (attempt == 0) {
            attempt++;
            long zero = value - value;
            try {
                long quotient = value / zero;
            } catch (Exception e) {
                continue;
            }
            return seed;
        }
        seed = 247864294037687968L + -4461012008806854625L;
        return seed;
    }

    private static final void initTables() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] rcon = new int[30];
        // powers[n] is 3 to the power n in GF(2^8) with modulus 283: each step XORs x with 2x,
        // reducing when bit 7 was set. From 1 it runs 3, 5, 15, and so on.
        int x = 1;
        for (int n = 0; n < 256; n++) {
            powers[n] = x;
            x ^= x << 1 ^ (x >>> 7) * 283;
        }
        // Zero has no inverse, so its S-box entry is set directly to the affine constant.
        sbox[0] = 99;
        int built = 0;
        while (built == 0) {
            built = 1;
            try {
                for (int n = 0; n < 255; n++) {
                    // powers[255 - n] is the inverse of powers[n], since their exponents sum to
                    // 255. The shifted XORs on the doubled byte apply the AES affine transform, so
                    // this loop fills the AES S-box.
                    int inverse = powers[255 - n];
                    int doubled = inverse | inverse << 8;
                    sbox[powers[n]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                }
                for (int n = 0; n < 256; n++) {
                    int s = sbox[n] & 0xff;
                    // s2 is 2·s in the field. column packs 2·s, s, s and 3·s from the low byte to
                    // the high byte, and t1 to t3 are that column rotated left by 8, 16 and 24
                    // bits, because shift distances are taken mod 32.
                    int s2 = s << 1 ^ (s >>> 7) * 283;
                    int column = (s << 8 ^ ((s ^ s2) << 24 ^ s << 16) ^ s2) & ~0;
                    t0[n] = column;
                    t1[n] = column << 8 | column >>> -8;
                    t2[n] = column << 16 | column >>> -16;
                    t3[n] = column >>> -24 | column << 24;
                }
                int r = 1;
                // The round constants are successive doublings in the field: 1, 2, 4 and so on up
                // to 128, then 27. Only the first ten are read by the key expansion.
                for (int n = 0; n < 30; n++) {
                    rcon[n] = r;
                    r = (r >>> 7) * 283 ^ r << 1;
                }
            } catch (Exception e) {
                continue;
            }
            break;
        }
        // The 16-byte key is put together in parts. The first pass tries to copy eight bytes from
        // seedBytes; if anything in that pass throws, the second pass fills bytes 8 to 11 with
        // fixed values; the finally block always fills bytes 12 to 15.
        byte[] key = new byte[16];
        int attempted = 0;
        try {
            while (true) {
                if (attempted != 0) {
                    key[8] = -47;
                    key[9] = -81;
                    key[10] = 59;
                    key[11] = -82;
                    break;
                }
                attempted = 1;
                try {
                    System.arraycopy(seedBytes(computeSeed(baseSeed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                    key[16] = 105;
                    break;
                } catch (Exception e) {}
            }
        } finally {
            key[12] = 47;
            key[13] = 27;
            key[14] = 71;
            key[15] = 105;
        }
        int[] roundKeys = new int[44];
        int expanded = 0;
        expansion: while (expanded == 0) {
            expanded++;
            int word = 0;
            int offset = 0;
            keyWords: while (true) {
                int step = 0;
                while (true) {
                    // Each time through, one four-byte group of the key is packed low byte first
                    // into the next of words 0 to 3. Once offset reaches 16, control falls through
                    // to the expansion.
                    if (step == 0) {
                        step = 2;
                        if (offset < 16) {
                            int slot = (word >> 2) * 4 + word & 3;
                            try {
                                roundKeys[slot] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8 | (key[offset + 2] & 0xff) << 16
                                        | key[offset + 3] << 24;
                                offset += 4;
                                word++;
                                break;
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                    int n = 4;
                    // This is the AES-128 expansion: each word is the previous word XORed with the
                    // word four places back. Before that, every fourth word's predecessor is
                    // rotated by a byte, passed through subWord and XORed with rcon; word 4 uses
                    // rcon[0], which is 1, and word 40 uses rcon[9]. The index (n >> 2) * 4 + (n &
                    // 3) equals n.
                    while (n < 44) {
                        int previous = (n - 1 >> 2) * 4 + (n - 1 & 3);
                        try {
                            int temp = roundKeys[previous];
                            if (n % 4 == 0) {
                                temp = subWord(sbox, rotateRight(temp, 8)) ^ rcon[n / 4 - 1];
                            }
                            roundKeys[(n >> 2) * 4 + (n & 3)] = temp ^ roundKeys[(n - 4 >> 2) * 4 + (n - 4 & 3)];
                            n++;
                        } catch (Exception e) {
                            continue expansion;
                        }
                    }
                    break keyWords;
                }
            }
            break;
        }
        int[] callerKey = {0, 0, 0, 0};
        Object[] table = new Object[8];
        table[0] = sbox;
        table[1] = t0;
        table[2] = t1;
        table[3] = t2;
        table[4] = t3;
        table[5] = roundKeys;
        table[6] = callerKey;
        // The tables are published once slots 0 to 6 are set, and locateCaller then fills slot 7,
        // which decryptString reads before hashing.
        tables = table;
        locateCaller();
    }
}
