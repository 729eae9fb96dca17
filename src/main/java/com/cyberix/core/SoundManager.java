/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, behind a
 * lazily created singleton. loadSounds fills soundCodes with numeric effect codes, loads 88 raw
 * resources into the pool and maps each code to its pool id in soundIds, which playEffect then
 * looks up. playMusic, stopMusic, pauseMusic and resumeMusic drive the player, and the
 * musicEnabled and effectsEnabled switches gate both paths. release frees the player and the pool
 * and clears both ready flags, so a later loadSounds builds everything again.
 */
package com.cyberix.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import cyberix.tv.mahjong.R;

public final class SoundManager implements MediaPlayer.OnCompletionListener {
	private byte maxVolume;

	private byte volume;

	/**
	 * Last music resource id requested, kept even while music is switched off so that
	 * setMusicEnabled(true) can start it; 0 means none.
	 */
	private int currentMusicId;

	private boolean looping;

	private Context context;

	/**
	 * Gates playEffect: loadSounds sets it and release clears it.
	 */
	private boolean poolReady;

	private boolean loading;

	/**
	 * Entry i is the soundIds key for resource i in loadSounds, so this array and that resource
	 * list must keep the same length and order.
	 */
	private short[] soundCodes = new short[88];

	private MediaPlayer mediaPlayer;

	private boolean musicEnabled;

	private boolean effectsEnabled;

	private AudioManager audioManager;

	private static SoundManager instance;

	private SoundPool soundPool;

	/**
	 * Maps a boxed effect code to the id that SoundPool.load returned; it is null after release
	 * until loadSounds runs again.
	 */
	private HashMap soundIds;

	private SoundManager(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		this.maxVolume = (byte) this.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.volume = (byte) this.audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.loading = false;
		this.poolReady = false;
		this.musicEnabled = true;
		this.effectsEnabled = true;
		this.currentMusicId = 0;
	}

