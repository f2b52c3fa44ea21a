/*
 * Creates and destroys EGL contexts for a GLSurfaceView, asking EGL for the OpenGL ES client
 * version passed to the constructor.
 */
package com.taltefen.hdwallpapers.util;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Create a context supporting a chosen OpenGL ES version.
 */
class DefaultContextFactory implements GLSurfaceView.EGLContextFactory {
    private int eglContextClientVersion;

    DefaultContextFactory(int eglContextClientVersion) {
        this.eglContextClientVersion = eglContextClientVersion;
    }

    /**
     * The EGL10 interface has no constant for the client-version attribute, so it is declared
     * here.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion,
                EGL10.EGL_NONE };

        // A version of 0 passes no attribute list, so EGL uses its default client version; a
        // version of 2 passes the attribute, the value 2 and EGL_NONE as terminator.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, eglContextClientVersion != 0 ? attrib_list
                : null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display,
                               EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
