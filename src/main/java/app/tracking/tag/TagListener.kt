/*
 * Marker interface with no members; FirebaseTracker implements it.
 */
package app.tracking.tag

interface TagListener