	/**
	 * The Context is used only on the first call; later calls return the same instance whatever
	 * they pass.
	 */
	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context);
		}
		return instance;
	}

	public final void loadSounds() {
		int i;
		try {
            // Any call after the first returns here and sets poolReady.
            if(loading || poolReady) {
                poolReady = true;
                return;
            }
            loading = true;
            // Codes come in runs: indices 0–6 get 17–23, 7–15 get 33–41, 16–24 get 65–73, 25–33
            // get 129–137 and 34–41 get 256–263.
            for(i = 0; i < 7; i = (short)(i + 1))
            {
                soundCodes[i] = (short)(17 + i);
            }

            for (; i < 16; i = (short)(i + 1)) {
				soundCodes[i] = (short) (33 + (i - 7));
			}

			for (; i < 25; i = (short) (i + 1)) {
				soundCodes[i] = (short) (65 + (i - 16));
			}

			for (; i < 34; i = (short) (i + 1)) {
				soundCodes[i] = (short) (129 + (i - 25));
			}

			for (; i < 42; i = (short) (i + 1)) {
				soundCodes[i] = (short) (256 + (i - 34));
			}

			// Indices 42, 43 and 44 get the single codes 288, 289 and 290.
			soundCodes[i++] = 288;

			soundCodes[i++] = 289;

			soundCodes[i++] = 290;

			// Indices 45–78 repeat the first four runs plus 768. For example, index 45 gives
			// 768+17=785 and index 52 gives 768+33=801.
			for (; i < 52; i = (short) (i + 1)) {
				soundCodes[i] = (short) (768 + (17 + i - 45));
			}

			for (; i < 61; i = (short) (i + 1)) {
				soundCodes[i] = (short) (768 + (33 + i - 52));
			}

			for (; i < 70; i = (short) (i + 1)) {
				soundCodes[i] = (short) (768 + (65 + i - 61));
			}

			for (; i < 79; i = (short) (i + 1)) {
				soundCodes[i] = (short) (768 + (129 + i - 70));
			}

			// Indices 79–86 get 512–519 and index 87 gets 291, which fills all 88 slots.
			for (; i < 87; i = (short) (i + 1)) {
				soundCodes[i] = (short) (512 + (i - 79));
			}

			soundCodes[i] = 291;

			// At most 16 effect streams play at once, on stream type 3, AudioManager.STREAM_MUSIC.
			this.soundPool = new SoundPool(16, 3, 0);

			if (this.soundPool == null) {
                Logger.log("soundPool is null");
			} else {
                Logger.log("soundPool is not null");
			}

            if(soundIds == null) {
                soundIds = new HashMap();
            }

            if(soundPool != null) {

				int[] resourceIds = { 
				        R.raw.v00100211, R.raw.v00100212, R.raw.v00100213,R.raw.v00100214, R.raw.v00100215, R.raw.v00100216, R.raw.v00100217,
						R.raw.v00100221, R.raw.v00100222, R.raw.v00100223,R.raw.v00100224, R.raw.v00100225, R.raw.v00100226, R.raw.v00100227,R.raw.v00100228, R.raw.v00100229,
						R.raw.v00100281, R.raw.v00100282, R.raw.v00100283,R.raw.v00100284, R.raw.v00100285, R.raw.v00100286, R.raw.v00100287,R.raw.v00100288, R.raw.v00100289,
						R.raw.v00100241, R.raw.v00100242, R.raw.v00100243,R.raw.v00100244, R.raw.v00100245, R.raw.v00100246, R.raw.v00100247,R.raw.v00100248, R.raw.v00100249,
						R.raw.v00100201, R.raw.v00100202, R.raw.v00100203,R.raw.v00100203, R.raw.v00100203, R.raw.v00100203,
						R.raw.v00100209, R.raw.ganzhi, R.raw.sezi, R.raw.flush,
						R.raw.tip,
						R.raw.v00101311, R.raw.v00101312, R.raw.v00101313,R.raw.v00101314, R.raw.v00101315, R.raw.v00101316, R.raw.v00101317,
						R.raw.v00101321, R.raw.v00101322, R.raw.v00101323,R.raw.v00101324, R.raw.v00101325, R.raw.v00101326, R.raw.v00101327,R.raw.v00101328, R.raw.v00101329,
						R.raw.v00101381, R.raw.v00101382, R.raw.v00101383,R.raw.v00101384, R.raw.v00101385, R.raw.v00101386, R.raw.v00101387,R.raw.v00101388, R.raw.v00101389,                                R.raw.v00101341, R.raw.v00101342, R.raw.v00101343,R.raw.v00101344, R.raw.v00101345, R.raw.v00101346, R.raw.v00101347,R.raw.v00101348, R.raw.v00101349,
						R.raw.v00101301, R.raw.v00101302, R.raw.v00101303,R.raw.v00101303, R.raw.v00101303, R.raw.v00101303,
						R.raw.v00101309, R.raw.v00101303, R.raw.yao_yao};

                // SoundPool.load works asynchronously, so poolReady below means the loads were
                // issued, not that every sample has been decoded.
                for(i=0;i<resourceIds.length;i++) {
                    int j = soundPool.load(context, resourceIds[i], 1);
                    soundIds.put((int)soundCodes[i], j);
				}
			}

			poolReady = true;

		} catch (Exception e) {
            Logger.log("Exception in loadPool", true);

		}
	}
	
	/**
	 * Changes the device's music stream volume, not only the volume of this class's players.
	 */
	public final void setVolume(byte vol) {
	    Logger.log("调节音量   vol = " + vol);
	    volume = vol;
	    
	    if(audioManager != null)
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * While music is off, only the id is stored, and an id of 0 does nothing. A different id
	 * releases the current player, while the same id reuses it with the new loop flag.
	 */
	public final void playMusic(int musicId, boolean loop) {
		if (!musicEnabled) {
			currentMusicId = musicId;
			Logger.log("背景音乐开关关闭了!");
			return;
		}

		if (musicId != 0) {
			// 如果正在播放其他音乐，则先停止
			if (mediaPlayer != null && musicId != this.currentMusicId) {
				stopMusic();
			}
			// 如果当前mediaPlayer 没有初始化，则进行初始化
			if (mediaPlayer == null) {
				
				mediaPlayer = MediaPlayer.create(context, musicId);
				mediaPlayer.setOnCompletionListener(this);
				
			}

			mediaPlayer.setLooping(loop);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.start();

			looping = loop;
			currentMusicId = musicId;

		}

	}

	/**
	 * soundId must be a code that loadSounds put in soundIds, for example 785 for the resource at
	 * index 45.
	 */
	public final void playEffect(short soundId) {
	    
        if(this.effectsEnabled) {
            
            // Skips the effect until loadSounds has finished successfully.
            if(this.poolReady == false)
                 return;
            if(soundPool != null) {
                Logger.log("soundPool index = " + soundId);
                int j = ((Integer)soundIds.get((int) soundId)).intValue();
                // Plays once (loop 0) at priority 1 and normal rate, with volume on both channels.
                soundPool.play(j, volume, volume, 1, 0, 1.0F);
            }
        }else {
           Logger.log("播放音效开关关闭了!");
        }
    }

	/**
	 * Switching music on restarts the remembered track from the beginning with its last loop
	 * setting, because stopMusic has already released the old player.
	 */
	public final void setMusicEnabled(boolean result) {
	    Logger.log("设置背景音乐开关! result = " + result);
        this.musicEnabled = result;
        
        if(this.musicEnabled) {
            stopMusic();
            playMusic(this.currentMusicId, this.looping);
        }else {
            stopMusic();
        }
    }
	
	public final void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public final void setEffectsEnabled(boolean result) {
	    Logger.log("设置音效开关! result = " + result);
        this.effectsEnabled = result;
    }

	public final void pauseMusic() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
        }
	}

	/**
	 * A stopped MediaPlayer must be prepared again before start, hence this order; errors are only
	 * logged.
	 */
	public final void resumeMusic() {
		try {
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Logger.log("resumeBackGroundSound err: " + e.toString());

        }
	}

	public final byte getVolume() {
		return this.volume;
	}

	/**
	 * After this, playEffect returns early until loadSounds runs again.
	 */
	public final void release() {
		stopMusic();
		if (soundPool != null) {
			soundPool.release();
		}
		
		if (soundIds != null) {
            soundIds.clear();
            soundIds = null;
        }
		
		poolReady = false;
		loading = false;
	}

	/**
	 * Registered on each new player, but a finished track triggers nothing.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
	}
}
