/*
 * Makes a new DefaultBandwidthMeter on every call, so players do not share bandwidth estimates.
 */
package lib.player.commons.widgets.exo.factory;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Gives each new player its own default bandwidth meter.
 */
public class DefaultComponentFactory implements ComponentFactory {

    public BandwidthMeter create() {
        return new DefaultBandwidthMeter();
    }
}
