// Stand-in for the phone's GPU and EGL: under Robolectric there is no OpenGL ES, so this shadow of
// libGDX's com.badlogic.gdx.backends.android.AndroidGraphics skips the EGL calls and hands libGDX a
// GL20 that does nothing (javax.* cannot be shadowed, hence the backend class is).
package stubs;

import android.view.Display;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.GLVersion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /** What the real method does, minus EGL: the GL stand-in, the display size and the frame clock. */
    @Implementation
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        real.setGL20(gl20());
        ReflectionHelpers.setField(real, "glVersion", new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0", "", ""));
        ReflectionHelpers.callInstanceMethod(real, "updatePpi");
        AndroidApplicationBase app = ReflectionHelpers.getField(real, "app");
        Display display = app.getWindowManager().getDefaultDisplay();
        ReflectionHelpers.setField(real, "width", display.getWidth());
        ReflectionHelpers.setField(real, "height", display.getHeight());
        // The backend's own System.nanoTime() is redirected to Robolectric's clock, so use the same one.
        ReflectionHelpers.setField(real, "lastFrameTime", ShadowSystem.nanoTime());
    }

    /** A GL20 where ids are fresh, shaders compile and link, logs are empty and all else does nothing. */
    public static GL20 gl20() {
        final int[] lastId = {0};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                switch (method.getName()) {
                    case "glCreateShader":
                    case "glCreateProgram":
                    case "glGenTexture":
                    case "glGenBuffer":
                    case "glGenFramebuffer":
                    case "glGenRenderbuffer":
                        return ++lastId[0];
                    case "glGenTextures":
                    case "glGenBuffers":
                    case "glGenFramebuffers":
                    case "glGenRenderbuffers": {
                        IntBuffer ids = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ids.put(ids.position() + i, ++lastId[0]);
                        }
                        return null;
                    }
                    case "glGetShaderiv":
                    case "glGetProgramiv": {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    case "glGetIntegerv":
                        ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                        return null;
                    case "glCheckFramebufferStatus":
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    default:
                        return nothing(proxy, method, args);
                }
            }
        });
    }

    /** The do-nothing GL10 that the renderer callbacks are given. */
    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                return nothing(proxy, method, args);
            }
        });
    }

    private static Object nothing(Object proxy, java.lang.reflect.Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "GL stand-in";
        }
        Class<?> type = method.getReturnType();
        if (type == String.class) return "";
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }
}
