/*
 * Holds shared playback and screen state in LiveData containers, so several parts of the app can
 * read and react to the same beat generators, session timers, ambient sound list and breathwork
 * cycle. Each container is a private MutableLiveData, except the two public counters. A getter
 * hands each container out typed as LiveData, and a setter pushes a new value through setValue,
 * which notifies every active observer. Containers start empty: getValue returns null and
 * observers are not called until a setter first runs. Because setValue is used throughout, the
 * setters must be called on the main thread.
 */
package com.example.rbxproject;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Ambients.HomeFlexibleAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A single instance carries all of these fields at once, so beat, session, ambient and breathwork
 * state travel together wherever this ViewModel is obtained.
 */
public class SharedViewModel extends ViewModel {
    /**
     * The chosen clipboard item. Written by select and read through getSelected.
     */
    private final MutableLiveData<ClipData.Item> selected = new MutableLiveData<ClipData.Item>();
    /**
     * The wave and isochronicMutableLiveData containers hold the current beat generator objects by
     * reference, so observers receive the same instance the setter was given.
     */
    private MutableLiveData<Binaural> wave = new MutableLiveData<>();
    private MutableLiveData<Isochronic> isochronicMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<HomeAmbientAdapter> ambientAdapterMutableLiveData = new MutableLiveData<>();
    /**
     * Widgets such as text views, image buttons and the seek arc are stored by reference. An
     * observer therefore gets the very view instance another screen registered and can update it
     * directly.
     */
    private MutableLiveData<TextView> binauralTimerTextView = new MutableLiveData<>();
    /**
     * Sharing the CountDownTimer instance lets any holder of this ViewModel call cancel or start
     * on the same running timer.
     */
    private MutableLiveData<CountDownTimer> sharedCountDownTimer = new MutableLiveData<>();
    private MutableLiveData<ValueAnimator> animatorMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<SeekArc> sharedSeekArc = new MutableLiveData<>();
    private MutableLiveData<ImageView> sharedPLAYANDPAUSEBUTTON = new MutableLiveData<>();
    private MutableLiveData<Integer> beatProgress = new MutableLiveData<>();
    private MutableLiveData<String> sessionBeatString = new MutableLiveData<>();
    /**
     * The whole timer array is one LiveData value. Replacing an element in place does not notify
     * observers; only a new call to setSharedBeatCountDownTimerArray does.
     */
    private MutableLiveData<CountDownTimer[]> sharedBeatCountDownTimerArray = new MutableLiveData<>();
    private MutableLiveData<Integer> sharedCurrentBeatPlayinInSession = new MutableLiveData<>();
    private MutableLiveData<PlayListAdapter> playListAdapterMutableLiveData = new MutableLiveData<>();
    /**
     * Observers are notified only when a list is passed to setSessionCustomBeats, not when the
     * stored list is edited.
     */
    private MutableLiveData<List<SessionCustom>> sessionCustomBeats = new MutableLiveData<>();
    private MutableLiveData<Integer> sessionNumberMutableLiveData = new MutableLiveData<>();
    /**
     * Milliseconds value kept as a boxed Long, so it reads as null until setMilliInFuture is first
     * called.
     */
    private MutableLiveData<Long> milliInFutureMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<TextView> sessionTextMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<TextView> beatTextMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> beatName = new MutableLiveData<>();
    private MutableLiveData<BroadcastReceiver> sharedBroadCastReciever = new MutableLiveData<>();
    private MutableLiveData<TextView> ambientTimerTextView = new MutableLiveData<>();
    private MutableLiveData<ImageView> ambientPlayAndPauseButton = new MutableLiveData<>();
    /**
     * A java.util.Timer is held by reference, so whoever reads it acts on the same scheduled task
     * thread.
     */
    private MutableLiveData<Timer> ambientTimer = new MutableLiveData<>();
    private MutableLiveData<ImageView> ambientBreathWorkGlobablButton = new MutableLiveData<>();
    private MutableLiveData<TextView> breathWorkTimerText = new MutableLiveData<>();
    private MutableLiveData<Integer> breathWorkProgress = new MutableLiveData<>();
    /**
     * Two separate MediaPlayer slots, IN and OUT, each set and read on its own.
     */
    private MutableLiveData<MediaPlayer> mediaControllerINMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<MediaPlayer> mediaControllerOUTMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> breathName = new MutableLiveData<>();
    private MutableLiveData<TextView> breathWorkCircleText = new MutableLiveData<>();
    private MutableLiveData<ImageView> breathWorkCircleImageView = new MutableLiveData<>();
    /**
     * The inhale and exhale lengths, the count values and the in/out/playing flags together
     * describe the breathwork cycle. Each one is updated independently, so no setter keeps them
     * consistent with one another.
     */
    private MutableLiveData<Integer> currentInhale = new MutableLiveData<>();
    private MutableLiveData<Integer> currentExhale = new MutableLiveData<>();
    private MutableLiveData<Integer> count = new MutableLiveData<>();
    private MutableLiveData<Integer> pausedCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBreathingIn = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBreathingOut = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBreathworkPlaying = new MutableLiveData<>();
    private MutableLiveData<ImageView> breathWorkGlobalPauseAndPlay = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasBreathWorkPlayedAtleastOnce = new MutableLiveData<>();
    private MutableLiveData<PerfectLooperMediaPlayer> media0 = new MutableLiveData<>();
    private MutableLiveData<HomeFlexibleAdapter> homeFlexAdapterLive = new MutableLiveData<>();
    /**
     * Stores the list instance itself. Editing it in place does not reach observers; a later call
     * to setAmbientArrayList does.
     */
    private MutableLiveData<ArrayList<AmbientItem>> selectedAmbientSounds = new MutableLiveData<>();

