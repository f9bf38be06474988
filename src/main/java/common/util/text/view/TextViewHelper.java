/*
 * Puts prefix and total on a view; the append also changes the caller's builder.
 */
package common.util.text.view;

import android.widget.TextView;

public class TextViewHelper {

    /** Shows prefix followed by total, e.g. "1.2MB/3.4MB". */
    public static void setProgressText(StringBuilder prefix, String total, TextView view) {
        view.setText(prefix.append(total).toString());
    }
}
