/*
 * Empty marker that carries the router Module annotation for the module "app".
 */
package soldador.com.learn.application;

import com.github.mzule.activityrouter.annotation.Module;

@Module("app")
public class AppModule {
}
