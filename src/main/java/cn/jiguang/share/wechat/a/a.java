/*
 * Reads a set of strings out of a Bundle and flattens them, together with fields inherited from b,
 * into a HashMap. The constructor first passes the Bundle to super.a(bundle), then copies five
 * entries into fields a to e. a() later puts nine entries into a new map and converts f with
 * String.valueOf. Every key comes from table z, which the static initializer fills once when the
 * class loads.
 */
package cn.jiguang.share.wechat.a;

import android.os.Bundle;

import java.util.HashMap;

public class a extends b {
    /**
     * Fields a to e each hold one Bundle string; Bundle.getString yields null for a missing key,
     * so any of them may be null.
     */
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;

    public a(Bundle bundle) {
        super.a(bundle);
        // Reads use keys z[0] to z[4], while a() writes under z[5] to z[13], so each value goes
        // into the map under a different table entry than it was read from; for example, a is read
        // with z[0] and written with z[11].
        this.a = bundle.getString(z[0]);
        this.b = bundle.getString(z[3]);
        this.c = bundle.getString(z[4]);
        this.d = bundle.getString(z[1]);
        this.e = bundle.getString(z[2]);
    }

    @Override
    public HashMap a() {
        HashMap result = new HashMap();
        result.put(z[9], String.valueOf(this.f));
        result.put(z[8], this.g);
        result.put(z[12], this.h);
        result.put(z[7], this.i);
        result.put(z[11], this.a);
        result.put(z[10], this.b);
        result.put(z[13], this.c);
        result.put(z[5], this.d);
        result.put(z[6], this.e);
        return result;
    }

    /**
     * Filled by the static initializer below with 14 entries and assigned only after the last slot
     * is written.
     */
    private static final String[] z;
    static {
        // Decodes each entry in place with a rotating XOR key
        String[] strs = new String[14];
        String string = "";
        // xOffset and index act as a state machine. Starting at -1, the default branch stores slot
        // 0 and moves to state 0 with index 1. Each later state k stores slot k+1 and advances to
        // the next state. State 12 stores slot 13 and publishes the array as z.
        int xOffset = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = string.toCharArray();
            int charsLength = chars.length;
            int innerOffset = 0;
            boolean useChars = false;
            // A string longer than one char starts with the end-of-string check; otherwise the
            // first pass goes straight to transforming position 0.
            if (charsLength > 1) {
                innerOffset = 0;
                useChars = false;
            } else {
                innerOffset = 0;
                useChars = true;
            }
            while (true) {
                if (useChars) {
                    int charXor = innerOffset;
                    while (true) {
                        char ch = chars[innerOffset];
                        int xorValue;
                        // The key for a char depends on its position mod 5 and cycles through five
                        // values; for example, position 7 gives 7 % 5 = 2, so that char is XORed
                        // with 98.
                        switch (charXor % 5) {
                            case 0:
                                xorValue = 85;
                                break;
                            case 1:
                                xorValue = 12;
                                break;
                            case 2:
                                xorValue = 98;
                                break;
                            case 3:
                                xorValue = 23;
                                break;
                            default:
                                xorValue = 25;
                                break;
                        }
                        ch ^= xorValue;
                        chars[innerOffset] = ch;
                        charXor++;
                        // A non-empty array is handled one char per pass; charXor, now one past
                        // that char, becomes the next position.
                        if (charsLength != 0) {
                            break;
                        }
                        innerOffset = charsLength;
                    }
                    innerOffset = charXor;
                    useChars = false;
                    continue;
                }
                // Once every position has been transformed, the string is interned so equal
                // results share one instance, then stored in the current slot.
                if (charsLength <= innerOffset) {
                    String xStr = new String(chars).intern();
                    switch (xOffset) {
                        case 0:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 1;
                            index = 2;
                            continue outer;
                        case 1:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 2;
                            index = 3;
                            continue outer;
                        case 2:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 3;
                            index = 4;
                            continue outer;
                        case 3:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 4;
                            index = 5;
                            continue outer;
                        case 4:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 5;
                            index = 6;
                            continue outer;
                        case 5:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 6;
                            index = 7;
                            continue outer;
                        case 6:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 7;
                            index = 8;
                            continue outer;
                        case 7:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 8;
                            index = 9;
                            continue outer;
                        case 8:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 9;
                            index = 10;
                            continue outer;
                        case 9:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 10;
                            index = 11;
                            continue outer;
                        case 10:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 11;
                            index = 12;
                            continue outer;
                        case 11:
                            strs[index] = xStr;
                            index = 13;
                            string = "";
                            xOffset = 12;
                            continue outer;
                        case 12:
                            strs[index] = xStr;
                            z = strs;
                            break outer;
                        default:
                            strs[index] = xStr;
                            string = "";
                            xOffset = 0;
                            index = 1;
                            continue outer;
                    }
                }
                useChars = true;
            }
        }
    }
}
