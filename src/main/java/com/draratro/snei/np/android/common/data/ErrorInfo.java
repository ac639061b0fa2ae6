/*
 * Maps int error codes to two flags, requiresSignIn and retryable, and an AccountManager error
 * code. A static table built once at class initialization holds one shared instance per registered
 * code, and lookup reads it, falling back to a new instance with no flags for codes it does not
 * hold. No registered entry sets both requiresSignIn and retryable. After initialization the table
 * is only read, since register is private and only registerAll calls it.
 */
package com.draratro.snei.np.android.common.data;

import android.accounts.AccountManager;
import android.util.SparseArray;

public class ErrorInfo {

    /**
     * Keyed by code; its 256 initial capacity exceeds the number of codes registered below, so
     * building the table never grows it.
     */
    private static final SparseArray CACHE = new SparseArray(256);
    private final int code;
    private final boolean requiresSignIn;
    private final boolean retryable;
    /**
     * -1 is this table's marker for no AccountManager code.
     */
    private final int accountErrorCode;

    /**
     * Public, so instances can be built outside the table; lookup never returns those, since it
     * reads only CACHE or makes its own fallback.
     */
    public ErrorInfo(int code, boolean requiresSignIn, boolean retryable, int accountErrorCode) {
        this.code = code;
        this.requiresSignIn = requiresSignIn;
        this.retryable = retryable;
        this.accountErrorCode = accountErrorCode;
    }

    /**
     * A registered code returns its shared cached instance. Any other code gets a fresh instance
     * with both flags false and accountErrorCode -1. That instance is not cached, so two lookups of the
     * same unknown code return different objects.
     */
    public static ErrorInfo lookup(int code) {
        ErrorInfo info = (ErrorInfo) CACHE.get(code);
        return info == null ? new ErrorInfo(code, false, false, -1) : info;
    }

    /**
     * SparseArray.put replaces an existing key, so registering a code twice keeps only the later
     * values.
     */
    private static void register(int code, boolean signInRequired, boolean retryable, int accountErrorCode) {
        CACHE.put(code, new ErrorInfo(code, signInRequired, retryable, accountErrorCode));
    }

