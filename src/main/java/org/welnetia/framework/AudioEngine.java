/*
 * Plays, pauses, resumes and stops libGDX music and sound effects by asset path, fetching the
 * object from ResourceManager again on every call. Two global switches control whether playback
 * may start or resume, and turning a switch off also halts everything recorded in the matching
 * map. The maps record each path started through playMusic or playEffect so that the All methods
 * can act on them together. Single stop and pause calls leave those entries in place, and only
 * clear empties them.
 */
package org.welnetia.framework;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

/** 音频管理器 */
public class AudioEngine {
    /**
     * Filled only by playMusic and playEffect and keyed by path, so the bulk methods skip anything
     * that was never started through them.
     */
    private static ObjectMap<String, Music> musicMap = new ObjectMap<>();
    private static ObjectMap<String, Sound> soundMap = new ObjectMap<>();

    /**
     * Both switches start as true. When a switch is false, its play and resume calls do nothing,
     * while stop and pause still work.
     */
    private static boolean isPlayEffect = true;
    private static boolean isPlayMusic = true;

    private AudioEngine() {

    }

    /**
     * Turning effects off stops the recorded effects instead of pausing them, so turning them back
     * on does not bring them back.
     */
    public static void setIsPlayEffect(boolean play) {
        isPlayEffect = play;
        if (!isPlayEffect) {
            stopAllEffect();
        }
    }

    /**
     * Turning music off pauses the recorded tracks. Setting the switch back to true does not
     * resume them; resumeAllMusic has to be called for that.
     */
    public static void setIsPlayMusic(boolean play) {
        isPlayMusic = play;
        if (!isPlayMusic) {
            pauseAllMusic();
        }
    }

    public static boolean getIsPlayEffect() {
        return isPlayEffect;
    }

    public static boolean getIsPlayMusic() {
        return isPlayMusic;
    }

    /**
     * Delegates to ResourceManager. The play methods return quietly whenever ResourceManager.get
     * gives null for a path.
     */
    public static <T> void load(String path, Class<T> type) {
        ResourceManager.load(path, type);
    }

    public static <T> T get(String path, Class<T> type) {
        return ResourceManager.get(path, type);
    }

    /**
     * A track that is already playing is left alone, so repeated calls do not restart it. The
     * looping flag keeps whatever value it was last given.
     */
    public static void playMusic(String path) {
        Music music = get(path, Music.class);
        if (isPlayMusic && music != null && !music.isPlaying()) {
            music.play();
            musicMap.put(path, music);
        }
    }

    public static void playMusic(String path, boolean isLoop) {
        Music music = get(path, Music.class);
        if (isPlayMusic && music != null && !music.isPlaying()) {
            music.setLooping(isLoop);
            music.play();
            musicMap.put(path, music);
        }
    }

    /**
     * libGDX Music.stop rewinds to the start, unlike pause. The map entry stays, so resumeAllMusic
     * will start the track again from the beginning.
     */
    public static void stopMusic(String path) {
        Music music = get(path, Music.class);
        if (music != null) {
            if (music.isPlaying()) {
                music.stop();
            }
        }
    }

    /**
     * Unlike playMusic, this does not record the path, so a track started only here is not reached
     * by the bulk methods.
     */
    public static void resumeMusic(String path) {
        Music music = get(path, Music.class);
        if (isPlayMusic && music != null) {
            if (!music.isPlaying()) {
                music.play();
            }
        }
    }

    public static void pauseMusic(String path) {
        Music music = get(path, Music.class);
        if (music != null) {
            if (music.isPlaying()) {
                music.pause();
            }
        }
    }

    /**
     * Each call starts a new sound instance and drops the returned instance id. As a result,
     * pause, resume and stop act on all instances of that sound at once.
     */
    public static void playEffect(String path) {
        Sound sound = get(path, Sound.class);
        if (isPlayEffect && sound != null) {
            sound.play();
            soundMap.put(path, sound);
        }
    }

    /**
     * volume is passed to Sound.play, which in libGDX expects a value from 0 to 1.
     */
    public static void playEffect(String path, float volume) {
        Sound sound = get(path, Sound.class);
        if (isPlayEffect && sound != null) {
            sound.play(volume);
            soundMap.put(path, sound);
        }
    }

    public static void pauseEffect(String path) {
        Sound sound = get(path, Sound.class);
        if (sound != null) {
            sound.pause();
        }
    }

    public static void resumeEffect(String path) {
        Sound sound = get(path, Sound.class);
        if (isPlayEffect && sound != null) {
            sound.resume();
        }
    }

    public static void stopEffect(String path) {
        Sound sound = get(path, Sound.class);
        if (sound != null) {
            sound.stop();
        }
    }

    public static void pauseAllMusic() {
        Iterator<ObjectMap.Entry<String, Music>> iterator = musicMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Music> next = iterator.next();
            if (next.value.isPlaying()) {
                next.value.pause();
            }
        }
    }

    /**
     * isPlayMusic is checked for each entry, so with music off nothing starts.
     */
    public static void resumeAllMusic() {
        Iterator<ObjectMap.Entry<String, Music>> iterator = musicMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Music> next = iterator.next();
            if (isPlayMusic && !next.value.isPlaying()) {
                next.value.play();
            }
        }
    }

    public static void stopAllMusic() {
        Iterator<ObjectMap.Entry<String, Music>> iterator = musicMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Music> next = iterator.next();
            if (next.value.isPlaying()) {
                next.value.stop();
            }
        }
    }

    public static void stopAllEffect() {
        Iterator<ObjectMap.Entry<String, Sound>> iterator = soundMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Sound> next = iterator.next();
            if (next.value != null) {
                next.value.stop();
            }
        }
    }

    public static void pauseAllEffect() {
        Iterator<ObjectMap.Entry<String, Sound>> iterator = soundMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Sound> next = iterator.next();
            if (next.value != null) {
                next.value.pause();
            }
        }
    }

    public static void resumeAllEffect() {
        Iterator<ObjectMap.Entry<String, Sound>> iterator = soundMap.entries().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Sound> next = iterator.next();
            // As with music, effects stay paused while isPlayEffect is false.
            if (isPlayEffect && next.value != null) {
                next.value.resume();
            }
        }
    }

    /**
     * Forgets the recorded paths without stopping or disposing anything. GameManager.dispose calls
     * this alongside ResourceManager.dispose.
     */
    public static void clear() {
        soundMap.clear();
        musicMap.clear();
    }
}
