/*
 * Drives the overlay controls for a live player: it inflates its layout into itself, wires
 * play/pause, mute, refresh, screen-lock and finish buttons, and shows or hides itself through the
 * HIDE and SHOW_PROGRESS messages of an internal handler. Separately, a Timer ticks every 300 ms
 * on its own thread and posts to a main-looper MainHandler, which reads position and duration and
 * notifies the progress listener only when the position has moved. ProgressTimerTask and
 * MainHandler reach the controller through weak references. Callers set the player with
 * setMediaPlayer, the parent with initConfig, the network pieces and the path before the features
 * that read them, and call destroy() to stop the timer and drain both queues.
 */
package com.easefun.polyvsdk.player.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyv.commonui.R;
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo;
import com.easefun.polyvsdk.player.proseminar.Proseminar;
import com.easefun.polyvsdk.util.PolyvNetworkDetection;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.PolyvTimeUtils;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.view.PolyvTickSeekBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerMediaController extends PolyvBaseMediaController implements  View.OnClickListener {
	
	private ImageView polyvScreenLock;
	private ImageView iv_play_land,iv_finish,iv_live_sound,iv_live_refresh;
	private TextView tv_curtime_land,tv_tottime_land,tv_title;
	private PolyvTickSeekBar sb_play_land;
	private RelativeLayout rl_land,rl_top,rl_bot,rlTimeAndTotalTime;

	private LinearLayout flowPlayLayout;
    private View flowButton;
    private View cancelFlowButton;
    private PolyvNetworkDetection networkDetection;
    private String url;
    private View view,parentView;
    private Context mContext = null;
	private Activity videoActivity;
	private PolyvVideoView videoView = null;
    private Timer mainTimer = new Timer();
    private long lastProgressPosition = 0;
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper(), this);
    private final PlayingProgressInfo progressInfo = new PlayingProgressInfo();
    
    /**
     * HIDE hides the controller; SHOW_PROGRESS updates the time label and, through showProgress,
     * schedules itself again for as long as the controller is showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
					hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;
            }
        }
    };
    /**
     * Default auto-hide delay in milliseconds, used by show() and after every click.
     */
    private static final int longTime = 5000;
    private static final int HIDE = 12;  
	private static final int SHOW_PROGRESS = 13;
	private static final int WHAT_PROGRESS = 700;
    /**
     * A negative timeout passed to show() sets status_showalways, which stops onClick from
     * restarting the hide timer; while status_dragging is true the current-time label is left as
     * it is.
     */
    private boolean isShowing,status_showalways,status_dragging;
    
    /**
     * Returns without rescheduling when hidden, which ends the loop. Duration is cut to whole
     * seconds, e.g. 125,678 ms becomes 125,000, and the position is clamped to it when completed
     * (not by exception) or past it.
     */
    private void showProgress() {
		if(!isShowing || videoView == null)
			return;
        int pos = videoView.getCurrentPosition();
        int completed = videoView.getDuration() / 1000 * 1000;
        if (!videoView.isExceptionCompleted() && (videoView.isCompletedState() || pos > completed))
            pos = completed;
        videoView.getBufferPercentage();
        if (!status_dragging)
            tv_curtime_land.setText(PolyvTimeUtils.generateTime(pos));
        if (videoView.isPlaying())
            iv_play_land.setSelected(false);
        else
            iv_play_land.setSelected(true);
        // Aligns the next tick to the next whole second: at pos 3,400 the delay is 600 ms.
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
	}
    
	public LivePlayerMediaController(Context context) {  
        this(context, null);  
    }  
  
    public LivePlayerMediaController(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
      
    /**
     * The context is cast to Activity, so a non-Activity context throws here. The timer starts at
     * once, before any player is set; until then getCurrProgressInfo returns the untouched cached
     * info.
     */
    public LivePlayerMediaController(Context context, AttributeSet attrs, int defStyleAttr) {  
        super(context, attrs, defStyleAttr);  
        this.mContext = context;
        videoActivity = (Activity)mContext;
		view = LayoutInflater.from(getContext()).inflate(R.layout.polyv_live_controller_media, this);
		findIdAndNew();
		initView();
        mainTimer.schedule(new ProgressTimerTask(this), 0, 300);
    }  
    
    /**
     * initLandScapeWH dereferences parentView, so this must run before changeToLandscape or an
     * unlocked configuration change.
     */
    public void initConfig(ViewGroup parentView){
		this.parentView = parentView;
    }
  
    /**
     * These views and the detector are used only by checkNetworkType.
     */
    public void setPolyvNetworkDetetion(PolyvNetworkDetection networkDetection,LinearLayout flowPlayLayout,View flowButton,View cancelFlowButton){
		this.networkDetection = networkDetection;
		this.flowPlayLayout = flowPlayLayout;
		this.flowButton = flowButton;
		this.cancelFlowButton = cancelFlowButton;
    }
    
    private void findIdAndNew(){
		rl_land = (RelativeLayout) view.findViewById(R.id.rl_land);
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		rl_bot = (RelativeLayout) view.findViewById(R.id.rl_bot);
		
		iv_play_land = (ImageView) view.findViewById(R.id.iv_play_land);
		iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
		
		tv_curtime_land = (TextView) view.findViewById(R.id.tv_curtime_land);
		tv_tottime_land = (TextView) view.findViewById(R.id.tv_tottime_land);
		sb_play_land = (PolyvTickSeekBar) view.findViewById(R.id.sb_play_land);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		
		iv_live_sound = (ImageView) view.findViewById(R.id.iv_live_sound);
		iv_live_refresh = (ImageView) view.findViewById(R.id.iv_live_refresh);
		
		// The seek bar and the time row start out gone; showProgress still writes the current time
		// into the hidden row.
		sb_play_land.setVisibility(View.GONE);
		rlTimeAndTotalTime = (RelativeLayout) view.findViewById(R.id.rlTimeAndTotalTime);
		rlTimeAndTotalTime.setVisibility(View.GONE);
		polyvScreenLock = (ImageView) view.findViewById(R.id.polyv_screen_lock);
	}
    
    private void initView(){
		iv_play_land.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		polyvScreenLock.setOnClickListener(this);
		iv_live_sound.setOnClickListener(this);
		iv_live_refresh.setOnClickListener(this);
    }
    
    /**
     * Shows the total duration and syncs the sound icon with the player's current sound state.
     */
    public void preparedView() {
        if(videoView != null){
            int length = videoView.getDuration();
            tv_tottime_land.setText(PolyvTimeUtils.generateTime(length));
        }
        resetSoundStatus();
    }

    public void resetSoundStatus() {
        if(videoView!=null){
            if(videoView.isOpenSound())
                iv_live_sound.setImageResource(R.drawable.polyv_live_sound_open);
            else
                iv_live_sound.setImageResource(R.drawable.polyv_live_sound_close);
        }
    }
    
    /**
     * A null or empty title keeps the text already shown.
     */
    public void setTitle(String title){
    	if(!TextUtils.isEmpty(title))
    		tv_title.setText(title);
    }
    
    /**
     * refresh() treats a path starting with "http" as a URL and anything else as a vid.
     */
    public void setPath(String path) {
    	 url = path;
    }

	@Override
	public void setAnchorView(View view) {

	}

	@Override
	public void setMediaPlayer(IPolyvVideoView player) {
		// The player must be a PolyvVideoView, or the cast throws.
		videoView = (PolyvVideoView) player;
	}

	@Override
	public void release() {

	}

	/**
	 * Setting mainHandler to null makes any ProgressTimerTask run already under way send nothing.
	 * A cancelled Timer cannot be scheduled again, so progress reporting does not resume after
	 * this.
	 */
	@Override
	public void destroy() {
		if (mainTimer != null) {
			mainTimer.cancel();
			mainTimer = null;
		}

		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void hide() {
		if (isShowing) {
            handler.removeMessages(HIDE);
			handler.removeMessages(SHOW_PROGRESS);
			isShowing = !isShowing;
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isShowing() {
		return isShowing;
	}

	public void disable() {
		hide();
	}

	@Override
	public void show(int timeout) {
		if (timeout < 0)
			status_showalways = true;
		else
			status_showalways = false;
		if (PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected()) {
			setVisibility(View.VISIBLE);
			resetTopBottomLayout(GONE);
			isShowing = true;
		} else {
			// The progress loop starts only when moving from hidden or locked to shown, so repeated
			// show() calls just push back the hide time.
			if (!isShowing || rl_top.getVisibility() != View.VISIBLE) {
				resetTopBottomLayout(VISIBLE);
				requestFocus();
                handler.removeMessages(SHOW_PROGRESS);
                handler.sendEmptyMessage(SHOW_PROGRESS);
				isShowing = true;
				setVisibility(View.VISIBLE);
			}
		}
		resetHideTime(timeout);
	}

	@Override
	public void show() {
		show(longTime);
	}

	public void changeToLandscape() {
		PolyvScreenUtils.setLandscape(videoActivity);
		PolyvScreenUtils.hideStatusBar(videoActivity);
		initLandScapeWH();
	}

	/**
	 * Sets the parent's existing layout params object to fill both ways, and reveals the landscape
	 * container.
	 */
	private void initLandScapeWH() {
		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		rl_land.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetControllerLayout();
	}

	/**
	 * Skips whenever the lock is selected, in any orientation, unlike isLocked which also needs
	 * landscape.
	 */
	private void resetControllerLayout() {
		if (polyvScreenLock.isSelected())
			return;
		hide();

		PolyvScreenUtils.reSetStatusBar(videoActivity);
		initLandScapeWH();
	}

	/**
	 * The play button is selected while paused and unselected while playing, the same rule
	 * showProgress applies.
	 */
	public void playOrPause() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
				iv_play_land.setSelected(true);
			} else {
				videoView.start();
				iv_play_land.setSelected(false);
			}
		}
	}
	
	public boolean isLocked() {
		return PolyvScreenUtils.isLandscape(getContext()) && polyvScreenLock.isSelected();
	}
	
	/**
	 * A negative timeout only cancels the pending hide, so the controller stays until hide() is
	 * called.
	 */
	private void resetHideTime(int timeout) {
		handler.removeMessages(HIDE);
		if (timeout >= 0)
			handler.sendMessageDelayed(handler.obtainMessage(HIDE),  timeout);
	}
	
	private void resetTopBottomLayout(int visibility) {
		resetTopBottomLayout(visibility, false);
	}

	/**
	 * With ignoreBottom true, only the top bar changes and the bottom bar keeps its state.
	 */
	private void resetTopBottomLayout(int visibility, boolean ignoreBottom) {
		rl_top.setVisibility(visibility);
		if(!ignoreBottom)
			rl_bot.setVisibility(visibility);
	}
	
	/**
	 * Returns true, shows the mobile-data prompt with flowButton bound to the callback, and hides
	 * the controller, when on mobile data that is not allowed and the current vid has no local
	 * copy. A business of 0 uses the check without a business argument. It needs
	 * setPolyvNetworkDetetion and a player set first.
	 */
	private boolean checkNetworkType(final int business, final View.OnClickListener onClickListener) {
		if (networkDetection.isMobileType() && !networkDetection.isAllowMobile() && 
			((business != 0 && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid(), business).hasLocalVideo())		
			||(business == 0 && !PolyvVideoUtil.validateLocalVideo(videoView.getCurrentVid()).hasLocalVideo()))) {
			flowButton.setOnClickListener(onClickListener);
			flowPlayLayout.setVisibility(View.VISIBLE);
			hide();
			cancelFlowButton.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.polyv_screen_lock) {
			// Toggles the lock, then show() picks the locked or full layout from the new state.
			v.setSelected(!v.isSelected());
			show();
		} else if (viewId == R.id.iv_play) {
			playOrPause();
		} else if (viewId == R.id.iv_play_land) {
			playOrPause();
		} else if (viewId == R.id.iv_finish) {
			videoActivity.finish();
		} else if (viewId == R.id.iv_live_sound) {
			if (videoView != null) {
				if (videoView.isOpenSound()) {
					videoView.closeSound();
					iv_live_sound.setImageResource(R.drawable.polyv_live_sound_close);
				} else {
					videoView.openSound();
					iv_live_sound.setImageResource(R.drawable.polyv_live_sound_open);
				}
			}
		} else if (viewId == R.id.iv_live_refresh) {
			refresh();
		}
		// Any click restarts the 5-second hide countdown unless the controller is in show-always
		// mode.
		if (!status_showalways)
			resetHideTime(longTime);
	}
	
	/**
	 * Releases the player, shows the controls and reloads from url; url must have been set by
	 * setPath, or startsWith throws.
	 */
	public void refresh(){
		if(videoView!=null) {
			videoView.release();
			show();
			if (url.startsWith("http"))
				videoView.setVideoPath(url);
			else
				videoView.setVid(url);
		}
	}

	public void setOnPlayingProgressListener(Proseminar.OnPlayingProgressListener onPlayingProgressListener) {
		this.onPlayingProgressListener = onPlayingProgressListener;
	}
	private Proseminar.OnPlayingProgressListener onPlayingProgressListener;

	/**
	 * Runs on the Timer thread and only posts a message, so the listener and player calls happen
	 * on the main looper.
	 */
	private static class ProgressTimerTask extends TimerTask {
		WeakReference<LivePlayerMediaController> reference;

		ProgressTimerTask(LivePlayerMediaController controller) {
			reference = new WeakReference<>(controller);
		}

		@Override
		public void run() {
			LivePlayerMediaController controller = reference == null ? null : reference.get();
			if (controller == null)
				return;
			MainHandler mainHandler = controller.mainHandler;
			if (mainHandler != null)
				mainHandler.sendEmptyMessage(WHAT_PROGRESS);
		}
	}

	/**
	 * msg.what is not checked: any message it receives triggers a progress callback.
	 */
	private static final class MainHandler extends Handler {
		WeakReference<LivePlayerMediaController> reference;
		public MainHandler(Looper looper, LivePlayerMediaController controller) {
			super(looper);
			reference = new WeakReference<>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LivePlayerMediaController controller = reference == null ? null : reference.get();
			if (controller == null)
				return;
			controller.invokeOnPlayingProgressListener();
		}
	}

	/**
	 * Skips identical positions, so a paused player that reports the same position every 300 ms
	 * causes no calls. Because lastProgressPosition starts at 0, a position of 0 is not reported
	 * at first.
	 */
	private void invokeOnPlayingProgressListener() {
    	final PlayingProgressInfo progressInfo = getCurrProgressInfo();
    	if (lastProgressPosition == progressInfo.position)
    		return;
    	lastProgressPosition = progressInfo.position;

    	if (onPlayingProgressListener != null)
    		onPlayingProgressListener.onPlayingProgress(progressInfo.progress, progressInfo);
	}

    /**
     * One mutable instance is reused, so the listener gets the same object each tick with its
     * fields overwritten. The long arithmetic avoids int overflow: 30,000 of 120,000 ms gives 25.
     * A duration of 0 or less gives 100.
     */
    private PlayingProgressInfo getCurrProgressInfo() {
    	if (videoView == null)
			return progressInfo;

		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		int progress = duration > 0 ? (int)(position*100 / duration) : 100;

		progressInfo.progress = progress;
		progressInfo.position = position;
		progressInfo.duration = duration;
		progressInfo.positionFormat = timeFormat(position);
		progressInfo.durationFormat = timeFormat(duration);
		return progressInfo;
	}

    /**
     * Values of 0 or less, or of a full day or more, give "00:00". Otherwise 3,725,000 ms becomes
     * 3,725 s and then "1:02:05", and 125,000 ms becomes "00:02:05" with a leading zero-hour
     * field.
     */
    public static String timeFormat(long time) {
		if (time <= 0 || time >= 24 * 3600 * 1000)
			return "00:00";
		time /= 1000;
    	final int seconds = (int)(time % 60);
    	final int minutes = (int)((time / 60) % 60);
    	final int hours = (int)(time / 3600);
    	final StringBuilder formatBuilder = new StringBuilder();
    	final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    	if (hours > 0)
    		return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    	else
    		return formatter.format("00:%02d:%02d", minutes, seconds).toString();
    }
}
