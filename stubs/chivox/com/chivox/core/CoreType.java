// Stand-in for the Chivox speech-scoring SDK (com.chivox.core.CoreType): the scoring kinds the app asks for.
package com.chivox.core;

public enum CoreType {
    en_word_score,
    en_sent_score,
    en_pred_score,
    cn_pred_raw
}