    /**
     * These two counters are public, so code holding the ViewModel can call setValue or postValue
     * on them directly instead of going through setCountSelected or setCountDeselected.
     */
    public MutableLiveData<Integer> countSelected =new MutableLiveData<>();
    public MutableLiveData<Integer> countDeselected = new MutableLiveData<>();

    /**
     * Every getter returns its container typed as LiveData, so callers can observe and read it but
     * cannot set it through this reference.
     */
    public LiveData<Binaural> getWave() {
        return wave;
    }

    public LiveData<Isochronic> getIsochrnoic(){
        return isochronicMutableLiveData;
    }

    public LiveData<ClipData.Item> getSelected() {
        return selected;
    }

    public LiveData<TextView> getBinauralTimerText(){
        return binauralTimerTextView;
    }

    public LiveData<HomeAmbientAdapter> getAmbientAdapter(){
        return ambientAdapterMutableLiveData;
    }

    public LiveData<CountDownTimer> getSharedCountDownTimer(){
        return sharedCountDownTimer;
    }

    public LiveData<ValueAnimator> getValueAnimator(){return animatorMutableLiveData;}

    public LiveData<SeekArc> getSharedSeekArc(){
        return sharedSeekArc;
    }

    public LiveData<ImageView> getSharedPlayAndPauseButton(){
        return sharedPLAYANDPAUSEBUTTON;
    }

    public LiveData<Integer> getBeatProgress(){
        return beatProgress;
    }

    public LiveData<String> getSessionBeatName(){
        return sessionBeatString;
    }

    /**
     * Returns null until an array has been set. Callers must check this before indexing into the
     * array.
     */
    public LiveData<CountDownTimer[]> getSharedBeatCountDownTimerArray(){
        return sharedBeatCountDownTimerArray;
    }

    public LiveData<Integer> getSharedCurrentCountDownTimerInt(){
        return sharedCurrentBeatPlayinInSession;
    }

    public LiveData<PlayListAdapter> getPlayListAdapter(){
        return playListAdapterMutableLiveData;
    }

    /**
     * Returns null until a list has been stored through setSessionCustomBeats.
     */
    public LiveData<List<SessionCustom>> getSessionCustomBeats(){
        return sessionCustomBeats;
    }

    public LiveData<Integer> getSessionNumber(){return sessionNumberMutableLiveData;}

    public LiveData<Long> getMilliInFuture(){
        return milliInFutureMutableLiveData;
    }

    public LiveData<TextView> getSessionText(){
        return sessionTextMutableLiveData;
    }

    public LiveData<TextView> getBeatText(){
        return beatTextMutableLiveData;
    }

    public LiveData<String> getBeatName(){
        return beatName;
    }

    public LiveData<BroadcastReceiver> getSharedBroadCastReciever(){
        return sharedBroadCastReciever;
    }

    public LiveData<TextView> getAmbientTimerText(){
        return ambientTimerTextView;
    }



