/*
 * Read-only row for one class in a weekly red-banner list, Serializable for passing between
 * screens.
 */
package com.aldevik.smartschool.entity.redbanner;

import java.io.Serializable;

/**
 * 红旗评定中某班一周的积分与排名；date 为评定时间，未评定时为空
 */
public class RedBannerTeam implements Serializable {
    private int teamId;
    private String teamName;
    /**
     * A float, so a score may carry a fraction such as 92.5.
     */
    private float score;
    private int rank;
    private boolean isRedBanner;
    private String date;

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public float getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public boolean isRedBanner() {
        return isRedBanner;
    }

    public String getDate() {
        return date;
    }
}
