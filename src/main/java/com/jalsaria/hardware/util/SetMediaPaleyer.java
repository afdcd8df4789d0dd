/*
 * Holds one MediaPlayer for the default notification sound, the default alarm sound or a raw
 * resource, and plays, pauses or releases it. Each method that loads a sound releases any player
 * it already holds before building a new one, so at most one player is held at a time.
 */
package com.jalsaria.hardware.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class SetMediaPaleyer {
	private Context context;
	private MediaPlayer mMediaPlayer;
	public SetMediaPaleyer(Context ctx) {
		this.context = ctx;
		setPlayScource();
	}
	public SetMediaPaleyer(Context ctx,int type) {
		this.context = ctx;
		setPlayScourceForAlarm();
	}
	public void setPlayScourceForAlarm(){
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Uri ringscoure = getDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		// getActualDefaultRingtoneUri returns null when no default sound is set; the player then
		// stays null, so play and pause do nothing and isPlay returns false.
		if(ringscoure!=null){
			
			mMediaPlayer = MediaPlayer.create(context, ringscoure);
		}
	}
	public void setPlayScource() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Uri ringscoure = getDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		if(ringscoure!=null){
			
			mMediaPlayer = MediaPlayer.create(context, ringscoure);
		}
	}

	public void setPlayScource(int Rid) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = MediaPlayer.create(context, Rid);
		mMediaPlayer.setVolume(1.0f, 1.0f);
	}

//	  获得默认提示音GetDefaultRingtone  
	    public  Uri getDefaultRingtoneUri(Context ctx, int type) {  
	        return RingtoneManager.getActualDefaultRingtoneUri(ctx, type);  
	    } 
	public void play() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.start();
			System.out.println("====声音提醒====");
		}
	}

	public boolean isPlay() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		}else{
			return false;
			
		}

	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void end() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// After end the player is null until one of the setPlayScource methods loads a new source.
		mMediaPlayer = null;
	}

}
