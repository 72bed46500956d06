/*
 * Boots the game as a Sys subclass: every log call is forwarded unchanged to the platform object
 * given at construction, and created() configures files, rendering, audio and the first universe.
 * On desktop, RELEASE chooses between only unpacking compiled.fs and a debug setup with external
 * file overrides, shader recompilation, a console and a live editor. Other platforms always log at
 * debug level and allow external overrides. destroyed() rebuilds the archives in desktop debug
 * runs and clears the static game reference.
 */
package com.evmerex.game23;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import game23.Globals;
import game23.Grid;
import game23.renderer.SaraRenderer;

import java.net.URL;

import sengine.File;
import sengine.Sys;
import sengine.audio.Audio;
import sengine.audio.Sound;
import sengine.calc.Range;
import sengine.graphics2d.Font;
import sengine.graphics2d.Material;
import sengine.graphics2d.Renderer;
import sengine.graphics2d.Shader;
import sengine.graphics2d.Sprite;
import sengine.graphics2d.TextureUtils;
import sengine.graphics2d.texturefile.FIFormat;
import sengine.graphics2d.texturefile.TextureFile;
import sengine.materials.ColorAttribute;
import sengine.materials.ColoredMaterial;
import sengine.utils.Console;
import sengine.utils.LiveEditor;

public class Game extends Sys
{
	static final String TAG = "Game16";
	
	/**
	 * Only read on desktop, in both created() and destroyed(), so changing it switches both the
	 * debug tools at start and the archive rebuild at exit.
	 */
	public static boolean RELEASE = true;
	public static String configExternalOverridePath = "game23/";
	/**
	 * Only assigned to Console.interpreterDefaults in desktop debug runs.
	 */
	public static String configConsoleDefaults = "import com.badlogic.gdx.*;import sengine.*;import sengine.graphics2d.*;import com.evmerex.game23.*;import game23.hlapi.*;import game23.*;import game23.grid.*;";
	/**
	 * Rebuilds Globals.grid and activates it, the same two steps that end created().
	 */
	public static String configConsoleRestartUniverseCode = "Globals.grid = new Grid();Matrices.reset();Sys.system.activate(Globals.grid);";
	
	/**
	 * Set at the start of created() and set back to null at the end of destroyed().
	 */
	public static Game game;
	
	public interface PlatformInterface
	{
		void reportLog(String source, String msg);
		void reportLog(String source, String msg, Throwable exception);
		void reportLogDebug(String source, String msg);
		void reportLogDebug(String source, String msg, Throwable exception);
		void reportLogError(String source, String msg);
		void reportLogError(String source, String msg, Throwable exception);
		
		void openWebsite();
	}
	
	public final PlatformInterface platform;
	
	/**
	 * The platform is stored without a check, so a null platform makes every log method below
	 * throw NullPointerException.
	 */
	public Game(PlatformInterface platform)
	{
		this.platform = platform;
	}
	
	@Override
	public void log(String source, String msg)
	{
		platform.reportLog(source, msg);
	}
	
	@Override
	public void log(String source, String msg, Throwable exception)
	{
		platform.reportLog(source, msg, exception);
	}
	
	@Override
	public void logDebug(String source, String msg)
	{
		platform.reportLogDebug(source, msg);
	}
	
	@Override
	public void logDebug(String source, String msg, Throwable exception)
	{
		platform.reportLogDebug(source, msg, exception);
	}
	
	@Override
	public void logError(String source, String msg)
	{
		platform.reportLogError(source, msg);
	}
	
	@Override
	public void logError(String source, String msg, Throwable exception)
	{
		platform.reportLogError(source, msg, exception);
	}
	
	@Override
	protected void created()
	{
		// Assigned first so that anything run later in this method can already reach the instance
		// through Game.game.
		game = this;
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			if(RELEASE)
			{
				File.unpackFS("compiled.fs");
			}
			else
			{
				Sys.error(TAG, "Game is in DEBUG mode");
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				
				File.allowExternalOverride = true;
				File.externalOverridePath = configExternalOverridePath;
				// Finds where the engine's File class was loaded from; when that is a jar,
				// overrides are read from the folder holding the jar with an absolute path instead
				// of the relative configExternalOverridePath.
				URL codePath = File.class.getProtectionDomain().getCodeSource().getLocation();
				if(codePath.getFile().endsWith(".jar"))
				{
					File.externalOverrideIsAbsolute = true;
					File.externalOverridePath = new java.io.File(codePath.getPath()).getParent()+"/";
				}
				File.optimizedCacheDir = File.openExternal("compiled");
				File.unpackFS("compiled.fs");
				Shader.recompileShaders = true;
					
				// Both console fields are set before the console is constructed below.
				Console.interpreterDefaults = configConsoleDefaults;
				Console.universeRestartCode = configConsoleRestartUniverseCode;
				
				Font consoleFont = new Font("inconsolata.otf", 32);
				// The console background is a 16:9 sprite colored black at 0.75 alpha; once built,
				// the console runs autoexec.java.
				Sprite bgMat = new Sprite(16f/9, new ColoredMaterial());
				bgMat.getAttribute(ColorAttribute.class).set(0, 0, 0, .75f);
				LiveEditor.editor = new LiveEditor(1f);
				Console.console = new Console(bgMat, consoleFont, 70, SaraRenderer.TARGET_CONSOLE);
				Console.console.showPreview();
				Console.console.evalFile("autoexec.java", false);
			}
		}
		else
		{
			// On non-desktop platforms these settings apply whatever RELEASE holds.
			Gdx.app.setLogLevel(Application.LOG_DEBUG);
			File.allowExternalOverride = true;
			File.externalOverridePath = configExternalOverridePath;
			File.unpackFS("compiled.fs");
		}
		
		// Usual configurations
		Sound.preloadSounds = true;
		
		// Custom configurations
		TextureFile.setFormats(
				new Class[] { FIFormat.FragmentedImageData.class },
				new TextureFile.TextureFormat[] { new FIFormat(2048) });
		// Matches the 2048 limit given to FIFormat above.
		TextureUtils.maxTextureSize = 2048;
		Material.defaultMaterialType = Material.simpleMaterialType;
		Renderer.renderer = new SaraRenderer();
		Audio.defaultPitchRange = new Range(1, 0);
		
		Sys.debug(TAG, "Framework initialized");
		
		// The grid is built only after the renderer, materials and file system are configured,
		// then activated as the running universe.
		Globals.grid = new Grid();
		activate(Globals.grid);
	}

	@Override
	protected void destroyed()
	{
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			if(!RELEASE)
			{
				// Only desktop runs with RELEASE false rebuild the .fs archives named here on
				// exit.
				File.packFS("emojis.fs", "emojis/", "content.fs", "content/", "compiled.fs");
				Sys.error(TAG, "Game is in DEBUG mode");
			}
		}
		game = null;
	}
}
