/*
 * Plays an internet radio stream in an Android service that can be both started and bound, driving
 * an ExoPlayer through a media session whose callbacks map play, pause and stop onto playplayer,
 * pausePlayer and stopPlayer. onCreate builds the session, player, Wi-Fi lock, call-state listener
 * and headphone-unplug receiver, and fills the session metadata from shared preferences. Start
 * intents go through the session's transport controls, while bound clients call playOrPause or
 * playOrStop directly. Player state changes become PBStatus strings kept in status, which is shown
 * in the notification and posted on the EventBus, and isPlaying and onUnbind read status.
 */
package dev.fenrovan.radioantiteroris.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import dev.fenrovan.radioantiteroris.util.PBStatus;
import dev.fenrovan.radioantiteroris.util.RadioNotifMan;

import org.greenrobot.eventbus.EventBus;

public class servexo extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Name of the private preferences file from which onCreate reads the last station's "rust" and
     * "rjudul" values.
     */
    private static final String SIMPAN = "simpan data";
    /**
     * Intent actions handled in onStartCommand, matched with equalsIgnoreCase and forwarded to the
     * media session's transport controls.
     */
    public static final String ACT_PLAY = "dev.fenrovan.radioantiteroris.service.ACT_PLAY";
    public static final String ACT_PAUSE = "dev.fenrovan.radioantiteroris.service.ACT_PAUSE";
    public static final String ACT_STOP = "dev.fenrovan.radioantiteroris.service.ACT_STOP";

    /**
     * One binder is shared by every client, and LocalBinder.getService hands back this service
     * object itself, so binding only works from inside the same process.
     */
    private final IBinder iBinder = new LocalBinder();
    private MediaSessionCompat medses;
    AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private SimpleExoPlayer player;
    private WifiManager.WifiLock wifiLock;
    private RadioNotifMan notificationManager;
    /**
     * onGoingCall records that a ringing or active call stopped playback, so that the return to
     * CALL_STATE_IDLE resumes it. serviceInUse follows bind, unbind and rebind.
     */
    private boolean onGoingCall = false, serviceInUse = false;
    private MediaControllerCompat.TransportControls transKontrol;
    /**
     * status always holds one of the PBStatus strings and starts as IDLE in onCreate. streamUrl is
     * the last URL given to playplayer and is what resumePlayer replays.
     */
    private String status, streamUrl;

    @Override
    public IBinder onBind(Intent intent) {
        serviceInUse = true;
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing key yields null, and that null goes into the metadata unchanged.
        SharedPreferences lastRat = getSharedPreferences(SIMPAN, Context.MODE_PRIVATE);
        String rustNya = lastRat.getString("rust", null);
        String judulModel = lastRat.getString("rjudul", null);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        onGoingCall = false;
        notificationManager = new RadioNotifMan(this);
        WifiManager wM =  (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wM.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiRAT");
        medses = new MediaSessionCompat(this, getClass().getSimpleName());
        // Commands sent through transKontrol come back into medsescal on this same session, so
        // intent actions and media buttons share one code path.
        transKontrol = medses.getController().getTransportControls();
        medses.setActive(true);
        medses.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        medses.setMetadata(new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, rustNya)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Radio Anti Teroris")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, judulModel)
            .build());

        medses.setCallback(medsescal);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call-state changes are delivered to phoneStateListener until onDestroy switches
        // listening off with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        BandwidthMeter bw = new DefaultBandwidthMeter();
        TrackSelection.Factory ts = new AdaptiveTrackSelection.Factory(bw);
        TrackSelector trackSelec = new DefaultTrackSelector(ts);
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelec);
        player.addListener(this);
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to move to the speaker,
        // for example when headphones are unplugged. The receiver pauses playback and is
        // unregistered in onDestroy.
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        status = PBStatus.IDLE;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // An intent without an action is ignored before audio focus is requested.
        if(TextUtils.isEmpty(action)) return START_NOT_STICKY;
        // Focus is requested for every action, pause and stop included. If the request is refused,
        // the player is stopped instead of carrying out the intent.
        int audioFocusReq = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(audioFocusReq != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stopPlayer();
            return START_NOT_STICKY;
        }
        if(action.equalsIgnoreCase(ACT_PLAY)) {
            transKontrol.play();
        } else if(action.equalsIgnoreCase(ACT_PAUSE)) {
            transKontrol.pause();
        } else if(action.equalsIgnoreCase(ACT_STOP)) {
            transKontrol.stop();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // onStartCommand only ever sees intents that were really sent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        // The service stops itself when its last client unbinds only if status is IDLE. Any other
        // status, such as PAUSED, keeps it running.
        if(status.equals(PBStatus.IDLE)) stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        serviceInUse = true;
    }

    /**
     * Each call builds a fresh source and prepares it, so resuming reconnects to the stream rather
     * than continuing from a buffered position. Nothing plays unless audio focus is granted.
     */
    public void playplayer(String url) {
        streamUrl = url;
        // streamUrl is stored before the focus check, so even when focus is refused, url is the
        // stream that a later AUDIOFOCUS_GAIN resumes.
        if(audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return;
        // The Wi-Fi lock is held only while a stream is meant to be playing, and pausePlayer,
        // stopPlayer and transient focus loss release it.
        if(wifiLock != null && !wifiLock.isHeld()) wifiLock.acquire();
        MediaSource mediaSource = sourceNya(Uri.parse(url));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    private MediaSource sourceNya(Uri url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Radio Anti Teroris"), bandwidthMeter);
        return new ExtractorMediaSource.Factory(factory).createMediaSource(url);
    }

    private void resumePlayer() {
        // Before the first playplayer call, streamUrl is null and resuming does nothing.
        if(streamUrl!=null) playplayer(streamUrl);
    }

    private void stopPlayer() {
        player.stop();
        audioManager.abandonAudioFocus(this);
        notificationManager.cancelNotify();
        wifiLockRelease();
        // STOPPED is posted here directly, because after player.stop the listener reports the idle
        // state as IDLE rather than STOPPED.
        EventBus.getDefault().post(PBStatus.STOPPED);
    }

    private void pausePlayer() {
        // The prepared source is kept, but resuming goes through playplayer, which prepares a new
        // source anyway.
        player.setPlayWhenReady(false);
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
        EventBus.getDefault().post(PBStatus.PAUSED);
    }

    /**
     * Same URL while PLAYING pauses it, and same URL otherwise starts it again. A different URL,
     * or none stored yet, pauses any current stream and plays the new one.
     */
    public void playOrPause(String url) {
        if(streamUrl!=null && streamUrl.equals(url)) {
            if(!isPlaying()) {
                playplayer(streamUrl);
            } else {
                pausePlayer();
            }
        } else {
            if(isPlaying()) pausePlayer();
            playplayer(url);
        }
    }

    /**
     * Works like playOrPause but stops instead of pausing, which also cancels the notification and
     * posts STOPPED.
     */
    public void playOrStop(String url) {
        if(streamUrl!=null && streamUrl.equals(url)) {
            if(!isPlaying()) {
                playplayer(streamUrl);
            } else {
                stopPlayer();
            }
        } else {
            if(isPlaying()) stopPlayer();
            playplayer(url);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Maps ExoPlayer states onto PBStatus. For example, READY with playWhenReady false becomes
        // PAUSED, and any unknown state falls to IDLE.
        switch (playbackState) {
            case Player.STATE_ENDED:
                status = PBStatus.STOPPED;
                break;
            case Player.STATE_READY:
                status = playWhenReady ? PBStatus.PLAYING : PBStatus.PAUSED;
                break;
            case Player.STATE_BUFFERING:
                status = PBStatus.LOADING;
                break;
            case Player.STATE_IDLE:
            default:
                status = PBStatus.IDLE;
        }
        // An IDLE status leaves the notification as it is; stopPlayer and onDestroy cancel it.
        if(!status.equals(PBStatus.IDLE))
            notificationManager.startNotify(status);
        EventBus.getDefault().post(status);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only ERROR is posted here, and status is not changed by this method.
        EventBus.getDefault().post(PBStatus.ERROR);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onDestroy() {
        // pausePlayer runs first so that focus and the Wi-Fi lock are given up and PAUSED is
        // posted before the player is released.
        pausePlayer();
        player.release();
        player.removeListener(this);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        notificationManager.cancelNotify();
        medses.release();
        unregisterReceiver(becomingNoisyReceiver);
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Sets volume back to 0.8 after ducking to 0.1, then reconnects through
                // resumePlayer, which also answers the GAIN that ends a transient loss.
                player.setVolume(0.8f);
                resumePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stopPlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Paused without abandoning focus, unlike pausePlayer, so AUDIOFOCUS_GAIN arrives
                // when the interruption ends.
                if(isPlaying()) {
                    player.setPlayWhenReady(false);
                    wifiLockRelease();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking only lowers the volume. Playback continues until GAIN restores 0.8.
                if(isPlaying()) player.setVolume(0.1f);
                break;
        }
    }

    public boolean isPlaying() {
        // Only PLAYING counts, so while the stream is LOADING, playOrPause with the same URL
        // restarts the stream instead of pausing it.
        return status.equals(PBStatus.PLAYING);
    }

    private void wifiLockRelease() {
        // The isHeld check keeps a second release, after a pause and then a stop, from reaching an
        // unheld lock.
        if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
    }

    public String getStatus() {
        return status;
    }

    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pausePlayer();
        }
    };

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNum) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // A call interrupts only a PLAYING stream. onGoingCall then makes the next
                    // CALL_STATE_IDLE resume it.
                    if(!isPlaying()) break;
                    onGoingCall = true;
                    stopPlayer();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // CALL_STATE_IDLE without an interrupted stream before it does nothing, so
                    // idle reports that were not caused by a call never start playback.
                    if(!onGoingCall) break;
                    onGoingCall = false;
                    resumePlayer();
                    break;
            }
        }
    };

    public class LocalBinder extends Binder {
        public servexo getService() {
            return servexo.this;
        }
    }

    public MediaSessionCompat getMedses() {
        return medses;
    }

    /**
     * Session callbacks used by media buttons and by onStartCommand: pause leads to pausePlayer,
     * stop to stopPlayer, and play to resumePlayer, which does nothing until a URL is known.
     */
    private final MediaSessionCompat.Callback medsescal = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            super.onPause();
            pausePlayer();
        }

        @Override
        public void onStop() {
            super.onStop();
            stopPlayer();
            notificationManager.cancelNotify();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            resumePlayer();
        }
    };
}
