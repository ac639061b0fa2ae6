/*
 * Bit helpers for int error codes plus a three-code membership test.
 */
package com.draratro.snei.np.android.common.data;

public class ErrorCodes {

    public static int highWord(int error) {
        // Keeps only the top 16 bits, e.g. 0x12345678 gives 0x12340000.
        return 0xFFFF0000 & error;
    }

    public static int combineFlags(int facility, int code) {
        return facility | code;
    }

    public static boolean isKnownError(int error) {
        switch (error) {
            case -2147282875:
            case -2147282870:
            case -2146238358:
                return true;
        }
        return false;
    }

}
