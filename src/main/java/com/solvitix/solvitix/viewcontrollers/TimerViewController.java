/*
 * Runs a sleep timer that plays audio for a chosen hours-and-minutes duration and stops it when
 * the time runs out. The duration comes from a TimePicker and is saved to and restored from the
 * activity's private preferences. playAudio starts a CountDownTimer that updates the
 * remaining-time label on every tick. The timer calls fadeToVolume once when fewer than
 * kAudioFadeOutDuration seconds remain, and calls stopAudio when it finishes. Pausing saves the
 * seconds left and cancels the timer, and resuming starts a new timer from that value, with the
 * button visibility switched at each of these steps.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;

import java.util.HashMap;

public class TimerViewController
    extends AudioPlayingViewController
{
    private static final String TAG = "TimerViewController";

    /**
     * Shared preference key for the saved timer hours. This key's value is a {@code java.lang.Integer}.
     */
    private static final String kSavedTimerHoursKey = "SavedTimerHours";
    private static final int kDefaultTimerHours = 0;
    
    /**
     * Shared preference key for the saved timer minutes. This key's value is a {@code java.lang.Integer}.
     */
    private static final String kSavedTimerMinutesKey = "SavedTimerMinutes";
    private static final int kDefaultTimerMinutes = 45;

    /**
     * Button shows title of current mix, and brings user to the "Select Mix" screen.
     */
    private Button mixTitleButton;
    
    /**
     * Button brings user to the "Mixer" screen.
     */
    private Button changeMixButton;
    
    private Button playButton;
    private Button pauseButton;
    private Button resumeButton;
    private Button cancelButton;
    private Button restartButton;
    private TimePicker timePicker;
    private TextView timeRemainingLabel;
    private ImageView babySleepingImageView;
    /**
     * Replaced on every play, restart or resume. pauseAudio and stopAudio call cancel on it, so a
     * play must have run before either of them.
     */
    private CountDownTimer countdownTimer;
    
    /**
     * This is for debouncing our double-click of the resume and restart buttons.
     */
    private long mLastClickTime = 0;
    
    /**
     * The current value of secondsRemaining from the countdown timer.
     */
    private double secondsRemaining;
    
    /**
     * The previous value of secondsRemaining from the countdown timer.
     */
    private double previousSecondsRemaining;
    
    /**
     * The number of seconds remaining on the timer when {@link #pauseAudio()} was called.
     */
    private double timeRemainingWhenPaused;
    
    /**
     * We will begin fading out the music to volume 0 this many seconds before the
     * timer completes.
     */
    private final static float kAudioFadeOutDuration = 5; // Seconds

    /**
     * Holds the picker's duration, kept in step with it by the change listener and written to
     * preferences on each change.
     */
    private int timerHours;
    private int timerMinutes;
    
    
    public TimerViewController(HashMap<String, Object> spec)
    {
        super(spec);
    }
    
    public void loadView()
    {
        super.loadView();
        // Assigned after super.loadView, so this timer layout is the view that viewDidLoad
        // searches.
        view = inflateLayout(R.layout.timerview,null);

    }
    
    public void viewDidLoad()
    {
        super.viewDidLoad();
        
        mixTitleButton = (Button)view.findViewById(R.id.TimerView_MixButton);
        
        mixTitleButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        MainActivity.sharedActivity().showSelectMixScreen();
                    }
                });

        changeMixButton = (Button)view.findViewById(R.id.TimerView_ChangeMixButton);
        changeMixButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        MainActivity.sharedActivity().showMixerScreen();
                    }
                });
        
        TextView hoursTextView = (TextView)view.findViewById(R.id.TimerView_HoursTextView);
        TextView minutesTextView = (TextView)view.findViewById(R.id.TimerView_MinutesTextView);
        
        playButton = (Button)view.findViewById(R.id.TimerView_StartButton);
        playButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        playAudio();
                    }
                });
        
        pauseButton = (Button)view.findViewById(R.id.TimerView_PauseButton);
        pauseButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pauseAudio();
                    }
                });
        
        resumeButton = (Button)view.findViewById(R.id.TimerView_ResumeButton);
        resumeButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        resumeAudio();
                    }
                });
        
        cancelButton = (Button)view.findViewById(R.id.TimerView_CancelButton);
        cancelButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        stopAudio();
                    }
                });
        
        restartButton = (Button)view.findViewById(R.id.TimerView_RestartButton);
        restartButton.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        onRestartButtonPressed();
                    }
                });
        
        this.timeRemainingLabel = (TextView)view.findViewById(R.id.TimerView_TimeRemainingTextView);
        this.babySleepingImageView = (ImageView)view.findViewById(R.id.TimerView_BabySleepingImageView);
        
        SharedPreferences prefs = MainActivity.sharedActivity().getPreferences(Context.MODE_PRIVATE);
        timerHours = prefs.getInt(kSavedTimerHoursKey,kDefaultTimerHours); // Our default is 0:45 hours
        timerMinutes = prefs.getInt(kSavedTimerMinutesKey,kDefaultTimerMinutes); // Our default is 0:45 hours
        
        timePicker = (TimePicker)view.findViewById(R.id.TimerView_TimePicker);
        timePicker.setIs24HourView(true);
        // Keeps the picker's fields from taking focus, so the value can only be changed through
        // the picker's own controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setCurrentHour(timerHours);
        timePicker.setCurrentMinute(timerMinutes);
        timePicker.setOnTimeChangedListener(
                new TimePicker.OnTimeChangedListener()
                {
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
                    {
                        timerHours = hourOfDay;
                        timerMinutes = minute;
                        
                        updateTimeRemainingLabel(timerHours,timerMinutes);
                        
                        SharedPreferences prefs = MainActivity.sharedActivity().getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(kSavedTimerHoursKey,timerHours);
                        editor.putInt(kSavedTimerMinutesKey,timerMinutes);
                        // commit writes synchronously, so each picker change is stored before the
                        // listener returns.
                        editor.commit();
                    }
                });
        
        updateTimeRemainingLabel(timerHours,timerMinutes);
        
        mixTitleButton.setText(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle());
        

        
        assignDefaultFontToViews(
                mixTitleButton,
                changeMixButton,
                playButton,
                pauseButton,
                resumeButton,
                cancelButton,
                restartButton,
                timeRemainingLabel);
        
        assignDefaultBoldFontToViews(
                hoursTextView,
                minutesTextView);
    }

    public void viewWillDisappear()
    {
        super.viewWillDisappear();
        
        Log.v(TAG,"viewWillDisappear");
        
        // Only the countdown is cancelled here; the button states and timeRemainingWhenPaused are
        // left unchanged.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
    }

    private void updateTimeRemainingLabel(
            int aHour,
            int aMinute)
    {
        // The minute total is passed to the seconds overload, so the picker value fills its
        // minutes:seconds layout: 1:30 gives 90, shown as 1:30, and 23:59 gives 1439, shown as
        // 23:59.
        int totalMinutes = aHour * 60 + aMinute;
        updateTimeRemainingLabel(totalMinutes);
    }
    
    private void updateTimeRemainingLabel(float aSeconds)
    {
        // Round up if we can.
        aSeconds += 0.99f;
        
        // Adding 0.99 before truncating rounds up any fraction above 0.01, so 4.3 seconds left
        // shows 0:05 and exactly 0 shows 0:00.
        int totalSeconds = (int)aSeconds;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = (totalSeconds % 3600) % 60;

        // Hours appear only from one hour up: 3725 seconds shows as 1:02:05, while 125 seconds
        // shows as 2:05.
        if (hours > 0)
        {
            timeRemainingLabel.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
        }
        else
        {
            timeRemainingLabel.setText(String.format("%d:%02d", minutes, seconds));
        }
    }
    
    public void playAudio()
    {
        // Built from the picker, not from timerHours and timerMinutes. The largest value, 23:59,
        // is 86,340,000 ms, which fits in the int arithmetic.
        long totalMilliseconds = (timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute())*60*1000;
        
        // A zero duration shows an invalid-duration alert and starts nothing.
        if (totalMilliseconds > 0)
        {
            // Stop any previous countdownTimer.
            
            if (countdownTimer != null)
            {
                // Cancelling first keeps an older timer from ticking alongside the new one when
                // restart calls playAudio during a run.
                countdownTimer.cancel();
            }

            // The fade-in runs only when the image is hidden, so a restart while it is showing
            // does not replay it.
            if (babySleepingImageView.getVisibility() == View.INVISIBLE)
            {
                babySleepingImageView.setVisibility(View.VISIBLE);
    
                // Init animation;
                
                AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
                anim.setDuration(300);
                anim.setFillAfter(true);
                anim.setFillBefore(true);
                anim.setFillEnabled(true);
                
                // Start animation.
                
                babySleepingImageView.startAnimation(anim);
            }
            
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.VISIBLE);
            
            // Zero tells resumeAudio that there is no paused time to continue from.
            timeRemainingWhenPaused = 0;
            // Set to the full length so that the first tick's fade check compares against a value
            // at or above kAudioFadeOutDuration.
            previousSecondsRemaining = totalMilliseconds / 1000.0;
            
            // Create countdownTimer.
            startCountdownTimer(totalMilliseconds);
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sharedActivity());

            builder.setTitle(R.string.invalid_duration_title);
            builder.setMessage(R.string.invalid_duration_msg);
            builder.setCancelable(true);
            builder.setNeutralButton(
                    android.R.string.ok,
                    null);
            
            builder.show();
        }
    }
    
    private void startCountdownTimer(long totalMilliseconds)
    {
        // Ticks every 10 ms so the label's seconds change close to the moment they roll over.
        countdownTimer = new CountDownTimer(totalMilliseconds, 10)
        {
            public void onTick(long aMillisecondsRemaining)
            {
                secondsRemaining = aMillisecondsRemaining / 1000.0;
                

                updateTimeRemainingLabel((float)secondsRemaining);
                
                // Fires only on the tick where the remaining time drops from at least
                // kAudioFadeOutDuration to below it. For example, ticks at 5.004 and 4.994 seconds
                // trigger it at 4.994, passing that value. previousSecondsRemaining carries over a
                // pause, so a timer paused at 3 seconds does not trigger it again on resume.
                if (    previousSecondsRemaining >= kAudioFadeOutDuration
                    &&  secondsRemaining <          kAudioFadeOutDuration)
                {
                    fadeToVolume(0,(float)secondsRemaining);
                }
             
                previousSecondsRemaining = secondsRemaining;
            }

            public void onFinish()
            {                                
                secondsRemaining = 0;
                updateTimeRemainingLabel(0);
                
                // stopAudio cancels the finished timer, resets the buttons and shows the picker
                // duration again.
                stopAudio();
            }
        };
        
        countdownTimer.start();
        
        // Called after the countdown starts. resumeAudio also reaches this through
        // startCountdownTimer, then calls super.resumeAudio as well.
        super.playAudio();
    }
    
    public void pauseAudio()
    {
        pauseButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);

        // secondsRemaining holds the value from the last tick, so it can be up to about 10 ms
        // behind the true remaining time.
        timeRemainingWhenPaused = secondsRemaining;
        countdownTimer.cancel();
        
        super.pauseAudio();                    
    }
    
    public void resumeAudio()
    {
        // mLastClickTime is shared with onRestartButtonPressed, so a resume within 1 second of a
        // restart or resume tap is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {
            return;
        }
        
        mLastClickTime = SystemClock.elapsedRealtime();

        // Zero means there was no pause since the last start or stop, so the whole picker duration
        // is played again.
        boolean isTimerExpiredOrScheduled = (timeRemainingWhenPaused == 0);
        
        if (isTimerExpiredOrScheduled)
        {
            playAudio();
        }
        else
        {
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);

            // Example: 12.345 seconds left at the pause restarts the countdown with 12345 ms.
            startCountdownTimer((long)(timeRemainingWhenPaused * 1000.0));
            timeRemainingWhenPaused = 0;
            
            super.resumeAudio();
        }
    }
    
    public void stopAudio()
    {
        // Clearing this first makes a later resume start a fresh run instead of continuing old
        // paused time.
        timeRemainingWhenPaused = 0;
        countdownTimer.cancel();
        
        // Init animation;
        
        AlphaAnimation anim = new AlphaAnimation(1.0f,0.0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setFillBefore(true);
        anim.setFillEnabled(true);
        // The image is hidden only when the fade-out ends, and as INVISIBLE, which is the state
        // playAudio checks before fading it back in.
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
                // Hide sleeping baby image.
                
                babySleepingImageView.setVisibility(View.INVISIBLE);
            }
        });
        
        // Start animation.
        
        babySleepingImageView.startAnimation(anim);
        
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        resumeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.INVISIBLE);
        restartButton.setVisibility(View.INVISIBLE);
        
        super.stopAudio();                
        
        // Run after super.stopAudio, this puts the label back to the picker duration in place of
        // the countdown.
        updateTimeRemainingLabel(timePicker.getCurrentHour(),timePicker.getCurrentMinute());
    }
    
    public void onRestartButtonPressed()
    {
        // Uses a 1.5 second window, measured against the same mLastClickTime as resumeAudio.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500)
        {
            return;
        }
        
        mLastClickTime = SystemClock.elapsedRealtime();
        
        // playAudio cancels the running countdown and starts over from the full picker duration.
        playAudio();
    }
    
    public void onChangeMixButtonPressed()
    {
        notImplemented();
    }
    
    public void onMixTitleButtonPressed()
    {
        notImplemented();
    }
}
