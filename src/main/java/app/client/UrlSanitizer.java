/*
 * Rebuilds URLs that mention a session key without their query; the constructor only stores its
 * arguments.
 */
package app.client;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helps sanitize privacy sensitive URLs by removing the session key.
 */
public class UrlSanitizer {

  public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
      "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

  public ApiClient client;
  public Context context;
  public String apiKey;


  public UrlSanitizer(ApiClient client, Context context, String apiKey) {
    this.client = client;
    this.context = context;
    this.apiKey = apiKey;
  }

  public static String stripSessionKey(String originalUrl) {
    String strippedUrl = originalUrl;
    if (originalUrl.contains("sessionKey")) {
      try {
        URI uri = new URI(originalUrl);
        strippedUrl = new URI(uri.getScheme(),
            uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
      } catch (URISyntaxException e) {
        // Keep original
      }
    }
    return strippedUrl;
  }
}
