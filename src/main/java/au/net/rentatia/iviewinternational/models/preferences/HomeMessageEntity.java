/*
 * Holds the launch message and its first-seen time as a Serializable value, built through its
 * Builder. The builder copies its two fields into a new entity on every build call, so one builder
 * can make several separate entities.
 */
package au.net.rentatia.iviewinternational.models.preferences;

import java.io.Serializable;

/**
 * The launch message last seen and when it was first seen, kept in the app settings.
 */
public class HomeMessageEntity implements Serializable {

    public String message;
    public long timestamp;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static final class Builder {
        private String message;
        private long timestamp;

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public HomeMessageEntity build() {
            HomeMessageEntity entity = new HomeMessageEntity();
            entity.message = message;
            // A builder that was never given a timestamp builds an entity with timestamp 0.
            entity.timestamp = timestamp;
            return entity;
        }
    }
}
