// Stand-in for the SingSound speech-scoring SDK (com.constraint.AudioTypeEnum): recording format.
package com.constraint;

public enum AudioTypeEnum {
    WAV
}
