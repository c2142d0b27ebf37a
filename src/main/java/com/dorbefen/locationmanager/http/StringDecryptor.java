/*
 * Turns a string into another of the same length by XORing each character with a keystream. On
 * first use init fills the shared tables array with a 256-entry substitution box, four rotated
 * 256-entry lookup tables, 44 round-key words, four seed words and the stack depth of a chosen
 * calling frame. decrypt hashes the class and method name found at that depth in the current
 * stack, XORs the hash into the seed words to form a four-word state, and runs the state through
 * the tables once every eight characters. Each state word supplies two characters, first its high
 * 16 bits, then its low 16 bits.
 */
package com.dorbefen.locationmanager.http;

public class StringDecryptor {
    /**
     * Shared by every call; null until the first decrypt runs init.
     */
    private static Object[] tables;

    // Builds the S-box, lookup tables and round keys used by decrypt
    private static final void init() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] roundConstants = new int[30];
        int value = 1;
        // Successive values of a fixed multiplication in a 256-value field: value ^= doubled
        // value, where the 283 term clears the carried-out bit 8 so results stay within 0..255;
        // starting from 1 the table reads 1, 3, 5, 15, 17.
        for (int index = 0; index < 256; index++) {
            powers[index] = value;
            value ^= value << 1 ^ (value >>> 7) * 283;
        }
        sbox[0] = 99;
        int done = 0;
        while (done == 0) {
            done = 1;
            try {
                // Fills sbox at slot powers[index] from powers[255 - index]; power | power << 8
                // duplicates the byte into bits 8-15 so the four right shifts bring wrapped bits
                // back into the low byte before the cast keeps it.
                for (int index = 0; index < 255; index++) {
                    int power = powers[255 - index];
                    int doubled = power | power << 8;
                    sbox[powers[index]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                }
                // Each entry packs four bytes built from sbox[index]: its field-doubled value, the
                // byte itself twice, and their XOR; table1, table2 and table3 are that word
                // rotated left by 8, 16 and 24 bits (a negative shift count wraps, so >>> -8 is
                // >>> 24), letting one round read all byte positions with lookups alone.
                for (int index = 0; index < 256; index++) {
                    int entry = sbox[index] & 0xff;
                    int doubledEntry = entry << 1 ^ (entry >>> 7) * 283;
                    int column = (entry << 8 ^ ((entry ^ doubledEntry) << 24 ^ entry << 16) ^ doubledEntry) & ~0;
                    table0[index] = column;
                    table1[index] = column << 8 | column >>> -8;
                    table2[index] = column << 16 | column >>> -16;
                    table3[index] = column >>> -24 | column << 24;
                }
                int constant = 1;
                // Doubles in the same field each step: 1, 2, 4, ..., 128, then 27, since 128
                // doubled carries into bit 8 and 256 ^ 283 is 27; the expansion reads only the
                // first ten.
                for (int index = 0; index < 30; index++) {
                    roundConstants[index] = constant;
                    constant = (constant >>> 7) * 283 ^ constant << 1;
                }
            } catch (Exception e) {
                continue;
            }
            break;
        }
        // The 16 key bytes feed round-key words 0-3.
        byte[] key = new byte[16];
        int attempted = 0;
        try {
            while (true) {
                if (attempted != 0) {
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    break;
                }
                attempted = 1;
                try {
                    System.arraycopy(keyPart(mix(seed()) ^ Long.MAX_VALUE - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
                    key[16] = 18;
                    break;
                } catch (Exception e) {}
            }
        } finally {
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }
        // 44 words make 11 groups of four, one XORed into the state before the block rounds and
        // one after each of the ten rounds in decrypt.
        int[] roundKeys = new int[44];
        int expanded = 0;
        expansion: while (expanded == 0) {
            expanded++;
            int word = 0;
            int offset = 0;
            words: while (true) {
                int state = 0;
                while (true) {
                    if (state == 0) {
                        state = 2;
                        if (offset < 16) {
                            // Words 0-3 are packed little-endian from four key bytes each; bytes
                            // 01 02 03 04 give 0x04030201.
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
                    int index = 4;
                    while (index < 44) {
                        // The (i >> 2) * 4 + (i & 3) form equals i for any non-negative i, so this
                        // is simply word index - 1.
                        int previous = (index - 1 >> 2) * 4 + (index - 1 & 3);
                        try {
                            int temp = roundKeys[previous];
                            // Every fourth word first has word i-1 rotated by 8 bits, passed byte
                            // by byte through sbox and XORed with a round constant; e.g. word 4
                            // uses roundConstants[0]; each word then also absorbs word i-4.
                            if (index % 4 == 0) {
                                temp = subWord(sbox, rotate(temp, 8)) ^ roundConstants[index / 4 - 1];
                            }
                            roundKeys[(index >> 2) * 4 + (index & 3)] = temp ^ roundKeys[(index - 4 >> 2) * 4 + (index - 4 & 3)];
                            index++;
                        } catch (Exception e) {
                            continue expansion;
                        }
                    }
                    break words;
                }
            }
            break;
        }
        int[] seedWords = {0, 0, 0, 0};
        // Slot layout read back by decrypt: 0 sbox, 1-4 the lookup tables, 5 the round keys, 6 the
        // seed words, 7 the caller depth stored by locateCaller.
        Object[] parts = new Object[8];
        parts[0] = sbox;
        parts[1] = table0;
        parts[2] = table1;
        parts[3] = table2;
        parts[4] = table3;
        parts[5] = roundKeys;
        parts[6] = seedWords;
        tables = parts;
        locateCaller();
    }

    /**
     * Rotates right by distance bits, since << -distance shifts left by 32 - distance;
     * rotate(0x11223344, 8) gives 0x44112233.
     */
    private static final int rotate(int value, int distance) {
        int ignored = distance + value >> 24;
        return value >>> distance | value << -distance;
    }

    /**
     * Replaces each of the four bytes of word by sbox[byte]; the lower three are masked to 0..255,
     * while the top byte's sign bits are pushed off by the shift of 24.
     */
    private static final int subWord(byte[] sbox, int word) {
        int fallbackDone = 0;
        int result = sbox[10] << 16;
        int attempted = 0;
        while (attempted == 0) {
            attempted = 3;
            int low = word & 0xff;
            try {
                int lower = sbox[low] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16;
                result = sbox[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Throwable e) {}
        }
        while (fallbackDone == 0) {
            fallbackDone = 2;
            int index = word & 0x7f;
            try {
                return sbox[index] >> 8;
            } catch (Throwable e) {}
        }
        return result;
    }

    /**
     * value - value is 0 for every long, so the division always throws, the loop ends after one
     * pass and the sum of the two constants is returned whatever the input.
     */
    private static final long mix(long value) {
        long result = -8161067864146983622L;
        long ignored = -8161067864146983622L + value >> 24;
        int attempted = 0;
        while (attempted == 0) {
            attempted++;
            long zero = value - value;
            try {
                long quotient = value / zero;
            } catch (Exception e) {
                continue;
            }
            return result;
        }
        result = -8161067864146983622L + 5896499985425168979L;
        return result;
    }

    // Stores the stack depth of the calling frame in tables[7]
    private static final void locateCaller() {
        int failed = 0;
        while (true) {
            if (failed != 0) {
                tables[7] = 3;
                return;
            }
            try {
                // Walks the frames from depth 1, building class name plus method name for each and
                // comparing its hashCode with a fixed value; the first matching depth is kept, and
                // a failure of the whole walk stores 3 instead.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                for (int depth = 1; depth < length; depth++) {
                    StringBuilder builder = new StringBuilder();
                    int appendFailed = 0;
                    appended: {
                        StringBuilder name;
                        try {
                            while (true) {
                                if (appendFailed != 0) {
                                    tables[7] = 4;
                                    break appended;
                                }
                                try {
                                    name = builder.append(stackTrace[depth].getClassName())
                                            .append(stackTrace[depth].getMethodName());
                                    break;
                                } catch (Exception e) {
                                    appendFailed = 2;
                                }
                            }
                        } catch (Throwable e) {
                            if (builder.toString().hashCode() != -1857158629) {
                                throw e;
                            }
                            tables[7] = depth;
                            return;
                        }
                        if (name.toString().hashCode() == -1857158629) {
                            tables[7] = depth;
                            return;
                        }
                        continue;
                    }
                    if (builder.toString().hashCode() == -1857158629) {
                        tables[7] = depth;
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

    private static final byte[] keyPart(long value) {
        return new byte[]{};
    }

    private static final long seed() {
        return -7061583165923463918L;
    }

    static final String decrypt(Object encrypted) {
        if (tables == null) {
            init();
        }
        // The caller decides the key: the frame at depth tables[7] of the current stack sets the
        // hash, so the same input yields different output when that frame's class or method
        // differs.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int hashCode = (stackTrace[((Integer) tables[7]).intValue()].getClassName()
                + stackTrace[((Integer) tables[7]).intValue()].getMethodName()).hashCode();
        int[] seedWords = (int[]) tables[6];
        int state0 = hashCode ^ seedWords[0];
        int state1 = hashCode ^ seedWords[1];
        int state2 = hashCode ^ seedWords[2];
        int state3 = hashCode ^ seedWords[3];
        int[] roundKeys = (int[]) tables[5];
        int[] table0 = (int[]) tables[1];
        int[] table1 = (int[]) tables[2];
        int[] table2 = (int[]) tables[3];
        int[] table3 = (int[]) tables[4];
        byte[] sbox = (byte[]) tables[0];
        // toCharArray returns a new array, so the characters are changed in place without touching
        // the argument; a non-String argument fails the cast.
        char[] chars = ((String) encrypted).toCharArray();
        outer: for (int pass = 0; pass == 0; pass = 1) {
            int length;
            int position;
            Exception error;
            try {
                length = chars.length;
                position = 0;
            } catch (Exception e) {
                error = e;
                continue;
            }
            while (true) {
                int step;
                try {
                    if (position >= length) {
                        break outer;
                    }
                    // Every 8 characters the keystream state is advanced by one block
                    if (position % 8 == 0) {
                        // One block step: round-key words 0-3 are XORed in, then table rounds
                        // follow, each mixing all four words through the lookup tables.
                        int t0 = state0 ^ roundKeys[0];
                        int t1 = state1 ^ roundKeys[1];
                        int t2 = state2 ^ roundKeys[2];
                        int t3 = roundKeys[3] ^ state3;
                        int round;
                        // Unrolled by two: each pass runs rounds with keys at round and round + 4,
                        // so the counter moves by 8 and the loop covers words 4-35 in eight
                        // rounds.
                        for (round = 4; round < 36; round += 4) {
                            int u0 = table0[t0 & 0xff] ^ table1[t1 >> 8 & 0xff] ^ table2[t2 >> 16 & 0xff] ^ table3[t3 >>> 24]
                                    ^ roundKeys[round];
                            int u1 = table0[t1 & 0xff] ^ table1[t2 >> 8 & 0xff] ^ table2[t3 >> 16 & 0xff] ^ table3[t0 >>> 24]
                                    ^ roundKeys[round + 1];
                            int u2 = table0[t2 & 0xff] ^ table1[t3 >> 8 & 0xff] ^ table2[t0 >> 16 & 0xff] ^ table3[t1 >>> 24]
                                    ^ roundKeys[round + 2];
                            int u3 = table0[t3 & 0xff] ^ table1[t0 >> 8 & 0xff] ^ table2[t1 >> 16 & 0xff] ^ table3[t2 >>> 24]
                                    ^ roundKeys[round + 3];
                            round += 4;
                            t0 = table0[u0 & 0xff] ^ table1[u1 >> 8 & 0xff] ^ table2[u2 >> 16 & 0xff] ^ table3[u3 >>> 24]
                                    ^ roundKeys[round];
                            int mixed = table0[u1 & 0xff] ^ table1[u2 >> 8 & 0xff] ^ table2[u3 >> 16 & 0xff] ^ table3[u0 >>> 24];
                            t1 = roundKeys[round + 1] ^ mixed;
                            t2 = table0[u2 & 0xff] ^ table1[u3 >> 8 & 0xff] ^ table2[u0 >> 16 & 0xff] ^ table3[u1 >>> 24]
                                    ^ roundKeys[round + 2];
                            t3 = table0[u3 & 0xff] ^ table1[u0 >> 8 & 0xff] ^ table2[u1 >> 16 & 0xff] ^ table3[u2 >>> 24]
                                    ^ roundKeys[round + 3];
                        }
                        // A ninth table round uses words 36-39.
                        int u0 = table0[t0 & 0xff] ^ table1[t1 >> 8 & 0xff] ^ table2[t2 >> 16 & 0xff] ^ table3[t3 >>> 24]
                                ^ roundKeys[round];
                        int u1 = table0[t1 & 0xff] ^ table1[t2 >> 8 & 0xff] ^ table2[t3 >> 16 & 0xff] ^ table3[t0 >>> 24]
                                ^ roundKeys[round + 1];
                        int u2 = table0[t2 & 0xff] ^ table1[t3 >> 8 & 0xff] ^ table2[t0 >> 16 & 0xff] ^ table3[t1 >>> 24]
                                ^ roundKeys[round + 2];
                        int u3 = table0[t3 & 0xff] ^ table1[t0 >> 8 & 0xff] ^ table2[t1 >> 16 & 0xff] ^ table3[t2 >>> 24]
                                ^ roundKeys[round + 3];
                        // The last round uses sbox alone, without the column mixing built into the
                        // tables, plus words 40-43; its output becomes the new state, so each
                        // block of keystream comes from re-running the previous block.
                        int last = round + 4;
                        // & 0xff stops sign extension of the byte lookups; the top byte needs no
                        // mask because shifting by 24 discards those bits.
                        int out0 = sbox[u0 & 0xff] & 0xff ^ (sbox[u1 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u3 >>> 24] << 24;
                        state0 = roundKeys[last + 0] ^ out0;
                        int out1 = sbox[u1 & 0xff] & 0xff ^ (sbox[u2 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u0 >>> 24] << 24;
                        state1 = roundKeys[last + 1] ^ out1;
                        int out2 = sbox[u2 & 0xff] & 0xff ^ (sbox[u3 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u1 >>> 24] << 24;
                        state2 = roundKeys[last + 2] ^ out2;
                        int out3 = sbox[u3 & 0xff] & 0xff ^ (sbox[u0 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[u1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[u2 >>> 24] << 24;
                        state3 = roundKeys[last + 3] ^ out3;
                    }
                    step = 0;
                } catch (Exception e) {
                    error = e;
                    break;
                }
                while (true) {
                    Exception innerError;
                    if (step == 0) {
                        step = 3;
                        try {
                            // Even positions take the high 16 bits of a state word, odd ones the
                            // low 16, since ^= narrows to char; position 5 uses the low half of
                            // state2, and position 8 first runs a fresh block step. Because XOR
                            // undoes itself, running the output through decrypt again from the
                            // same caller frame restores the input.
                            switch (position % 8) {
                                case 0:
                                    chars[position] = (char) (state0 >> 16 ^ chars[position]);
                                    break;
                                case 1:
                                    chars[position] ^= state0;
                                    break;
                                case 2:
                                    chars[position] = (char) (state1 >> 16 ^ chars[position]);
                                    break;
                                case 3:
                                    chars[position] ^= state1;
                                    break;
                                case 4:
                                    chars[position] = (char) (state2 >> 16 ^ chars[position]);
                                    break;
                                case 5:
                                    chars[position] ^= state2;
                                    break;
                                case 6:
                                    chars[position] = (char) (state3 >> 16 ^ chars[position]);
                                    break;
                                case 7:
                                    chars[position] ^= state3;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            innerError = e;
                            continue;
                        }
                    }
                    try {
                        step = position + 1;
                        position = step;
                        break;
                    } catch (Exception e) {
                        innerError = e;
                    }
                }
            }
        }
        // The result always has the same length as the input.
        return new String(chars);
    }
}
