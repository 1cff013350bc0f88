/*
 * Describes one container entry: a title, an enabled flag, a collection id, an item limit, a
 * show-all label, a display name and a meta block. Instances are made through the nested Builder
 * or by filling the public fields directly. Each Builder setter stores one value and returns the
 * builder for chaining, and build copies the builder's fields into a new object through the
 * private constructor.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class ControlContainerData implements Serializable {

    /**
     * Returns a fresh, empty Builder. Anything left unset arrives in the built object as 0 for the
     * ints, false for the boolean and null for the references.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getCollectionId() {
        return this.collectionId;
    }

    @Nullable
    public final String getDisplayName() {
        return this.displayName;
    }

    public int getMaxItems() {
        return this.maxItems;
    }

    public ControlMetaData getMeta() {
        return this.meta;
    }

    public String getShowAllButtonText() {
        return this.showAllButtonText;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String title;
    public boolean enabled;
    public int collectionId;
    public int maxItems;

    public String showAllButtonText;
    public String displayName;
    /**
     * Gson fills this field from the JSON key "_meta" instead of the key "meta".
     */
    @SerializedName("_meta")
    public ControlMetaData meta;

    /**
     * Values are copied once, so changing the builder after build does not affect objects already
     * built. The meta reference itself is shared, not copied.
     */
    private ControlContainerData(final Builder builder) {
        this.title = builder.title;
        this.enabled = builder.enabled;
        this.collectionId = builder.collectionId;
        this.maxItems = builder.maxItems;
        this.showAllButtonText = builder.showAllButtonText;
        this.displayName = builder.displayName;
        this.meta = builder.meta;
    }

    public static final class Builder {
        public String title;
        public boolean enabled;
        public int collectionId;
        public int maxItems;
        public String showAllButtonText;
        public String displayName;
        public ControlMetaData meta;

        /**
         * This can be called more than once, and each call yields a separate object holding the
         * builder's current values.
         */
        public ControlContainerData build() {
            return new ControlContainerData(this);
        }

        public Builder withCollectionId(int idCollection) {
            this.collectionId = idCollection;
            return this;
        }

        public Builder withDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder withMetaData(ControlMetaData meta) {
            this.meta = meta;
            return this;
        }

        public Builder withShowAllButtonText(String showAllButtonText) {
            this.showAllButtonText = showAllButtonText;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        private Builder() {}
    }

}
