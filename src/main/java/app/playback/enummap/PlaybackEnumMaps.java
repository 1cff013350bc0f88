/*
 * Maps constants of three enums to small consecutive numbers, so other code can switch on an int
 * rather than on the enum. Each array is indexed by `ordinal()`, and constants not listed keep
 * Java's default of 0. All three arrays are filled once in the static initializer, when the class
 * is first loaded.
 */
package app.playback.enummap;

import app.analytics.schema.EventName;

/*
 * Manage mappings for playback purpose. These mappings are for runtime
 * time resolution.
 */
public final class PlaybackEnumMaps {
  public static final int[] $EnumSwitchMapping$0 = new int[PlaybackAnalytics.Interval.values().length];
  public static final int[] $EnumSwitchMapping$1;
  public static final int[] $EnumSwitchMapping$2;

  static {
    $EnumSwitchMapping$0[PlaybackAnalytics.Interval.FIFTEEN.ordinal()] = 1;
    $EnumSwitchMapping$0[PlaybackAnalytics.Interval.THIRTY.ordinal()] = 2;
    $EnumSwitchMapping$0[PlaybackAnalytics.Interval.RECURSIVE.ordinal()] = 3;
    $EnumSwitchMapping$1 = new int[PlaybackAnalytics.Milestone.values().length];
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.TWENTY_FIVE.ordinal()] = 1;
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.FIFTY.ordinal()] = 2;
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.SEVENTY_FIVE.ordinal()] = 3;
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.NINETY_FIVE.ordinal()] = 4;
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.NINETY_EIGHT.ordinal()] = 5;
    $EnumSwitchMapping$1[PlaybackAnalytics.Milestone.FINISHED.ordinal()] = 6;
    // `EventName` gets only two entries: `PAUSE` maps to 1, `COMPLETE` to 2, and every other event
    // name reads 0.
    $EnumSwitchMapping$2 = new int[EventName.values().length];
    $EnumSwitchMapping$2[EventName.PAUSE.ordinal()] = 1;
    $EnumSwitchMapping$2[EventName.COMPLETE.ordinal()] = 2;
  }
}
