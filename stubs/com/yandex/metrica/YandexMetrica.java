/* Stand-in for Yandex AppMetrica; not the real SDK. It keeps the two switches it is given. */
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    private static boolean locationTracking = true;
    private static boolean statisticsSending = true;

    private YandexMetrica() {
    }

    public static void setLocationTracking(Context context, boolean enabled) {
        locationTracking = enabled;
    }

    public static void setStatisticsSending(Context context, boolean enabled) {
        statisticsSending = enabled;
    }
}
