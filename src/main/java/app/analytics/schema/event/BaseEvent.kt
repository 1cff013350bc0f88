package app.analytics.schema.event

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.core.os.bundleOf
import app.analytics.schema.ParamKey
import app.analytics.schema.ValueType

/**
 * Subclasses register allowed keys through addKeys; putParam writes only those keys.
 */
abstract class BaseEvent {

    /**
     * The template args bundle
     */
    val args: Bundle = bundleOf();

    val keys = mutableListOf<ParamKey>();

    /**
     * Build args per event
     */
    @CallSuper
    open fun buildArgs(commonArgs: CommonArgs): Bundle {

        // start with common args
        val baseBundle = commonArgs.args

        // copy so the common bundle is not modified
        val bundle = Bundle(baseBundle)

        // add in our EVENT specific fields
        if (args.size() > 0) {
            // Event values replace common values stored under the same key.
            bundle.putAll(args)
        }

        return bundle
    }

    fun addKeys(vararg allowedKeys: ParamKey) {
        for (key in allowedKeys) {
            keys.add(key)
        }
    }

    fun putParam(key: ParamKey, value: String) {

        // only keys allowed by the subclass and of String type may be written
        if (!keys.contains(key) || key.valueType != ValueType.String) {
           // Throws for unregistered keys and for Boolean or Int keys.
           throw Throwable("Key $key not valid!")
        }

        // then write out the value
        this.args.putString(key.getValue(), value)
    }
}
