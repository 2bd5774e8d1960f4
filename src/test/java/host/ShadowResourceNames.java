package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.ResourcesImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix, registered in robolectric.properties: Android's getIdentifier takes a name written
 * "@drawable/tennis", skipping the '@', and Robolectric 4.18.1 does not, so the app's sport
 * images would not be found. This hands the name on without the '@'.
 */
@Implements(value = ResourcesImpl.class, isInAndroidSdk = false, minSdk = 24)
public class ShadowResourceNames extends ShadowArscResourcesImpl {
    @RealObject
    ResourcesImpl resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        return reflector(Names.class, resources).getIdentifier(
                name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(ResourcesImpl.class)
    interface Names {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
