/*
 * Carries the screen fields that sendPageEvent reads, and provides a builder that collects them
 * from nullable sources. The builder's setters turn null into "" through orEmpty, and setSlug
 * strips one leading slash. build() fills in a missing content type, then replaces the
 * <_links.self.href> placeholder in uri and canonicalUrl with the slug before creating the data
 * object. Callers also assign section, contentType and id on the builder directly.
 */
package app.analytics2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.model.ContentType;

public class PageAnalyticsData {
    public String title;
    public String pageName;
    public String section;
    public String canonicalUrl;
    public String uri;
    public String screenType;
    public ContentType contentType;
    public String id;

    /**
     * The argument order is title, pageName, section, canonicalUrl, uri, screenType, contentType,
     * id; build() relies on this order, since every value except contentType is a String.
     */
    public PageAnalyticsData(String title, String pageName, String section, String canonicalUrl, String uri, String screenType, ContentType contentType, String id) {
        this.title = title;
        this.pageName = pageName;
        this.section = section;
        this.screenType = screenType;
        this.uri = uri;
        this.contentType = contentType;
        this.id = id;
        this.canonicalUrl = canonicalUrl;
    }


    /**
     * Every string defaults to "" and contentType defaults to SCREEN, so build() works even when
     * no setter has been called.
     */
    public static class PageAnalyticsDataBuilder {
        @NonNull
        public String id = "";
        @NonNull
        public String title = "";
        @NonNull
        public String pageName = "";
        @NonNull
        public String section = "";
        @NonNull
        public String canonicalUrl = "";
        @NonNull
        public String uri = "";
        @NonNull
        public String screenType = "";
        public ContentType contentType = ContentType.SCREEN;
        /**
         * This name is only read when contentType has been set to null; it must match an enum
         * constant name exactly.
         */
        @NonNull
        public String contentTypeName = "";
        @Nullable
        public String slug;

        public static String orEmpty(@Nullable String text) {
            return text == null ? "" : text;
        }

        public PageAnalyticsDataBuilder setCanonicalUrl(@Nullable String canonicalUrl) {
            this.canonicalUrl = orEmpty(canonicalUrl);
            return this;
        }

        public PageAnalyticsDataBuilder setTitle(@Nullable String title) {
            this.title = orEmpty(title);
            return this;
        }

        public PageAnalyticsDataBuilder setScreenType(@Nullable String screenType) {
            this.screenType = orEmpty(screenType);
            return this;
        }

        /**
         * Only one slash is removed, so "/news" becomes "news" and "//news" becomes "/news"; null
         * stays null.
         */
        public PageAnalyticsDataBuilder setSlug(@Nullable String slug) {
            this.slug = slug;
            if (slug != null && slug.startsWith("/")) {
                this.slug = this.slug.substring(1);
            }

            return this;
        }

        public PageAnalyticsDataBuilder setPageName(@Nullable String pageName) {
            this.pageName = orEmpty(pageName);
            return this;
        }

        public PageAnalyticsDataBuilder setUri(@Nullable String uri) {
            this.uri = orEmpty(uri);
            return this;
        }

        public PageAnalyticsData build() {
            if (this.contentType == null) {
                try {
                    // With the default empty name, valueOf throws; the exception is printed and
                    // contentType stays null.
                    this.contentType = ContentType.valueOf(contentTypeName);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so neither triggers a substitution. For
            // example, slug "news/today" turns a template ending in <_links.self.href> into one
            // ending in news/today.
            if (!TextUtils.isEmpty(slug)) {
                if (uri.contains("<_links.self.href>")) {
                    // The builder's own fields are overwritten here, so a second build() call
                    // finds no placeholder left to replace.
                    uri = uri.replace("<_links.self.href>", slug);
                }

                if (canonicalUrl.contains("<_links.self.href>")) {
                    canonicalUrl = canonicalUrl.replace("<_links.self.href>", slug);
                }
            }

            return new PageAnalyticsData(title, pageName, section, canonicalUrl, uri, screenType, contentType, id);
        }
    }
}
