/*
 * Copies view ids from the app's generated R class into one set of static int constants that the
 * module code refers to.
 */
package app.modules;

import au.net.rentatia.iviewinternational.R;

/**
 * Various collected resource ids used in Modules.
 */
public final class ResourceIds {

    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int blocking = R.id.blocking;
    public static final int normal = R.id.normal;
    public static final int forever = R.id.forever;
    public static final int async = R.id.async;

    public static final int time = R.id.time;

    public static final int title = R.id.title;

    public static final int info = R.id.info;
    public static final int horizontal = R.id.horizontal;
    public static final int vertical = R.id.vertical;

    public static final int action_container = R.id.action_container;

    public static final int valueanimator = R.id.valueanimator;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;

    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int chronometer = R.id.chronometer;

    public static final int icon_group = R.id.icon_group;

    public static final int tag_transition_group = R.id.tag_transition_group;

    public static final int icon = R.id.icon;

    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;

    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;

    public static final int italic = R.id.italic;

    public static final int line1 = R.id.line1;

    public static final int line3 = R.id.line3;

    /**
     * ModuleAdapter uses these five as view tag keys when it binds a holder: module, position,
     * layout, bound flag and the holder itself. SpacingLayout reads the module tag back.
     */
    public static final int module;
    public static final int bound;
    public static final int modulelayout;
    public static final int position;
    public static final int viewholder;

    static {
        module = R.id.module;
        bound = R.id.bound;
        modulelayout = R.id.modulelayout;
        position = R.id.position;
        viewholder = R.id.viewholder;
    }

    public static final int none = R.id.none;
    public static final int multiChoice = R.id.multiChoice;
    public static final int singleChoice = R.id.singleChoice;
}