    public LiveData<MediaPlayer> getMediaControllerIN(){
        return mediaControllerINMutableLiveData;
    }

    public LiveData<MediaPlayer> getMediaControllerOUT(){
        return mediaControllerOUTMutableLiveData;
    }

    public LiveData<TextView> getBreathworkTimerText(){
        return breathWorkTimerText;
    }

    public LiveData<Integer> getBreathworkProgress(){
        return breathWorkProgress;
    }

    public LiveData<String> getBreathName(){
        return breathName;
    }

    public LiveData<TextView> getBreathWorkCircleText(){
        return breathWorkCircleText;
    }

    public LiveData<ImageView> getBreathWorkCircleImageView(){
        return breathWorkCircleImageView;
    }

    public LiveData<Integer> getCurrentInhale(){
        return currentInhale;
    }

    public LiveData<Integer> getCurrentExhale(){
        return currentExhale;
    }

    public LiveData<Boolean> getIsBreathingIn(){
        return isBreathingIn;
    }

    public LiveData<Boolean> getIsBreathingOut(){
        return isBreathingOut;
    }

    public LiveData<Integer> getCount(){
        return count;
    }

    public LiveData<Integer> getPausedCount(){
        return pausedCount;
    }

    public LiveData<Boolean> getIsBreathWorkPlaying(){
        return isBreathworkPlaying;
    }

    public LiveData<ImageView> getBreathWorkGlobalPauseAndPlay(){
        return breathWorkGlobalPauseAndPlay;
    }

    public LiveData<Boolean> getHasBreathWorkPlayedAtLeastOnce(){
        return hasBreathWorkPlayedAtleastOnce;
    }

    public LiveData<PerfectLooperMediaPlayer> getMedia0(){
        return media0;
    }

    public LiveData<HomeFlexibleAdapter> getHomeFlexAdapter(){
        return homeFlexAdapterLive;
    }


    public LiveData<ArrayList<AmbientItem>> getAmbientItemsLiveData(){
        return selectedAmbientSounds;
    }

    /**
     * Returns the same object as the public countDeselected field, only typed as read-only.
     */
    public LiveData<Integer> getCountDeselected() {
        return countDeselected;
    }

    public LiveData<Integer> getCountSelected() {
        return countSelected;
    }

    /**
     * setValue notifies observers even when the same object is passed again, so reselecting the
     * current wave still triggers them.
     */
    public void selectWave(Binaural waves) {
        wave.setValue(waves);
    }

    public void select(ClipData.Item item) {
        selected.setValue(item);
    }

    public void selectIsochrnoic(Isochronic isochronic){
        isochronicMutableLiveData.setValue(isochronic);
    }

    public void selectAmbientAdapter(HomeAmbientAdapter ambientAdapter){
        ambientAdapterMutableLiveData.setValue(ambientAdapter);
    }

    /**
     * Observers of getBinauralTimerText receive the view passed here. Passing a different view
     * later switches every observer to it.
     */
    public void setBinauralTimerTextView(TextView timer){
        binauralTimerTextView.setValue(timer);
    }

    public void setSharedCountDownTimer(CountDownTimer countDownTimer){
        sharedCountDownTimer.setValue(countDownTimer);
    }

    public void setValueAnimator(ValueAnimator valueAnimator){animatorMutableLiveData.setValue(valueAnimator);}

    public void setSeekArc(SeekArc seekArc){sharedSeekArc.setValue(seekArc);}

    public void setSharedPlayAndPauseButton(ImageView button){sharedPLAYANDPAUSEBUTTON.setValue(button);}

    public void setBeatProgress(Integer progress){beatProgress.setValue(progress);}

    public void setSessionBeatName(String name){sessionBeatString.setValue(name);}

    /**
     * The array is stored as given, with no copy made here.
     */
    public void setSharedBeatCountDownTimerArray(CountDownTimer[] beat){sharedBeatCountDownTimerArray.setValue(beat);}

    public void setSharedCurrentBeatPlayinInSession(Integer sharedCurrentBeat){sharedCurrentBeatPlayinInSession.setValue(sharedCurrentBeat);}

    public void setPlayListAdapterMutableLiveData(PlayListAdapter playListAdapter){playListAdapterMutableLiveData.setValue(playListAdapter);}

    public void setSessionCustomBeats(List<SessionCustom> sessionCustomList){sessionCustomBeats.setValue(sessionCustomList);}

