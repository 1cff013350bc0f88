/*
 * Named systems, each with a string code that toString returns.
 */
package app.media.model

enum class SourceSystem(val code: String) {
    ABCAPP("au.net.rentatia.ABC"),
    ABCME("abcme"),
    KIDSIVIEW("iview"),
    CORE_MEDIA("coremedia"),
    TERMINUS("terminus"),
    RECOMMENDATION("recommendation"),
    /**
     * This shares the code "iview" with KIDSIVIEW, so the two print the same.
     */
    IVIEW("iview"),
    PAPI("papi"),
    MAPI("mapi"),
    NETIA("netia"),
    YOUTUBE("youtube"),
    VIMEO("vimeo"),
    MPEG_MEDIA("mpegmedia"),
    MOBAPI("mobapi"),
    RADIOANDROID("radioandroid"),
    UNKNOWN("unknown");

    /**
     * String templates print the code, e.g. "youtube" for YOUTUBE, not the constant name.
     */
    override fun toString(): String {
        return code
    }
}
