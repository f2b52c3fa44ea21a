package com.taltefen.hdwallpapers.util;

import android.opengl.GLSurfaceView;

/**
 * An interface used to create and destroy EGL contexts.
 * <p>
 * This interface must be implemented by clients wishing to call
 * {@link GLSurfaceView#setEGLContextFactory(EGLContextFactory)}
 *
 * @deprecated use {@link android.opengl.GLSurfaceView.EGLContextFactory} instead.
 * This interface has now been redefined within the latter and is therefore deprecated.
 *
 */
@Deprecated
interface EGLContextFactory extends GLSurfaceView.EGLContextFactory{
}