    public void setSessionNumber(Integer session){sessionNumberMutableLiveData.setValue(session);}
    /**
     * The parameter has the same name as the field, so this is needed to reach the container.
     */
    public void  setMilliInFuture(Long milliInFutureMutableLiveData){this.milliInFutureMutableLiveData.setValue(milliInFutureMutableLiveData);}

    public void setSessionTextMutableLiveData(TextView text){this.sessionTextMutableLiveData.setValue(text);}

    public void setBeatTextMutableLiveData(TextView text) {
        this.beatTextMutableLiveData.setValue(text);
    }

    public void setBeatName(String name){
        this.beatName.setValue(name);
    }

    public void setBroadCastReciever(BroadcastReceiver broadCastReciever){
        sharedBroadCastReciever.setValue(broadCastReciever);
    }

    public void setAmbientTimerTextView(TextView textView){
        ambientTimerTextView.setValue(textView);
    }

    public void setAmbientPlayAndPauseButton(ImageView imageView){
        ambientPlayAndPauseButton.setValue(imageView);
    }

    /**
     * Whoever calls this and whoever reads getAmbientItemsLiveData share the same ArrayList
     * object.
     */
    public void setAmbientArrayList(ArrayList<AmbientItem> arrayList){
        selectedAmbientSounds.setValue(arrayList);
    }

    public void setMediaControllerINMutableLiveData(MediaPlayer mediaPlayer){
        mediaControllerINMutableLiveData.setValue(mediaPlayer);
    }

    public void setMediaControllerOUTMutableLiveData(MediaPlayer mediaPlayer){
        mediaControllerOUTMutableLiveData.setValue(mediaPlayer);
    }

    public void setBreathworkTimerTextView(TextView timer){breathWorkTimerText.setValue(timer);}

    public void setBreathworkProgress(Integer progress){breathWorkProgress.setValue(progress);}

    public void setBreathName(String name){
        this.breathName.setValue(name);
    }

    public void setBreathWorkCircleText(TextView textView){
        this.breathWorkCircleText.setValue(textView);
    }

    public void setBreathWorkCircleImageView(ImageView textView){
        this.breathWorkCircleImageView.setValue(textView);
    }

    /**
     * Takes a primitive int, so once set the count is never null. The Integer setters, such as
     * setBeatProgress, pass a null through unchanged.
     */
    public void setCount(int count){
        this.count.setValue(count);
    }

    public void setPausedCount(int count){
        this.pausedCount.setValue(count);
    }

    public void setCurrentINHALE(int currentInhale){
        this.currentInhale.setValue(currentInhale);
    }

    public void setCurrentExhale(int currentExhale){
        this.currentExhale.setValue(currentExhale);
    }

    /**
     * The primitive boolean parameters mean these flags hold only true or false after the first
     * call.
     */
    public void setIsBreathingIn(boolean isBreathingIn){
        this.isBreathingIn.setValue(isBreathingIn);
    }

    public void setIsBreathingOut(boolean isBreathingOut){
        this.isBreathingOut.setValue(isBreathingOut);
    }

    public void setIsBreathWorkPlaying(boolean isBreathWorkPlaying){
        isBreathworkPlaying.setValue(isBreathWorkPlaying);
    }
    public void setBreathWorkGlobalPauseAndPlay(ImageView pauseAndPlay){
        breathWorkGlobalPauseAndPlay.setValue(pauseAndPlay);
    }

    /**
     * Takes a boxed Boolean, so null can be stored and observers may see null as well as true and
     * false.
     */
    public void setHasBreathWorkPlayedAtleastOnce(Boolean hasBreathWorkPlayedAtleastOnce){
        this.hasBreathWorkPlayedAtleastOnce.setValue(hasBreathWorkPlayedAtleastOnce);
    }

    public void setMedia0(PerfectLooperMediaPlayer media0){
        this.media0.setValue(media0);
    }

    public void setHomeFlexAdapterLive(HomeFlexibleAdapter homeFlexibleAdapter){
        homeFlexAdapterLive.setValue(homeFlexibleAdapter);
    }

    /**
     * Does the same as calling setValue on the public countSelected field.
     */
    public void setCountSelected(Integer i) {
        countSelected.setValue(i);
    }

    public void setCountDeselected(Integer i) {
        countDeselected.setValue(i);
    }

}
