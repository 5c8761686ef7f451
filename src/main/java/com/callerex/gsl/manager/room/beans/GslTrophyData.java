package com.callerex.gsl.manager.room.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖杯（飞豆）数据：每个用户得到的数目
 */
public class GslTrophyData {
    public List<TrophyInfo> trophyInfos = new ArrayList<>();

    public static class TrophyInfo {
        public String userId;
        private int trophyCount;

        public int getTrophyCount() {
            return trophyCount;
        }
    }
}
