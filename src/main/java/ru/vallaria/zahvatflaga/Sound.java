package ru.vallaria.zahvatflaga;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {

    // общее
    int n_sounds = 16;

    int currentSound = 0;
    int priority = 1;
    float volume = 1;
    float rate = 1;
    int loop = 0;

    /**
     * Only slots 0 (claw) and 1 (motor) are loaded.
     */
    int [] sound = new int [n_sounds]; // массив для звуков

    Context context;
    SoundPool soundPool; // переменная для воспроизведения звука



    Sound(Context n_context) { // конструктор
        context = n_context;
        int srcQuality = 100;
        int streamType = AudioManager.STREAM_MUSIC;// тип потока для плеера

        // At most 5 streams play at once.
        soundPool = new SoundPool(5, streamType, srcQuality);

        sound[0] = soundPool.load(context, R.raw.claw, priority);
        sound[1] = soundPool.load(context, R.raw.motor, priority);
    }

    void stop () {
        // 0 means "no stream"; stream IDs from SoundPool are non-zero.
        if (currentSound != 0) {
            soundPool.stop(currentSound);   // останавливаем текущий звук
            currentSound = 0;   // Т.к. звук остановлен, текущего звука больше нет
        }
    }
    void playMove() {
        // если ничего не играем - воспроизводим звук мотора, запоминаем ID потока
        if (currentSound == 0) {
            // Loop -1 repeats the motor sound until stop(). While a stream is held, further calls
            // do nothing, so copies never stack. play returns 0 on failure, which leaves the next
            // call free to retry.
            currentSound = soundPool.play(sound[1], volume, volume, priority, -1, rate);
        }
    }
    /**
     * Plays once with loop 0, and the stream ID is not kept, so stop() does not cut the claw
     * sound.
     */
    void playClaw() {
        // просто воспроизводим звук клешни
        soundPool.play(sound[0], volume, volume, priority, 0, rate);
    }
}
