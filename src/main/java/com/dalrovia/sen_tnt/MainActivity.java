/*
 * Plays live TV channels in an ExoPlayer view and shows ads around that playback. onCreate reads
 * the stream URL, ad settings and display flags from launch intent extras, sets up the ads, and
 * calls render, which shows a two-column grid of fixed channel tiles or a maintenance dialog.
 * Clicking a tile fetches that channel's stream URL from the first Firestore "channel" document
 * and plays it through setUri, which picks a DASH, HLS or RTMP source from the URL. The player is
 * built in onStart or onResume and released in onPause or onStop, and urlToStart and urlToRestart
 * carry the current channel across that cycle. The same click counts toward an interstitial shown
 * every pubNumber clicks and logs the minutes spent on the previous channel.
 */
package com.dalrovia.sen_tnt;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        MyRecyclerViewAdapter.ItemClickListener{
    PlayerView playerView;
    ImageView fullscreenButton;
    MyRecyclerViewAdapter adapter;
    /**
     * Divisor for the ad-click counter, parsed from the "pubNumber" extra. It must not be zero,
     * because the modulo in onItemClick would throw ArithmeticException.
     */
    int pubNumber;
    //RTMP
    SimpleExoPlayer player;
    Handler mainHandler;
    DataSource.Factory dataSourceFactory;
    /**
     * URL that initializePlayer plays when there is no one-shot myurl. onItemClick sets it when a
     * fetch ends with no player, and a release sets it from urlToRestart.
     */
    String urlToStart;
    /**
     * Last URL chosen, from the intent or from a tile click. It is copied into urlToStart when the
     * player is released, so the next start replays it.
     */
    String urlToRestart;
    /**
     * render() shows the channel grid only when this is "1"; any other value shows the maintenance
     * dialog.
     */
    String render;
    /**
     * A banner is added in onCreate only when this is "1".
     */
    String hideBannerAd;
    String intId;
    String packageName;
    /**
     * When this is "0", render comes from the extras and the start URL is a single space;
     * otherwise the "url" extra, if present, decides the start URL.
     */
    String playtfm;
    String bannerId;
    FirebaseFirestore db;
    /**
     * Value of the "url" extra. initializePlayer plays it once and then sets it to null, so later
     * restarts fall back to urlToStart.
     */
    String myurl;
    /**
     * Stream URL last read from Firestore for a clicked tile.
     */
    String url ;
    /**
     * Name of the previously clicked channel, reported with its viewing time on the next click.
     */
    String channel ;
    //Analytics
    Long currentTime ;
    private FirebaseAnalytics mFirebaseAnalytics;
    ProgressBar progressBar;
    RtmpDataSourceFactory rtmpDataSourceFactory;
    /**
     * A "1" shows the update dialog at start.
     */
    String popUpDialog;
    /**
     * A "1" selects AdMob for both banner and interstitial. A "0" selects an Audience Network
     * banner, and any value other than "1" selects the Audience Network interstitial.
     */
    String admob_fan;
    MediaSource mediaSource;
    /**
     * The listener currently attached to the player, kept so setUri can remove it before adding a
     * new one.
     */
    Player.EventListener playerListener;
    RecyclerView recyclerView;
    /**
     * Tile data for the grid. Adapter positions index into this list, so onItemClick uses it to
     * find the clicked channel.
     */
    List<ListChannels> channels;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView mAdView;
    private com.facebook.ads.AdView adView ;
    /**
     * Click counter shared by both interstitial types, kept in the range 0 to pubNumber-1.
     */
    int adClickCount = 0;
    boolean isButtonPress = false;
    /**
     * Tracks only what the fullscreen button chose. Rotation handled in onConfigurationChanged
     * resizes the player without changing this flag.
     */
    boolean fullscreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The action bar is hidden so the player and grid take the whole screen.
        getSupportActionBar().hide();

        // Keeps the display awake while this activity is in front, so long streams are not cut by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both ad SDKs are initialized before any banner or interstitial below is created or
        // loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AudienceNetworkAds.initialize(this);

        // Init interstitial admob ad
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);

        // Get Message bundle
        Intent intent = getIntent();
        myurl = intent.getStringExtra("url");
        hideBannerAd = intent.getStringExtra("hideBannerAd");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric,
        // which stops onCreate.
        pubNumber = Integer.parseInt(intent.getStringExtra("pubNumber"));
        bannerId = intent.getStringExtra("bannerId");
        intId = intent.getStringExtra("intId");
        playtfm = intent.getStringExtra("playtfm");
        packageName = intent.getStringExtra("packageName");
        popUpDialog = intent.getStringExtra("popUpDialog");
        admob_fan = intent.getStringExtra("admob_fan");

        // popUpDialog must be present, since equals is called on it. The dialog has only one
        // button and is shown over the normal UI, which is still set up below.
        if(popUpDialog.equals("1")){
            new AlertDialog.Builder(this)
                    .setTitle("Aplication obselete")
                    .setMessage("L'application est obselete, telecharger la nouvelle application")
                    .setNegativeButton("Telecharger", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // A market: URI opens the store page for packageName. If no app
                                // handles it, ActivityNotFoundException is caught and nothing else
                                // happens.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                            }catch (ActivityNotFoundException a){

                            }
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }
            // Creating this object up front keeps interstitialAd non-null for onItemClick and
            // onDestroy even when admob_fan is "1". In that case it is never loaded, so isAdLoaded
            // stays false.
            interstitialAd = new InterstitialAd(this, "");
            // Three start cases: playtfm "0" uses the render extra and a blank URL. Otherwise a
            // "url" extra forces render "1" and plays that URL. Otherwise both render and the
            // start URL come from the extras.
            if (playtfm.equals("0")){
                render = intent.getStringExtra("render");
                // With playtfm "0" the start URL is a single space, which initializePlayer passes to
                // setUri when no myurl is present.
                urlToRestart = urlToStart = " ";
            }else{
                // When a direct URL is given, render is forced to "1", so the grid shows whatever
                // the render extra says.
                if ( myurl != null) {
                    render = "1";
                    urlToRestart = urlToStart = myurl;
                }else if(myurl == null && isButtonPress ){

                }else{
                    render = intent.getStringExtra("render");
                    urlToRestart = urlToStart = intent.getStringExtra("urlToStart");
                }
            }

            // With "1", the AdMob interstitial uses intId. Any other value replaces the object
            // created above with an Audience Network interstitial built with intId.
            if(admob_fan.equals("1")){
                // Create interstitial admob ad
                mInterstitialAd.setAdUnitId(intId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }else{
                // Init fan ad interstitials ad

                interstitialAd = new InterstitialAd(this, intId);
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .build());

            }

        // This listener is attached in both cases. Reloading after each close keeps an AdMob ad
        // ready for the next counted click.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });


            // Init database
        db = FirebaseFirestore.getInstance();

        //setup player
        playerView = findViewById(R.id.simple_player);
        // setUri's player listener shows this only while the player is buffering.
        progressBar = findViewById(R.id.progress_bar);



        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The fullscreen icon belongs to the player view's own layout, so it is looked up through
        // playerView rather than the activity.
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);

        // Each network has its own banner container. With any value other than "0" or "1", no
        // banner is created.
        if(hideBannerAd.equals("1")){
            if(admob_fan.equals("1")){
                LinearLayout adContainer = findViewById(R.id.banner_containerAdmob);
                mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdUnitId(bannerId);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }else if(admob_fan.equals("0")){
                // Instantiate an AdView view
                        adView = new AdView(this, bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                // Find the Ad Container
                        LinearLayout adContainer = findViewById(R.id.banner_container);

                        // Add the ad view to your activity layout
                        adContainer.addView(adView);
                        // Request an ad
                        adView.loadAd();
            }

        }
        // The rating dialog becomes due once the app is 5 days installed and launched 3 times,
        // with a reminder interval of 1. monitor records this launch, and the next call shows the
        // dialog only if those conditions hold.
        AppRate.with(this)
                .setInstallDays(5)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

        // Toggles between a 205 dp portrait player with system bars and a landscape player filling
        // the screen with the bars hidden. onConfigurationChanged applies the same two layouts on
        // rotation.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_fullscreen_open));
                    unhideSystemUi();
                    // Convert the dps to pixels, based on density scale
                    int mPlayerViewDesiredHeight =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, getResources().getDisplayMetrics());
                    // For example, at a display density of 2.0 the 205 dp above becomes 410 px.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    // Set the height of the playerView to match the video
                    params.height = mPlayerViewDesiredHeight;
                    playerView.setLayoutParams(params);
                    fullscreen = false;
                }else {
                    // Requesting landscape locks the orientation until the next click requests
                    // portrait, so the sensor no longer rotates the screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_fullscreen_close));
                    hideSystemUi();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);
                    fullscreen = true;
                }
            }
        });

        // Subscribes to the "match" push topic; the completion result is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("match")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });

        // Builds the grid once all views and ad objects exist.
        render();

    }
    public void render(){
        // Only "1" builds the grid. Without the grid there are no tiles, so no channel can be
        // chosen beyond the start URL.
        if(render.equals("1")) {
            // data to populate the RecyclerView with
            channels = new ArrayList<>();
            // Each tile name is also the field key read from the Firestore document on click, so
            // it must match that field's name. The grid order of the 26 tiles comes from the
            // addAll list below, not from this declaration order.
            ListChannels SEPTV = new ListChannels("SEPTV", R.drawable.sept_tv);
            ListChannels STV = new ListChannels("2STV", R.drawable.s_tv);
            ListChannels TFM = new ListChannels("TFM", R.drawable.tfm);
            ListChannels AFRICA7 = new ListChannels("AFRICA7", R.drawable.africa7);
            ListChannels RTS1 = new ListChannels("RTS1", R.drawable.rts1);
            ListChannels RTS2 = new ListChannels("RTS2", R.drawable.rts2);
            ListChannels TOUBATV = new ListChannels("TOUBATV", R.drawable.toubatv);
            ListChannels SENTV = new ListChannels("SENTV", R.drawable.sentv);
            ListChannels DTV = new ListChannels("DTV", R.drawable.dtv);
            ListChannels WALFTV = new ListChannels("WALFTV", R.drawable.walf);
            ListChannels RDV = new ListChannels("RDV", R.drawable.rdv);
            ListChannels ITV = new ListChannels("ITV", R.drawable.itv);
            ListChannels LAMPFALLTV = new ListChannels("LAMPFALLTV", R.drawable.lampfall);
            ListChannels LERALTV = new ListChannels("LERALTV", R.drawable.leral);
            ListChannels SPORTV1 = new ListChannels("SPORTV1", R.drawable.sportv1);
            ListChannels SPORTV2 = new ListChannels("SPORTV2", R.drawable.sportv2);
            ListChannels SPORTV3 = new ListChannels("SPORTV3", R.drawable.sportv3);
            ListChannels OBSTV = new ListChannels("OBSTV", R.drawable.l_obs_tv);
            ListChannels EQUIPE = new ListChannels("EQUIPE", R.drawable.equipe);
            ListChannels TF1 = new ListChannels("TF1", R.drawable.tf1);
            ListChannels FRANCE2  = new ListChannels("FRANCE2", R.drawable.france2);
            ListChannels FRANCE24  = new ListChannels("FRANCE24", R.drawable.france24);
            ListChannels EURONEWS  = new ListChannels("EURONEWS", R.drawable.euronews);
            ListChannels TV5  = new ListChannels("TV5", R.drawable.tv5);
            ListChannels ASFIYAHI  = new ListChannels("ASFIYAHI", R.drawable.asfiyahi);
            ListChannels BICHRITV  = new ListChannels("BICHRITV", R.drawable.bichiri);

            // add the tiles to channels
            channels.addAll(Arrays.asList(TFM, STV, OBSTV, AFRICA7, TOUBATV, RTS2, RTS1, DTV, SEPTV, WALFTV, RDV, ITV, SENTV, LAMPFALLTV, LERALTV, ASFIYAHI, BICHRITV, SPORTV1, EQUIPE, SPORTV2, FRANCE2, SPORTV3, TF1, FRANCE24, EURONEWS, TV5));
            // set up the RecyclerView
            setupAdapter();
        }else{
            // The dialog leaves the screen without a grid; the player still starts from urlToStart
            // in onStart.
            new AlertDialog.Builder(this)
                    .setTitle("Maintenance Application")
                    .setMessage("L'application est en maintenance revenez plus tard")
                    .setNegativeButton("OK", null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
    /**
     * Uses two columns. Registering this activity as the click listener routes each tile's adapter
     * position to onItemClick, where it indexes the same channels list.
     */
    public void setupAdapter(){
        recyclerView = findViewById(R.id.channel);
        int numberOfColumns = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        adapter = new MyRecyclerViewAdapter(this, channels);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, final int position) {

        isButtonPress = true;

        // The whole collection is fetched on every click, and the result arrives later on the main
        // thread. So the ad and analytics code below runs before the new channel starts.
        db.collection("channel").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    QuerySnapshot document = task.getResult();
                    // Only the first document is read, and each channel URL is a field in it keyed
                    // by the tile name. The collection needs at least one document, or get(0)
                    // throws.
                    DocumentSnapshot urls = document.getDocuments().get(0);
                    url = (String) urls.get(channels.get(position).getNom());
                    // Updated even when the player is live, so that a later release and restart
                    // replays this channel rather than the start URL.
                    urlToRestart = url;
                    // The player is null when the activity stopped before the fetch ended; the
                    // next start then plays this channel.
                    if(player != null){
                        setUri(url);
                    }else{
                        urlToStart = url;
                    }
                }
            }
        });
        // adClickCount is shared by both interstitials. With pubNumber 3 it goes 1, 2, 0, so an ad
        // shows on every third counted click; if both ads are loaded, one click counts twice.
        if(interstitialAd.isAdLoaded()){
            adClickCount += 1;
            adClickCount = adClickCount%pubNumber;
            if(adClickCount == 0){
                interstitialAd.show();
            }
        }
        // The Facebook interstitial is re-requested on every click when admob_fan is not "1".
        if(!admob_fan.equals("1")){
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .build());
        }

        // The AdMob interstitial advances the same counter. When admob_fan is "1", the Facebook ad
        // is never loaded, so only this block counts.
        if(mInterstitialAd.isLoaded()){
            adClickCount += 1;
            adClickCount = adClickCount%pubNumber;
            if(adClickCount == 0){
                mInterstitialAd.show();
            }
        }

        // Time is a long difference, so the division truncates. For example, 150000 ms divided by
        // 60000 gives 2, which is logged as 2.0 against the previous channel's name.
        if(currentTime != null){
            Long time = new Date().getTime() - currentTime;
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, channel);
            // elapsed whole minutes on the previous channel
            params.putDouble(FirebaseAnalytics.Param.VALUE,  time / DateUtils.MINUTE_IN_MILLIS);
            mFirebaseAnalytics.logEvent("time_spend_by_user_on_each_channel", params);
        }
        // These are set after the event is logged, so the next click measures time spent on the
        // channel clicked now.
        currentTime = new Date().getTime();
        channel = channels.get(position).getNom();

    }
    /**
     * Builds a new player on each call, so the previous one must already be released. onStart
     * calls this every time, and onResume calls it only when onPause released the player on API 23
     * and lower.
     */
    public void initializePlayer(){

        // Serves RTMP URLs, which buildMediaSource classifies as TYPE_OTHER.
        rtmpDataSourceFactory = new RtmpDataSourceFactory();

        // Adaptive track selection; the player's bandwidth meter estimates the bandwidth.
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        // Create a default TrackSelector.
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // Create a default LoadControl.
        LoadControl loadControl = new DefaultLoadControl();

        // Create a default SimpleExoPlayer.
        player =
                new SimpleExoPlayer.Builder(
                        this, new DefaultRenderersFactory(this))
                        .setTrackSelector(trackSelector)
                        .setLoadControl(loadControl).build();

        // Bind @player to an ExoplayerView
        playerView.setPlayer(player);

        // Hls DataSource factory to produce Hls MediaSource.
        // Use default bandwidth meter to measure and estimate bandwidth.
        DefaultBandwidthMeter defaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory =
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this, "Exo2"),
                        defaultBandwidthMeter);

        mainHandler = new Handler();

        // myurl is consumed once. After that, restarts use urlToStart, which onCreate set to the
        // same URL and which tile clicks update.
        if(myurl != null && !myurl.isEmpty()){
            setUri(myurl);
            myurl = null;
        }else{
            setUri(urlToStart);
        }
        }
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                //RTMP
                return new ProgressiveMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    public void setUri(String url){
       // player must already exist; this is only reached after initializePlayer has created it.
       mediaSource = buildMediaSource(Uri.parse(url), null);

        // One listener per player: the one of the previous call is replaced.
        player.removeListener(playerListener);
        // The listener holds no per-call state except mediaSource, which it reads from the field.
        // So its idle retry always prepares the most recent source.
        player.addListener(playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("mytag", "onTimelineChanged: ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("mytag", "onTracksChanged: ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("mytag", "onLoadingChanged: ");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // If the player drops to idle while still set to play, as after a playback error,
                // the same source is prepared again. A failing stream is therefore retried each
                // time it goes idle.
                if (playbackState == Player.STATE_IDLE && playWhenReady){
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }

                // The progress bar is visible only in the buffering state and hidden in idle,
                // ready and ended.
                if(playbackState == Player.STATE_BUFFERING){
                    progressBar.setVisibility(View.VISIBLE);

                }else{
                    progressBar.setVisibility(View.INVISIBLE);
                }
                Log.d("mytag", "onPlayerStateChanged: "+playbackState+" "+playWhenReady);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("mytag", "onRepeatModeChanged: ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("mytag", "onShuffleModeEnabledChanged: ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("mytag", "onPlayerError: ");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

                Log.d("mytag", "onPositionDiscontinuity: ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("mytag", "onPlaybackParametersChanged: ");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("mytag", "onSeekProcessed: ");

            }
        });
        // prepare replaces whatever the player was playing, so a tile click switches channels
        // without building a new player.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

    }

    /**
     * This is called only when the activity handles orientation changes itself; otherwise rotation
     * recreates the activity and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the screen with the system bars hidden. Portrait restores the bars and a
        // 205 dp height, like the fullscreen button does.
        if(newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE){

            hideSystemUi();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerView.setLayoutParams(params);
        }
        else if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
            unhideSystemUi();
            // Convert the dps to pixels, based on density scale
            int mPlayerViewDesiredHeight=  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = mPlayerViewDesiredHeight;
            playerView.setLayoutParams(params);
        }
    }
    /**
     * Sticky immersive flags hide the status and navigation bars. A swipe shows them briefly, and
     * they then hide again without changing these flags.
     */
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(PlayerView.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | PlayerView.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | PlayerView.SYSTEM_UI_FLAG_LOW_PROFILE
                | PlayerView.SYSTEM_UI_FLAG_FULLSCREEN
                | PlayerView.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | PlayerView.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // Shows the system bars again.
    private void unhideSystemUi() {
        // Setting only the immersive flag replaces the whole flag set, which clears the hide and
        // fullscreen flags so the bars return.
        playerView.setSystemUiVisibility(PlayerView.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Paired with the release in onStop on API 24 and higher. On lower levels, onPause releases
     * the player and onResume rebuilds it.
     */
    @Override
    public void onStart() {
        super.onStart();

            initializePlayer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 an activity can be paused but still visible, as in multi-window mode.
        // Releasing in onPause is limited to API 23 and lower, and onStop handles the newer
        // levels.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            if (player != null) {
                player.release();
                player = null;
                // Makes the next initializePlayer restart the last chosen channel.
                urlToStart = urlToRestart;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (player != null) {
                player.release();
                player = null;
                // Makes the next initializePlayer restart the last clicked channel, as onPause does.
                urlToStart = urlToRestart;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps onResume from building a second player right after onStart has
        // built one.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // The banners and the Facebook interstitial are destroyed here.
        if (adView != null) {
            adView.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        // interstitialAd is always non-null here because onCreate creates it before any branch.
        interstitialAd.destroy();
        super.onDestroy();
    }





}
