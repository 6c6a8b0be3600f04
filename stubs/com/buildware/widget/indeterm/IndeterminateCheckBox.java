/* Stand-in for the indeterminate-checkbox widget library; not the real library. */
package com.buildware.widget.indeterm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class IndeterminateCheckBox extends CheckBox {
    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
