/*
 * Drives video playback for one video: loadVideo requests a JWT, uses it to request a DRM licence,
 * builds an AbcPlaylistSession from the video's embedded playlist and starts the chosen entry
 * through playAsset. playAsset reports analytics, then either casts the asset or builds a player
 * controller, DRM config, DASH media source and caption selection before rebuilding the ExoPlayer
 * view. The playerListener reacts to player events: on ready it shows rating warnings or seeks a
 * program to its stored progress, on end it advances to the next entry or closes, and on error it
 * reports with a retry. playlistSession, localVideoInfo, currentAsset and the restore index and
 * position are shared across these steps. restoreState must run before the licence response
 * arrives for a saved index and position to take effect, and onSaveInstanceState writes them back
 * under the same keys.
 */
package app.home.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.net.rentatia.iviewinternational.casting.CastManager;
import au.net.rentatia.iviewinternational.models.ClosedCaptions;
import au.net.rentatia.iviewinternational.models.LocalVideoInfo;
import au.net.rentatia.iviewinternational.models.abc.AbcCaptionData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcDrmData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcJwtData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcPlayableAssetInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcPlaylistSession;
import au.net.rentatia.iviewinternational.models.abc.video.AbcResumablePlayableAssetInfo;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVideoData;
import au.net.rentatia.iviewinternational.models.abc.video.AbcVodData;
import au.net.rentatia.iviewinternational.models.control.ControlProfileData;
import au.net.rentatia.iviewinternational.storage.VideoInfoLocalStorage;
import au.net.rentatia.iviewinternational.ui.AbcExoPlayerView;
import au.net.rentatia.iviewinternational.videoplayers.controls.LivePlayerController;
import au.net.rentatia.iviewinternational.videoplayers.controls.PlayerController;
import au.net.rentatia.iviewinternational.videoplayers.controls.VODPlayerController;

