package com.taltefen.hdwallpapers.util;

import android.opengl.GLSurfaceView;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface
 * calls.
 * <p>
 * This interface must be implemented by clients wishing to call
 * {@link GLSurfaceView#setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory)}
 *
 * @deprecated use {@link android.opengl.GLSurfaceView.EGLWindowSurfaceFactory}
 * instead.
 * This interface has now been redefined within the latter and is therefore deprecated
 *
 */
@Deprecated
interface EGLWindowSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory{
}
