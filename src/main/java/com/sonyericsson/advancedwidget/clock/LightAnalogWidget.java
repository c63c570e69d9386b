/*
 * Supplies the analog clock to MainWidget, which calls createClockView once in onCreate and
 * forwards lifecycle calls to the result.
 */
package com.sonyericsson.advancedwidget.clock;

import android.content.Context;

/**
 * Widget showing the analog clock.
 */
public class LightAnalogWidget extends MainWidget {

    @Override
    protected ClockView createClockView(Context context) {
        // Each large resource precedes its small counterpart, which is used when either side is at
        // most analog_small_widget_max_size.
        return new AnalogClock(context,
                R.drawable.analog_face, R.drawable.analog_small_face,
                R.drawable.analog_hour_hand, R.drawable.analog_small_hour_hand,
                R.drawable.analog_minute_hand, R.drawable.analog_small_minute_hand,
                R.drawable.analog_second_hand, R.drawable.analog_small_second_hand,
                R.drawable.alarm_icon_image, R.color.theme_color);
    }

}
