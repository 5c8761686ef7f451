// Stand-in for the Chivox speech-scoring SDK (com.chivox.cube.pattern.Rank): the score scale.
package com.chivox.cube.pattern;

public enum Rank {
    rank100
}
