// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.param): the scoring request of a launch.
package com.chivox.cube.param;

import com.chivox.cube.pattern.Rank;

public class Request {
    private Rank rank;
    private boolean resultDetailsPhoneForEnWordScore;

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public boolean isResultDetailsPhoneForEnWordScore() {
        return resultDetailsPhoneForEnWordScore;
    }

    public void setResultDetailsPhoneForEnWordScore(boolean enable) {
        this.resultDetailsPhoneForEnWordScore = enable;
    }
}
