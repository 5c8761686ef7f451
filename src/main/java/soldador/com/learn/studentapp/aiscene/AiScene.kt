/*
 * Holds integer codes for the recording states NONE, RECORDING, STOPED and TESTING, nested as
 * constants.
 */
package soldador.com.learn.studentapp.aiscene

class AiScene {
    class RECORD_STATUS{
        companion object {
            const val NONE = 0
            const val RECORDING = 1
            const val STOPED = 2
            const val TESTING = 3
        }
    }
}
