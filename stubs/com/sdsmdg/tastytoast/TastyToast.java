// Stand-in for TastyToast (com.sdsmdg.tastytoast; library not served): shows the message as a
// plain android.widget.Toast. The toast type (INFO etc.) only chose the library's icon and colours,
// which this stand-in does not draw.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = 1;
    public static final int INFO = 4;

    /** Shows the toast and returns it. length is 0 for short, LENGTH_LONG for long. */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
