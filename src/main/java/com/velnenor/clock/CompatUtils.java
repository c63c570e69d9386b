package com.velnenor.clock;

import android.content.Context;
import android.os.UserManager;

/**
 * Platform queries used by the clock providers.
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    /**
     * @param context the context
     * @return whether the current user's storage is unlocked
     */
    public static boolean isUserUnlocked(final Context context) {
        final UserManager userManager =
                (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager.isUserUnlocked();
    }
}
