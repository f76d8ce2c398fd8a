package com.aldevik.smartschool.b;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** What the B tests do as a user does. */
final class B {
    private B() {
    }

    /** The row of a list whose view textId shows the text, or null. */
    static View row(ListView list, int textId, String text) {
        // Only the children the list has laid out are searched, so a row scrolled off screen is
        // not found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }
}
