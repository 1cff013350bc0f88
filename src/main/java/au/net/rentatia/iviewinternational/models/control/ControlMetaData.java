/*
 * Identifies a control object by id, type alias and type id. ControlContainerData,
 * ControlDialogData, ControlMenuData and ControlPageData each hold one under the JSON key "_meta".
 * New instances come from the nested Builder: its chained with-methods store values, and build
 * copies them through the private constructor.
 */
package au.net.rentatia.iviewinternational.models.control;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class ControlMetaData implements Serializable {

    public static Builder newBuilder() {
        return new Builder();
    }

    public final String getId() {
        return this.id;
    }

    public final String getTypeAlias() {
        return this.typeAlias;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public String id;
    public String typeAlias;
    public String typeId;

    private ControlMetaData(final Builder builder) {
        this.id = builder.id;
        this.typeAlias = builder.typeAlias;
        this.typeId = builder.typeId;
    }

    /**
     * Fields that are never set stay null in the built object. build may be called repeatedly, and
     * each call produces a separate instance.
     */
    public static final class Builder {

        public ControlMetaData build() {
            return new ControlMetaData(this);
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withTypeAlias(String typeAlias) {
            this.typeAlias = typeAlias;
            return this;
        }

        public Builder withTypeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        public String id;
        public String typeAlias;
        public String typeId;

        private Builder() {}

    }

}
