/*
 * Builds the desktop build of the game and opens its window. The arguments are scanned first, so
 * the release flag is settled before the Game is constructed. The Game is built with a
 * console-backed platform before Sys.system.applicationListener is read and handed to the LWJGL3
 * window.
 */
package com.evmerex.game23.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import com.evmerex.game23.Game;

import sengine.Sys;

/**
 * Desktop start: runs the game in a 16:9 landscape window, the phone in its middle. The argument --debug starts the desktop debug build.
 */
public class DesktopLauncher {

	/**
	 * Sends ordinary and debug logs to standard output and errors to standard error. openWebsite
	 * only prints a notice.
	 */
	static class DesktopPlatform implements Game.PlatformInterface {

		@Override
		public void reportLog(String source, String msg) {
			System.out.println(source + ": " + msg);
		}

		@Override
		public void reportLog(String source, String msg, Throwable exception) {
			System.out.println(source + ": " + msg);
			// The trace follows the message on standard output, unlike the error variant below,
			// which uses printStackTrace's default stream.
			exception.printStackTrace(System.out);
		}

		@Override
		public void reportLogDebug(String source, String msg) {
			System.out.println(source + ": " + msg);
		}

		@Override
		public void reportLogDebug(String source, String msg, Throwable exception) {
			System.out.println(source + ": " + msg);
			exception.printStackTrace(System.out);
		}

		@Override
		public void reportLogError(String source, String msg) {
			System.err.println(source + ": " + msg);
		}

		@Override
		public void reportLogError(String source, String msg, Throwable exception) {
			System.err.println(source + ": " + msg);
			exception.printStackTrace();
		}

		@Override
		public void openWebsite() {
			System.out.println("openWebsite requested");
		}
	}

	public static void main(String[] args) {
		for (String arg : args) {
			// Any argument equal to --debug clears the flag, and every other argument is ignored.
			if (arg.equals("--debug"))
				Game.RELEASE = false;
		}
		new Game(new DesktopPlatform());
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("game23");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(Sys.system.applicationListener, config);
	}
}
