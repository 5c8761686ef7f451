package com.soldador.app.activity.aiscene.entity

/**
 * Description：情景对话场景: its background and its dialogues; the scene list carries the same items without dialogues
 */
class SceneBean {
    var sceneId: Int? = null
    var sceneName: String? = null
    var scenesBgImgUrl: String? = null
    var dialogues: List<DialogueBean>? = null
}

/**
 * One turn of the scene: what is said to the student (content), the answers the student may give (shown as the
 * strong prompt; the first is the text the recording is scored against) and the dialogue that follows it
 * (recommendBranchId; none on the last turn).
 */
class DialogueBean {
    var dialogueNum: Int? = null
    var content: String? = null
    var answers: List<String>? = null
    var recommendBranchId: Int? = null
}

/**
 * Description：场景列表
 */
class SceneListBean {
    var scenes: List<SceneBean>? = null
}
