/*
 * Holds one chosen combination for an emotion-training session: a stage, a music item, a breathing
 * frequency and a music file path.
 */
package com.solvivel.user.bean;

public class EmotionTrainInfo extends Code {

    /**
     * These fields have no access modifier, so classes in the same package can read and assign
     * them directly. Each field is null until it is set.
     */
    String musicPath;
   EmotionStage stage;
   EmotionMusic music;
   RespiratoryFrequency frequency;

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public EmotionStage getStage() {
        return stage;
    }

    public void setStage(EmotionStage stage) {
        this.stage = stage;
    }

    public EmotionMusic getMusic() {
        return music;
    }

    public void setMusic(EmotionMusic music) {
        this.music = music;
    }

    public RespiratoryFrequency getFrequency() {
        return frequency;
    }

    public void setFrequency(RespiratoryFrequency frequency) {
        this.frequency = frequency;
    }
}
