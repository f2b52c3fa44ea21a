package com.taltefen.hdwallpapers.util;

import android.opengl.GLSurfaceView;

/**
 *
 * An interface for wrapping GL classes.
 * <p>
 * This is typically used for wrapping GL or GL10 interface classes.
 * <p>
 * To use, create a class that implements the {@link GLWrapper#wrap} method. For example, to wrap the GL10 interface:
 *
 * <pre class="prettyprint">
* class MyGLWrapper implements GLWrapper {
*     GL wrap(GL gl) {
*         return new MyGLImplementingGL10(gl);
*     }
* }</pre>
*
* Then, pass a new instance of your class to {@link GLSurfaceView#setGLWrapper(GLWrapper) GLSurfaceView.setGLWrapper()}
 *
*
* @deprecated use {@link android.opengl.GLSurfaceView.GLWrapper} instead.
 * This interface has now been redefined within the latter and is therefore deprecated.
*
*/
@Deprecated
interface GLWrapper extends GLSurfaceView.GLWrapper{
}
