/*
 * Shared voice-clip player that wraps one Android MediaPlayer and plays local files on either the
 * voice-call or the music stream. A status field gates the public calls: playVoice starts only
 * from stop or error, pause only from playing, resume only from pause, and stop acts only from
 * playing or paused. stop releases the player and nulls it, so the private play and setSpeakerOn
 * recreate it before use. setSpeakerOn reads the position, stops, and replays the same path on the
 * other stream. A registered listener hears natural completion and interruptions made through
 * stop.
 */
package com.tordarex.watch.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordarex.watch.bj.MyApplication;

import java.io.File;

public class MediaPlayTools {

    private static final String TAG = MediaPlayTools.class.getSimpleName();
    private static final int STATUS_STOP = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_ERROR = -1;
    /**
     * Holds the path of the latest play request; setSpeakerOn replays it.
     */
    private String urlPath = "";
    /**
     * Decides which public calls are accepted; onCompletion sets it back to STATUS_STOP.
     */
    private int status = STATUS_STOP;
    /**
     * While true, setSpeakerOn skips the stream switch.
     */
    private boolean calling = false;
    /**
     * Lazily created shared instance, though the public constructor still allows separate players.
     */
    private static MediaPlayTools mInstance = null;
    /**
     * Becomes null after stop(), and play and setSpeakerOn build a new one.
     */
    private MediaPlayer mediaPlayer;
    private OnVoicePlayCompletionListener mListener;

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
        void onVoicePlayInterrupt();
    }

    public MediaPlayTools() {
        mediaPlayer = new MediaPlayer();
        setOnCompletionListener();
        setOnErrorListener();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MediaPlayTools getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayTools();
        }
        return mInstance;
    }

    private void play(boolean earpieceMode, int msec) {
        // An empty path or a missing file plays nothing and throws, as does a failed start.
        if (!TextUtils.isEmpty(urlPath) && new File(urlPath).exists()) {
            int streamType = earpieceMode ? AudioManager.STREAM_VOICE_CALL
                    : AudioManager.STREAM_MUSIC;
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setOnCompletionListener();
                setOnErrorListener();
            }
            try {
                // reset returns the player to idle so a new data source can be set, whether it is
                // fresh, completed or errored.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setDataSource(urlPath);
                // prepare blocks until the file is ready, and then seekTo resumes at msec, which
                // setSpeakerOn passes in.
                mediaPlayer.prepare();
                if (msec > 0) {
                    mediaPlayer.seekTo(msec);
                }
                AudioManager mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

                int volume;
                if (earpieceMode) {
                    volume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                } else {
                    volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                // A volume index of 2 or lower on the chosen stream shows a warning toast, and
                // playback still starts.
                if (volume <= 2) {
                    ActivityUtil.showToast(MyApplication.getInstance(), "当前手机音量过小，可能听不清楚，请将手机音量调大", Toast.LENGTH_SHORT);
                }

                mediaPlayer.start();
            } catch (Exception e) {
                // Wrapping every failure lets the caller treat all of them as one case and retry.
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalStateException("no file: " + urlPath);
        }
    }

    private boolean play(String urlPath, boolean earpieceMode, int msec) {
        boolean isSuccess = false;
        boolean retryInEarpiece = false;
        // Only accepted from STOP or ERROR (nothing plays then); while playing or paused it returns
        // false, so stop() must come first.
        if (status != STATUS_STOP && status != STATUS_ERROR) {
            return false;
        }
        this.urlPath = urlPath;
        try {
            play(earpieceMode, msec);
            status = STATUS_PLAYING;
            isSuccess = true;
        } catch (Exception e) {
            // Any failure, including a missing file, triggers one retry on the voice-call stream.
            // If that also fails, status stays STOP or ERROR.
            retryInEarpiece = true;
            e.printStackTrace();
        }

        if (retryInEarpiece) {
            try {
                play(true, msec);
                status = STATUS_PLAYING;
                isSuccess = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // True only if one of the two attempts started playback.
        return isSuccess;
    }

    /**
     * Plays from the beginning, at offset 0.
     */
    public boolean playVoice(String urlPath, boolean earpieceMode) {
        return play(urlPath, earpieceMode, 0);
    }

    public boolean resume() {
        if (status != STATUS_PAUSE) {
            return false;
        }
        try {
            mediaPlayer.start();
            status = STATUS_PLAYING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Marking ERROR means the next playVoice is accepted.
            status = STATUS_ERROR;
            return false;
        }
        return true;
    }

    public boolean stop() {
        boolean isSuccess = false;
        // From STOP or ERROR it does nothing and returns false, and the listener is not called.
        if (status == STATUS_PLAYING || status == STATUS_PAUSE) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // The null reference tells play() to build a fresh player with listeners.
                    mediaPlayer = null;
                }
                status = STATUS_STOP;
                isSuccess = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                status = STATUS_ERROR;
                isSuccess = false;
            }
            // The interrupt callback fires even when stopping threw.
            if (mListener != null) {
                mListener.onVoicePlayInterrupt();
            }
        }
        return isSuccess;
    }

    /**
     * 播放状态下通话模式切换
     * @param isOpen 是否开启扬声器
     */
    public void setSpeakerOn(boolean isOpen) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (!calling) {
            // The position is read before stop releases the player; for example, at 3500 ms into a
            // clip, playback continues at 3500 ms on the new stream.
            int msec = mediaPlayer.getCurrentPosition();
            boolean paused = status == STATUS_PAUSE;
            stop();
            // stop() releases the player while playing
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A player created just above has no listeners, and play() attaches them only to
            // players it builds itself.
            setOnCompletionListener();
            setOnErrorListener();
            // Speaker on means the music stream, so earpiece mode is the inverse of isOpen.
            play(urlPath, !isOpen, msec);
            // A paused playback stays paused on the new stream.
            if (paused) {
                pause();
            }
        }
    }

    public boolean pause() {
        boolean isSuccess = false;
        if (status != STATUS_PLAYING) {
            return false;
        }
        try {
            mediaPlayer.pause();
            status = STATUS_PAUSE;
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            status = STATUS_ERROR;
        }
        return isSuccess;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    private void setOnCompletionListener() {
        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // A natural end returns to STOP so that a new playVoice is accepted.
                        status = STATUS_STOP;
                        if (mListener != null) {
                            mListener.OnVoicePlayCompletion();
                        }
                    }

                });
    }

    private void setOnErrorListener() {
        mediaPlayer.setOnErrorListener(null);
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        // Only one listener is kept; setting another replaces it.
        mListener = listener;
    }
}
