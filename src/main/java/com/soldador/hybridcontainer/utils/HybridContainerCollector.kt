package com.soldador.hybridcontainer.utils

import com.soldador.hybridcontainer.modules.base.IBaseHybridContainer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 打开中的混合容器，按打开顺序；最后打开的是当前容器
 */
class HybridContainerCollector private constructor() {
    private val containers = CopyOnWriteArrayList<IBaseHybridContainer>()

    val currentContainer: IBaseHybridContainer?
        get() = containers.lastOrNull()

    fun addContainer(container: IBaseHybridContainer) {
        containers.remove(container)
        containers.add(container)
    }

    fun removeContainer(container: IBaseHybridContainer) {
        containers.remove(container)
    }

    /**
     * 最近打开的同名页面
     */
    fun getContainerByPageName(pageName: String): IBaseHybridContainer? {
        return containers.lastOrNull { it.pageName == pageName }
    }

    fun getAllContainer(): List<IBaseHybridContainer> {
        return ArrayList(containers)
    }

    companion object {
        private val instance = HybridContainerCollector()

        @JvmStatic
        fun getInstance(): HybridContainerCollector = instance
    }
}
