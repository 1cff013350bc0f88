package app.channel.enummap;

import app.analytics.schema.Brand;

/*
 * Manage mappings for channel purpose. These mappings are for runtime
 * time resolution.
 */
public final class ChannelEnumMaps {
  /**
   * Indexed by Brand ordinal: IVIEW maps to 1 through TRIPLE_J to 6, and any other Brand reads 0.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[Brand.values().length];

  static {
    $EnumSwitchMapping$0[Brand.IVIEW.ordinal()] = 1;
    $EnumSwitchMapping$0[Brand.IVIEW_INTERNATIONAL.ordinal()] = 2;
    $EnumSwitchMapping$0[Brand.ABC.ordinal()] = 3;
    $EnumSwitchMapping$0[Brand.KIDS_IVIEW.ordinal()] = 4;
    $EnumSwitchMapping$0[Brand.ABC_ME.ordinal()] = 5;
    $EnumSwitchMapping$0[Brand.TRIPLE_J.ordinal()] = 6;
  }
}
