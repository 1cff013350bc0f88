/*
 * Detail item subclass with a protected constructor that passes no attributes and style 0.
 */
package au.net.rentatia.iviewinternational.ui;

import android.content.Context;

public class ExtrasView extends DetailsBaseItem {

    protected ExtrasView(Context context) {
        super(context, null, 0);
    }
}
