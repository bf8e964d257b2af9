/*
 * Groups the three option lists of an emotion-training setup (stages, music items and breathing
 * frequencies) in a Bean subclass.
 */
package com.solvivel.user.bean;

import java.util.ArrayList;
import java.util.List;

public class EmotionTrain extends Bean {


    /**
     * Each list starts empty, so the getters return a usable list until a setter replaces it,
     * possibly with null. The getters return the stored list, so adding to the result changes this
     * object.
     */
    private List<EmotionStage> stageList = new ArrayList<>();
    private List<EmotionMusic> musicList = new ArrayList<>();
    private List<RespiratoryFrequency> frequencyList = new ArrayList<>();

    public List<EmotionStage> getStageList() {
        return stageList;
    }

    public void setStageList(List<EmotionStage> stageList) {
        this.stageList = stageList;
    }

    public List<EmotionMusic> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<EmotionMusic> musicList) {
        this.musicList = musicList;
    }

    public List<RespiratoryFrequency> getFrequencyList() {
        return frequencyList;
    }

    public void setFrequencyList(List<RespiratoryFrequency> frequencyList) {
        this.frequencyList = frequencyList;
    }
}
