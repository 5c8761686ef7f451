package com.callerex.gaosil.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 课件信息
 */
class MaterialResp(var videoMaterial:VideoMaterialEntity = VideoMaterialEntity(),var resolutionRatioList: List<VideoResolutionEntity> = ArrayList()):Serializable