    /**
     * Each call reads register(code, requiresSignIn, retryable, accountErrorCode). The blocks are
     * not in overall numeric order, which does not matter because SparseArray keeps its keys
     * sorted as it inserts.
     */
    private static void registerAll() {
        // Retryable without sign-in through -2147417857; the three codes after that are not
        // retryable, and only the last of them requires sign-in.
        register(-2147418111, false, true, -1);
        register(-2147418110, false, true, -1);
        register(-2147418109, false, true, -1);
        register(-2147418108, false, true, -1);
        register(-2147418107, false, true, -1);
        register(-2147418096, false, true, -1);
        register(-2147418080, false, true, -1);
        register(-2147418079, false, true, -1);
        register(-2147418078, false, true, -1);
        register(-2147418077, false, true, -1);
        register(-2147418076, false, true, -1);
        register(-2147417857, false, true, -1);
        register(-2147352575, false, false, -1);
        register(-2147352574, false, false, -1);
        register(-2147352573, true, false, -1);

        // No code in this block is retryable; sign-in is set per code.
        register(-2147287040, true, false, -1);
        register(-2147287039, false, false, -1);
        register(-2147287038, false, false, -1);
        register(-2147287036, false, false, -1);
        register(-2147287035, false, false, -1);
        register(-2147287020, true, false, -1);
        register(-2147287013, true, false, -1);
        register(-2147287012, true, false, -1);
        register(-2147287011, true, false, -1);
        register(-2147286990, false, false, -1);
        register(-2147286989, true, false, -1);
        register(-2147286976, true, false, -1);
        register(-2147286969, false, false, -1);
        register(-2147286957, false, false, -1);
        register(-2147286956, false, false, -1);
        register(-2147286940, true, false, -1);
        register(-2147286937, true, false, -1);

        // No code from here through -2147282818 is retryable.
        register(-2147282945, false, false, -1);
        register(-2147282943, false, false, -1);
        register(-2147282942, false, false, -1);
        register(-2147282941, false, false, -1);
        register(-2147282940, false, false, -1);
        register(-2147282939, false, false, -1);
        register(-2147282938, false, false, -1);
        register(-2147282937, false, false, -1);
        register(-2147282936, false, false, -1);
        register(-2147282935, false, false, -1);
        register(-2147282926, false, false, -1);
        register(-2147282910, false, false, -1);
        register(-2147282908, false, false, -1);
        register(-2147282905, true, false, -1);
        register(-2147282893, false, false, -1);
        register(-2147282892, false, false, -1);
        register(-2147282890, false, false, -1);
        register(-2147282889, true, false, -1);
        register(-2147282888, false, false, -1);
        register(-2147282887, false, false, -1);
        register(-2147282885, true, false, -1);
        register(-2147282881, true, false, -1);
        register(-2147282880, false, false, -1);
        register(-2147282879, true, false, -1);
        register(-2147282878, true, false, -1);
        register(-2147282877, false, false, -1);
        register(-2147282876, true, false, -1);
        // One of the three codes ErrorCodes.isKnownError accepts; the other two, -2147282870 below
        // and -2146238358 in the next block, have both flags false.
        register(-2147282875, true, false, -1);
        register(-2147282874, false, false, -1);
        register(-2147282870, false, false, -1);
        register(-2147282869, true, false, -1);
        register(-2147282868, true, false, -1);
        register(-2147282867, true, false, -1);
        register(-2147282866, false, false, -1);
        register(-2147282865, false, false, -1);
        register(-2147282864, true, false, -1);
        register(-2147282831, false, false, -1);
        register(-2147282830, false, false, -1);
        register(-2147282824, false, false, -1);
        register(-2147282818, true, false, -1);

        // Only -2146238362 in this block is retryable, and none requires sign-in.
        register(-2146238464, false, false, -1);
        register(-2146238363, false, false, -1);
        register(-2146238362, false, true, -1);
        register(-2146238361, false, false, -1);
        register(-2146238360, false, false, -1);
        register(-2146238359, false, false, -1);
        register(-2146238358, false, false, -1);
        register(-2146237465, false, false, -1);

        // All eleven codes in this block are retryable without sign-in.
        register(-2147221503, false, true, -1);
        register(-2147221502, false, true, -1);
        register(-2147221501, false, true, -1);
        register(-2147221500, false, true, -1);
        register(-2147221499, false, true, -1);
        register(-2147221472, false, true, -1);
        register(-2147221471, false, true, -1);
        register(-2147221470, false, true, -1);
        register(-2147221469, false, true, -1);
        register(-2147221468, false, true, -1);
        register(-2147221249, false, true, -1);

        // None of this block is retryable; its sign-in codes all lie from -2147090399 on.
        register(-2147155967, false, false, -1);
        register(-2147155966, false, false, -1);
        register(-2147155965, false, false, -1);
        register(-2147090432, false, false, -1);
        register(-2147090431, false, false, -1);
        register(-2147090430, false, false, -1);
        register(-2147090429, false, false, -1);
        register(-2147090416, false, false, -1);
        register(-2147090415, false, false, -1);
        register(-2147090414, false, false, -1);
        register(-2147090413, false, false, -1);
        register(-2147090400, false, false, -1);
        register(-2147090399, true, false, -1);
        register(-2147090398, false, false, -1);
        register(-2147090397, false, false, -1);
        register(-2147090396, false, false, -1);
        register(-2147090394, false, false, -1);
        register(-2147090393, true, false, -1);
        register(-2147090392, false, false, -1);
        register(-2147090384, true, false, -1);
        register(-2147090383, true, false, -1);
        register(-2147090382, true, false, -1);
        register(-2147090379, true, false, -1);
        register(-2147090368, true, false, -1);
        register(-2147090367, true, false, -1);
        register(-2147090353, true, false, -1);
        register(-2147090351, true, false, -1);
        register(-2147090336, true, false, -1);
        register(-2147090304, false, false, -1);

        // All twelve codes here are retryable without sign-in.
        register(-2147024895, false, true, -1);
        register(-2147024894, false, true, -1);
        register(-2147024893, false, true, -1);
        register(-2147024892, false, true, -1);
        register(-2147024891, false, true, -1);
        register(-2147024880, false, true, -1);
        register(-2147024864, false, true, -1);
        register(-2147024863, false, true, -1);
        register(-2147024862, false, true, -1);
        register(-2147024861, false, true, -1);
        register(-2147024860, false, true, -1);
        register(-2147024641, false, true, -1);


        // Three codes with both flags false.
        register(-2146959359, false, false, -1);
        register(-2146959358, false, false, -1);
        register(-2146893823, false, false, -1);

        // Four codes here are retryable; only -2146828160 and -2146828159 require sign-in.
        register(-2146828287, false, true, -1);
        register(-2146828286, false, false, -1);
        register(-2146828285, false, true, -1);
        register(-2146828284, false, true, -1);
        register(-2146828283, false, false, -1);
        register(-2146828282, false, true, -1);
        register(-2146828281, false, false, -1);
        register(-2146828160, true, false, -1);
        register(-2146828159, true, false, -1);
        register(-2146762751, false, false, -1);

        // No code in this block requires sign-in; every code from -2146631551 to -2146631545 is
        // retryable, while the earlier ones vary.
        register(-2146697215, false, false, -1);
        register(-2146697214, false, false, -1);
        register(-2146697213, false, false, -1);
        register(-2146631679, false, false, -1);
        register(-2146631678, false, false, -1);
        register(-2146631677, false, true, -1);
        register(-2146631676, false, true, -1);
        register(-2146631675, false, false, -1);
        register(-2146631674, false, false, -1);
        register(-2146631673, false, true, -1);
        register(-2146631672, false, true, -1);
        register(-2146631671, false, true, -1);
        register(-2146631664, false, false, -1);
        register(-2146631663, false, true, -1);
        register(-2146631662, false, false, -1);
        register(-2146631661, false, false, -1);
        register(-2146631660, false, false, -1);
        register(-2146631659, false, false, -1);
        register(-2146631551, false, true, -1);
        register(-2146631550, false, true, -1);
        register(-2146631549, false, true, -1);
        register(-2146631548, false, true, -1);
        register(-2146631547, false, true, -1);
        register(-2146631546, false, true, -1);
        register(-2146631545, false, true, -1);

        register(-2146566143, false, false, -1);

        register(-2146565889, false, false, -1);
        // This is the only entry with an AccountManager error code; the others have -1.
        register(-2146500607, false, false, AccountManager.ERROR_CODE_CANCELED);
        // Of the codes from -2146566143 to -2146435070, only this one requires sign-in.
        register(-2146435071, true, false, -1);
        register(-2146435070, false, false, -1);


        // Only -2131755007 here is retryable, and only -2131755004 requires sign-in.
        register(-2131755007, false, true, -1);
        register(-2131755006, false, false, -1);
        register(-2131755005, false, false, -1);
        register(-2131755004, true, false, -1);

        // Both flags false and -1, the same values lookup gives an unknown code; registering it
        // only makes lookup return one shared instance.
        register(-1895825153, false, false, -1);
    }

    public boolean getRequiresSignIn() {
        return this.requiresSignIn;
    }

    public boolean getRetryable() {
        return this.retryable;
    }

    /**
     * Returns -1 both for unknown codes and for registered codes without an AccountManager code,
     * so -1 alone does not show whether the code was registered.
     */
    public int getAccountErrorCode() {
        return this.accountErrorCode;
    }

    static {
        // Must stay after the CACHE declaration, since static initializers run in text order and
        // CACHE would otherwise still be null here; class initialization completes before another
        // class can call lookup, so the table is full by then.
        registerAll();
    }
}
