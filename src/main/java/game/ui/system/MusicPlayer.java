/*
 * Plays one background music resource through Android's MediaPlayer and remembers whether music is
 * switched on. playMusic turns music on or off, creating a fresh player on each start and
 * releasing it on stop. play swaps the track or loop mode, and restarts playback only while music
 * is on. pause and resume act on the current player without changing the on/off flag.
 */
package game.ui.system;

import android.media.MediaPlayer;

import com.game.app.GameApp;
import com.game.app.R;

import java.io.IOException;

public final class MusicPlayer {
	
	public static final MusicPlayer instance = new MusicPlayer();
	
	private MediaPlayer mPlayer;
	
	private boolean isPlay;
	private boolean isLoop = true;
	
	private MusicPlayer() {}
	
	private final MediaPlayer.OnCompletionListener playEnd = new  MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// A finished non-looping track clears the flag, so a later playMusic(true) starts it
			// again instead of being ignored as no change.
			if(!mPlayer.isLooping()){
				isPlay = false;
			}
		}
	};
	
	private int playMusicID = R.drawable.scene;
	
	public void play(int id,boolean bLoop){
		// Example: play(R.drawable.scene, true) on a fresh instance matches both defaults and does
		// nothing. A new id given while music is off is only stored and used by the next start.
		if (id != playMusicID || isLoop != bLoop){
			playMusicID = id;
			isLoop = bLoop;
			if(isPlay){
				stop();
				start();
			}
		}
	}
	
	public boolean isPlay(){
		return isPlay;
	}
	
	public void playMusic(boolean val){
		if(isPlay != val){
			isPlay = val;
			if(isPlay){
				start();
			}else{
				stop();
			}
		}
	}
	
	private void start(){
		try {
			mPlayer = MediaPlayer.create(GameApp.Instance().getAppContext(), playMusicID);
			if(mPlayer == null){
				return;
			}
			mPlayer.stop();
			mPlayer.setOnCompletionListener(playEnd);
			mPlayer.setLooping(isLoop);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void stop(){
		if(mPlayer != null){
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = null;
	}
	
	/**
	 * This acts only while isPlay is true and a player was created, because mPlayer is null after
	 * stop() or a failed create.
	 */
	public void pause(){
		if(isPlay && mPlayer != null){
			mPlayer.pause();
		}
	}
	
	public void resume(){
		if(isPlay && mPlayer != null){
			mPlayer.start();
		}
	}
	
	
}
