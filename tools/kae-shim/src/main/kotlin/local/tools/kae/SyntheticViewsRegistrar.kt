package local.tools.kae

import org.jetbrains.kotlin.com.intellij.mock.MockProject
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar
import org.jetbrains.kotlin.compiler.plugin.ExperimentalCompilerApi
import org.jetbrains.kotlin.config.CompilerConfiguration

/** Compiled against the embeddable compiler; the shade step relocates its intellij classes to the unshaded names. Registers only the synthetic view properties of kotlin-android-extensions, without its "no longer supported" check. */
@OptIn(ExperimentalCompilerApi::class)
@Suppress("DEPRECATION")
class SyntheticViewsRegistrar : ComponentRegistrar {
    override fun registerProjectComponents(project: MockProject, configuration: CompilerConfiguration) {
        AndroidComponentRegistrar.registerViewExtensions(
            configuration, configuration.get(AndroidConfigurationKeys.EXPERIMENTAL) == "true", project)
    }
}
