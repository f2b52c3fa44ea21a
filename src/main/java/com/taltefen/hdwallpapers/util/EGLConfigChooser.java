package com.taltefen.hdwallpapers.util;

import android.opengl.GLSurfaceView;

/**
 * An interface for choosing an EGLConfig configuration from a list of
 * potential configurations.
 * <p>
 * This interface must be implemented by clients wishing to call
 * {@link GLSurfaceView#setEGLConfigChooser(EGLConfigChooser)}
 *
 * @deprecated use {@link android.opengl.GLSurfaceView.EGLConfigChooser} instead
 * This interface has now been redefined within the latter and is therefore deprecated
 *
 */
@Deprecated
interface EGLConfigChooser extends GLSurfaceView.EGLConfigChooser {
}
