// Stand-in for the SingSound speech-scoring SDK (com.constraint.CoreProvideTypeEnum): where scoring runs.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
