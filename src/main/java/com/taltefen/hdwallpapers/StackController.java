/*
 * Declares loadImage, which asks for the image at a given position.
 */
package com.taltefen.hdwallpapers;

public interface StackController {

    abstract public void loadImage(int position);

}
