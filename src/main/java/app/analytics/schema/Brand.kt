/*
 * Lists the brands an event can carry; CommonArgs always picks IVIEW_INTERNATIONAL.
 */
package app.analytics.schema

enum class Brand {
    IVIEW,

    IVIEW_INTERNATIONAL,

    ABC,

    KIDS_IVIEW,

    ABC_ME,

    TRIPLE_J;
}