import app.analytics.plugins.hooks.MediaListener;
import app.analytics2.VideoAnalytics;
import app.cms.AbcCmsService;
import app.cms.DrmErrorAdapter;
import app.cms.JwtErrorAdapter;
import app.contract.callback.Cancellable;
import app.error.AppError;
import app.player.ads.AdsPlayerViewState;
import app.player.ads.MediaSourceBuilder;
import app.presenter.BasePresenter;
import app.storage.ClosedCaptionsStore;
import app.storage.Datastore;
import app.view.VideoPlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import player.drm.DrmConfig;
import player.drm.DrmListener;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoPlayerPresenter extends BasePresenter<VideoPlayerView> implements MediaListener.MediaResultListener, MediaListener.MediaMarker {
   // 1 = general playback, 2 = play all
   public int playMode = 1;

   public double progress = 0;

   /**
    * Index and millisecond position handed to onRestoreSessionState; they come from restoreState,
    * or from loadVideo when a stored program is resumed, which overwrites the restored values.
    */
   public int currentVideoPosition;
   public int currentVideoIndex;

   @Nullable
   public AbcVideoData videoData;
   @Nullable
   public AbcPlaylistSession playlistSession;

   /**
    * Stored progress record for the program entry, keyed by the video's house number; it is loaded
    * or created in loadVideo and written by saveProgress.
    */
   @Nullable
   public LocalVideoInfo localVideoInfo;
   public VideoInfoLocalStorage videoInfoStorage;
   public final ClosedCaptionsStore settingsStorage;

   /**
    * The asset last given to playAsset while a view existed; the error retry replays it and
    * saveProgress checks it for live streams.
    */
   public AbcResumablePlayableAssetInfo currentAsset;
   /**
    * A program whose stored progress falls within this many milliseconds of its end restarts from
    * 0. For example, a 30 s padding gives 30000, so with a duration of 1800000 a progress of
    * 1780000 is not below 1770000 and the program restarts.
    */
   public int recentCompletionPaddingMs;

   public VideoPlayerPresenter(@NonNull VideoPlayerView view, @NonNull Datastore datastore,
                               VideoInfoLocalStorage localStorage, ClosedCaptionsStore settingStorage) {
      super(view, datastore);

      videoInfoStorage = localStorage;
      settingsStorage = settingStorage;

      // Registered here and removed in release, so the listener stops firing once the presenter is
      // released.
      view.getExoPlayerView().addListener(playerListener);

      //pad the recent completion time by the control profile's seconds; no padding without a profile
      recentCompletionPaddingMs = dataCache.getProfile() != null ? dataCache.getProfile().getRecentCompletionPadding() * 1000 : 0;

   }

   /**
    * Instance field initializers run right after super(...) returns, so this listener already
    * exists when the constructor registers it.
    */
   public Player.EventListener playerListener = new Player.EventListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, final int playbackState) {
         if (playbackState == Player.STATE_READY) {
            // Counts as playing only when ExoPlayer wants to play and the view is not stopped.
            final boolean isPlaying = playWhenReady
                    && getView() != null && !getView().isStopped();

            if (getView() != null) {
               final PlayerController controller = getView().getPlayerController();
               if (controller != null) {
                  if (playlistSession != null) {
                     final AbcResumablePlayableAssetInfo playable = playlistSession.getCurrentPlayableAssetInfo();
                     if (playable != null) {
                        final AbcPlayableAssetInfo assetInfo = playable.getAbcPlayableAssetInfo();
                  
                        // A rating entry shows its warning on the controller. A program that is
                        // actually playing is only seeked forward: a stored progress of 120000
                        // with the player at 0 seeks to 120000, while a stored 0 never seeks.
                        if ("rating".equals(assetInfo.getType()) && assetInfo.getWarning() != null) {
                           controller.setWarning(assetInfo.getWarning());
                        } else if ("program".equals(assetInfo.getType()) && isPlaying) {
                           //restore the last known position from local storage
                           if (localVideoInfo.getProgress() > getView().getExoPlayerView().getCurrentPosition()) {
                              getView().getPlayerController().seekTo(localVideoInfo.getProgress());
                           }
                        }
                     }

                     if (isPlaying) {
                        getView().updatePlayerController();
                     } else {
                        getView().updatePlayerController();
                     }
                  }
               }
            }

         } else if (playbackState == Player.STATE_ENDED) {
            // A finished program's progress is saved as 0 so that it starts from the beginning
            // next time; the session then either moves to its next entry or the player closes.
            if (getView() != null && playlistSession != null) {
               if (isCurrentProgram()) {
                  saveProgress(0);
               }

               AbcResumablePlayableAssetInfo nextVideo = playlistSession.getNextVideo();
               if (nextVideo != null) {
                  // The old controller is removed first because playAsset adds a fresh one for the
                  // next entry.
                  getView().removePlayerController();
                  playAsset(nextVideo, true);
               } else {
                  getView().closePlayer();
                  // End of playlist: close the player and reset the analytics tracker.
                  analyticsTracker.reset();
               }
            }
         }
      }

      @Override
      public void onPlayerError(@NonNull ExoPlaybackException e) {
         // Playback stops before the error is shown, so the player does not keep running behind
         // the dialog.
         if (getView() != null) getView().stopPlayback();

         // With a known asset, the report carries its house number and stream URL. Retry removes
         // the controller and replays the same asset in play-all mode, and Cancel closes the
         // player; without an asset only Ok is offered.
         if (currentAsset != null) {
            errorHandler.report(new AppError(AppError.ErrorType.VIDEO, className,
                    "Failed to play video",
                    "Exoplayer error: " + e.toString() + " housenumber: " + currentAsset.getAbcPlayableAssetInfo().getHouseNumber() + " stream URL: " + currentAsset.getAbcPlayableAssetInfo().getUrl(), false,
                    Pair.create("Retry", (Runnable) () -> { getView().removePlayerController(); playAsset(currentAsset, true); }),
                    Pair.create("Cancel", (Runnable) () -> getView().closePlayer()), null));
         } else {
            errorHandler.report(new AppError(AppError.ErrorType.VIDEO, className,
                    "Failed to play video",
                    "Exoplayer error: " + e.toString(), false,
                    Pair.create("Ok", (Runnable) () -> getView().closePlayer()), null,
                    null));
         }
      }
   };

   /**
    * Does nothing without a view, and reports an error when video is null. Each network step hands
    * its Cancellable to trackRequest. A missing endpoint logs the problem and calls the callback
    * with null, so the normal failure branch reports the error.
    */
   public void loadVideo(String url, final AbcVideoData video) {
      if (getView() != null) {
         // Stored before any request so playAsset can build analytics from it later.
         videoData = video;
         if (video != null) {
            AbcCmsService cmsService = AbcCmsService.getInstance();
            ValueCallback<AbcJwtData> jwtCallback = (jwtData) -> {
               if (jwtData != null && jwtData.getToken() != null) {
                  ValueCallback<AbcDrmData> drmCallback = (drmData) -> {
                     // The view may have gone by the time the licence response arrives, in which
                     // case the result is dropped.
                     if (getView() != null) {
                        // Loading ends whether or not a licence arrived.
                        getView().setLoading(false);

                        if (drmData != null && drmData.getLicense() != null) {
                           String houseNumber = video.getHouseNumber();
                           String showTitle = video.getShowTitle();
                           String episodeTitle = video.getTitle();
                           String licence = drmData.getLicense();

                           //create playlist

                           List<AbcResumablePlayableAssetInfo> playableAssetInfos = new ArrayList<>();

                           // Without embedded data the list stays empty, and the session built
                           // from it decides whether playback starts or the error below is
                           // reported.
                           if (video.getEmbeddedData() != null) {
                              List<AbcVodData> playableList = video.getEmbeddedData().getPlaylist();

                              // Every playlist entry shares the video's house number, titles,
                              // thumbnail and licence; only the SD MPEG-DASH manifest is used, and
                              // captions are optional.
                              for (AbcVodData vod : playableList) {
                                 String type = vod.getType();
                                 String warning = vod.getWarning();
                                 String manifestUrl = vod.getStreams().getMpegdash().getSd();
                                 AbcCaptionData captionData = vod.getCaptions();
                                 String captionUrl = captionData != null ? captionData.getUrl() : null;
                                 String thumbnailUrl = video.getThumbnail();
                                 AbcPlayableAssetInfo playableAssetInfo = new AbcPlayableAssetInfo(houseNumber, manifestUrl, showTitle, episodeTitle, type, warning, licence, captionUrl, thumbnailUrl);

                                 // Only program entries carry stored progress; other entries such
                                 // as ratings always start with progress and duration 0.
                                 if ("program".equals(vod.getType())) {
                                    Map<String, LocalVideoInfo> storedVodProgrammeInfo = videoInfoStorage.readAll();
                                    localVideoInfo = storedVodProgrammeInfo.get(houseNumber);
                                    // A first-time program gets a new record with progress 0, the
                                    // duration converted from seconds to milliseconds (e.g. 1800 s
                                    // → 1800000) and the current timestamp, saved at once.
                                    if(localVideoInfo == null){
                                       localVideoInfo = new LocalVideoInfo();
                                       localVideoInfo.setProgress(0);
                                       localVideoInfo.setDuration(video.getDuration() * 1000);
                                       localVideoInfo.setId(houseNumber);
                                       localVideoInfo.setTimestamp(System.currentTimeMillis());
                                       videoInfoStorage.saveVideoInfo(localVideoInfo);
                                    } else if (localVideoInfo.getDuration() <= 0) {
                                       localVideoInfo.setDuration(video.getDuration() * 1000);
                                       videoInfoStorage.saveVideoInfo(localVideoInfo);
                                    }
                                    playableAssetInfos.add(
                                            new AbcResumablePlayableAssetInfo(
                                                    playableAssetInfo,
                                                    localVideoInfo.getProgress(),
                                                    localVideoInfo.getDuration()));

                                    // Resumes only when the progress is past 0 and before the
                                    // padded end. For example, with duration 1800000 and padding
                                    // 30000, a progress of 600000 resumes at 600000.
                                    if (localVideoInfo.getProgress() > 0 && localVideoInfo.getProgress() < (localVideoInfo.getDuration() - recentCompletionPaddingMs)) {
                                       // Resuming selects this program entry of the playlist.
                                       currentVideoIndex = playableAssetInfos.size() - 1;
                                       currentVideoPosition = localVideoInfo.getProgress();
                                    } else {
                                       // The reset is held in memory only; it is persisted later
                                       // by saveProgress.
                                       localVideoInfo.setProgress(0);
                                       // The entry queued above starts from the beginning too.
                                       playableAssetInfos.get(playableAssetInfos.size() - 1).updateProgress(0);
                                    }
                                 } else {
                                    playableAssetInfos.add(
                                            new AbcResumablePlayableAssetInfo(
                                                    playableAssetInfo,
                                                    0,
                                                    0
                                            ));
                                 }
                              }
                           }

                           //restore video position state

                           playlistSession = new AbcPlaylistSession(playableAssetInfos);
                           // Without a resume, currentVideoIndex and currentVideoPosition keep the
                           // values from restoreState, or 0 by default.
                           AbcResumablePlayableAssetInfo assetInfo = playlistSession.onRestoreSessionState(currentVideoIndex, currentVideoPosition);
                           if (assetInfo != null) {
                              playAsset(assetInfo, false);
                           } else {
                              errorHandler.report(new AppError(AppError.ErrorType.GENERAL, className,
                                      "Failed to play video",
                                      "failure in getting current video index or playlist empty (housenumber: " + video.getHouseNumber() + "," + "index " + currentVideoIndex + ", position " + currentVideoPosition + ")", true,
                                      null, null, null));
                           }
                        } else {
                           errorHandler.report(new AppError(AppError.ErrorType.DRM, className,
                                   "Failed to play video",
                                   "retrieving DRM license for housenumber: " + video.getHouseNumber(), true,
                                   null, null, null));
                        }
                     }
                  };
                  // The DRM endpoint is a template whose {houseNumber} placeholder is replaced
                  // with this video's house number.
                  String drmEndpoint = cmsService.getApiAbcMethods().getDrmToken();
                  Cancellable cancelable;
                  if (drmEndpoint != null && !drmEndpoint.isEmpty()) {
                     String fullUrl = cmsService.getEndpoint() + drmEndpoint.replace("{houseNumber}", video.getHouseNumber());
                     Map <String,String> headers = new HashMap<>();
                     // The JWT from the first request authorises the licence request as a bearer
                     // token.
                     headers.put("Authorization","Bearer "+jwtData.getToken());

                     cancelable = cmsService.httpCache.getWithHeaders(fullUrl, true, headers, (jsonResponse) -> AbcCmsService.parseDrmData(drmCallback, jsonResponse), new DrmErrorAdapter(drmCallback));
                  } else {
                     cmsService.logger.reportNow(new AppError(AppError.ErrorType.API_ACCEDO, "AbcCmsService", "Attempt to fetch drm license when apiAbcMethods is not available", null, false,
                             null, null, null));
                     cancelable = null;
                     // Called synchronously with null, so drmCallback clears loading and reports
                     // the DRM error.
                     drmCallback.onReceiveValue(null);
                  }
                  // Receives null when no request was made.
                  trackRequest(cancelable);
               } else {
                  errorHandler.report(new AppError(AppError.ErrorType.DRM, className,
                          "Failed to play video",
                          "when retrieving JWT token", true, null, null, null));
               }
            };
            String jwtEndpoint = cmsService.getApiAbcMethods().getJwtToken();
            Cancellable cancelable;
            if (jwtEndpoint != null && !jwtEndpoint.isEmpty()) {
               String fullUrl = cmsService.getEndpoint() + jwtEndpoint;
               Map<String, String> headers = new HashMap<>();
               headers.put("clientId","YOUR_CLIENT_ID");
               cancelable = cmsService.httpCache.post(fullUrl, headers.toString(), true, (jsonResponse) -> AbcCmsService.parseJwt(jwtCallback, jsonResponse), new JwtErrorAdapter(jwtCallback));
            } else {
               cmsService.logger.reportNow(new AppError(AppError.ErrorType.API_ACCEDO, "AbcCmsService", "Attempt to fetch drm token when apiAbcMethods is not available", null, false,
                       null, null, null));
               cancelable = null;
               // Called synchronously with null, so jwtCallback reports the JWT failure and no
               // licence request follows.
               jwtCallback.onReceiveValue(null);
            }
            trackRequest(cancelable);
         } else {
            errorHandler.report(new AppError(AppError.ErrorType.VIDEO, className,
                    "Failed to play video",
                    "loading video info: " + " href: " + url, true, null, null, null));
         }
      }
   }

   /**
    * Reads the keys written by onSaveInstanceState; a missing bundle or key gives index 0 and
    * position 0, which means the first entry from its start.
    */
   public void restoreState(@Nullable Bundle state) {
      currentVideoIndex = state != null ? state.getInt("current_video_index", 0) : 0;
      currentVideoPosition = state != null ? state.getInt("current_video_position", 0) : 0;
   }

   /**
    * Callers of saveProgress check this first, because saveProgress dereferences localVideoInfo
    * without a null check.
    */
   public final boolean isCurrentProgram() {
      return (playlistSession != null
              && localVideoInfo != null
              && playlistSession.getCurrentPlayableAssetInfo() != null
              && playlistSession.getCurrentPlayableAssetInfo().getAbcPlayableAssetInfo() != null
              && "program".equals(playlistSession.getCurrentPlayableAssetInfo().getAbcPlayableAssetInfo().getType()));
   }

   /**
    * Writes nothing without a view, player or localVideoInfo, and restoreState then falls back to
    * 0 for both values.
    */
   @Override
   public void onSaveInstanceState(@NonNull Bundle state) {
      if (getView() != null) {
         ExoPlayerView playerView = getView().getExoPlayerView();
         if (playerView != null) {
            if (localVideoInfo != null) {
               // POSITION_UNSET tells saveProgress to read the player's current position instead
               // of using a fixed value.
               if (isCurrentProgram()) saveProgress(C.POSITION_UNSET);
               state.putInt("current_video_position", playerView.getCurrentPosition());
               state.putInt("current_video_index", playlistSession != null ? playlistSession.getCurrentVideoIndex() : 0);
            }
         }
      }
   }

   /**
    * playMode becomes 2 for play-all (next entry, retry) and 1 for the first start from loadVideo.
    */
   public void playAsset(@NonNull AbcResumablePlayableAssetInfo assetInfo, boolean isPlayAll) {
      playMode = isPlayAll ? 2 : 1;

      // Analytics are sent only when loadVideo has set videoData; the series id is used only when
      // the whole highlight-video data layer chain is present.
      if (videoData != null) {
         VideoAnalytics data = new VideoAnalytics();
         data.houseNumber = videoData.getHouseNumber();
         if (videoData.getEmbeddedData() != null && videoData.getEmbeddedData().getHighlightVideo() != null
                 && videoData.getEmbeddedData().getHighlightVideo().getAnalytics() != null
                 && videoData.getEmbeddedData().getHighlightVideo().getAnalytics().getDataLayer() != null) {
            data.seriesId = videoData.getEmbeddedData().getHighlightVideo().getAnalytics().getDataLayer().getSeriesId();
         }
         data.seriesTitle = videoData.getSeriesTitle();
         data.url = "https://iview.example/video/" + videoData.getHouseNumber();
         data.live = AbcPlayableAssetInfo.isLiveStream(assetInfo.getAbcPlayableAssetInfo());
         data.casting = getView() != null && getView().getCastManager().isCastConnected();

         switch (playMode) {
            case 0:
            case 1:
               data.autoplay = false;
               break;

            case 2:
               data.autoplay = false;
               break;
         }

         // Integer division drops partial seconds, so 125500 ms is reported as 125 s.
         data.progressSeconds = assetInfo.getProgress() / 1000;
         data.durationSeconds = assetInfo.getDuration() / 1000;

         analyticsTracker.trackVideo(data, this, this);
      }

      if (getView() != null) {
         ControlProfileData controlProfileData = dataCache.getProfile();
         // Without a profile the fade timeout is 8 s, and a zero or negative value also becomes
         // 8000 ms; a value of 5 becomes 5000 ms.
         int fadeTimeoutSeconds = controlProfileData != null ? controlProfileData.getPlayerFadeTimeout() : 8;
         int fadeTimeoutMs = fadeTimeoutSeconds <= 0 ? 8000 : (int) TimeUnit.MILLISECONDS.convert(fadeTimeoutSeconds, TimeUnit.SECONDS);

         currentAsset = assetInfo;
         AbcPlayableAssetInfo abcAssetInfo = currentAsset.getAbcPlayableAssetInfo();

         // When casting, the cast receiver gets the stored program progress for VOD, 0 for live,
         // and the session's current index; localVideoInfo and playlistSession must already be set
         // on this path.
         if (getView().getCastManager().isCastConnected()) {
            CastManager castManager = getView().getCastManager();
            castManager.castAsset(currentAsset, !AbcPlayableAssetInfo.isLiveStream(currentAsset.getAbcPlayableAssetInfo()) ? localVideoInfo.getProgress() : 0, playlistSession.getCurrentVideoIndex());
         } else {
            AbcExoPlayerView exoPlayerView = getView().getExoPlayerView();

            boolean isLive = AbcPlayableAssetInfo.isLiveStream(abcAssetInfo);

            //setup player controller
            PlayerController controller;
            // Live and VOD streams get different controller classes, both built from the view used
            // as a Context and the same profile.
            if (isLive) {
               controller = new LivePlayerController((Context) getView(), controlProfileData);
            } else {
               controller = new VODPlayerController((Context) getView(), controlProfileData);
            }

            // The controller is added to the view before it is configured, and the ready handler
            // later reads it back through getPlayerController.
            getView().addPlayerController(controller);
            if (abcAssetInfo.getShowTitle() != null) {
               controller.setShowTitle(abcAssetInfo.getShowTitle());
            }
            if (abcAssetInfo.getEpisodeTitle() != null) {
               controller.setEpisodeTitle(abcAssetInfo.getEpisodeTitle());
            }
            controller.setFadeTimeout(fadeTimeoutMs);
            controller.setExoPlayerView(exoPlayerView);

            //set DRM config
            DrmConfig drmConfig = exoPlayerView.getDrmConfig();
            drmConfig.uuid = C.WIDEVINE_UUID;
            String license = abcAssetInfo.getLicense();
            // The licence from the DRM request travels to the licence server as the customData
            // request property.
            drmConfig.requestProperties.put("customData", license);
            // A system property can override the licence server URL; otherwise the built-in
            // default is used.
            drmConfig.licenseUrl = System.getProperty("drm.licenseUrl", "https://wv-keyos.licensekeyserver.com");
            DrmListener drmListener = new DrmListener(drmConfig);
            // The session manager factory is installed only when the DRM config is linked to a
            // player view.
            if (drmConfig.playerView != null) {
               drmConfig.playerView.setDrmSessionManagerFactory(drmListener);
            }

            String captionUrl = null;
            // Captions are attached only to VOD; live streams get no subtitle URL.
            if (!isLive) {
               captionUrl = currentAsset.getAbcPlayableAssetInfo().getCaptionUrl();
            }

            try {
               //create mediasource
               MediaSourceBuilder builder = exoPlayerView.createPlayerHelper();
               builder.subtitleUrl = captionUrl;
               // The stream is always MPEG-DASH, so its type is given rather than guessed from the URL.
               builder.mediaItems.add(new MediaSourceBuilder.MediaItem(abcAssetInfo.getUrl(), C.TYPE_DASH));

               // create the playback source
               AdsPlayerViewState playbackSource = new AdsPlayerViewState(builder, builder.mediaItems.hashCode());
               if (builder.playerView != null) {
                  builder.playerView.setPlaybackSource(playbackSource);
               }

               //setup CC
               ClosedCaptions closedCaptions = settingsStorage.getClosedCaptions();
               // Stored caption settings set the controller's caption toggle, and when captions
               // are enabled the stored renderer and track are selected again.
               if (closedCaptions != null) {
                  controller.setClosedCaptionEnabled(closedCaptions.isEnabled());

                  if (closedCaptions.isEnabled()) {
                     int closedCaptionTrackType = closedCaptions.getTrackType();
                     int closedCaptionTrackIndex = closedCaptions.getTrackIndex();

                     exoPlayerView.getExoPlayer().selectTrack(closedCaptionTrackType, closedCaptionTrackIndex);
                  }
               }

               // The rebuild comes last so that the DRM config, media source and track selection
               // set above all apply to the new playback.
               exoPlayerView.rebuild();

            } catch (Exception e) {
               // Any failure while building the media source is reported instead of thrown, and
               // the controller added above stays in place.
               errorHandler.report(new AppError(AppError.ErrorType.GENERAL, className,
                       "Failed to play video",
                       "create playlist failed: " + e.getMessage(), true, null, null, null));
            }
         }
      }
   }

   @Override
   public void release() {
      if (getView() != null) {
         // The listener is removed before super.release so that no player event reaches a released
         // presenter.
         getView().getExoPlayerView().removeListener(playerListener);
      }
      // However the player closes, back included, the trackers stop timing its video.
      analyticsTracker.trackVideoEnd();
      super.release();
   }

   /**
    * Save the closed caption track selection for future use.
    *
    * @param rendererIndex The renderer index (typically video, audio, text)
    * @param trackIndex    The selected index in the TrackGroupArray.
    */
   public void saveClosedCaptions(int rendererIndex, int trackIndex) {
      // C.INDEX_UNSET means captions are off; any other index turns them on with that track. This
      // needs a view with a player controller.
      boolean enabled = trackIndex != C.INDEX_UNSET;
      ClosedCaptions settings = new ClosedCaptions(enabled, rendererIndex, trackIndex);
      settingsStorage.writeSerializable("KEY_CC", settings);
      getView().getPlayerController().setClosedCaptionEnabled(enabled);
   }

   /**
    * Live streams never store progress. currentAsset must be set and localVideoInfo must be
    * non-null, which callers ensure through isCurrentProgram.
    */
   public final void saveProgress(int position) {
      if (AbcPlayableAssetInfo.isLiveStream(currentAsset.getAbcPlayableAssetInfo())) {
         return;
      }
      // Any explicit position is stored as given (0 at the end of a program); POSITION_UNSET
      // stores the player's current position instead. The record is persisted at once.
      if (position != C.POSITION_UNSET) {
         localVideoInfo.setProgress(position);
      } else {
         localVideoInfo.setProgress(getView().getExoPlayerView().getCurrentPosition());
      }
      videoInfoStorage.saveVideoInfo(localVideoInfo);
   }
}
