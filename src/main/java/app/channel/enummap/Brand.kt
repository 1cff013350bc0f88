/*
 * Maps each schema-level Brand to a channel Brand carrying a label and a code. Several brands
 * share a code; for example, IVIEW and IVIEW_INTERNATIONAL both use "streamly".
 */
package app.channel.enummap

import app.analytics.schema.Brand as AppBrand

enum class Brand(val label: String, val code: String, altCode: String?) {
    IVIEW("Streamly Android", "streamly", "streamly"),
    IVIEW_INTERNATIONAL("acmestreamlyglobal", "streamly", "streamly"),
    ABC("Acme Bulletin", "acmemobile", null),
    KIDS_IVIEW("Junior Streamly", "juniorstreamly", "streamly"),
    ABC_ME("Acme Teen", "acmeteen", null),
    TRIPLE_J("Radio Delta", "radiodelta", null);

    companion object {
        /**
         * The `when` has no else branch, so adding a schema brand breaks compilation until it is
         * mapped here.
         */
        fun fromApp(app: AppBrand) = when (app) {
            AppBrand.IVIEW -> IVIEW
            AppBrand.IVIEW_INTERNATIONAL -> IVIEW_INTERNATIONAL
            AppBrand.ABC -> ABC
            AppBrand.KIDS_IVIEW -> KIDS_IVIEW
            AppBrand.ABC_ME -> ABC_ME
            AppBrand.TRIPLE_J -> TRIPLE_J
        }
    }
}
