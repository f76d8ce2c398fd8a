/*
 * Holds one class-day's score lookup: two float totals and the matching lists of added and
 * deducted scores.
 */
package com.aldevik.smartschool.entity.classevaluation;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看某班某天的评分：加分、扣分合计（扣分为正数）与各自的记录
 */
public class EvaluateLookUp {
    private float addScore;
    private float minusScore;
    /**
     * Both lists start empty rather than null, so a freshly built object yields empty lists that
     * can be iterated at once.
     */
    private List<EvaluateScore> addScoreList = new ArrayList<>();
    private List<EvaluateScore> minusScoreList = new ArrayList<>();

    public float getAddScore() {
        return addScore;
    }

    public float getMinusScore() {
        return minusScore;
    }

    public List<EvaluateScore> getAddScoreList() {
        return addScoreList;
    }

    public List<EvaluateScore> getMinusScoreList() {
        return minusScoreList;
    }
}
