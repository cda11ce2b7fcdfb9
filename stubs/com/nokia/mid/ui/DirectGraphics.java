/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves.
 */
package com.nokia.mid.ui;

/**
 * The real interface declares drawing methods and constants; this one none.
 */
public interface DirectGraphics
{
}
