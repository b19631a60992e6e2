// Stand-in for the number picker library (com.shawnlin.numberpicker), written from this app's calls: the app
// only reads and sets its focusability, which the platform picker it extends provides.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
